/*
 * Shows the logged-in user's collected items as a paged list with pull-to-refresh. onCreate reads
 * the login user, builds both backing lists and adapters, wires the refresh listeners and requests
 * the first page. loadCollects sends the user code, collectType, page and rows through
 * ApiRequests, and responseHandler parses the reply's JSON into Leaseinfo or LeaseRoom objects
 * depending on collectType. The page field is shared by the refresh listeners, loadCollects and
 * the handler: a reply that arrives while page is 1 clears the lists before appending, and any
 * later page is appended. initViews must run before loadCollects, because the handler and the
 * click listener use the lists and adapters it creates.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.CollectBuildingAdapter;
import cn.torrevan.kingdom.wy.adapter.LeaseRoomAdapter;
import cn.torrevan.kingdom.wy.activity.building.BuildDetailActivity;
import cn.torrevan.kingdom.wy.activity.building.OfficeRoomActiviy;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.LeaseRoom;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnFooterRefreshListener;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnHeaderRefreshListener;
import cn.torrevan.kingdom.wy.widget.StickyScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectListActivityCopy extends BaseActivity implements View.OnClickListener {
	DefaultListView listView;
	View emptyView;

	CollectBuildingAdapter leaseInfoAdapter;
	List<Leaseinfo> leaseInfos;
	
	List<LeaseRoom> leaseRooms;
	LeaseRoomAdapter leaseRoomAdapter;
	
	MyApplication app = MyApplication.getInstance();
	User user ;
	/**
	 * Selects both the collectType request parameter and which list, adapter and detail screen are
	 * used: 1 means buildings (Leaseinfo), any other value means rooms (LeaseRoom); it starts at
	 * 1.
	 */
	int collectType = 1;
	
	private StickyScrollView scrollView;
	
	private PullToRefreshView refreshView;
    /**
     * 1-based page number sent as the page parameter; the footer listener increments it and the
     * header listener resets it to 1.
     */
    private int page = 1;
    
	/**
	 * Rows requested per page, sent as the rows parameter.
	 */
	private int pageSize = 10;

	/**
	 * Receives the reply posted for the request sent by ApiRequests.sendPagedRequest; only what ==
	 * 1 is handled, and any other code leaves the lists untouched.
	 */
	Handler responseHandler = new Handler() {
		@SuppressWarnings({"unchecked" })
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// page is read when the reply arrives, not when the request was sent: after a
				// header refresh sets page to 1 the reply clears both lists, while a page 3 reply
				// is appended to the 20 rows already shown.
				if(page == 1) {
					leaseInfos.clear();
					leaseRooms.clear();
				}
				
				ResponseResult responseResult = (ResponseResult) msg.obj;
				
				if(collectType == 1) {
					// An anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds a List<Leaseinfo> rather than a list of plain maps.
					TypeToken<List<Leaseinfo>> typeToken = new TypeToken<List<Leaseinfo>>() {};
					List<Leaseinfo>  pageInfos = new Gson().fromJson(responseResult.getDataJson(), typeToken.getType());
					leaseInfos.addAll(pageInfos);
					leaseInfoAdapter.notifyDataSetChanged();
				}else {
					TypeToken<List<LeaseRoom>> typeToken = new TypeToken<List<LeaseRoom>>() {};
					List<LeaseRoom>  pageRooms = new Gson().fromJson(responseResult.getDataJson(), typeToken.getType());
					leaseRooms.addAll(pageRooms);
					leaseRoomAdapter.notifyDataSetChanged();
				}
				
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect_list);
		setTitle("我的收藏");
		user = app.getLoginUser();
		initViews();
		initData();
		setRefreshListeners();
		loadCollects();
	}

	public void initViews() {
		scrollView = findView(R.id.service_frag_scrollview);
		refreshView = findView(R.id.ptrv_reviewlist);
		listView = findView(R.id.defaultListView);
		
		leaseInfos = new ArrayList<Leaseinfo>();
		leaseInfoAdapter = new CollectBuildingAdapter(this, leaseInfos);
	
		leaseRooms = new ArrayList<LeaseRoom>();			//收藏的房源
		leaseRoomAdapter = new LeaseRoomAdapter(this, leaseRooms);
		
		// Only the building adapter is attached here, matching the starting collectType of 1.
		listView.setAdapter(leaseInfoAdapter);
		
		emptyView = findView(R.id.empty_view);
		// The list shows emptyView while its adapter has no rows, for example before the first
		// reply arrives.
		listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent();
				// position indexes whichever adapter matches collectType: buildings open
				// BuildDetailActivity with the building id, and rooms pass the whole LeaseRoom as
				// the roominfo extra, so LeaseRoom must be Serializable or Parcelable for this
				// putExtra to compile.
				if(collectType == 1) {
					mIntent.setClass(CollectListActivityCopy.this, BuildDetailActivity.class);
					mIntent.putExtra("id", leaseInfoAdapter.getBuildingAt(position).getId());
					startActivity(mIntent);
				}else {
					mIntent.setClass(CollectListActivityCopy.this, OfficeRoomActiviy.class);
					mIntent.putExtra("roominfo", leaseRoomAdapter.getRoomAt(position));
					startActivity(mIntent);
				}
				
			}
		});
	}

	public void initData() {
		
	}
	
	/**
	 * 加载我的收藏
	 */
	public void loadCollects() {
		Map<String, String> params = new HashMap<String, String>();
		// All values are sent as strings; after one footer pull, for example, the request carries
		// page=2 and rows=10.
		params.put("userCode",String.valueOf(user.getUserCode()));
		params.put("collectType", String.valueOf(collectType));
		params.put("page",String.valueOf(page));
		params.put("rows",String.valueOf(pageSize));
		// The request is asynchronous; results come back through responseHandler, not as a return
		// value.
		ApiRequests.sendPagedRequest(this, params, FunctionIds.funcIdCode1101403, responseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			break;
		default:
			break;

		}
	}


	/**
	 * 下拉刷新或加载更多监听
	 */
	public void setRefreshListeners() {
		refreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Advances before loading so the reply is appended; from page 1, one pull requests
				// page 2 and the handler keeps the first ten rows.
				page++;
				loadCollects();
				// Both indicators are reset right after the request is sent, without waiting for
				// the reply.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});

		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Restarts at page 1, so the reply replaces the list.
				page = 1;
				loadCollects();
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});
	}
	

}
