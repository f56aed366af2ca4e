/*
 * Supplies a two-page ViewPager, with a club ranking fragment at position 0 and a player ranking
 * fragment at position 1, each remembered in a field for the getters.
 */
package com.alsabex.sport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsabex.sport.fragment.RankClubFragment;
import com.alsabex.sport.fragment.RankPlayerFragment;

public class RankPagerAdapter extends FragmentPagerAdapter {

	private RankClubFragment rankClubFragment;
	private RankPlayerFragment rankPlayerFragment;

	
	public RankPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * FragmentPagerAdapter calls this only when a page's fragment is not already in its manager,
	 * so a getter returns null until this has run for that position.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if(position == 0) {
			rankClubFragment = new RankClubFragment();
			fragment = rankClubFragment;
		}else if(position == 1) {
			rankPlayerFragment = new RankPlayerFragment();
			fragment = rankPlayerFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	public RankClubFragment getRankClubFragment() {
		return rankClubFragment;
	}
	
	public RankPlayerFragment getRankPlayerFragment() {
		return rankPlayerFragment;
	}
	
}
