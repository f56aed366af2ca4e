/*
 * Binds club challenge records into rows showing the pay method, ball type, venue, scheduled time,
 * and a picture and name for each of the two sides. The row layout is the same one the other
 * record adapters in this package use. getView inflates it only when there is no view to reuse and
 * keeps the child views in a tagged ViewHolder. It rebinds every view on each call, reading rule,
 * my_club and answer with no null checks, so every record needs all three.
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
import com.alsabex.frame.util.DateUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.entity.UserClubAcceptData;

import java.util.List;

public class UserClubAcceptAdapter extends BaseAdapter {

	/**
	 * A null list counts as empty in getCount.
	 */
	private List<UserClubAcceptData>	userClubAcceptDatas;

	private LayoutInflater				inflater;

	public UserClubAcceptAdapter(List<UserClubAcceptData> userClubAcceptDatas, LayoutInflater inflater) {
		this.userClubAcceptDatas = userClubAcceptDatas;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return userClubAcceptDatas == null ? 0 : userClubAcceptDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return userClubAcceptDatas == null ? null : userClubAcceptDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing a null root skips the parent's layout params; the lint annotation silences
			// that warning.
			convertView = inflater.inflate(R.layout.user_create_accept_item, null);
			holder.userCreateAcceptPayWay = (TextView) convertView.findViewById(R.id.user_create_accept_pay_way);
			holder.userCreateAcceptBallType = (TextView) convertView.findViewById(R.id.user_create_accept_ball_type);
			holder.userCreateAcceptAddr = (TextView) convertView.findViewById(R.id.user_create_accept_addr);
			holder.userCreateAcceptTime = (TextView) convertView.findViewById(R.id.user_create_accept_time);
			holder.userCreateAcceptHomeHeader = (ImageView) convertView.findViewById(R.id.user_create_accept_home_header);
			holder.userCreateAcceptHomeName = (TextView) convertView.findViewById(R.id.user_create_accept_home_name);
			holder.userCreateAcceptVisitHeader = (ImageView) convertView.findViewById(R.id.user_create_accept_visit_header);
			holder.userCreateAcceptVisitName = (TextView) convertView.findViewById(R.id.user_create_accept_visit_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All eight views are reset here because a reused row still carries the previous record.
		UserClubAcceptData userClubAcceptData = (UserClubAcceptData) getItem(position);
		holder.userCreateAcceptPayWay.setText(userClubAcceptData.getRule().getPay());
		holder.userCreateAcceptBallType.setText(String.format("约战类型：%s", userClubAcceptData.getRule().getBall_name()));
		holder.userCreateAcceptAddr.setText(userClubAcceptData.getRule().getCourse());
		// The long literal 1000L makes the product a long, so a stored value of 1,500,000,000
		// becomes 1,500,000,000,000 without int overflow. The result is then formatted as
		// yyyy-MM-dd HH:mm.
		holder.userCreateAcceptTime.setText(DateUtils.getStringByFormat(userClubAcceptData.getRule()
				.getDestine_time() * 1000L, "yyyy-MM-dd HH:mm"));
		// The home side comes from my_club, and its picture loads asynchronously.
		ImageLoader.getInstance().displayImage(userClubAcceptData.getMy_club().getImg(), holder.userCreateAcceptHomeHeader);
		holder.userCreateAcceptHomeName.setText(userClubAcceptData.getMy_club().getName());

		// The visitor side is read from answer with no null branch, unlike the create adapters, so
		// a record without an answer fails here.
		ImageLoader.getInstance().displayImage(userClubAcceptData.getAnswer().getImg(),
				holder.userCreateAcceptVisitHeader);
		holder.userCreateAcceptVisitName.setText(userClubAcceptData.getAnswer().getName());
		return convertView;
	}

	class ViewHolder {

		TextView	userCreateAcceptPayWay, userCreateAcceptBallType, userCreateAcceptAddr,
				userCreateAcceptTime, userCreateAcceptHomeName, userCreateAcceptVisitName;

		ImageView	userCreateAcceptHomeHeader, userCreateAcceptVisitHeader;

	}
}
