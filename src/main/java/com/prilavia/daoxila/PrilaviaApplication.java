/*
 * Keeps process-wide state in static fields that any screen reads and writes directly. onCreate
 * sets instance and context before any screen runs. It then calls the Unicorn SDK, SessionHelper,
 * AppInfo and DeviceInfo in that order, and sends a uuid request when AppInfo has none. The reply
 * is written to preferences, not to a field here. The shared thread pool and the media proxy are
 * built on first request and reused after that.
 */
package com.prilavia.daoxila;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.daoxila.constants.OpenPlatformInfo;
import com.prilavia.daoxila.constants.PreferencesKeys;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.AppSwitchEntity;
import com.prilavia.daoxila.entity.CheckVersion;
import com.prilavia.daoxila.entity.DeviceInfo;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.entity.weddinglist.UUIDEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.DemoCache;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.im.SessionHelper;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.standin.VideoCacheProxy;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the process-wide state the screens share (the signed-in user, the
 * wedding info, the version check, the app switches, the push device token) and, on start,
 * initialises customer service and asks the backend for this install's uuid when none is stored yet.
 */
public class PrilaviaApplication extends Application {

    /**
     * Set in onCreate, so it is null for any static code that runs before the application is
     * created.
     */
    public static Context context;

    private static PrilaviaApplication instance;

    /**
     * Kept private behind getUserInfo and setUserInfo; it stays null until setUserInfo is called.
     */
    private static UserInfo userInfo;

    public static MyWeddingInfoEntity myWeddingInfo;

    /**
     * Starts as an empty string, not null, until something assigns a token.
     */
    public static String deviceToken = "";

    public static CheckVersion baihecheckversion;

    public static AppSwitchEntity appSwitchEntity;

    /** The wedding date (yyyy-MM-dd) of the signed-in user. */
    public static String hqdate;

    /** True while the home screen is in front. */
    public static boolean isActive;

    /**
     * Created by the first getCachedThreadPool call and guarded by that method's class lock.
     */
    private static ExecutorService cachedThreadPool;

    private VideoCacheProxy proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // DemoCache gets the same context and the same YSFOptions object that Unicorn.init is
        // handed next, so both share one options instance.
        DemoCache.context = context;
        DemoCache.ysfOptions = new YSFOptions();
        Unicorn.init(this, OpenPlatformInfo.QIYU_SECRET_KEY, DemoCache.ysfOptions);
        SessionHelper.init();
        // AppInfo must be initialised before the uuid check below reads getUUID.
        AppInfo.init(this);
        DeviceInfo.getInstance().read();
        // The request is sent only while the stored uuid is empty. Failures are ignored, so each
        // later start asks again until a reply has been saved.
        if (TextUtils.isEmpty(AppInfo.getInstace().getUUID())) {
            requestUUID();
        }
    }

    public static PrilaviaApplication getInstance() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * synchronized makes the lazy creation happen once, even if two threads ask at the same
     * moment.
     */
    public static synchronized ExecutorService getCachedThreadPool() {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        return cachedThreadPool;
    }

    /** The proxy that media players open remote audio and video through. */
    public static VideoCacheProxy getProxy(Context context) {
        // Goes through getApplicationContext, so any Context of this app works. The proxy lives on
        // the application instance and is built on first use.
        PrilaviaApplication app = (PrilaviaApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new VideoCacheProxy();
        }
        return app.proxy;
    }

    /** Asks the backend for this install's uuid and stores it under "uuid". */
    private void requestUUID() {
        PrilaviaStringRequest request = new PrilaviaStringRequest(PrilaviaWeddingUrl.UUID, new JSONObject(),
                new ResponseListener() {
                    @Override
                    public void onSuccess(String url, PrilaviaBaseResult result) {
                        // The data is parsed as the generic wrapper around UUIDEntity. The
                        // anonymous TypeToken subclass keeps the generic type that erasure would
                        // otherwise drop.
                        PrilaviaDataEntity<UUIDEntity> entity = new Gson().fromJson(result.getData(),
                                new TypeToken<PrilaviaDataEntity<UUIDEntity>>() {
                                }.getType());
                        // Each level is checked, so a missing result or an empty uuid leaves
                        // preferences untouched and the next start asks again.
                        if (entity != null && entity.result != null && !TextUtils.isEmpty(entity.result.uuid)) {
                            // apply() queues the write without blocking the main thread.
                            SpUtil.getInstance().save(PreferencesKeys.UUID, entity.result.uuid).apply();
                        }
                    }

                    @Override
                    public void onFailure(String url, PrilaviaBaseResult result) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Queued through the shared request manager, which is obtained with this application as
        // its context.
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }
}
