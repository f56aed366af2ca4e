/*
 * Lists clubs for a ranking screen, one rank_club_item row per ClubData in list order. getView
 * inflates a row only when no recycled view is given and caches its children in a ViewHolder kept
 * as the row's tag. It then binds the club's name, member count, accepted and issued challenge
 * counts, and its image loaded through ImageLoader.
 */
package com.alsabex.sport.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.sport.R;
import com.alsabex.sport.entity.ClubData;

import java.util.List;

public class RankClubAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	/**
	 * Held by reference; rows follow this list's order, and a null list gives zero rows.
	 */
	private List<ClubData> clubList;
	
	public RankClubAdapter(List<ClubData> clubList, LayoutInflater inflater) {
		this.clubList = clubList;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return clubList == null ? 0 : clubList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubList == null ? null : clubList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	class ViewHolder {
		ImageView rankClubImg;
		TextView rankClubName;
		TextView rankClubPeopleNum;
		TextView rankClubAcceptNum;
		TextView rankClubCreateNum;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the root's layout params are not applied; the lint
			// warning is suppressed above.
			convertView = inflater.inflate(R.layout.rank_club_item, null);
			viewHolder.rankClubImg = (ImageView) convertView.findViewById(R.id.rank_club_img);
			viewHolder.rankClubName = (TextView) convertView.findViewById(R.id.rank_club_name);
			viewHolder.rankClubPeopleNum = (TextView) convertView.findViewById(R.id.rank_club_people_num);
			viewHolder.rankClubAcceptNum = (TextView) convertView.findViewById(R.id.rank_club_accept_num);
			viewHolder.rankClubCreateNum = (TextView) convertView.findViewById(R.id.rank_club_create_num);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Binding runs for new and recycled rows alike, so every field is overwritten and a reused
		// row shows no stale club.
		ClubData clubData = (ClubData) getItem(position);
		viewHolder.rankClubName.setText(clubData.getName());
		// %s formats whatever getPlayer_count returns, e.g. 12 becomes "12人".
		viewHolder.rankClubPeopleNum.setText(String.format("%s人", clubData.getPlayer_count()));
		viewHolder.rankClubAcceptNum.setText(String.format("应战次数：%s", clubData.getAnswer_num()));
		viewHolder.rankClubCreateNum.setText(String.format("约战次数：%s", clubData.getAgreement_num()));
		
		ImageLoader.getInstance().displayImage(clubData.getImg(), viewHolder.rankClubImg);
		return convertView;
	}

}
