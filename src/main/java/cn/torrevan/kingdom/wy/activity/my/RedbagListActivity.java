/*
 * Shows a coupon list built from local Coupons objects, with pull-to-refresh and a per-coupon rule
 * toggle. loadCoupons appends three identical coupons and notifies the adapter; a header pull
 * clears the list first, while a footer pull appends. The adapter reports rule taps by position,
 * and the activity flips that coupon's isShow flag and redraws. The expanded state therefore lives
 * in each Coupons object, and the fresh objects created by a header refresh don't carry it over.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.os.Bundle;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.CouponsAdapter;
import cn.torrevan.kingdom.wy.model.Coupons;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnFooterRefreshListener;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RedbagListActivity extends BaseActivity {
	private PullToRefreshView refreshView;
	private CouponsAdapter couponAdapter;
	private DefaultListView listView;
	private List<Coupons> coupons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag_list);
		setTitle(getResources().getString(R.string.my_redpacket_text));
		initViews();
		setRefreshListeners();
		loadCoupons();
	}

	public void initViews() {
		refreshView = findView(R.id.ptrv_reviewlist);
		listView = findView(R.id.defaultListView);
		coupons = new ArrayList<Coupons>();
		couponAdapter = new CouponsAdapter(this, coupons);
		listView.setAdapter(couponAdapter);
		// The position comes from the adapter and indexes the same coupons list the adapter was
		// constructed with.
		couponAdapter.setRuleClickListener(new CouponsAdapter.OnRuleClickListener() {
			@Override
			public void onRuleClick(int position) {
				// Flips the flag, so a shown rule becomes hidden and a hidden one becomes shown;
				// the notify makes the adapter redraw in the new state.
				coupons.get(position).setIsShow(!coupons.get(position).getIsShow());
				couponAdapter.notifyDataSetChanged();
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
				// Appends three more coupons without clearing; 3 rows become 6.
				loadCoupons();
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});

		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				coupons.clear();
				loadCoupons();
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * 加载优惠券
	 */
	public void loadCoupons() {
		Coupons coupon = new Coupons();
		coupon.setName("100元出境短线首单券");
		coupon.setComment("每满50减10快(最多10元)");
		// The amount is an int set on its own; the name and comment strings are separate values
		// and are not derived from it.
		coupon.setAmount(10);
		coupon.setStart_validdate("2017-09-12");
		coupon.setEnd_validdate("2017-10-12");
		coupons.add(coupon);
		
		Coupons coupon2 = new Coupons();
		coupon2.setName("100元出境短线首单券");
		coupon2.setComment("每满50减10快(最多10元)");
		coupon2.setAmount(10);
		coupon2.setStart_validdate("2017-09-12");
		coupon2.setEnd_validdate("2017-10-12");
		coupons.add(coupon2);
		
		Coupons coupon3 = new Coupons();
		coupon3.setName("100元出境短线首单券");
		coupon3.setComment("每满50减10快(最多10元)");
		coupon3.setAmount(10);
		coupon3.setStart_validdate("2017-09-12");
		coupon3.setEnd_validdate("2017-10-12");
		coupons.add(coupon3);
		 
		couponAdapter.notifyDataSetChanged();
	}
}
