/*
 * Adapter that shows each ClubImage as a row, loading its img address through the shared
 * ImageLoader, which must be initialised first, as BaseApplication does. Rows are recycled through
 * a ViewHolder stored in the view's tag.
 */
package com.alsabex.sport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.sport.R;
import com.alsabex.sport.entity.ClubImage;

import java.util.List;

/**
 * 俱乐部旗帜适配器
 */
public class ClubImageAdapter extends BaseAdapter {

	private List<ClubImage> list;
	private LayoutInflater inflater;

	public ClubImageAdapter(List<ClubImage> list, LayoutInflater inflater) {
		super();
		this.list = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, and the adapter does not declare stable ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null root, so the layout's root params are not resolved against the
			// parent.
			convertView = inflater.inflate(R.layout.club_image_item, null);
			viewHolder.clubImage = (ImageView) convertView.findViewById(R.id.club_image);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already holds its ViewHolder in the tag, so no findViewById is
			// needed.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClubImage clubImage = (ClubImage) getItem(position);
		// The image address comes from ClubImage.getImg and is loaded into this holder's
		// ImageView.
		ImageLoader.getInstance().displayImage(clubImage.getImg(), viewHolder.clubImage);

		return convertView;
	}

	class ViewHolder {
		ImageView clubImage;
	}
}
