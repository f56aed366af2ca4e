/*
 * Feeds a ListView with club messages, using one of two row layouts per item. getItemViewType
 * marks items with status 0 and type 1 or 3 as option rows with agree and refuse buttons, and
 * every other item as a plain text row. getView inflates or reuses the matching layout and caches
 * its child views in a ViewHolder kept as the row's tag. One click listener, set through
 * setOnAgreeRefuseListener, is attached to both buttons of every option row, and each button
 * carries its MessageClubData as tag so the listener can tell which message was answered.
 */
package com.alsabex.sport.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.DateUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.entity.MessageClubData;

import java.util.List;

public class MessageClubAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	/**
	 * Held by reference, not copied, so edits to the caller's list appear after
	 * notifyDataSetChanged; a null list gives zero rows.
	 */
	private List<MessageClubData> messageClubDatas;
	
	/**
	 * Shared by every agree and refuse button and null until setOnAgreeRefuseListener runs;
	 * because getView re-attaches it on each bind, a listener set later reaches rows as they are
	 * rebound.
	 */
	private OnClickListener onAgreeRefuseListener;
	
	public MessageClubAdapter(List<MessageClubData> messageClubDatas, LayoutInflater inflater) {
		this.messageClubDatas = messageClubDatas;
		this.inflater = inflater;
	}
	
	public void setOnAgreeRefuseListener(OnClickListener onAgreeRefuseListener) {
		this.onAgreeRefuseListener = onAgreeRefuseListener;
	}

	@Override
	public int getCount() {
		return messageClubDatas == null ? 0 : messageClubDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return messageClubDatas == null ? null : messageClubDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Cached children of a message_item_text row, stored as the row view's tag so findViewById
	 * runs once per inflated view.
	 */
	class ViewHolderText {
		ImageView messageImage;
		TextView messageText;
	}
	
	/**
	 * Cached children of a message_item_option row; agree and refuse get the current item as tag
	 * on each bind.
	 */
	class ViewHolderOption {
		ImageView messageImage;
		TextView messageName;
		TextView messageTime;
		TextView messageText;
		TextView messageType;
		TextView messageAddr;
		TextView messageAgree;
		TextView messageRefuse;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns (0 and 1), since ListView keeps
		// one recycle pool per type and only hands back a convertView built for the same type.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		MessageClubData data = (MessageClubData) getItem(position);
		// Example: status 0 with type 3 gives 0, an option row; status 0 with type 2, or status 1
		// with type 1, gives 1, a text row.
		if(data.getStatus() == 0 && (data.getType() == 1 || data.getType() == 3)) {
			return 0;
		}
		return 1;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderText viewHolderText;
		ViewHolderOption viewHolderOption;
		
		// Computed once; the per-type recycle pools ensure a non-null convertView was built for
		// this same type, so the holder casts below match.
		int type = this.getItemViewType(position);
		if(convertView == null) {
			switch (type) {
			case 0:
				viewHolderOption = new ViewHolderOption();
				// Inflated without a parent, so the layout root's own layout params are not
				// applied; the SuppressLint annotation silences the lint warning about this.
				convertView = inflater.inflate(R.layout.message_item_option, null);
				viewHolderOption.messageImage = (ImageView) convertView.findViewById(R.id.message_image);
				viewHolderOption.messageName = (TextView) convertView.findViewById(R.id.message_name);
				viewHolderOption.messageTime = (TextView) convertView.findViewById(R.id.message_time);
				viewHolderOption.messageText = (TextView) convertView.findViewById(R.id.message_text);
				viewHolderOption.messageType = (TextView) convertView.findViewById(R.id.message_type);
				viewHolderOption.messageAddr = (TextView) convertView.findViewById(R.id.message_addr);
				viewHolderOption.messageAgree = (TextView) convertView.findViewById(R.id.message_agree);
				viewHolderOption.messageRefuse = (TextView) convertView.findViewById(R.id.message_refuse);
				
				MessageClubData clubMessageData = (MessageClubData) getItem(position);
				// Tagging both buttons with the item lets the one shared listener read the clicked
				// message through getTag.
				viewHolderOption.messageAgree.setTag(clubMessageData);
				viewHolderOption.messageRefuse.setTag(clubMessageData);
				viewHolderOption.messageAgree.setOnClickListener(onAgreeRefuseListener);
				viewHolderOption.messageRefuse.setOnClickListener(onAgreeRefuseListener);
				
				ImageLoader.getInstance().displayImage(clubMessageData.getAnswer().getImg(), viewHolderOption.messageImage);//用户
				viewHolderOption.messageName.setText(clubMessageData.getAnswer().getName());
				
				// A challenge shows the booked time, ball type and venue, and its text names the
				// user's own club from getMy_club.
				if(clubMessageData.getType() == 1 && clubMessageData.getStatus() == 0) {//应战
					viewHolderOption.messageTime.setVisibility(View.VISIBLE);
					// destine_time is multiplied by 1000 before DateUtils formats it as yyyy-MM-dd
					// HH:mm, so the formatter receives the stored value times 1000.
					viewHolderOption.messageTime.setText(DateUtils.getStringByFormat(clubMessageData.getRule().getDestine_time() * 1000, "yyyy-MM-dd HH:mm"));
					viewHolderOption.messageText.setText(String.format("前来应战您的 %s 俱乐部", clubMessageData.getMy_club().getName()));
					viewHolderOption.messageType.setVisibility(View.VISIBLE);
					viewHolderOption.messageType.setText(String.format("球类型：%s", clubMessageData.getRule().getBall_name()));
					viewHolderOption.messageAddr.setVisibility(View.VISIBLE);
					viewHolderOption.messageAddr.setText(String.format("地点：%s", clubMessageData.getRule().getCourse()));
				}else if(clubMessageData.getType() == 3 && clubMessageData.getStatus() == 0) {//申请加入
					// A join request hides time, ball type and venue, leaving the applicant's
					// avatar and name and the club name.
					viewHolderOption.messageTime.setVisibility(View.GONE);
					viewHolderOption.messageText.setText(String.format("申请加入您的 %s 俱乐部", clubMessageData.getMy_club().getName()));
					viewHolderOption.messageType.setVisibility(View.GONE);
					viewHolderOption.messageAddr.setVisibility(View.GONE);
				}else {
					viewHolderOption.messageTime.setVisibility(View.GONE);
					viewHolderOption.messageText.setText(clubMessageData.getMessage());
					viewHolderOption.messageType.setVisibility(View.GONE);
					viewHolderOption.messageAddr.setVisibility(View.GONE);
				}
				
				
				// Stored so later binds of this recycled row reuse the lookups instead of calling
				// findViewById again.
				convertView.setTag(viewHolderOption);
				break;
			case 1:
				viewHolderText = new ViewHolderText();
				convertView = inflater.inflate(R.layout.message_item_text, null);
				viewHolderText.messageImage = (ImageView) convertView.findViewById(R.id.message_image);
				viewHolderText.messageText = (TextView) convertView.findViewById(R.id.message_text);
				
				MessageClubData messageData = (MessageClubData) getItem(position);
				ImageLoader.getInstance().displayImage(messageData.getAnswer().getImg(), viewHolderText.messageImage);
				viewHolderText.messageText.setText(messageData.getMessage());
				convertView.setTag(viewHolderText);
				break;
			}
		}else {
			switch (type) {
			case 0:
				// Recycled option row: every field is rewritten below, visibility included,
				// because the view may last have shown a different message.
				viewHolderOption = (ViewHolderOption) convertView.getTag();
				
				MessageClubData clubMessageData = (MessageClubData) getItem(position);
				
				// Tags and listener are reset on reuse; otherwise the buttons would still carry
				// the message this row showed before.
				viewHolderOption.messageAgree.setTag(clubMessageData);
				viewHolderOption.messageRefuse.setTag(clubMessageData);
				viewHolderOption.messageAgree.setOnClickListener(onAgreeRefuseListener);
				viewHolderOption.messageRefuse.setOnClickListener(onAgreeRefuseListener);
				
				ImageLoader.getInstance().displayImage(clubMessageData.getAnswer().getImg(), viewHolderOption.messageImage);
				viewHolderOption.messageName.setText(clubMessageData.getAnswer().getName());
				if(clubMessageData.getType() == 1 && clubMessageData.getStatus() == 0) {//应战
					viewHolderOption.messageTime.setVisibility(View.VISIBLE);
					viewHolderOption.messageTime.setText(DateUtils.getStringByFormat(clubMessageData.getRule().getDestine_time() * 1000, "yyyy-MM-dd HH:mm"));
					viewHolderOption.messageText.setText(String.format("前来应战您的 %s 俱乐部", clubMessageData.getMy_club().getName()));
					viewHolderOption.messageType.setVisibility(View.VISIBLE);
					viewHolderOption.messageType.setText(String.format("球类型：%s", clubMessageData.getRule().getBall_name()));
					viewHolderOption.messageAddr.setVisibility(View.VISIBLE);
					viewHolderOption.messageAddr.setText(String.format("地点：%s", clubMessageData.getRule().getCourse()));
				}else if(clubMessageData.getType() == 3 && clubMessageData.getStatus() == 0) {//申请加入
					viewHolderOption.messageTime.setVisibility(View.GONE);
					viewHolderOption.messageText.setText(String.format("申请加入您的 %s 俱乐部", clubMessageData.getMy_club().getName()));
					viewHolderOption.messageType.setVisibility(View.GONE);
					viewHolderOption.messageAddr.setVisibility(View.GONE);
				}else {
					viewHolderOption.messageTime.setVisibility(View.GONE);
					viewHolderOption.messageText.setText(clubMessageData.getMessage());
					viewHolderOption.messageType.setVisibility(View.GONE);
					viewHolderOption.messageAddr.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Recycled text row: only the avatar and message text need rebinding.
				viewHolderText = (ViewHolderText) convertView.getTag();
				MessageClubData messageData = (MessageClubData) getItem(position);
				ImageLoader.getInstance().displayImage(messageData.getAnswer().getImg(), viewHolderText.messageImage);
				viewHolderText.messageText.setText(messageData.getMessage());
				break;
			}
		}
		
		return convertView;
	}

}
