/*
 * Shows two pages from UserCreatePagerAdapter in a ViewPager, with two tab labels and an indicator
 * line under them. Tapping a tab scrolls the pager to that page. The pager's onPageSelected then
 * slides the indicator with moveTopSelect and calls initData on the fragment for that page. The
 * indicator is sized to half the screen width in onCreate, and the animation offsets depend on
 * that width.
 */
package com.alsabex.sport.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.UserCreatePagerAdapter;

/**
 * 我的约战列表
 */
public class UserCreateListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	// 页面View
	private ImageButton headerLeft;
	private TextView headerTitle;
	private TextView userCreateClubTab, userCreateMineTab;
	private View userCreateTabLine;
	private ViewPager userCreateViewPager;
	// 业务参数
	private UserCreatePagerAdapter userCreatePagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_create);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("我的约战");
		userCreateClubTab = (TextView) findViewById(R.id.user_create_club_tab);
		userCreateMineTab = (TextView) findViewById(R.id.user_create_mine_tab);
		userCreateTabLine = findViewById(R.id.user_create_tab_line);
		userCreateViewPager = (ViewPager) findViewById(R.id.user_create_viewpaper);
		headerLeft.setOnClickListener(this);
		userCreateClubTab.setOnClickListener(this);
		userCreateMineTab.setOnClickListener(this);
		userCreateClubTab.setOnClickListener(this);
		userCreateMineTab.setOnClickListener(this);
		userCreateViewPager.setOnPageChangeListener(this);
		// The line is half the screen wide, so it covers one of the two tabs; on a 1080-pixel-wide
		// screen it is 540 pixels.
		DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) userCreateTabLine.getLayoutParams();
		params.width = dm.widthPixels / 2;
		userCreateTabLine.setLayoutParams(params);
		userCreatePagerAdapter = new UserCreatePagerAdapter(getSupportFragmentManager());
		userCreateViewPager.setAdapter(userCreatePagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		// This only scrolls the pager; the indicator moves and data loads in onPageSelected, which
		// also runs when the user swipes.
		case R.id.user_create_club_tab:
			userCreateViewPager.setCurrentItem(0, true);
			break;
		case R.id.user_create_mine_tab:
			userCreateViewPager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 are handled. The indicator always animates from the other tab's
		// slot, and the page's fragment runs initData each time it is selected.
		if (position == 0) {
			moveTopSelect(1, 0);
			if (userCreatePagerAdapter != null) {
				userCreatePagerAdapter.getUserClubCreateFragment().initData();
			}
		} else if (position == 1) {
			moveTopSelect(0, 1);
			if (userCreatePagerAdapter != null) {
				userCreatePagerAdapter.getUserPlayerCreateFragment().initData();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 移动指示线
	 * 
	 * @param oldIndex
	 * @param selectIndex
	 */
	public void moveTopSelect(int oldIndex, int selectIndex) {
		// Offsets are the line width times the tab index. With a 540-pixel line, moving to tab 1
		// animates from 0 to 540. setFillAfter keeps the line drawn at the end position, because
		// the animation does not move the view's layout.
		TranslateAnimation animation = new TranslateAnimation(userCreateTabLine.getWidth() * oldIndex, userCreateTabLine.getWidth() * selectIndex, 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		userCreateTabLine.bringToFront();
		userCreateTabLine.startAnimation(animation);
	}
}
