/*
 * Inflates item_message_list rows and sets only the message_state label. A flag of exactly 1 shows
 * 已读 in gray, and any other value shows 未读 in unread_red.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.MessageInfo;

import java.util.List;

/**
 * 消息列表：未读（flag 不为1）的消息带未读标记
 */
public class MessageListAdapter extends BaseAdapter {

	private Context context;
	private List<MessageInfo> messages;

	public MessageListAdapter(Context context, List<MessageInfo> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused without a holder, so findViewById runs on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
		}
		TextView state = (TextView) convertView.findViewById(R.id.message_state);
		boolean read = messages.get(position).getFlag() == 1;
		state.setText(read ? "已读" : "未读");
		// The color is set in both states because a reused row may still carry the other state's
		// color.
		state.setTextColor(context.getResources().getColor(read ? R.color.gray : R.color.unread_red));
		return convertView;
	}
}
