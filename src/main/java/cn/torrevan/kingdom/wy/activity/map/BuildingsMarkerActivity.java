/*
 * Shows one building on an AMap map and lets the user search by category for places around it.
 * onCreate reads a comma-separated "info" extra into infoParts and centerPoint, then initMap
 * installs the info window adapter and places the building marker. Each category row copies its
 * label into keyword and calls searchPois, which starts an asynchronous POI search. onPoiSearched
 * then replaces the map's markers with a PoiMarkerManager built from the new results and adds the
 * building marker back. Each activity lifecycle callback is forwarded to the MapView.
 */
package cn.torrevan.kingdom.wy.activity.map;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.MarkerInfoWindowAdapter;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.MapNavigator;
import cn.torrevan.kingdom.wy.util.UiUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class BuildingsMarkerActivity extends BaseActivity implements View.OnClickListener,
		MarkerInfoWindowAdapter.OnNavigateListener,
		AMap.OnMapClickListener, AMap.OnMarkerClickListener,
		PoiSearch.OnPoiSearchListener {
	private AMap aMap;
	private MapView mapView;
	private UiSettings uiSettings;
	MarkerOptions markerOptions;
	private MarkerInfoWindowAdapter infoWindowAdapter;
	/**
	 * Parts of the "info" extra: index 0 is the URL-encoded name, index 1 the longitude and index
	 * 2 the latitude.
	 */
	private String[] infoParts;
	private PoiResult poiResult;
	/**
	 * The latest query. onPoiSearched compares replies against it to drop results from older
	 * searches.
	 */
	private PoiSearch.Query poiQuery;
	private PoiMarkerManager poiMarkerManager;
	private Marker selectedMarker;
	private LatLonPoint centerPoint;
	private List<PoiItem> poiItems;
	private PoiSearch poiSearch;

	private int pageIndex = 0;
	private String keyword = "";
	private String city = "深圳市";

	View metroLayout;
	TextView metroText;
	View busLayout;
	TextView busText;
	View cateringLayout;
	TextView cateringText;
	View bankLayout;
	TextView bankText;
	View hotelLayout;
	TextView hotelText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buildings_marker);
		infoParts = getIntent().getStringExtra("info").split(",");
		// LatLonPoint takes latitude first, so part 2 is read before part 1. An extra of
		// "A,114.0,22.5" gives latitude 22.5 and longitude 114.0.
		centerPoint = new LatLonPoint(Double.parseDouble(infoParts[2]), Double.parseDouble(infoParts[1]));
		setTitle(URLDecoder.decode(infoParts[0]));
		initViews();
		mapView = (MapView) findViewById(R.id.mapview);
		// The saved bundle is passed to the map view so it can restore the state written in
		// onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	public void initViews() {
		metroLayout = findView(R.id.metro_ll);
		metroText = findView(R.id.metro_tv);

		busLayout = findView(R.id.bus_ll);
		busText = findView(R.id.bus_tv);

		cateringLayout = findView(R.id.catering_ll);
		cateringText = findView(R.id.catering_tv);

		bankLayout = findView(R.id.bank_ll);
		bankText = findView(R.id.bank_tv);

		hotelLayout = findView(R.id.hotel_ll);
		hotelText = findView(R.id.hotel_tv);

		metroLayout.setOnClickListener(this);
		busLayout.setOnClickListener(this);
		cateringLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		hotelLayout.setOnClickListener(this);

	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
		}
		uiSettings.setZoomControlsEnabled(false);
		infoWindowAdapter = new MarkerInfoWindowAdapter(this);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		addCenterMarker();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	// 在地图上添加Marker方法，显示初始buildings点
	private void addCenterMarker() {
		// The marker is added only when both coordinate parts are present and not empty.
		if (infoParts.length>=3 && !TextUtils.isEmpty(infoParts[1]) && !TextUtils.isEmpty(infoParts[2])) {
			LatLng latLng = new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude());
			moveCamera(
					CameraUpdateFactory
							.newCameraPosition(new CameraPosition(latLng,18f, 30f, 30f))
			);
			// Kept in a field because aMap.clear() in onPoiSearched removes every marker, and
			// these options are used to add the building marker back.
			markerOptions = new MarkerOptions().icon(
					BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.location_yellowicon)))
					.position(latLng)
					.title(URLDecoder.decode(infoParts[0]))
					.snippet(URLDecoder.decode(infoParts[0]))
					.draggable(true);
			aMap.addMarker(markerOptions).showInfoWindow();
		}

	}

	/**
	 * The second move changes only the zoom. The camera therefore ends at zoom 12 rather than the
	 * 18 given in the position, while keeping its target, tilt and bearing.
	 */
	private void moveCamera(CameraUpdate update) {
		aMap.moveCamera(update);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12f));//统一缩放级别
	}

	/**
	 * 点击导航图标时启动导航
	 */
	@Override
	public void onNavigate(View v,LatLng latLng,String title) {
		// Clicks on other views of the info window, and taps judged to be double clicks, do
		// nothing.
		if (v.getId() == R.id.navigation_icon && !CommonUtils.isDoubleClick()) {
			MapNavigator.navigate(this, String.valueOf(latLng.latitude),String.valueOf(latLng.longitude), title, this.city);
		}
	}

	/**
	 * 处理
	 * 搜索
	 */
	protected void searchPois() {
		// Each new keyword restarts at the first page (page numbers start at 0), with up to 20
		// results per page.
		pageIndex = 0;
		poiQuery = new PoiSearch.Query(keyword, "", city);
		poiQuery.setPageSize(20);
		poiQuery.setPageNum(pageIndex);

		if (centerPoint != null) {
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			// Limits results to a 5000-metre circle around the building. No search runs when
			// centerPoint is null.
			poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 5000,
					true));// 设置搜索区域为以centerPoint为圆心，其周围5000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		if (rcode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Searches run asynchronously. If a newer category tap has already replaced
				// poiQuery, the reply to the earlier tap is ignored here.
				if (result.getQuery().equals(poiQuery)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					// Old POI markers are removed, then the whole map is cleared. The new manager
					// adds one marker per result and fits the camera around them, and the building
					// marker is added last.
					if (poiItems != null && poiItems.size() > 0) {

						if (selectedMarker != null) {
							resetSelectedMarker();
						}

						if (poiMarkerManager != null) {
							poiMarkerManager.removeMarkers();
						}

						aMap.clear();
						poiMarkerManager = new PoiMarkerManager(aMap, poiItems);
						poiMarkerManager.addMarkers();
						poiMarkerManager.zoomToFit();
						aMap.addMarker(markerOptions).showInfoWindow();
					} else if (suggestionCities == null
							|| suggestionCities.size() <= 0) {
						// An empty result that comes with city suggestions shows nothing. The
						// toast appears only when there are no suggestions either.
						UiUtils.showToast(getApplicationContext(), getResources()
								.getString(R.string.no_result));
					}

				}
			} else {
				UiUtils.showToast(getApplicationContext(), getResources().getString(R.string.no_result));
			}
		} else
		{
			// Any return code other than success is passed to UiUtils.showAMapError.
			UiUtils.showAMapError(getApplicationContext(), rcode);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the click unconsumed, so the map's default marker handling still
		// runs.
		return false;
	}

	/**
	 * 重置点标记
	 */
	private void resetSelectedMarker() {
		if (poiMarkerManager.indexOfMarker(selectedMarker) < 10) {
			selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.poi_marker_pressed)));
		} else {
			selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.poi_marker_pressed)));
		}
		selectedMarker = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.metro_ll:
				keyword = metroText.getText().toString();
				searchPois();
				break;
			case R.id.bus_ll:
				keyword = busText.getText().toString();
				searchPois();
				break;
			case R.id.catering_ll:
				keyword = cateringText.getText().toString();
				searchPois();
				break;
			case R.id.bank_ll:
				keyword = bankText.getText().toString();
				searchPois();
				break;
			case R.id.hotel_ll:
				keyword = hotelText.getText().toString();
				searchPois();
				break;
			default:
				break;
		}
	}

	/**
	 * Keeps the markers it adds in the same order as items, so a marker's position in markers
	 * equals its result's index. removeMarkers takes only these markers off the map and leaves the
	 * list unchanged.
	 */
	private class PoiMarkerManager {
		private AMap aMap;
		private ArrayList<Marker> markers = new ArrayList<Marker>();
		private List<PoiItem> items;

		public PoiMarkerManager(AMap map, List<PoiItem> poiItems) {
			aMap = map;
			items = poiItems;
		}

		public void addMarkers() {
			for (int i = 0; i < items.size(); i++) {
				Marker marker = aMap.addMarker(createMarkerOptions(i));
				// Attaches the PoiItem to its marker so the result can be read back from the
				// marker.
				marker.setObject(items.get(i));
				markers.add(marker);
			}
		}

		public void removeMarkers() {
			for (Marker marker : markers) {
				marker.remove();
			}
		}

		public void zoomToFit() {
			if (items != null && items.size() > 0) {
				if (aMap == null) {
					return;
				}
				LatLngBounds bounds = computeBounds();
				// Moves the camera to show all results with 100 pixels of padding. This is skipped
				// when the list is empty.
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
			}
		}

		private LatLngBounds computeBounds() {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			for (int i = 0; i < items.size(); i++) {
				builder.include(new LatLng(items.get(i).getLatLonPoint().getLatitude(), items.get(i).getLatLonPoint().getLongitude()));
			}
			return builder.build();
		}

		private MarkerOptions createMarkerOptions(int index) {
			return new MarkerOptions().position(new LatLng(items.get(index).getLatLonPoint().getLatitude(), items.get(index).getLatLonPoint().getLongitude())).title(itemTitle(index)).snippet(itemSnippet(index)).icon(createIcon(index));
		}

		protected String itemTitle(int index) {
			return items.get(index).getTitle();
		}

		protected String itemSnippet(int index) {
			return items.get(index).getSnippet();
		}

		public int indexOfMarker(Marker marker) {
			for (int i = 0; i < markers.size(); i++) {
				if (markers.get(i).equals(marker)) {
					return i;
				}
			}
			// Returns -1 when the marker was not added by this manager.
			return -1;
		}

		protected BitmapDescriptor createIcon(int index) {
			if (index < 10) {
				return BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.poi_marker_pressed));
			} else {
				return BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.poi_marker_pressed));
			}
		}
	}



}
