/*
 * Shows two message pages, club messages and the user's own messages, in a ViewPager with two
 * header tabs and a sliding indicator line beneath them. Tab clicks drive the pager, and
 * onPageSelected moves the line with moveTopSelect and asks that page's fragment to load its data.
 * onResume refreshes both fragments once after the global Constants.HAS_CHANGE_USER flag is set.
 * onKeyDown requires two back presses within three seconds to leave.
 */
package com.alsabex.sport.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.MessagePagerAdapter;
import com.alsabex.sport.constant.Constants;

/**
 * 消息Activity
 * 
 */
public class MessageActivity extends BaseFragmentActivity implements OnClickListener, OnPageChangeListener{
	
	private ImageButton headerLeft;
	private TextView headerTitle;
	private TextView messageClubTab;
	private TextView messageMineTab;
	private View messageTabLine;
	
	private ViewPager messageViewPager;
	private MessagePagerAdapter messagePagerAdapter;
	/**
	 * Counts back presses within the current three-second window; a delayed task in onKeyDown
	 * resets it to 0.
	 */
	private int backClickCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerLeft.setVisibility(View.GONE);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.message_title);
		messageClubTab = (TextView) findViewById(R.id.message_club_tab);
		messageMineTab = (TextView) findViewById(R.id.message_mine_tab);
		messageTabLine = findViewById(R.id.message_tab_line);
		messageViewPager = (ViewPager) findViewById(R.id.message_viewpaper);
		
		headerLeft.setOnClickListener(this);
		messageClubTab.setOnClickListener(this);
		messageMineTab.setOnClickListener(this);
		messageViewPager.setOnPageChangeListener(this);
		
		//调整指示线宽度为屏幕宽度一半
		DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
		// The cast assumes the indicator line sits in a FrameLayout. With two tabs the line covers
		// half the screen, e.g. 540px on a 1080px-wide screen.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageTabLine.getLayoutParams();
		params.width = dm.widthPixels / 2;
		messageTabLine.setLayoutParams(params);
		
		messagePagerAdapter =  new MessagePagerAdapter(getSupportFragmentManager());
		messageViewPager.setAdapter(messagePagerAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshing, so the refresh runs once per user change. Each
		// fragment is refreshed only if the adapter has created it.
		if (messagePagerAdapter != null && Constants.HAS_CHANGE_USER) {
			Constants.HAS_CHANGE_USER = false;
			if (messagePagerAdapter.getMessageClubFragment() != null) {
				messagePagerAdapter.getMessageClubFragment().onRefresh();
			}
			if (messagePagerAdapter.getMessagePlayerFragment() != null) {
				messagePagerAdapter.getMessagePlayerFragment().onRefresh();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.message_club_tab:
			messageViewPager.setCurrentItem(0, true);
			break;
		case R.id.message_mine_tab:
			messageViewPager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 are handled, matching the two tabs. The line slides from the
		// other tab's slot to the selected one.
		if (position == 0) {
			moveTopSelect(1, 0);
			if (messagePagerAdapter != null) {
				messagePagerAdapter.getMessageClubFragment().initData();
			}
		}else if (position == 1) {
			moveTopSelect(0, 1);
			if (messagePagerAdapter != null) {
				messagePagerAdapter.getMessagePlayerFragment().initData();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	public void moveTopSelect(int oldIndex, int selectIndex){
		// Offsets are multiples of the line's width, which onCreate set to half the screen: moving
		// from 0 to 1 on a 1080px screen animates x from 0 to 540. setFillAfter keeps the line
		// drawn at the end position after the 200ms animation.
		TranslateAnimation animation=new TranslateAnimation(messageTabLine.getWidth()*oldIndex, messageTabLine.getWidth()*selectIndex, 0, 0);
		animation.setDuration(200);//设置动画持续时间
		animation.setFillAfter(true);
		messageTabLine.bringToFront();
		//给指示线设置动画
		messageTabLine.startAnimation(animation);
	}
	
	/**
	 * 监听对返回键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first back press shows a toast, consumes the event and arms a 3000ms timer that
		// resets the count. A second press before then finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backClickCount < 1) {
				backClickCount++;
				ToastUtils.showToast(this, "再按一次退出约战");
				headerTitle.postDelayed(new Runnable() {
					public void run() {
						backClickCount = 0;
					}
				}, 3000);
				return true;
			} else {
				finish();
			}
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}
}
