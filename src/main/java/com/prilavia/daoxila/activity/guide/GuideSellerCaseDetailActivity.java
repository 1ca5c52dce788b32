/*
 * Shows one seller's wedding case. The case id arrives as an intent extra; initData logs a
 * tracking event and then either requests the detail or shows the no-network state. A successful
 * response is parsed into a detail entity, which processData spreads over the banner, the texts,
 * the seller block, the recommended-case grid and the collect state. The base detail activity
 * supplies the header, the bottom bar and the state views, which this class hides or fills through
 * inherited calls. Collection changes come back through onCollection, which updates this case's
 * collect state and any matching item in the recommended grid.
 */
package com.prilavia.daoxila.activity.guide;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.guide.CaseDetailCaseListAdapter;
import com.prilavia.daoxila.customview.XScrollView;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.DetailDescEntity;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.entity.guide.GuideSellerCaseDetailEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.BaseDetailActivity;
import com.prilavia.daoxila.v3.impl.OnItemClickListener;
import com.prilavia.daoxila.v3.manger.CollectionObserver;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.VideoBanner;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指南--商家案例详情
 */
public class GuideSellerCaseDetailActivity extends BaseDetailActivity implements CollectionObserver {

    /**
     * Intent extra key under which callers pass the case id. It is read in initData and reused
     * when a recommended case opens another instance of this screen.
     */
    public static final String CASE_ID = "caseId";
    private String caseId;
    private TextView tv_category_name;
    private VideoBanner vp_cover;
    private ImageView iv_tag_video;
    private ImageView iv_tag_vr;
    private TextView tv_case_title;
    private TextView tv_case_desc;
    /**
     * Banner items built from the detail's description pictures. The same list feeds the banner
     * and the gallery opened on a tap, so positions match between the two.
     */
    private ArrayList<BannerEntity> bannerList = new ArrayList<>();
    private LinearLayout ll_seller_info;
    private DefaultImageView iv_cover;
    private TextView tv_seller_name;
    private ImageView iv_member_icon;
    private TextView tv_goods_num;
    private TextView tv_case_num;
    private TextView tv_seller_address;
    private TextView tv_recommend_title;
    private GridView mGridCase;
    private CaseDetailCaseListAdapter adapter;
    /**
     * Detail from the last successful response. It is assigned just before processData runs, and
     * onCollection reads its caseId.
     */
    private GuideSellerCaseDetailEntity mDetail;
    private XScrollView mScrollView;

    @Override
    protected View onCreateView() {
        // The layout root is the custom scroll view. It is kept in a field so that initViews can
        // attach the scroll listener before the view is handed back to the base class.
        mScrollView = (XScrollView) View.inflate(this, R.layout.activity_guide_seller_case_detail_layout, null);
        initViews(mScrollView);
        return mScrollView;
    }

    @Override
    protected void initData() {
        // caseId is null when the extra is missing, and it is sent unchanged as the cid request
        // parameter.
        caseId = getIntent().getStringExtra(CASE_ID);

        SpmUtils.spmSynThreadForJson(this, "26.562.2639.8278.17641");
        if (NetUtils.isNet(this)) {
            requestData();
        } else {
            showNoNetwork();
        }
    }

    private void initViews(View mRootView) {
        // The inherited call and seller bars are hidden, because this screen shows the seller
        // through its own block instead.
        mLayoutCall.setVisibility(View.GONE);
        mLayoutSeller.setVisibility(View.GONE);
        tv_category_name = mRootView.findViewById(R.id.tv_category_name);
        vp_cover = mRootView.findViewById(R.id.gallery_home);
        iv_tag_video = mRootView.findViewById(R.id.iv_tag_video);
        iv_tag_vr = mRootView.findViewById(R.id.iv_tag_vr);
        tv_case_title = mRootView.findViewById(R.id.tv_case_title);
        tv_case_desc = mRootView.findViewById(R.id.tv_case_desc);
        ll_seller_info = mRootView.findViewById(R.id.ll_seller_info);
        iv_cover = mRootView.findViewById(R.id.iv_cover);
        tv_seller_name = mRootView.findViewById(R.id.tv_seller_name);
        tv_goods_num = mRootView.findViewById(R.id.tv_goods_num);
        tv_case_num = mRootView.findViewById(R.id.tv_case_num);
        tv_seller_address = mRootView.findViewById(R.id.tv_seller_address);
        iv_member_icon = mRootView.findViewById(R.id.iv_member_icon);
        tv_recommend_title = mRootView.findViewById(R.id.tv_recommend_title);

        setPhoneNumber("");
        checkAccId("");
        mGridCase = mRootView.findViewById(R.id.grid_show);

        mHeaderController.setHeaderTransparent(false);
        mScrollView.setOnScrollChangedListenver(new XScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // The raw scroll offset in pixels goes to the header controller, which sets the
                // header background alpha from it.
                mHeaderController.setHeaderBackgroudAlpha(scrollY);
                if (scrollY > 2) {
                    setToolBarIconSolid(0);
                } else {
                    setToolBarIconSolid(0);
                }
            }

            @Override
            public void scrollOrientation(int scrollY) {

            }
        });
    }

    @Override
    protected void requestData() {
        super.requestData();
        try {
            JSONObject object = new JSONObject();
            object.put("cid", caseId);
            // Posts the case id as a JSON body. A server-side failure, a network error or an
            // exception while parsing or filling the views all end in the no-data state.
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest(
                            "https://app.wedding.example/outer/case/detail", object,
                            new ResponseListener() {
                                @Override
                                public void onSuccess(String tag, PrilaviaBaseResult result) throws JSONException {
                                    try {
                                        Gson gson = new Gson();
                                        // The TypeToken keeps the generic type, so Gson builds the
                                        // wrapper's result as a detail entity. A missing result
                                        // gives a null detail, and the null access in processData
                                        // is caught below as no data.
                                        PrilaviaDataEntity<GuideSellerCaseDetailEntity> entity = gson.fromJson(
                                                result.getData(),
                                                new TypeToken<PrilaviaDataEntity<GuideSellerCaseDetailEntity>>() {
                                                }.getType());
                                        mDetail = entity.result;
                                        processData(mDetail);
                                    } catch (Exception e) {
                                        showNoData();
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(String tag, PrilaviaBaseResult result) {
                                    showNoData();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            showNoData();
                        }
                    }),
                    this);
        } catch (JSONException e) {
            // Building the request body failed, so no request was queued.
            showNoData();
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: the views are filled first, then the state overlay is removed so the
     * content shows, and then the header title, the toolbar icons and the collect state are set.
     */
    private void processData(final GuideSellerCaseDetailEntity detail) {
        setRightButtonText(detail.cid);
        // Module code "22" is the same value onCollection checks, so collection events for this
        // case are recognised there.
        setBasicInfo(detail.cid, "22", mDetail.sid, detail.caseId);
        processInfo(detail);
        processCase(detail);
        removeAllStateView();
        mHeaderController.setTitleNoAlpha();
        setToolBarIconSolid(0);
        setCollectInfo(detail.isCollect, detail.caseId);
        Spm();
    }

    private void processCase(final GuideSellerCaseDetailEntity detail) {
        // The grid and its title appear only when the detail carries at least one recommended
        // case; otherwise both are hidden.
        if (detail.caseList != null && detail.caseList.size() > 0) {
            mGridCase.setVisibility(View.VISIBLE);
            tv_recommend_title.setVisibility(View.VISIBLE);
            adapter = new CaseDetailCaseListAdapter(this, detail.caseList, detail.cid);
            mGridCase.setAdapter(adapter);
        } else {
            mGridCase.setVisibility(View.GONE);
            tv_recommend_title.setVisibility(View.GONE);
        }
        // The listener is attached even when the grid is hidden. It looks up the tapped case by
        // position in detail.caseList, which is the same list the adapter was built from.
        mGridCase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SpmUtils.spmSynThreadForJson(GuideSellerCaseDetailActivity.this, "26.561.2638.8269.17632");
                WeddingCaseEntity entity = detail.caseList.get(position);
                // Opens a new instance of this same activity for the tapped case, so screens stack
                // as the user follows recommendations.
                Intent intent = new Intent(GuideSellerCaseDetailActivity.this, GuideSellerCaseDetailActivity.class);
                intent.putExtra(GuideSellerCaseDetailActivity.CASE_ID, entity.caseId);
                startActivity(intent);
            }
        });
    }

    private void processInfo(final GuideSellerCaseDetailEntity detail) {
        setTitle("案例欣赏");
        // Each description entry contributes only its picture URL. A null detailDesc throws here,
        // and the catch in requestData turns that into the no-data state.
        for (DetailDescEntity entity : detail.detailDesc) {
            BannerEntity bannerEntity = new BannerEntity();
            bannerEntity.picUrl = entity.picUrl;
            bannerList.add(bannerEntity);
        }
        // The second argument is true only when the category id is exactly "9".
        vp_cover.setBannerList(bannerList, "9".equals(detail.cid));
        vp_cover.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the whole banner list and the tapped position, so the gallery opens on
                // the same picture.
                V3Router.startGalleryActivity(GuideSellerCaseDetailActivity.this, bannerList, position);
            }
        });
        vp_cover.setOnBannerChangeListener(new VideoBanner.OnBannerChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SpmUtils.spmSynThreadForJson(GuideSellerCaseDetailActivity.this, "26.561.2638.8274.17637");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_case_title.setText(detail.title);
        // trim() throws on a null detailText, which again ends in the no-data state through the
        // caller's catch.
        tv_case_desc.setText(detail.detailText.trim());

        iv_cover.loadRoundImageView(detail.logo);
        tv_seller_name.setText(detail.sname);
        // The member icon shows only when payCert is exactly "1". TextUtils.equals treats a null
        // payCert as not equal, so the icon is hidden.
        if (TextUtils.equals("1", detail.payCert)) {
            iv_member_icon.setVisibility(View.VISIBLE);
        } else {
            iv_member_icon.setVisibility(View.GONE);
        }
        // Counts are concatenated with a label, so a seriesCount of 12 shows as "12商品".
        tv_goods_num.setText(detail.seriesCount + "商品");
        tv_case_num.setText(detail.caseCount + "案例");
        tv_seller_address.setText(detail.address);
        tv_category_name.setText(detail.cname);
        setRightButtonText(detail.cid);

        // The seller block and the inherited learn-more button both open the merchant page with
        // the same category and seller ids; only their tracking codes differ.
        ll_seller_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(GuideSellerCaseDetailActivity.this, "26.561.2638.8272.17635");
                V3Router.startWeddingMerchantActivity(GuideSellerCaseDetailActivity.this, detail.cid, detail.sid, "");
            }
        });
        mLayoutLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(GuideSellerCaseDetailActivity.this, "26.561.2638.8271.17634");
                V3Router.startWeddingMerchantActivity(GuideSellerCaseDetailActivity.this, detail.cid, detail.sid, "");
            }
        });
    }

    @Override
    protected boolean isShareAble() {
        // Reports this screen to the base activity as not shareable.
        return false;
    }

    @Override
    public void onCollection(String isCollect, @NotNull String module, @NotNull String worksID, String cid) {
        SpmUtils.spmSynThreadForJson(this, "26.561.2638.8270.17633");
        if (TextUtils.equals(module, "22") && TextUtils.equals(mDetail.caseId, worksID)) {
            setCollectInfo(isCollect, mDetail.caseId);
        }
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                WeddingCaseEntity entity = adapter.getData().get(i);
                if (TextUtils.equals(entity.caseId, worksID)) {
                    entity.isCollect = isCollect;
                    // Redraws the grid so the changed collect flag becomes visible.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
