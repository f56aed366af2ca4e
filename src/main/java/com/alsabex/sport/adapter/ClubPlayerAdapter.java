/*
 * Binds club members to club_player_item rows, reusing row views through a ViewHolder kept in the
 * row's tag. Each row shows the member's image and name; when the adapter was built with isCaptain
 * equal to 1, the row's option view is shown with its PlayerData in the tag and the listener given
 * to setOnKickListener, otherwise it is hidden.
 */
package com.alsabex.sport.adapter;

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

/**
 * 俱乐部用户适配器
 */
public class ClubPlayerAdapter extends BaseAdapter {

	private List<PlayerData> playerList;
	private LayoutInflater inflater;
	private View.OnClickListener onKickListener;
	/**
	 * Fixed at construction; only the value 1 shows the option view, and any other value hides it.
	 */
	private int isCaptain;

	public ClubPlayerAdapter(List<PlayerData> playerList, LayoutInflater inflater, int isCaptain) {
		super();
		this.playerList = playerList;
		this.inflater = inflater;
		this.isCaptain = isCaptain;
	}

	public void setOnKickListener(View.OnClickListener onKickListener) {
		this.onKickListener = onKickListener;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so no rows are bound.
		return playerList == null ? 0 : playerList.size();
	}

	@Override
	public Object getItem(int position) {
		return playerList == null ? null : playerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.club_player_item, null);

			viewHolder.playerHeader = (ImageView) convertView.findViewById(R.id.club_player_header);
			viewHolder.playerName = (TextView) convertView.findViewById(R.id.club_player_name);
			viewHolder.playerOption = (TextView) convertView.findViewById(R.id.club_player_option);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PlayerData playerData = (PlayerData) getItem(position);

		// Both branches set visibility and listener, because a recycled row keeps whatever the
		// previous bind gave it.
		if (isCaptain == 1) {
			// The tag lets the shared kick listener find which member's option was pressed.
			viewHolder.playerOption.setTag(playerData);
			viewHolder.playerOption.setVisibility(View.VISIBLE);
			viewHolder.playerOption.setOnClickListener(onKickListener);
		} else {
			viewHolder.playerOption.setVisibility(View.GONE);
			viewHolder.playerOption.setOnClickListener(null);
		}

		ImageLoader.getInstance().displayImage(playerData.getImg(), viewHolder.playerHeader);
		viewHolder.playerName.setText(playerData.getName());

		return convertView;
	}

	class ViewHolder {
		ImageView playerHeader;
		TextView playerName;
		TextView playerOption;
	}
}
