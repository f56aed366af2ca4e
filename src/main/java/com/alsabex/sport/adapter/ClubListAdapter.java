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

	private List<ClubData> goodsList;
	private LayoutInflater inflater;

	public ClubListAdapter(List<ClubData> goodsList, LayoutInflater inflater) {
		super();
		this.goodsList = goodsList;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList == null ? null : goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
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

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClubData goods = (ClubData) getItem(position);

		viewHolder.clubName.setText(goods.getName());
		viewHolder.clubAcceptNum.setText(String.format("成员人数：%s", goods.getPlayer_count()));
		viewHolder.clubCreateNum.setText(String.format("约战次数：%s", goods.getAgreement_num()));
		viewHolder.clubBallType.setText(String.format("球类型：%s", goods.getType_name()));

		ImageLoader.getInstance().displayImage(goods.getImg(), viewHolder.clubImg);

		List<Integer> timeList = goods.getStatus_time();
		viewHolder.clubTimeLayout.removeAllViews();
		for (int i = 0; i < timeList.size(); i++) {
			TextView tx = new TextView(inflater.getContext());
			tx.setBackgroundResource(R.drawable.shape_play_time);
			int padding = (int) UnitUtils.dip2px(inflater.getContext(), 4.0F);
			tx.setPadding(padding, padding, padding, padding);
			tx.setSingleLine();
			tx.setTextColor(Color.argb(255, 47, 131, 214));
			tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			int temp = timeList.get(i);

			if (temp == 1) {
				tx.setText("周一");
			} else if (temp == 2) {
				tx.setText("周二");
			} else if (temp == 3) {
				tx.setText("周三");
			} else if (temp == 4) {
				tx.setText("周四");
			} else if (temp == 5) {
				tx.setText("周五");
			} else if (temp == 6) {
				tx.setText("周六");
			} else if (temp == 7) {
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
