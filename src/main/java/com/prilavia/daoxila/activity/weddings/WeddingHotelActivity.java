/*
 * Shows the wedding-hotel category screen: a one-tab pager of merchant fragments for the category
 * id passed in the intent, a banner ad above it, and a floating ad icon in the bottom-right corner
 * that opens a popup ad dialog. onCreate finds the views, reads the category id, builds the pager,
 * and then fires two ad requests. Both requests read that id, so the id must be read before they
 * are sent. The banner comes from ad position 40 and the floating icon from ad position 50. The
 * icon's click opens a dialog that is created once and reused. Tapping an ad in the dialog can
 * post the ad's description, together with the user's phone number, to the SMS-sending service.
 */
package com.prilavia.daoxila.activity.weddings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.footprint.FootprintActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.adapter.weddinglist.WeddingHotelPagerAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.GlideUtils;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.transformation.RoundedCornersTransformation;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.dialog.ActivityAdDialog;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.RedCountView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 婚宴酒店
 */
public class WeddingHotelActivity extends PrilaviaBaseActivity {

    /**
     * 主分类类型
     */
    private String cid;

    /**
     * 这个类的对外key
     */
    public static final String WEDDING_CID = "WEDDING_CID";

    /**
     * toolbar
     */
    private Toolbar wedding_hotel_title_toolbar;
    /**
     * 搜索
     */
    private ImageView wedding_hotel_title_search_iv;
    /**
     * 广告
     */
    private ImageView wedding_hotel_ad_div;
    /**
     * 状态布局
     */
    private StatusLayout wedding_hotel_sl;
    /**
     * 足迹
     */
    private ImageButton footprint_icon;

    /**
     * 右下角广告入口
     */
    private ImageView btn_adver_icon;
    /**
     * IM 消息数
     */
    private RedCountView imRedView;

    /**
     * tab
     */
    private TopSlidingTabs wedding_hotel_tst;

    /**
     * vp
     */
    private ViewPager wedding_hotel_vp;

    /**
     * 活动弹窗广告
     */
    private ActivityAdDialog mActivityAdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_hotel);

        // Sends a tracking event through SpmUtils as soon as the layout is set. The steps after it
        // run in a fixed order: views are looked up first because initData uses them, initData
        // reads cid before both ad requests put it in their parameters, and listener() runs last
        // because it attaches to the views and adapter already set up.
        SpmUtils.spmSynThreadForJson(context, "26.568.2657.8393.17756");
        init();
        initData();
        loadData();
        getRightBottomAd();
        listener();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is only created after the icon is tapped, so it can be null here. Dismissing
        // it stops its window from staying attached after the activity is gone.
        if (mActivityAdDialog != null) {
            mActivityAdDialog.dismiss();
        }
        super.onDestroy();
    }

    public View getTitleView() {
        return wedding_hotel_title_toolbar;
    }

    /**
     * 初始化各个view
     */
    private void init() {
        wedding_hotel_title_toolbar = findViewById(R.id.wedding_hotel_title_toolbar);
        wedding_hotel_title_search_iv = findViewById(R.id.wedding_hotel_title_search_iv);
        wedding_hotel_ad_div = findViewById(R.id.wedding_hotel_ad_div);
        wedding_hotel_sl = findViewById(R.id.wedding_hotel_sl);
        footprint_icon = findViewById(R.id.footprint_icon);
        btn_adver_icon = findViewById(R.id.btn_adver_icon);
        imRedView = findViewById(R.id.imRedView);
        wedding_hotel_tst = findViewById(R.id.wedding_hotel_tst);
        wedding_hotel_vp = findViewById(R.id.wedding_hotel_vp);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // A missing extra leaves cid null. That null is then passed to the pager adapter and to
        // both ad requests as the categoryId.
        cid = getIntent().getStringExtra(WEDDING_CID);

        // Only one tab is defined. The tab strip and the pager are kept in sync by the listeners
        // registered in listener().
        String[] pagerTags = {"全部商家"};

        wedding_hotel_tst.setTabs(pagerTags);
        wedding_hotel_tst.setLinearGradient(CommonUtils.dp2px(this,20));
        WeddingHotelPagerAdapter weddingHotelPagerAdapter = new WeddingHotelPagerAdapter(getSupportFragmentManager(), cid);
        wedding_hotel_vp.setAdapter(weddingHotelPagerAdapter);
        // Keeps one page on each side of the current one alive. On the next line, the banner
        // height is the screen width minus 40dp, scaled by 126/335. For example, a 1080px-wide
        // screen at density 3 gives (1080 - 120) * 126 / 335 = 361px, because integer division
        // drops the fraction.
        wedding_hotel_vp.setOffscreenPageLimit(1);

        // 广告图按 335:126 的宽高比显示
        wedding_hotel_ad_div.getLayoutParams().height = (CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 40)) * 126 / 335;
    }

    /**
     * 根据cid获取队当前的广告
     */
    private void loadData() {
        // Requests the banner for ad position "40" in the current category. Only the first ad of
        // the first returned category is used.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("categoryId", cid);
        requestParams.put("positionIds", "40");

        // The status layout is handed to start(). The callback below only handles a response that
        // reached it; it does not change the banner on any other path.
        RequestManagerUtils.newInstance(context)
                .post("https://app.weddingplanner.example/outer/ad/getAdList", requestParams, new RequestManagerUtils.RequestCallBack() {
                    @Override
                    public void response(PrilaviaBaseResult result) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<AdCategoryEntity>> data = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                        }.getType());

                        // Gson returns null for empty data, so a null entity is treated the same
                        // as an empty list. Both hide the banner.
                        List<AdCategoryEntity> adCategoryList = data != null ? data.result : null;
                        if (adCategoryList != null && adCategoryList.size() > 0) {
                            AdCategoryEntity entity = adCategoryList.get(0);
                            if (entity.adList != null && entity.adList.size() > 0) {
                                CommonUtils.loadImageView(context, entity.adList.get(0).picUrl, wedding_hotel_ad_div, new RoundedCornersTransformation(context, CommonUtils.dp2px(context, 12)));

                                wedding_hotel_ad_div.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // The lambda captures this response's entity. A click sends a
                                // tracking event carrying cid, then routes by the first ad's type
                                // and extra.
                                wedding_hotel_ad_div.setOnClickListener(view -> {
                                    SpmUtils.spmSynThreadForJson(context, "26.568.2657.8392.17755", new JSONObjectBulider().setCid(cid).builder());
                                    V3Router.startAdvertDetailNew(context, entity.adList.get(0).type, entity.adList.get(0).extra);
                                });


                            } else {
                                wedding_hotel_ad_div.setVisibility(View.GONE);
                            }
                        } else {
                            wedding_hotel_ad_div.setVisibility(View.GONE);
                        }
                    }
                })
                .start(wedding_hotel_sl);
    }

    /**
     * 注册监听
     */
    private void listener() {
        // 返回
        wedding_hotel_title_toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        wedding_hotel_title_search_iv.setOnClickListener(view -> {
            SpmUtils.spmSynThreadForJson(context, "26.568.2657.8391.17754", new JSONObjectBulider().setCid(cid).builder());
            Intent searchIntent = new Intent(context, SearchActivity.class);
            startActivity(searchIntent);
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        });

        imRedView.setOnClickListener(view -> {
            SpmUtils.spmSynThreadForJson(this, "26.568.2657.9101.18476");
            PrilaviaIMManger.getInstance().startNoticeActivity(this);
        });

        footprint_icon.setOnClickListener(view -> {
            SpmUtils.spmSynThreadForJson(context, "60.621.2883.9921.19296", new JSONObjectBulider().setCid(cid).builder());
            startActivity(new Intent(context, FootprintActivity.class));
        });

        SpmUtils.spmSynThreadForJson(context, "60.624.2886.9924.19299", new JSONObjectBulider().setPosition(1).builder());
        wedding_hotel_tst.setOnTabSelectedListener(position -> {
            wedding_hotel_vp.setCurrentItem(position);
            SpmUtils.spmSynThreadForJson(context, "60.624.2886.9924.19299", new JSONObjectBulider().setPosition(position + 1).builder());
        });

        wedding_hotel_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                wedding_hotel_tst.setCheckedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取队当前的广告
     */
    private void getRightBottomAd() {
        // Builds the body for the bottom-right ad. It asks for position "50" for the current user
        // and category.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("positionIds", "50");
            jsonObject.put("categoryId", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://app.weddingplanner.example/outer/ad/getAdList", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
                try {
                    // Empty data leaves the icon as it is. Only a non-empty result, an empty
                    // category list, or a failure decides its visibility.
                    if (!TextUtils.isEmpty(result.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<AdCategoryEntity>> data = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                        }.getType());
                        // Any parse or cast problem in this block is caught below and only
                        // printed. The icon then stays as it was.
                        ArrayList<AdCategoryEntity> adCategoryList = (ArrayList<AdCategoryEntity>) data.result;
                        if (adCategoryList != null && adCategoryList.size() > 0) {
                            // Every category whose positionId is "50" is passed to loadAdInfo. If
                            // several match, the last one sets the image and the click handler.
                            for (int i = 0; i < adCategoryList.size(); i++) {
                                AdCategoryEntity entity = adCategoryList.get(i);
                                if (TextUtils.equals(entity.positionId, "50")) {
                                    loadAdInfo(entity);
                                }
                            }
                        } else {
                            btn_adver_icon.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult result) {
                // A failed request hides the icon. Errors delivered to the separate error listener
                // below are ignored.
                btn_adver_icon.setVisibility(View.GONE);
            }
        }, error -> {

        }), this);
    }

    /**
     * Shows the first ad's thumbnail as the icon and makes the icon visible. A click opens the
     * dialog with the entity's whole ad list. An empty list hides the icon instead.
     */
    public void loadAdInfo(AdCategoryEntity adCategoryEntity) {
        if (adCategoryEntity.adList.size() > 0) {
            GlideUtils.loadImage(this, adCategoryEntity.adList.get(0).extra.thumbImg, btn_adver_icon);
            btn_adver_icon.setVisibility(View.VISIBLE);
            btn_adver_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAdDialog(adCategoryEntity);
                }
            });

        } else {
            btn_adver_icon.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog is built only on the first call, from that call's ad list. Later calls just show
     * the same instance again, whatever entity they are given.
     */
    private void processAdDialog(AdCategoryEntity adCategoryEntity) {
        if (adCategoryEntity != null && adCategoryEntity.adList.size() > 0) {
            if (mActivityAdDialog == null) {
                mActivityAdDialog = new ActivityAdDialog(this, adCategoryEntity.adList);
                mActivityAdDialog.setOnAdClickListener(new ActivityAdDialog.OnAdClickListener() {
                    @Override
                    public void onClick(@NotNull AdV3ResultEntity adV3ResultEntity) {
                        // Dismisses the dialog before sending, so the ad click always closes it.
                        // Nothing is sent when the description is empty.
                        mActivityAdDialog.dismiss();
                        if (!TextUtils.isEmpty(adV3ResultEntity.description)) {
                            sendMessage(adV3ResultEntity.description);
                        }
                    }
                });
                mActivityAdDialog.setOnAdCloseListener(new ActivityAdDialog.OnAdCloseListener() {
                    @Override
                    public void onClose() {
                        mActivityAdDialog.dismiss();
                    }
                });
            }
            mActivityAdDialog.show();
        }
    }

    /**
     * Posts the user's phone number and the given text as "content" to the SMS-sending service.
     * The server's msg is shown as a toast on both success and failure, if it is non-empty.
     * Network errors and exceptions while building the request are ignored apart from a printed
     * stack trace.
     */
    private void sendMessage(String desc) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", CommonUtils.getPhoneNumber());
            jsonObject.put("content", desc);
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://app.weddingplanner.example/outer/tools/sendSms", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult result) throws JSONException {
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        CommonToast.showToast(WeddingHotelActivity.this, result.getMsg());
                    }
                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult result) {
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        CommonToast.showToast(WeddingHotelActivity.this, result.getMsg());
                    }
                }
            }, error -> {
            }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
