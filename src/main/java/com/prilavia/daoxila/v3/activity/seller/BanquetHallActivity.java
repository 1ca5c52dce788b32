/*
 * Shows one banquet hall's detail page inside the BaseDetailActivity frame, keyed by the "sid" and
 * "gid" intent extras. onCreateView inflates the scroll layout and binds every view first;
 * initData then reads the ids and calls requestData when the device is online. On success the
 * parsed result is stored in mDetail, and processData fills the banner, specs, facilities, fees
 * and sibling-hall list in turn. Every failure path ends in showNoData. mDetail stays null until a
 * response parses, and onResume, isClaim and startP2PSession check it before using it.
 */
package com.prilavia.daoxila.v3.activity.seller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.detail.CoverAdapter;
import com.prilavia.daoxila.adapter.detail.OnPageSelectedListener;
import com.prilavia.daoxila.customview.XScrollView;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.WeddingBanquetPhotoActivity;
import com.prilavia.daoxila.v3.adapter.seller.LinearLayoutNoScrollManager;
import com.prilavia.daoxila.v3.adapter.seller.SellerBanquetViewDelegate;
import com.prilavia.daoxila.v3.entity.seller.ParamsBanquetHall;
import com.prilavia.daoxila.v3.impl.OnItemClickListener;
import com.prilavia.daoxila.v3.other.SpmBehaviourHelper;
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宴会厅详情
 */
public class BanquetHallActivity extends BaseDetailActivity {

    /**
     * Facility tags compared against the strings in goodsDetailAttr.facilities; each tag selects
     * one of the five facility layouts.
     */
    public static final String DRESSING_ROOM = "dressingRoom";
    public static final String PARKING = "parking";
    public static final String MARRIAGE_ROOM = "marriageRoom";
    public static final String LAWN = "lawn";
    public static final String WINDOW = "window";

    /**
     * Both ids come from the intent extras, are sent as the request body, and are reused for
     * navigation and collection matching.
     */
    private String mSid;
    private String mGid;
    private XScrollView mScrollView;

    private RelativeLayout mLayoutImgContainer;
    private ViewPager mVpCover;
    private TextView mTvPicCount;

    private TextView mTvTitle;
    private TextView mTvPrice;
    private TextView mTvArea;
    private TextView mTvHallHeight;
    private TextView mTvFloor;
    private TextView mTvPillar;
    private TextView mTvTableCountTitle;
    private TextView mTvTableCount;
    private TextView mTvTableType;
    private TextView mTvStyle;
    private TextView mTvBestTables;
    private TextView mTvFloorHeight;
    private TextView mTvLeastConsume;

    private RelativeLayout mLayoutDressingRoom;
    private RelativeLayout mLayoutLawn;
    private RelativeLayout mLayoutPark;
    private RelativeLayout mLayoutMarriageRoom;
    private RelativeLayout mLayoutWindow;

    private TextView mTvWeddingAdmission;
    private TextView mTvVenueFee;
    private TextView mTvCorkageFee;
    private TextView mTvServiceFee;

    private View mViewOtherBanquetHall;
    private TextView mTvOtherBanquetHallTitle;
    private TextView mTvOtherBanquetHallShowAll;
    private LinearLayout mLayoutOtherBanquetHallShowAll;//点击查看其它场地所在的layout
    private RecyclerView mListOtherBanquetHall;

    /**
     * Parsed response; null until onSuccess assigns it, so any reader outside the success path
     * must check for null first.
     */
    private ParamsBanquetHall mDetail;

    @Override
    protected View onCreateView() {
        // The inflated root is an XScrollView, and initViews attaches its scroll listener, so the
        // layout's root element must stay that type or the cast fails.
        mScrollView = (XScrollView) View.inflate(this, R.layout.activity_banquet_hall_layout_v3, null);
        initViews(mScrollView);
        return mScrollView;
    }

    @Override
    protected void initData() {
        setTitle("宴会厅详情");
        // If either id is missing, the method returns before any request or state view is shown,
        // so the page keeps whatever the base class displays initially.
        mSid = getIntent().getStringExtra("sid");
        mGid = getIntent().getStringExtra("gid");
        // "3" and "21" are handed to the base class as given; onCollection later only reacts to
        // order type "21", so the two must stay in step.
        setBasicInfo("3", "21", mSid, mGid);
        SpmBehaviourHelper.INSTANCE.pageBanquethallBehaviour(mSid);
        if (NetUtils.isNet(this)) {
            if (null == mSid || null == mGid)
                return;
            requestData();
        } else {
            showNoNetwork();
        }
    }


    private void initViews(View view) {
        mLayoutImgContainer = view.findViewById(R.id.layout_img_container);
        mVpCover = view.findViewById(R.id.vp_cover);
        mTvPicCount = view.findViewById(R.id.tv_pic_count);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvPrice = view.findViewById(R.id.tv_price);
        mTvArea = view.findViewById(R.id.tv_area);//面积
        mTvHallHeight = view.findViewById(R.id.tv_hall_height);//厅堂高度
        mTvFloor = view.findViewById(R.id.tv_floor);//楼层
        mTvPillar = view.findViewById(R.id.tv_pillar);//柱子
        mTvTableCountTitle = view.findViewById(R.id.tv_table_count_title);//桌数标题
        mTvTableCount = view.findViewById(R.id.tv_table_count);//桌数
        mTvTableType = view.findViewById(R.id.tv_table_type);//桌型
        mTvStyle = view.findViewById(R.id.tv_style);//风格
        mTvBestTables = view.findViewById(R.id.tv_best_tables);
        mTvFloorHeight = view.findViewById(R.id.tv_floor_height);
        mTvLeastConsume = view.findViewById(R.id.tv_least_consume);
        mLayoutDressingRoom = view.findViewById(R.id.layout_dressing_room);//化妆间
        mLayoutLawn = view.findViewById(R.id.layout_lawn);//草坪
        mLayoutPark = view.findViewById(R.id.layout_park);//停车场
        mLayoutMarriageRoom = view.findViewById(R.id.layout_marriage_room);//婚房
        mLayoutWindow = view.findViewById(R.id.layout_window);//窗户
        mTvWeddingAdmission = view.findViewById(R.id.tv_wedding_admission);//婚宴准入费
        mTvVenueFee = view.findViewById(R.id.tv_venue_fee);//场地费
        mTvCorkageFee = view.findViewById(R.id.tv_corkage_fee);//酒水费
        mTvServiceFee = view.findViewById(R.id.tv_service_fee);//服务费
        mViewOtherBanquetHall = view.findViewById(R.id.layout_other_banquet_hall);
        // The other-hall widgets are looked up inside the included section rather than the whole
        // page, so their generic ids cannot clash with ids elsewhere in the layout.
        mTvOtherBanquetHallTitle = mViewOtherBanquetHall.findViewById(R.id.tv_show_title);
        mTvOtherBanquetHallShowAll = mViewOtherBanquetHall.findViewById(R.id.tv_show_all);
        mLayoutOtherBanquetHallShowAll = mViewOtherBanquetHall.findViewById(R.id.layout_show_all);
        mListOtherBanquetHall = mViewOtherBanquetHall.findViewById(R.id.list_show);

        //设定title根据滑动渐变
        mScrollView.setOnScrollChangedListenver(new XScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // Header opacity follows the scroll offset; the icon switch below uses a fixed
                // 2-pixel threshold, e.g. scrollY 3 gives black icons with setToolBarIconSolid(0),
                // and scrollY 0 gives white icons with setToolBarIconSolid(1).
                mHeaderController.setHeaderAlpha(scrollY);
                if (scrollY > 2) {
                    collectNormalResId = R.drawable.collection_normal_icon_black;
                    setToolBarIconSolid(0);
                } else {
                    collectNormalResId = R.drawable.collection_normal_icon_white;
                    setToolBarIconSolid(1);
                }
            }

            @Override
            public void scrollOrientation(int orientation) {

            }
        });
    }


    @Override
    protected void requestData() {
        // The base call runs first, before the body is built and queued.
        super.requestData();
        try {
            // The body is a JSON object holding only sid and gid; put can throw JSONException,
            // which the outer catch turns into the no-data state.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sid", mSid);
            jsonObject.put("gid", mGid);
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.example/outer/goods/detail",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String strJson, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                    Gson gson = new Gson();
                    // The envelope's data string is parsed as
                    // PrilaviaDataEntity<ParamsBanquetHall>; the anonymous TypeToken keeps the
                    // generic argument so Gson builds ParamsBanquetHall rather than a map.
                    PrilaviaDataEntity<ParamsBanquetHall> prilaviaDataEntity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<ParamsBanquetHall>>() {
                    }.getType());
                    // mDetail is assigned before processData runs, so processBasicInfo can read
                    // mDetail and get the same object as its detail parameter.
                    mDetail = prilaviaDataEntity.result;
                    try {
                        processData(mDetail);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoData();
                    }
                }

                @Override
                public void onFailure(String code, PrilaviaBaseResult prilaviaBaseResult) {
                    // Server-side failure and the Volley network error below are handled the same
                    // way as a parse failure.
                    showNoData();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showNoData();
                }
            }), this);
        } catch (JSONException e) {
            showNoData();
            e.printStackTrace();
        }
    }

    private void processData(ParamsBanquetHall detail) {
        // The sections are filled in a fixed order and all run before removeAllStateView, so the
        // content only becomes visible once it is complete; an exception part-way leaves the state
        // view for showNoData.
        processBasicInfo(detail);
        processDetailInfo(detail);
        processFacility(detail);
        processOtherFee(detail);
        processOtherBanquetHall(detail);
        // These icon settings match the scroll-listener state for scrollY of 2 or less, because a
        // freshly loaded page starts at the top.
        collectNormalResId = R.drawable.collection_normal_icon_white;
        setToolBarIconSolid(1);
        removeAllStateView();
    }

    /**
     * 处理其它场地
     */
    private void processOtherBanquetHall(final ParamsBanquetHall detail) {
        // A null banquetList throws here and is caught by onSuccess. An empty list hides the whole
        // section and skips the adapter setup.
        if (detail.banquetList.size() == 0) {
            mViewOtherBanquetHall.setVisibility(View.GONE);
            return;
        }
        mTvOtherBanquetHallTitle.setText("其他宴会厅");
        // seriesCount is inserted as text, e.g. "5" gives 查看全部(5).
        mTvOtherBanquetHallShowAll.setText(String.format("查看全部(%s)", detail.seriesCount));
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(this, new ArrayList(detail.banquetList));
        SellerBanquetViewDelegate viewDelegate = new SellerBanquetViewDelegate();
        // Two different taps are wired: the delegate's query action opens the auspicious-day page
        // for the tapped hall's sid and position, while a tap on the row itself opens the
        // wedding-series page for that hall's gid.
        viewDelegate.setOnQueryListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                V3Router.startAuspiciousDayActivity(BanquetHallActivity.this, detail.banquetList.get(position).sid,
                        position, "APP_hy_d_g_plan1_");
            }
        });
        adapter.addItemViewDelegate(viewDelegate);
        // A non-scrolling layout manager is used, so the list sits inside the outer scroll view
        // instead of scrolling by itself.
        mListOtherBanquetHall.setLayoutManager(new LinearLayoutNoScrollManager(this));
        mListOtherBanquetHall.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnMultiItemClickImp() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                V3Router.startWeddingSeriesActivity(view.getContext(), "3", mSid,
                        detail.banquetList.get(position).gid);
            }
        });
        // seriesCount is parsed as an int, so a non-numeric value throws into onSuccess's catch. A
        // count of 2 or less hides the show-all row, e.g. "2" hides it and "3" keeps it. The click
        // listener below is attached either way.
        if (Integer.valueOf(detail.seriesCount) <= 2) {
            mLayoutOtherBanquetHallShowAll.setVisibility(View.GONE);
        }
        mLayoutOtherBanquetHallShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                V3Router.startMerchantSeriesListActivity(BanquetHallActivity.this,
                        "3", mSid);
            }
        });
    }

    /**
     * 其它费用
     */
    private void processOtherFee(ParamsBanquetHall detail) {
        ParamsBanquetHall.DetailBanquetHallParams detailAttr = detail.goodsDetailAttr;
        // Each fee shows its raw text, or "- -" when it is null or empty; unlike the specs, "0" is
        // shown as is.
        if (TextUtils.isEmpty(detailAttr.weddingAdmission)) {
            mTvWeddingAdmission.setText("- -");
        } else {
            mTvWeddingAdmission.setText(detailAttr.weddingAdmission);
        }
        if (TextUtils.isEmpty(detailAttr.venueFee)) {
            mTvVenueFee.setText("- -");
        } else {
            mTvVenueFee.setText(detailAttr.venueFee);
        }
        if (TextUtils.isEmpty(detailAttr.corkageFee)) {
            mTvCorkageFee.setText("- -");
        } else {
            mTvCorkageFee.setText(detailAttr.corkageFee);
        }
        if (TextUtils.isEmpty(detailAttr.serviceFee)) {
            mTvServiceFee.setText("- -");
        } else {
            mTvServiceFee.setText(detailAttr.serviceFee);
        }
        if (TextUtils.isEmpty(detailAttr.minConsume)) {
            mTvLeastConsume.setText("- -");
        } else {
            mTvLeastConsume.setText(detailAttr.minConsume);
        }
    }

    /**
     * 设施信息
     */
    private void processFacility(ParamsBanquetHall detail) {
        List<String> list = detail.goodsDetailAttr.facilities;
        // A null list returns early and leaves every facility layout unselected; unknown tags are
        // skipped and duplicates only repeat the same setSelected(true).
        if (list == null) {
            return;
        }
        for (String item : list) {
            if (DRESSING_ROOM.equals(item)) {
                mLayoutDressingRoom.setSelected(true);
            } else if (PARKING.equals(item)) {
                mLayoutPark.setSelected(true);
            } else if (MARRIAGE_ROOM.equals(item)) {
                mLayoutMarriageRoom.setSelected(true);
            } else if (LAWN.equals(item)) {
                mLayoutLawn.setSelected(true);
            } else if (WINDOW.equals(item)) {
                mLayoutWindow.setSelected(true);
            }
        }
    }

    /**
     * 处理宴会厅的信息
     */
    @SuppressLint("SetTextI18n")
    private void processDetailInfo(ParamsBanquetHall detail) {
        ParamsBanquetHall.DetailBanquetHallParams detailAttr = detail.goodsDetailAttr;
        // Numeric specs treat both "0" and empty as missing and show "- -"; otherwise a unit is
        // appended, e.g. area "300" gives "300m²" and floor "2" gives "2层".
        if (TextUtils.equals("0", detailAttr.area) || TextUtils.isEmpty(detailAttr.area)) {
            mTvArea.setText("- -");
        } else {
            mTvArea.setText(String.format("%sm²", detailAttr.area));
        }
        if (TextUtils.equals("0", detailAttr.hallHigh) || TextUtils.isEmpty(detailAttr.hallHigh)) {
            mTvHallHeight.setText("- -");
        } else {
            mTvHallHeight.setText(String.format("%sm", detailAttr.hallHigh));
        }
        if (TextUtils.equals("0", detailAttr.floor) || TextUtils.isEmpty(detailAttr.floor)) {
            mTvFloor.setText("- -");
        } else {
            mTvFloor.setText(String.format("%s层", detailAttr.floor));
        }
        if (TextUtils.equals("0", detailAttr.pillar) || TextUtils.isEmpty(detailAttr.pillar)) {
            mTvPillar.setText("- -");
        } else {
            mTvPillar.setText(detailAttr.pillar);
        }
        mTvTableCountTitle.setText("桌数:");
        if (TextUtils.equals("0", detailAttr.maxTableNumber) || TextUtils.isEmpty(detailAttr.maxTableNumber)) {
            mTvTableCount.setText("- -");
        } else {
            mTvTableCount.setText(String.format("最多%s桌", detailAttr.maxTableNumber));
        }
        // Table type, style and floor height are only checked for emptiness, so a "0" value is
        // displayed as is.
        if (TextUtils.isEmpty(detailAttr.tableType)) {
            mTvTableType.setText("- -");
        } else {
            mTvTableType.setText(detailAttr.tableType);
        }
        if (TextUtils.isEmpty(detailAttr.styles)) {
            mTvStyle.setText("- -");
        } else {
            mTvStyle.setText(detailAttr.styles);
        }
        if (TextUtils.equals("0", detailAttr.bestTableNumber) || TextUtils.isEmpty(detailAttr.bestTableNumber)) {
            mTvBestTables.setText("- -");
        } else {
            // Best table count gets the 桌 suffix directly, e.g. "20" gives "20桌".
            mTvBestTables.setText(detailAttr.bestTableNumber + "桌");
        }
        if (TextUtils.isEmpty(detailAttr.floorHall)) {
            mTvFloorHeight.setText("- -");
        } else {
            mTvFloorHeight.setText(detailAttr.floorHall + "m");
        }
    }

    /**
     * 处理基本信息
     */
    private void processBasicInfo(final ParamsBanquetHall detail) {
        // 设置图片
        if (detail.bannerList != null && detail.bannerList.size() > 0) {
            // The banner height is set to two thirds of the screen width, e.g. a 1080-pixel-wide
            // screen gives 720. This only happens when there is at least one banner, so without
            // banners the container keeps its layout height.
            ViewGroup.LayoutParams params = mLayoutImgContainer.getLayoutParams();
            params.height = (int) (2.0 / 3 * AppInfo.getInstace().getScreenWidth());
            mLayoutImgContainer.setLayoutParams(params);
            // The counter starts at "1/n" because the pager opens on its first page; the page
            // listener adds one to the zero-based position, e.g. position 2 of 5 shows "3/5".
            mTvPicCount.setText(String.format("%s/%s", 1, detail.bannerList.size()));
            final CoverAdapter adapter = new CoverAdapter(this, detail.bannerList, false);
            mVpCover.setAdapter(adapter);
            mVpCover.addOnPageChangeListener(new OnPageSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                    mTvPicCount.setText(String.format("%s/%s", position + 1, detail.bannerList.size()));
                }
            });
            adapter.setOnItemClickListener(new CoverAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A banner tap opens the photo page with this merchant's sid and the tapped
                    // banner's picUrl.
                    Intent intent = new Intent(BanquetHallActivity.this, WeddingBanquetPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", mSid);
                    bundle.putString("picUrl", detail.bannerList.get(position).picUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // 设置预约按钮
        setReserveButton(detail.orderButton);
        // 预定提示
        setReserveText(detail.orderButtonMsg, detail.orderButtonTitle);
        mTvTitle.setText(detail.title);
        mTvPrice.setText(detail.price);

        // 收藏
        setCollectInfo(mDetail.isCollect, mGid, detail.tagIds);

        setPhoneNumber(mDetail.tel);

        checkAccId(mDetail.accid);
        setPopMsg(mDetail.logo, mDetail.marketingSlogan);
        setCityCode(mDetail.cityCode);
        setPayCert(mDetail.payCert);
        Spm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pop message is reapplied on every resume once data has loaded; before the first
        // response mDetail is null and nothing happens.
        if (mDetail != null) {
            setPopMsg(mDetail.logo, mDetail.marketingSlogan);
        }
    }

    @Override
    public Boolean isClaim() {
        // Returns false until data loads, and afterwards only when claimed is exactly "1".
        return mDetail != null && TextUtils.equals(mDetail.claimed, "1");
    }

    @Override
    public void onCollection(@NotNull String op, @NotNull String orderType, @NotNull String gid, String gidValue) {
        // Collection events are applied only when the order type is "21" and the gid matches this
        // page's mGid.
        if (TextUtils.equals(orderType, "21") && TextUtils.equals(mGid, gid)) {
            setCollectInfo(op, mGid);
        }
    }

    @Override
    protected void startP2PSession() {
        // Before the detail loads, this returns without calling the base implementation, so no
        // session starts; afterwards the customer-service screen opens only if Unicorn has been
        // initialised.
        if (mDetail == null) {
            return;
        }
        super.startP2PSession();
        if (Unicorn.isInit()) {
            ConsultSource source = new ConsultSource("首页", "宴会厅详情", "custom information string");
            Unicorn.openServiceActivity(this, mDetail.sname, source);
        }
    }
}
