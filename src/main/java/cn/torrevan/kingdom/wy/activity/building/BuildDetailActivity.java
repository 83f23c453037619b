/*
 * Shows one building's details. The intent supplies a Leaseinfo, an id, or both, and onCreate
 * sends three independent requests whose answers fill the page as they arrive. Images feed a
 * ViewPager carousel, and the room list feeds officeList through the shared leaseRooms list. The
 * detail, fetched only when no Leaseinfo was passed, goes through detailHandler into fillDetail.
 * bannerHandler drives auto-scroll by reposting one delayed message; touch events cancel and
 * restart it, and onDestroy removes it. The bottom bar toggles the long description, adds or
 * removes a favourite through collectHandler, and opens navigation or a call dialog, each acting
 * only once leaseInfo is set.
 */
package cn.torrevan.kingdom.wy.activity.building;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.LeaseRoomAdapter;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.ImageFile;
import cn.torrevan.kingdom.wy.model.LeaseRoom;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.MapNavigator;
import cn.torrevan.kingdom.wy.util.ResponseParser;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.util.VolleyManager;
import cn.torrevan.kingdom.wy.widget.FixedDurationScroller;
import cn.torrevan.kingdom.wy.widget.IndicatorView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  楼宇详情
 */
public class BuildDetailActivity extends BaseActivity implements View.OnClickListener {

    // 底部各地址栏文字
    TextView walkPlaceText ;
    TextView walkTimeText;
    TextView airPlaceText;
    TextView airTimeText;
    TextView trainPlaceText;
    TextView trainTimeText;
    TextView diningRoomText;
    TextView ktvText;
    TextView cakeShopText;
    TextView convenienceStoreText;
    TextView hotelText;
    TextView bankText;
    TextView sportText;
    TextView cafeText;

    ImageView collectIcon; //收藏图标
    TextView collectText;  //收藏文字
    View oneKeyNavView;  // 一键导航视图
    View collectView;    // 收藏视图
    View consultView;    // 我要咨询视图

    /**
     * Login user, read once in onCreate; requestLeaseRooms reads it when the POST body is built
     * and adds its userCode only when that code is positive.
     */
    User user;
    /**
     * 轮播图开始
     */
    private FrameLayout bannerParent; // 轮播图父布局
    private ViewPager bannerPager; // 轮播图ViewPager
    /**
     * Recreated by each showBanners call and null until images arrive; bannerHandler treats a null
     * adapter as zero pages.
     */
    private BannerPagerAdapter bannerAdapter;
    private IndicatorView bannerIndicator; // 轮播图索引指示器

    HorizontalScrollView categoryScroll;
    RadioGroup categoryGroup;

    ListView officeList;
    LeaseRoomAdapter officeAdapter;
    /**
     * Same list instance that officeAdapter displays, so room responses clear and refill it in
     * place and then notify the adapter, instead of replacing it.
     */
    List<LeaseRoom> leaseRooms;
    /**
     * Null until passed in the intent or set by detailHandler; fillDetail, collectHandler and the
     * bottom-bar clicks depend on it, and the clicks test it first.
     */
    Leaseinfo leaseInfo;
    /**
     * Identifier sent as id, leaseId and pid in the detail, room and image requests.
     */
    Long buildId; // leaseinfo id

    TextView picPositionText; // 轮播图片位置指示文字
    TextView addressText; // 楼宇地址
    TextView buildNameText; // 楼宇名称
    TextView propertyFeeText; // 租金（每平米租金，每月）

    TextView buildingAreaText; // 楼宇面积描述（面积，房源可租等）
    TextView descriptionText; // 楼宇描述
    TextView fullDescriptionText; // 全部楼宇描述
    TextView acreageText;//楼面积
    TextView floorNumText;//楼总层数
    TextView carSiteText;//车位
    TextView elevatorText;//电梯
    TextView floorHeightText;//楼层高
    TextView propertyFeeRentText;//楼宇租金
    View openLayout; // 展开内容的父容器
    TextView openText;  // “展开”
    ImageView openIcon; // "展开旁边的小箭头"

    MyApplication app = MyApplication.getInstance();
    /**
     * Starts as an empty list so onPageSelected can read its size before any images arrive;
     * showBanners swaps in the received list.
     */
    List<ImageFile> banners = new ArrayList<>();


    private boolean userTouching = false; // 防止用户按住轮播图时轮播不正常
    private final int animDuration = 1000; // 动画时长
    private final int autoScrollDelay = 5000; // 轮播扭自动播放时间间隔
    /**
     * The what code of the only message bannerHandler posts, removes and checks.
     */
    private final int scrollMessage = 1;
    int descExpanded = 0; // 0表示未展开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_detail);
        /* 获取传过来的数据，做详情页的渲染 */
        leaseInfo = (Leaseinfo) this.getIntent().getSerializableExtra("leaseinfo");
        // A missing id extra yields 0, which is the value the fallback below tests for.
        buildId = this.getIntent().getLongExtra("id",0);
        // With id 0 and a Leaseinfo, its id is used. With no Leaseinfo, buildId stays as passed (0
        // if absent) and the detail is fetched later. A nonzero id together with a Leaseinfo keeps
        // both as given.
        if(buildId == 0 && leaseInfo != null){
            buildId = leaseInfo.getId();
        }else if (leaseInfo == null) {
            // Only a missing Leaseinfo is requested (see loadDetail). The progress dialog shown
            // here is dismissed in detailHandler, whether the detail request succeeds or not.
            UiUtils.showProgressDialog(this,"\u6b63\u5728\u52a0\u8f7d...",false);
        }
        user = app.getLoginUser();
        // initViews must run first: fillDetail may run synchronously inside loadDetail, and the
        // response callbacks and listener binding all use the views and officeAdapter it creates.
        initViews();
        // The image and room requests go out whether or not a Leaseinfo was passed; their
        // responses arrive after onCreate returns.
        requestBanners();
        requestLeaseRooms();
        loadDetail();
        // bindListeners sets another item listener on officeList, which replaces the one installed
        // in initViews.
        bindListeners();
        bindClickListeners();
    }

    public void initViews(){

       /**
         *  渲染楼宇图片开始
         */
        bannerParent = findView(R.id.fl_banner_parent);
        bannerPager = findView(R.id.vp_banner);
        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        // The double cast avoids integer division, which would make 2 / 3 zero; a 1080 px wide
        // screen gives a height of 720 px. The LayoutParams object is changed in place before the
        // first layout.
        params.height = (int) (DisplayUtils.getScreenWidth(this) * ((double)2 / 3));// 将轮播图的高度限制为2/3
        bannerIndicator = findView(R.id.cg_category_indicator);
        categoryScroll = findView(R.id.horizontalScrollView);
        categoryGroup = findView(R.id.radioGroup);
        officeList = findView(R.id.officeListView);

        picPositionText = findView(R.id.detail_pic_position);
        addressText = findView(R.id.detail_address);
        buildNameText = findView(R.id.detail_build_name);
        propertyFeeText = findView(R.id.detail_property_fee);

        buildingAreaText = findView(R.id.detail_building_area);
        descriptionText = findView(R.id.detail_building_descrition);
        fullDescriptionText = findView(R.id.detail_building_descrition2);
        acreageText = findView(R.id.detail_acreage);
        floorNumText = findView(R.id.detail_floor_num);
        carSiteText = findView(R.id.detail_carsite);
        elevatorText = findView(R.id.detail_elevator);
        floorHeightText = findView(R.id.detail_floorheight);
        propertyFeeRentText = findView(R.id.detail_propertyfee);

        walkPlaceText = findView(R.id.detail_traffic_walkplace);
        walkTimeText = findView(R.id.detail_traffic_walktime);
        airPlaceText = findView(R.id.detail_traffic_airplace);
        airTimeText = findView(R.id.detail_traffic_airtime);
        trainPlaceText = findView(R.id.detail_traffic_trainplace);
        trainTimeText = findView(R.id.detail_traffic_traintime);


        openLayout = findView(R.id.detail_open_rl);
        openText = findView(R.id.detail_open_descrition);
        openIcon = findView(R.id.detail_open_iv);
        /**
         *  渲染楼宇图片结束
         */


        /**
         *  楼宇详情周边详情
         */
        diningRoomText = findView(R.id.detail_building_diningroom);
        ktvText = findView(R.id.detail_building_ktv);
        cakeShopText = findView(R.id.detail_building_cake);
        convenienceStoreText = findView(R.id.detail_building_store);
        hotelText = findView(R.id.detail_building_hotel);
        bankText = findView(R.id.detail_building_blank);
        sportText = findView(R.id.detail_building_sport);
        cafeText = findView(R.id.detail_building_coffee);

        /**
         *  获取界面底端控件
         */
        collectIcon = findView(R.id.collect_iv);
        collectText = findView(R.id.collect_tv);
        oneKeyNavView = findView(R.id.onekey_daohang);
        collectView = findView(R.id.detail_collect);
        consultView = findView(R.id.detail_yjzx);
        /**楼宇详情结束*/

        /**      渲染租赁房间列表开始       **/
        leaseRooms = new ArrayList<>();
        officeAdapter = new LeaseRoomAdapter(this,leaseRooms);
        officeList.setAdapter(officeAdapter);
        officeList.setFocusable(false);
        // Opens the room screen without extras; bindListeners later overrides this listener with
        // one that passes the clicked room.
        officeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BuildDetailActivity.this,OfficeRoomActiviy.class);
                 startActivity(intent);
            }
        });
        /**      渲染租赁房间列表结束       **/
    }

    /**
     *  获取图片填充轮播图
     * @param images
     */
    public void showBanners(List<ImageFile> images) {
        banners = images;
        // An empty list leaves the parent's visibility unchanged, while the adapter, indicator and
        // timer below are still set up with zero pages.
        if (banners.size() > 0){
            bannerParent.setVisibility(View.VISIBLE);
        }
        picPositionText.setText("1/" + banners.size());
        // A fresh adapter per call builds all image views at once from the new list.
        bannerAdapter = new BannerPagerAdapter(this, banners);
        bannerPager.setAdapter(bannerAdapter);
        // false jumps to the first page without animation, matching the 1/n text and indicator
        // index 0.
        bannerPager.setCurrentItem(0, false);
        
        // 设置Indicator
        bannerIndicator.setCountAndRadius(banners.size(), DisplayUtils.dip2px(this, 3.0F));
        bannerIndicator.setIndex(0);
        bannerIndicator.setColors(getResources().getColor(R.color.banner_checked),getResources().getColor(R.color.banner_unchecked));
        // First post of the loop: five seconds later bannerHandler moves one page and reposts.
        bannerHandler.sendEmptyMessageDelayed(scrollMessage, autoScrollDelay); // 开始自动轮播
        
        // 减缓轮播图动画速度
        try { // 使用反射的方式获取mScroller，并将原有的scroller替换
            // ViewPager keeps its Scroller in the private field mScroller. Replacing it with a
            // FixedDurationScroller set to animDuration makes page changes animate over 1000 ms.
            // If reflection throws, the exception is ignored and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            
            FixedDurationScroller scroller = new FixedDurationScroller(this);
            scroller.setDuration(animDuration);
            mScroller.set(bannerPager, scroller);
        } catch (Exception e) {
            
        }
    }
    
    /**
     * 没有传入楼宇信息时请求楼宇详情，否则直接填充视图
     */
    public void loadDetail() {

        if (leaseInfo == null){ // leaseinfo为空
            Map<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(buildId));//楼宇ID
            map.put("page", String.valueOf(1));//页
            map.put("rows", String.valueOf(1));//每页几条
            // Page 1 with rows 1 asks for a single record for buildId. ApiRequests hands the
            // outcome to detailHandler, which fills the views from the first record in the
            // returned list.
            ApiRequests.sendPagedRequest(this, map, FunctionIds.funcIdCode6001105, detailHandler);
        }else { // 已传过来leaseinfo
            // A passed Leaseinfo is rendered at once, still inside onCreate.
            this.fillDetail();
        }
    }

    /**
     * 将楼宇详情填充到视图
     */
    public void fillDetail(){
        // Requires leaseInfo to be non-null. It is called from loadDetail with the passed object
        // or from detailHandler with the fetched record.
        this.setTitle(leaseInfo.getHouseName());
        addressText.setText(leaseInfo.getAddress());//楼宇地址
        buildNameText.setText(leaseInfo.getHouseName());//楼宇名称

        //租金（每平米租金，每月）
        String priceHtml =  "<font color='red'><big>" + leaseInfo.getMinRent() + "</big></font>" +"\u5143/m\u00b2.\u6708";
        // Html.fromHtml turns the font and big tags into spans, so only the rent figure appears
        // red and enlarged, followed by the plain unit text.
        propertyFeeText.setText(Html.fromHtml(priceHtml));

        buildingAreaText.setText(leaseInfo.getRegionName() + " | " + leaseInfo.getTotalRent()+"\u5957\u623f\u6e90\u53ef\u79df");//楼宇面积描述（面积，房源可租等）
        // The short view first gets the whole text. When the text exceeds 150 characters, say 200,
        // the short view is cut to the first 150, the full view gets all 200 and the toggle row is
        // shown. Text of 150 or fewer characters leaves the toggle row's visibility untouched.
        descriptionText.setText(leaseInfo.getDescrition());
        // 描述内容大于150个字时显示“展开”
        if(leaseInfo.getDescrition().length() > 150){
            openLayout.setVisibility(View.VISIBLE);
            fullDescriptionText.setText(leaseInfo.getDescrition());
            descriptionText.setText(leaseInfo.getDescrition().substring(0,150));
        }

        // Concatenation with an empty string turns the numeric value into text for
        // StringUtil.formatValue.
        acreageText.setText(StringUtil.formatValue(""+leaseInfo.getHouseAcreage())+"m\u00b2");//楼面积
        floorNumText.setText(StringUtil.formatValue(""+leaseInfo.getTotalFloor())+"\u5c42");//楼总层数
        carSiteText.setText(StringUtil.formatValue(leaseInfo.getParkingSpace()));//车位
        elevatorText.setText(StringUtil.formatValue(leaseInfo.getElevator()));//电梯
        floorHeightText.setText(StringUtil.formatValue(leaseInfo.getStorey())+"m");//楼层高
        propertyFeeRentText.setText(leaseInfo.getMinRent()+"\u5143/m\u00b2.\u6708");//楼宇租金

        walkPlaceText.setText(StringUtil.formatValue(leaseInfo.getWalkAdress()));//步行地点
        walkTimeText.setText("\u6b65\u884c"+ StringUtil.formatValue(leaseInfo.getWalkTime()));
        airPlaceText.setText(StringUtil.formatValue(leaseInfo.getAirportAdress()));//机场地点
        airTimeText.setText("\u9a7e\u8f66"+StringUtil.formatValue(leaseInfo.getAirportTime()));
        trainPlaceText.setText(StringUtil.formatValue(leaseInfo.getTrainAdress()));//火车站地点
        trainTimeText.setText("\u9a7e\u8f66"+StringUtil.formatValue(leaseInfo.getTrainTime()));


        // These counts are appended after a label and two spaces exactly as returned, without
        // StringUtil.formatValue.
        diningRoomText.setText("\u9910\u9986  " + leaseInfo.getRestaurant());
        ktvText.setText("ktv  " + leaseInfo.getKtv());
        cakeShopText.setText("\u86cb\u7cd5\u5e97  " + leaseInfo.getCakeShop());
        convenienceStoreText.setText("\u4fbf\u5229\u5e97  " + leaseInfo.getConvenStore());
        hotelText.setText("\u9152\u5e97  " + leaseInfo.getHotel());
        bankText.setText("\u94f6\u884c  " + leaseInfo.getBank());
        sportText.setText("\u8fd0\u52a8  " + leaseInfo.getSport());
        cafeText.setText("\u5496\u5561\u5385  " + leaseInfo.getCafe());

        // Any non-null, non-zero isCollect shows the red star and the collected label; otherwise
        // the layout's default star stays. onClick uses the same test to choose add or remove.
        if (leaseInfo.getIsCollect() != null && leaseInfo.getIsCollect() != 0) {
            collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redstar));
            collectText.setText("\u5df2\u6536\u85cf");
        }
    }

    /**
     * 请求该楼宇的租赁房间列表
     */
    private void requestLeaseRooms() {
        // Volley posts to this URL, and getParams supplies the signed form fields when the request
        // is sent.
        StringRequest request = new StringRequest(StringRequest.Method.POST, "http://api.example/wypt/mainByPage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = ResponseParser.parseResult(response);
                // The list is parsed and replaced only when the code is 0 (emptied if its data is
                // null). On any other code the rooms shown before are kept.
                if (result.getCode()!= null&& result.getCode() == 0) {
                    Gson gson = new Gson();
                    List<LeaseRoom> rooms = gson.fromJson(result.getDataJson(), new TypeToken<List<LeaseRoom>>(){}.getType());

                    Log.e("LeaseRoom",new Gson().toJson(rooms));
                    // Clearing first means the list holds exactly the rooms of this response.
                    leaseRooms.clear();
                    if (rooms != null) {
                        leaseRooms.addAll(rooms);
                    }
                    officeAdapter.notifyDataSetChanged();
                    //重新计算ListView的高度
                    UiUtils.fitListViewHeight(officeAdapter,officeList);
                }
            }
        }, new Response.ErrorListener() {
            // Error handling
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a long toast; the room list keeps whatever it held.
                Toast.makeText(BuildDetailActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcid", FunctionIds.funcIdCode6001205);
                params.put("leaseId", String.valueOf(buildId));
                params.put("status", String.valueOf(2));
                if (user != null && user.getUserCode() != null && user.getUserCode() > 0) {
                    params.put("userCode", String.valueOf(user.getUserCode()));
                }
                // Page 1 with 6000 rows brings back up to 6000 rooms in a single response, so no
                // further pages are requested.
                params.put("rows", String.valueOf(6000));
                params.put("page", String.valueOf(1));

                // The map passes through ResponseParser.signParams before becoming the POST body.
                return ResponseParser.signParams(params);
            }
        };

        // Both requests in this class use the tag "tag", so the queue can cancel them as one
        // group.
        request.setTag("tag");
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }


    /**
     * 请求楼宇图片
     */
    private void requestBanners() {

        StringRequest request = new StringRequest(StringRequest.Method.POST, "http://api.example/wypt/main", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response data", response);
                ResponseResult result = ResponseParser.parseResultJson(response);
                // Only code 0 carries the image list; null data shows no banner.
                if (result.getCode()!= null &&result.getCode() == 0) {
                    Gson gson = new Gson();
                    List<ImageFile> images = gson.fromJson(result.getDataJson(), new TypeToken<List<ImageFile>>(){}.getType());
                    if (images != null) { // 吧图片填充轮播图
                        showBanners(images);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Error handling
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BuildDetailActivity.this, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcid", FunctionIds.funcIdCode7001105);
                params.put("pid", String.valueOf(buildId));
                params.put("attachType", String.valueOf(1));
                return ResponseParser.signParams(params);
            }
        };

        request.setTag("tag");
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Builds every page's ImageView in the constructor and hands them out by position, so pages
     * are never recycled. instantiateItem attaches the stored view and returns it as the page key,
     * destroyItem detaches the same view, and getCount is the number of images.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private Context context;
        private List<ImageFile> images;
        private List<ImageView> views = new ArrayList<>();
        
        public BannerPagerAdapter(Context context, List<ImageFile> images) {
            this.images = images;
            this.context = context;
            
            int size = this.images.size();
            
            // Each view is screen-width wide and 0.62666 times as tall. A 1080 px screen gives 676
            // px, because the int cast drops the fraction of 676.8. The pager itself was set to
            // two thirds of the width.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(context),(int)(DisplayUtils.getScreenWidth(context)*0.6266666666666667));
            for (int i = 0; i < size; i++) {
                ImageFile file = images.get(i);
                ImageView view = new ImageView(context);
                view.setLayoutParams(params);
                CommonUtils.loadImage(file.getFilesUrl(),view,1);
                // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                views.add(view);
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no views it returns null; getCount is then 0, so the pager has no position to
            // request.
            if (views.size() > 0) {
                container.addView(views.get(position));
                return views.get(position);
            }
            
            return null;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every page has changed, so it drops and
            // re-creates pages on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The stored ImageView is itself the page key, so an identity comparison is enough.
            return view == object;
        }
    }

    /**
     * Handles the detail request: on what 1 it parses the data as a Leaseinfo list and fills the
     * page from the first entry. An empty or null list leaves leaseInfo null, so the bottom-bar
     * actions stay inactive.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResponseResult result = (ResponseResult) msg.obj;
                Gson gson = new Gson();
                List<Leaseinfo> leaseinfos = gson.fromJson(result.getDataJson(), new TypeToken<List<Leaseinfo>>(){}.getType());
                if (leaseinfos != null && leaseinfos.size() > 0) {
                    leaseInfo = leaseinfos.get(0);
                    fillDetail();
                }
            }
            UiUtils.dismissProgressDialog();
        }
    };
    
    /**
     * 轮播图开始
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // While the user holds the pager, no step is taken and nothing is reposted, so the
            // loop stops until ACTION_UP or ACTION_CANCEL posts again.
            if (msg.what == scrollMessage && !userTouching) {
                // With 4 pages, current item 3 gives nextPage 4, which equals pageCount and wraps
                // to 0; from item 1 it moves to 2.
                int pageCount = (bannerAdapter != null ? bannerAdapter.getCount() : 0);
                int currentItem = bannerPager.getCurrentItem();
                int nextPage = currentItem + 1;
                if (nextPage == pageCount) {
                    nextPage = 0;
                }
                
                bannerPager.setCurrentItem(nextPage, true);
                
                // Each step schedules the next one 5000 ms later. The loop is first posted in
                // showBanners, again on ACTION_UP/ACTION_CANCEL in the touch listener, and its
                // message is removed in onDestroy.
                bannerHandler.sendEmptyMessageDelayed(scrollMessage, autoScrollDelay);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerHandler.removeMessages(scrollMessage); // 离开页面时停止轮播
    }

    public void bindListeners() {
        // 滑动图片时更新当前图片和总图片信息
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five images reads 3/5.
                picPositionText.setText((position + 1) + "/" + banners.size());
            }
        });
        // 如果用户触摸了图片，自动轮播图片功能暂停
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN, MOVE and SCROLL cancel the pending step. UP and CANCEL clear the flag and
                // restart the loop after autoScrollDelay.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        userTouching = true;
                        bannerHandler.removeMessages(scrollMessage);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        userTouching = true;
                        bannerHandler.removeMessages(scrollMessage);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        userTouching = false;
                        bannerHandler.sendEmptyMessageDelayed(scrollMessage, autoScrollDelay);
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        userTouching = true;
                        bannerHandler.removeMessages(scrollMessage);
                        break;
                }

                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
        
        // Half the screen width in pixels, computed once and captured by the listener below.
        final int halfWidth = DisplayUtils.getScreenWidth(this) / 2;
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int scrolledX =  categoryScroll.getScrollX(); // 已滚动的距离
                RadioButton radioButton = (RadioButton)findViewById(checkedId);
                // This is the button's left edge relative to the visible part of the scroll view;
                // scrolling by it minus halfWidth places that edge at the screen's middle. For
                // example, on a 1080 px screen, left 1200 and scrollX 300 give targetX 900, so the
                // view scrolls by 360.
                int targetX = radioButton.getLeft() - scrolledX; // 将点击分类置为一半
                categoryScroll.smoothScrollBy(targetX - halfWidth, 0);
            }
        });

        // Replaces the listener set in initViews and passes the clicked room, indexed directly in
        // leaseRooms, as the roominfo extra. putExtra accepts a LeaseRoom only because it is
        // Serializable or Parcelable.
        officeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BuildDetailActivity.this,OfficeRoomActiviy.class);
                intent.putExtra("roominfo",leaseRooms.get(position));
                startActivity(intent);
            }
        });
    }
/*  轮播图结束*/

    /**
     * 底部"收藏"，"一键导航"，"我要咨询"点击事件
     */

    public void bindClickListeners() {
        // All four views share this activity's onClick, which dispatches on the view id.
        openLayout.setOnClickListener(this);
        collectView.setOnClickListener(this);
        oneKeyNavView.setOnClickListener(this);
        consultView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_open_rl: // 点击展开或收回楼宇描述
                // descExpanded flips between 0 and 1. Each state swaps which of the two
                // description views is visible and sets the matching label and arrow.
                if (descExpanded == 0) { // 未展开状态
                    descExpanded = 1;
                    openText.setText("\u6536\u56de");
                    openIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up2));
                    descriptionText.setVisibility(View.GONE);
                    fullDescriptionText.setVisibility(View.VISIBLE);
                } else {
                    descExpanded = 0;
                    openText.setText("\u5c55\u5f00");
                    openIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down2));
                    descriptionText.setVisibility(View.VISIBLE);
                    fullDescriptionText.setVisibility(View.GONE);
                }
                break;
            case R.id.detail_collect: // "收藏"文本框点击事件
                // The request is sent only when the click is not a repeat, the login check passes
                // and leaseInfo is loaded. The user is read now: a login may have come after onCreate.
                if (!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(this) && leaseInfo != null) { // 检测通过
                    Map<String, String> map = new HashMap<>();
                    map.put("collectType", "1"); // 1表示楼宇类型
                    map.put("collectId", String.valueOf(leaseInfo.getId())); // leaseInfo id
                    map.put("userCode", String.valueOf(app.getLoginUser().getUserCode())); // user code
                    // A null or 0 isCollect sends the add request with funcIdCode1101401; any
                    // other value sends the remove request with funcIdCode1101402. collectHandler
                    // updates the flag after a reply.
                    if (leaseInfo.getIsCollect() == null || leaseInfo.getIsCollect() == 0) {
                        ApiRequests.sendCommonRequest(this, map, FunctionIds.funcIdCode1101401, collectHandler);
                    }else {
                        ApiRequests.sendCommonRequest(this, map, FunctionIds.funcIdCode1101402, collectHandler);
                    }
                }
                break;
            case R.id.onekey_daohang: // "一键导航"
                if (!CommonUtils.isDoubleClick() && leaseInfo != null) { // 检测通过，楼宇详情已加载
                    // Latitude and longitude go to MapNavigator as text, together with the
                    // building name and the current city's name.
                    MapNavigator.navigate(this, String.valueOf(leaseInfo.getLat()), String.valueOf(leaseInfo.getLng()), leaseInfo.getHouseName(), MyApplication.getCurrentCity().getCityName());
                }
                break;
            case R.id.detail_yjzx: // "我要咨询"
                if (!CommonUtils.isDoubleClick() && leaseInfo != null){ // 检测通过，楼宇详情已加载
                    // Opens the call dialog for the building's contact number.
                    CommonUtils.showCallDialog(this,leaseInfo.getContactMobile());
                }
                break;
        }
    }

    // 收藏或取消收藏
    private Handler collectHandler = new Handler() {
        // Flips the local isCollect and the star when the server accepted the request (what 1).
        // onClick reads that value next time to choose between add and remove.
        public void handleMessage(android.os.Message msg) {
            if (msg.what != 1) {
                return;
            }
            // Only a value of exactly 1 counts as collected here, and it becomes 0 with the gray
            // star; null, 0 or any other value becomes 1 with the red star.
            if (leaseInfo.getIsCollect() != null && leaseInfo.getIsCollect() == 1) {
                leaseInfo.setIsCollect(0);
                collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_graystar));
                collectText.setText("\u6536\u85cf");
            } else {
                leaseInfo.setIsCollect(1);
                collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redstar));
                collectText.setText("\u5df2\u6536\u85cf");
            }
        };
    };

}
