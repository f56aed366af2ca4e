/*
 * Binds a list of accepted club challenges to rows of the accept_club_item layout, reusing row
 * views through a ViewHolder stored in the view tag. Each row shows payment, ball type, venue,
 * booking time, the home club's name and image, and a fixed visitor name. The row's accept button
 * carries its AcceptClub in its tag and the listener supplied by setOnAcceptClubListener, so one
 * listener can tell which row was pressed.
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
import com.alsabex.sport.entity.AcceptClub;

import java.util.List;

/**
 * 我接受的约战适配器
 */
public class AcceptClubAdapter extends BaseAdapter {

    private List<AcceptClub> acceptClubList;
    private LayoutInflater inflater;
    /**
     * Shared click listener for every row's accept button; null until set, in which case the
     * buttons have no listener.
     */
    private View.OnClickListener OnAcceptClubListener;

    public AcceptClubAdapter(List<AcceptClub> acceptClubList, LayoutInflater inflater) {
        super();
        this.acceptClubList = acceptClubList;
        this.inflater = inflater;
    }

    public void setOnAcceptClubListener(View.OnClickListener onAcceptClubListener) {
        OnAcceptClubListener = onAcceptClubListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView for a row and getItem's null
        // path is not reached through it.
        return acceptClubList == null ? 0 : acceptClubList.size();
    }

    @Override
    public Object getItem(int position) {
        return acceptClubList == null ? null : acceptClubList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by item id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout params are not applied from a
            // parent.
            convertView = inflater.inflate(R.layout.accept_club_item, null);

            viewHolder.acceptClubPayWay = (TextView) convertView
                    .findViewById(R.id.accept_club_pay_way);
            viewHolder.acceptClubBallType = (TextView) convertView
                    .findViewById(R.id.accept_club_ball_type);
            viewHolder.acceptClubAddr = (TextView) convertView
                    .findViewById(R.id.accept_club_addr);
            viewHolder.acceptClubTime = (TextView) convertView
                    .findViewById(R.id.accept_club_time);

            viewHolder.acceptClubHomeHeader = (ImageView) convertView
                    .findViewById(R.id.accept_club_home_header);
            viewHolder.acceptClubHomeName = (TextView) convertView
                    .findViewById(R.id.accept_club_home_name);

            viewHolder.acceptClubVisitHeader = (ImageView) convertView
                    .findViewById(R.id.accept_club_visit_header);
            viewHolder.acceptClubVisitName = (TextView) convertView
                    .findViewById(R.id.accept_club_visit_name);

            viewHolder.acceptClub = (TextView) convertView
                    .findViewById(R.id.accept_club);

            // The holder rides in the row's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AcceptClub acceptClub = (AcceptClub) getItem(position);

        // Listener and tag are set on every bind, because a recycled row would otherwise keep the
        // previous row's item in its tag.
        viewHolder.acceptClub.setOnClickListener(OnAcceptClubListener);
        viewHolder.acceptClub.setTag(acceptClub);

        viewHolder.acceptClubPayWay.setText(acceptClub.getPay());
        viewHolder.acceptClubBallType.setText(String.format("球类型：%s", acceptClub.getBall_name()));
        viewHolder.acceptClubAddr.setText(acceptClub.getCourse());
        // The time is in seconds; the long multiplier makes the product 64-bit, so 1500000000
        // becomes 1500000000000 ms instead of overflowing an int product.
        viewHolder.acceptClubTime.setText(DateUtils.getStringByFormat(acceptClub.getDestine_time() * 1000L,
                "yyyy-MM-dd HH:mm"));

        viewHolder.acceptClubHomeName.setText(acceptClub.getClub_name());

        // The visitor name is always the fixed placeholder, and the visitor image is never set by
        // this adapter.
        viewHolder.acceptClubVisitName.setText("未知");

        ImageLoader.getInstance().displayImage(acceptClub.getClub_img(), viewHolder.acceptClubHomeHeader);

        return convertView;
    }

    class ViewHolder {
        TextView acceptClubPayWay;
        TextView acceptClubBallType;
        TextView acceptClubAddr;
        TextView acceptClubTime;
        ImageView acceptClubHomeHeader;
        TextView acceptClubHomeName;
        ImageView acceptClubVisitHeader;
        TextView acceptClubVisitName;
        TextView acceptClub;
    }
}
