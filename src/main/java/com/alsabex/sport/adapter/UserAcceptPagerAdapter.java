/*
 * Supplies the two pages of a view pager, the club page at position 0 and the player page at
 * position 1. getItem builds a new fragment for the requested position and records it in a field,
 * so the owner can reach the page through the getters.
 */
package com.alsabex.sport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsabex.sport.fragment.UserClubAcceptFragment;
import com.alsabex.sport.fragment.UserPlayerAcceptFragment;

public class UserAcceptPagerAdapter extends FragmentPagerAdapter {

	private UserClubAcceptFragment	userClubAcceptFragment;

	private UserPlayerAcceptFragment	userPlayerAcceptFragment;

	public UserAcceptPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Any position other than 0 or 1 yields null, and getCount keeps the pager to those two.
		if (position == 0) {
			userClubAcceptFragment = new UserClubAcceptFragment();
			fragment = userClubAcceptFragment;
		} else if (position == 1) {
			userPlayerAcceptFragment = new UserPlayerAcceptFragment();
			fragment = userPlayerAcceptFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Returns null until the pager has asked getItem for page 1. FragmentPagerAdapter skips
	 * getItem when the manager already holds that page's fragment, so a page restored that way is
	 * not recorded here.
	 */
	public UserPlayerAcceptFragment getUserPlayerAcceptFragment() {
		return userPlayerAcceptFragment;
	}

	public UserClubAcceptFragment getUserClubAcceptFragment() {
		return userClubAcceptFragment;
	}

}
