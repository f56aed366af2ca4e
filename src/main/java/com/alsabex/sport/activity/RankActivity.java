/*
 * Ranking screen with two pages in a ViewPager backed by RankPagerAdapter: clubs at index 0 and
 * players at index 1. Taps on the tabs and swipes both end up in onPageSelected. That method
 * slides the underline, shows the ball-type button only on the club page, and asks that page's
 * fragment to initData. A ball type picked in the dialog is pushed to both fragments and shown on
 * the header's right button. The back key must be pressed twice within three seconds to finish.
 */
package com.alsabex.sport.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.RankPagerAdapter;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.view.BallTypeChooseDialog;

/**
 * 排行榜
 */
public class RankActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener {

	private ImageButton headerLeft;
	private TextView headerTitle, headerRight;

	private TextView rankClubTab, rankPlayerTab;
	private View rankTabLine;
	private ViewPager rankViewPager;
	private RankPagerAdapter rankPagerAdapter;

	private BallTypeChooseDialog ballTypeChooseDialog;
	private BallType ballType;
	/**
	 * Back presses in the current three-second window, either 0 or 1.
	 */
	private int backClickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerLeft.setVisibility(View.GONE);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerRight = (TextView) findViewById(R.id.header_right);
		headerTitle.setText(R.string.rank_title);

		rankClubTab = (TextView) findViewById(R.id.rank_club_tab);
		rankPlayerTab = (TextView) findViewById(R.id.rank_player_tab);
		rankTabLine = findViewById(R.id.rank_tab_line);
		rankViewPager = (ViewPager) findViewById(R.id.rank_viewpaper);

		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		rankClubTab.setOnClickListener(this);
		rankPlayerTab.setOnClickListener(this);
		rankViewPager.setOnPageChangeListener(this);
		// 初始化
		DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rankTabLine.getLayoutParams();
		// The underline is half the screen wide, so shifting it by its own width moves it between
		// the two halves; on a 1080 px screen it is 540 px wide.
		params.width = dm.widthPixels / 2;
		rankTabLine.setLayoutParams(params);

		rankPagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
		rankViewPager.setAdapter(rankPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			showBallTypeDialog();
			break;
		case R.id.rank_club_tab:
			// Only the page is changed here; the underline and data loading follow through
			// onPageSelected.
			rankViewPager.setCurrentItem(0, true);
			break;
		case R.id.rank_player_tab:
			rankViewPager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 运动类型项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the dialog's own adapter; a null item leaves the title and fragments
		// unchanged.
		ballType = (BallType) parent.getAdapter().getItem(position);
		if (ballType != null) {
			headerRight.setText(ballType.getName());
			ballTypeChooseDialog.dismiss();
			// Both fragments get the type, so the other page already uses it when the user
			// switches.
			rankPagerAdapter.getRankClubFragment().setBallType(ballType);
			rankPagerAdapter.getRankPlayerFragment().setBallType(ballType);
		}
	}

	/**
	 * 运动类型选择对话框
	 */
	private void showBallTypeDialog() {
		// The dialog is built once and reused, with this activity as its item listener.
		if (ballTypeChooseDialog == null) {
			ballTypeChooseDialog = new BallTypeChooseDialog(this);
			ballTypeChooseDialog.setOnItemClickListener(this);
		}
		ballTypeChooseDialog.show();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			moveTopSelect(1, 0);
			// The ball-type button is only offered on the club page.
			headerRight.setVisibility(View.VISIBLE);
			if (rankPagerAdapter != null) {
				rankPagerAdapter.getRankClubFragment().initData();
			}
		} else if (position == 1) {
			moveTopSelect(0, 1);
			headerRight.setVisibility(View.GONE);
			if (rankPagerAdapter != null) {
				rankPagerAdapter.getRankPlayerFragment().initData();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * FragmentTab滑动
	 * 
	 * @param oldIndex
	 * @param selectIndex
	 */
	public void moveTopSelect(int oldIndex, int selectIndex) {
		// X moves from oldIndex times the line width to selectIndex times the width; with a 540 px
		// line, moveTopSelect(0, 1) animates from 0 to 540.
		TranslateAnimation animation = new TranslateAnimation(rankTabLine.getWidth() * oldIndex, rankTabLine.getWidth() * selectIndex, 0f, 0f);
		animation.setDuration(200);
		// A TranslateAnimation does not move the view's layout, so fill-after is what keeps the
		// line at the end position.
		animation.setFillAfter(true);
		rankTabLine.bringToFront();
		rankTabLine.startAnimation(animation);
	}

	/**
	 * 再次点击退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			// The first press is consumed with a toast; a second press inside the window finishes
			// the activity and still passes the event to super.
			if (backClickCount < 1) {
				backClickCount++;
				ToastUtils.showToast(RankActivity.this, "再按一次退出约战");
				// Posting on a view runs the reset on the main thread after 3000 ms, which reopens
				// the window.
				headerTitle.postDelayed(new Runnable() {
					@Override
					public void run() {
						backClickCount = 0;
					}
				}, 3000);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
