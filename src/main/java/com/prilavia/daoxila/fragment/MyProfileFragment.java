/*
 * Renders the signed-in user's profile tab: a header with nickname, avatar and like, follow, fans
 * and footprint counters, plus a set of entries that open other screens, web pages or dialogs.
 * initView registers every entry with the one onClick dispatcher. It then draws the header from
 * the cached application user through initDefaultData, and calls getMyInfo so the server copy
 * replaces that header when it arrives. Screens started with startActivityForResult report back
 * through onActivityResult, and showing the tab again runs onHiddenChanged; both re-run getMyInfo
 * so the counters follow changes made elsewhere. Entries that need an account go through hasLogin,
 * which opens LoginActivity instead, and a successful login also triggers a reload.
 */
package com.prilavia.daoxila.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.MyInfoActivity;
import com.prilavia.daoxila.activity.SettingsActivity;
import com.prilavia.daoxila.activity.feedback.MyFeedbackActivity;
import com.prilavia.daoxila.activity.footprint.FootprintActivity;
import com.prilavia.daoxila.activity.mall.MyOrderListActivity;
import com.prilavia.daoxila.activity.my.MyCollectedActivity;
import com.prilavia.daoxila.activity.my.MyCollectionsGuideActivity;
import com.prilavia.daoxila.activity.my.MyGoldPageActivity;
import com.prilavia.daoxila.activity.my.MyGuideAnswerListActivity;
import com.prilavia.daoxila.activity.my.MyGuideListActivity;
import com.prilavia.daoxila.activity.my.MyReservationListActivity;
import com.prilavia.daoxila.activity.my.MyWeddingVideoActivity;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.activity.tool.ToolsAllActivity;
import com.prilavia.daoxila.activity.user_attention.UserAttentionListActivity;
import com.prilavia.daoxila.activity.user_attention.UserFansOrFollowListActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.PersonPageEntity;
import com.prilavia.daoxila.entity.home.BannerInfo;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.activity.MyCommentListActivity;
import com.prilavia.daoxila.v3.widget.CircularImageView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One switch in onClick serves every clickable view registered in initView, so a new entry needs
 * both a setOnClickListener call there and a case in onClick.
 */
public class MyProfileFragment extends BaseHomeFragment implements View.OnClickListener {

    public static final String TAG = MyProfileFragment.class.getCanonicalName();

    private PrilaviaBaseActivity activity;
    private TextView tv_like_num;
    private TextView tv_follow_num;
    private TextView tv_fans_num;
    private TextView tv_footprint_num;
    private LinearLayout ll_edit_info;
    private CircularImageView my_head_portrait;
    /**
     * Built on first use in showEvaluateDialog and then reused, unlike telCommonDialog, which is
     * rebuilt on every tap of the wedding manager entry.
     */
    private CommonDialog evaluateDialog;
    private TextView tv_my_nickname;
    /**
     * The last PersonPageEntity parsed by getMyInfo; it is only written when a response carries a
     * non-null result.
     */
    private PersonPageEntity userInfo;
    private CommonDialog telCommonDialog;
    private TextView tv_wedding_manager_tel;
    private LinearLayout my_wedding_video_view; // 婚礼视频入口
    private LinearLayout my_ad_view; // 广告入口
    private View home_toolbar_line;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_my_profile_layout;
    }

    @Override
    protected void initToolBar(Toolbar toolbar) {
        // No base-class toolbar is shown on this page.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The host activity must be a PrilaviaBaseActivity, or this cast throws. The field is used
        // for intents and for the ad request's manager.
        activity = (PrilaviaBaseActivity) getActivity();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(View view) {
        view.findViewById(R.id.my_see_list).setOnClickListener(this);
        view.findViewById(R.id.my_collection_list).setOnClickListener(this);
        view.findViewById(R.id.my_collection_guide_list).setOnClickListener(this);
        view.findViewById(R.id.my_tools_list).setOnClickListener(this);
        view.findViewById(R.id.my_pre_marriage_information_ll).setOnClickListener(this);
        view.findViewById(R.id.my_wedding_video_view).setOnClickListener(this);
        view.findViewById(R.id.my_order_list).setOnClickListener(this);
        view.findViewById(R.id.my_gold_list).setOnClickListener(this);
        view.findViewById(R.id.my_comment_list).setOnClickListener(this);
        view.findViewById(R.id.my_qa_list).setOnClickListener(this);
        view.findViewById(R.id.my_settings).setOnClickListener(this);
        view.findViewById(R.id.my_cooperate).setOnClickListener(this);
        view.findViewById(R.id.my_feedback).setOnClickListener(this);
        view.findViewById(R.id.my_wedding_manager).setOnClickListener(this);
        view.findViewById(R.id.my_guide_list).setOnClickListener(this);
        view.findViewById(R.id.ll_follow).setOnClickListener(this);
        view.findViewById(R.id.ll_fans).setOnClickListener(this);
        view.findViewById(R.id.ll_footprint).setOnClickListener(this);
        // Glide.with(this) ties the animated GIF load to this fragment's lifecycle rather than to
        // the activity's.
        Glide.with(this).asGif().load(R.drawable.my_pre_marriage_information_get).into((ImageView) view.findViewById(R.id.my_pre_marriage_information_iv));
        tv_like_num = view.findViewById(R.id.tv_like_num);
        tv_follow_num = view.findViewById(R.id.tv_follow_num);
        tv_fans_num = view.findViewById(R.id.tv_fans_num);
        tv_footprint_num = view.findViewById(R.id.tv_footprint_num);
        tv_wedding_manager_tel = view.findViewById(R.id.tv_wedding_manager_tel);
        // The phone label comes from a string resource, not from the server, and onHiddenChanged
        // sets it again each time the tab is shown.
        tv_wedding_manager_tel.setText(getActivity().getResources().getString(R.string.default_phone));
        my_wedding_video_view = view.findViewById(R.id.my_wedding_video_view);
        my_ad_view = view.findViewById(R.id.my_ad_view);
        tv_my_nickname = view.findViewById(R.id.tv_my_nickname);

        // TextUtils.equals is null-safe, so a missing or unset switch value hides the ad entry
        // just as any value other than "1" does. The click listener is attached only in the
        // visible branch.
        if (TextUtils.equals("1", SpUtil.getInstance().getMyAdSwitch())) {
            my_ad_view.setVisibility(View.VISIBLE);
            my_ad_view.setOnClickListener(this);
        } else {
            my_ad_view.setVisibility(View.GONE);
        }

        /**
         * 是否显示婚礼视频
         */
        if (TextUtils.equals("1", SpUtil.getInstance().getMarriageMvSwitch())) {
            my_wedding_video_view.setVisibility(View.GONE);
        } else {
            my_wedding_video_view.setVisibility(View.GONE);
        }
        ll_edit_info = view.findViewById(R.id.ll_edit_info);
        ll_edit_info.setOnClickListener(this);
        // The avatar area and the edit-info row share one case in onClick, so both open
        // MyInfoActivity.
        view.findViewById(R.id.user_head).setOnClickListener(this);
        my_head_portrait = view.findViewById(R.id.my_head_portrait);
        // The cached user is drawn first so the header is never blank while getMyInfo is in
        // flight; the network result overwrites it later.
        initDefaultData();
        getMyInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies server fields into the header views. An empty nickName shows the fixed anonymous
     * label, while initDefaultData shows an empty string for an empty username, so the header text
     * differs depending on which path drew it last.
     */
    private void setUserInfo(PersonPageEntity userInfo) {
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            tv_my_nickname.setText(userInfo.nickName);
        } else {
            tv_my_nickname.setText("匿名用户");
        }
        tv_like_num.setText(userInfo.likeNum);
        tv_fans_num.setText(userInfo.fansNum);
        tv_follow_num.setText(userInfo.followNum);
        tv_footprint_num.setText(userInfo.footprintsNum);
        // The avatar URL is stored both in preferences and on the in-memory application user. A
        // later initDefaultData, for example after a failed getMyInfo, then shows the newest
        // avatar instead of a stale one.
        SpUtil.getInstance().save("headPicUrl", userInfo.headPic).apply();
        if (PrilaviaApplication.getUserInfo() != null) {
            PrilaviaApplication.getUserInfo().headPicUrl = userInfo.headPic;
        }
        setUserHead(userInfo.headPic);
    }

    /**
     * An empty URL shows the default avatar resource at once. A non-empty URL is rewritten by
     * PicUrlFormater with the "120" argument before loading, and unlike initDefaultData no error
     * drawable is set for a failed load.
     */
    private void setUserHead(String headPicUrl) {
        if (!TextUtils.isEmpty(headPicUrl)) {
            Glide.with(getActivity())
                    .load(PicUrlFormater.fotmatPicUrl(headPicUrl, "120"))
                    .into(my_head_portrait);
        } else {
            my_head_portrait.setImageResource(R.drawable.user_head_default);
        }
    }

    /**
     * 获取广告
     * @param type
     */
    private void getAdListByType(String type) {
        // The body holds only the ad type; onClick passes "myAd". A JSONException is only printed,
        // so the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the first BannerInfo in the result list is used: its linkUrl and picUrl go to
        // WebViewUtils.goCommonViewWithTitle with false as the last argument. An empty list is
        // only logged, and both failure callbacks are empty, so a tap with no ad available shows
        // nothing to the user.
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app-api.wedding.example/outer/ad/adListByType", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult prilaviaResult) {
                // Any exception from Gson parsing or from opening the page is caught and printed
                // here, so a malformed response cannot reach the request manager.
                try {
                    if (!TextUtils.isEmpty(prilaviaResult.getData())) {
                        PrilaviaDataEntity<List<BannerInfo>> dataEntity = new Gson().fromJson(prilaviaResult.getData(), new TypeToken<PrilaviaDataEntity<List<BannerInfo>>>() {
                        }.getType());
                        List<BannerInfo> data = dataEntity.result;
                        if (data != null && data.size() > 0) {
                            WebViewUtils.goCommonViewWithTitle(getActivity(), data.get(0).linkUrl, data.get(0).picUrl, false);
                        } else {
                            LogUtils.log("无广告URL返回");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, PrilaviaBaseResult prilaviaResult) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The request is queued through the shared manager obtained from the host activity, with
        // this fragment passed alongside the request.
        PrilaviaRequestManager.getInstance(activity)
                .addRequest(request, this);
    }

    /**
     * Fetches the current user's own profile page: userid and viewUid both carry
     * CommonUtils.getUserId(). Success parses a PersonPageEntity and passes it to setUserInfo.
     * Both failure paths redraw the header from the cached user. A response with empty data
     * changes nothing, so the header keeps whatever it last showed.
     */
    private void getMyInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("viewUid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest getFollowListRequest = new PrilaviaStringRequest("https://sns.wedding.example/App/common/personPage",
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult prilaviaResult) {
                try {
                    if (!TextUtils.isEmpty(prilaviaResult.getData())) {
                        PrilaviaDataEntity<PersonPageEntity> dataEntity = new Gson().fromJson(prilaviaResult.getData(), new TypeToken<PrilaviaDataEntity<PersonPageEntity>>() {
                        }.getType());
                        userInfo = dataEntity.result;
                        // A null result leaves both the header and the previous view state
                        // untouched, because setUserInfo dereferences the entity.
                        if (userInfo != null) {
                            setUserInfo(userInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, PrilaviaBaseResult prilaviaResult) {
                initDefaultData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                initDefaultData();
            }
        });
        // Unlike getAdListByType, this builds the manager from getActivity() directly rather than
        // from the cached activity field.
        PrilaviaRequestManager.getInstance(getActivity())
                .addRequest(getFollowListRequest, this);
    }

    /**
     * Draws the header only from PrilaviaApplication's user, with no request. With no user at all,
     * the nickname is cleared and the default avatar is shown. A failed avatar load also ends on
     * the default image.
     */
    private void initDefaultData() {
        if (PrilaviaApplication.getUserInfo() != null) {
            if (!TextUtils.isEmpty(PrilaviaApplication.getUserInfo().username)) {
                tv_my_nickname.setText(PrilaviaApplication.getUserInfo().username);
            } else {
                tv_my_nickname.setText("");
            }
            if (!TextUtils.isEmpty(PrilaviaApplication.getUserInfo().headPicUrl)) {
                Glide.with(this)
                        .load(PicUrlFormater.fotmatPicUrl(PrilaviaApplication.getUserInfo().headPicUrl, "120"))
                        .apply(new RequestOptions().error(R.drawable.user_head_default))
                        .into(my_head_portrait);
            } else {
                my_head_portrait.setImageResource(R.drawable.user_head_default);
            }
        } else {
            tv_my_nickname.setText("");
            my_head_portrait.setImageResource(R.drawable.user_head_default);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that follow too closely are dropped before any tracking or navigation runs, so a
        // double tap cannot start the same screen twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // In the cases that pair tracking with a login check, the SpmUtils call comes first,
            // so the event is recorded even when hasLogin redirects to the login screen.
            case R.id.my_order_list:
                if (hasLogin()) {
                    toMyOrderList();
                }
                break;
            case R.id.my_comment_list:
                SpmUtils.spmSynThread(getActivity(), "26.447.2021.6064.15427");
                // This entry has no login check. It decides from the server's comment count: a
                // result of "3" opens MyCommentListActivity, while "0" or an empty result shows
                // the evaluate dialog.
                getUserCommentCount();
                break;
            case R.id.my_guide_list: // 我的攻略
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.1765.6962.16325");
                toMyGuideListPage();
                break;
            case R.id.my_collection_guide_list: // 我收藏的攻略
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2719.8756.18119");
                if (hasLogin()) {
                    toMyCollectedGuides();
                }
                break;
            case R.id.my_collection_list: // 我的收藏
                if (hasLogin()) {
                    toMyCollectionList();
                }
                break;
            case R.id.my_tools_list: // 备婚工具
                SpmUtils.spmSynThreadForJson(getActivity(), "60.619.2881.9916.19291");
                toAllToolsActivity();
                break;
            case R.id.my_see_list:
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2720.8757.18120");
                if (hasLogin()) {
                    toMySeeList();
                }
                break;
            case R.id.my_qa_list:
                if (hasLogin()) {
                    toMyQuestions();
                }
                break;
            case R.id.my_gold_list:
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2718.8751.18114");
                if (hasLogin()) {
                    toMyGoldPage();
                }
                break;
            // Editing profile info is not gated by hasLogin here.
            case R.id.ll_edit_info:
            case R.id.user_head:
                toMyInfo();
                break;
            case R.id.my_pre_marriage_information_ll: // 备婚知识
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.1765.9189.18564");
                // The pre-wedding knowledge page opens as a plain web view without a title
                // argument.
                WebViewUtils.goCommonView(getContext(), "https://m.wedding.example/topic/bj?type=bhzl");
                break;
            case R.id.my_settings: // 设置
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.1689.8749.18112");
                if (hasLogin()) {
                    toSettings();
                }
                break;
            case R.id.my_feedback: // 反馈入口
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2717.8750.18113");
                toFeedBack();
                break;
            case R.id.my_wedding_video_view: // 我的婚礼视频
                SpmUtils.spmSynThreadForJson(getActivity(), "26.578.2744.8849.18212");
                if (hasLogin()) {
                    toMyWeddingVideo();
                }
                break;
            case R.id.my_wedding_manager: // 我的婚礼顾问
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2716.8748.18111");
                // The first listener only dismisses the dialog. The second passes the same
                // default_phone resource shown in the dialog text to CommonUtils.openDialPhone.
                telCommonDialog = new CommonDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        telCommonDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openDialPhone(getContext(),
                                getActivity().getResources().getString(R.string.default_phone));
                    }
                }, null, getActivity().getResources().getString(R.string.default_phone), "取消", "确定");
                telCommonDialog.show();
                break;
            case R.id.my_cooperate:
                // The partner page URL is passed through WebViewUtils.getPrilaviaRequestUrl with
                // null as the second argument before it is opened with a fixed title.
                WebViewUtils.goCommonViewWithTitle(getContext(),
                        WebViewUtils.getPrilaviaRequestUrl("https://m.wedding.example/topic/qg?type=ytsjrz", null),
                        "商家合作");
                break;
            case R.id.ll_follow:
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2643.8292.17655");
                // The follow counter opens UserAttentionListActivity with "follow_type", while the
                // fans counter below opens a different activity, UserFansOrFollowListActivity.
                // Both use GO_TO_FANS_FOLLOW_LIST_PAGE, so returning from either refreshes the
                // header.
                toUserAttentionPage();
                break;
            case R.id.ll_footprint:
                SpmUtils.spmSynThreadForJson(getActivity(), "60.619.2881.9917.19292");
                toFootprintActivity();
                break;
            case R.id.my_ad_view: // 广告入口
                // The ad entry sends no tracking event and has no login check; the page opens only
                // after getAdListByType gets a non-empty ad list.
                getAdListByType("myAd");
                break;
            case R.id.ll_fans:
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.1765.6963.16326");
                toUserFansOrFollowListPage("fans_type");
                break;
            default:
                break;
        }
    }

    private void toFootprintActivity() {
        Intent intentFoot = new Intent(activity, FootprintActivity.class);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult and can trigger getMyInfo.
        startActivityForResult(intentFoot, PrilaviaRequestCode.GO_TO_FOOTPRINT_PAGE);
    }

    private void toAllToolsActivity() {
        Intent intentTools = new Intent(activity, ToolsAllActivity.class);
        intentTools.putExtra("title", "备婚工具");
        // Started through the host activity's startActivity with no request code, so returning
        // from the tools page does not refresh the header.
        activity.startActivity(intentTools);
    }

    /**
     * Shown when the user has no merchant comments. The first button sends its tracking event and
     * dismisses the dialog. The second sends another event and opens RankingAllSellerActivity
     * without dismissing, so the dialog is still up when the user returns.
     */
    private void showEvaluateDialog() {
        if (evaluateDialog == null) {
            evaluateDialog = new CommonDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpmUtils.spmSynThread(getActivity(), "26.447.2019.6061.15424");
                    evaluateDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpmUtils.spmSynThread(getActivity(), "26.447.2019.6062.15425");
                    Intent intent = new Intent(getActivity(), RankingAllSellerActivity.class);
                    startActivity(intent);
                }
            }, "提示", "您还没有撰写过商家评价噢~\n马上写评价，赢幸福基金", "给钱也不要", "去赚钱");
        }
        evaluateDialog.show();
    }

    private void toUserAttentionPage() {
        Intent intent = new Intent(activity, UserAttentionListActivity.class);
        intent.putExtra("viewUid", CommonUtils.getUserId());
        intent.putExtra("type", "follow_type");
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_FANS_FOLLOW_LIST_PAGE);
    }

    private void toUserFansOrFollowListPage(String type) {
        Intent intent = new Intent(activity, UserFansOrFollowListActivity.class);
        intent.putExtra("viewUid", CommonUtils.getUserId());
        intent.putExtra("type", type);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_FANS_FOLLOW_LIST_PAGE);
    }

    private void toMyGuideListPage() {
        Intent intent = new Intent(activity, MyGuideListActivity.class);
        startActivity(intent);
    }

    private void toMyWeddingVideo() {
        Intent intent = new Intent(activity, MyWeddingVideoActivity.class);
        startActivity(intent);
    }

    private void toMyGoldPage() {
        Intent intent = new Intent(activity, MyGoldPageActivity.class);
        startActivity(intent);
    }

    private void toFeedBack() {
        Intent intent = new Intent(activity, MyFeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * Has a side effect: when not logged in it launches LoginActivity for GO_TO_LOGIN before
     * returning false. Callers must go on only on true, and a successful login then refreshes the
     * header through onActivityResult.
     */
    private boolean hasLogin() {
        if (!CommonUtils.isLogin()) {
            toLogin();
            return false;
        }
        return true;
    }

    private void toMyInfo() {
        Intent intentInfo = new Intent(activity, MyInfoActivity.class);
        // A result code is used so that edits made on the info page show up through getMyInfo on
        // return.
        startActivityForResult(intentInfo, PrilaviaRequestCode.GO_TO_MY_INFO_PAGE);
    }

    private void toLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_LOGIN);
    }

    private void toMySeeList() {
        Intent intent = new Intent(activity, MyReservationListActivity.class);
        startActivity(intent);
    }

    private void toMyCollectionList() {
        Intent intent = new Intent(activity, MyCollectedActivity.class);
        startActivity(intent);
    }

    private void toMyOrderList() {
        Intent intent = new Intent(activity, MyOrderListActivity.class);
        startActivity(intent);
    }

    private void toMyQuestions() {
        Intent intent = new Intent(activity, MyGuideAnswerListActivity.class);
        startActivity(intent);
    }

    private void toMyCollectedGuides() {
        Intent intent = new Intent(activity, MyCollectionsGuideActivity.class);
        startActivity(intent);
    }

    private void toSettings() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Settings returns under GO_TO_LOGOUT, and a RESULT_OK there re-runs getMyInfo so the
        // header follows a logout or other account change.
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_LOGOUT);
    }

    /**
     * Asks the server how many merchant comments the current user has written, then either opens
     * the comment list or shows the evaluate dialog; see the my_comment_list case for the mapping.
     */
    private void getUserCommentCount() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app-api.wedding.example/outer/comment/userCommentCount",
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult prilaviaResult) {
                // A response with empty data does nothing at all: neither the list nor the dialog
                // appears.
                if (!TextUtils.isEmpty(prilaviaResult.getData())) {
                    PrilaviaDataEntity<String> dataEntity = new Gson().fromJson(prilaviaResult.getData(), new TypeToken<PrilaviaDataEntity<String>>() {
                    }.getType());
                    String myCommentCount = dataEntity.result;

                    if (!TextUtils.isEmpty(dataEntity.result)) {
                        if (Integer.parseInt(myCommentCount) > 0) {
                            startActivity(new Intent(getContext(), MyCommentListActivity.class));
                        } else {
                            showEvaluateDialog();
                        }
                    } else {
                        showEvaluateDialog();
                    }
                }
            }

            @Override
            public void onFailure(String message, PrilaviaBaseResult prilaviaResult) {
                // A failed count request only redraws the header from the cached user; the comment
                // list and the dialog both stay closed.
                initDefaultData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                initDefaultData();
            }
        });
        PrilaviaRequestManager.getInstance(getActivity())
                .addRequest(request, this);
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled page leaves the header as it was. Each
        // request code here must match a startActivityForResult call in this class: login, my info,
        // settings, follow/fans lists, footprint. Changing a code on one side
        // without the other silently stops the refresh.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // A RESULT_OK under any request code not listed below falls through without a
                // reload.
                switch (requestCode) {
                    case PrilaviaRequestCode.GO_TO_LOGIN:
                        getMyInfo();
                        break;
                    case PrilaviaRequestCode.GO_TO_MY_INFO_PAGE:
                        getMyInfo();
                        break;
                    case PrilaviaRequestCode.GO_TO_LOGOUT:
                        getMyInfo();
                        break;
                    case PrilaviaRequestCode.GO_TO_FANS_FOLLOW_LIST_PAGE:
                        getMyInfo();
                        break;
                    case PrilaviaRequestCode.GO_TO_FOOTPRINT_PAGE:
                        getMyInfo();
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the tab is shown again after being hidden. It refetches the profile so
        // counters changed on other tabs show up, and it resets the phone label from resources.
        if (!hidden) {
            getMyInfo();
            tv_wedding_manager_tel.setText(getActivity().getResources().getString(R.string.default_phone));
            /**
             * 是否显示婚礼视频
             */
            if (TextUtils.equals("1", SpUtil.getInstance().getMarriageMvSwitch())) {
                my_wedding_video_view.setVisibility(View.GONE);
            } else {
                my_wedding_video_view.setVisibility(View.GONE);
            }
        }
    }
}
