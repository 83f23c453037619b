/*
 * Shows a pull-to-refresh list of apartments, filled with three hard-coded sample apartments, with
 * three filter tabs above it. onCreate sets the layout and then builds the views, the tabs and the
 * refresh listeners. The adapter and both refresh handlers share the same list. addApartments
 * calls notifyDataSetChanged after each change it makes. Pulling down clears the list and reloads
 * the samples, while pulling up appends another copy of them.
 */
package cn.torrevan.kingdom.wy.activity.service.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.ApartmentAdapter;
import cn.torrevan.kingdom.wy.model.Apartment;
import cn.torrevan.kingdom.wy.widget.ExpandTabView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;
import cn.torrevan.kingdom.wy.widget.ViewSingle;

import java.util.ArrayList;
import java.util.List;

public class ApartmentListActivity extends BaseActivity {
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    /**
     * Passed to the adapter in initViews; the refresh handlers change this instance in place
     * rather than assigning a new list.
     */
    private List<Apartment> apartments;
    private ApartmentAdapter adapter;

    private ExpandTabView expandTabView;
    private ViewSingle locationView;
    private ViewSingle priceView;
    private ViewSingle filterView;


    /**
     * Parallel lists: the title at index i labels the view at index i when both are passed to
     * ExpandTabView.setValue.
     */
    private ArrayList<View> tabViews = new ArrayList<View>();
    private ArrayList<String> tabTitles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findView lookups resolve against it.
        this.setContentView(R.layout.activity_apartment_list);
        setTitleRes(R.string.apartment_text);
        // initViews must run before initTabs and setRefreshListeners, which use expandTabView and
        // pullToRefreshView assigned there.
        initViews();
        initTabs();
        setRefreshListeners();
    }

    public void initViews() {
        pullToRefreshView = findView(R.id.ptrv_reviewlist);
        expandTabView = findView(R.id.list_choose);
        listView = findView(R.id.apartment_lv);
        listView.setFocusable(false);
        apartments = new ArrayList<>();
        // The adapter must exist before addApartments is called, since that method notifies it.
        adapter = new ApartmentAdapter(this, apartments);
        listView.setAdapter(adapter);
        addApartments();
    }

    /**
     * Appends three sample apartments (types 1, 2, 2) and notifies the adapter; it never removes
     * entries, so each call grows the list by three, e.g. 3 after the first call and 6 after the
     * next.
     */
    public void addApartments() {
        Apartment apartment = new Apartment();
        apartment.setTitle("华侨城地铁站青年公寓");
        apartment.setType(1);
        apartment.setImage("http://pic4.58cdn.com.cn/p1/big/n_v2952026b866504afeb7445c037fad4fac.jpg?w=640&h=480&crop=1");
        apartment.setComment("低价出租，先到先得");
        apartments.add(apartment);
        Apartment apartment1 = new Apartment();
        apartment1.setTitle("世界之窗地铁站青年公寓");
        apartment1.setType(2);
        apartment1.setImage("http://pic4.58cdn.com.cn/p1/big/n_v2952026b866504afeb7445c037fad4fac.jpg?w=640&h=480&crop=1");
        apartment1.setComment("距离世界之窗地铁站500m，距离欢乐谷700m");
        apartments.add(apartment1);

        Apartment apartment2 = new Apartment();
        apartment2.setTitle("世界之窗地铁站单身公寓");
        apartment2.setType(2);
        apartment2.setImage("http://pic4.58cdn.com.cn/p1/big/n_v2952026b866504afeb7445c037fad4fac.jpg?w=640&h=480&crop=1");
        apartment2.setComment("距离世界之窗地铁站500m，距离欢乐谷700m");
        apartments.add(apartment2);
        adapter.notifyDataSetChanged();

    }

    //下拉刷新，加上拉加载
    public void setRefreshListeners() {
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Loading more appends another copy of the samples, so the list grows from 3 to 6,
                // then 9, and so on.
                addApartments();
                // Both indicators are reset so neither keeps spinning, whichever gesture fired.
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Clearing first makes a pull-down reset the list to exactly the three samples
                // instead of appending to it.
                apartments.clear();
                addApartments();
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    //初始化筛选条件
    private void initTabs() {
        // The three ViewSingle fields must exist before they are added below, so the init methods
        // run first.
        initLocationFilter();
        initPriceFilter();
        initFilter();
        // Clearing keeps the tabs from being duplicated if initTabs runs more than once.
        tabViews.clear();
        tabTitles.clear();
        tabViews.add(locationView);
        tabTitles.add("位置");
        tabViews.add(priceView);
        tabTitles.add("租金");
        tabViews.add(filterView);
        tabTitles.add("筛选");
        expandTabView.setValue(tabTitles, tabViews);
    }


    public void initLocationFilter() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        list.add("福田区");
        list.add("南山区");
        list.add("龙岗区");
        // The same option list is passed for both constructor arguments; each filter list starts
        // with the same first entry.
        this.locationView = new ViewSingle(this, list, list);
    }

    public void initPriceFilter() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        list.add("700~800");
        list.add("800~1200");
        list.add("1200~1500");
        list.add("1500~1800");
        this.priceView = new ViewSingle(this, list, list);
    }

    public void initFilter() {
        List<String> list = new ArrayList<>();
        list.add("不限");
        list.add("选择1");
        list.add("选择2");
        list.add("选择3");
        list.add("选择4");
        this.filterView = new ViewSingle(this, list, list);
    }


}
