/*
 * Lets the user pick a location on an AMap 2D map, either from coordinates passed in the intent or
 * by typing a keyword that runs paged POI searches and lists the hits in a dropdown popup.
 * onCreate reads the extras, then runs the init methods in an order where later steps use views
 * and the adapter made by earlier ones. Each edit of the search box resets the result list and
 * page counter and starts an asynchronous search. onPoiSearched appends the page to mData, which
 * the adapter shares, and opens the popup. Picking a row marks the place on the map, and Save
 * returns that POI to the caller under LOCATION.
 */
package com.prilavia.daoxila.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.HotelMapTipsAdapter;
import com.prilavia.daoxila.customview.AutoLoadListView;
import com.prilavia.daoxila.entity.AppInfo;

import java.util.ArrayList;

/**
 * Hotel Map Activity
 */
public class HotelMapActivity extends PrilaviaBaseActivity implements PoiSearchV2.OnPoiSearchListener, AMap.InfoWindowAdapter, TextWatcher {
    private MapView mMapView;
    private AMap mAmap;
    private Marker mHotelMarker;
    //接收数据
    public static final String HOTEL_NAME = "hotel_name";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String CITY = "city";
    public static final String LOCATION = "location";

    private String mHotelName;
    /**
     * Intent coordinates; 0 means not supplied. initInputTips and initData test both against 0 to
     * choose between showing the given point and searching by the hotel name.
     */
    private double mLongitude;
    private double mLatitude;
    private String mCity;
    /**
     * Trimmed search-box text set in afterTextChanged; doQuery reads it for every page, and
     * showPopupWindow will not open while it is empty.
     */
    private String mKeyword;

    private PoiSearchV2 mPoiSearch;
    private LinearLayout mLayoutHeader;
    private EditText mSearchText;
    private PrilaviaPopupWindow mPopupWindow;

    private PoiSearchV2.Query mQuery;
    private InputMethodManager mInputMethodManager;

    // Result ListView
    private ArrayList<PoiItemV2> mData;

    /**
     * Number of the next page to request. doQuery post-increments it, so after a reset the first
     * search asks for page 0, the first load-more for page 1, and so on.
     */
    private int mCurrentPage;//当前请求页
    private TextView mTvSave;
    private ImageButton mIbBack;

    /**
     * Stays null until a dropdown row is clicked; Save puts this value in the result intent.
     */
    private PoiItemV2 mPoiItem;
    private AutoLoadListView mListView;
    private HotelMapTipsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_map);
        mMapView = findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // Longitude and latitude arrive as strings and are parsed here, so they must be numeric
        // text; a missing extra leaves the field at 0.
        mCity = getIntent().getStringExtra(CITY);
        mHotelName = getIntent().getStringExtra(HOTEL_NAME);
        if (getIntent().hasExtra(LONGITUDE))
            mLongitude = Double.parseDouble(getIntent().getStringExtra(LONGITUDE));
        if (getIntent().hasExtra(LATITUDE))
            mLatitude = Double.parseDouble(getIntent().getStringExtra(LATITUDE));

        // Order matters: initInputTips creates mSearchText and mAdapter, initTipsListView binds
        // that adapter, and initData writes to mSearchText and moves mAmap.
        initMap();
        initViews();
        initInputTips();
        initTipsListView();
        initData();
    }

    private void initData() {
        // With both coordinates set, the watcher is only attached after this setText, so filling
        // in the name does not start a search. With both at 0, initInputTips has already attached
        // it, so this setText searches for the hotel name.
        mSearchText.setText(mHotelName);
        mSearchText.setSelection(mSearchText.getText().length());
        if (mLongitude != 0 && mLatitude != 0) {
            LatLng latLng = new LatLng(mLatitude, mLongitude);
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            addMarker(latLng, null, null);
            mSearchText.addTextChangedListener(this);
            hideKeyboard();
        } else {
            // 当前定位
            float mLatitude = AppInfo.getInstace().getLatitude();
            double mLongitude = AppInfo.getInstace().getLongitude();

            // These locals shadow the fields and hold the app's stored position; this branch only
            // centres the camera and adds no marker or selection.
            if (mLatitude != 0 && mLongitude != 0) {
                LatLng latLng = new LatLng(mLatitude, mLongitude);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    /**
     * Hides the keyboard now, and the window flag keeps it hidden when the window next takes
     * focus.
     */
    private void hideKeyboard() {
        mInputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initViews() {
        mIbBack = findViewById(R.id.ib_back);
        mTvSave = findViewById(R.id.tv_save);
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideSoftInputFromWindow returns true only if it closed a visible keyboard. With
                // keyboard and popup both open, the first press closes the keyboard, the second
                // the popup, and the third finishes.
                if (mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
                    return;
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    dismissPopupWindow();
                } else {
                    finish();
                }
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mPoiItem is whatever row was last picked; the activity's own start intent is
                // reused as the result.
                setResult(RESULT_OK, getIntent().putExtra(LOCATION, mPoiItem));
                finish();
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            mAmap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图模式
            // Zoom 15 is set once; later camera moves change only the centre and keep this zoom.
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));
            mAmap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
            mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    // Tapping empty map hides the open info window of the current marker.
                    if (mHotelMarker != null && mHotelMarker.isInfoWindowShown()) {
                        mHotelMarker.hideInfoWindow();
                    }
                }
            });
        }
    }

    //Input Tips
    private void initInputTips() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Layout
        mSearchText = findViewById(R.id.et_address);
        mLayoutHeader = findViewById(R.id.layout_header);
        mData = new ArrayList<>();
        mAdapter = new HotelMapTipsAdapter(this, mData);
        // Attaching the watcher only when no coordinates were given makes the hotel name set in
        // initData start a search.
        if (mLongitude == 0 && mLatitude == 0)
            mSearchText.addTextChangedListener(this);
    }

    private class PrilaviaPopupWindow extends PopupWindow {

        public PrilaviaPopupWindow(Context context) {
            super(context);
        }

        public PrilaviaPopupWindow(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        PrilaviaPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        PrilaviaPopupWindow(View contentView, int width, int height) {
            super(contentView, width, height);
        }


        @Override
        public void showAsDropDown(View anchor) {
            // On API 24 and above the height becomes the screen height minus the anchor's bottom
            // edge: a 1920 px screen with the header ending at 300 px gives a 1620 px popup
            // filling the space below the header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            super.showAsDropDown(anchor);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            super.showAsDropDown(anchor, xoff, yoff);
        }

    }

    // Dismiss
    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    // Poi Query
    private void doQuery() {
        // A new query is built on every call from the current mKeyword and mCity, so load-more
        // pages use the same keyword as the first page.
        mQuery = new PoiSearchV2.Query(mKeyword, "", mCity);// 第一个参数表示查询关键字，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        mQuery.setPageSize(10);// 设置每页最多返回多少条poiItem
        // Page size 10 means each successful response adds up to 10 rows to mData.
        mQuery.setPageNum(mCurrentPage++);// 设置查询页码
        try {
            mPoiSearch = new PoiSearchV2(this, mQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mPoiSearch.setOnPoiSearchListener(this);
        // Results come back asynchronously in onPoiSearched; nothing is shown until then.
        mPoiSearch.searchPOIAsyn();
    }

    //Show Popup Window
    private void showPopupWindow() {
        // Built once on first use with mListView as content, then reused for every later search.
        if (mPopupWindow == null) {
            mPopupWindow = new PrilaviaPopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x4c000000));
            // INPUT_METHOD_NEEDED lets the keyboard stay usable over the popup, so the user can
            // keep typing while results show.
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Skips re-showing for load-more pages and skips opening when the box has been emptied
        // meanwhile.
        if (mPopupWindow.isShowing() || TextUtils.isEmpty(mKeyword)) {
            return;
        }
        mPopupWindow.showAsDropDown(mLayoutHeader);
    }

    private void initTipsListView() {
        mListView = new AutoLoadListView(this);
        mListView.setBackgroundColor(0xffffffff);
        mListView.setAdapter(mAdapter);
        //listener
        mListView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                doQuery();
            }
        });

        ((HotelMapTipsAdapter) mListView.getAdapter()).setOnItemClickListener(new HotelMapTipsAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                dismissPopupWindow();
                hideKeyboard();
                // position indexes mData, the same list the adapter draws, so the row and item
                // match.
                mPoiItem = mData.get(position);
                double latitude = mPoiItem.getLatLonPoint().getLatitude();
                double longitude = mPoiItem.getLatLonPoint().getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                mTvSave.setEnabled(true);
                // clear removes the earlier marker before the new one is added, so only one marker
                // is shown.
                mAmap.clear();
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                // The info-window snippet joins city, district, business area and snippet with no
                // separator between them.
                addMarker(latLng, mPoiItem.getTitle(), String.format("%s%s%s%s", mPoiItem.getCityName(),
                        mPoiItem.getAdName(), mPoiItem.getBusiness(), mPoiItem.getSnippet()));
                // The watcher is removed around setText so writing the picked title into the box
                // does not start a new search and reopen the popup.
                mSearchText.removeTextChangedListener(HotelMapActivity.this);
                mSearchText.setText(mPoiItem.getTitle());
                mSearchText.setSelection(mSearchText.getText().length());
                mSearchText.addTextChangedListener(HotelMapActivity.this);
            }
        });
        //隐藏键盘的onTouch方法
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch to the list, so scrolling and row clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

    }


    /**InfoWindow*/
    public void render(Marker marker, View view) {
        TextView storeNameTv = ((TextView) view.findViewById(R.id.tv_store_name));
        TextView storeAddressTv = ((TextView) view.findViewById(R.id.tv_store_address));
        storeNameTv.setText(marker.getTitle());
        storeAddressTv.setText(marker.getSnippet());
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both info-window callbacks inflate the same layout and fill it with the marker's title
        // and snippet.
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


    private void addMarker(LatLng latLng, String title, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // Empty or null values are skipped, so the marker added by initData has no title or
        // snippet.
        if (!TextUtils.isEmpty(title)) {
            markerOptions.title(title);
        }
        if (!TextUtils.isEmpty(snippet)) {
            markerOptions.snippet(snippet);
        }

        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.detail_map_location));
        // Kept so the map-click listener can hide this marker's info window.
        mHotelMarker = mAmap.addMarker(markerOptions);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Search keyword
        mKeyword = s.toString().trim();
        //current page
        mData.clear();
        // mData is the adapter's list, so it is cleared and the adapter notified before the new
        // search, keeping old rows off screen while it runs.
        mAdapter.notifyDataSetChanged();
        // Resetting here means the next doQuery asks for page 0 again.
        mCurrentPage = 0;
        // Clearing the box closes the popup instead of searching for an empty keyword.
        if (TextUtils.isEmpty(mKeyword)) {
            dismissPopupWindow();
        } else {
            doQuery();
        }
    }

    @Override
    public void onBackPressed() {
        // The popup is closed first; the activity only finishes when no popup is showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            dismissPopupWindow();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onPoiItemSearched(PoiItemV2 poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResultV2 results, int rCode) {
        // Results are appended only when the search succeeded and the page has items. A failed
        // search (no result) or an empty page leaves the list, the load-more state and the popup
        // unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && results.getPois().size() > 0) {
            // Pages are appended, not swapped in, so load-more results build up under the earlier
            // ones until the next edit clears the list.
            mData.addAll(results.getPois());
            mAdapter.notifyDataSetChanged();
            mListView.loadFinished();
            showPopupWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle callback passed on to it to keep its rendering in step with
        // the activity.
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
        // Saving the map state here is what mMapView.onCreate(savedInstanceState) gets back when
        // the activity is recreated.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
