/*
 * Drives one-key phone login through OneKeyLoginManager and, on success, turns the SDK token into
 * an app session. initTakeInAdvance runs a phone-info prefetch and records its outcome under
 * "is_sy_login"; startSyLogin then opens the auth page, and a success code hands the token to
 * syLogin, which posts it to the quick-login endpoint. A successful response stores the user,
 * starts the wedding-info fetch, cart sync and push registration, reports registration when
 * flagged, and moves to HomeActivity. Failure codes and the page's close hook go to toSmsLoging,
 * which notifies the listener set through setOnSanYanLinsener. All of these steps share the
 * singleton's stored Activity.
 */
package com.prilavia.daoxila.utils.sy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.constants.OpenPlatformInfo;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.DeviceInfo;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.mall.LocalShoppingCart;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.gdt.action.GDTAction;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. The Activity it keeps for toasts, requests and navigation is the one
 * passed to the latest getInstance call.
 */
public class ShanYanManager {
    /**
     * No code here clears it, so the singleton keeps the Activity it holds reachable until a later
     * getInstance call replaces it.
     */
    private Activity activity;
    /**
     * Created once and then kept for the life of the process.
     */
    private static ShanYanManager mShanYanManager;

    private ShanYanManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only its onColseLinsener is invoked here, from toSmsLoging; it may stay null, which that
     * call site checks before calling.
     */
    private OnSanYanLinsener mOnSanYanLinsener;

    public void setOnSanYanLinsener(OnSanYanLinsener mOnSanYanLinsener) {
        this.mOnSanYanLinsener = mOnSanYanLinsener;
    }

    /**
     * The same callback pair serves two roles: the caller's fallback listener, and the close hook
     * that startSyLogin passes to ConfigUtils.getCJSConfig.
     */
    public interface OnSanYanLinsener {
        void onLoginSucess(String msg);

        void onColseLinsener();
    }

    /**
     * Double-checked creation. A non-null argument replaces the stored Activity, so later callers
     * get their own Activity.
     */
    public static ShanYanManager getInstance(Activity activity) {
        if (mShanYanManager == null) {
            synchronized (ShanYanManager.class) {
                if (mShanYanManager == null) {
                    mShanYanManager = new ShanYanManager(activity);
                }
            }
        }
        // A null argument keeps the earlier Activity, so getInstance(null) returns the instance
        // without rebinding it; on the very first call, a null argument leaves activity null.
        if (activity != null) {
            mShanYanManager.activity = activity;
        }
        return mShanYanManager;
    }

    /**
     * themeActivity is used only to build the auth page theme. Every later toast, request and
     * navigation goes through the stored activity.
     */
    public void startSyLogin(Activity themeActivity) {
        // The open-status callback below hides this indicator again, whatever code it receives.
        OneKeyLoginManager.getInstance().setLoadingVisibility(true);
        // The theme is built with a close hook of its own, which is a different object from
        // mOnSanYanLinsener; its onLoginSucess does nothing.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(
                ConfigUtils.getCJSConfig(themeActivity, new OnSanYanLinsener() {
                    @Override
                    public void onColseLinsener() {
                        // The close path stores 2 and then calls toSmsLoging(true), which skips
                        // the -1 write, so 2 is the value that stays.
                        SpUtil.getInstance().save("is_sy_login", 2).apply();
                        toSmsLoging(true);
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }

                    @Override
                    public void onLoginSucess(String msg) {
                    }
                }), new ShanYanUIConfig.Builder()
                        .build());
        // The false argument is passed straight to the SDK; the first listener gets the page-open
        // result and the second gets the user's login action.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Any open code other than 1000 falls back to SMS login at once, with is_sy_login
                // set to -1.
                if (code != 1000) {
                    toSmsLoging(false);
                }
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                LogUtils.log("getAuthCodesss=" + code + "result=" + result);
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // a successful result carries the login token, which is not logged
                if (code != 1000) {
                    LogUtils.log("resulsst:" + result);
                }
                // For code 1000 the result is JSON, and its "token" field goes to syLogin; a parse
                // failure is only printed, so no toast or fallback follows.
                if (code == 1000) {
                    try {
                        JSONObject response = new JSONObject(result);
                        syLogin(response.getString("token"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (code == 1031 || code == 1011) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }else {
                    // Every other code shows the error string and falls back with is_sy_login set
                    // to -1.
                    errorAlterMsg();
                    toSmsLoging(false);
                }
                LogUtils.log("resulsst:" + code);
            }
        });
    }

    private void errorAlterMsg(){
        CommonToast.showToast(activity,activity.getResources().getString(R.string.erorr_msg));
    }

    /**
     * Static passthrough, so callers can toggle the SDK loading indicator without an instance.
     */
    public static void setLoadingVisibility(boolean isShow){
        OneKeyLoginManager.getInstance().setLoadingVisibility(isShow);
    }

    /**
     * 闪验失败或关闭时转到短信登录
     */
    private void toSmsLoging(boolean isShowToast) {
        // Only the false path, an open failure or an error code, records -1; the close hook passes
        // true and keeps its 2.
        if (!isShowToast) {
            SpUtil.getInstance().save("is_sy_login", -1).apply();
        }
        if (mOnSanYanLinsener != null) {
            mOnSanYanLinsener.onColseLinsener();
        }
    }

    /**
     * Exchanges the SDK token for an app session by posting it with device type "1", the push
     * device token, and the app id and key constants. The failure and network-error callbacks hide
     * the loading indicator and leave the auth page open.
     */
    private void syLogin(String token) {
        OneKeyLoginManager.getInstance().setLoadingVisibility(true);

        try {
            JSONObject all = new JSONObject();
            all.put("deviceType", "1");
            // Read at send time; the push registration in the success path may replace it
            // afterwards.
            all.put("deviceToken", PrilaviaApplication.deviceToken);
            all.put("clAppId", OpenPlatformInfo.SHANYAN_APP_ID);
            all.put("clAppKey", OpenPlatformInfo.SHANYAN_APP_KEY);
            all.put("clToken", token);

            PrilaviaRequestManager.getInstance(activity).addRequest(
                    new PrilaviaStringRequest("https://api.wedding-app.example/outer/setting/quickLogin", all,
                            new ResponseListener() {
                                @Override
                                public void onSuccess(String message, PrilaviaBaseResult response) {
                                    try {
                                        // Saved before parsing, so the login time is recorded even
                                        // if the body fails to parse.
                                        SpUtil.getInstance().saveLastLoginTime().apply();
                                        Gson gson = new Gson();
                                        // getData() is parsed as a wrapper whose result field
                                        // holds the UserInfo; a null result skips every session
                                        // step but still reaches addCoordinate and
                                        // finishAuthActivity below.
                                        PrilaviaDataEntity<UserInfo> userInfoPrilaviaDataEntity = gson.fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<UserInfo>>() {
                                        }.getType());

                                        UserInfo result = userInfoPrilaviaDataEntity.result;

                                        if (result != null) {
                                            PrilaviaApplication.setUserInfo(result);
                                            // Session keys are written only when userid is
                                            // non-empty; a user with an empty userid still gets
                                            // setUserInfo, registration reporting and navigation,
                                            // but gets no saved id, wedding fetch, cart sync or
                                            // push registration.
                                            if (!TextUtils.isEmpty(result.userid)) {
                                                SpUtil.getInstance().save("current_login_user_id", result.userid)
                                                        .save("login_phone_number", result.mobile)
                                                        .save("headPicUrl", result.headPicUrl).apply();
                                                // Starts a separate request, whose result lands
                                                // later in PrilaviaApplication.myWeddingInfo.
                                                getUserWeddingInfo();

                                                LocalShoppingCart.syncCartData(activity, null);
                                                // On success, non-null data replaces
                                                // PrilaviaApplication.deviceToken and triggers
                                                // prilaviaWeddingAutoLogin with "1", while null data
                                                // sets the token to an empty string; onFail changes
                                                // nothing.
                                                XGPushManager.registerPush(activity.getApplicationContext(), new XGIOperateCallback() {
                                                    @Override
                                                    public void onSuccess(Object data, int flag) {
                                                        if (data != null) {
                                                            PrilaviaApplication.deviceToken = data.toString();
                                                            CommonUtils.prilaviaWeddingAutoLogin(activity, "1");
                                                        } else {
                                                            PrilaviaApplication.deviceToken = "";
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(Object data, int flag, String errMsg) {

                                                    }
                                                });
                                            }

                                            // 上报广点通的注册事件
                                            reportGDTAction(result);


                                            // Finishes the guide screen through its static
                                            // instance when that instance is set, before
                                            // HomeActivity starts.
                                            if (HelpGuideForPageActivity.instance != null) {
                                                HelpGuideForPageActivity.instance.finish();
                                            }
                                            // Stores the current app version code under
                                            // show_guide_version_code, together with three flags
                                            // set to true.
                                            int guideVersionCode = AppInfo.getInstace().getVersionCode();
                                            SpUtil.getInstance().save("is_mall_login", true)
                                                    .save("is_show_login_page", true)
                                                    .save("is_show_guide_page", true)
                                                    .save("show_guide_version_code", guideVersionCode).apply();
                                            SpUtil.getInstance().getBoolean("is_set_user_sex_info", false);
                                            Intent intent = new Intent(activity, HomeActivity.class);
                                            activity.startActivity(intent);
                                            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                                            // The stored activity is finished right after
                                            // HomeActivity starts; the auth page is closed once
                                            // this block ends.
                                            activity.finish();
                                        }
                                    } catch (Exception e) {
                                        // A parse or session-step exception is only printed; the
                                        // two calls after the catch still run.
                                        e.printStackTrace();
                                    }
                                    CommonUtils.addCoordinate(activity);
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                }

                                @Override
                                public void onFailure(String message, PrilaviaBaseResult response) {

                                    // Server-reported failure: the loading indicator is hidden,
                                    // and the server message is toasted when it is present.
                                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                                    if (!TextUtils.isEmpty(response.getMsg())) {
                                        CommonToast.showToast(activity, response.getMsg());
                                    }
                                }

                            }, e -> {
                        // Volley error path: the loading indicator is hidden and a fixed
                        // network-error message is shown.
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        CommonToast.showToast(activity, "网络开小差了");
                    }), this);
        } catch (JSONException e) {
            // When the body can't be built, no request is sent and only the loading indicator is
            // reset.
            e.printStackTrace();
            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
        }

    }

    /**
     * 上报广点通的注册事件
     */
    private void reportGDTAction(UserInfo result) {
        // Only users whose isReg is "1" are reported. The GDT event also needs a channel name
        // containing "gdthl", while reportRegisted runs for every such user.
        if ("1".equals(result.isReg)) {
            String channelName = CommonUtils.getChannelName(activity);
            if (!TextUtils.isEmpty(channelName) && channelName.contains("gdthl")) {
                GDTAction.logAction("REGISTER");
            }
            reportRegisted();
        }
    }

    /**
     * 上报注册事件
     */
    private void reportRegisted() {
        // Tracking post with os "0", the Android id, the IP and event_type "1"; all three
        // callbacks are empty, so the outcome is ignored.
        try {
            JSONObject json = new JSONObject();
            json.put("os", "0");
            json.put("androidid", DeviceInfo.getInstance().getAndroidId(activity));
            json.put("ip", NetUtils.getIPAddress(activity));
            json.put("event_type", "1");
            PrilaviaRequestManager.getInstance(activity).addRequest(
                    new PrilaviaStringRequest("https://ads.wedding-app.example/outer/track/callback", json, new ResponseListener() {
                        @Override
                        public void onSuccess(String message, PrilaviaBaseResult response) throws JSONException {

                        }

                        @Override
                        public void onFailure(String message, PrilaviaBaseResult response) {

                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserWeddingInfo() {
        //调用接口，获取用户婚礼信息
        try {
            JSONObject json = new JSONObject();
            // The user id is read through CommonUtils.getUserId when the request is built.
            json.put("userid", CommonUtils.getUserId());
            PrilaviaRequestManager.getInstance(activity).addRequest(
                    new PrilaviaStringRequest("https://api.wedding-app.example/owner/invitation/myInfo", json, new ResponseListener() {
                        @Override
                        public void onSuccess(String message, PrilaviaBaseResult response) {
                            try {
                                Gson gson = new Gson();
                                PrilaviaDataEntity<MyWeddingInfoEntity> myWeddingInfoEntity = gson.fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<MyWeddingInfoEntity>>() {
                                }.getType());
                                // A null result leaves any earlier myWeddingInfo in place; failure
                                // and error callbacks do nothing.
                                if (myWeddingInfoEntity.result != null) {
                                    PrilaviaApplication.myWeddingInfo = myWeddingInfoEntity.result;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String message, PrilaviaBaseResult response) {

                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone-info prefetch: code 1022 stores is_sy_login as 1 and any other code stores 2. That
     * stored value is the only effect of the callback in this class.
     */
    public void initTakeInAdvance() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    SpUtil.getInstance().save("is_sy_login", 1).apply();
                } else {
                    SpUtil.getInstance().save("is_sy_login", 2).apply();
                }
                LogUtils.log("预取号code=" + code + "result=" + result);
            }
        });
    }

    public interface OnSyLoginSucessLinsener {
        void onSyLoginSucess(UserInfo result);
    }

}
