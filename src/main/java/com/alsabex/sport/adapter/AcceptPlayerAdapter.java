/*
 * Binds a list of accepted player challenges to accept_player_item rows, reusing row views through
 * a ViewHolder kept in the row's tag. Each row shows payment, ball type, venue, booking time, the
 * home player's name and image, and a fixed visitor name. The accept button carries the row's
 * AcceptPlayer in its tag together with the listener given to setOnAcceptPlayerListener, letting
 * one listener identify the pressed row.
 */
package com.alsabex.sport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.DateUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.entity.AcceptPlayer;

import java.util.List;

/**
 * 我接受的约战适配器
 */
public class AcceptPlayerAdapter extends BaseAdapter {

	private List<AcceptPlayer> acceptPlayerList;
	private LayoutInflater inflater;
	/**
	 * One listener serves the accept button of every row; until it is set, the buttons get a null
	 * listener.
	 */
	private View.OnClickListener OnAcceptPlayerListener;

	public AcceptPlayerAdapter(List<AcceptPlayer> acceptPlayerList, LayoutInflater inflater) {
		super();
		this.acceptPlayerList = acceptPlayerList;
		this.inflater = inflater;
	}

	public void setOnAcceptPlayerListener(View.OnClickListener onAcceptPlayerListener) {
		OnAcceptPlayerListener = onAcceptPlayerListener;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so no rows are bound.
		return acceptPlayerList == null ? 0 : acceptPlayerList.size();
	}

	@Override
	public Object getItem(int position) {
		return acceptPlayerList == null ? null : acceptPlayerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is 0 for every position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// No parent is passed to inflate, so the root layout params come only from the list's
			// defaults.
			convertView = inflater.inflate(R.layout.accept_player_item, null);

			viewHolder.acceptPlayerPayWay = (TextView) convertView
					.findViewById(R.id.accept_player_pay_way);
			viewHolder.acceptPlayerBallType = (TextView) convertView
					.findViewById(R.id.accept_player_ball_type);
			viewHolder.acceptPlayerAddr = (TextView) convertView
					.findViewById(R.id.accept_player_addr);
			viewHolder.acceptPlayerTime = (TextView) convertView
					.findViewById(R.id.accept_player_time);

			viewHolder.acceptPlayerHomeHeader = (ImageView) convertView
					.findViewById(R.id.accept_player_home_header);
			viewHolder.acceptPlayerHomeName = (TextView) convertView
					.findViewById(R.id.accept_player_home_name);

			viewHolder.acceptPlayerVisitHeader = (ImageView) convertView
					.findViewById(R.id.accept_player_visit_header);
			viewHolder.acceptPlayerVisitName = (TextView) convertView
					.findViewById(R.id.accept_player_visit_name);

			viewHolder.acceptPlayer = (TextView) convertView.findViewById(R.id.accept_player);

			// Storing the holder in the tag lets a recycled row skip the view lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AcceptPlayer acceptPlayer = (AcceptPlayer) getItem(position);

		// Rebound for every position, since recycled rows would otherwise point at the item they
		// last showed.
		viewHolder.acceptPlayer.setOnClickListener(OnAcceptPlayerListener);
		viewHolder.acceptPlayer.setTag(acceptPlayer);

		viewHolder.acceptPlayerPayWay.setText(acceptPlayer.getPay());
		viewHolder.acceptPlayerBallType.setText(String.format("球类型：%s", acceptPlayer.getBall_name()));
		viewHolder.acceptPlayerAddr.setText(acceptPlayer.getCourse());
		// Seconds are converted to milliseconds in long arithmetic, e.g. 1500000000 s gives
		// 1500000000000 ms, then formatted as year-month-day hour:minute.
		viewHolder.acceptPlayerTime.setText(DateUtils.getStringByFormat(
				acceptPlayer.getDestine_time() * 1000L, "yyyy-MM-dd HH:mm"));

		viewHolder.acceptPlayerHomeName.setText(acceptPlayer.getPlayer_name());

		// The visitor side is always the fixed placeholder text; its image view is left unset.
		viewHolder.acceptPlayerVisitName.setText("未知");

		ImageLoader.getInstance()
				.displayImage(acceptPlayer.getPlayer_img(), viewHolder.acceptPlayerHomeHeader);

		return convertView;
	}

	class ViewHolder {
		TextView acceptPlayerPayWay;
		TextView acceptPlayerBallType;
		TextView acceptPlayerAddr;
		TextView acceptPlayerTime;
		ImageView acceptPlayerHomeHeader;
		TextView acceptPlayerHomeName;
		ImageView acceptPlayerVisitHeader;
		TextView acceptPlayerVisitName;
		TextView acceptPlayer;
	}
}
