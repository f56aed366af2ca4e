/*
 * Binds player challenge records the user created into rows showing the pay method, ball type,
 * venue, scheduled time, and each side's picture and name. The row layout is inflated only when no
 * view is offered for reuse, and the child views are cached in a tagged ViewHolder. Every view is
 * rebound on each call. The home side comes from getMy, and when getAnswer is null the visitor
 * slot shows a placeholder picture and unknown-name text.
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
import com.alsabex.sport.entity.UserPlayerCreateData;

import java.util.List;

public class UserPlayerCreateAdapter extends BaseAdapter {

	/**
	 * A null list counts as empty in getCount.
	 */
	private List<UserPlayerCreateData>	userPlayerCreateDatas;

	private LayoutInflater					inflater;

	public UserPlayerCreateAdapter(List<UserPlayerCreateData> userPlayerCreateDatas, LayoutInflater inflater) {
		this.userPlayerCreateDatas = userPlayerCreateDatas;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return userPlayerCreateDatas == null ? 0 : userPlayerCreateDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return userPlayerCreateDatas == null ? null : userPlayerCreateDatas.get(position);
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

		// Rule and my are read without checks; only answer is allowed to be null.
		UserPlayerCreateData userPlayerCreateData = (UserPlayerCreateData) getItem(position);
		holder.userCreateAcceptPayWay.setText(userPlayerCreateData.getRule().getPay());
		holder.userCreateAcceptBallType.setText(String.format("约战类型：%s", userPlayerCreateData.getRule().getBall_name()));
		holder.userCreateAcceptAddr.setText(userPlayerCreateData.getRule().getCourse());
		// Because 1000L is a long, 1,500,000,000 becomes 1,500,000,000,000 with no int overflow
		// before it is formatted as yyyy-MM-dd HH:mm.
		holder.userCreateAcceptTime.setText(DateUtils.getStringByFormat(userPlayerCreateData.getRule()
				.getDestine_time() * 1000L, "yyyy-MM-dd HH:mm"));
		ImageLoader.getInstance().displayImage(userPlayerCreateData.getMy().getImg(), holder.userCreateAcceptHomeHeader);
		holder.userCreateAcceptHomeName.setText(userPlayerCreateData.getMy().getName());
		// No answer yet means the opponent is unknown, so the slot gets the placeholder drawable
		// and the "unknown" text.
		if (userPlayerCreateData.getAnswer() == null) {
			// Cancels any load still pending for this reused view, so an earlier row's image
			// cannot arrive later and replace the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(holder.userCreateAcceptVisitHeader);
			holder.userCreateAcceptVisitHeader.setImageResource(R.drawable.accept_unknow);
			holder.userCreateAcceptVisitName.setText("未知");
		} else {
			// With an answer present, the opponent's picture loads asynchronously and the name is
			// set.
			ImageLoader.getInstance().displayImage(userPlayerCreateData.getAnswer().getImg(),
					holder.userCreateAcceptVisitHeader);
			holder.userCreateAcceptVisitName.setText(userPlayerCreateData.getAnswer().getName());
		}
		return convertView;
	}

	class ViewHolder {

		TextView	userCreateAcceptPayWay, userCreateAcceptBallType, userCreateAcceptAddr,
				userCreateAcceptTime, userCreateAcceptHomeName, userCreateAcceptVisitName;

		ImageView	userCreateAcceptHomeHeader, userCreateAcceptVisitHeader;

	}
}
