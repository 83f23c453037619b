/*
 * Builds the home screen: a pull-to-refresh page with an auto-sliding image banner, side-scrolling
 * strips of recommended leases and service providers, a list of news items, and shortcut tiles.
 * Each section's data sits in a static list that every instance shares, so a new view first draws
 * what an earlier instance fetched and asks the server only when that list is empty. Each load
 * sends a paged request whose reply reaches a main-thread Handler; the Handler parses the JSON
 * with Gson, refills the static list and redraws its section. Banner auto-slide is a message on
 * slideHandler that queues itself again; touch, onPause and the visibility hint pause it. Two
 * broadcast receivers, registered in onCreateView, handle login by re-reading the user and
 * location refresh by checking the current city.
 */
package cn.torrevan.kingdom.wy.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.MainActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.ImagePagerAdapter;
import cn.torrevan.kingdom.wy.activity.building.SelectCityActivity;
import cn.torrevan.kingdom.wy.activity.doorkey.OpenDoorQRCodeActivity;
import cn.torrevan.kingdom.wy.activity.my.UserinfoSettingActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.FixedReportingActivity;
import cn.torrevan.kingdom.wy.activity.webview.NewsActivity;
import cn.torrevan.kingdom.wy.activity.webview.ProviderDetailActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseDetailActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.LeaseListActivity;
import cn.torrevan.kingdom.wy.activity.webview.building.SiteReservationActivity;
import cn.torrevan.kingdom.wy.constants.enums.RoleType;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DateUtils;
import cn.torrevan.kingdom.wy.util.DictUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.City;
import cn.torrevan.kingdom.wy.model.CurrentCity;
import cn.torrevan.kingdom.wy.model.ImageFile;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.Notice;
import cn.torrevan.kingdom.wy.model.Provider;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.model.UserDetail;
import cn.torrevan.kingdom.wy.widget.FixedDurationScroller;
import cn.torrevan.kingdom.wy.widget.IndicatorView;
import cn.torrevan.kingdom.wy.widget.MySwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the city label and the eight tiles and links wired in
 * setClickListeners; onClick tells them apart by view id.
 */
public class FragmentNewMain extends BaseFragment implements View.OnClickListener {
	/**
	 * Cached login user, refreshed in onCreateView, on the LOGIN broadcast, and again in onClick
	 * just before the role checks.
	 */
	private User user;
	private MySwipeRefreshLayout refreshLayout;
	private FrameLayout bannerParent;
	private ViewPager bannerPager;
	private IndicatorView bannerIndicator;
	private ImagePagerAdapter bannerAdapter;

	/**
	 * One entry per real banner image, as parsed from the server; imageHandler replaces the whole
	 * list rather than refilling it.
	 */
	public static List<ImageFile> bannerImages = new ArrayList<ImageFile>();
	/**
	 * Padded copy of bannerImages used for banner clicks and page-change wrapping: for images [a,
	 * b, c] it holds [c, a, b, c, a].
	 */
	public static List<ImageFile> bannerFiles = new ArrayList<ImageFile>();
	/**
	 * Being static, these lists outlive the view and are shared by every instance, which is what
	 * lets onCreateView redraw without a request.
	 */
	public static List<Leaseinfo> recommendLeases = new ArrayList<Leaseinfo>();
	public static List<Provider> providers = new ArrayList<Provider>();
	public static List<Notice> notices = new ArrayList<Notice>();

	MyApplication app = MyApplication.getInstance();

	/**
	 * Read once when the fragment is built; onClick reads it again before the door-key check,
	 * because the user may have logged in since.
	 */
	private UserDetail userDetail = MyApplication.getInstance().getUserDetail();

	/**
	 * Page size for the banner request only; the other three sections always ask for 6 rows.
	 */
	private int rowCount = 5;
	ScrollView scrollView;
	View findOfficeLayout;
	View roomAppointLayout;
	View fixReportingLayout;
	View oneKeyOpenDoorLayout;
	TextView cityNameText;
	/**
	 * While true, a slide tick that arrives is dropped, which ends the auto-slide chain instead of
	 * deferring it.
	 */
	private boolean bannerPaused = false;
	/**
	 * Milliseconds handed to FixedDurationScroller in showBanner, so animated page changes of the
	 * banner take one second.
	 */
	private final int scrollDuration = 1000;
	private final int slideDelay = 5000;
	/**
	 * Index of the first real image in bannerFiles, since index 0 holds the wrap-around copy of
	 * the last image.
	 */
	private final int initialPage = 1;
	boolean slideEnabled = true;

	HorizontalScrollView horizontalScrollView;
	LinearLayout buildContainer;
	View moreLeaseText;

	HorizontalScrollView serviceScrollView;

	LinearLayout providerContainer;
	View moreProviderText;

	LinearLayout newsContainer;
	View moreNewsText;
	View moreNewsButton;

	/**
	 * Response handlers are created on the main thread and run there. what == 1 is success. The
	 * progress dialog is dismissed on any result, so whichever of the parallel loads answers first
	 * closes the shared dialog. A reply that arrives after the user left still fills the static
	 * list, but is shown only while the fragment is attached.
	 */
	Handler noticeHandler = new Handler() {
		public void handleMessage(Message msg) {
			UiUtils.dismissProgressDialog();
			if (msg.what == 1) {
				ResponseResult result = (ResponseResult) msg.obj;
				// Unlike the other handlers, this one points notices at a new list; Gson returns
				// null for an empty or null payload, hence the null check before drawing.
				notices = new Gson().fromJson(result.getDataJson(), new TypeToken<List<Notice>>() {
				}.getType());
				if (notices != null && isAdded())
					showNews();
			}
		};
	};
	Handler leaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			UiUtils.dismissProgressDialog();
			if (msg.what == 1) {
				ResponseResult result = (ResponseResult) msg.obj;
				Log.e("FragmentNewMain", result.getDataJson());
				List<Leaseinfo> builds = new Gson().fromJson(result.getDataJson(),
						new TypeToken<List<Leaseinfo>>() {
						}.getType());
				// Cleared and refilled in place, so the static list keeps its identity and any
				// earlier reference to it sees the new leases.
				recommendLeases.clear();
				recommendLeases.addAll(builds);
				if (isAdded())
					showRecommendBuildings();
			}
		};
	};

	Handler providerHandler = new Handler() {
		public void handleMessage(Message msg) {
			UiUtils.dismissProgressDialog();
			if (msg.what == 1) {
				ResponseResult result = (ResponseResult) msg.obj;
				providers.clear();
				List<Provider> ps = new Gson().fromJson(result.getDataJson(),
						new TypeToken<List<Provider>>() {
						}.getType());
				providers.addAll(ps);
				if (isAdded())
					showProviders();
			}
		};
	};
	Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			UiUtils.dismissProgressDialog();
			if (msg.what == 1) {
				ResponseResult result = (ResponseResult) msg.obj;
				bannerImages.clear();
				// The old list is emptied first, then the field is pointed at the newly parsed
				// list.
				bannerImages = new Gson().fromJson(result.getDataJson(),
						new TypeToken<List<ImageFile>>() {
						}.getType());

				if (isAdded())
					showBanner();
			}
		};
	};
	/**
	 * Auto-slide loop: each tick moves one page and queues the next tick slideDelay (5000 ms)
	 * later. A tick that arrives while paused ends the chain. Only onResume or the end of a touch
	 * (up or cancel) starts it again.
	 */
	Handler slideHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && !bannerPaused) {
				// With no adapter the count is 0. Wrap example: with 3 pages and page 2 showing,
				// next becomes 3, equals the count, and is reset to 0.
				int count = bannerAdapter != null ? bannerAdapter.getCount() : 0;
				int next = bannerPager.getCurrentItem() + 1;
				if (next == count) {
					next = 0;
				}
				bannerPager.setCurrentItem(next, true);
				// Queuing the next tick here is what keeps the loop alive; if this line is
				// skipped, the loop stops until onResume or a touch release starts it again.
				slideHandler.sendEmptyMessageDelayed(1, slideDelay);
			}
		};
	};

	MyReceiver loginReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_new_main, container, false);

		// Taken at view creation; later logins reach this field through MyReceiver.
		user = app.getLoginUser();

		initViews(view);
		// Cached banner images are drawn at once; otherwise they are fetched, with no progress
		// dialog, unlike the other three sections.
		if (null != bannerImages && bannerImages.size() >= 1)
			showBanner();
		else
			loadBanners();

		// Both calls must follow initViews, because they use the views it looks up; setupListeners
		// needs refreshLayout and bannerPager.
		setClickListeners();
		setupListeners();

		// 刷新首页的广播
		IntentFilter intentFilter = new IntentFilter("cn.torrevan.kingdom.wy.LOCATION");
		// Both receivers are registered with the view and unregistered in onDestroyView.
		getActivity().registerReceiver(locationReceiver, intentFilter);

		// A fresh receiver is made for each view; its filter holds only the LOGIN action.
		loginReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.torrevan.kingdom.wy.intent.LOGIN");
		getActivity().registerReceiver(loginReceiver, filter);

		return view;
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the login user from the application whenever the LOGIN action arrives.
			if (intent.getAction().equals("cn.torrevan.kingdom.wy.intent.LOGIN"))
				user = app.getLoginUser();
			else if (intent.getAction().equals(UserinfoSettingActivity.ACTION_LOGOUT)) {
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Each registration made in onCreateView is undone here, so a rebuilt view registers both
		// receivers again without doubling them.
		getActivity().unregisterReceiver(locationReceiver);
		getActivity().unregisterReceiver(loginReceiver);
		super.onDestroyView();
	}

	private void initViews(View view) {
		refreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swiperereshlayout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light);
		refreshLayout.setTouchSlop(150);

		cityNameText = (TextView) view.findViewById(R.id.cityname);
		// Shows the application's current city; the location broadcast and onActivityResult
		// rewrite this label when the city changes.
		cityNameText.setText(app.getCurrentCity().getCityName());
		cityNameText.setOnClickListener(this);

		scrollView = (ScrollView) view.findViewById(R.id.scrollview);

		bannerParent = (FrameLayout) view.findViewById(R.id.fl_banner_parent);
		bannerPager = (ViewPager) view.findViewById(R.id.vp_banner);
		float w = DisplayUtils.getScreenWidth(getActivity());
		// Banner height follows screen width, e.g. 1080 px wide gives 1080 × 0.62667 = 676.8, cast
		// down to 676 px.
		double h = w * 0.6266666666666667;
		bannerPager.getLayoutParams().height = (int) h;
		bannerIndicator = (IndicatorView) view.findViewById(R.id.cg_category_indicator);

		findOfficeLayout = view.findViewById(R.id.findofficeRL);
		roomAppointLayout = view.findViewById(R.id.room_appoint_rl);
		fixReportingLayout = view.findViewById(R.id.fix_reporting_rl);
		oneKeyOpenDoorLayout = view.findViewById(R.id.onekey_opendoor);

		// 精品楼盘
		buildContainer = (LinearLayout) view.findViewById(R.id.build_choose);
		horizontalScrollView = ((HorizontalScrollView) view
				.findViewById(R.id.horizontal_scroll_view));
		// Uses cached leases if there are any; otherwise shows the loading dialog and requests
		// them, and the first reply of any load closes the dialog.
		if (null != recommendLeases && recommendLeases.size() >= 1)
			showRecommendBuildings();
		else {
			UiUtils.showProgressDialog(getActivity(), "正在加载...", false);
			loadBoutiqueLeases();
		}
		moreLeaseText = view.findViewById(R.id.more_text);

		// 优质服务商
		providerContainer = (LinearLayout) view.findViewById(R.id.provider_choose);
		serviceScrollView = ((HorizontalScrollView) view
				.findViewById(R.id.service_horizontal_scroll_view));
		// Same cache-or-load choice as the lease strip, for providers.
		if (null != providers && providers.size() >= 1)
			showProviders();
		else {
			UiUtils.showProgressDialog(getActivity(), "正在加载...", false);
			loadProviders();
		}
		moreProviderText = view.findViewById(R.id.provider_more_text);

		// 热门资讯
		newsContainer = (LinearLayout) view.findViewById(R.id.main_choice_news);
		// Same cache-or-load choice again, for news.
		if (null != notices && notices.size() >= 1)
			showNews();
		else {
			UiUtils.showProgressDialog(getActivity(), "正在加载...", false);
			loadNews();
		}
		moreNewsText = view.findViewById(R.id.news_more_text);
		moreNewsButton = view.findViewById(R.id.news_more_btn);

	}

	BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Scans the whole city list for the current city code; finding it leaves everything
			// unchanged.
			boolean known = false;
			for (int i = 0; i < MyApplication.getCities().size(); i++) {
				if (MyApplication.getCities().get(i).getCity().equals(app.getCurrentCity().getCityCode())) {
					known = true;
				}
			}
			// When the current city is not in the list, it falls back to the default city, updates
			// the label and reloads the city-bound data: leases and the region and metro
			// dictionaries.
			if (!known) {
				app.setCurrentCity(CurrentCity.defaultCity());
				cityNameText.setText(app.getCurrentCity().getCityName());
				loadBoutiqueLeases();
				DictUtils.loadRegions(getActivity());
				DictUtils.loadMetros(getActivity());
			}
		}
	};

	/**
	 * Asks for the first page of 6 news items; the reply goes to noticeHandler.
	 */
	public void loadNews() {
		Map<String, String> params = new HashMap<>();
		params.put("status", "2");
		params.put("recommendStatus", "2");
		params.put("type", "1");
		params.put("page", String.valueOf(1));
		params.put("rows", String.valueOf(6));
		ApiRequests.sendPagedRequest(getActivity(), params, FunctionIds.funcIdCode1101105, noticeHandler);
	}

	public void showRecommendBuildings() {
		// Clearing first means a redraw after a refresh replaces the cards instead of adding to
		// them.
		buildContainer.removeAllViews();

		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < recommendLeases.size(); i++) {
			final Leaseinfo b = recommendLeases.get(i);

			// Inflated with a null parent, so the card's size comes from the code below rather
			// than from the layout file's root.
			View itemView = inflater.inflate(R.layout.item_main_recommend_building, null);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LeaseDetailActivity.class);
					intent.putExtra("id", String.valueOf(b.getId()));
					startActivity(intent);
				}
			});

			TextView buildName = ((TextView) itemView.findViewById(R.id.main_item_building_name));
			buildName.setText(b.getHouseName());

			TextView buildPrice = ((TextView) itemView.findViewById(R.id.main_item_building_price));
			// Price label, e.g. a minimum rent of 80 reads "￥80起".
			buildPrice.setText("￥" + b.getMinRent() + "起");
			TextView buildAddress = ((TextView) itemView
					.findViewById(R.id.main_item_building_address));
			buildAddress.setText(b.getRegionName() + "-" + b.getTradingArea());

			TextView buildArea = ((TextView) itemView.findViewById(R.id.main_item_building_area));
			// Area label, e.g. min and max both 100 show "100", while 100 and 300 show "100-300".
			if (b.getMinLeaseAcreage() == b.getMaxLeaseAcreage())
				buildArea.setText(String.valueOf(b.getMinLeaseAcreage()));
			else
				buildArea.setText(b.getMinLeaseAcreage() + "-" + b.getMaxLeaseAcreage());

			ImageView buildImg = ((ImageView) itemView.findViewById(R.id.main_item_building_img));
			// Card image width is screen width minus 40 dp and height is 0.5625 of that width,
			// e.g. a 1000 px width gives a height of 562 px.
			buildImg.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils
					.dip2px(getActivity(), 40));
			buildImg.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils
					.dip2px(getActivity(), 40)) * 0.5625);
			CommonUtils.loadImage(b.getPicLink(), buildImg, 1, R.drawable.eventimg_default_big);

			buildContainer.addView(itemView);
			// Adds a 12 dp spacer only between cards, never after the last, so 3 leases produce 5
			// children.
			if (i < recommendLeases.size() - 1) {
				View seperator = new View(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DisplayUtils.dip2px(getActivity(), 12), LinearLayout.LayoutParams.MATCH_PARENT);
				seperator.setLayoutParams(params);
				buildContainer.addView(seperator);
			}

		}
	}

	/**
	 * Same card-strip construction as showRecommendBuildings, but opens ProviderDetailActivity and
	 * shows the provider's type name.
	 */
	public void showProviders() {
		providerContainer.removeAllViews();

		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < providers.size(); i++) {
			final Provider provider = providers.get(i);

			View itemView = inflater.inflate(R.layout.item_main_server, null);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProviderDetailActivity.class);
					intent.putExtra("id", String.valueOf(provider.getId()));
					startActivity(intent);
				}
			});

			TextView nameText = ((TextView) itemView.findViewById(R.id.main_item_server_name));
			nameText.setText(provider.getName());

			TextView typeText = ((TextView) itemView.findViewById(R.id.main_item_server_info));
			typeText.setText("类型: " + provider.getTypeName());

			ImageView image = ((ImageView) itemView.findViewById(R.id.main_item_server_img));
			image.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils
					.dip2px(getActivity(), 40));
			image.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils
					.dip2px(getActivity(), 40)) * 0.5625);
			CommonUtils.loadImage(provider.getPageUrl(), image, 1, R.drawable.eventimg_default_big);

			providerContainer.addView(itemView);
			if (i < providers.size() - 1) {
				View seperator = new View(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DisplayUtils.dip2px(getActivity(), 12), LinearLayout.LayoutParams.MATCH_PARENT);
				seperator.setLayoutParams(params);
				providerContainer.addView(seperator);
			}

		}
	}

	public void showNews() {
		newsContainer.removeAllViews();

		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < notices.size(); i++) {
			final Notice notice = notices.get(i);
			// Blanks the content of the shared static Notice objects themselves, so any later
			// reader of notices sees empty content.
			notice.setContent("");

			// A 2-pixel gray line goes before every item, including the first, so 6 notices
			// produce 12 children.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			View horizontalSeperator = new View(getActivity());
			horizontalSeperator.setLayoutParams(params);
			horizontalSeperator.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
			newsContainer.addView(horizontalSeperator);

			View itemView = inflater.inflate(R.layout.item_news_list, null);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					intent.putExtra("id", "" + notice.getId());
					startActivity(intent);
				}
			});

			((TextView) itemView.findViewById(R.id.newstitle)).setText(notice.getTitle());
			((TextView) itemView.findViewById(R.id.type_name)).setText(notice.getTypeName());
			((TextView) itemView.findViewById(R.id.datetime)).setText(DateUtils.formatDateTime(notice.getReleaseTime()));
			ImageView img = (ImageView) itemView.findViewById(R.id.newsimg);
			CommonUtils.loadImage(notice.getPicLink(), img, 1);
			// Thumbnail height is 0.2222 of screen width, e.g. a 1080 px screen gives 240 px.
			img.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.2222222222222222);
			newsContainer.addView(itemView);
		}
	}

	public void loadBoutiqueLeases() {
		Map<String, String> params = new HashMap<>();
		params.put("status", "2");
		params.put("isRecomBoutique", "2");
		// The city code filters the leases, which is why both city-change paths call this method
		// again.
		params.put("city", app.getCurrentCity().getCityCode());
		params.put("page", String.valueOf(1));
		params.put("rows", String.valueOf(6));
		ApiRequests.sendPagedRequest(getActivity(), params, FunctionIds.funcIdCode6001105, leaseHandler);
	}

	public void loadProviders() {
		Map<String, String> params = new HashMap<>();
		params.put("status", "2");
		params.put("recomStatus", "2");
		params.put("page", String.valueOf(1));
		params.put("rows", String.valueOf(6));
		ApiRequests.sendPagedRequest(getActivity(), params, FunctionIds.funcIdCode1301105, providerHandler);
	}

	private void showBanner() {
		List<String> urlList = new ArrayList<String>();
		bannerFiles.clear();
		// With no images, bannerFiles stays empty and the adapter gets an empty URL list.
		if (null != bannerImages && bannerImages.size() > 0) {
			for (int i = 0; i < bannerImages.size(); i++) {
				urlList.add(bannerImages.get(i).getFilesUrl());
			}
			bannerFiles.addAll(bannerImages);
			// Wrap-around copies: last image in front, first image at the end
			bannerFiles.add(0, bannerFiles.get(bannerFiles.size() - 1));
			// After the insert at index 0, index 1 holds the first real image, so this appends a
			// copy of the first image.
			bannerFiles.add(bannerFiles.get(1));
		}
		// A click reads the page index from the view tag and opens the lease detail for the objid
		// of the bannerFiles entry at that index.
		bannerAdapter = new ImagePagerAdapter(getActivity(), urlList, new ImagePagerAdapter.OnImageClickListener() {
			@Override
			public void onClick(View view) {
				int index = (Integer) view.getTag();
				Intent intent = new Intent(getActivity(), LeaseDetailActivity.class);
				intent.putExtra("id", String.valueOf(bannerFiles.get(index).getObjid()));
				startActivity(intent);
			}
		});
		bannerPager.setAdapter(bannerAdapter);
		// Starts on the first real image without animation.
		bannerPager.setCurrentItem(initialPage, false);

		// One indicator dot per real image, with a 3 dp radius, starting on dot 0; both colors are
		// white.
		bannerIndicator.setCountAndRadius(bannerImages.size(), DisplayUtils.dip2px(getActivity(), 3));
		bannerIndicator.setIndex(0);
		bannerIndicator.setColors(getResources().getColor(R.color.white), getResources()
				.getColor(R.color.white));

		try {
			// Swaps ViewPager's private mScroller for a fixed-duration scroller by reflection; any
			// failure is swallowed and the default scroll speed stays.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			if (getActivity() != null) {
				FixedDurationScroller scroller = new FixedDurationScroller(getActivity());
				scroller.setDuration(scrollDuration);
				scrollerField.set(bannerPager, scroller);
			}
		} catch (Exception e) {
		}
	}

	public void loadBanners() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("status", "2");
		// The function id goes both into the parameters and into the request call.
		params.put("funcid", FunctionIds.funcIdCode7001205);
		params.put("page", String.valueOf(1));
		params.put("rows", String.valueOf(rowCount));

		ApiRequests.sendPagedRequest(getActivity(), params, FunctionIds.funcIdCode7001205, imageHandler);
	}

	public void setupListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 2000 ms, then fires all four loads and hides the spinner at once, without
				// waiting for replies; each section redraws when its own reply arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadBanners();
						loadBoutiqueLeases();
						loadProviders();
						loadNews();
						refreshLayout.setRefreshing(false);
					}
				}, 2000);
			}
		});

		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int currentPosition;

			// Wrap example with images [a, b, c] (bannerFiles of size 5): position 0 jumps to item
			// 3 with dot 2, position 4 jumps to item 1 with dot 0, and any other position p shows
			// dot p - 1.
			public void onPageSelected(int position) {
				currentPosition = position;
				if (currentPosition == 0) {
					bannerIndicator.setIndex(bannerFiles.size() - 3);
					bannerPager.setCurrentItem(bannerFiles.size() - 2, false);
				} else if (currentPosition == bannerFiles.size() - 1) {
					bannerIndicator.setIndex(0);
					bannerPager.setCurrentItem(1, false);
				} else {
					bannerIndicator.setIndex(currentPosition - 1);
				}

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					break;
				}
			}
		});

		// Touching the banner pauses auto-slide. Lifting the finger, or a parent taking the touch
		// over, restarts it after a full slideDelay. Returning false lets the ViewPager still
		// handle the swipe.
		bannerPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_SCROLL:
					bannerPaused = true;
					slideHandler.removeMessages(1);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					bannerPaused = false;
					slideHandler.sendEmptyMessageDelayed(1, slideDelay);
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each return to the foreground queues a first tick 5000 ms later.
		bannerPaused = false;
		slideHandler.sendEmptyMessageDelayed(1, slideDelay);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending tick here stops sliding while the fragment is not resumed.
		bannerPaused = true;
		slideHandler.removeMessages(1);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only flips the flag: becoming visible does not queue a tick, and becoming hidden makes
		// the next pending tick end the chain.
		if (isVisibleToUser) {
			bannerPaused = false;
		} else {
			bannerPaused = true;
		}
	}

	public void setClickListeners() {
		findOfficeLayout.setOnClickListener(this);
		roomAppointLayout.setOnClickListener(this);
		fixReportingLayout.setOnClickListener(this);
		oneKeyOpenDoorLayout.setOnClickListener(this);
		moreLeaseText.setOnClickListener(this);
		moreProviderText.setOnClickListener(this);
		moreNewsText.setOnClickListener(this);
		moreNewsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityname:
			// Started through the host activity with request code 20.
			getActivity().startActivityForResult(new Intent(getActivity(), SelectCityActivity.class), 20);
			break;
		case R.id.findofficeRL:
			// The double-click guard keeps a quick second tap from opening the screen twice.
			if (!CommonUtils.isDoubleClick()) {
				Intent intent = new Intent(getActivity(), LeaseListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.room_appoint_rl:
			if (!CommonUtils.isDoubleClick()) {
				CommonUtils.recordEvent(getActivity(), "PlaceOrderList");
				Intent intent = new Intent(getActivity(), SiteReservationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fix_reporting_rl:
			// Re-read at click time so a recent login counts; after requireLogin passes, a null or
			// PERSONAL role type gets the no-permission toast instead of the screen.
			userDetail = MyApplication.getInstance().getUserDetail();
			user = MyApplication.getInstance().getLoginUser();
			if (!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
				if (user.getRoleType() != null && user.getRoleType() != RoleType.PERSONAL.getValue()) {
					Intent intent = new Intent(getActivity(), FixedReportingActivity.class);
					startActivity(intent);
				} else {
					UiUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.no_fix_right));
				}

			}
			break;
		case R.id.onekey_opendoor:
			if (!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
				userDetail = MyApplication.getInstance().getUserDetail();
				user = MyApplication.getInstance().getLoginUser();
				// The door key needs loaded user details with device ids and a role type that is set
				// and not PERSONAL.
				if (userDetail != null && !StringUtil.isEmpty(userDetail.getDeviceIds()) && user.getRoleType() != null && user.getRoleType() != RoleType.PERSONAL.getValue()) {
					Intent intent = new Intent(getActivity(), OpenDoorQRCodeActivity.class);
					startActivity(intent);
				} else {
					UiUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.no_key_right));
				}

			}
			break;
		case R.id.more_text:
			if (!CommonUtils.isDoubleClick()) {
				Intent intent = new Intent(getActivity(), LeaseListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.provider_more_text:
			// Relaunches MainActivity with a "showNews" extra naming the page to show, then
			// finishes the current activity.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("showNews", "showProviderPage");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.news_more_text:
		case R.id.news_more_btn:
			// Reuses the intent variable declared in the provider case above, since both cases
			// share the switch's scope.
			intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("showNews", "showNewsPage");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			getActivity().finish();
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts on result code 20 whatever the request code was, and reads the chosen City from the
		// "selectCity" extra.
		if (resultCode == 20) {
			City selectCity = (City) data.getExtras().getSerializable("selectCity");
			// Picking the current city again changes nothing; a different city updates the label
			// and reloads leases, regions and metros.
			if (!selectCity.getCity().equals(app.getCurrentCity().getCityCode())) {
				CurrentCity currentCity = new CurrentCity();
				currentCity.setCityName(selectCity.getCityName());
				currentCity.setCityCode(selectCity.getCity());
				app.setCurrentCity(currentCity);
				cityNameText.setText(app.getCurrentCity().getCityName());
				
				loadBoutiqueLeases();
				DictUtils.loadRegions(getActivity());
				DictUtils.loadMetros(getActivity());
			}
		}
	}
}
