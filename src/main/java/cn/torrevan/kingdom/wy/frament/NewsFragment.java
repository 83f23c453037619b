/*
 * Shows a four-tab news screen: a swipeable pager of list pages with a scrolling row of title
 * views above it, where the first page also carries an auto-advancing image banner. onCreateView
 * builds every tab in setupTabs, which binds the banner views and requests the banner and the
 * first page of each list. The touch listener is attached afterwards because it needs the banner
 * pager found there. Replies come back through handlers: bannerDataHandler builds the carousel,
 * and newsDataHandler fills the list whose content type equals the message code. Per-tab state
 * lives in maps keyed by content type 1 to 4 and in pageNumbers indexed by content type minus one,
 * so those two schemes must stay aligned.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.BaseBannerAdapter;
import cn.torrevan.kingdom.wy.adapter.ImagePagerAdapter;
import cn.torrevan.kingdom.wy.adapter.NewsListAdapter;
import cn.torrevan.kingdom.wy.adapter.ViewListPagerAdapter;
import cn.torrevan.kingdom.wy.activity.webview.NewsActivity;
import cn.torrevan.kingdom.wy.config.ApiRequests;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.ImageFile;
import cn.torrevan.kingdom.wy.model.Notice;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.FixedDurationScroller;
import cn.torrevan.kingdom.wy.widget.IndicatorView;
import cn.torrevan.kingdom.wy.widget.NewsTitleTextView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the tab pager's page changes and for clicks on the title views,
 * which keeps the two in sync.
 */
public class NewsFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	View rootView;
	private ViewPager bannerPager;
	private ViewPager newsPager;
	private ViewGroup titleContainer;
	private ViewListPagerAdapter newsPagerAdapter;
	View bannerContainer;
	private TextView bannerTitle;
	private BaseBannerAdapter<String> bannerAdapter;
	private IndicatorView indicator;
	List<ImageFile> bannerList;
	/**
	 * True from a touch down or move on the banner until the following up or cancel; while it is
	 * set, auto-scroll ticks do nothing.
	 */
	private boolean touching = false;
	private int lastPosition;
	/**
	 * Length in milliseconds of each animated banner page change, applied through the replacement
	 * scroller in initBanner; scrollInterval is the delay in milliseconds between auto-scroll
	 * ticks.
	 */
	private final int scrollDuration = 1000;
	private final int scrollInterval = 5000;
	private final int scrollMessageWhat = 1;
	/**
	 * Last page selected in the padded banner list, which includes the two copy positions 0 and
	 * size minus one.
	 */
	private int bannerPosition = 0;
	private int bannerHeight;
	private boolean bannerInit = false;
	boolean initialized = false;

	private int[] titleResIds = { R.string.news_good, R.string.news_name,
			R.string.news_star, R.string.news_personal_good };
	/**
	 * Content type for each tab, in title order. pageNumbers holds the next page to request for
	 * each type at index type minus one.
	 */
	private int[] contentTypes = { 1, 2, 3, 4 };
	private int[] pageNumbers = { 1, 1, 1, 1 };
	/**
	 * setupTabs creates each tab's notice list once and hands it to that tab's adapter, so
	 * newsDataHandler changes it in place and only needs notifyDataSetChanged.
	 */
	private Map<Integer, List<Notice>> newsLists = new HashMap<>();
	private Map<Integer, PullToRefreshView> refreshViews = new HashMap<>();
	private Map<Integer, NewsListAdapter> adapters = new HashMap<>();
	private Map<Integer, DefaultListView> listViews = new HashMap<>();
	private Map<Integer, ViewPager> bannerPagers = new HashMap<>();

	/**
	 * 1-based number of the selected tab; setupTabs, onClick and onPageSelected update it.
	 */
	private int currentTab = 1;

	Handler bannerDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 is parsed. An empty or null list, or a reply that arrives after
			// the user left, never reaches initBanner.
			if (msg.what == 1) {
				ResponseResult result = (ResponseResult) msg.obj;
				bannerList = new Gson().fromJson(
						result.getDataJson(),
						new TypeToken<List<ImageFile>>() {
						}.getType());
				if (bannerList != null && bannerList.size() > 0 && isAdded()) {
					initBanner();
				}
			}
		}
	};

	/**
	 * Each tick advances one page and re-posts itself only while no touch is active. initBanner
	 * sends the first tick; touches cancel the pending tick, and the end of a touch (up or cancel)
	 * starts a new one. onDestroyView removes the pending tick.
	 */
	Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == scrollMessageWhat) {
				if (!touching) {
					int len = bannerAdapter != null ? bannerAdapter.getCount() : 0;

					// The next page wraps to 0 once it reaches the adapter's count: with count 5
					// and current page 4 the target is 5, which becomes 0.
					int cur = bannerPager.getCurrentItem() + 1;
					cur = cur == len ? 0 : cur;

					bannerPager.setCurrentItem(cur, true);
					// removeMessages in the touch listener also cancels this tick.
					autoScrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, scrollInterval);
				}
			}
		}
	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frament_news, container, false);
		newsPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		titleContainer = (ViewGroup) rootView.findViewById(R.id.viewgroup);
		// setupTabs must run before setupBannerTouchListener because it assigns bannerPager from
		// the first tab's layout; in the reverse order the listener would be set on a null pager.
		setupTabs();

		setupBannerTouchListener();
		return rootView;
	}
	/**
	 * Requests page 1 with at most five banner items in a single call; the reply arrives on
	 * bannerDataHandler.
	 */
	public void loadBanner() {
		Map<String, String> params = new HashMap<>();
		params.put("type", "2");
		params.put("status", "2");
		params.put("funcid", FunctionIds.funcIdCode7001205);
		params.put("page", String.valueOf(1));
		params.put("rows", String.valueOf(5));
		ApiRequests.sendPagedRequest(getActivity(), params,FunctionIds.funcIdCode7001205, bannerDataHandler);
	}
	/**
	 * Sizes the banner, pads bannerList for looping, configures the indicator and adapter, shows
	 * the first real item and starts the auto-scroll loop.
	 */
	public void initBanner() {
		ViewGroup.LayoutParams bannerLp = bannerContainer.getLayoutParams();
		// The height is 0.5625 of the screen width, a 16:9 frame; a 1080-pixel-wide screen gives
		// 607 after 607.5 is truncated.
		bannerLp.height = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.5625);
		bannerHeight = bannerLp.height;
		// The URL list is built from the items as received, before the two looping copies are
		// added to bannerList.
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < bannerList.size(); i++) {
			urls.add(bannerList.get(i).getFilesUrl());
		}

		// 将最后一个View添加在第0个位置，使第一个View位于index1，再将第一个View添加在末尾，实现无限循环
		bannerList.add(0, bannerList.get(bannerList.size() - 1));
		// After the insert at 0, index 1 holds the original first item, so A, B, C becomes C, A,
		// B, C, A.
		bannerList.add(bannerList.get(1));

		// The indicator counts only real items: a padded size of 5 gives 3 dots.
		indicator.setCountAndRadius(bannerList.size() - 2, DisplayUtils.dip2px(getActivity(), 3));
		indicator.setIndex(0);
		indicator.setColors(getResources().getColor(R.color.white),
				getResources().getColor(R.color.banner_unchecked));

		bannerAdapter = new ImagePagerAdapter(getActivity(), urls, new ImagePagerAdapter.OnImageClickListener() {
			@Override
			public void onClick(View view) {
				// The clicked image view's tag is read as an index into bannerList, which picks
				// the item id opened in NewsActivity.
				int index = (int) view.getTag();
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				intent.putExtra("id", String.valueOf(bannerList.get(index).getObjid()));
				startActivity(intent);
			}
		});
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.addOnPageChangeListener(new BannerPageListener());
		// Starts at index 1, the first real item, so a backward swipe lands on the copy at 0,
		// which BannerPageListener then swaps.
		bannerPager.setCurrentItem(1, false);

		bannerTitle.setText(bannerList.get(1).getObj());
		try {
			// Replaces ViewPager's private mScroller field by reflection so that each animated
			// page change lasts scrollDuration. Any exception is swallowed and the pager keeps its
			// default scroller.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			if (this != null) {
				FixedDurationScroller scroller = new FixedDurationScroller(
						getActivity());
				scroller.setDuration(scrollDuration);
				scrollerField.set(bannerPager, scroller);
			}
		} catch (Exception e) {
		}
		// First auto-scroll tick; autoScrollHandler re-posts each later tick itself.
		autoScrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, scrollInterval);
	}

	@Override
	public void onDestroyView() {
		// Drops the pending tick so the auto-scroll loop stops with the view and does not fire
		// against the pager afterwards.
		autoScrollHandler.removeMessages(scrollMessageWhat);
		super.onDestroyView();
	}

	/**
	 * Turns the padded list into a loop. When a scroll settles on a copy position it jumps without
	 * animation to the real item that the copy mirrors; otherwise it maps the pager index to an
	 * indicator dot.
	 */
	public class BannerPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				// The title is read before any jump; a copy refers to the same item as its target,
				// so the text already matches.
				bannerTitle.setText(bannerList.get(bannerPosition).getObj());
				// With padded size 5: at 0 the pager jumps to 3 and the dot index is 2; at 4 it
				// jumps to 1 with dot 0; at 2 the dot is 1.
				if (bannerPosition == 0) {
					indicator.setIndex(bannerList.size() - 3);
					bannerPager.setCurrentItem(bannerList.size() - 2, false);
				} else if (bannerPosition == bannerList.size() - 1) {
					indicator.setIndex(0);
					bannerPager.setCurrentItem(1, false);
				} else {
					indicator.setIndex(bannerPosition - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only records the index; the title, indicator and loop jump are handled once
			// scrolling becomes idle.
			bannerPosition = position;
		}
	}

	@SuppressLint("NewApi")
	private void setupTabs() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		List<View> viewlist = new ArrayList<>();
		for (int i = 0; i < titleResIds.length; i++) {
			String title = getActivity().getResources().getString(titleResIds[i]);
			int contentType = contentTypes[i];

			View tabView = null;
			// Only the first tab uses the banner layout, so the banner fields stay bound to that
			// page and the banner request is sent once per view creation.
			if (i == 0) {
				tabView = inflater.inflate(R.layout.activity_newbannerlist, null);
				bannerContainer = tabView.findViewById(R.id.fl_banner_parent);
				bannerTitle = (TextView)tabView.findViewById(R.id.news_banner_title);
				bannerPager = (ViewPager) tabView.findViewById(R.id.news_banner);
				indicator = (IndicatorView) tabView.findViewById(R.id.news_indicator);

				loadBanner();

			} else {
				tabView = inflater.inflate(R.layout.activity_newlist, null);
			}
			refreshViews.put(contentType, (PullToRefreshView) tabView.findViewById(R.id.ptrv_reviewlist));

			DefaultListView listView = (DefaultListView) tabView.findViewById(R.id.main_list_view);
			listViews.put(contentType, listView);

			View emptyView = tabView.findViewById(R.id.empty_view);
			listViews.get(contentType).setEmptyView(emptyView);

			newsLists.put(contentType, new ArrayList<Notice>());

			NewsListAdapter adapter =new NewsListAdapter(getActivity(), newsLists.get(contentType));
			adapters.put(contentType, adapter);

			listViews.get(contentType).setAdapter(adapters.get(contentType));

			// Requests page 1 right away, since pageNumbers starts at 1 for every type.
			loadNewsList(contentType);

			listViews.get(contentType).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// The tapped row's ViewHolder, taken from the row's tag, supplies the notice
					// id.
					NewsListAdapter.ViewHolder holder = (NewsListAdapter.ViewHolder) view.getTag();
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					intent.putExtra("id", String.valueOf(holder.newsId));
					startActivity(intent);
				}
			});

			// 上拉加载更多
			refreshViews.get(contentType).setOnFooterRefreshListener(
					new PullToRefreshView.OnFooterRefreshListener() {

						@Override
						public void onFooterRefresh(PullToRefreshView view) {
							// Advances this type's page before loading. Completion is signalled as
							// soon as the request is sent, and the new rows appear when
							// newsDataHandler receives the reply.
							pageNumbers[contentType - 1] = pageNumbers[contentType - 1] + 1;
							loadNewsList(contentType);
							refreshViews.get(contentType).onFooterRefreshComplete();
						}
					});

			// 下拉刷新
			refreshViews.get(contentType).setOnHeaderRefreshListener(
					new PullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(PullToRefreshView view) {
							// Resetting to page 1 makes newsDataHandler clear the list before
							// adding a non-empty reply.
							pageNumbers[contentType - 1] = 1;
							loadNewsList(contentType);
							refreshViews.get(contentType).onHeaderRefreshComplete();
						}
					});

			viewlist.add(tabView);

			NewsTitleTextView textView = new NewsTitleTextView(getActivity());
			// The layout width is the measured width of the title text, so each title view is
			// exactly as wide as its text.
			int w = (int) textView.getPaint().measureText(title);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;

			textView.setLayoutParams(lp);
			textView.setTextSize(14);
			textView.setText(title);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(this);

			// The first title starts selected and underlined, matching the pager's initial page 0.
			if (i == 0) {
				textView.setTextColor(getActivity().getResources().getColor(R.color.news_head_selected_color));
				textView.setIsHorizontaline(true);
				textView.setHorizontalineColor(getActivity().getResources().getColor(R.color.horizontaline_color));
			} else {
				textView.setTextColor(getActivity().getResources().getColor(R.color.news_head_default_color));
				textView.setIsHorizontaline(false);
				textView.setHorizontalineColor(getActivity().getResources().getColor(R.color.horizontaline_color));
			}
			titleContainer.addView(textView);
		}

		currentTab = 1;
		newsPagerAdapter = new ViewListPagerAdapter(getActivity(), viewlist);
		newsPager.setAdapter(newsPagerAdapter);
		// Each page change calls onPageSelected, which records analytics, updates currentTab and
		// scrolls the title row.
		newsPager.setOnPageChangeListener(this);
	}

	/**
	 * Requests ten notices of the given type at that type's current page. The contentType
	 * parameter is omitted for type 1, and newsDataHandler reads the message code as this content
	 * type.
	 */
	public void loadNewsList(final int contentType) {
		Map<String, String> params = new HashMap<>();
		params.put("status", "2");
		params.put("type", "1");
		if (contentType != 1) params.put("contentType", String.valueOf(contentType));
		params.put("page", String.valueOf(pageNumbers[contentType - 1]));
		params.put("rows", String.valueOf(10));
		ApiRequests.sendPagedRequestWithType(getActivity(),
                params, FunctionIds.funcIdCode1101105, contentType, newsDataHandler);
	}
	Handler newsDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 is ignored. Any other code is taken as the content type: it indexes
			// pageNumbers at code minus one and keys the maps directly.
			if (msg.what != 0) {
				ResponseResult result = (ResponseResult) msg.obj;
				List<Notice> responseList = new Gson().fromJson(
						result.getDataJson(), new TypeToken<List<Notice>>(){}.getType());

				// Page 1 replaces the list and later pages append to it. An empty (or missing) later
				// page shows an end-of-list toast, while an empty page 1 leaves the list unchanged.
				if (responseList != null && responseList.size() > 0) {
					if (pageNumbers[msg.what - 1] < 2)
						newsLists.get(msg.what).clear();
					newsLists.get(msg.what).addAll(responseList);
					adapters.get(msg.what).notifyDataSetChanged();
				} else if (pageNumbers[msg.what - 1] > 1) {
					UiUtils.showToast(getActivity(), "到底了~~");
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Finds the clicked title's position among the title views and shows that page; the
		// pager's page change then restyles the titles through onPageSelected.
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			if (titleContainer.getChildAt(i) == view) {
				currentTab = i + 1;
				newsPager.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Positions 0 to 3 each log a distinct analytics event; any other position logs none.
		if (position == 0)
			CommonUtils.recordEvent(getActivity(), "GoodInfo"); // 统计
		else if (position == 1)
			CommonUtils.recordEvent(getActivity(), "ZKInfo"); // 统计
		else if (position == 2)
			CommonUtils.recordEvent(getActivity(), "StarMember"); // 统计
		else if (position == 3)
			CommonUtils.recordEvent(getActivity(), "PersonageInfo"); // 统计
		currentTab = position + 1;
		scrollToTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@SuppressLint("NewApi")
	private void scrollToTab(int position) {

		int startLeftWidth = 0;
		int endLeftWidth = 0;

		int itemWidth = 0;
		int leftItemWidth = 0;

		NewsTitleTextView textView = null;
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			textView = (NewsTitleTextView) titleContainer.getChildAt(i);
			int thisWidth = textView.getMeasuredWidth();
			if (i < position) {
				startLeftWidth += thisWidth;
			}
			// startLeftWidth sums the titles before position, and endLeftWidth sums all titles, so
			// their difference is the width from the selected title to the end.
			endLeftWidth += thisWidth;
			if (position != i) {
				textView.setTextColor(getActivity().getResources().getColor(R.color.news_head_default_color));
				textView.setIsHorizontaline(false);
			} else {
				textView.setTextColor(getActivity().getResources().getColor(R.color.news_head_selected_color));
				textView.setIsHorizontaline(true);
			}
		}

		// These are measured widths, so they only mean something once the title row has been laid
		// out.
		itemWidth = titleContainer.getChildAt(position).getMeasuredWidth();

		// leftItemWidth stays 0 for the first and last titles.
		if (position > 0 && position != (titleContainer.getChildCount() - 1)) {
			leftItemWidth = titleContainer.getChildAt(position - 1).getMeasuredWidth();
		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();

		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();

		// The offset puts the selected title in the middle: a 1080 screen, titles 200 wide and
		// position 2 give 400 - (1080 - 200) / 2 = -40.
		int offset = (screenWidth - itemWidth) / 2;
		offset = startLeftWidth - offset;

		// Moving right scrolls once the widths before the title, of the title and of the one to
		// its left reach half the screen. Moving left scrolls once the width from the selected
		// title to the end reaches half the screen. The cast requires the container's parent to be
		// a HorizontalScrollView.
		if (lastPosition < position) {
			if (startLeftWidth + itemWidth + leftItemWidth >= screenWidth / 2) {
				((HorizontalScrollView) titleContainer.getParent()).setScrollX(offset);
			}
		} else {
			if (endLeftWidth - startLeftWidth >= screenWidth / 2) {
				((HorizontalScrollView) titleContainer.getParent()).setScrollX(offset);
			}
		}
		// Kept so that the next call can tell which way the selection moved.
		lastPosition = position;
	}

	/**
	 * Pauses auto-scroll while the banner is touched and restarts the full interval after the
	 * finger lifts or the gesture is cancelled.
	 */
	public void setupBannerTouchListener() {
		// 自动滚动暂停和开始的触屏监听
		bannerPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_SCROLL:
					touching = true;
					autoScrollHandler.removeMessages(scrollMessageWhat);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touching = false;
					autoScrollHandler.sendEmptyMessageDelayed(
							scrollMessageWhat, scrollInterval);
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works while
				// this listener tracks it.
				return false;
			}
		});

	}

}
