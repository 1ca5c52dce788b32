/*
 * Base screen for seller detail pages: it lays out a common detail layout, puts the subclass view
 * from onCreateView into its content area, and wires a toolbar (share, favorite, message-center
 * icons) and a bottom appointment bar (call, merchant, learn more, message). Most click handlers
 * first store a page-source string and send a tracking event, then post to the backend: favorite
 * add or remove, client registration with a numeric type, reservation, or a virtual phone lookup.
 * The fields mType, mKind, mSid and mId, filled by setBasicInfo and setCollectInfo, shape those
 * requests and tracking payloads, so subclasses must set them before the user can tap anything.
 * The activity registers as a collection and comment observer in onCreate and unregisters in
 * onDestroy. A delayed IM hint popup is scheduled by setPopMsg and cancelled in onPause.
 */
package com.prilavia.daoxila.v3.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.controller.StateViewController;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.detail.Subscribe;
import com.prilavia.daoxila.entity.weddinglist.ExtList;
import com.prilavia.daoxila.interfaces.ShareType;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.dialog.MerchantGiftDialog;
import com.prilavia.daoxila.v3.dialog.ReserveSuccessDialog;
import com.prilavia.daoxila.v3.entity.AddClientBean;
import com.prilavia.daoxila.v3.entity.UserCommentBean;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.manger.CollectionManger;
import com.prilavia.daoxila.v3.manger.CollectionObserver;
import com.prilavia.daoxila.v3.manger.EditCommentManger;
import com.prilavia.daoxila.v3.manger.EditCommentObserver;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.other.ReserveXSYHelper;
import com.prilavia.daoxila.v3.other.SellerIMPopWindow;
import com.prilavia.daoxila.v3.other.SpmBehaviourHelper;
import com.prilavia.daoxila.v3.other.SpmSourceHelper;
import com.prilavia.daoxila.v3.widget.RedCountView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract detail screen; subclasses supply the content view and load their data, and this class
 * owns the shared bars, dialogs and backend calls.
 */
public abstract class BaseDetailActivity extends PrilaviaBaseActivity implements CollectionObserver, EditCommentObserver {
    public RelativeLayout mLayoutCall;
    public RelativeLayout mLayoutSeller;
    public RelativeLayout mLayoutLearnMore;
    public RelativeLayout mLayoutMessage;
    public CommonHeaderController mHeaderController;
    private LinearLayout mLayoutContent;
    /**
     * True from the moment a favorite add or remove request is queued until one of its callbacks
     * runs; checkParams returns false while it is set, so a second tap during a pending request
     * sends nothing.
     */
    private boolean mIsCollecting = false;
    /**
     * Current favorite state as last given to setCollectInfo; it picks add or remove in
     * onCollectClick and picks the icon in setCollectState.
     */
    private boolean mIsCollection = false;
    private ImageView mCollectionView;
    private String mCollectTv = "已收藏";
    /**
     * Favorite label used to build the success toasts of both favorite requests; setCollectTv can
     * replace it.
     */
    private String mUncollectTv = "收藏";
    private String mReserveTitle;
    private View mDetailView;
    private CommonDialog telCommonDialog;
    /**
     * Category id of the merchant: sent as category_id, passed as cid in tracking, and used to
     * choose the page-source suffix in the click handlers.
     */
    private String mType;
    /**
     * Detail kind; the code compares it with "1", "21" and "22" to choose tracking codes and
     * payload fields, and to decide whether mId is a group or a case id.
     */
    private String mKind;
    private String mSid;
    /**
     * Item id; setBasicInfo sets it from gId and setCollectInfo overwrites it, and onCollectClick
     * sends it as the favorite id.
     */
    private String mId;
    /**
     * Empty unless the three-argument setCollectInfo is used; it is passed only to the collection
     * tracking calls.
     */
    private String mTid = "";
    private StateViewController mStateViewController;
    private LinearLayout mLayoutAppointBar;
    private CommonDialog failDialog;
    private ReserveSuccessDialog successDialog;
    private CommonDialog giftFail;
    /**
     * While this stays empty, onCallClick does nothing.
     */
    private String mPhoneNumber = "";
    /**
     * Equals mId only when mKind is "21", otherwise empty; requestAddClient adds a gid field only
     * when it is non-empty.
     */
    private String mGid;
    /**
     * Shared, last-written page source; each request reads it when it is built, so a handler must
     * set it before calling the method that sends the request.
     */
    private String clientPageSource = "";
    private CommonDialog giftSuccess;
    private ImageView mShareView;
    private RedCountView imRedView;
    /**
     * Kept non-null by setCityCode so that startP2PSession can call matches() on it.
     */
    private String cityCode = "";

    /**
     * Protected so a subclass can swap the favorite icons before setCollectState runs.
     */
    protected int collectNormalResId = R.drawable.collection_normal_icon_black;
    protected int collectPressedResId = R.drawable.collection_pressed_icon_pink;
    protected int messageGifResId = R.drawable.message_icon_gray;
    private ImageView messageView;
    private String mAccid;
    /**
     * Equals mId only when mKind is "22", otherwise empty; sent as eid in the message tracking
     * payloads.
     */
    private String mCaseId;
    /**
     * Sent as cert in the page-view tracking in Spm.
     */
    private int mPayCert;
    private MerchantGiftDialog mGiftDialog;
    /**
     * True when the chat was opened from the bottom bar, false when it was opened from the IM
     * popup; startP2PSession picks its tracking code by it.
     */
    private boolean isBottomIconClick;

    private String mReserveText;

    /**
     * The order matters: initView finds the bar views and attaches listeners, initToolbar creates
     * mHeaderController (which resetView and the state methods need), addContentView needs
     * mLayoutContent from initView, and initData runs last so the subclass can already use its
     * views and the header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_detail_layout_v3);
        initView();
        initToolbar();
        addContentView();
        initData();
        CollectionManger.INSTANCE.registCollectionObserver(this);
        EditCommentManger.INSTANCE.registCommentObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Label of the learn-more button in the appointment bar, found in initAppointBar and rewritten
     * by setRightButtonText and setReserveButton.
     */
    private TextView tv_right_button;

    /**
     * Stores the source string that later requestAddClient and reserve calls send as page_source
     * or source.
     */
    protected void setClientPageSource(String clientPageSource) {
        this.clientPageSource = clientPageSource;
    }

    /**
     * Adds a favorite once checkParams passes (logged in, all four values non-empty, no favorite
     * request pending). On success it shows a toast and broadcasts status "1" through
     * CollectionManger; it does not change mIsCollection, which only setCollectInfo updates.
     */
    protected void addCollection(String type, String kind, String userid, final String id) {
        if (checkParams(type, kind, userid, id)) {
            try {
                // Set before the request is queued so that checkParams blocks repeated taps until
                // a callback clears it.
                mIsCollecting = true;
                JSONObject object = new JSONObject();
                object.put("category_id", type);
                object.put("type", kind);
                object.put("userid", userid);
                object.put("id", id);
                PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/owner/setting/addFavorite", object,
                        new ResponseListener() {
                            @Override
                            public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                                CommonToast.showToast(BaseDetailActivity.this, mUncollectTv + "成功");
                                mIsCollecting = false;
                                // Broadcast to every registered observer, this activity included;
                                // the base onCollection ignores it.
                                CollectionManger.INSTANCE.notification("1", mKind, id, mType);
                            }

                            @Override
                            public void onFailure(String msg, PrilaviaBaseResult result) {
                                // Both the business-failure path and the network-error path clear
                                // the pending flag, so the user can try again.
                                mIsCollecting = false;

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mIsCollecting = false;
                            }
                        }
                ), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes a favorite behind the same checkParams gate as addCollection; unlike the add request
     * it sends no category_id. On success it broadcasts status "0".
     */
    protected void removeCollection(String type, String kind, String userid, final String id) {
        if (checkParams(type, kind, userid, id)) {
            try {
                mIsCollecting = true;
                JSONObject object = new JSONObject();
                object.put("type", kind);
                object.put("userid", userid);
                object.put("id", id);
                PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/owner/setting/delFavorite", object,
                        new ResponseListener() {
                            @Override
                            public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                                CommonToast.showToast(BaseDetailActivity.this, "取消" + mUncollectTv + "成功");
                                mIsCollecting = false;
                                CollectionManger.INSTANCE.notification("0", mKind, id, mType);
                            }

                            @Override
                            public void onFailure(String msg, PrilaviaBaseResult result) {
                                mIsCollecting = false;

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mIsCollecting = false;
                            }
                        }
                ), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the gift tracking event on every call, but builds the dialog only on the first call;
     * later calls reuse that dialog, so a gifts list passed then is not shown.
     */
    protected void showGiftDialog(List<ExtList> gifts) {
        SpmBehaviourHelper.INSTANCE.clickGiftBehaviour(mSid);
        if (mGiftDialog == null) {
            mGiftDialog = new MerchantGiftDialog(this, gifts);
            // The dialog's get-gift action runs onGetGiftClick, which starts two requests that can
            // each report an outcome.
            mGiftDialog.setOnMerchantGiftListener(this::onGetGiftClick);
        }
        mGiftDialog.show();
    }


    /**
     * Shows the gift-success dialog unless a gift success or failure dialog is already showing.
     * onGetGiftClick starts two requests whose callbacks can both land here or in getGiftFailure,
     * and these checks keep two dialogs from stacking.
     */
    protected void getGiftSuccess() {
        if (giftSuccess != null && giftSuccess.isShowing()) {
            return;
        }

        if (giftFail != null && giftFail.isShowing()) {
            return;
        }

        String title = getResources().getString(R.string.text_get_gift_success_v3);
        String content = getResources().getString(R.string.text_get_gift_desc_v3);
        giftSuccess = new CommonDialog(this, null, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


            }
        }, title, content, null, "好的");
        giftSuccess.show();
    }

    /**
     * Same guard as getGiftSuccess: while either gift dialog is showing, a second outcome is
     * dropped.
     */
    protected void getGiftFailure() {
        if (giftSuccess != null && giftSuccess.isShowing()) {
            return;
        }

        if (giftFail != null && giftFail.isShowing()) {
            return;
        }

        giftFail = new CommonDialog(this, null, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


            }
        }, "领取失败", "请稍后再试！", null, "好的");
        giftFail.show();
    }

    /**
     * Shows the reservation success dialog with the text and title from setReserveText, unless one
     * is already showing. onLearnMoreClick can send both a registration and a reservation, and
     * each can report success.
     */
    private void getLearnMoreSuccess() {
        if (successDialog != null && successDialog.isShowing()) {
            return;
        }

        if (failDialog != null && failDialog.isShowing()) {
            return;
        }
        successDialog = new ReserveSuccessDialog(this, mReserveText, mReserveTitle);
        successDialog.show();
    }

    /**
     * A learn-more failure only shows a toast, and it is suppressed while the success dialog is
     * open, so a failure of one of two parallel requests does not follow a success.
     */
    private void getLearnMoreFailure() {
        if (successDialog != null && successDialog.isShowing()) {
            return;
        }

        if (failDialog != null && failDialog.isShowing()) {
            return;
        }

        CommonToast.showToast(this, "提交失败，请稍后重试～");
    }

    /**
     * Gate for the favorite requests. Logged-out users are sent to LoginActivity with the concrete
     * subclass as the "class" extra, and get no toast. Otherwise the first empty value shows a
     * toast naming it, for example an empty userid gives the "userid" toast. The last check
     * rejects the call while another favorite request is pending.
     */
    protected boolean checkParams(String type, String kind, String userid, String sid) {
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("class", this.getClass());
            startActivity(intent);
            return false;
        }

        if (TextUtils.isEmpty(type)) {
            CommonToast.showToast(this, "category_id 不存在");
            return false;
        }

        if (TextUtils.isEmpty(kind)) {
            CommonToast.showToast(this, "type 不存在");
            return false;
        }

        if (TextUtils.isEmpty(userid)) {
            CommonToast.showToast(this, "userid 不存在");
            return false;
        }

        if (TextUtils.isEmpty(sid)) {
            CommonToast.showToast(this, "sid 不存在");
            return false;
        }

        return !mIsCollecting;
    }


    /**
     * initAppointBar must run before setClickListener, which attaches listeners to the views it
     * finds.
     */
    private void initView() {
        mLayoutContent = findViewById(R.id.layout_content);
        mStateViewController = new StateViewController(this);
        initAppointBar();
        setClickListener();
    }

    /**
     * The call, merchant, learn-more and message views are looked up inside the bar; the share,
     * favorite and message-center icons come from the whole layout.
     */
    private void initAppointBar() {
        mLayoutAppointBar = findViewById(R.id.layout_appoint_bar);
        mLayoutCall = mLayoutAppointBar.findViewById(R.id.layout_call);
        mLayoutSeller = mLayoutAppointBar.findViewById(R.id.layout_seller);
        mLayoutLearnMore = mLayoutAppointBar.findViewById(R.id.layout_learn_more);
        tv_right_button = mLayoutAppointBar.findViewById(R.id.tv_right_button);
        mLayoutMessage = mLayoutAppointBar.findViewById(R.id.layout_message_seller);
        messageView = mLayoutAppointBar.findViewById(R.id.iv_message_icon);
        mShareView = findViewById(R.id.seller_share_iv);
        mCollectionView = findViewById(R.id.seller_collection_iv);
        imRedView = findViewById(R.id.imRedView);
    }


    private void setClickListener() {
        // The state view's retry button runs retry, which reloads only when the network is
        // available.
        mStateViewController.setOnRetryClickListener(new StateViewController.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                retry();
            }
        });

        mLayoutSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only kinds "21" and "22" send a tracking event here; every kind then opens the
                // merchant screen for mType and mSid.
                if (TextUtils.equals("21", mKind)) {
                    SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.567.2652.8357.17720");
                } else if (TextUtils.equals("22", mKind)) {
                    SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.572.2696.8487.17850");
                }
//                进入商家详情
                V3Router.startWeddingMerchantActivity(BaseDetailActivity.this, mType, mSid);
            }
        });

        mLayoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据不同商家，设置不同的咨询页面来源
                if ("1".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hssy_s_d_zx");
                } else if ("2".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hlch_s_d_zx");
                } else if ("3".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyjd_s_d_zx");
                } else if ("9".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hslf_s_d_zx");
                } else if ("16".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_zbss_s_d_zx");
                } else if ("7".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyhl_s_d_zx");
                } else if ("4".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_qqlp_s_d_zx");
                } else if ("6".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hc_s_d_zx");
                } else {
                    setClientPageSource("");
                }


                SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.532.2419.7341.16704", new JSONObjectBulider().
                        setCid(mType).
                        setSid(mSid).
                        builder());
                SpmBehaviourHelper.INSTANCE.clickCallBehaviour(mSid);

                // Runs after the source is stored, so the type-3 registration inside onCallClick
                // carries this source.
                onCallClick();

            }
        });

        mLayoutLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same mapping as the call button, with the suffix "_s_d_ljgd"; the registration
                // and reservation sent from onLearnMoreClick both read this value.
                if ("1".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hssy_s_d_ljgd");
                } else if ("2".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hlch_s_d_ljgd");
                } else if ("3".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyjd_s_d_ljgd");
                } else if ("9".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hslf_s_d_ljgd");
                } else if ("16".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_zbss_s_d_ljgd");
                } else if ("7".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyhl_s_d_ljgd");
                } else if ("4".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_qqlp_s_d_ljgd");
                } else if ("6".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hc_s_d_ljgd");
                } else {
                    setClientPageSource("");
                }

                SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.532.2419.7340.16703", new JSONObjectBulider().
                        setCid(mType).
                        setSid(mSid).
                        builder());

                SpmBehaviourHelper.INSTANCE.clickLearnMoreBehaviour(mSid);

                //马上预约
                onLearnMoreClick();
            }
        });

        mLayoutMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the bottom-bar entry so startP2PSession uses the bottom-bar tracking code;
                // the popup path sets it to false instead.
                isBottomIconClick = true;
                startP2PSession();
            }
        });

        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the share tap and then calls onShareClick, which does nothing unless a
                // subclass overrides it.
                SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.532.2419.7339.16702", new JSONObjectBulider().
                        setCid(mType).
                        setSid(mSid).
                        builder());
                onShareClick();
            }
        });

        mCollectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking is chosen by mKind; kind "1" sends a payload-free event, while "21" and
                // "22" send cid and sid with the same code and only differ in the behaviour call.
                // Other kinds send no tracking here.
                if (TextUtils.equals(mKind, "1")) {
                    SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.532.2419.8349.17712");
                    SpmBehaviourHelper.INSTANCE.clickMerchantCollectionBehaviour(mType, mTid, mSid);
                } else if (TextUtils.equals(mKind, "21")) {
                    SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.532.2419.7342.16705", new JSONObjectBulider().
                            setCid(mType).
                            setSid(mSid).
                            builder());
                    SpmBehaviourHelper.INSTANCE.clickSeriesCollectionBehaviour(mType, mTid, mSid);
                } else if (TextUtils.equals(mKind, "22")) {
                    SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.532.2419.7342.16705", new JSONObjectBulider().
                            setCid(mType).
                            setSid(mSid).
                            builder());
                    SpmBehaviourHelper.INSTANCE.clickCaseCollectionBehaviour(mType, mTid, mSid);
                }

                // The "_s_d_sc" source is stored before onCollectClick, which sends it with the
                // type-1 registration when adding a favorite.
                if ("1".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hssy_s_d_sc");
                } else if ("2".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hlch_s_d_sc");
                } else if ("3".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyjd_s_d_sc");
                } else if ("9".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hslf_s_d_sc");
                } else if ("16".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_zbss_s_d_sc");
                } else if ("7".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyhl_s_d_sc");
                } else if ("4".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_qqlp_s_d_sc");
                } else if ("6".equals(mType)) {
                    setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hc_s_d_sc");
                } else {
                    setClientPageSource("");
                }

                onCollectClick();
            }
        });


        imRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as an empty object, so kinds other than "1", "21" and "22" send the event
                // with no fields; kind "21" adds the group id and "22" the case id.
                JSONObject jsonObject = new JSONObject();
                if (TextUtils.equals(mKind, "1")) {
                    jsonObject = new JSONObjectBulider()
                            .setCid(mType)
                            .setSid(mSid)
                            .builder();
                } else if (TextUtils.equals(mKind, "21")) {
                    jsonObject = new JSONObjectBulider()
                            .setCid(mType)
                            .setSid(mSid)
                            .setGid(mGid)
                            .builder();
                } else if (TextUtils.equals(mKind, "22")) {
                    jsonObject = new JSONObjectBulider()
                            .setCid(mType)
                            .setSid(mSid)
                            .setEid(mCaseId)
                            .builder();
                }

                SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.426.2770.9095.18470", jsonObject);
                // The message-center icon always opens the IM notice screen after tracking,
                // whatever the kind.
                PrilaviaIMManger.getInstance().startNoticeActivity(BaseDetailActivity.this);
            }
        });
    }

    /**
     * Builds the kind-specific payload, records a tracking code that also becomes the page source,
     * then registers interest by city. Codes starting with 110, 310, 4401 or 4403 go through
     * ReserveXSYHelper with code "1010" and no listener; any other code, including the empty
     * default, sends an addclient request of type "13".
     */
    protected void startP2PSession() {
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.equals(mKind, "1")) {
            jsonObject = new JSONObjectBulider()
                    .setCid(mType)
                    .setSid(mSid)
                    .builder();
        } else if (TextUtils.equals(mKind, "21")) {
            jsonObject = new JSONObjectBulider()
                    .setCid(mType)
                    .setSid(mSid)
                    .setGid(mGid)
                    .builder();
        } else if (TextUtils.equals(mKind, "22")) {
            jsonObject = new JSONObjectBulider()
                    .setCid(mType)
                    .setSid(mSid)
                    .setEid(mCaseId)
                    .builder();
        }
        // The page source here is the tracking code itself, not the city-based form the other
        // handlers build.
        if (isBottomIconClick) {
            setClientPageSource("26.426.2770.9092.18467");
            SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.426.2770.9092.18467", jsonObject);
        } else {
            setClientPageSource("26.426.2770.9094.18469");
            SpmUtils.spmSynThreadForJson(BaseDetailActivity.this, "26.426.2770.9094.18469", jsonObject);
        }


        // Each pattern is a prefix followed only by digits; for example "440300" matches the
        // "4403" test, while "320100" and "" match none and fall through to the addclient path.
        if (cityCode.matches("^110\\d*$") || cityCode.matches("^310\\d*$") || cityCode.matches("^4401\\d*$") ||cityCode.matches("^4403\\d*$")) {
            ReserveXSYHelper.INSTANCE.addReserveXSY(BaseDetailActivity.this, mSid, mGid, mType, clientPageSource, "1010", null);
        } else {
            // 调用登记接口，类型传13
            requestAddClient("13", mSid, "");
        }

    }


    /**
     * With isCrawl true (the base value) it sends a type-2 registration, and for categories "4"
     * and "7" also a reservation; so mType "7" sends two requests, each of which can show the
     * outcome. When a subclass returns false from isCrawl, only the reservation is sent.
     */
    private void onLearnMoreClick() {
        if (isCrawl()) {
//             调用登记接口，类型传2
            requestAddClient("2", mSid, "");
            if (TextUtils.equals(mType, "4") || TextUtils.equals(mType, "7")) {
                reserve(getReserveType(), mSid, mId);
            }
        } else {
            reserve(getReserveType(), mSid, mId);
        }
    }

    /**
     * Stores the "_s_d_ljlq_XKZ" source, then sends a type-8 registration and a ReserveXSYHelper
     * request with code "132" and an empty category. Both show the loading dialog and can each
     * report success or failure; the guards in getGiftSuccess and getGiftFailure keep only one
     * dialog on screen.
     */
    protected void onGetGiftClick() {

        if ("1".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hssy_s_d_ljlq_XKZ");
        } else if ("2".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hlch_s_d_ljlq_XKZ");
        } else if ("3".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyjd_s_d_ljlq_XKZ");
        } else if ("9".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hslf_s_d_ljlq_XKZ");
        } else if ("16".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_zbss_s_d_ljlq_XKZ");
        } else if ("7".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyhl_s_d_ljlq_XKZ");
        } else if ("4".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_qqlp_s_d_ljlq_XKZ");
        } else if ("6".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hc_s_d_ljlq_XKZ");
        } else {
            setClientPageSource("");
        }
        requestAddClient("8", mSid, "");
        // The listener pairs the loading dialog with this request's outcome, separately from the
        // loading dialog the type-8 registration manages.
        ReserveXSYHelper.INSTANCE.addReserveXSY(BaseDetailActivity.this, mSid, mGid, "", clientPageSource, "132", new ReserveXSYHelper.ReserveXSYListener() {
            @Override
            public void requestBegin() {
                showLoadingDialog();
            }

            @Override
            public void requestSuccess() {
                dismissLoadingDialog();

                getGiftSuccess();
            }

            @Override
            public void requestFail() {
                dismissLoadingDialog();

                getGiftFailure();
            }
        });


    }

    /**
     * The base version only switches to the loading state when the network is available; it
     * fetches nothing itself, and offline it leaves the screen as it is.
     */
    protected void requestData() {
        if (NetUtils.isNet(this)) {
            showLoadingView();
        }
    }

    protected abstract void initData();

    /**
     * Target of the state view's retry button; offline the tap does nothing.
     */
    protected void retry() {
        if (NetUtils.isNet(this)) {
            requestData();
        }
    }

    /**
     * Each state method first hides the content and the bar and makes the header opaque through
     * resetView, so the state view is shown alone.
     */
    protected void showNoData() {
        resetView();
        mStateViewController.showNoData();
    }

    protected void showNoNetwork() {
        resetView();
        mStateViewController.showNoNetwork();
    }

    protected void showLoadingView() {
        resetView();
        mStateViewController.showLoading();
    }

    /**
     * Reverses resetView once data is shown: the transparent header and the content come back, and
     * the bar appears only if isShowAppointBar returns true.
     */
    protected void removeAllStateView() {
        mStateViewController.removeAllState();
        mHeaderController.setHeaderAndTitleTransparent(true);
        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutAppointBar.setVisibility(isShowAppointBar() ? View.VISIBLE : View.GONE);
    }


    /**
     * Needs mHeaderController, so it works only after initToolbar has run in onCreate.
     */
    private void resetView() {
        mLayoutAppointBar.setVisibility(View.GONE);
        mHeaderController.setHeaderAndTitleTransparent(false);
        mLayoutContent.setVisibility(View.GONE);
    }

    /**
     * The header starts transparent and the navigation button closes the screen.
     */
    private void initToolbar() {
        mHeaderController = new CommonHeaderController(this);
        mHeaderController.setupToolbar(this);
        mHeaderController.setHeaderAndTitleTransparent(true);
        mHeaderController.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Routes the title into the custom header instead of the activity's own title; it needs
     * mHeaderController, so it works only after onCreate has run initToolbar.
     */
    @Override
    public void setTitle(int resid) {
        mHeaderController.setTitle(getString(resid));
    }

    public void setTitle(String title) {
        mHeaderController.setTitle(title);
    }

    /**
     * Maps a category id to a button label, and any unlisted id gets the default. The value must
     * not be null: a switch on a null String throws NullPointerException.
     */
    public void setRightButtonText(String type) {
        String right = "我也要拍";
        switch (type) {
            case "1":
                right = "我也要拍";
                break;
            case "2":
                right = "我也要策划";
                break;
            case "3":
                right = "了解更多";
                break;
            case "9":
                right = "我想要";
                break;
            case "4":
                right = "我也要拍";
                break;
            case "16":
                right = "了解更多";
                break;
            default:
                right = "了解更多";
                break;
        }
        tv_right_button.setText(right);
    }

    /**
     * A null or empty text falls back to the default reservation label.
     */
    public void setReserveButton(String text) {
        if (!TextUtils.isEmpty(text)) {
            tv_right_button.setText(text);
        } else {
            tv_right_button.setText("立即预约");
        }
    }

    /**
     * Passes an empty gId, so both mGid and mCaseId end up empty.
     */
    protected void setBasicInfo(String type, String kind, String id) {
        setBasicInfo(type, kind, id, "");
    }

    /**
     * Reads the logged-in user id from preferences and stores the ids used by every click handler.
     * The kind decides where gId goes: kind "21" with gId "9" gives mGid "9" and mCaseId "", kind
     * "22" gives mCaseId "9" and mGid "", and other kinds leave both empty.
     */
    protected void setBasicInfo(String type, String kind, String id, String gId) {
        mUid = SpUtil.getInstance().getString("current_login_user_id", "");
        mType = type;
        mKind = kind;
        mSid = id;
        mId = gId;
        mGid = TextUtils.equals(mKind, "21") ? mId : "";
        mCaseId = TextUtils.equals(mKind, "22") ? mId : "";
    }

    /**
     * -1 means no refined flag is added to the series page-view event.
     */
    public void Spm() {
        Spm(-1);
    }

    /**
     * Sends the page-view event for the current kind, stores the "_s_d_ymll" source and sends a
     * type-5 registration; setBasicInfo must have run first, or empty ids make the registration
     * stop at checkParamsNotEmpty.
     */
    public void Spm(int refined) {

        if (TextUtils.equals(mKind, "1")) {
//            商家 详情
            SpmUtils.spmSynThreadForJson(this, "26.532.2419.7343.16706", new JSONObjectBulider().
                    setCid(mType).
                    setSid(mSid).
                    setCert(mPayCert + "").
                    builder());
        } else if (TextUtils.equals(mKind, "21")) {
//          商家 系列详情
            JSONObjectBulider objectBulider = new JSONObjectBulider().
                    setCid(mType).
                    setSid(mSid).
                    setGid(mId).
                    setCert(mPayCert + "");
            // With refined -1 the payload has no isRefined field; any other value is added as
            // isRefined.
            SpmUtils.spmSynThreadForJson(this, SpmSourceHelper.getSeriesSpm(mType), refined == -1 ? objectBulider.builder() : objectBulider.setIsRefined(refined).builder());
        } if (TextUtils.equals(mKind, "22")) {
//          商家 案例详情
            SpmUtils.spmSynThreadForJson(this, SpmSourceHelper.getCaseSpm(), new JSONObjectBulider().
                    setCid(mType).
                    setSid(mSid).
                    setEid(mId).
                    setCert(mPayCert + "").
                    builder());
        }

        // 根据不同商家，设置不同的页面
        if ("1".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hssy_s_d_ymll");
        } else if ("2".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hlch_s_d_ymll");
        } else if ("3".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyjd_s_d_ymll");
        } else if ("9".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hslf_s_d_ymll");
        } else if ("16".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_zbss_s_d_ymll");
        } else if ("7".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hyhl_s_d_ymll");
        } else if ("4".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_qqlp_s_d_ymll");
        } else if ("6".equals(mType)) {
            setClientPageSource("android_" + SpUtil.getInstance().getCityPinyin() + "_hc_s_d_ymll");
        } else {
            setClientPageSource("");
        }
        // Passes through checkParamsNotEmpty, so a logged-out user is sent to the login screen
        // when this runs.
        requestAddClient("5", mSid, "");

    }

    private void setCollectInfoWithText(String isCollection) {
        // Only the exact string "1" counts as a favorite; null or any other value shows the normal
        // icon.
        mIsCollection = TextUtils.equals("1", isCollection);
        setCollectState();
    }

    protected void setCollectInfo(String isCollection, String id) {
        // The id stored here, not the one from setBasicInfo, is the one onCollectClick sends,
        // because this call overwrites mId.
        mId = id;
        setCollectInfoWithText(isCollection);
    }

    protected void setCollectInfo(String isCollection, String id, String tid) {
        mId = id;
        mTid = tid;
        setCollectInfoWithText(isCollection);
    }

    protected void setCollectTv(String collectTv, String uncollectTv) {
        mCollectTv = collectTv;
        mUncollectTv = uncollectTv;
    }

    /**
     * Picks between the two protected resource ids, so subclasses that change them see the change
     * on the next call, such as from setToolBarIconSolid.
     */
    private void setCollectState() {
        if (mIsCollection) {
            mCollectionView.setImageResource(collectPressedResId);
        } else {
            mCollectionView.setImageResource(collectNormalResId);
        }
    }

    /**
     * 判断是否需要爬虫,默认需要
     *
     * @return 是否需要爬虫
     */
    protected boolean isCrawl() {
        return true;
    }

    /**
     * onCreateView is called exactly once, during onCreate, and its view fills the content area.
     */
    private void addContentView() {
        mDetailView = onCreateView();
        mLayoutContent.addView(mDetailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract View onCreateView();

    protected void onShareClick() {
    }

    /**
     * Both requests are skipped while mPhoneNumber is empty. getVirtualTel has no login check,
     * while the type-3 registration goes through checkParamsNotEmpty.
     */
    protected void onCallClick() {
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            getVirtualTel();
            requestAddClient("3", mSid, "");
        }
    }

    protected void setPhoneNumber(String phone) {
        mPhoneNumber = getResources().getString(R.string.default_phone);
    }

    protected void checkAccId(String accId) {
        // Stored for setPopMsg, which shows no popup while this is empty.
        mAccid = accId;
        if (!TextUtils.isEmpty(accId) && isClaim()) {
            mLayoutMessage.setVisibility(View.VISIBLE);
        } else {
            mLayoutMessage.setVisibility(View.VISIBLE);
        }
    }


    public void setReserveText(String reserveText, String reserveTitle) {
        mReserveText = reserveText;
        mReserveTitle = reserveTitle;
    }

    public void setCityCode(String code) {
        // Null becomes "", so the prefix checks in startP2PSession never run on null.
        cityCode = TextUtils.isEmpty(code) ? "" : code;
    }

    /**
     * The base value is false.
     */
    public Boolean isClaim() {
        return false;
    }

    public void setPayCert(int payCert) {
        mPayCert = payCert;
    }

    /**
     * Created with the activity, so it posts to the main thread; it carries only the delayed popup
     * runnable, which setPopMsg and onPause cancel.
     */
    private Handler mHandler = new Handler();

    /**
     * Shows the IM hint popup after a delay, once per merchant and user. It does nothing unless
     * mAccid, the image URL and the text are all non-empty.
     */
    protected void setPopMsg(final String imageUrl, final String text) {
        if (TextUtils.isEmpty(mAccid) || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(text)) {
            return;
        }
        // 延时弹出 IM 提示窗，每个商家只弹一次
        mHandler.removeCallbacksAndMessages(null);
        // Clearing first means only the latest call's popup is pending; it fires 6 * 1000 = 6000
        // ms later unless onPause cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // The key joins merchant id, a fixed word and the user id; for example mSid
                    // "12" and userid "u" give "12isShowedu".
                    String isShowKey = mSid + "isShowed" + PrilaviaApplication.getUserInfo().userid;
                    String showTimeKey = mSid + "showTime" + PrilaviaApplication.getUserInfo().userid;
                    long showTime = SpUtil.getInstance().getLong(showTimeKey, 0);
                    boolean isShowed = SpUtil.getInstance().getBoolean(isShowKey, false);
                    // Once the flag is saved, later visits to the same merchant by the same user
                    // skip the popup.
                    if (isShowed) {
                        return;
                    }
                    SellerIMPopWindow popWindow = new SellerIMPopWindow(
                            BaseDetailActivity.this,
                            imageUrl, text,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Opens the chat from the popup, so startP2PSession uses the
                                    // popup tracking code.
                                    isBottomIconClick = false;
                                    startP2PSession();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The second listener only tracks the close, with the same
                            // kind-specific payload as the message button.
                            JSONObject jsonObject = new JSONObject();
                            if (TextUtils.equals(mKind, "1")) {
                                jsonObject = new JSONObjectBulider()
                                        .setCid(mType)
                                        .setSid(mSid)
                                        .builder();
                            } else if (TextUtils.equals(mKind, "21")) {
                                jsonObject = new JSONObjectBulider()
                                        .setCid(mType)
                                        .setSid(mSid)
                                        .setGid(mGid)
                                        .builder();
                            } else if (TextUtils.equals(mKind, "22")) {
                                jsonObject = new JSONObjectBulider()
                                        .setCid(mType)
                                        .setSid(mSid)
                                        .setEid(mCaseId)
                                        .builder();
                            }
                                // 关闭埋点
                                SpmUtils.spmSynThreadForJson(context, "26.426.2770.9093.18468", jsonObject);
                        }
                    });
                    popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The shown flag and time are saved when the popup is dismissed, not
                            // when it appears.
                            SpUtil.getInstance().save(isShowKey, true).apply();
                            SpUtil.getInstance().save(showTimeKey, System.currentTimeMillis()).apply();
                        }
                    });

                    // Anchored to the appointment bar; any exception while building keys or
                    // showing the window is dropped, and the popup then just does not appear.
                    popWindow.showUp(mLayoutAppointBar);
                } catch (Exception ex) {

                }

            }
        }, 6 * 1000);

    }

    /**
     * Removes when already a favorite, otherwise sends a type-1 registration and then adds. Both
     * favorite calls use mUid and mId, so empty values stop at checkParams with a toast.
     */
    protected void onCollectClick() {
        if (mIsCollection) {
            removeCollection(mType, mKind, mUid, mId);
        } else {
            requestAddClient("1", mSid, "");
            addCollection(mType, mKind, mUid, mId);
        }
    }


    /**
     * The share dialog tracking code comes from the share type, with cid and sid in the payload.
     */
    protected void shareSpm(ShareType shareType) {
        SpmUtils.spmSynThreadForJson(this, SpmSourceHelper.getShareDialogSpm("merchant_type", shareType), new JSONObjectBulider().
                setCid(mType).
                setSid(mSid).
                builder());
    }

    /**
     * The logged-in user id copied from preferences by setBasicInfo; it is the userid of both
     * favorite requests.
     */
    private String mUid;


    /**
     * Makes the favorite and message-center icons visible, then picks the back, share and
     * message-center icon set for type 0, 1 or 2. Any other type changes only the visibility. The
     * favorite icon is refreshed from mIsCollection in every case.
     */
    public void setToolBarIconSolid(int type) {
        mCollectionView.setVisibility(View.VISIBLE);
        imRedView.setVisibility(View.VISIBLE);
        if (type == 0) {
            mHeaderController.getToolbar().setNavigationIcon(R.drawable.tool_bar_icon_navigator);
            mShareView.setImageResource(R.drawable.nav_share);
            imRedView.setImageResId(R.drawable.im_enter_icon);
        } else if (type == 1) {
            mHeaderController.getToolbar().setNavigationIcon(R.drawable.tool_bar_icon_gray_navigator);
            mShareView.setImageResource(R.drawable.nav_share_white);
            imRedView.setImageResId(R.drawable.im_enter_icon_white);
        } else if (type == 2) {

            mHeaderController.getToolbar().setNavigationIcon(R.drawable.tool_bar_icon_navigator_gold);
            mShareView.setImageResource(R.drawable.nav_share_gold);
            imRedView.setImageResId(R.drawable.im_enter_icon_gold);
        }
        setCollectState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending popup so it cannot appear over a paused screen; onResume does not
        // schedule it again.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registrations made in onCreate, so the managers no longer call a destroyed
        // activity.
        CollectionManger.INSTANCE.unregistCollectionObserver(this);
        EditCommentManger.INSTANCE.unregistCommentObserver(this);
    }


    /**
     * Registers the user as a client of the seller once checkParamsNotEmpty passes. Only types "2"
     * (learn more) and "8" (gift) show a loading dialog and report an outcome; every other type is
     * sent without any visible result.
     */
    private void requestAddClient(final String type, String sid, String remark) {
        if (checkParamsNotEmpty(type, sid)) {
            try {
                if (TextUtils.equals(type, "2") || TextUtils.equals(type, "8")) {
                    showLoadingDialog();
                }
                JSONObject object = new JSONObject();
                object.put("userid", SpUtil.getInstance().getString("current_login_user_id", ""));
                object.put("type", type);
                object.put("sid", sid);
                // The gid field is present only for kind "21", where setBasicInfo copied the group
                // id into mGid.
                if (!TextUtils.isEmpty(mGid)) {
                    object.put("gid", mGid);
                }
                object.put("remark", remark);
                // Whatever source the last handler stored is sent, which is why every caller sets
                // it first.
                object.put("page_source", clientPageSource);
                PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/outer/setting/addclient", object, new ResponseListener() {
                    @Override
                    public void onFailure(String msg, PrilaviaBaseResult result) {
                        if (TextUtils.equals(type, "2")) {
                            getLearnMoreFailure();
                            dismissLoadingDialog();
                        }

                        if (TextUtils.equals(type, "8")) {
                            getGiftFailure();
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                        if (TextUtils.equals(type, "2") || TextUtils.equals(type, "8")) {
                            dismissLoadingDialog();
                        }
                        // The data is parsed into an entity whose result.status decides the
                        // outcome: "1" is success, any other value is failure.
                        PrilaviaDataEntity<AddClientBean> dataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<AddClientBean>>() {
                        }.getType());
                        if ("2".equals(type)) {
                            if ("1".equals(dataEntity.result.status)) {
                                // 提交成功

                                getLearnMoreSuccess();
                            } else {
                                getLearnMoreFailure();
                            }
                        }
                        if ("8".equals(type)) {
                            if ("1".equals(dataEntity.result.status)) {

                                getGiftSuccess();
                            } else {
                                getGiftFailure();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (TextUtils.equals(type, "2")) {
                            getLearnMoreFailure();
                            dismissLoadingDialog();
                        }

                        if (TextUtils.equals(type, "8")) {
                            getGiftFailure();
                            dismissLoadingDialog();
                        }

                    }
                }), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a reservation with the stored login phone and the current source. An empty type, which
     * getReserveType returns for kinds other than "1", "21" and "22", stops the call silently at
     * checkParamsNotEmpty.
     */
    protected void reserve(String type, String sid, String gid) {
        if (checkParamsNotEmpty(type, sid)) {
            try {
                showLoadingDialog();
                JSONObject object = new JSONObject();
                object.put("mobile", SpUtil.getInstance().getString("login_phone_number", ""));
                object.put("type", type);
                object.put("sid", sid);
                // gid is sent only when non-empty.
                if (!TextUtils.isEmpty(gid)) {
                    object.put("gid", gid);
                }
                object.put("source", clientPageSource);
                PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/outer/setting/addReserve"
                        , object, new ResponseListener() {
                    @Override
                    public void onFailure(String msg, PrilaviaBaseResult result) {

                        dismissLoadingDialog();
                        getLearnMoreFailure();
                    }


                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                        dismissLoadingDialog();

                        PrilaviaDataEntity<Subscribe> dataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<Subscribe>>() {
                        }.getType());
                        // Status "1" or "3" counts as success; any other status shows the failure
                        // toast.
                        if (TextUtils.equals("1", dataEntity.result.status) || TextUtils.equals("3", dataEntity.result.status)) {
                            // 提交成功

                            getLearnMoreSuccess();
                        } else {
                            getLearnMoreFailure();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dismissLoadingDialog();
                        getLearnMoreFailure();

                    }
                }), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the backend for a virtual number for this store with no login check; on success it
     * parses the string result and hands it to openDialPhone.
     */
    protected void getVirtualTel() {
        try {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("userid", SpUtil.getInstance().getString("current_login_user_id", ""));
            object.put("storeTel", mPhoneNumber);
            object.put("sid", mSid);
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/owner/setting/getVirtualTel",
                    object, new ResponseListener() {
                @Override
                public void onFailure(String msg, PrilaviaBaseResult result) {
                    dismissLoadingDialog();
                    // Business failures show the server's message; network errors show a fixed
                    // toast instead.
                    CommonToast.showToast(BaseDetailActivity.this, result.getMsg());
                }

                @Override
                public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                    dismissLoadingDialog();
                    PrilaviaDataEntity<String> data = new Gson().fromJson(result.getData(),
                            new TypeToken<PrilaviaDataEntity<String>>() {
                            }.getType());
                    openDialPhone(data.result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    CommonToast.showToast(BaseDetailActivity.this, "网络开小差了");
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a cancel/confirm dialog where confirm dials through CommonUtils. It is not shown once
     * the activity is finishing, since a dialog cannot be attached to a closing window.
     */
    private void openDialPhone(String phoneNo) {
        telCommonDialog = new CommonDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                telCommonDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonUtils.openDialPhone(BaseDetailActivity.this, getResources().getString(R.string.default_phone));
            }
        }, null, getResources().getString(R.string.default_phone), "取消", "确定");
        if(!isFinishing()){
            telCommonDialog.show();
        }
    }

    /**
     * Same login redirect as checkParams, but an empty value makes it return false with no toast;
     * for example requestAddClient("5", "") sends nothing and shows nothing.
     */
    private boolean checkParamsNotEmpty(String... params) {
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("class", this.getClass());
            startActivity(intent);
            return false;
        }

        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                return false;
            }
        }

        return true;
    }

    protected boolean isShareAble() {
        return false;
    }

    /**
     * Read by removeAllStateView to decide whether the appointment bar comes back with the
     * content.
     */
    protected boolean isShowAppointBar() {
        return true;
    }


    /**
     * Kinds "1" and "22" reserve as type "1", kind "21" as type "2", and any other kind gets "",
     * which makes reserve send nothing.
     */
    private String getReserveType() {
        if (TextUtils.equals(mKind, "1") || TextUtils.equals(mKind, "22")) {
            return "1";
        } else if (TextUtils.equals(mKind, "21")) {
            return "2";
        } else {
            return "";
        }
    }

    /**
     * Posts the chosen tag for the seller without a login check and ignores the result; every
     * callback is empty.
     */
    protected void clickAppraiseTag(String sid, String tagName) {
        try {
            JSONObject object = new JSONObject();
            object.put("sid", sid);
            object.put("tagName", tagName);
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/outer/tags/acceptTag", object, new ResponseListener() {
                @Override
                public void onFailure(String msg, PrilaviaBaseResult result) {

                }

                @Override
                public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {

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
     * 模版的跳转H5动态，使用公用的方法跳转
     */
    protected void toActiveDetail(String classPath, String isCrawl) throws Exception {
        SpmUtils.spmSynThreadForJson(this, "26.532.2414.7328.16691", new JSONObjectBulider().
                setCid(mType).
                setSid(mSid).
                builder());
        SpmBehaviourHelper.INSTANCE.clickSalesBehaviour(mSid);
        JSONObject params = new JSONObject();
        params.put("cid", mType);
        params.put("sid", mSid);
        params.put("isCrawl", isCrawl);
        WebViewUtils.goCommonViewWithTitleAndFlowMenu(this, WebViewUtils.getPrilaviaRequestUrl(classPath, params), getString(R.string.activity_detail));

    }


    /**
     * The base class ignores collection broadcasts, including those sent by addCollection and
     * removeCollection, so mIsCollection is not updated here.
     */
    @Override
    public void onCollection(@NotNull String eventStatus, @NotNull String type, @NotNull String sid, @NonNull String id) {

    }

    /**
     * The base class ignores comment edits.
     */
    @Override
    public void onEditComment(@NotNull UserCommentBean userCommentBean) {

    }

}
