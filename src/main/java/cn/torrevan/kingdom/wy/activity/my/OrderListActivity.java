/*
 * Shows an order list filtered by a status tab, with pull-to-refresh, using locally built
 * OrderInfo entries. status holds the selected tab, and loadOrders appends the entries whose group
 * matches it and then notifies the adapter, so callers that want a fresh list clear orders first.
 * Each tab click clears the list, sets status and reloads. A header pull clears and reloads the
 * current status, while a footer pull appends another batch.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.OrderListAdapter;
import cn.torrevan.kingdom.wy.model.OrderInfo;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnFooterRefreshListener;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements OnClickListener {

	private PullToRefreshView refreshView;
	private List<OrderInfo> orders;
	private DefaultListView listView;
	private OrderListAdapter orderAdapter;
	private RadioButton allButton, payButton, sureButton, evaluationButton;
	/**
	 * onClick only sets values 1 to 4; any other value would make loadOrders add nothing.
	 */
	private int status = 1;// 1:全部; 2:代支付;3:代确认;4:代评价;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_list);
		setTitle("我的订单");
		initViews();
		// loadOrders runs before setListeners; it needs only the list and adapter created by
		// initViews.
		loadOrders();
		setListeners();
	}

	public void initViews() {
		allButton = findView(R.id.fragment_order_all);
		payButton = findView(R.id.fragment_order_pay);
		sureButton = findView(R.id.fragment_order_sure);
		evaluationButton = findView(R.id.fragment_order_evaluation);
		refreshView = findView(R.id.ptrv_reviewlist);
		listView = findView(R.id.defaultListView);
		listView.setFocusable(false);
		orders = new ArrayList<OrderInfo>();
		orderAdapter = new OrderListAdapter(this, orders);
		listView.setAdapter(orderAdapter);
	}

	/**
	 * 加载列表
	 */
	public void loadOrders() {
		// Each of the three groups adds two orders; status 1 matches all three groups and yields
		// six rows, while 2, 3 or 4 yields two.
		if (status == 1 || status == 2) {
			OrderInfo order = new OrderInfo();
			order.setName("小龙虾");
			order.setOrderNumber("243543423");
			order.setOrderstate("待支付");
			order.setOrderTime("2017-08-12 12:23");
			orders.add(order);

			OrderInfo order2 = new OrderInfo();
			order2.setName("大龙虾");
			order2.setOrderNumber("420036000000028");
			order2.setOrderstate("待支付");
			order2.setOrderTime("2017-08-12 12:23");
			orders.add(order2);
		}
		if (status == 1 || status == 3) {
			OrderInfo order = new OrderInfo();
			order.setName("麻辣烫");
			order.setOrderNumber("400256602100");
			order.setOrderstate("待确认");
			order.setOrderTime("2017-08-12 12:23");
			orders.add(order);

			OrderInfo order2 = new OrderInfo();
			order2.setName("叉烧包");
			order2.setOrderNumber("4200360212100");
			order2.setOrderstate("待确认");
			order2.setOrderTime("2017-08-12 12:23");
			orders.add(order2);
		}
		if (status == 1 || status == 4) {
			OrderInfo order = new OrderInfo();
			order.setName("小龙虾");
			order.setOrderNumber("502220000800003");
			order.setOrderstate("待评价");
			order.setOrderTime("2017-08-12 12:23");
			orders.add(order);

			OrderInfo order2 = new OrderInfo();
			order2.setName("大龙虾");
			order2.setOrderNumber("42003600512120212");
			order2.setOrderstate("待评价");
			order2.setOrderTime("2017-08-12 12:23");
			orders.add(order2);
		}
		// A single notify after all additions redraws the list once.
		orderAdapter.notifyDataSetChanged();
	}

	public void setListeners() {
		allButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		evaluationButton.setOnClickListener(this);

		refreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Appends without clearing; on the all tab, six rows become twelve.
				loadOrders();
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});

		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Clearing first means a header pull leaves only the current tab's rows, for
				// example six on the all tab.
				orders.clear();
				loadOrders();
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_order_all:
			// Each case clears before changing status so rows from the previous tab don't remain;
			// switching from all (6 rows) to status 3 leaves 2.
			orders.clear();
			status = 1;
			loadOrders();
			break;
		case R.id.fragment_order_pay:
			orders.clear();
			status = 2;
			loadOrders();
			break;
		case R.id.fragment_order_sure:
			orders.clear();
			status = 3;
			loadOrders();
			break;
		case R.id.fragment_order_evaluation:
			orders.clear();
			status = 4;
			loadOrders();
			break;
		// Any other clicked view leaves both status and the list untouched.
		default:
			break;
		}

	}

}
