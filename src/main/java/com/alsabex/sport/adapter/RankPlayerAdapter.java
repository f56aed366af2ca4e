/*
 * Feeds a list widget with one row per player, showing a picture, a name, an age line and two
 * counts. getView inflates the row layout only when the list offers no view to reuse, caches the
 * child views in a ViewHolder kept as the view's tag, and then fills those views from getItem on
 * every call. Because of this, recycled rows are refilled in full each time.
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
import com.alsabex.sport.entity.PlayerData;

import java.util.List;

public class RankPlayerAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so later changes to the caller's list show up after the caller notifies
	 * the widget; a null list counts as empty in getCount.
	 */
	private List<PlayerData>	playerList;

	private LayoutInflater		inflater;

	public RankPlayerAdapter(List<PlayerData> playerList, LayoutInflater inflater) {
		this.playerList = playerList;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return playerList == null ? 0 : playerList.size();
	}

	@Override
	public Object getItem(int position) {
		return playerList == null ? null : playerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing a null root means the row's own root layout params are not applied against a
			// parent here; the lint annotation above silences that warning.
			convertView = inflater.inflate(R.layout.rank_player_item, null);
			holder.rankPlayerImg = (ImageView) convertView.findViewById(R.id.rank_player_img);
			holder.rankPlayerName = (TextView) convertView.findViewById(R.id.rank_player_name);
			holder.rankPlayerAge = (TextView) convertView.findViewById(R.id.rank_player_age);
			holder.rankPlayerAcceptNum = (TextView) convertView.findViewById(R.id.rank_player_accept_num);
			holder.rankPlayerCreateNum = (TextView) convertView.findViewById(R.id.rank_player_create_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field is set on every call because a reused row still shows the previous player's
		// values until overwritten.
		PlayerData playerData = (PlayerData) getItem(position);
		holder.rankPlayerName.setText(playerData.getName());
		holder.rankPlayerAcceptNum.setText(String.format("应战次数：%s", playerData.getAnswer_num()));
		holder.rankPlayerCreateNum.setText(String.format("约战次数：%s", playerData.getAgreement_num()));
		// The birthday value is printed as returned, with the age suffix appended.
		holder.rankPlayerAge.setText(String.format("%s岁", playerData.getBirthday()));
		// The library loads the picture asynchronously from the given address into this view.
		ImageLoader.getInstance().displayImage(playerData.getImg(), holder.rankPlayerImg);
		return convertView;

	}

	class ViewHolder {
		ImageView	rankPlayerImg;
		TextView	rankPlayerName, rankPlayerAge, rankPlayerAcceptNum, rankPlayerCreateNum;
	}

}
