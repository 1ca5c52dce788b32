/*
 * Runs the app's main tabbed screen and its startup work. onCreate fires auto-login, profile and
 * wedding-info requests, then either starts locating the user (after a runtime permission check)
 * or reuses the saved city name. Every outcome of the city-list request ends in initTabs, which
 * builds the HomeTabsController, hides the loading view and starts the version check. The chosen
 * city is written through CommonUtils.putCityPhone, falling back to Beijing when permissions are
 * denied, the response is empty or fails, or no listed city matches. tabsController stays null
 * until initTabs runs, so earlier tab switches are dropped by null checks or caught exceptions;
 * install permission, runtime permissions and the wedding-date page all report back through
 * onActivityResult and onRequestPermissionsResult.
 */
package com.prilavia.daoxila.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.controller.HomeTabsController;
import com.prilavia.daoxila.customview.CitySortPopupWindow;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.City;
import com.prilavia.daoxila.entity.DeviceInfo;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.entity.WeddingCityEntity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.interfaces.OnDownLoadSuccessListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.push.XGPushHelper;
import com.prilavia.daoxila.push.XGPushMessageHandler;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.LocationManager;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.NetChangeObserver;
import com.prilavia.daoxila.utils.NetStateReceiver;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;
import com.prilavia.daoxila.v3.activity.guide.common.GuideNoticeUnReadManager;
import com.prilavia.daoxila.v3.other.WakeUpAppHelper;
import com.prilavia.daoxila.v3.utils.Log;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.rtmp.TXLiveBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as an observer with GuideNoticeUnReadManager and NetStateReceiver in onCreate,
 * and unregisters from both in onDestroy, so both registrations last only as long as this
 * activity.
 */
public class HomeActivity extends PrilaviaBaseActivity implements  Observer,  NetChangeObserver {
    /**
     * Request code for the startup permission batch sent by checkLocationPermissions;
     * onRequestPermissionsResult tells it apart from the literal code 34, whose result goes to
     * onPermissionsCheckListener.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Static handle to the live activity, set in onCreate; onDestroy clears it only while it still
     * points at this object, so a newer instance that is already running is not wiped by an older
     * one being destroyed.
     */
    public static HomeActivity instance;
    /**
     * Set by the download callback in initTabs before installation starts, so onActivityResult can
     * still install the same file after the user returns from the unknown-sources settings screen.
     */
    File apkFile;
    LinearLayout ll_home_wedding_hint;
    private LocationManager locationManager;
    /**
     * Intent extra key read in onNewIntent; when it is absent the index defaults to 0, the first
     * tab.
     */
    public final static String CURRENT_INDEX = "current_index";


    /**
     * Null until initTabs runs, which only happens after the city-list request finishes; each
     * initTabs call replaces it with a new controller.
     */
    private HomeTabsController tabsController;

    /**
     * Set to true once the located name matches a listed city; while it is false after the loop,
     * the fixed Beijing entry is written instead.
     */
    private boolean isOtherCity;

    /**
     * Replaced by each city-list response; written to preferences only when it holds at least one
     * city.
     */
    private List<City> hotCityList;
    private List<City> allCities;

    /**
     * Tab index taken from the most recent onNewIntent.
     */
    public int index;

    /**
     * 保存/恢复当前选中Tab的key
     */
    private final String CHECKED_TAB_INDEX_KEY = "checked_tab_index";

    /**
     * Tab to select when initTabs runs; it is read from saved state in onCreate or
     * onRestoreInstanceState and only takes effect once the tabs are built after the network
     * request.
     */
    private int defaultCheckedFragmentIndex = 0;

    /**
     * Used both to open the unknown-sources settings screen and to recognise its result in
     * onActivityResult.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 18;

    /**
     * Time of the last back press that showed the exit toast; the starting value of 0 makes the
     * first press always show the toast.
     */
    private long exitTime = 0;

    /**
     * Receives the result of permission request code 34; it must be set before such a result
     * arrives, because onRequestPermissionsResult calls it directly.
     */
    private CitySortPopupWindow.OnPermissionsCheckListener onPermissionsCheckListener;
    public void setOnPermissionsCheckListener(CitySortPopupWindow.OnPermissionsCheckListener onPermissionsCheckListener) {
        this.onPermissionsCheckListener = onPermissionsCheckListener;
    }
    /**
     * 手机系统可能设置未知应用安装权限，8.0
     */
    AlertDialog.Builder builder;
    Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(R.layout.activity_home);
        // Auto-login is sent first; an empty istoken means the istoken parameter is left out of
        // the request.
        autologin(this, "");
        // Removed again in onDestroy, so the unread-count manager never holds a destroyed
        // activity.
        GuideNoticeUnReadManager.getManager().addObserver(this);
        ll_home_wedding_hint = findViewById(R.id.ll_home_wedding_hint);

        ll_home_wedding_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click as a tracking event before the wedding-management page is
                // opened.
                SpmUtils.spmSynThread(HomeActivity.this, "26.326.2106.6371.15734");
                toWeddingManager();
            }
        });

        // Fills PrilaviaApplication.hqdate asynchronously; nothing later in onCreate waits for it.
        getMyInfo();

        instance = this;
        // The saved tab index is only stored here; it is applied later when initTabs selects the
        // fragment.
        if (savedInstanceState !=null){
            if (savedInstanceState.containsKey(CHECKED_TAB_INDEX_KEY)) {
                defaultCheckedFragmentIndex = savedInstanceState.getInt(CHECKED_TAB_INDEX_KEY, 0);
            }
        }
        // With no saved city, the city is located first; on API 23 and above the permission check
        // either requests the missing permissions or starts locating at once. With a saved city,
        // the city list is fetched with that name so the match and phone entry are refreshed.
        if (TextUtils.isEmpty(SpUtil.getInstance().getString("cityName", ""))) {
                /*动态权限申请*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermissions(needPermissions);
                } else {
                    startLocating();
                }
        } else {
                getHotCityList(SpUtil.getInstance().getString("cityName", ""));
                }



        // The app switch settings are fetched once per process, while the static field is still
        // null.
        if (PrilaviaApplication.appSwitchEntity == null) {
            CommonUtils.getAppSwitch(this);
        }
        // Wedding info is requested only for a logged-in user, since the request is keyed by user
        // id.
        if (CommonUtils.isLogin()) {
            getUserWeddingInfo();
        }
        NetStateReceiver.registerObserver(this);
        // The loading view stays up until initTabs hides it, which happens only after a city-list
        // request completes.
        showLoading();

        XGPushHelper.initXGpush();
        // Version info is fetched only while the application-wide copy is still null.
        if (PrilaviaApplication.baihecheckversion == null)
            CommonUtils.checkVersion(this);

        // A launch from a push notification carries the clicked message in the intent; onNewIntent
        // repeats this for later intents.
        getPushMessage();
        WakeUpAppHelper.performSchemeAction(this);
        Log.d("liteavsdk", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());
        // Reports the device id once per install; see activationKey.
        activationKey();
    }

    /**
     * 跳转婚务管理
     */
    private void toWeddingManager() {
        // Builds the page URL from a type and source parameter and opens it; any exception is
        // printed and no page opens.
        try {
            JSONObject objectParam = new JSONObject();
            objectParam.put("type", "0");
            objectParam.put("source", "APP_hlgj");
            String url = WebViewUtils.getPrilaviaRequestUrl("https://m.app.example/outer/app/customSer"
                    , objectParam);
            WebViewUtils.goCommonViewForDial(HomeActivity.this, url, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showHomeWeddingHintView(boolean isNoWedding){
        if (isNoWedding){
            ll_home_wedding_hint.setVisibility(View.GONE);
        }else {
            ll_home_wedding_hint.setVisibility(View.GONE);
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //此方法不加的话，activity每次启动都是都是同一个intent
        setIntent(intent);

        try {
            // A missing extra selects tab 0; if the tabs are not built yet, the resulting
            // exception is caught and only printed.
            index = intent.getIntExtra(CURRENT_INDEX, 0);
            tabsController.setCheckedFragment(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after setIntent, so they read the new intent rather than the one the activity
        // was first started with.
        getPushMessage();
        WakeUpAppHelper.performSchemeAction(this);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reset to false only in onDestroy, not in onPause.
        PrilaviaApplication.isActive = true;

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the tabs exist, so a recreated activity then falls back to tab
        // 0.
        if (tabsController != null)
            outState.putInt(CHECKED_TAB_INDEX_KEY, tabsController.getCurrentCheckedIndex());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState !=null&&savedInstanceState.containsKey(CHECKED_TAB_INDEX_KEY)) {
            // The toolbar is shown only when the restored tab is the first one (index 0).
            defaultCheckedFragmentIndex = savedInstanceState.getInt(CHECKED_TAB_INDEX_KEY, 0);
            findViewById(R.id.home_toolbar)
                    .setVisibility(defaultCheckedFragmentIndex == 0 ? View.VISIBLE : View.GONE);

        }
    }

    /********************************** 一些功能方法 ******************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrilaviaApplication.isActive = false;
        // Stops the locator started by startLocating, if any.
        if (locationManager != null)
            locationManager.destroyLocation();
        GuideNoticeUnReadManager.getManager().deleteObserver(this);
        NetStateReceiver.removeObserver(this);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 用代码选中应该选中的Fragment
     */
    public void switchFragment(int which) {
        // Calls made before initTabs are ignored rather than queued.
        if (tabsController != null) {
            tabsController.setCheckedFragment(which);
        }
    }

    public void switchFragmentWithArguments(int which, Bundle arguments) {
        if (tabsController != null) {
            tabsController.setCheckedFragmentWithArguments(which, arguments);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press, or one more than 2000 ms after the last toast, shows the toast and
        // records the time; a second press within 2000 ms exits. Example: exitTime 0, press at
        // 10000 shows the toast; a press at 11500 (gap 1500) exits, while one at 12500 (gap 2500)
        // shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                CommonToast.showToastBottom(HomeActivity.this, "再按一次退出" + getString(R.string.app_name));
                exitTime = System.currentTimeMillis();  //系统方法
            } else {
                CommonUtils.exit(this);
            }
            // The back key is consumed in both cases, so the default back handling never finishes
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取用户婚期
     */
    private void getMyInfo() {
        JSONObject jsonParams = new JSONObject();
        try {
            // If putting the user id fails, the request is still sent without it.
            jsonParams.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://api.app.example/owner/setting/myInfo",
                jsonParams, new ResponseListener() {
            @Override
            public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                // Only the wedding date is taken from this response. An empty data string leaves
                // PrilaviaApplication.hqdate unchanged.
                if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                    Gson gson = new Gson();
                    PrilaviaDataEntity<UserInfo> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<UserInfo>>() {
                    }.getType());
                    PrilaviaApplication.hqdate = entity.result.hqdate;
                }
            }

            @Override
            public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Failures and network errors are ignored, so hqdate keeps any earlier value.
        PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
    }
    private void getUserWeddingInfo() {
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://api.app.example/owner/invitationV2/myInfo",
                    jsonParams, new ResponseListener() {
                @Override
                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                    try {
                        Gson gson = new Gson();
                        // Parse errors are caught and printed, and a null result leaves the
                        // previous myWeddingInfo in place.
                        PrilaviaDataEntity<MyWeddingInfoEntity> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<MyWeddingInfoEntity>>() {
                        }.getType());
                        if (entity.result != null) {
                            PrilaviaApplication.myWeddingInfo = entity.result;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {

                }
            }, error -> {

            });
            PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 消息启动跳转
     */
    private void getPushMessage() {
        // A null extra means the activity was not opened from a clicked notification, and nothing
        // is handled.
        XGPushClickedResult xgPushClickedResult = (XGPushClickedResult) getIntent().getSerializableExtra("message");
        if (xgPushClickedResult != null) {
            XGPushMessageHandler.handleMessage(HomeActivity.this, xgPushClickedResult);
        }

    }


    /**
     * On API 26 and above, installation needs the unknown-sources permission; without it the
     * settings screen opens with request code 18, and installation resumes in onActivityResult
     * using apkFile.
     */
    public void checkIsAndroidO(File localApk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                CommonUtils.installApk(this, localApk);
                LogUtils.log("有权限，开始安装");
            } else {
                //请求安装未知应用来源的权限
                startInstallPermissionSettingActivity();
            }
        } else {
            CommonUtils.installApk(this, localApk);
            LogUtils.log("版本<26，开始安装");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package URI opens the settings entry for this app rather than the general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSON_REQUESTCODE:
                // If any permission is denied, Beijing is written as the city and the list is
                // fetched without matching. If all are granted, locating starts, and its callback
                // later fetches the list with the located name. In both branches the wedding-date
                // page may then open.
                if (!verifyPermissions(grantResults)) {
                    initDefaultCity();
                    getHotCityList();
                } else {
                    SpmBehaviourUtils.spmBehaviour("26.434.1976.5893.15256", new SpmBehaviourUtils.BehaviourBuilder().action("1-1-0")
                            .build());

                    //定位申请权限
                    startLocating();
                    DeviceInfo.getInstance().read();
                }
                /*打开婚期设置界面*/
                openWeddingSetPage();
                break;
            // Forwards the outcome to the listener registered through
            // setOnPermissionsCheckListener, reading device info only when everything was granted.
            case 34:
                if (!verifyPermissions(grantResults)) {
                    onPermissionsCheckListener.ifHasPermissions(false);
                } else {
                    onPermissionsCheckListener.ifHasPermissions(true);
                    DeviceInfo.getInstance().read();
                }
                /*打开婚期设置界面*/
                openWeddingSetPage();
                break;
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen: if the permission is now granted, installation
        // starts; otherwise a dialog offers to go back to settings.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (getPackageManager().canRequestPackageInstalls()) {
                CommonUtils.installApk(this, apkFile);
            } else {
                // The dialog builder is created once and reused. Its positive button reopens
                // settings with the same request code, so the cycle repeats until the permission
                // is granted or the user cancels.
                if (builder == null) {
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage("需要打开允许安装未知应用权限");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //去设置
                            startInstallPermissionSettingActivity();

                        }
                    });
                }
                builder.show();
            }
        }

        // This is the request code used by openWeddingSetPage(). The home fragment is refreshed
        // only when that page reports RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == PrilaviaRequestCode.GO_TO_USERIDOPTION_PAGE) {
            // The home fragment is found by its tag; if it has not been added yet, no refresh
            // happens.
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
            if (homeFragment!=null){
                homeFragment.refresh();
            }
        }

    }


    /**
     * 获取热门城市列表
     */
    private void getHotCityList(String cityName) {
        // Sends the same request as getHotCityList(), but also matches the located or saved city
        // name against the full list.
        JSONObject jsonParams = new JSONObject();
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(
                "https://api.app.example/outer/config/getCityList", jsonParams, new ResponseListener() {
            @Override
            public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                try {
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<WeddingCityEntity> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<WeddingCityEntity>>() {
                        }.getType());
                        // The hot cities are persisted only when the list is not empty, so an
                        // empty response keeps the previously saved list.
                        hotCityList = entity.result.hotCityList;
                        if (hotCityList != null && hotCityList.size() > 0) {
                            SpUtil.getInstance().saveHotCities(hotCityList).apply();
                        }
                        // An empty name means there is nothing to match, so the Beijing default is
                        // written.
                        if (TextUtils.isEmpty(cityName)) {
                            initDefaultCity();
                        } else {
                            // Cities are matched on their first two characters. Example: a located
                            // "上海市" gives "上海", which matches a listed "上海". A name shorter than
                            // two characters throws here; the catch below prints it, no city is
                            // written, and the tabs are still built.
                            String cutCityName = cityName.substring(0, 2);
                            allCities = entity.result.cityList;
                            if (allCities != null && allCities.size() > 0) {
                                for (int i = 0; i < allCities.size(); i++) {
                                    City city = allCities.get(i);
                                    // Inside the loop this local hides the located name; the
                                    // comparison uses cutCityName, which was computed before the
                                    // loop.
                                    String cityName = city.cityName;
                                    if (cutCityName.equals(cityName.substring(0, 2))) {
                                        CommonUtils.putCityPhone(city.cityName, city.cityCode, city.tel, city.pinyin);
                                        isOtherCity = true;
                                        break;
                                    }
                                }

                            }
                            if (!isOtherCity) {
                                // With no match, a fixed Beijing entry is written rather than the
                                // one from initDefaultCity.
                                CommonUtils.putCityPhone("北京", "110000", "400-000-0000", "beijing");
                            }
                        }
                    } else {
                        initDefaultCity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try block, so the tabs are built even when parsing threw.
                initTabs();
            }

            @Override
            public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {
                // Both a server failure and a network error fall back to Beijing and still build
                // the tabs, so the loading view never stays up after a response.
                initDefaultCity();
                initTabs();
            }
        }, error -> {
            initDefaultCity();
            initTabs();
        });
        PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
    }

    /**
     * Used after permissions are denied; the caller has already written the Beijing default, so
     * this only refreshes the saved hot cities and builds the tabs.
     */
    private void getHotCityList() {
        JSONObject jsonParams = new JSONObject();
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(
                "https://api.app.example/outer/config/getCityList", jsonParams, new ResponseListener() {
            @Override
            public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                try {
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<WeddingCityEntity> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<WeddingCityEntity>>() {
                        }.getType());

                        hotCityList = entity.result.hotCityList;
                        if (hotCityList != null && hotCityList.size() > 0) {
                            SpUtil.getInstance().saveHotCities(hotCityList).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initTabs();
            }

            @Override
            public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {
                initTabs();
            }
        }, error -> {
            initTabs();
        });
        PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
    }

    private void initTabs() {
        // A new controller is created on each call and selects the tab restored from saved state,
        // or 0.
        tabsController = new HomeTabsController(HomeActivity.this);
        tabsController.init();
        tabsController.setCheckedFragment(defaultCheckedFragmentIndex);

        findViewById(R.id.home_tabs).setVisibility(View.VISIBLE);
        GuideNoticeUnReadManager.getManager().updateAllUnReadCount();
        // This is the only place the loading view shown in onCreate is hidden.
        hideLoading();
        // The version dialog is offered only after the tabs are shown. A finished download is
        // stored in apkFile before installation, so the install can continue after a trip to
        // settings.
        DialogUtils.checkVersion(HomeActivity.this, new OnDownLoadSuccessListener() {
            @Override
            public void success(File localApk) {
                //下载成功,开始安装
                HomeActivity.this.apkFile = localApk;
                if (localApk.exists()) {
                    checkIsAndroidO(localApk);
                }
            }
        });
    }

    /*************************************************************************
     * 动态权限申请
     *************************************************************************/
    /**
     * 需要进行检测的权限
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE

    };
    /**
     * Only the permissions found to be missing are requested, with code 0. When none are missing,
     * locating starts directly, and openWeddingSetPage is not reached on this path because it is
     * called only from onRequestPermissionsResult.
     */
    private void checkLocationPermissions(String... permission) {
        List<String> deniedPermissions = findDeniedPermissions(permission);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSON_REQUESTCODE);
        } else {
            startLocating();
        }
    }

    /**
     * 得到权限集合
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // A permission is listed when it is not granted or when the platform says a rationale
        // should be shown; the list is empty when neither holds for any entry.
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 遍历权限
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns true only if every result is PERMISSION_GRANTED; an empty array also yields
        // true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /****************************** 进入APP取热门城市 ********************************/
    private void startLocating() {
        // The locator is kept in a field so onDestroy can stop it; each successful location
        // triggers a city-list request with that city name.
        locationManager = new LocationManager();
        locationManager.locatePosition(HomeActivity.this, new LocationManager.LocateCompleteListener() {
            @Override
            public void updateCity(String cityName) {
                /*定位成功，将当前城市名带入取热门城市请求*/
                getHotCityList(cityName);
            }
        });
    }

    /**
     * 初始化默认城市北京
     */
    private void initDefaultCity() {
        // Uses the Beijing phone saved in preferences, or the custom_service_phone string resource
        // when none is saved.
        String bjTel = SpUtil.getInstance().getCityTelForKey("beijing_citytel");
        CommonUtils.putCityPhone("北京", "110000",
                TextUtils.isEmpty(bjTel) ? getString(R.string.custom_service_phone) : bjTel, "beijing");
    }

    /**
     * 自动登录
     */
    public void autologin(Context context, String istoken) {
        // Builds the login parameters: istoken and deviceToken are added only when they are
        // non-empty, and any exception while building or queuing the request is swallowed.
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("userid", CommonUtils.getUserId());
            jsonParams.put("deviceType", "1");
            if (!TextUtils.isEmpty(istoken))
                jsonParams.put("istoken", istoken);
            if (!TextUtils.isEmpty(PrilaviaApplication.deviceToken)) {
                jsonParams.put("deviceToken", PrilaviaApplication.deviceToken);
            }

            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://api.app.example/outer/setting/autologin",
                    jsonParams, new ResponseListener() {
                @Override
                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                    // The last login time is saved before parsing, then the parsed user is stored
                    // application-wide, its head picture URL is saved, and the customer-service
                    // profile is updated from the saved phone and city.
                    SpUtil.getInstance().saveLastLoginTime().apply();
                    Gson gson = new Gson();
                    PrilaviaDataEntity<UserInfo> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<UserInfo>>() {
                    }.getType());
                    PrilaviaApplication.setUserInfo(entity.result);
                    SpUtil.getInstance().save("headPicUrl", entity.result.headPicUrl).apply();
                    setQyUser();
                }

                @Override
                public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {

                }
            }, error -> {

            });
            PrilaviaRequestManager.getInstance(context).addRequest(prilaviaStringRequest, context);
        } catch (Exception e) {
        }
    }

    /**
     * 满足条件时打开婚期设置界面
     */
    private void openWeddingSetPage(){
        // Opens the wedding-date page only when aiHLShow is "0" and the per-user flag
        // "is_new_register_user" plus the user id is not set. Its result comes back to
        // onActivityResult under GO_TO_USERIDOPTION_PAGE.
        if ("0".equals(PrilaviaApplication.getUserInfo().aiHLShow)
                && !SpUtil.getInstance().getBoolean("is_new_register_user" + CommonUtils.getUserId(), false)){
            startActivityForResult(new Intent(this, UserIdOptionActivity.class), PrilaviaRequestCode.GO_TO_USERIDOPTION_PAGE);
        }
    }



    /**
     * 七鱼客服--用户信息上传
     */
    public static void setQyUser(){
        // Static, so it can run without an activity. It uploads only when a login phone number is
        // saved, using that number as the customer-service user id; the callbacks do nothing, so
        // the upload result is not acted on.
        String phoneNumber = SpUtil.getInstance().getString("login_phone_number", "");
        String cityName = SpUtil.getInstance().getCityName();
        //设置用户信息
        if (!TextUtils.isEmpty(phoneNumber)) {
            YSFUserInfo ysfUserInfo = new YSFUserInfo();
            ysfUserInfo.userId = phoneNumber;
            ysfUserInfo.data = userInfoData(phoneNumber,cityName).toJSONString();
            Unicorn.setUserInfo(ysfUserInfo,new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
                @Override
                public void onFailed(int i) {
                }
                @Override
                public void onException(Throwable throwable) {
                }
            });

        }
    }

    /**
     * Produces a two-item array. Example:
     * [{"key":"mobile_phone","value":phone},{"key":"city","value":city,"type":"crm_param"}]; only
     * the city item carries a type.
     */
    private static JSONArray userInfoData(String mobile_phone,String city){
        JSONArray jsonArray = new JSONArray();

        com.alibaba.fastjson.JSONObject mobile_phone_key = userInfoItemAdd("mobile_phone",mobile_phone,false);
        jsonArray.add(mobile_phone_key);

        com.alibaba.fastjson.JSONObject city_key = userInfoItemAdd("city",city,true);
        jsonArray.add(city_key);

        return jsonArray;
    }

    /**
     * The "type" field is added only when isPut is true.
     */
    private static com.alibaba.fastjson.JSONObject userInfoItemAdd(String key,String value,boolean isPut){
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("key",key);
        jsonObject.put("value", value);
        if (isPut){
            jsonObject.put("type","crm_param");
        }
        return jsonObject;
    }



    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public void onNetConnected(NetUtils.NetType type) {
    }

    @Override
    public void onNetDisConnect() {
    }

    @Override
    public void setStatusBar(){
        // Makes the status bar transparent over image content, then switches the bar to light
        // mode.
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        StatusBarUtil.setLightMode(this);
    }

    /**
     * 自动回复引导消息
     * request
     */

    private void requestBaiheziGuide(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("u_accid", PrilaviaApplication.getUserInfo().accid);
            jsonObject.put("imServiceId", PrilaviaApplication.getUserInfo().imServiceId);
            PrilaviaStringRequest request = new PrilaviaStringRequest(
                    "https://api.app.example/owner/im/prilaviaSendGuideMsg"
                    , jsonObject, new ResponseListener() {
                @Override
                public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {

                }

                @Override
                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 上报用户PhoneID到服务器端
     * 上报成功，本地存个标志位
     */
    private void activationKey(){
        // The preference flag is set only on success, so a failed or unsent report is tried again
        // the next time onCreate runs, while a successful one is never sent again.
        if (!SpUtil.getInstance().getBoolean("is_activation_key", false)){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneId", DeviceInfo.getInstance().getDeviceid());
                jsonObject.put("deviceType", "1");
                PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.app.example/outer/setting/activationKey"
                        , jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                        SpUtil.getInstance().save("is_activation_key", true).apply();
                    }

                    @Override
                    public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {

                    }
                }, error -> {

                });
                PrilaviaRequestManager.getInstance(this).addRequest(request, this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
