/*
 * Supplies a two-page ViewPager with a club-message fragment at position 0 and a player-message
 * fragment at position 1, remembering the last fragment getItem created for each so the host can
 * reach it through the getters.
 */
package com.alsabex.sport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsabex.sport.fragment.MessageClubFragment;
import com.alsabex.sport.fragment.MessagePlayerFragment;

public class MessagePagerAdapter extends FragmentPagerAdapter {

	private MessageClubFragment messageClubFragment;
	private MessagePlayerFragment messagePlayerFragment;

	
	public MessagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * FragmentPagerAdapter calls this only when its manager holds no fragment for the position, so
	 * the fields stay null while a page is restored by the manager instead of created here.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if(position == 0) {
			messageClubFragment = new MessageClubFragment();
			fragment = messageClubFragment;
		}else if(position == 1) {
			messagePlayerFragment = new MessagePlayerFragment();
			fragment = messagePlayerFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	public MessageClubFragment getMessageClubFragment() {
		return messageClubFragment;
	}
	
	public void setMessageClubFragment(MessageClubFragment messageClubFragment) {
		this.messageClubFragment = messageClubFragment;
	}
	
	public MessagePlayerFragment getMessagePlayerFragment() {
		return messagePlayerFragment;
	}
	
	public void setMessagePlayerFragment(MessagePlayerFragment messagePlayerFragment) {
		this.messagePlayerFragment = messagePlayerFragment;
	}
	
	
}
