/*
 * Shows the user's accepted challenges on two pages, using the user_create layout and its view
 * ids. Index 0 holds the club fragment and index 1 the player fragment, both from
 * UserAcceptPagerAdapter. Tab taps and swipes both end up in onPageSelected, which slides the
 * half-width underline and asks that page's fragment to initData.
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
import com.alsabex.sport.adapter.UserAcceptPagerAdapter;

/**
 * 我的应战
 */
public class UserAcceptListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ImageButton headerLeft;
	private TextView headerTitle;

	private TextView userCreateClubTab, userCreateMineTab;
	private View userCreateTabLine;
	private ViewPager userCreateViewPager;

	private UserAcceptPagerAdapter userAcceptPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_create);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("我的应战");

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
		// 初始化
		DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) userCreateTabLine.getLayoutParams();
		// The underline is half the screen wide so that one line width equals one tab's width; on
		// a 720 px screen it is 360 px.
		params.width = dm.widthPixels / 2;
		userCreateTabLine.setLayoutParams(params);

		userAcceptPagerAdapter = new UserAcceptPagerAdapter(getSupportFragmentManager());
		userCreateViewPager.setAdapter(userAcceptPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.user_create_club_tab:
			// Only the page is changed here; the underline and data loading follow through
			// onPageSelected.
			userCreateViewPager.setCurrentItem(0, true);
			break;
		case R.id.user_create_mine_tab:
			userCreateViewPager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			moveTopSelect(1, 0);
			if (userAcceptPagerAdapter != null) {
				// Each switch asks the newly selected fragment to load its data.
				userAcceptPagerAdapter.getUserClubAcceptFragment().initData();
			}
		} else if (position == 1) {
			moveTopSelect(0, 1);
			if (userAcceptPagerAdapter != null) {
				userAcceptPagerAdapter.getUserPlayerAcceptFragment().initData();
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
		// X moves from oldIndex times the line width to selectIndex times the width; with a 360 px
		// line, moveTopSelect(1, 0) animates from 360 to 0.
		TranslateAnimation animation = new TranslateAnimation(userCreateTabLine.getWidth() * oldIndex, userCreateTabLine.getWidth() * selectIndex, 0f, 0f);
		animation.setDuration(200);
		// Fill-after keeps the line where the animation ends, since a TranslateAnimation does not
		// change the view's layout position.
		animation.setFillAfter(true);
		userCreateTabLine.bringToFront();
		userCreateTabLine.startAnimation(animation);
	}
}
