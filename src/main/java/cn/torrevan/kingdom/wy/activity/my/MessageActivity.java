/*
 * Shows a message list backed by locally built MessageInfo objects, with pull-to-refresh and
 * marking on tap. initViews creates the list and adapter that loadMessages fills. loadMessages
 * appends six messages, five with flag 0 and one with flag 1, then notifies the adapter. Tapping a
 * row sets its flag to 1 and redraws, so a flag of 1 is the state a tapped message ends in.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.MessageListAdapter;
import cn.torrevan.kingdom.wy.model.MessageInfo;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnFooterRefreshListener;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	
	private PullToRefreshView refreshView;
	private MessageListAdapter messageAdapter;
	private DefaultListView listView;

	private List<MessageInfo> messages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		setTitle(getResources().getString(R.string.my_message_text));
		initViews();
		setRefreshListeners();
		loadMessages();
	}

	public void initViews() {
		refreshView = findView(R.id.ptrv_reviewlist);
		listView = findView(R.id.defaultListView);
		messages = new ArrayList<MessageInfo>();
		messageAdapter = new MessageListAdapter(this, messages);
		listView.setAdapter(messageAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redraws only when the flag actually changes; tapping a row whose flag is already
				// 1 does nothing.
				if(messages.get(position).getFlag() != 1) {
					messages.get(position).setFlag(1);
					messageAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 设置数据加载监听
	 */
	public void setRefreshListeners() {
		refreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// No clear before loading, so each footer pull appends another six rows; 6 rows
				// become 12.
				loadMessages();
				// loadMessages fills the list synchronously, so both indicators can be completed
				// right away.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});

		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Clearing first means a header pull always leaves exactly six rows.
				messages.clear();
				loadMessages();
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * 加载消息列表
	 */
	public void loadMessages() {
		// Appends rather than replaces, so callers that want a fresh list must clear messages
		// first.
		MessageInfo message1 = new MessageInfo();
		message1.setFlag(0);
		messages.add(message1);
		
		MessageInfo message2 = new MessageInfo();
		message2.setFlag(0);
		messages.add(message2);
		
		MessageInfo message3 = new MessageInfo();
		message3.setFlag(0);
		messages.add(message3);
		
		MessageInfo message4 = new MessageInfo();
		message4.setFlag(0);
		messages.add(message4);
		
		MessageInfo message5 = new MessageInfo();
		message5.setFlag(0);
		messages.add(message5);
		
		MessageInfo message6 = new MessageInfo();
		message6.setFlag(1);
		messages.add(message6);
		
		messageAdapter.notifyDataSetChanged();
	}
	
}
