/*
 * Shows the logged-in user's collected items on two pages, collected buildings at index 0 and
 * collected rooms at index 1. Each page is a pull-to-refresh list loaded eight rows at a time from
 * one paged request that differs only by collectType. onCreate must build the pages before
 * setRefreshListeners, because the pull views are found inside the pages that initPages inflates.
 * Two Handlers turn each reply's JSON into Leaseinfo or LeaseRoom rows and notify the matching
 * adapter. Tab taps switch the pager; onPageSelected then updates the tabs' selected flags and
 * animates the underline.
 */
package cn.torrevan.kingdom.wy.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.CollectBuildingAdapter;
import cn.torrevan.kingdom.wy.adapter.LeaseRoomAdapter;
import cn.torrevan.kingdom.wy.adapter.ViewListPagerAdapter;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseDetailActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseRoomDetailActivity;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.model.LeaseRoom;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectListActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    RadioGroup radioGroup;
    RadioButton buildBtn;
    RadioButton officeBtn;
    ViewPager viewPager;
    ImageView lineImage;

    List<View> pageViews;
    ViewListPagerAdapter pageAdapter;

    DefaultListView leaseListView;
    PullToRefreshView leasePullView;
    CollectBuildingAdapter leaseAdapter;

    DefaultListView roomListView;
    PullToRefreshView roomPullView;
    LeaseRoomAdapter roomAdapter;

    /**
     * Underline position in pixels; updateIndicator animates from it and then overwrites it with
     * the selected tab's offset.
     */
    private float lineOffset;
    private int currentPage;

    MyApplication app = MyApplication.getInstance();
    /**
     * Taken once at construction; loadData sends its userCode to identify whose collection to
     * list.
     */
    User user = app.getLoginUser();

    /**
     * Lists owned here and handed to the adapters; the page counters start at 1 so the initial
     * replies replace rather than append.
     */
    List<Leaseinfo> leaseList = new ArrayList<Leaseinfo>();
    int leasePage = 1;
    List<LeaseRoom> roomList = new ArrayList<LeaseRoom>();
    int roomPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect_list);
        setTitleRes(R.string.collect_text);
        findView(R.id.head_line).setVisibility(View.GONE);
        bindViews();
        setPageListeners();
        initPages();
        // The pull views are null until initPages has inflated both pages, so this call has to
        // stay after it.
        setRefreshListeners();
        // initPages' updateIndicator ran with lineOffset at 0, animating from delta 0 to the
        // building tab; this stores that same tab offset.
        lineOffset = buildTabOffset();
    }

    public void bindViews() {
        viewPager = findView(R.id.collect_view_pager);
        radioGroup = findView(R.id.radioGroup);
        buildBtn = findView(R.id.buildBtn);
        officeBtn = findView(R.id.officeBtn);
        lineImage = findView(R.id.line_iv);
    }

    public void setPageListeners() {
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Footer pulls increment the page and append; header pulls reset the page to 1 so the handler
     * empties the list first. The pull animations are ended immediately after each request is
     * sent.
     */
    public void setRefreshListeners() {
        leasePullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                leasePage++;
                loadData(1, leasePage);
                leasePullView.onHeaderRefreshComplete();
                leasePullView.onFooterRefreshComplete();
            }
        });
        leasePullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                leasePage = 1;
                loadData(1, leasePage);
                leasePullView.onHeaderRefreshComplete();
                leasePullView.onFooterRefreshComplete();
            }
        });

        roomPullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                roomPage++;
                loadData(2, roomPage);
                roomPullView.onHeaderRefreshComplete();
                roomPullView.onFooterRefreshComplete();
            }
        });
        roomPullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                roomPage = 1;
                loadData(2, roomPage);
                roomPullView.onHeaderRefreshComplete();
                roomPullView.onFooterRefreshComplete();
            }
        });
    }

    /**
     * Builds two pages from one list layout, each with its own empty view, pull view, adapter and
     * first-page request. It then shows page 0 and flags the building tab as selected, so
     * updateIndicator places the underline under it.
     */
    public void initPages() {
        pageViews = new ArrayList<>();

        View v1 = getLayoutInflater().inflate(R.layout.item_listview, null);
        View leaseEmptyView = v1.findViewById(R.id.empty_view);
        leaseListView = (DefaultListView) v1.findViewById(R.id.defaultListView);
        leaseListView.setEmptyView(leaseEmptyView);
        leasePullView = (PullToRefreshView) v1.findViewById(R.id.ptrv_reviewlist);
        leaseAdapter = new CollectBuildingAdapter(this, leaseList);
        leaseListView.setAdapter(leaseAdapter);
        loadData(1, 1);
        pageViews.add(v1);
        leaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter having tagged each row with a CollectBuildingHolder; its
                // buildingId becomes the string extra id.
                CollectBuildingAdapter.CollectBuildingHolder holder= (CollectBuildingAdapter.CollectBuildingHolder) view.getTag();
                Intent i = new Intent(CollectListActivity.this, LeaseDetailActivity.class);
                i.putExtra("id", String.valueOf(holder.buildingId));
                startActivity(i);
            }
        });

        View v2 = getLayoutInflater().inflate(R.layout.item_listview, null);
        View roomEmptyView = v2.findViewById(R.id.empty_view);
        roomListView = (DefaultListView) v2.findViewById(R.id.defaultListView);
        roomListView.setEmptyView(roomEmptyView);
        roomPullView = (PullToRefreshView) v2.findViewById(R.id.ptrv_reviewlist);
        roomAdapter = new LeaseRoomAdapter(this, roomList);
        roomListView.setAdapter(roomAdapter);
        loadData(2, 1);
        pageViews.add(v2);
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LeaseRoomAdapter.LeaseRoomHolder holder = (LeaseRoomAdapter.LeaseRoomHolder) view.getTag();
                Intent i = new Intent(CollectListActivity.this, LeaseRoomDetailActivity.class);
                i.putExtra("roomid", String.valueOf(holder.roomId));
                // LeaseRoomDetailActivity also receives isCollect set to "1" here, an extra the
                // appointment list does not send.
                i.putExtra("isCollect", "1");
                startActivity(i);
            }
        });

        pageAdapter = new ViewListPagerAdapter(this, pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        currentPage = 0;
        buildBtn.setSelected(true);
        updateIndicator();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Only changes the page. Selection flags and the underline follow from onPageSelected.
        if (checkedId == R.id.buildBtn) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.officeBtn) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Runs a 200 ms slide from lineOffset to the selected tab's offset, kept in place by
     * fill-after, then saves the new position. With no tab selected, there is no animation and the
     * offset resets to 0.
     */
    public void updateIndicator() {
        AnimationSet anim = new AnimationSet(true);
        if (buildBtn.isSelected()) {
            TranslateAnimation tran = new TranslateAnimation(lineOffset, buildTabOffset(), 0, 0);
            anim.addAnimation(tran);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            anim.setDuration(200);
            lineImage.startAnimation(anim);
        } else if (officeBtn.isSelected()) {
            TranslateAnimation tran = new TranslateAnimation(lineOffset, officeTabOffset(), 0, 0);
            anim.addAnimation(tran);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            anim.setDuration(200);
            lineImage.startAnimation(anim);
        }
        lineOffset = currentTabOffset();
    }

    private float currentTabOffset() {
        if (buildBtn.isSelected()) {
            return buildTabOffset();
        } else if (officeBtn.isSelected()) {
            return officeTabOffset();
        }
        return 0;
    }

    /**
     * Centres the line under the first label at one quarter of the screen width; with a 1080 px
     * screen and an 80 px label this is 270 - 40 = 230.
     */
    private float buildTabOffset() {
        return (DisplayUtils.getScreenWidth(this) / 4.0f -
                buildBtn.getPaint().measureText("楼盘") / 2.0f);
    }

    /**
     * Centre at three quarters instead; the same numbers give 810 - 40 = 770.
     */
    private float officeTabOffset() {
        return (DisplayUtils.getScreenWidth(this) / 4.0f * 3 -
                officeBtn.getPaint().measureText("户型") / 2.0f);
    }

    /**
     * Requests 8 rows of the given page. collectType 1 routes the reply to leaseHandler; any other
     * value goes to roomHandler under the same function id.
     */
    public void loadData(int type, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", String.valueOf(user.getUserCode()));
        params.put("collectType", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(8));

        if (type == 1) {
            ApiRequests.sendPagedRequest(this, params, FunctionIds.funcIdCode1101403, leaseHandler);
        } else {
            ApiRequests.sendPagedRequest(this, params, FunctionIds.funcIdCode1101403, roomHandler);
        }
    }

    //滑动页面的时候自动执行此处的代码
    @Override
    public void onPageSelected(int pageNum) {
        // Keeps the two selected flags mutually exclusive, and checks the page's tab so that a
        // tap on the other one changes the check. Only pages 0 and 1 exist.
        currentPage = pageNum;
        if (currentPage == 0) {
            buildBtn.setSelected(true);
            officeBtn.setSelected(false);
            buildBtn.setChecked(true);
        } else if (currentPage == 1) {
            buildBtn.setSelected(false);
            officeBtn.setSelected(true);
            officeBtn.setChecked(true);
        }
        updateIndicator();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Uses the looper of the thread that constructs the activity. It ignores messages whose what
     * is not 1, parses the data JSON as Leaseinfo rows, and appends them.
     */
    Handler leaseHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            // Checks leasePage at reply time: 1 after the first load or a header pull replaces the
            // rows; a higher value from footer pulls keeps adding.
            if (leasePage == 1) {
                leaseList.clear();
            }
            ResponseResult response = (ResponseResult) msg.obj;
            List<Leaseinfo> temp = new Gson().fromJson(response.getDataJson(),
                    new TypeToken<List<Leaseinfo>>() {}.getType());
            leaseList.addAll(temp);
            leaseAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Same handling for roomList, with roomPage deciding whether to clear.
     */
    Handler roomHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            if (roomPage == 1) {
                roomList.clear();
            }
            ResponseResult response = (ResponseResult) msg.obj;
            List<LeaseRoom> temp = new Gson().fromJson(response.getDataJson(),
                    new TypeToken<List<LeaseRoom>>() {}.getType());
            roomList.addAll(temp);
            roomAdapter.notifyDataSetChanged();
        }
    };
}
