/*
 * Shows a pull-to-refresh list of coupons backed by a local list, which loadCoupons fills with
 * three fixed sample entries without any request. bindViews creates that list and the adapter and
 * does the first load. It must run before setListeners, which registers the rule toggle and both
 * pull listeners on those objects.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.os.Bundle;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.CouponsAdapter;
import cn.torrevan.kingdom.wy.model.Coupons;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class CardCouponsListActivity extends BaseActivity {

    private PullToRefreshView pullView;
    private DefaultListView listView;

    /**
     * Shared with couponAdapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<Coupons> coupons;

    private CouponsAdapter couponAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardcoupons_list);
        setTitle(this.getResources().getString(R.string.my_card_coupons_text));

        bindViews();
        setListeners();
    }


    public void bindViews() {
        pullView = findView(R.id.ptrv_reviewlist);
        coupons = new ArrayList<Coupons>();
        listView = findView(R.id.defaultListView);
        couponAdapter = new CouponsAdapter(CardCouponsListActivity.this, coupons);
        listView.setAdapter(couponAdapter);
        loadCoupons();
    }

    public void setListeners() {

        couponAdapter.setRuleClickListener(new CouponsAdapter.OnRuleClickListener() {
            @Override
            public void onRuleClick(int position) {
                // Flips the clicked coupon's isShow flag and redraws, so repeated taps on the same
                // row alternate the flag.
                boolean shown = coupons.get(position).getIsShow();
                coupons.get(position).setIsShow(!shown);
                couponAdapter.notifyDataSetChanged();
            }
        });

        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Appends another three entries on each footer pull, so the list grows 3, 6, 9 and
                // so on.
                loadCoupons();
                pullView.onHeaderRefreshComplete();
                pullView.onFooterRefreshComplete();
            }
        });

        pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Clearing first means a header pull leaves exactly three entries.
                coupons.clear();
                loadCoupons();
                pullView.onHeaderRefreshComplete();
                pullView.onFooterRefreshComplete();
            }
        });
    }

    /**
     * Creates three new Coupons objects with identical values, appends them, and notifies the
     * adapter once at the end.
     */
    public void loadCoupons(){

        Coupons coup = new Coupons();
        coup.setName("100元出境短线首单券");
        coup.setComment("每满50减10快(最多10元)");
        coup.setAmount(10.0);
        coup.setStart_validdate("2017-09-12");
        coup.setEnd_validdate("2017-10-12");
        coupons.add(coup);

        Coupons coup2 = new Coupons();
        coup2.setName("100元出境短线首单券");
        coup2.setComment("每满50减10快(最多10元)");
        coup2.setAmount(10.0);
        coup2.setStart_validdate("2017-09-12");
        coup2.setEnd_validdate("2017-10-12");
        coupons.add(coup2);

        Coupons coup3 = new Coupons();
        coup3.setName("100元出境短线首单券");
        coup3.setComment("每满50减10快(最多10元)");
        coup3.setAmount(10.0);
        coup3.setStart_validdate("2017-09-12");
        coup3.setEnd_validdate("2017-10-12");
        coupons.add(coup3);

        couponAdapter.notifyDataSetChanged();

    }
}
