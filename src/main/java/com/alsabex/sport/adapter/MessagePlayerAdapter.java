/*
 * Feeds a ListView with player messages in two row layouts. getItemViewType treats an item with
 * status 0 and type 1 as an option row with agree and refuse buttons and every other item as a
 * text row. getView inflates or reuses the matching layout and caches its child views in a
 * ViewHolder stored as the row's tag. One click listener from setOnAgreeRefuseListener serves all
 * agree and refuse buttons, each tagged with its MessagePlayerData so the handler can find the
 * message.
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
import com.alsabex.sport.entity.MessagePlayerData;

import java.util.List;

public class MessagePlayerAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	/**
	 * Held by reference, so changes show after notifyDataSetChanged; a null list gives zero rows.
	 */
	private List<MessagePlayerData> messagePlayerDatas;
	
	/**
	 * Null until set; getView re-attaches it on every bind, so a listener set later takes effect
	 * as rows are rebound.
	 */
	private OnClickListener onAgreeRefuseListener;
	
	public MessagePlayerAdapter(List<MessagePlayerData> messagePlayerDatas, LayoutInflater inflater) {
		this.messagePlayerDatas = messagePlayerDatas;
		this.inflater = inflater;
	}
	
	public void setOnAgreeRefuseListener(OnClickListener onAgreeRefuseListener) {
		this.onAgreeRefuseListener = onAgreeRefuseListener;
	}

	@Override
	public int getCount() {
		return messagePlayerDatas == null ? 0 : messagePlayerDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return messagePlayerDatas == null ? null : messagePlayerDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Cached children of a message_item_text row, kept as the row's tag.
	 */
	class ViewHolderText {
		ImageView messageImage;
		TextView messageText;
	}
	
	/**
	 * Cached children of a message_item_option row, including the agree and refuse buttons.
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
		// Equals the count of values getItemViewType returns; ListView recycles views per type, so
		// a convertView passed back always has this item's layout.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		MessagePlayerData data = (MessagePlayerData) getItem(position);
		// Type 3 is not an option row here: status 0 with type 3 gives 1, a text row.
		if(data.getStatus() == 0 && data.getType() == 1) {
			return 0;
		}
		return 1;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderText viewHolderText;
		ViewHolderOption viewHolderOption;
		
		// Computed once and used both to pick the layout and to choose which holder class the
		// recycled tag is cast to.
		int type = this.getItemViewType(position);
		if(convertView == null) {
			switch (type) {
			case 0:
				viewHolderOption = new ViewHolderOption();
				// Inflated without a parent, so the root's layout params are not applied; the lint
				// warning for that is suppressed above.
				convertView = inflater.inflate(R.layout.message_item_option, null);
				viewHolderOption.messageImage = (ImageView) convertView.findViewById(R.id.message_image);
				viewHolderOption.messageName = (TextView) convertView.findViewById(R.id.message_name);
				viewHolderOption.messageTime = (TextView) convertView.findViewById(R.id.message_time);
				viewHolderOption.messageText = (TextView) convertView.findViewById(R.id.message_text);
				viewHolderOption.messageType = (TextView) convertView.findViewById(R.id.message_type);
				viewHolderOption.messageAddr = (TextView) convertView.findViewById(R.id.message_addr);
				viewHolderOption.messageAgree = (TextView) convertView.findViewById(R.id.message_agree);
				viewHolderOption.messageRefuse = (TextView) convertView.findViewById(R.id.message_refuse);
				
				MessagePlayerData playerMessageData = (MessagePlayerData) getItem(position);
				// Both buttons carry the item so the shared listener can tell which message was
				// agreed to or refused.
				viewHolderOption.messageAgree.setTag(playerMessageData);
				viewHolderOption.messageRefuse.setTag(playerMessageData);
				viewHolderOption.messageAgree.setOnClickListener(onAgreeRefuseListener);
				viewHolderOption.messageRefuse.setOnClickListener(onAgreeRefuseListener);
				
				ImageLoader.getInstance().displayImage(playerMessageData.getAnswer().getImg(), viewHolderOption.messageImage);
				viewHolderOption.messageName.setText(playerMessageData.getAnswer().getName());
				if(playerMessageData.getType() == 1 && playerMessageData.getStatus() == 0) {//应战
					viewHolderOption.messageTime.setVisibility(View.VISIBLE);
					// destine_time is multiplied by 1000 before being formatted as yyyy-MM-dd
					// HH:mm.
					viewHolderOption.messageTime.setText(DateUtils.getStringByFormat(playerMessageData.getRule().getDestine_time() * 1000, "yyyy-MM-dd HH:mm"));
					// The challenge text names the ball type from the rule, the same value
					// messageType shows below.
					viewHolderOption.messageText.setText(String.format("前来应战您的 %s 比赛", playerMessageData.getRule().getBall_name()));
					viewHolderOption.messageType.setVisibility(View.VISIBLE);
					viewHolderOption.messageType.setText(String.format("球类型：%s", playerMessageData.getRule().getBall_name()));
					viewHolderOption.messageAddr.setVisibility(View.VISIBLE);
					viewHolderOption.messageAddr.setText(String.format("地点：%s", playerMessageData.getRule().getCourse()));
				}else {
					viewHolderOption.messageTime.setVisibility(View.GONE);
					viewHolderOption.messageText.setText(playerMessageData.getMessage());
					viewHolderOption.messageType.setVisibility(View.GONE);
					viewHolderOption.messageAddr.setVisibility(View.GONE);
				}
				// Stored so a recycled row skips the findViewById lookups.
				convertView.setTag(viewHolderOption);
				break;
			case 1:
				viewHolderText = new ViewHolderText();
				convertView = inflater.inflate(R.layout.message_item_text, null);
				viewHolderText.messageImage = (ImageView) convertView.findViewById(R.id.message_image);
				viewHolderText.messageText = (TextView) convertView.findViewById(R.id.message_text);
				
				MessagePlayerData messageData = (MessagePlayerData) getItem(position);
				ImageLoader.getInstance().displayImage(messageData.getAnswer().getImg(), viewHolderText.messageImage);
				viewHolderText.messageText.setText(messageData.getMessage());
				convertView.setTag(viewHolderText);
				break;
			}
		}else {
			switch (type) {
			case 0:
				// Recycled option row: all fields and visibilities are rewritten, since the view
				// may last have shown another message.
				viewHolderOption = (ViewHolderOption) convertView.getTag();
				
				MessagePlayerData playerMessageData = (MessagePlayerData) getItem(position);
				
				// Reset on reuse so the buttons never keep the message a recycled row showed
				// before.
				viewHolderOption.messageAgree.setTag(playerMessageData);
				viewHolderOption.messageRefuse.setTag(playerMessageData);
				viewHolderOption.messageAgree.setOnClickListener(onAgreeRefuseListener);
				viewHolderOption.messageRefuse.setOnClickListener(onAgreeRefuseListener);
				
				ImageLoader.getInstance().displayImage(playerMessageData.getAnswer().getImg(), viewHolderOption.messageImage);
				viewHolderOption.messageName.setText(playerMessageData.getAnswer().getName());
				if(playerMessageData.getType() == 1 && playerMessageData.getStatus() == 0) {//应战
					viewHolderOption.messageTime.setVisibility(View.VISIBLE);
					viewHolderOption.messageTime.setText(DateUtils.getStringByFormat(playerMessageData.getRule().getDestine_time() * 1000, "yyyy-MM-dd HH:mm"));
					viewHolderOption.messageText.setText(String.format("前来应战您的 %s 比赛", playerMessageData.getRule().getBall_name()));
					viewHolderOption.messageType.setVisibility(View.VISIBLE);
					viewHolderOption.messageType.setText(String.format("球类型：%s", playerMessageData.getRule().getBall_name()));
					viewHolderOption.messageAddr.setVisibility(View.VISIBLE);
					viewHolderOption.messageAddr.setText(String.format("地点：%s", playerMessageData.getRule().getCourse()));
				}else {
					viewHolderOption.messageTime.setVisibility(View.GONE);
					viewHolderOption.messageText.setText(playerMessageData.getMessage());
					viewHolderOption.messageType.setVisibility(View.GONE);
					viewHolderOption.messageAddr.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Recycled text row: only the avatar and text are rebound.
				viewHolderText = (ViewHolderText) convertView.getTag();
				MessagePlayerData messageData = (MessagePlayerData) getItem(position);
				ImageLoader.getInstance().displayImage(messageData.getAnswer().getImg(), viewHolderText.messageImage);
				viewHolderText.messageText.setText(messageData.getMessage());
				break;
			}
		}
		
		return convertView;
	}

}
