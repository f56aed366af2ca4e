/*
 * Hosts the app's four bottom tabs, each launching its own activity inside a TabHost, and ties the
 * app-wide location client to this activity's lifetime. initViews builds the tabs with TextView
 * indicators from createTabIndicator. changeIndicatorState then repaints them whenever
 * onTabChanged fires, so only the current tab gets the lighter background. The selected tab index
 * survives recreation: onSaveInstanceState stores it under TAB_INDEX and onCreate reads it back.
 * The location client is started in onCreate and stopped, together with the shared image loader,
 * in onDestroy.
 */
package com.alsabex.sport.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.UnitUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;

public class MainTabActivity extends TabActivity implements OnTabChangeListener{

	/**
	 * Bundle key under which the current tab index is saved and restored.
	 */
	private static final String TAB_INDEX = "tabIndex";
	private TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		
		// A fresh start shows the first tab; after recreation the index saved in
		// onSaveInstanceState is used, and 0 is still the fallback if the key is absent.
		int selectIndex = 0;
		if (savedInstanceState != null) {
			selectIndex = savedInstanceState.getInt(TAB_INDEX, 0);
		}
		initViews(selectIndex);
		// Started here and stopped in onDestroy, so location updates run only while this activity
		// exists.
		LoveSportApplication.getInstance().getLocationClient().start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(TAB_INDEX, tabHost.getCurrentTab());
		}
	}
	
	private void initViews(int selectIndex) {
		tabHost = getTabHost();
		String tabHome = getString(R.string.main_tab_home);
		// Each tab's tag is its localized label string, and changeIndicatorState matches tags
		// against the same strings, so tag and label must stay the same resource. The order of
		// these addTab calls fixes the indexes 0 to 3 that changeIndicatorState reads back.
		tabHost.addTab(tabHost.newTabSpec(tabHome)
				.setIndicator(createTabIndicator(tabHome, R.drawable.main_tab_home_indicator)).setContent(new Intent(this, HomeActivity.class)));
		String tabRank = getString(R.string.main_tab_rank);
		tabHost.addTab(tabHost.newTabSpec(tabRank)
				.setIndicator(createTabIndicator(tabRank, R.drawable.main_tab_rank_indicator)).setContent(new Intent(this, RankActivity.class)));
		String tabMessage = getString(R.string.main_tab_message);
		tabHost.addTab(tabHost.newTabSpec(tabMessage)
				.setIndicator(createTabIndicator(tabMessage, R.drawable.main_tab_message_indicator)).setContent(new Intent(this, MessageActivity.class)));
		String tabAccount = getString(R.string.main_tab_account);
		tabHost.addTab(tabHost.newTabSpec(tabAccount)
				.setIndicator(createTabIndicator(tabAccount, R.drawable.main_tab_account_indicator)).setContent(new Intent(this, UserAccountActivity.class)));

		// changeIndicatorState is also called directly below, so the starting tab is highlighted
		// whether or not setCurrentTab triggers onTabChanged.
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(selectIndex);
		changeIndicatorState(tabHost.getCurrentTabTag());
	}

	@Override
	public void onTabChanged(String tabId) {
		changeIndicatorState(tabId);
	}
	
	private void changeIndicatorState(String selectTab) {
		// The casts hold because createTabIndicator builds every indicator as a TextView, and the
		// indexes follow the addTab order in initViews.
		TabWidget tabWidget = this.getTabWidget();
		TextView tabHome = (TextView) tabWidget.getChildTabViewAt(0);
		TextView tabRank = (TextView) tabWidget.getChildTabViewAt(1);
		TextView tabMessage = (TextView) tabWidget.getChildTabViewAt(2);
		TextView tabAccount = (TextView) tabWidget.getChildTabViewAt(3);
		// Every tab is first reset to this unselected colour and its icon. Only the tab whose tag
		// matches selectTab then gets the lighter rgb(33, 55, 74). A tag matching none of the four
		// labels leaves all tabs unselected.
		int bgColor = Color.rgb(26, 41, 55);
		
		tabHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_home_indicator, 0, 0);
		tabHome.setBackgroundColor(bgColor);
		tabRank.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_rank_indicator, 0, 0);
		tabRank.setBackgroundColor(bgColor);
		tabMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_message_indicator, 0, 0);
		tabMessage.setBackgroundColor(bgColor);
		tabAccount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_account_indicator, 0, 0);
		tabAccount.setBackgroundColor(bgColor);

		if (selectTab.equals(getString(R.string.main_tab_home))) {
			tabHome.setBackgroundColor(Color.rgb(33, 55, 74));
		}else if (selectTab.equals(getString(R.string.main_tab_rank))) {
			tabRank.setBackgroundColor(Color.rgb(33, 55, 74));
		}else if (selectTab.equals(getString(R.string.main_tab_message))) {
			tabMessage.setBackgroundColor(Color.rgb(33, 55, 74));
		}else if (selectTab.equals(getString(R.string.main_tab_account))) {
			tabAccount.setBackgroundColor(Color.rgb(33, 55, 74));
		}
	}

	private View createTabIndicator(String tabName, int resDrawable) {
		// Builds a text-under-icon indicator: the drawable sits above the label, and the 12sp
		// white text uses the same unselected colour as changeIndicatorState. Padding is 8dp at
		// the top and 4dp at the bottom, converted to pixels.
		TextView indicator = new TextView(this);
		indicator.setGravity(Gravity.CENTER);
		indicator.setSingleLine(true);
		indicator.setText(tabName);
		indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		indicator.setTextColor(Color.WHITE);
		indicator.setBackgroundColor(Color.rgb(26, 41, 55));
		indicator.setPadding(0, (int)UnitUtils.dip2px(this, 8), 0, (int)UnitUtils.dip2px(this, 4));
		indicator.setCompoundDrawablesWithIntrinsicBounds(0, resDrawable, 0, 0);
		indicator.setCompoundDrawablePadding((int)UnitUtils.dip2px(this, 2));
		// Width and height are MATCH_PARENT with weight 1, so the four indicators share the tab
		// bar width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		indicator.setLayoutParams(params);
		return indicator;
	}
	
	@Override
	protected void onDestroy() {
		LogUtils.d("MainTabActivity", "onDestroy");
		// Stops the shared image loader and the location client started in onCreate before
		// teardown. The client is stopped only if it exists and is running.
		ImageLoader.getInstance().stop();
		LocationClient locationClient = LoveSportApplication.getInstance().getLocationClient();
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		super.onDestroy();
	}
}
