/*
 * Supplies the two pages of a view pager, the club page at position 0 and the player page at
 * position 1. getItem builds a new fragment for the requested position and records it in a field
 * that the getters return to the owner.
 */
package com.alsabex.sport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsabex.sport.fragment.UserClubCreateFragment;
import com.alsabex.sport.fragment.UserPlayerCreateFragment;

public class UserCreatePagerAdapter extends FragmentPagerAdapter {

	private UserClubCreateFragment	userClubCreateFragment;

	private UserPlayerCreateFragment	userPlayerCreateFragment;

	public UserCreatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Positions other than 0 and 1 yield null; getCount limits the pager to those two.
		if (position == 0) {
			userClubCreateFragment = new UserClubCreateFragment();
			fragment = userClubCreateFragment;
		} else if (position == 1) {
			userPlayerCreateFragment = new UserPlayerCreateFragment();
			fragment = userPlayerCreateFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Returns null until the pager has asked getItem for page 0. A fragment that the manager
	 * already holds, for example after a restore, never passes through getItem, so it is not
	 * recorded here.
	 */
	public UserClubCreateFragment getUserClubCreateFragment() {
		return userClubCreateFragment;
	}

	public UserPlayerCreateFragment getUserPlayerCreateFragment() {
		return userPlayerCreateFragment;
	}

}
