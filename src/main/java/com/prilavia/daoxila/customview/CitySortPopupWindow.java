/*
 * A full-screen popup that lets the user pick a city, either from a list fetched from the server
 * or by searching that list by name or pinyin prefix. The constructor inflates the layout, wires
 * the search box, letter bar and close button in initView, and then runs initData. initData puts a
 * "locating" placeholder in slot 0 of allCities, starts the city-list request, and registers a
 * permission callback on the host activity before locating. Slot 0 of allCities is reserved for
 * the location result and is overwritten in place by every locating outcome. Search results
 * replace the list's adapter until the search box is emptied or closed, which restores
 * cityListAdapter.
 */
package com.prilavia.daoxila.customview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.adapter.home.CityListAdapter;
import com.prilavia.daoxila.adapter.home.SearchCityListAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.City;
import com.prilavia.daoxila.entity.WeddingCityEntity;
import com.prilavia.daoxila.entity.db_entity.CityDb;
import com.prilavia.daoxila.interfaces.SoftKeyBoardListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.LocationManager;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WeddingTextUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Jumping from the side letter bar is handled here through onTouchingLetterChanged.
 */
public class CitySortPopupWindow extends PopupWindow implements LetterListView.OnTouchingLetterChangedListener {

    /**
     * Request code passed to ActivityCompat.requestPermissions when any of needPermissions is
     * missing; 0x22 is 34.
     */
    public static final int PERMISSON_REQUESTCODE_CITY_SORT = 0x22;

    private ListView city_container;
    private InputMethodManager inputMethodManager;
    private TextView cityTextView;
    private ImageButton cityClose;
    private ImageView searchClear;
    private TextEditTextView searchEdit;
    private View searchLayout;
    private LetterListView letter_container;
    /**
     * Held as HomeActivity rather than Context because the class calls runOnUiThread,
     * setOnPermissionsCheckListener and requestPermissions on it.
     */
    private HomeActivity mContext;
    private View view;

    private LocationManager locationManager;
    private SearchCityListAdapter searchCityListAdapter;
    private CityListAdapter cityListAdapter;
    private OnHotCityClickListener onHotCityClickListener;
    private OnOtherCityClickListener onOtherCityClickListener;
    private View status_bar;

    @Override
    public void onTouchingLetterChanged(String s) {
        // Letters with no entry in letterIndex are ignored, so touching a letter that has no
        // cities leaves the list where it is. This class never writes the map itself; it is handed
        // to CityListAdapter in bindCityData, so any entries arrive through that adapter.
        if (letterIndex.get(s) != null) {
            int cuPosition = letterIndex.get(s);                          // get letter position
            city_container.setSelection(cuPosition);                     // set position
        }
    }

    /**
     * 查询所有的城市数据
     */
    private List<City> allCities = new ArrayList<>();

    /***
     * 搜索出来的数据
     */
    private List<City> searchAllCities = new ArrayList<>();

    /**
     * 热门城市的数据
     */
    private List<City> hotCities = new ArrayList<>();

    /**
     * 字母列表
     */
    private Map<String, Integer> letterIndex = new HashMap<>();

    private View noDataView;//无数据显示的页面

    /**
     * True until the first permission callback; it suppresses the settings dialog on the first
     * denial only.
     */
    private boolean firstIn = true;


    /**
     * Set true only when the located city's first two characters match an entry already in
     * allCities; false leads to a nationwide fallback entry in slot 0.
     */
    private boolean isOtherCity;


    public CitySortPopupWindow(final HomeActivity context,
                               OnHotCityClickListener onHotCityClickListener,
                               OnOtherCityClickListener onOtherCityClickListener) {
        super(context);
        this.mContext = context;
        this.onHotCityClickListener = onHotCityClickListener;
        this.onOtherCityClickListener = onOtherCityClickListener;

        // Inflated with a null parent because the popup, not a view group, owns the content view.
        view = LayoutInflater.from(context).inflate(R.layout.popup_window_city_sort_layout, null);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup must be focusable or the search EditText cannot take keyboard input.
        setFocusable(true);
        // By the PopupWindow contract, -1 selects the platform's default animation, not "no
        // animation" (which is 0).
        setAnimationStyle(-1);
        setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
        // initView must run before initData, because the location and network callbacks started
        // there write into city_container and cityListAdapter.
        initView();
        initData();
    }

    /**
     * 定位
     */
    private void initLocation() {
        // Runtime permission checks exist only from Android 6.0 (M); older versions were granted
        // at install time, so locating starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermissions(needPermissions);
        } else {
            startLocating();
        }

    }

    public void setStutasBar(View status_bar) {
        this.status_bar = status_bar;
    }

    /**
     * 检查定位权限，缺少时发起申请
     */
    private void checkLocationPermissions(String... permissions) {
        // Even one missing entry from needPermissions triggers a request, and only the missing
        // ones are asked for.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(mContext,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE_CITY_SORT);
        } else {
            startLocating();
        }
    }

    /**
     * 定位
     */
    private void startLocating() {
        // A new LocationManager is created on every attempt, including retries from the adapter.
        locationManager = new LocationManager();
        locationManager.locatePosition(mContext, new LocationManager.LocateCompleteListener() {
            @Override
            public void updateCity(String address) {
                if (!TextUtils.isEmpty(address)) {
                    // Only the first two characters of the address are compared. For an address
                    // "杭州市西湖区" the key is "杭州", which matches a city named "杭州市".
                    String city = address.substring(0, 2);
                    isOtherCity = false;
                    // The scan starts at index 0, so it also covers the slot-0 placeholder and the
                    // hot-city marker. The first match wins and is copied as a new City into slot
                    // 0.
                    for (int i = 0; i < allCities.size(); i++) {
                        if (city.equals(allCities.get(i).cityName
                                .substring(0, 2))) {
                            isOtherCity = true;
                            // 刷新ui
                            City temcity = new City(allCities.get(i).cityName,
                                    allCities.get(i).cityCode,
                                    allCities.get(i).pinyin);
                            allCities.set(0, temcity);
                            break;
                        }
                    }
                    if (!isOtherCity) {
                        // When nothing matches, the raw address fills slot 0 with code "100000"
                        // and pinyin "quanguo".
                        City temcity = new City(address, "100000", "quanguo");
                        allCities.set(0, temcity);
                    }
                } else {
                    // An empty address shows retry text in slot 0. Tapping it goes through the
                    // adapter's RestartLocatingListener set in bindCityData.
                    City temcity = new City("定位失败，点击重试", "", "0");
                    allCities.set(0, temcity);
                }
                // The adapter is null until the city list has loaded; slot 0 is still updated and
                // is shown once bindCityData runs.
                if (cityListAdapter != null) {
                    cityListAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Storage and phone-state permissions are checked together with location, so locating waits
     * until all five are granted.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private List<String> findDeniedPermissions(String[] permissions) {

        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is also re-requested when it is granted but
            // shouldShowRequestPermissionRationale returns true. An empty list means everything is
            // granted.
            if (ContextCompat.checkSelfPermission(mContext,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    perm)) {
                needRequestPermissonList.add(perm);
            }
        }

        return needRequestPermissonList;
    }

    private void initData() {
        // Slot 0 must exist before any locating callback, since every outcome writes it with
        // set(0, ...) rather than add.
        City city = new City("正在定位...", "", "0");
        allCities.add(city);
        // Only starts the request; its return value is ignored here because the list is filled
        // asynchronously.
        getCityList();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host activity reports the permission result through this listener; a grant
                // goes straight to startLocating.
                mContext.setOnPermissionsCheckListener(new OnPermissionsCheckListener() {
                    @Override
                    public void ifHasPermissions(boolean ifHasPermissions) {
                        if (ifHasPermissions) {
                            startLocating();
                        } else {
                            City temcity = new City("定位失败，点击重试", "", "0");
                            allCities.set(0, temcity);
                            if (cityListAdapter != null) {
                                cityListAdapter.notifyDataSetChanged();
                            }
                            if (!firstIn) {
                                // From the second denial onward a dialog appears. Its first button
                                // dismisses this popup and its second opens the system settings
                                // screen.
                                new CommonDialog(mContext, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        mContext.startActivity(intent);
                                    }
                                }, null, "您的定位功能未开启，无法获取当前定位城市～", "取消", "去开启").show();
                            }

                        }
                        // Reset after every callback, grant or denial, so only the very first
                        // denial stays silent.
                        firstIn = false;
                    }
                });
                initLocation();
            }
        });


    }


    private void bindCityData() {
        // The adapter shares allCities, hotCities and letterIndex by reference, so later writes to
        // slot 0 need only notifyDataSetChanged.
        cityListAdapter = new CityListAdapter(this, mContext, allCities, hotCities, letterIndex);
        city_container.setAdapter(cityListAdapter);
        cityListAdapter.setOnHotCityClickListener(onHotCityClickListener);
        cityListAdapter.setOnOtherCityClickListener(onOtherCityClickListener);
        cityListAdapter.setRestartLocatingListener(new RestartLocatingListener() {

            @Override
            public void restartLocating() {
                // A retry first shows the "locating" text again, then re-runs the permission check
                // so a newly granted permission takes effect.
                City temcity = new City("正在定位...", "", "0");
                allCities.set(0, temcity);
                cityListAdapter.notifyDataSetChanged();
                initLocation();
            }
        });
    }

    private void getSearchData(final String searchtext) {
        // Each keystroke submits a separate task, so several searches can be in flight at once and
        // finish in any order.
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // 获取搜索的所有数据来源;
                // The results are computed on a pool thread. The shared list update, the adapter
                // swap and visibility changes happen back on the UI thread.
                final ArrayList<City> result = getSearchCityList(searchtext);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // searchAllCities is reused rather than replaced, but a new
                        // SearchCityListAdapter is created for each non-empty result.
                        searchAllCities.clear();
                        searchAllCities.addAll(result);
                        if (searchAllCities.size() > 0) {
                            searchCityListAdapter = new SearchCityListAdapter(CitySortPopupWindow.this, mContext, searchAllCities);
                            city_container.setAdapter(searchCityListAdapter);
                            // 显示搜索结果，隐藏右侧字母列表;
                            city_container.setVisibility(View.VISIBLE);
                            letter_container.setVisibility(View.GONE);
                            // Results clear the no-data view left over from an earlier empty
                            // search.
                            noDataView.setVisibility(View.GONE);
                            searchCityListAdapter.setOnOtherCityClickListener(onOtherCityClickListener);
                        } else {
                            //提示未查到城市
                            city_container.setVisibility(View.GONE);
                            letter_container.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        noDataView = view.findViewById(R.id.no_data_view);
        cityClose = view.findViewById(R.id.city_close);
        cityTextView = view.findViewById(R.id.city_name);
        // The header reads the saved city name once, at construction; it is not refreshed while
        // the popup is open.
        cityTextView.setText("当前城市 - " + SpUtil.getInstance().getCityName());
        city_container = view.findViewById(R.id.city_container);
        // 右侧字母列表;
        letter_container = view.findViewById(R.id.letter_container);
        // The letter bar reports touches back to onTouchingLetterChanged on this class.
        letter_container.setOnTouchingLetterChangedListener(this);
        // 搜索输入框;
        searchEdit = view.findViewById(R.id.search_edit);
        // The input method manager is kept so the keyboard can be shown after the delay below and
        // hidden on the search action.
        inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchClear = view.findViewById(R.id.search_clear);
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button goes through clear(), which empties the text and restores the
                // full list when there are no results.
                clear();
            }
        });
        searchLayout = view.findViewById(R.id.search_layout);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SpmUtils.spmSynThread(mContext, "26.569.2659.8398.17761");

                // While the box has focus the city list and letters stay hidden; results are shown
                // again by getSearchData when they arrive.
                if (hasFocus) {
                    // 隐藏定位和右侧字母列表;
                    city_container.setVisibility(View.GONE);
                    letter_container.setVisibility(View.GONE);
                } else {
                    // 显示定位和右侧字母列表;
                    city_container.setVisibility(View.VISIBLE);
                    letter_container.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                // When the keyboard is dismissed with no search results, the full city list comes
                // back; otherwise the results stay and only the letter bar is kept hidden.
                if (searchCityListAdapter == null || searchCityListAdapter.getData().size() == 0) {
                    resetData();
                } else {
                    letter_container.setVisibility(View.GONE);
                }
            }
        });

        // Showing the keyboard again repeats the search for the current text, so results reappear
        // after the keyboard was closed and reopened.
        SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int h) {
                city_container.setVisibility(View.GONE);
                letter_container.setVisibility(View.GONE);
                // 软键盘显示，获取焦点，开始搜索;
                String searchtext = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchtext)) {
                    getSearchData(searchtext);
                }
            }

            @Override
            public void keyBoardHide(int h) {
            }
        });

        // 弹出软键盘;
        searchEdit.postDelayed(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(searchEdit, 0);
            }

        }, 300);

        searchEdit.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            private int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cou and selectionEnd are assigned but never read by the other callbacks.
                cou = before + count;
                String str = searchEdit.getText().toString().trim();
                String filtered = WeddingTextUtils.stringFilter(str);
                // setText re-enters this watcher. The second pass sees the already filtered text,
                // finds nothing to change and stops, so there is no loop.
                if (!str.equals(filtered)) {
                    searchEdit.setText(filtered);
                }
                //设置光标
                searchEdit.setSelection(searchEdit.length());
                cou = searchEdit.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change starts a search with the trimmed text. Text of only
                // spaces trims to "", which matches every city in getSearchCityList.
                if (s.length() > 0) {
                    //显示 输入框的清除按钮
                    searchClear.setVisibility(View.VISIBLE);
                    // 开始搜索;
                    getSearchData(searchEdit.getText().toString().trim());
                } else {
                    //隐藏 输入框的情空按钮
                    if (searchCityListAdapter != null && searchCityListAdapter.getData().size() > 0) {
                        // The clear button is hidden only when old results existed; the full list
                        // comes back through resetData either way.
                        searchCityListAdapter.getData().clear();
                        searchCityListAdapter.notifyDataSetChanged();
                        searchClear.setVisibility(View.GONE);
                    }
                    resetData();
                }

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default editor-action handling run as well. A non-empty
                // search only drops focus and the keyboard, since results already follow each
                // keystroke.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v.getText())) {
                        CommonToast.showToast(mContext, "请输入搜索关键字");
                    } else {
                        searchEdit.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        cityClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status bar view is optional; it is set only through setStutasBar.
                if (status_bar != null) {
                    status_bar.setVisibility(View.GONE);
                }
                clear();
                dismiss();
            }
        });
    }

    //重置数据
    public void clear() {
        // setText("") already fires afterTextChanged, which resets the list; the check below then
        // applies the same rule a second time.
        searchEdit.setText("");
        if (searchCityListAdapter == null || searchCityListAdapter.getData().size() == 0) {
            resetData();
        } else {
            letter_container.setVisibility(View.GONE);
        }
    }

    //重置数据
    private void resetData() {
        // Restores the full list adapter. Before the city list has loaded, cityListAdapter is
        // null, so the list is left without an adapter.
        city_container.setAdapter(cityListAdapter);
        city_container.setVisibility(View.VISIBLE);
        letter_container.setVisibility(View.VISIBLE);
    }

    /**
     * 热门城市点击事件
     */
    public interface OnHotCityClickListener {

        /**
         * Receives the list and the tapped position rather than a single City, so the caller
         * indexes into the list itself.
         */
        void onHotCitySelected(List<City> cities, int position);
    }

    public interface OnOtherCityClickListener {

        void onOtherCitySelected(List<City> cities, int position);
    }

    /**
     * Holds only the server's regular cities, without the location slot, the hot marker or hot
     * cities; searches run over this list alone.
     */
    private List<City> cityList = new ArrayList<>();

    private List<City> getCityList() {
        JSONObject params = new JSONObject();
        // The request is sent with an empty JSON body.
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://hlapp.example/outer/config/getCityList",
                params, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult result) {
                try {
                    // An empty data payload, a failure callback or a network error all leave
                    // allCities holding only slot 0, and no adapter is bound.
                    if (!TextUtils.isEmpty(result.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<WeddingCityEntity> cityEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<WeddingCityEntity>>() {
                        }.getType());
                        cityList.addAll(cityEntity.result.cityList);
                        hotCities.addAll(cityEntity.result.hotCityList);
                        // A marker entry with pinyin "1" separates slot 0 from the regular cities.
                        // Slot 0's placeholder uses pinyin "0", so after loading the layout is
                        // [location, marker, cities...].
                        City hotcity = new City("热门", "", "1");
                        allCities.add(hotcity);
                        allCities.addAll(cityEntity.result.cityList);
                        if (cityEntity.result != null && cityEntity.result.hotCityList.size() > 0) {
                            // The hot list is saved only when it is non-empty, so an empty
                            // response keeps whatever was saved before.
                            SpUtil.getInstance()
                                    .saveHotCities(cityEntity.result.hotCityList)
                                    .apply();
                        }


                        // The adapter is created only after allCities is complete, so it never
                        // sees a half-filled list.
                        bindCityData();
                    }
                } catch (Exception e) {
                    // A JSON parse error or missing field is logged and dropped, leaving the popup
                    // without an adapter.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult result) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        PrilaviaRequestManager.getInstance(mContext).addRequest(request, this);
        // Returns allCities before the response arrives; at that point it holds only the slot-0
        // entry.
        return allCities;
    }

    /**
     * 根据字符获取查询结果
     */
    private ArrayList<City> getSearchCityList(String searchString) {
        ArrayList<City> fileNames = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            City str = cityList.get(i);
            if (str != null) {
                // the search text is matched literally, not as a regular expression
                Pattern pattern = Pattern.compile(Pattern.quote(searchString.toLowerCase()));
                Matcher matcher = pattern.matcher(str.cityName);
                Matcher matcher2 = pattern.matcher(str.pinyin);
                // True if the beginning of the input sequence matches the pattern
                if ((matcher.lookingAt() || matcher2.lookingAt())
                        && !fileNames.contains(str)) {
                    fileNames.add(str);
                }
            }
        }
        return fileNames;
    }

    public interface OnPermissionsCheckListener {
        /**
         * Reports whether all permissions the activity checked were granted; initData registers
         * the handler.
         */
        void ifHasPermissions(boolean ifHasPermissions);
    }

    //定位重试点击事件
    public interface RestartLocatingListener {
        void restartLocating();
    }


    /**
     * Orders CityDb entries by the first character of spell only, so cities sharing a first letter
     * compare as equal and keep no defined order among themselves.
     */
    Comparator comparator = new Comparator<CityDb>() {
        public int compare(CityDb o1, CityDb o2) {
            String a = o1.spell.substring(0, 1);
            String b = o2.spell.substring(0, 1);

            int flag = a.compareTo(b);
            if (flag == 0) {
                return a.compareTo(b);
            } else {
                return flag;
            }
        }

    };


}
