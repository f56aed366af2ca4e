/*
 * Club chooser adapter that adds nothing to ClubListAdapter, so its rows and data handling are
 * exactly those of the club list.
 */
package com.alsabex.sport.adapter;

import android.view.LayoutInflater;

import com.alsabex.sport.entity.ClubData;

import java.util.List;

/**
 * 选择俱乐部适配器，行与俱乐部列表相同
 */
public class ClubChooseListAdapter extends ClubListAdapter {

	public ClubChooseListAdapter(List<ClubData> clubList, LayoutInflater inflater) {
		super(clubList, inflater);
	}
}
