/*
 * Binds club entries to club_list_item rows, reusing row views through a ViewHolder kept in the
 * row's tag. Each row shows the club's name, image, member count, challenge count and ball type,
 * and rebuilds a FlowLayout of chips, one per entry in the club's status_time list, with values 1
 * to 7 shown as Monday to Sunday.
 */
package com.alsabex.sport.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liangfeizc.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.UnitUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.entity.ClubData;

import java.util.List;

/**
 * 俱乐部适配器
 */
public class ClubListAdapter extends BaseAdapter {

	private List<ClubData> clubList;
	private LayoutInflater inflater;

	public ClubListAdapter(List<ClubData> clubList, LayoutInflater inflater) {
		super();
		this.clubList = clubList;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so getView is not called.
		return clubList == null ? 0 : clubList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubList == null ? null : clubList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.club_list_item, null);

			viewHolder.clubImg = (ImageView) convertView.findViewById(R.id.club_img);
			viewHolder.clubName = (TextView) convertView.findViewById(R.id.club_name);

			viewHolder.clubAcceptNum = (TextView) convertView.findViewById(R.id.club_accept_num);
			viewHolder.clubCreateNum = (TextView) convertView.findViewById(R.id.club_create_num);
			viewHolder.clubBallType = (TextView) convertView.findViewById(R.id.club_ball_type);

			viewHolder.clubTimeLayout = (FlowLayout) convertView.findViewById(R.id.club_time_layout);

			// The holder is attached so recycled rows reuse the found views.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClubData clubData = (ClubData) getItem(position);

		viewHolder.clubName.setText(clubData.getName());
		viewHolder.clubAcceptNum.setText(String.format("成员人数：%s", clubData.getPlayer_count()));
		viewHolder.clubCreateNum.setText(String.format("约战次数：%s", clubData.getAgreement_num()));
		viewHolder.clubBallType.setText(String.format("球类型：%s", clubData.getType_name()));

		ImageLoader.getInstance().displayImage(clubData.getImg(), viewHolder.clubImg);

		List<Integer> timeList = clubData.getStatus_time();
		// Cleared first because a recycled row still holds the chips of the club it last showed;
		// without this, chips would pile up.
		viewHolder.clubTimeLayout.removeAllViews();
		for (int i = 0; i < timeList.size(); i++) {
			TextView tx = new TextView(inflater.getContext());
			tx.setBackgroundResource(R.drawable.shape_play_time);
			// 4 dp converted to pixels for the device density, the same padding on all four sides
			// of each chip.
			int padding = (int) UnitUtils.dip2px(inflater.getContext(), 4.0F);
			tx.setPadding(padding, padding, padding, padding);
			tx.setSingleLine();
			tx.setTextColor(Color.argb(255, 47, 131, 214));
			tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			// Example: a status_time of [1, 6] produces two chips, Monday and Saturday.
			int day = timeList.get(i);

			if (day == 1) {
				tx.setText("周一");
			} else if (day == 2) {
				tx.setText("周二");
			} else if (day == 3) {
				tx.setText("周三");
			} else if (day == 4) {
				tx.setText("周四");
			} else if (day == 5) {
				tx.setText("周五");
			} else if (day == 6) {
				tx.setText("周六");
			} else if (day == 7) {
				// A value outside 1 to 7 matches no branch, so its chip is still added but with no
				// text.
				tx.setText("周日");
			}

			viewHolder.clubTimeLayout.addView(tx);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView clubImg;
		TextView clubName;

		TextView clubAcceptNum;
		TextView clubCreateNum;
		TextView clubBallType;

		FlowLayout clubTimeLayout;
	}
}
