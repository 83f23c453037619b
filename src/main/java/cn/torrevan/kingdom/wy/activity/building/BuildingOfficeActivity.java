/*
 * Lists office lease entries a page at a time, with keyword search and four filter tabs: region,
 * metro, area and price. Searching, pulling the header, or choosing a filter each set the matching
 * field, reset pageNo to 1 and call loadBuildings. Pulling the footer raises pageNo so the next
 * page is appended. loadBuildings posts a signed form whose values come from the current fields at
 * the moment the request body is built. Each filter list puts "全部" at index 0, so index i maps to
 * entry i-1 of regions, metros or the section lists. Tapping a row opens BuildDetailActivity with
 * that entry.
 */
package cn.torrevan.kingdom.wy.activity.building;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.BuildingAdapter;
import cn.torrevan.kingdom.wy.config.FunctionIds;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.model.Metro;
import cn.torrevan.kingdom.wy.model.Region;
import cn.torrevan.kingdom.wy.model.ResponseResult;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.ResponseParser;
import cn.torrevan.kingdom.wy.util.SoftKeyboardFixer;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.VolleyManager;
import cn.torrevan.kingdom.wy.widget.DefaultListView;
import cn.torrevan.kingdom.wy.widget.ExpandTabView;
import cn.torrevan.kingdom.wy.widget.PullToRefreshView;
import cn.torrevan.kingdom.wy.widget.StickyScrollView;
import cn.torrevan.kingdom.wy.widget.ViewSingle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildingOfficeActivity extends BaseActivity implements
		View.OnClickListener {

	MyApplication app = MyApplication.getInstance();

	private User user;

	private String keyword;

	private StickyScrollView scrollView;

	private EditText searchEdit;

	private ImageView searchButton;

	private ExpandTabView expandTabView;

	private ViewSingle regionFilter;
	private ViewSingle metroFilter;
	private ViewSingle priceFilter;
	private ViewSingle areaFilter;

	private DefaultListView listView;
	private BuildingAdapter listAdapter;
	List<Leaseinfo> leaseinfos;

	private PullToRefreshView refreshView;

	private View emptyView;

	/**
	 * These are read once, when the activity is built. Their order fixes the label order in the
	 * region and metro filters, and so how each filter index maps back to an entry.
	 */
	private List<Region> regions = app.getRegions();
	private List<Metro> metros = app.getMetros();
	private List<Map<String, String>> priceSections = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> areaSections = new ArrayList<Map<String, String>>();
	
	/**
	 * An empty string means no filter is applied, and it is still sent as an empty form value.
	 */
	String regionCode ="";
	String metroId="";
	String minRent="";
	String maxRent="";
	String minArea="";
	String maxArea="";

	/**
	 * pageNo is 1-based. The footer pull raises it, any filter, search or header pull resets it to
	 * 1, and a failed later page takes it back by one.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	private ArrayList<View> filterViews = new ArrayList<View>();
	private ArrayList<String> filterTitles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_list);

		user = app.getLoginUser();
		keyword = getIntent().getStringExtra("keyword");

		// initViews has to run first, because loadBuildings clears leaseinfos and notifies
		// listAdapter, and both are created there.
		initViews();
		loadBuildings();

		bindSearchButton();

		bindListeners();

		initFilterTabs();
	}

	private void initViews() {
		searchEdit = findView(R.id.search_title_txt);
		// A keyword passed in the intent fills the box and is also used by the first request.
		if (!StringUtil.isEmpty(keyword)) {
			searchEdit.setText(keyword);
		}

		scrollView = findView(R.id.scrollview);
		refreshView = findView(R.id.ptrv_reviewlist);

		expandTabView = findView(R.id.list_choose);

		// The adapter shares this list, and loadBuildings clears and appends to it in place.
		leaseinfos = new ArrayList<Leaseinfo>();

		listView = findView(R.id.main_list_view);
		listView.setFocusable(false);
		listAdapter = new BuildingAdapter(this, leaseinfos);
		listView.setAdapter(listAdapter);

		emptyView = findView(R.id.empty_view);
		// The empty view shows whenever the list has no rows, including on page 1 while the first
		// reply is still pending.
		listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BuildingOfficeActivity.this,
						BuildDetailActivity.class);
				intent.putExtra("leaseinfo",
						listAdapter.getLease(position));
				startActivity(intent);
			}

		});

	}

	private void loadBuildings() {
		// Page 1 drops the requests still in flight and clears the list at once, before any reply
		// arrives, so a new search or filter replaces the results. Later pages append.
		if (pageNo <= 1) {
			VolleyManager.getInstance(this).getRequestQueue().cancelAll(this);
			leaseinfos.clear();
			listAdapter.notifyDataSetChanged();
		}
		// For a POST, Volley sends the map from getParams below as the form body.
		StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/wypt/mainByPage",

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Log.e("building data", response);
				ResponseResult result = ResponseParser.parseResult(response);

				// Only code 0 has a list to parse and append (none if its data is null). Any other
				// code leaves the list as it was, which is empty on page 1.
				if (result.getCode() != null && result.getCode() == 0) {
					List<Leaseinfo> loaded = new Gson().fromJson(result.getDataJson(),
							new TypeToken<List<Leaseinfo>>() {
							}.getType());
					if (loaded != null) {
						leaseinfos.addAll(loaded);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Page 1 is never taken below 1, and the rows already loaded stay on screen.
				if (pageNo > 1) {
					pageNo--; // 加载失败的页下次重新加载
				}
				Toast.makeText(BuildingOfficeActivity.this, "网络请求错误",
						Toast.LENGTH_LONG).show();
			}
		}) {
			// Volley calls this when it builds the body, so the values reflect the fields at send
			// time, not at the moment loadBuildings was called.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("page", String.valueOf(pageNo));
				params.put("rows", String.valueOf(pageSize));
				
				// status is always sent as 2, whatever the filters are.
				params.put("status", String.valueOf(2));
				params.put("region", regionCode);
				params.put("metro", metroId);
				params.put("minLeaseAcreage", minArea);
				params.put("maxLeaseAcreage", maxArea);
				params.put("city", app.getCurrentCity().getCityCode());
				params.put("minRent", minRent);
				params.put("maxRent", maxRent);
				// userCode is sent only for a logged-in user whose code is positive.
				if(user !=null&&user.getUserCode()!=null&&user.getUserCode()>0){
				params.put("userCode", String.valueOf(user.getUserCode()));
				}
				// The keyword is trimmed only here, and an empty keyword is not sent, so clearing
				// the box and searching removes the search filter.
				if (!StringUtil.isEmpty(keyword)) {
					params.put("searchTitle", keyword.trim());
				}
				
				
				// funcid is put in before signing, so signParams sees it with all the other
				// values.
				params.put("funcid", FunctionIds.funcIdCode6001105);
				return ResponseParser.signParams(params);
			}

		};

		request.setTag(this); // 新的第1页请求取消本页仍未返回的请求
		VolleyManager.getInstance(this).addToRequestQueue(request);
	}

	public void bindListeners() {

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false tells Android the action was not consumed, so default editor
				// handling still runs. A hardware enter comes down and up: only one of them loads.
				if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
					return false;
				}
				// Any search starts from page 1, so loadBuildings cancels pending requests and
				// clears the list.
				keyword = searchEdit.getText().toString();
				pageNo = 1;

				loadBuildings();
				return false;
			}
		});

		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Raised before loading. If the request fails, the error listener lowers it again,
				// so the next pull asks for the same page.
				pageNo++;
				loadBuildings();

				// Both indicators are closed right after the request is queued, not when its reply
				// arrives.
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
			}
		});

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull reloads from the first page with the current filters and keyword.
				pageNo = 1;
				loadBuildings();

				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
			}
		});

	}

	public void bindFilterSelectListeners() {
		if (regionFilter != null) {
			regionFilter.setOnSelectListener(new ViewSingle.OnSelectListener() {
				@Override
				public void onSelect(String returnValue, String showText,
						int showIndex, int id) {
					// Index 0 is "全部" and clears the filter. Otherwise labels are shifted by one:
					// showIndex 3 uses regions.get(2).
					if(showIndex==0){
						regionCode="";
					}else{
					regionCode=String.valueOf(regions.get(showIndex - 1)
							.getRegionCode());
					
					}
					
					pageNo = 1;
					loadBuildings();
					// Tab positions follow the order the views were added in initFilterTabs:
					// region 0, metro 1, area 2, price 3.
					expandTabView.setTitle(showText, 0);
					expandTabView.hide();
				}
			});

		}
		if (metroFilter != null) {
			metroFilter.setOnSelectListener(new ViewSingle.OnSelectListener() {
				@Override
				public void onSelect(String returnValue, String showText,
						int showIndex, int id) {
					if(showIndex==0){
						metroId ="";
					}else{
					// Like regions, metro index 4 maps to metros.get(3).
					metroId = String.valueOf(metros.get(showIndex - 1).getId());
					}
					pageNo = 1;
					loadBuildings();
					expandTabView.setTitle(showText, 1);
					expandTabView.hide();
				}
			});

		}
		if (areaFilter != null) {
			areaFilter.setOnSelectListener(new ViewSingle.OnSelectListener() {
				@Override
				public void onSelect(String returnValue, String showText,
						int showIndex, int id) {
					// areaSections has five entries, so showIndex 5 picks the last one: min "1000"
					// and max "10000000". showIndex 2 picks areaSections.get(1), giving 100 to
					// 300.
					if (showIndex == 0) {
						minArea = "";
						maxArea = "";
					} else if (showIndex == areaSections.size()) {
						// open-ended top section has no "max"
						minArea = areaSections.get(showIndex - 1).get("min");
						maxArea = "10000000";
					} else {
						minArea = areaSections.get(showIndex - 1).get("min");
						maxArea = areaSections.get(showIndex - 1).get("max");
					}
					pageNo = 1;
					loadBuildings();
					// Area is tab 2 and price tab 3, because area is added before price in
					// initFilterTabs even though price is built first.
					expandTabView.setTitle(showText, 2);
					expandTabView.hide();
				}
			});

		}

		if (priceFilter != null) {
			priceFilter.setOnSelectListener(new ViewSingle.OnSelectListener() {

				@Override
				public void onSelect(String returnValue, String showText,
						int showIndex, int id) {
					// priceSections has six entries. showIndex 6 gives min "140" and max
					// "10000000", while showIndex 1 gives 0 to 40.
					if (showIndex == 0) {
						minRent = "";
						maxRent = "";
					} else if (showIndex == priceSections.size()) {
						// open-ended top section has no "max"
						minRent = priceSections.get(showIndex - 1).get("min");
						maxRent = "10000000";
					} else {
						minRent = priceSections.get(showIndex - 1).get("min");
						maxRent= priceSections.get(showIndex - 1).get("max");
					}
					pageNo = 1;
					loadBuildings();
					expandTabView.setTitle(showText, 3);
					expandTabView.hide();

				}
			});

		}
	}

	private void initFilterTabs() {

		// Each filter view must exist before bindFilterSelectListeners runs. It checks each one
		// for null and skips any that has not been built, leaving it with no listener.
		initRegionFilter();
		initMetroFilter();
		initPriceFilter();
		initAreaFilter();

		filterViews.clear();
		filterTitles.clear();
		// The order of these adds sets each tab's index, and the select listeners rely on that
		// index when they call setTitle.
		filterViews.add(regionFilter);
		filterTitles.add("区域");
		filterViews.add(metroFilter);
		filterTitles.add("附近地铁");
		filterViews.add(areaFilter);
		filterTitles.add("面积");
		filterViews.add(priceFilter);
		filterTitles.add("价格");

		bindFilterSelectListeners();

		expandTabView.setValue(filterTitles, filterViews);
		expandTabView
				.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
					@Override
					public void onButtonClick(int position) {
						expandTabView.requestLayout();

						// Scrolls only when the tab bar's top sits below the title area plus the
						// status bar. For example, if dip2px(50) is 100, dip2px(90) is 180, the
						// status bar is 50 and tabTop is 600: 600 is more than 230, the offset is
						// 600 - 100 - 50 = 450, and the view scrolls by 480.
						int[] location = new int[2];
						expandTabView.getLocationOnScreen(location);
						int tabTop = location[1];
						// scroll the tab bar up to just below the title bar
						if (tabTop > DisplayUtils.dip2px(
								BuildingOfficeActivity.this, 50 + 40)
								+ SoftKeyboardFixer
										.getStatusBarHeight(BuildingOfficeActivity.this)) {
							int offset = tabTop
									- DisplayUtils
											.dip2px(BuildingOfficeActivity.this,
													50)
									- SoftKeyboardFixer
											.getStatusBarHeight(BuildingOfficeActivity.this);
							scrollView.smoothScrollBy(0, offset + 30);
						}
					}
				});
	}

	public void initRegionFilter() {
		List<String> labels = new ArrayList<String>();
		// Putting "全部" first is what makes label i+1 stand for regions.get(i).
		labels.add("全部");
		for (int i = 0; i < regions.size(); i++) {
			labels.add(String.valueOf(regions.get(i).getRegionName()));
		}

		regionFilter = new ViewSingle(this, labels, labels);
	}

	public void initMetroFilter() {
		List<String> labels = new ArrayList<String>();
		labels.add("全部");
		for (int i = 0; i < metros.size(); i++) {
			labels.add(String.valueOf(metros.get(i).getName()));
		}

		metroFilter = new ViewSingle(this, labels, labels);
	}

	public void initPriceFilter() {
		// The section list is replaced on every call, so a repeated call never leaves duplicate
		// sections behind.
		priceSections = new ArrayList<Map<String, String>>();
		Map<String, String> priceSection = new HashMap<String, String>();

		priceSection.put("section", "0-40元/m²/月");
		priceSection.put("min", "0");
		priceSection.put("max", "40");
		priceSections.add(priceSection);

		priceSection = new HashMap<String, String>();

		priceSection.put("section", "40-60元/m²/月");
		priceSection.put("min", "40");
		priceSection.put("max", "60");
		priceSections.add(priceSection);

		priceSection = new HashMap<String, String>();

		priceSection.put("section", "60-80元/m²/月");
		priceSection.put("min", "60");
		priceSection.put("max", "80");
		priceSections.add(priceSection);

		priceSection = new HashMap<String, String>();

		priceSection.put("section", "80-120元/m²/月");
		priceSection.put("min", "80");
		priceSection.put("max", "120");
		priceSections.add(priceSection);

		priceSection = new HashMap<String, String>();

		priceSection.put("section", "120-140元/m²/月");
		priceSection.put("min", "120");
		priceSection.put("max", "140");
		priceSections.add(priceSection);

		priceSection = new HashMap<String, String>();

		priceSection.put("section", "140元/m²⋅月以上");
		// The last section has no "max" key, which is why the price listener checks for showIndex
		// == priceSections.size() and sets its own upper bound.
		priceSection.put("min", "140");

		priceSections.add(priceSection);

		List<String> labels = new ArrayList<String>();

		labels.add("全部");

		for (int i = 0; i < priceSections.size(); i++) {
			labels.add(priceSections.get(i).get("section"));
		}

		priceFilter = new ViewSingle(this, labels, labels);
	}

	public void initAreaFilter() {
		areaSections = new ArrayList<Map<String, String>>();

		Map<String, String> areaSection = new HashMap<String, String>();

		areaSection.put("section", "0-100m²");
		areaSection.put("min", "0");
		areaSection.put("max", "100");
		areaSections.add(areaSection);

		areaSection = new HashMap<String, String>();

		areaSection.put("section", "100-300m²");
		areaSection.put("min", "100");
		areaSection.put("max", "300");
		areaSections.add(areaSection);

		areaSection = new HashMap<String, String>();

		areaSection.put("section", "300-500m²");
		areaSection.put("min", "300");
		areaSection.put("max", "500");
		areaSections.add(areaSection);

		areaSection = new HashMap<String, String>();

		areaSection.put("section", "500-1000m²");
		areaSection.put("min", "500");
		areaSection.put("max", "1000");
		areaSections.add(areaSection);

		areaSection = new HashMap<String, String>();

		areaSection.put("section", "1000m² 以上");
		// As with price, the top area section has no "max", and the area listener supplies one for
		// it.
		areaSection.put("min", "1000");
		areaSections.add(areaSection);

		List<String> labels = new ArrayList<String>();
		labels.add("全部");
		// The "section" texts are the labels shown, in the same order as areaSections, after the
		// leading "全部".
		for (int i = 0; i < areaSections.size(); i++) {
			labels.add(areaSections.get(i).get("section"));
		}

		areaFilter = new ViewSingle(this, labels, labels);
	}

	public void bindSearchButton() {
		if (searchButton != null) {
			searchButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

}
