/*
 * Customizes the peer-to-peer chat screen from the NIM UI kit. It replaces the toolbar with the
 * app's own header, supplies a ChatFragment as the message fragment, and shows or hides that
 * fragment's net_view as the network changes. When buddy info arrives, requestBuddyInfo either
 * marks the service account's chat through the fragment or schedules requestConsult,
 * sendLinkMessage and requestWelcome 500 ms later on mHandler. The peer's cid and sid are read
 * from the NIM user info extension map for sessionId and are sent to several backend endpoints
 * through PrilaviaRequestManager. NetStateReceiver registration starts in initToolBar and ends in
 * onDestroy, when pending handler work is also cleared.
 */
package com.prilavia.daoxila.v3.im;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetChangeObserver;
import com.prilavia.daoxila.utils.NetStateReceiver;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.im.IMCaseEntity;
import com.prilavia.daoxila.v3.im.attachment.CaseLinkAttachment;
import com.prilavia.daoxila.v3.im.attachment.GoodsLinkAttachment;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider;
import com.netease.nim.uikit.wedding.bean.ConsultEntity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat activity that keeps a typed reference to its own ChatFragment and tracks the app-wide
 * isActive flag across resume and stop.
 */
public class ChatActivity extends P2PMessageActivity implements NetChangeObserver {
    private TextView titleView;
    private CommonDialog telCommonDialog;
    private MessageFragment fragment;
    /**
     * Main-thread handler that holds the delayed request batch; onDestroy clears it.
     */
    public Handler mHandler = new Handler();

    /**
     * Lets requestData run at most once per activity instance. It is cleared only when a sid is
     * present, so a call made while sid is still empty can be repeated later.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // isActive is cleared in onStop only when the whole app leaves the foreground. Coming back
        // therefore sets it again, and auto-login runs if the login has expired and
        // PrilaviaIMManger's isIMClicked is false.
        if (!PrilaviaApplication.isActive) {
            PrilaviaApplication.isActive = true;
            if (CommonUtils.isLoginExpires() && !PrilaviaIMManger.getInstance().isIMClicked)
                CommonUtils.autoLogin(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Moving between the app's own activities keeps the app in the foreground, so the flag
        // stays true in that case.
        if (!CommonUtils.isAppOnForeground(getApplicationContext()))
            PrilaviaApplication.isActive = false;
    }

    /**
     * Reads optional Serializable extras "goods_obj" and "case_obj" from the "customBundle" bundle
     * and builds one custom P2P message for each extra that is present, goods first and then case.
     * Nothing happens if the bundle, messageFragment or its messageListPanel is null. The values
     * must be a WeddingGoodsEntity and an IMCaseEntity, otherwise the casts throw.
     */
    public void sendLinkMessage(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("customBundle");
            if (bundle != null && messageFragment != null && messageFragment.messageListPanel != null) {
                Serializable goodsObj = bundle.getSerializable("goods_obj");
                Serializable caseObj = bundle.getSerializable("case_obj");
                if (goodsObj != null) {//发送链接消息
                    GoodsLinkAttachment attachment = new GoodsLinkAttachment().setGoodsEntity((WeddingGoodsEntity) goodsObj);
                    IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, attachment);
                    message.setStatus(MsgStatusEnum.success);//设置气泡状态直接为成功
                    // The message is handed to the list panel through onMsgSendNoTime instead of a
                    // normal send call.
                    messageFragment.messageListPanel.onMsgSendNoTime(message);
                }
                if (caseObj != null) {//发送链接消息
                    CaseLinkAttachment attachment = new CaseLinkAttachment().setCaseEntity((IMCaseEntity) caseObj);
                    IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, attachment);
                    message.setStatus(MsgStatusEnum.success);//设置气泡状态直接为成功
                    messageFragment.messageListPanel.onMsgSendNoTime(message);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void requestBuddyInfo() {
        // The title falls back to an empty string when no NIM user info is cached for sessionId.
        titleView.setText(getSessionName());
        // When the peer is the service account from the user info, only the fragment icon is set
        // and the delayed requests are skipped. Every other peer goes through requestData.
        if (fragment != null && fragment instanceof ChatFragment && TextUtils.equals(sessionId, PrilaviaApplication.getUserInfo().imServiceId)) {
            ((ChatFragment) fragment).setBaiheziIcon();
        } else {
            requestData();
        }
    }

    public void requestData() {
        // A null or empty sid skips the batch and leaves isFirst true.
        if (!TextUtils.isEmpty(getSid()) && isFirst) {
            isFirst = false;
            // The three steps run in order after 500 ms: load consult questions, post any link
            // messages from the launching intent, then send the daily welcome.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestConsult();
                    sendLinkMessage(getIntent());
                    requestWelcome();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the delayed batch cannot run after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        NetStateReceiver.removeObserver(this);
    }

    @Override
    public void onNetConnected(NetUtils.NetType type) {
        // Only the fragment created in fragment() is touched, and only once its net_view exists.
        if (fragment != null && fragment.net_view != null) {
            fragment.net_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetDisConnect() {
        if (fragment != null && fragment.net_view != null) {
            fragment.net_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title, subtitle and toolbar setters are left empty so that calls to them do nothing
     * here. The header is built in initToolBar instead.
     */
    @Override
    public void setSubTitle(String subTitle) {
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setToolBar(final int toolBarId, final int titleId, final int logoId) {
    }

    @Override
    public void setToolBar(final int toolBarId, final ToolBarOptions options) {
    }

    @Override
    protected void initToolBar() {
        // Observer registration is tied to toolbar setup and undone in onDestroy.
        NetStateReceiver.registerObserver(this);
        AppBarLayout appBarLayout = this.findViewById(R.id.app_bar_layout);
        // The default app bar content is removed and replaced. The inflated header root is cast to
        // Toolbar, so common_header_layout_v3 must have a Toolbar as its root.
        appBarLayout.removeAllViews();
        View customView = LayoutInflater.from(this).inflate(R.layout.common_header_layout_v3, appBarLayout, false);
        Toolbar defToolBar = (Toolbar) customView;
        appBarLayout.addView(defToolBar);
        setSupportActionBar(defToolBar);
        titleView = defToolBar.findViewById(R.id.widget_title);
        // Caps the title at 200 dp, converted to pixels for the current density.
        titleView.setMaxWidth(CommonUtils.dp2px(this, 200));
        // The shop icon is added only when the "account" extra is not the service account. Its
        // click reads cid and sid at tap time, so it uses whatever user info is cached by then.
        if (!TextUtils.equals(getIntent().getStringExtra("account"), PrilaviaApplication.getUserInfo().imServiceId)) {
            LinearLayout rightArea = defToolBar.findViewById(R.id.right_area);
            rightArea.setVisibility(View.VISIBLE);
            ImageView icon = new ImageView(this);
            icon.setImageResource(R.drawable.im_chat_shop_icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = CommonUtils.dp2px(this, 16);
            rightArea.addView(icon, params);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    V3Router.startWeddingMerchantActivity(ChatActivity.this, getCid(), getSid());
                }
            });
        }
        defToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateUpClicked();
            }
        });
        // Built-in title and logo are hidden because the custom titleView shows the name.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
        }
        SpmUtils.spmSynThreadForJson(this, "26.586.2768.9090.18465");
    }

    @Override
    protected MessageFragment fragment() {
        // Reuses the launching intent's extras as the fragment arguments and adds type P2P, so the
        // intent must carry extras. The fragment is stored for requestBuddyInfo and the network
        // callbacks.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        fragment = new ChatFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    private String getSessionName() {
        String title = "";
        if (getNimUserInfo() != null) {
            title = getNimUserInfo().getName();
        }
        return title;
    }

    public NimUserInfo getNimUserInfo() {
        // Looks up the peer by sessionId. This returns null when no provider is set, and the
        // provider must be a DefaultUserInfoProvider or the cast throws.
        DefaultUserInfoProvider userInfoProvider = (DefaultUserInfoProvider) NimUIKitImpl.getUserInfoProvider();
        return userInfoProvider == null ? null : userInfoProvider.getUserInfo(sessionId);
    }

    /**
     * Returns "" when user info or its extension map is missing. Returns null when the map exists
     * but has no "cid" key.
     */
    public String getCid() {
        String cid = "";
        if (getNimUserInfo() != null && getNimUserInfo().getExtensionMap() != null) {
            cid = (String) getNimUserInfo().getExtensionMap().get("cid");
        }
        return cid;
    }

    /**
     * Same lookup as getCid for the "sid" key, and also yields null if the key is absent. Callers
     * that use TextUtils.isEmpty treat both cases alike.
     */
    public String getSid() {
        String sid = "";
        if (getNimUserInfo() != null && getNimUserInfo().getExtensionMap() != null) {
            sid = (String) getNimUserInfo().getExtensionMap().get("sid");
        }
        return sid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 3, a denied first result shows a toast saying the permission is blocked
        // and recording is impossible. Other codes are left to the base class.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastHelper.showToast(this, "权限被禁止，无法录音");
            }
        }
    }

    /**
     * Posts cid and, on success, hands the returned consult list to the input panel. Failures and
     * network errors are ignored.
     */
    private void requestConsult() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cid", getCid());
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/outer/im/questions", jsonObject, new ResponseListener() {

                @Override
                public void onSuccess(String sResponse, PrilaviaBaseResult result) throws JSONException {
                    // An anonymous TypeToken subclass keeps the nested generic type so Gson can
                    // build List<ConsultEntity> elements.
                    Type type = new TypeToken<PrilaviaDataEntity<List<ConsultEntity>>>() {
                    }.getType();
                    PrilaviaDataEntity<List<ConsultEntity>> entity = new Gson().fromJson(result.getData(), type);
                    messageFragment.inputPanel.setConsultData(entity.result);
                }

                @Override
                public void onFailure(String sResponse, PrilaviaBaseResult result) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestWelcome() {
        // Preference keys combine user id, a label and sid. For example, userid "42" and sid "7"
        // give "42welcomeShowed7" and "42welcomeTime7", so each user and store pair is tracked
        // separately.
        String welcomeShowed = PrilaviaApplication.getUserInfo().userid + "welcomeShowed" + getSid();
        String welcomeTime = PrilaviaApplication.getUserInfo().userid + "welcomeTime" + getSid();
        long time = SpUtil.getInstance().getLong(welcomeTime, 0);
        // The stored time defaults to 0, which is never the same day as now. This resets the flag
        // on the first visit and on the first visit of each new day.
        if (!TimeUtil.isSameDay(time, System.currentTimeMillis())) {
            SpUtil.getInstance().save(welcomeShowed, false).apply();
        }
        boolean welcomeShowedBoolean = SpUtil.getInstance().getBoolean(welcomeShowed, false);
        if (welcomeShowedBoolean) {//打过招呼
            return;
        } else {
            // Flag and time are saved before the request, so a failed request is not retried until
            // the next day.
            SpUtil.getInstance().save(welcomeShowed, true).apply();
            SpUtil.getInstance().save(welcomeTime, System.currentTimeMillis()).apply();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends the user's accid, the peer's session id and sid. The response is ignored.
            jsonObject.put("u_accid", PrilaviaApplication.getUserInfo().accid);
            jsonObject.put("s_accid", sessionId);
            jsonObject.put("sid", getSid());
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/owner/im/sendWelcome", jsonObject, new ResponseListener() {

                @Override
                public void onSuccess(String sResponse, PrilaviaBaseResult result) throws JSONException {
                }

                @Override
                public void onFailure(String sResponse, PrilaviaBaseResult result) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a number for the peer's sid and the stored login user id, with an empty storeTel.
     * Success opens the dial dialog with the returned string. A server failure toasts its message,
     * and a network error toasts a generic "network hiccup" text.
     */
    protected void getVirtualTel() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", SpUtil.getInstance().getString("current_login_user_id", ""));
            jsonObject.put("sid", getSid());
            jsonObject.put("storeTel", "");
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/owner/setting/getVirtualTel", jsonObject, new ResponseListener() {

                @Override
                public void onSuccess(String sResponse, PrilaviaBaseResult result) throws JSONException {
                    Type type = new TypeToken<PrilaviaDataEntity<String>>() {
                    }.getType();
                    PrilaviaDataEntity<String> entity = new Gson().fromJson(result.getData(), type);
                    openDialPhone(entity.result);
                }

                @Override
                public void onFailure(String sResponse, PrilaviaBaseResult result) {
                    CommonToast.showToast(ChatActivity.this, result.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonToast.showToast(ChatActivity.this, "网络开小差了");
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog text is the number formatted by getCityPhone. Cancel dismisses it, and confirm
     * passes the raw number to sellerOpenPhone.
     */
    private void openDialPhone(String phoneNumber) {
        telCommonDialog = new CommonDialog(ChatActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telCommonDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.sellerOpenPhone(ChatActivity.this, phoneNumber);
            }
        }, null, CommonUtils.getCityPhone(phoneNumber),
                "取消", "确定");

        // Showing a dialog on a finishing activity can throw a window error, so the response may
        // arrive late without crashing.
        if (!ChatActivity.this.isFinishing()) {
            telCommonDialog.show();
        }
    }

    /**
     * Posts the login user id, type "3", sid and an empty page_source. Success, failure and
     * network errors all do nothing.
     */
    private void requestAddClient() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", SpUtil.getInstance().getString("current_login_user_id", ""));
            jsonObject.put("type", "3");
            jsonObject.put("sid", getSid());
            jsonObject.put("page_source", "");
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/outer/setting/addclient", jsonObject,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String sResponse, PrilaviaBaseResult result) throws JSONException {

                        }

                        @Override
                        public void onFailure(String sResponse, PrilaviaBaseResult result) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
