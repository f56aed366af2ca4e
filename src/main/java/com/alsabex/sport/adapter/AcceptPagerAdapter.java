/*
 * Supplies the two tabs of the accept-challenge pager, position 0 a club fragment and position 1 a
 * player fragment. Each newly created fragment is also kept in a field so the host can reach it
 * through the getters, which return null until the pager has requested that position.
 */
package com.alsabex.sport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsabex.sport.fragment.AcceptClubFragment;
import com.alsabex.sport.fragment.AcceptPlayerFragment;

/**
 * 接受约战界面选项卡适配器
 */
public class AcceptPagerAdapter extends FragmentPagerAdapter {

	private AcceptClubFragment acceptClubFragment;
	private AcceptPlayerFragment acceptPlayerFragment;

	public AcceptPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 yields null; getCount keeps the pager within 0 and 1.
		Fragment fragment = null;
		if (position == 0) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for the position, so
			// the stored reference is the one created most recently.
			acceptClubFragment = new AcceptClubFragment();
			fragment = acceptClubFragment;
		} else if (position == 1) {
			acceptPlayerFragment = new AcceptPlayerFragment();
			fragment = acceptPlayerFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	public AcceptClubFragment getAcceptClubFragment() {
		return acceptClubFragment;
	}

	public AcceptPlayerFragment getAcceptPlayerFragment() {
		return acceptPlayerFragment;
	}
}
