/*
 * Builds a two-page service screen: a provider page with a horizontally scrolling strip of
 * category tabs above a provider grid, and a housekeeper page with its own grid. Two header tabs
 * and the ViewPager keep each other in step: header clicks change the page, and page changes
 * restyle the headers. The provider list is requested once when the pages are built, and the
 * response handler fills allProviders. The handler and the category tabs then refill
 * filteredProviders in place from allProviders, keyed by the code of the selected category, and
 * notify the shared adapter.
 */
package cn.torrevan.kingdom.wy.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.HouseKeeperAdapter;
import cn.torrevan.kingdom.wy.adapter.ProviderListAdapter;
import cn.torrevan.kingdom.wy.adapter.ViewListPagerAdapter;
import cn.torrevan.kingdom.wy.activity.service.enterprise.NewApplyProviderActivity;
import cn.torrevan.kingdom.wy.activity.webview.ProviderDetailActivity;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.model.Provider;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.widget.MyGridView;
import cn.torrevan.kingdom.wy.widget.NewsTitleTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	View rootView;
	ViewPager viewPager;
	ViewListPagerAdapter pagerAdapter;
	NewsTitleTextView providerTab;
	View providerPage;
	
	NewsTitleTextView housekeeperTab;
	View housekeeperPage;
	MyGridView housekeeperGrid;
	
	HouseKeeperAdapter housekeeperAdapter;
	
	private MyGridView providerGrid;
	private ProviderListAdapter providerAdapter;
	private ViewGroup tabContainer;
	
	MyApplication app = MyApplication.getInstance();
	private boolean initialized = false;
	/**
	 * Sent as the page size with page 1, so a single request asks for up to 1000 providers and no
	 * further pages are fetched.
	 */
	private final int rowCount = 1000;
	private final int autoScrollInterval = 5000;
	private final int pageNumber = 1;
	
	List<Provider> allProviders = new ArrayList<Provider>();
	/**
	 * Handed to ProviderListAdapter by reference, so it must only be cleared and refilled, never
	 * replaced by a new list.
	 */
	List<Provider> filteredProviders = new ArrayList<Provider>();
	
	/**
	 * Each entry is "label-code"; index 0 is the catch-all tab, and the tab strip gets one view
	 * per entry in this order.
	 */
	private String[] serviceTypes = new String[]{"全部-0","金融-1","法律-2","人力-3",
			"财务-4","营销-5","商务-6","行政-7","技术-8","娱乐-9","生活-10",};
	
	@Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
	                          @Nullable Bundle savedInstanceState) {
		// The order below matters: serviceTypes must be loaded before initPages builds one tab per
		// entry, and initTabs must find the header views and viewPager before listeners are bound
		// and the pager adapter is set.
		rootView = inflater.inflate(R.layout.frament_service, container, false);
		
		//1、获取服务类型字典
		loadServiceTypes();
		//2、初始化头
		initTabs();
		//3、绑定head的点击事件
		bindTabListeners();
		//4、初始化中间界面
		initPages();
		
		return rootView;//返回view对象
	}

	/**
	 * Replaces the default categories only when the application dictionary has a non-empty
	 * "serviceType" list; otherwise the built-in array stays.
	 */
	public void loadServiceTypes() {
		if (app.getDictionary() != null) {
			List<Map<String, Object>> serviceTypeList = (List<Map<String, Object>>) app.getDictionary().get("serviceType");
			if (serviceTypeList != null && serviceTypeList.size() > 0) {
				// One extra slot keeps the catch-all entry at index 0, e.g. a dictionary list of 3
				// maps yields 4 entries, with dictionary map i stored at i + 1.
				serviceTypes = new String[serviceTypeList.size() + 1];
				serviceTypes[0] = "全部-0";
				for (int i = 0; i < serviceTypeList.size(); i ++) {
					Map<String, Object> type = serviceTypeList.get(i);
					// Joined with "-" so later code can read the numeric code back with
					// split("-")[1].
					serviceTypes[i + 1] = type.get("item") + "-" + type.get("ival");
				}
			}
		}
	}
	
	public void initTabs(){
		providerTab = (NewsTitleTextView) rootView.findViewById(R.id.server_provider);
		// The tab width is the pixel width of its label text, so the header is exactly as wide as
		// its text.
		int providerWidth = (int) providerTab.getPaint().measureText(getActivity().getResources().getString(R.string.server_text));
		LinearLayout.LayoutParams providerParams = new LinearLayout.LayoutParams(providerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		providerParams.gravity = Gravity.CENTER_VERTICAL;
		providerTab.setLayoutParams(providerParams);
		providerTab.setTextSize(14);
		// The provider page is shown first, so its header starts in the selected style.
		providerTab.setTextColor(getActivity().getResources().getColor(R.color.news_head_selected_color));
		providerTab.setIsHorizontaline(true);
		providerTab.setHorizontalineColor(getActivity().getResources().getColor(R.color.horizontaline_color));
		
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		
		housekeeperTab = (NewsTitleTextView) rootView.findViewById(R.id.housekeeper_service);
		int housekeeperWidth = (int) housekeeperTab.getPaint().measureText(getActivity().getResources().getString(R.string.housekeeper_service_text));
		LinearLayout.LayoutParams housekeeperParams = new LinearLayout.LayoutParams(housekeeperWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		housekeeperParams.gravity = Gravity.CENTER_VERTICAL;
		housekeeperTab.setLayoutParams(housekeeperParams);
		housekeeperTab.setTextSize(14);
	}
	
	public void initPages() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		ArrayList<View> pageViews = new ArrayList<View>();
		//1、服务商页面
		providerPage = inflater.inflate(R.layout.item_mainservcie_serviceprovider, null);
		pageViews.add(providerPage);
		ImageView providerBannerImg = (ImageView) providerPage.findViewById(R.id.provider_image);
		providerBannerImg.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				CommonUtils.recordEvent(getActivity(), "ServicerApply");
				Intent intent = new Intent(getActivity(), NewApplyProviderActivity.class);
				startActivity(intent);
			}
		});
		ViewGroup.LayoutParams imgLayoutParams = providerBannerImg.getLayoutParams();
		// Keeps the banner at a 16:9 ratio of screen width, e.g. 1080 px wide gives (int) 607.5 =
		// 607 px tall.
		imgLayoutParams.height = (int) (DisplayUtils.getScreenWidth(getActivity()) * .5625);
		
		tabContainer = (ViewGroup) providerPage.findViewById(R.id.provider_viewGroup);
		tabContainer.measure(tabContainer.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		// FrameLayout params fit because selectTab treats the container's parent as a
		// HorizontalScrollView, which is a FrameLayout.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tabContainer.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		tabContainer.setLayoutParams(layoutParams);
		
		addCategoryTabs();
		
		providerGrid = (MyGridView) providerPage.findViewById(R.id.provider_gv);
		providerGrid.setFocusable(false);
		// Runs after the tabs exist, because the response handler reads serviceTypes[selectedTab].
		loadProviders();
		
		//2、管家服务页面
		housekeeperPage = inflater.inflate(R.layout.item_mainservice_housekeepter, null);
		housekeeperGrid = (MyGridView) housekeeperPage.findViewById(R.id.housekeepter_gv);
		housekeeperAdapter = new HouseKeeperAdapter(getActivity());
		housekeeperGrid.setAdapter(housekeeperAdapter);
        
		pageViews.add(housekeeperPage);
		
		pagerAdapter = new ViewListPagerAdapter(getActivity(), pageViews);
		viewPager.setAdapter(pagerAdapter);
		
		// Page changes, whether by swipe or by a header click, go through onPageSelected to
		// restyle the headers.
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Receives the provider-list response; a what of 0 is ignored, so the grid stays empty and no
	 * filtering happens.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				ResponseResult response = (ResponseResult) msg.obj;
				allProviders = new Gson()
						.fromJson(response.getDataJson(), new TypeToken<List<Provider>>(){}.getType());
				// The adapter holds filteredProviders itself, so it is filled in place rather than
				// reassigned, with the providers of the tab selected meanwhile (0 means all).
				filterProviders(Integer.parseInt(serviceTypes[selectedTab].split("-")[1]));
				providerAdapter.notifyDataSetChanged();
			}
		}
	};
	
	public void loadProviders() {
		// The adapter and grid are set up before the request is sent, so the handler always has an
		// adapter to notify.
		providerAdapter = new ProviderListAdapter(getActivity(), filteredProviders);
		providerGrid.setAdapter(providerAdapter);
		providerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,
					int position, long id) {
				CommonUtils.recordEvent(getActivity(), "ServicerInfo");
				// The provider id comes from the ViewHolder stored as the clicked item's tag, not
				// from position, and is passed on as a String extra named "id".
				ProviderListAdapter.ViewHolder holder = (ProviderListAdapter.ViewHolder) view.getTag();
				int providerId = holder.providerId;
				
				Intent intent = new Intent(getActivity(), ProviderDetailActivity.class);
				intent.putExtra("id", String.valueOf(providerId));
				startActivity(intent);
			}
		});
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("status", String.valueOf(2));
		param.put("page", String.valueOf(pageNumber));
		param.put("rows", String.valueOf(rowCount));
		ApiRequests.sendPagedRequest(getActivity(), param, FunctionIds.funcIdCode1301105, responseHandler);
	}
	
	public void addCategoryTabs() {
		// Creates one tab per serviceTypes entry, so child index i in tabContainer always matches
		// serviceTypes[i].
		for (int i = 0; i < serviceTypes.length ; i ++) {
			String[] array = serviceTypes[i].split("-");
			
			NewsTitleTextView providerTitleview = new NewsTitleTextView(getActivity());
			// Each tab is exactly as wide as its label text, which makes the measured widths used
			// by selectTab equal the text widths.
			int width = (int) providerTitleview.getPaint().measureText(array[0]);
			LinearLayout.LayoutParams providerParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			providerParams.gravity = Gravity.CENTER_VERTICAL;
			providerTitleview.setLayoutParams(providerParams);
			providerTitleview.setTextSize(14);
			providerTitleview.setText(array[0]);
            providerTitleview.setGravity(Gravity.CENTER);
            providerTitleview.setOnClickListener(new CategoryTabClickListener());
            // Only the first tab starts selected, matching the initial selectedTab of 0.
            if(i == 0){
            	providerTitleview.setTextColor(getActivity().getResources().getColor(R.color.news_head_selected_color));
            	providerTitleview.setIsHorizontaline(true);
            	providerTitleview.setHorizontalineColor(getActivity().getResources().getColor(R.color.horizontaline_color));
            }else{
            	providerTitleview.setTextColor(getActivity().getResources().getColor(R.color.news_head_default_color));
            	providerTitleview.setIsHorizontaline(false);
            	providerTitleview.setHorizontalineColor(getActivity().getResources().getColor(R.color.horizontaline_color));
            }
            
            tabContainer.addView(providerTitleview);
		}
	}
	
	public void onPageScrollStateChanged(int state) {}
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	/**
	 * Only positions 0 and 1 occur, because initPages adds exactly two pages.
	 */
	public void onPageSelected(int position) {
		if(position == 0){
			providerTab.setTextColor(getActivity().getResources().getColor(R.color.news_head_selected_color));
			providerTab.setIsHorizontaline(true);
			providerTab.setHorizontalineColor(getActivity().getResources().getColor(R.color.horizontaline_color));
			
			housekeeperTab.setIsHorizontaline(false);
			housekeeperTab.setTextColor(getActivity().getResources().getColor(R.color.news_head_default_color));
		}else if(position == 1){
			housekeeperTab.setTextColor(getActivity().getResources().getColor(R.color.news_head_selected_color));
			housekeeperTab.setIsHorizontaline(true);
			housekeeperTab.setHorizontalineColor(getActivity().getResources().getColor(R.color.horizontaline_color));
			
			providerTab.setIsHorizontaline(false);
			providerTab.setTextColor(getActivity().getResources().getColor(R.color.news_head_default_color));
			
		}
		
	}

	public void bindTabListeners() {
		providerTab.setOnClickListener(this);
		housekeeperTab.setOnClickListener(this);
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.server_provider:
			// Only switches the page; header styling follows from the onPageSelected callback.
			viewPager.setCurrentItem(0);
			break;
		case R.id.housekeeper_service:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Index of the currently selected category tab; it is read by selectTab to tell scroll
	 * direction and by the response handler to filter.
	 */
	int selectedTab = 0;
	@SuppressLint("NewApi")
	private void selectTab(int tabPosition) {
		// Re-measures the strip so every child's measured width used below is current.
		tabContainer.measure(tabContainer.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tabContainer.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		tabContainer.setLayoutParams(layoutParams);
		
		int offsetPx=0,selectedTabWidth = 0,screenWidth = 0,preTabWidth = 0;
		int tabGroupWidth = 0;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			NewsTitleTextView textView = (NewsTitleTextView) tabContainer.getChildAt(i);
			
			int tabWidth = textView.getMeasuredWidth();
			// offsetPx sums the widths of the tabs left of the selected one, i.e. the selected
			// tab's left edge within the strip.
			if(i < tabPosition){
				offsetPx += tabWidth;
			}
			tabGroupWidth += tabWidth;
			
			if(tabPosition != i){
				textView.setTextColor(getActivity().getResources().getColor(R.color.news_head_default_color));
				textView.setIsHorizontaline(false);
			}else{
				textView.setTextColor(getActivity().getResources().getColor(R.color.news_head_selected_color));
				textView.setIsHorizontaline(true);
			}
		}
		
		View selecteView = tabContainer.getChildAt(tabPosition);
		//获取选中tab项宽度
		selectedTabWidth = selecteView.getMeasuredWidth();
		// The neighbour's width is used only for middle tabs; for the first and last tab
		// preTabWidth stays 0.
		if(tabPosition > 0 && tabPosition != tabContainer.getChildCount() - 1) {
			View preView = tabContainer.getChildAt(tabPosition - 1);
			preTabWidth = preView.getMeasuredWidth();
		}
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		
		screenWidth = display.getWidth();
		
		int offset = (screenWidth - selectedTabWidth) / 2;
		// scroll so that the selected tab ends up centred on screen
		int scrollX = offsetPx - offset;
		
		// Because selectedTab still holds the previous tab here, this compares the new tab with
		// the old one. When moving right, in the example 500+100+100 = 700 >= 540, so the strip
		// scrolls. When moving left or staying, 1100-500 = 600 >= 540 also scrolls.
		if(selectedTab < tabPosition) {
			if(offsetPx + selectedTabWidth + preTabWidth >= screenWidth / 2) {
				((HorizontalScrollView)tabContainer.getParent()).setScrollX(scrollX);
			}
		} else if(tabGroupWidth - offsetPx >= screenWidth / 2) {
			((HorizontalScrollView)tabContainer.getParent()).setScrollX(scrollX);
		}
		
		// Updated last so the direction check above sees the previous selection.
		selectedTab = tabPosition;
	}
	
	public class CategoryTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Finds the clicked tab's index by identity, since all tabs share this listener class
			// and carry no index of their own.
			int tabCount = tabContainer.getChildCount();
			for (int i = 0; i < tabCount; i ++) {
				NewsTitleTextView tabView = (NewsTitleTextView) tabContainer.getChildAt(i);
				if (tabView == v) {
					
	                // Styling and scrolling come first, then the list is refiltered with the code
	                // of the same entry and the adapter is notified.
	                selectTab(i);
	                
	                String[] array = serviceTypes[i].split("-");
	                filterProviders(Integer.parseInt(array[1]));
	                providerAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Refills the shared list in place; with an empty allProviders the result is empty. A non-zero
	 * type keeps only providers whose getType() equals it, in their original order.
	 */
	public void filterProviders(int type) {
		filteredProviders.clear();
		if (type == 0) {
			filteredProviders.addAll(allProviders);
		} else {
			for (int i = 0; i < allProviders.size(); i ++) {
				if (allProviders.get(i).getType() == type) {
					filteredProviders.add(allProviders.get(i));
				}
			}
		}
	}
	

}
