/*
 * Shows one office room passed in through the intent. The room's own fields fill the text views at
 * once, while the banner images and the parent lease record may arrive later from two server
 * requests handled on Handlers. The room object is shared by every step: its collect flag decides
 * which collect request a tap sends, and collectHandler flips that flag after a success. Banner
 * images come from the room itself when it carries a list, otherwise from a request. The pager,
 * the "n/total" page title and the indicator are all set up from that one list. The lease record,
 * once it arrives, is used only for map navigation.
 */
package cn.torrevan.kingdom.wy.activity.building;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DictUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.MapNavigator;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.model.ImageFile;
import cn.torrevan.kingdom.wy.model.LeaseRoom;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.widget.IndicatorView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写字楼房间详情页面
 */
public class OfficeRoomActiviy extends BaseActivity implements View.OnClickListener {

    MyApplication app = MyApplication.getInstance();

    /**
     * Set once in onCreate from the "roominfo" extra. Every later method reads it without a null
     * check, so the activity needs that extra to start.
     */
    private LeaseRoom room;
    /**
     * Stays null until leaseInfoHandler receives a successful reply; the navigation button checks
     * for that.
     */
    private Leaseinfo leaseInfo;

    private FrameLayout bannerParent;
    private ViewPager bannerPager;
    /**
     * The list the banner shows. loadImages replaces it with an empty list while a request is in
     * flight, so the size() calls in showImages and onPageSelected see a list rather than null
     * once loadImages has run.
     */
    List<ImageFile> imageFiles;

    /**
     * 轮播图片适配器
     */
    private ImagePagerAdapter bannerAdapter;

    /**
     * 图片轮播指示器
     */
    private IndicatorView indicator;

    private TextView propertyFeeView;
    private TextView acreageView;
    private TextView konaNumberView;
    private TextView decorationView;
    private TextView towardView;
    private TextView patternView;
    private TextView parkingView;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private ImageView collectIcon;
    private TextView collectText;

    private View collectView;
    private Button consultButton;
    private Button naviButton;

    /**
     * The order matters: the room is read first because initViews already looks at its collect
     * flag, and views must be found before bindData writes into them and before listeners are
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_room);

        this.room = (LeaseRoom) getIntent().getSerializableExtra("roominfo");

        initViews();
        bindData();
        setClickListeners();
        setupPageListener();
    }

    public void initViews() {
        bannerParent = findView(R.id.fl_banner_parent);

        indicator = findView(R.id.pic_room_indicator);
        bannerPager = findView(R.id.vp_banner);

        double ratio = 0.6666666666666666;
        // The banner is two thirds as tall as the screen is wide. For example, 1080 px wide gives
        // 720 px; the cast drops any fraction.
        bannerPager.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth(this) * ratio);


        propertyFeeView = findView(R.id.item_room_propertyfee);
        acreageView = findView(R.id.item_room_acreage);
        konaNumberView = findView(R.id.item_room_konanumber);
        decorationView = findView(R.id.item_room_decoration);
        towardView = findView(R.id.item_room_toward);
        patternView = findView(R.id.item_room_pattern);
        parkingView = findView(R.id.item_room_chewei);
        contactNameView = findView(R.id.item_room_contacter);
        contactPhoneView = findView(R.id.item_room_contactphone);
        collectView = findView(R.id.item_room_collect);
        collectIcon = findView(R.id.room_collect_iv);
        collectText = findView(R.id.room_collect_tv);

        // A null or zero flag leaves the layout's default star, and any other value shows the
        // collected state; collectHandler later writes only 0 or 1.
        if (room.getIsCollect() != null && room.getIsCollect() != 0) {
            collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redstar));
            collectText.setText("已收藏");
        }

        consultButton = findView(R.id.item_room_yjzx);
        naviButton = findView(R.id.onkey_navi);
    }

    public void bindData() {
        // Both loads are started here but run independently; the text fields below don't wait for
        // either reply.
        loadImages();
        requestLeaseInfo();
        // Only the amount is red. For example, rent 5000 renders as a red 5000 followed by 元/月,
        // because Html.fromHtml turns the font tag into styled text.
        String rent = "<font color='red'>" + String.valueOf(room.getRent()) + "</font>元/月";
        propertyFeeView.setText(Html.fromHtml(rent));
        acreageView.setText(StringUtil.nullToEmpty(String.valueOf(room.getLeaseAcreage())) + "㎡");
        konaNumberView.setText(StringUtil.nullToEmpty(room.getKonaNumber()) + "工位");

        // The stored decoration value is looked up in the "decoration" dictionary, and the
        // dictionary's text is what gets displayed.
        decorationView.setText(StringUtil.nullToEmpty(DictUtils.getDictItem("decoration",room.getDecoration())));
        towardView.setText(StringUtil.nullToEmpty(room.getToward()));
        patternView.setText(StringUtil.nullToEmpty(room.getPattern()));
        parkingView.setText(StringUtil.nullToEmpty(room.getWithPark()));
        contactNameView.setText(StringUtil.nullToEmpty(room.getContactName()));
        contactPhoneView.setText(StringUtil.nullToEmpty(room.getContactMobile()));
    }

    /**
     * Images attached to the room are shown at once. Without them, the banner starts from an empty
     * list, and a request for the room's attachments (pid is the room id, attachType 2) fills it
     * through imageListHandler.
     */
    private void loadImages() {
        imageFiles = room.getFileRecordList();
        if (imageFiles == null) {
            imageFiles = new ArrayList<>();
            Map<String, String> request = new HashMap<>();
            request.put("pid", String.valueOf(room.getId()));
            request.put("attachType", String.valueOf(2));
            ApiRequests.sendRequest(this, request, FunctionIds.funcIdCode7001105, imageListHandler);
        } else {
            showImages();
        }
    }

    /**
     * Created as a field, so it is bound to the thread that built the activity, which lets
     * handleMessage touch views. Only what 1 is handled; on any other reply imageFiles stays
     * empty, showImages is never called and the banner stays as laid out.
     */
    Handler imageListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResponseResult response = (ResponseResult) msg.obj;
                Type type = new TypeToken<List<ImageFile>>() {
                }.getType();
                Gson gson = new Gson();
                imageFiles = gson.fromJson(response.getDataJson(), type);
                showImages();
            }
        }
    };

    /**
     * Rebuilds the adapter and resets the pager, title and indicator to the first image; for three
     * images the title becomes "1/3". The banner container is only made visible for a non-empty
     * list and is never hidden here.
     */
    public void showImages() {
        if (imageFiles.size() > 0) {
            bannerParent.setVisibility(View.VISIBLE);
        }

        bannerAdapter = new ImagePagerAdapter(this, imageFiles);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(0, false);
        setTitle("1/" + imageFiles.size());
        // Indicator dots get a 3 dp radius, converted to pixels for this screen.
        indicator.setCountAndRadius(imageFiles.size(), DisplayUtils.dip2px(this, 3));
        indicator.setIndex(0);
        indicator.setColors(getResources().getColor(R.color.banner_checked), getResources().getColor(R.color.banner_unchecked));

    }

    /**
     * Fetches the lease the room belongs to by the room's leaseId; the reply only feeds
     * navigation.
     */
    public void requestLeaseInfo() {
        Map<String, String> request = new HashMap<>();
        request.put("id", String.valueOf(room.getLeaseId()));
        ApiRequests.sendCommonRequest(this, request, FunctionIds.funcIdCode6001104, leaseInfoHandler);
    }

    /**
     * Stores the parsed lease on success and changes nothing on screen; a failed reply leaves
     * leaseInfo null.
     */
    Handler leaseInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResponseResult commonResponse = (ResponseResult) msg.obj;
                Gson gson = new Gson();
                leaseInfo = gson.fromJson(commonResponse.getDataJson(), Leaseinfo.class);
            }
        }
    };

    public void setupPageListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so selecting the third of five images shows "3/5"; the
                // indicator follows the same index.
                String title = (position + 1) + "/" + OfficeRoomActiviy.this.imageFiles.size();
                OfficeRoomActiviy.this.setTitle(title);
                OfficeRoomActiviy.this.indicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setClickListeners() {
        collectView.setOnClickListener(this);
        consultButton.setOnClickListener(this);
        naviButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_room_collect:
                // Goes on only when the tap is not a quick repeat and requireLogin returns true.
                // The user code is read here at tap time rather than at creation.
                if (CommonUtils.isDoubleClick() || !CommonUtils.requireLogin(this)) return;
                Map<String, String> request = new HashMap();
                request.put("collectType", "2");
                request.put("collectId", String.valueOf(room.getId()));
                request.put("userCode", String.valueOf(app.getLoginUser().getUserCode())); // 登录可能在onCreate之后
                // The current flag picks the request: a collected room sends 1101402 and any other
                // sends 1101401. Both replies go to collectHandler, which flips the flag only on
                // success.
                if (room.getIsCollect() != null && room.getIsCollect() != 0) {
                    ApiRequests.sendCommonRequest(this, request, FunctionIds.funcIdCode1101402, collectHandler);
                } else {
                    ApiRequests.sendCommonRequest(this, request, FunctionIds.funcIdCode1101401, collectHandler);
                }
                break;
            case R.id.item_room_yjzx:
                //拨打联系人电话咨询
                if (!CommonUtils.isDoubleClick()) {
                    // Passes the room's contact mobile to the call dialog, guarded against quick
                    // repeat taps.
                    CommonUtils.showCallDialog(this, room.getContactMobile());
                }
                break;
            case R.id.onkey_navi:
                // leaseInfo is null until the 6001104 reply is in, and stays null if it failed.
                if (!CommonUtils.isDoubleClick() && leaseInfo != null) {
                    // Coordinates and name come from the lease rather than the room, and the city
                    // name comes from the application's current city.
                    MapNavigator.navigate(this, leaseInfo.getLat(), leaseInfo.getLng(),
                            leaseInfo.getHouseName(), MyApplication.getCurrentCity().getCityName());

                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the local flag and the star when the server accepted the request (what 1), so the next
     * tap sends the opposite request. Here only exactly 1 counts as collected, while onClick treats
     * any nonzero value as collected.
     */
    Handler collectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed request leaves the flag and star unchanged, so the next tap sends the same
            // request again.
            if (msg.what != 1) {
                return;
            }
            if (room.getIsCollect() != null && room.getIsCollect() == 1) {
                room.setIsCollect(0);
                collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_graystar));
                collectText.setText("收藏");
            } else {
                room.setIsCollect(1);
                collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redstar));
                collectText.setText("已收藏");
            }
        }
    };

    /**
     * Builds every page view up front in the constructor and reuses them; the ViewPager only adds
     * and removes these cached views.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<ImageView> pageViews = new ArrayList<>();
        private List<ImageFile> imageFiles;
        private Context context;

        public ImagePagerAdapter(Context context, List<ImageFile> imageFiles) {
            this.imageFiles = imageFiles;
            this.context = context;

            int count = this.imageFiles.size();
            double ratio = 0.6266666666666667;
            // All pages share one LayoutParams object, sized to the screen width and 0.6266… of it
            // in height. For example, 1080 px wide gives 676 px, truncated from 676.8.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(context),
                    (int) (DisplayUtils.getScreenWidth(context) * ratio));
            for (int i = 0; i < count; i++) {
                ImageFile file = this.imageFiles.get(i);
                ImageView imageView = new ImageView(this.context);
                imageView.setLayoutParams(layoutParams);
                // Loading starts for each image as its view is created, not when its page is first
                // shown.
                CommonUtils.loadImage(file.getFilesUrl(),imageView,1);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                pageViews.add(imageView);
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check
            // matches a page to its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in pageViews, so instantiateItem can
            // add it back later.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount is 0 for an empty list, so the null return is only a guard.
            if (pageViews.size() > 0) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            } else {
                return null;
            }
        }
    }
}
