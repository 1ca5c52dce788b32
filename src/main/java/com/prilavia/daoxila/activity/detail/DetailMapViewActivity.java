/*
 * Shows one store on a 2D AMap map with a marker and a custom info window. onCreate must call
 * MapView.onCreate before initMap fetches the map, and initMap must run before initData, which
 * uses mAmap. initData reads a Bundle stored under LOCATION, converts its Baidu coordinates to
 * AMap coordinates, centres the camera there and adds a marker whose title and snippet hold the
 * store name and address. If that Bundle is absent, the map stays at zoom 15 with no marker. The
 * lifecycle overrides forward each event to the MapView.
 */
package com.prilavia.daoxila.activity.detail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.controller.CommonHeaderController;

/**
 * 详情列表界面的地图
 *
 */
public class DetailMapViewActivity extends PrilaviaBaseActivity implements AMap.InfoWindowAdapter {
	/**
	 * This is the key of the Intent's Bundle extra, and the other four constants are keys inside
	 * that Bundle.
	 */
	public static final String LOCATION = "location";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String STORE_NAME = "storeName";
	public static final String STORE_ADDRESS = "storeAddress";
	/**
	 * location data
	 */
	private float mLongitude, mLatitude;
	private MapView mMapView;
	private AMap mAmap;
	/**
	 * Stays null when no Bundle arrives, which is why the map-click listener checks for null.
	 */
	private Marker mStoreMarker;
	private String mStoreName, mStoreAddress;
	/**
	 * 顶部头部的controller
	 */
	private CommonHeaderController mCommonHeaderController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mMapView = findViewById(R.id.map_view);
		mMapView.onCreate(savedInstanceState);// 此方法必须调用
		initToolBar();
		initMap();
		initData();
	}

	private void initToolBar() {
		mCommonHeaderController = new CommonHeaderController(this, false);
		mCommonHeaderController.setTitle("地图信息");
		mCommonHeaderController.setupToolbar(this);
		mCommonHeaderController.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		Bundle bundle = getIntent().getBundleExtra(LOCATION);
		if (bundle != null) {
			// Missing keys read as 0.
			mLongitude = bundle.getFloat(LONGITUDE);
			mLatitude = bundle.getFloat(LATITUDE);
			mStoreName = bundle.getString(STORE_NAME);
			mStoreAddress = bundle.getString(STORE_ADDRESS);
			// LatLng takes latitude first, which is the reverse of the order the fields are read
			// in.
			LatLng latLng = convertBaiduLatLng(new LatLng(mLatitude, mLongitude));
			// changeLatLng moves only the centre, so the zoom of 15 set in initMap is kept.
			mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			addMaker(latLng, mStoreName, mStoreAddress);
		}
	}

	private void addMaker(LatLng latLng, String storeName, String storeAddress) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title(storeName);
		markerOptions.snippet(storeAddress);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark_icon));
		mStoreMarker = mAmap.addMarker(markerOptions);
		// The info window opens at once, and a tap on the map hides it again.
		mStoreMarker.showInfoWindow();

	}

	/**
	 * 百度地图坐标转高德地图坐标
	 */
	private LatLng convertBaiduLatLng(LatLng bdLatLng){
		CoordinateConverter converter  = new CoordinateConverter();
		// Declares the input as Baidu coordinates, and convert() returns the point in AMap's own
		// coordinate system.
		converter.from(CoordinateConverter.CoordType.BAIDU);
		return converter.coord(bdLatLng).convert();

	}

	/**
	 * Fills the two text views from the marker's title and snippet, which addMaker set to the
	 * store name and address.
	 */
	public void render(Marker marker, View view) {
		TextView storeName = view.findViewById(R.id.tv_store_name);
		TextView storeAddress = view.findViewById(R.id.tv_store_address);
		storeName.setText(marker.getTitle());
		storeAddress.setText(marker.getSnippet());
	}

	private void initMap() {
		// This guard keeps map setup to a single run even if the method is called again.
		if (mAmap == null) {
			mAmap = mMapView.getMap();
			mAmap.setMapType(AMap.MAP_TYPE_NORMAL);//地图类型
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));
			// Makes this activity's getInfoWindow and getInfoContents supply the views shown for
			// markers.
			mAmap.setInfoWindowAdapter(this);
			mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					//点击地图时隐藏已显示的信息窗口
					if (mStoreMarker != null && mStoreMarker.isInfoWindowShown()) {
						mStoreMarker.hideInfoWindow();
					}
				}
			});

		}

	}

	/******************   AMap.InfoWindowAdapter start ********************/
	/**
	 * 自定义Marker的信息窗口
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Both adapter methods inflate the same layout and fill it through render, so the window
		// looks the same whichever one the map uses.
		View view = getLayoutInflater().inflate(R.layout.detail_map_info_window_layout, null);
		render(marker, view);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = getLayoutInflater().inflate(R.layout.detail_map_info_window_layout, null);
		render(marker, view);
		return view;
	}

	/******************   AMap.InfoWindowAdapter end ********************/

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_my_common_header, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.more:
				// The "more" menu item opens the header controller's menu.
				mCommonHeaderController.showFlowMenu();
				break;
			case android.R.id.home:
				finish();
				break;
		}
		// Returns true for every item, including ones not handled by the switch.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the map's state in the same Bundle that is later passed to mMapView.onCreate.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
