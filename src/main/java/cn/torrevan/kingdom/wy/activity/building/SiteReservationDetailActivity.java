/*
 * Shows the details of one bookable venue and runs an image carousel at its top. onCreate reads
 * the venue id from the intent, finds the views, requests the details with dataHandler as the
 * callback, and attaches the carousel listeners. On success, dataHandler parses the reply into a
 * SiteReservation, and bindData fills the text fields and builds the carousel. The carousel state
 * is shared by the page-change listener, the touch listener and autoPlayHandler: the first real
 * image sits at page 1, and pages 0 and size+1 are treated as wrap-around pages. Auto-advance runs
 * through delayed messages on autoPlayHandler.
 */
package cn.torrevan.kingdom.wy.activity.building;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.ImagePagerAdapter;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.MapNavigator;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.ImageFile;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.SiteReservation;
import cn.torrevan.kingdom.wy.widget.IndicatorView;
import cn.torrevan.kingdom.wy.widget.FixedDurationScroller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场地预约详情
 */

public class SiteReservationDetailActivity extends BaseActivity {
    /**
     * Taken from the launching intent's "id" extra and sent as the only parameter of the detail
     * request.
     */
    private String reservationId;
    private SiteReservation reservation;
    ViewPager viewPager;
    View bannerParent;
    private IndicatorView indicator;
    private ImagePagerAdapter bannerAdapter;
    private int pageLimit = 5;
    /**
     * True while a finger is down or moving on the pager; a tick of autoPlayHandler that arrives
     * while it is true does nothing and posts no follow-up.
     */
    private boolean userTouching = false; //轮播图的自动播放
    /**
     * Duration in milliseconds given to the replacement scroller in initBanner; it only takes
     * effect if the reflection there succeeds.
     */
    private final int scrollDuration = 1000;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private final int autoPlayInterval = 5 * 1000;
    private final int scrollMessageWhat = 1;
    /**
     * Static, so every instance of this activity shares one list; bindData replaces it, and the
     * page-change listener reads its size to find the wrap-around pages.
     */
    public static List<ImageFile> bannerImages = new ArrayList<>(); //轮播图地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitereservation_detail);
        reservationId = getIntent().getStringExtra("id");
        setTitle("场地信息");
        // Must run before the reply is bound, because bindData and initBanner use viewPager and
        // indicator.
        initViews();
        loadDetail();
        setupBannerListeners();
    }

    /* 加载场地信息*/
    public void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", reservationId);
        // The reply is delivered to dataHandler, which parses it and calls bindData.
        ApiRequests.sendCommonRequest(this, params,
                FunctionIds.funcIdCode1401104, dataHandler);
    }

    /**
     * what == 1 is success; any other value shows the reply's message in a toast and leaves the
     * page unbound.
     */
    Handler dataHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResponseResult result = (ResponseResult) msg.obj;
                Gson gson = new Gson();
                // Parses the reply's data JSON into the venue model that bindData reads from.
                reservation = gson.fromJson(result.getDataJson(),
                        new TypeToken<SiteReservation>() {
                        }.getType());
                bindData();
            } else {
                UiUtils.showToast(SiteReservationDetailActivity.this, ((ResponseResult) msg.obj).getMessage());
            }
        }

    };

    public void initViews() {
        bannerParent = findView(R.id.fl_banner_parent);
        // Gives the banner a 9:16 height-to-width ratio, for example a 1080 px wide screen gives
        // 1080 * 0.5625 = 607.5, truncated to 607 px.
        bannerParent.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth(this) * 0.5625);
        viewPager = findView(R.id.view_pager);
        indicator = findView(R.id.indicator);
    }

    public void bindData() {
        // The images must be in place before initBanner, which builds the pager pages and
        // indicator dots from this list.
        bannerImages = reservation.getFrList();
        initBanner();
        setTitle(reservation.getName());
        ((TextView) findView(R.id.name)).setText(reservation.getName());
        // A charge flag of 1 shows the free label; any other value shows the price turned into a
        // string by concatenating it with an empty string.
        if (reservation.getIsCharge() == 1) {
            ((TextView) findView(R.id.charge_type)).setText("免费");
        } else {
            ((TextView) findView(R.id.charge_type)).setText(reservation
                    .getPrice() + "");
        }
        TextView address = findView(R.id.address);
        address.setText(reservation.getAddress());
        // Takes the left drawable set in the layout and gives it 50x50 px bounds;
        // setCompoundDrawables uses those bounds as they are, so the icon is drawn at that size.
        Drawable drawable = address.getCompoundDrawables()[0];
        drawable.setBounds(0, 0, 50, 50); //第一0是距左边距离，第二0是距上边距离，50分别是长宽
        address.setCompoundDrawables(drawable, null, null, null);//只放左边

        ((TextView) findView(R.id.name)).setText(reservation.getName());
        ((TextView) findView(R.id.maxnum_tv)).setText(String
                .valueOf(reservation.getCapacityNum()));
        ((TextView) findView(R.id.opentime_tv)).setText(reservation
                .getOpenTime());

        ((TextView) findView(R.id.contacter_tv)).setText(reservation
                .getContacts());
        ((TextView) findView(R.id.phone_tv)).setText(reservation.getPhone());
        // When the notice text is empty, its view is removed from the layout instead of being
        // shown blank.
        if (StringUtil.isEmpty(reservation.getAttention())) {
            findView(R.id.attion_tv).setVisibility(View.GONE);
        } else
            ((TextView) findView(R.id.attion_tv)).setText(reservation
                    .getAttention());
        // Hides the whole introduction block, label included, not just the text view.
        if (StringUtil.isEmpty(reservation.getIntroduction())) {
            findView(R.id.introduction_ll).setVisibility(View.GONE);
        } else {
            ((TextView) findView(R.id.introduce)).setText(reservation
                    .getIntroduction());
        }
        // 拨打电话按钮
        findView(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone number when the button is tapped, so it uses the venue loaded
                // most recently.
                CommonUtils.showCallDialog(SiteReservationDetailActivity.this,
                        reservation.getPhone());
            }
        });
        // 导航到按钮

        findView(R.id.nav_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the venue address and a fixed city are passed; the first two arguments are
                // left empty.
                MapNavigator.navigate(SiteReservationDetailActivity.this, "", "",
                        reservation.getAddress(), "深圳市");
            }
        });

    }


    private void initBanner() {
        List<String> bannerData = new ArrayList<>();
        // When the list is null or empty, no URLs are collected, and the adapter is built with an
        // empty list.
        if (bannerImages != null && bannerImages.size() > 0) {
            for (int i = 0; i < bannerImages.size(); ++i) {
                bannerData.add(bannerImages.get(i).getFilesUrl());
            }
        }
        bannerAdapter = new ImagePagerAdapter(this, bannerData);
        viewPager.setAdapter(bannerAdapter);
        // Starts on page 1, the first real image, so there is a page before it to swipe back onto
        // and wrap around.
        viewPager.setCurrentItem(1, false); //轮播展示
        // One dot per image with a radius of 3 dp, converted to pixels; dot 0 matches page 1.
        indicator.setCountAndRadius(bannerImages.size(), DisplayUtils.dip2px(this, 3.0F));
        indicator.setIndex(0);
        indicator.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.banner_unchecked));
        try {
            // Uses reflection to swap ViewPager's private scroller for one with a fixed duration,
            // which slows down both swipes and automatic page changes.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(this);
            fixedDurationScroller.setDuration(scrollDuration);
            mScroller.set(viewPager, fixedDurationScroller);
        } catch (Exception ex) {
        }
    }


    public void setupBannerListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The page selected most recently; it is acted on only when scrolling settles.
            int currentPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Wraps around once the motion stops. With 3 images the pages are 0 to 4:
                    // settling on 0 jumps to 3 with dot 2, settling on 4 jumps to 1 with dot 0,
                    // and settling on 2 shows dot 1. The jumps are not animated, so the wrap
                    // cannot be seen.
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (currentPosition == 0) {
                            indicator.setIndex(bannerImages.size() - 1);
                            viewPager.setCurrentItem(bannerImages.size(), false);
                        } else if (currentPosition == bannerImages.size() + 1) {
                            indicator.setIndex(0);
                            viewPager.setCurrentItem(1, false);
                        } else {
                            indicator.setIndex(currentPosition - 1);
                        }
                        break;
                }
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_SCROLL: {
                        userTouching = true;
                        // Drops any pending auto-advance so the pager does not move while the user
                        // drags it.
                        autoPlayHandler.removeMessages(scrollMessageWhat);
                        return false;
                    }
                    case MotionEvent.ACTION_UP: {
                        userTouching = false;
                        // This is the only place outside autoPlayHandler that posts a tick, so
                        // auto-advance begins only after the first touch is released on the pager.
                        autoPlayHandler.sendEmptyMessageDelayed(scrollMessageWhat, autoPlayInterval);
                        return false;
                    }
                }
                // Every branch returns false, so the ViewPager still receives the events and
                // handles the swipe itself.
                return false;
            }
        });
    }

    Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollMessageWhat && !userTouching) {
                // The next page is the current page plus one, reset to 0 when it equals the
                // adapter count. For example, with a count of 5 and current page 4, the next page
                // is 5, which becomes 0.
                int count = bannerAdapter != null ? bannerAdapter.getCount() : 0;
                int currentItem = viewPager.getCurrentItem() + 1;
                currentItem = currentItem == count ? 0 : currentItem;
                viewPager.setCurrentItem(currentItem, true);
                // Re-posts itself so the carousel keeps advancing; the chain stops once a tick
                // finds userTouching set.
                autoPlayHandler.sendEmptyMessageDelayed(scrollMessageWhat, autoPlayInterval);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoPlayHandler.removeMessages(scrollMessageWhat); // 离开页面时停止轮播
    }

}
