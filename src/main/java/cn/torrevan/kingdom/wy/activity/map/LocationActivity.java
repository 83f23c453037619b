/*
 * Shows a single location, taken from intent extras, on an AMap map with its title and address.
 * onCreate parses the "lat" and "lng" strings into location, and initMap draws the markers when
 * the map is first obtained. Lifecycle callbacks are forwarded to the MapView.
 */
package cn.torrevan.kingdom.wy.activity.map;

import android.os.Bundle;

import cn.torrevan.kingdom.wy.BaseActivity;
import cn.torrevan.kingdom.wy.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class LocationActivity extends BaseActivity {
	private AMap aMap;
	private LatLng location;
	private MapView mapView;
	private String address;
	private MarkerOptions markerOptions;
	private Marker marker;
	private String locationTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_location);
		setTitle("所在位置");
		String lat = getIntent().getStringExtra("lat");
		String lng = getIntent().getStringExtra("lng");
		address = getIntent().getStringExtra("address");
		locationTitle = getIntent().getStringExtra("title");
		location = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			// The null check means the markers are drawn only once per activity instance, when the
			// map is first fetched.
			addLocationMarker();
		}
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
	private void addLocationMarker() {
		// Unlike BuildingsMarkerActivity.moveCamera, this moveCamera applies the position
		// unchanged, so the camera keeps zoom 18, tilt 30 and bearing 30.
		moveCamera(
				CameraUpdateFactory
						.newCameraPosition(new CameraPosition(location,18f, 30f, 30f))
		);
		// Clearing first means the two markers added below are the only ones on the map.
		aMap.clear();
		// A plain red marker and a second marker with hue 210 share the same position. The second
		// one carries the title and address, and only it opens its info window.
		aMap.addMarker(
				new MarkerOptions()
					.position(location)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
		);

		markerOptions = new MarkerOptions()
		.icon(BitmapDescriptorFactory.defaultMarker(210))
		.position(location)
		.title(locationTitle)
		.snippet(address)
		.draggable(true);
		marker = aMap.addMarker(markerOptions);
		//显示框
		marker.showInfoWindow();
	}


	private void moveCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}
}
