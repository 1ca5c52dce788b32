/*
 * Shows one ranking, loaded by the id passed in the launching intent. onCreate reads that id,
 * builds the toolbar and views, and sends a single network request. A successful response is
 * parsed into serviceRankingEntity. The page then fills the header, up to two promoted sellers and
 * the ranked seller list with its score rows, and the share menu and click handlers read the same
 * entity afterwards. A scroll listener switches the toolbar between a transparent and an opaque
 * look. Seller taps open the merchant screen through V3Router, and the all-sellers button opens
 * SellerListForTagActivity for the ranking's cid.
 */
package com.prilavia.daoxila.activity.ranking;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.adapter.ranking.RankingSeviceListAdapter;
import com.prilavia.daoxila.customview.ScrollviewNestedRecyclerview;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.ranking.GeneralAndServiceRankingEntity;
import com.prilavia.daoxila.interfaces.ShareDialogListener;
import com.prilavia.daoxila.interfaces.ShareType;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.shadowview.ShadowProperty;
import com.prilavia.daoxila.shadowview.ShadowViewDrawable;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.statusbar.StatusBarHeightView;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.other.ReserveXSYHelper;
import com.prilavia.daoxila.v3.other.SpmSourceHelper;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity that is also the click listener for the back-to-top and all-sellers buttons, which its
 * onClick tells apart by view id.
 */
public class RankingDetailActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key that initData reads to get the ranking id for the request.
     */
    public static final String KEY_ID = "id";
    private TextView tv_service_flow_fanking_name;
    private TextView tv_service_ranking_desc;
    private TextView tv_update_time;
    private TextView bt_all_seller;
    private ScrollviewNestedRecyclerview scroll_view;
    private ImageView loading_iv;
    private RelativeLayout rl_recommend_seller;
    private LinearLayout ll_content;
    private View loading_whole_page;
    private View noDataView;
    private AnimationDrawable tweenAnimationDrawable;
    private RecyclerView seller_ranking_list;
    private RecyclerView recommend_seller_list;
    private WeddingSellerListAdapter recommendSellerAdapter;
    private RankingSeviceListAdapter rankingSeviceListAdapter;
    private LinearLayoutManager recommendSellerLinearLayoutManager;
    private LinearLayoutManager rankingSellerLinearLayoutManager;
    private ImageButton to_top_icon;
    private TextView title;
    private StatusBarHeightView statusbar;
    /**
     * Stays null until a response parses with a non-null result. The share menu ignores taps while
     * it is null.
     */
    private GeneralAndServiceRankingEntity serviceRankingEntity;
    /**
     * A white drawable set as the toolbar background. Only its alpha changes later, so the toolbar
     * goes between fully see-through and opaque white.
     */
    private ColorDrawable mHeaderBackground;
    /**
     * Starts true, so the header opens transparent. setHeaderTransparent keeps it in step with the
     * drawable's alpha.
     */
    private boolean mIsHeaderTransparent = true;
    private Toolbar toolbar;
    /**
     * Holds at most the two promoted entries ad1 and ad2 from one load. The adapter and its click
     * handler index into this same list.
     */
    private List<WeddingSellerEntity> recommendSellerList = new ArrayList<>();
    /**
     * A single list shared by RankingSeviceListAdapter and the score rows. A position in either
     * view is therefore an index into this list.
     */
    private List<WeddingSellerEntity> rankingSellerList = new ArrayList<>();
    private String id;
    private ImageView iv_top_pic;
    /**
     * Looked up in initToolbar after the menu is inflated. The scroll listener swaps its icon
     * between a dark and a light version.
     */
    private MenuItem shareMenuItem;
    private LinearLayout ll_rank_score;
    private LinearLayout ll_rank_score_view;
    private LinearLayout ll_ranking_desc_view;
    private LinearLayout ll_rank_seller_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_detail_layout);
        // Order matters. initToolbar sets toolbar, title and shareMenuItem, which
        // setToolBarIconSolid and the scroll callback use, and initView finds scroll_view before
        // initListener attaches to it.
        initData();
        initToolbar();
        initView();
        initListener();
        setToolBarIconSolid(true);
        // Created after initView has started the request. This is fine because the request answers
        // asynchronously, but setHeaderTransparent below needs this drawable to exist.
        mHeaderBackground = new ColorDrawable(getResources().getColor(android.R.color.white));
        // View.setBackground only exists from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(mHeaderBackground);
        } else {
            toolbar.setBackgroundDrawable(mHeaderBackground);
        }

        // Applies the initial transparent state, alpha 0, before the user has scrolled.
        setHeaderTransparent(mIsHeaderTransparent);

    }

    /**
     * Sets the drawable alpha to one of its two extremes, 0 or 255, with no fade in between, and
     * records the state in mIsHeaderTransparent.
     */
    private void setHeaderTransparent(boolean transparent) {
        if (transparent) {
            mIsHeaderTransparent = true;
            mHeaderBackground.setAlpha(0);
        } else {
            mIsHeaderTransparent = false;
            mHeaderBackground.setAlpha(255);
        }
    }

    /**
     * Drives the header look from the vertical scroll offset. The same checks run on every scroll
     * event, so scrolling back up undoes each change.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initListener() {
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // The metrics are read on each callback, so the threshold follows the current
                // display height.
                DisplayMetrics metric = getResources().getDisplayMetrics();
                int screenHeight = metric.heightPixels;
                // The back-to-top button appears only after more than one screen height of
                // scrolling. With a 1920 px screen, scrollY 2000 shows it and scrollY 1900 hides
                // it.
                to_top_icon.setVisibility(scrollY > screenHeight ? View.VISIBLE : View.GONE);
                // Past the toolbar's own height the header turns opaque. With a 168 px toolbar,
                // scrollY 200 gives a white bar, dark share icon and visible title, while scrollY
                // 100 returns to the transparent look.
                if (scrollY > toolbar.getHeight()) {
                    setHeaderTransparent(false);
                    setToolBarIconSolid(false);
                    // The status bar view is only shown while the header is opaque. It is made
                    // INVISIBLE rather than GONE, so it keeps its space in the layout.
                    statusbar.setVisibility(View.VISIBLE);
                    shareMenuItem.setIcon(R.drawable.ranking_share_black_icon);
                } else {
                    setHeaderTransparent(true);
                    setToolBarIconSolid(true);
                    shareMenuItem.setIcon(R.drawable.ranking_share_write_icon);
                    statusbar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * If the extra is absent, id is null.
     */
    private void initData() {
        id = getIntent().getStringExtra(KEY_ID);
    }

    /**
     * Finds and configures every view that the response callbacks later fill, and only then starts
     * the request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        statusbar = findViewById(R.id.statusbar);
        scroll_view = findViewById(R.id.scroll_view);
        ll_rank_score_view = findViewById(R.id.ll_rank_score_view);
        ll_content = findViewById(R.id.ll_content);

        // The content stays hidden until a successful response reaches the end of onSuccess.
        ll_content.setVisibility(View.GONE);
        noDataView = findViewById(R.id.nodata_view);

        rl_recommend_seller = findViewById(R.id.rl_recommend_seller);

        seller_ranking_list = findViewById(R.id.seller_ranking_list);

        recommend_seller_list = findViewById(R.id.recommend_seller_list);

        ll_rank_score = findViewById(R.id.ll_rank_score);

        ll_rank_seller_view = findViewById(R.id.ll_rank_seller_view);

        // With nested scrolling off, the outer scroll_view alone handles scrolling, and both lists
        // scroll as part of the page.
        seller_ranking_list.setNestedScrollingEnabled(false);
        recommend_seller_list.setNestedScrollingEnabled(false);

        recommend_seller_list.setHasFixedSize(true);
        seller_ranking_list.setHasFixedSize(true);

        recommendSellerLinearLayoutManager = new LinearLayoutManager(this);
        recommendSellerLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendSellerLinearLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets each list size itself to its content inside the scroll view.
        recommendSellerLinearLayoutManager.setAutoMeasureEnabled(true);

        rankingSellerLinearLayoutManager = new LinearLayoutManager(this);
        rankingSellerLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rankingSellerLinearLayoutManager.setSmoothScrollbarEnabled(true);
        rankingSellerLinearLayoutManager.setAutoMeasureEnabled(true);

        seller_ranking_list.setLayoutManager(rankingSellerLinearLayoutManager);
        recommend_seller_list.setLayoutManager(recommendSellerLinearLayoutManager);

        to_top_icon = findViewById(R.id.to_top_icon);
        // Hidden at first; only the scroll listener can show it.
        to_top_icon.setVisibility(View.GONE);
        to_top_icon.setOnClickListener(this);


        bt_all_seller = findViewById(R.id.bt_all_seller);
        bt_all_seller.setOnClickListener(this);

        iv_top_pic = findViewById(R.id.iv_top_pic);

        tv_service_flow_fanking_name = findViewById(R.id.tv_service_flow_fanking_name);

        tv_service_ranking_desc = findViewById(R.id.tv_service_ranking_desc);

        tv_update_time = findViewById(R.id.tv_update_time);

        ll_ranking_desc_view = findViewById(R.id.ll_ranking_desc_view);


        // All sizes go through CommonUtils.dp2px, so the shadow scales with screen density. The
        // values are a 10dp offset, a 1dp vertical shift and a 4dp radius, drawn on all sides.
        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(getResources().getColor(R.color.ranking_shadow_color))//阴影颜色
                .setShdowOffset(CommonUtils.dp2px(this, 10.0F))
                .setShadowDy(CommonUtils.dp2px(this, 1.0F))
                .setShadowRadius(CommonUtils.dp2px(this, 4.0F))
                .setShadowSide(ShadowProperty.ALL);

        // The shadow drawable gets a white fill and two more 10dp values converted to pixels.
        ShadowViewDrawable shadowDrawable = new ShadowViewDrawable(shadowProperty, Color.WHITE,
                CommonUtils.dp2px(this, 10.0F), CommonUtils.dp2px(this, 10.0F));
        //设置背景
        ViewCompat.setBackground(ll_ranking_desc_view, shadowDrawable);
        ViewCompat.setLayerType(ll_ranking_desc_view, ViewCompat.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速

        // Started last, after every view that the callbacks touch has been assigned. The response
        // arrives later, on a callback.
        getRankingDetail();
    }

    /**
     * Sets up the toolbar with an empty title, the share menu, a back action and the share
     * handler.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
        // Clearing the menu first means inflating never leaves duplicate items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_ranking_detail_share);
        toolbar.showOverflowMenu();
        shareMenuItem = toolbar.getMenu().findItem(R.id.share);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon simply closes this screen.
                finish();
            }
        });
        // The handler always returns true, so every menu click counts as handled, even one that is
        // ignored.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // A share tap before the data arrives does nothing, because the title, link and
                // image all come from the entity.
                if (itemId == R.id.share && serviceRankingEntity != null) {

                    // Records the share tap with the ranking's cid and id before the dialog opens.
                    SpmUtils.spmSynThreadForJson(RankingDetailActivity.this, "26.531.2398.7299.16662", new
                            JSONObjectBulider().setCid(serviceRankingEntity.cid).setRid(serviceRankingEntity.id).builder());

                    // The share title is a fixed bracketed prefix followed by the ranking name.
                    String title = "【乐婚】" + serviceRankingEntity.name;
                    String url = serviceRankingEntity.share;
                    // The cover URL is formatted with the size argument "120" for the share
                    // thumbnail. The header image uses "350".
                    String imageUrl = PicUrlFormater.fotmatPicUrl(serviceRankingEntity.cover, "120");
                    // TextUtils.isEmpty is true for both null and "", so either one falls back to
                    // the fixed promotional text.
                    String text = TextUtils.isEmpty(serviceRankingEntity.intro) ? "随时随地的挑选婚宴场地、婚庆公司、婚纱影楼、享优惠、得婚礼保障，乐婚极速版APP为您保驾护航" : serviceRankingEntity.intro;
                    // The dialog listener records which share target the user picked, again tagged
                    // with cid and id.
                    DialogUtils.share(RankingDetailActivity.this, title, text, url, imageUrl,
                            new ShareDialogListener() {
                                @Override
                                public void onShareClick(ShareType shareType) {
                                    SpmUtils.spmSynThreadForJson(RankingDetailActivity.this,
                                            SpmSourceHelper.getShareDialogSpm("ranking_detail_type", shareType),
                                            new JSONObjectBulider().setCid(serviceRankingEntity.cid).setRid(serviceRankingEntity.id).builder());
                                }
                            });
                }
                return true;
            }
        });
    }

    /**
     * true hides the title and uses the gray navigation icon, which is the state used while the
     * header is transparent. false shows the title and uses the other icon, for the opaque header.
     */
    public void setToolBarIconSolid(boolean solid) {
        if (solid) {
            title.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_gray_navigator);
        } else {
            title.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_navigator);
        }
    }


    /**
     * Needs serviceRankingEntity to be non-null. It is only called from onSuccess, after that
     * field is assigned.
     */
    private void initHeaderViewData() {
        Glide.with(this).load(PicUrlFormater.fotmatPicUrl(serviceRankingEntity.cover, "350"))
                .into(iv_top_pic);
        tv_service_flow_fanking_name.setText(serviceRankingEntity.name);
        tv_service_ranking_desc.setText(serviceRankingEntity.onReason);
        // The update time is shown after a fixed label.
        tv_update_time.setText("更新时间：" + serviceRankingEntity.update_time);
    }

    /**
     * Inflates one row per ranked seller and appends it to ll_rank_score. Earlier rows are not
     * removed, so each call adds a new set.
     */
    private void initRankScoreViewData() {
        ll_rank_score_view.setVisibility(View.VISIBLE);
        for (int i = 0; i < rankingSellerList.size(); i++) {
            // Inflated with no parent, then attached to ll_rank_score by addView at the end of the
            // loop.
            View view = LayoutInflater.from(this).inflate(R.layout.item_ranking_score_pressent_layout, null, false);
            ImageView rankIcon = view.findViewById(R.id.iv_rank_num_icon);
            TextView rankNum = view.findViewById(R.id.tv_rank_num);
            TextView sname = view.findViewById(R.id.tv_seller_name);
            ImageView iv_member_icon = view.findViewById(R.id.iv_member_icon);
            TextView tv_rank_score = view.findViewById(R.id.tv_rank_score);
            FrameLayout rl_rank_ohter_num_view = view.findViewById(R.id.rl_rank_ohter_num_view);

            // final so that the anonymous click listener can capture this row's seller.
            final WeddingSellerEntity entity = rankingSellerList.get(i);
            sname.setText(entity.sname);
            // The score is shown with a fixed unit suffix.
            tv_rank_score.setText(entity.rankingScore + "分");

            // The member icon shows only when payCert is exactly "1". TextUtils.equals also
            // handles null, which hides the icon.
            if (TextUtils.equals("1", entity.payCert)) {
                iv_member_icon.setVisibility(View.VISIBLE);
            } else {
                iv_member_icon.setVisibility(View.GONE);
            }

            // Index 0 to 2 get medal images, and index 3 onward show a number. For example, i = 3
            // hides the icon and shows the text "4".
            if (i > 2) {
                rl_rank_ohter_num_view.setVisibility(View.VISIBLE);
                rankIcon.setVisibility(View.GONE);
                rankNum.setVisibility(View.VISIBLE);
                rankNum.setText(String.valueOf(i + 1));
            } else {
                rl_rank_ohter_num_view.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
                rankNum.setVisibility(View.GONE);
                switch (i) {
                    case 0:
                        rankIcon.setImageResource(R.drawable.ranking_seller_top1_icon);
                        break;
                    case 1:
                        rankIcon.setImageResource(R.drawable.ranking_seller_top2_icon);
                        break;
                    case 2:
                        rankIcon.setImageResource(R.drawable.ranking_seller_top3_icon);
                        break;
                    default:
                        break;
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //每个卖家点击事件的spm
                    SpmUtils.spmSynThread(RankingDetailActivity.this, "26.326.1982.5918.15281", serviceRankingEntity.id + "_" + serviceRankingEntity.cid);
                    // Navigates with the ranking's cid, not one taken from the seller.
                    toSellerDetail(serviceRankingEntity.cid, entity.sid, entity.categoryDesc);
                }
            });
            ll_rank_score.addView(view);
        }
    }

    /**
     * Builds the promoted-sellers section from ad1 and ad2. An entry is only added when its sid is
     * set, and its cname is replaced with a fixed label. If neither has a sid, the section is
     * hidden.
     */
    private void initRecommendSellerListViewData() {
        if (serviceRankingEntity.ad1.sid != null) {
            serviceRankingEntity.ad1.cname = "推广";
            recommendSellerList.add(serviceRankingEntity.ad1);
        }
        if (serviceRankingEntity.ad2.sid != null) {
            serviceRankingEntity.ad2.cname = "推广";
            recommendSellerList.add(serviceRankingEntity.ad2);
        }

        if (recommendSellerList.size() > 0) {
            rl_recommend_seller.setVisibility(View.VISIBLE);
            recommendSellerAdapter = new WeddingSellerListAdapter(this, recommendSellerList);
            recommendSellerAdapter.setAdverlabel(true);
            recommendSellerAdapter.setRankingTitle(false);
            recommendSellerAdapter.setShowMarketingView(false);
            recommend_seller_list.setAdapter(recommendSellerAdapter);
            // Positions 0 and 1 each record their own tracking event. Any other position skips
            // straight to navigation.
            recommendSellerAdapter.setOnItemClickListener((v, position) -> {
                if (recommendSellerList.size() > 0) {
                    WeddingSellerEntity entity = recommendSellerList.get(position);

                    switch (position) {
                        case 0:
                            if (entity != null) {
                                SpmUtils.spmSynThread(this, "26.384.1830.5629.14992");
                            }
                            break;
                        case 1:
                            if (entity != null) {
                                SpmUtils.spmSynThread(this, "26.384.1830.5628.14991");
                            }
                            break;
                    }

                    // Navigation uses the ranking's cid with the tapped seller's sid and
                    // categoryDesc.
                    toSellerDetail(serviceRankingEntity.cid, entity.sid, entity.categoryDesc);
                }
            });
        } else {
            rl_recommend_seller.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter gets the same list instance that the click handler indexes, plus the ranking's
     * cid and type.
     */
    private void initRankSellerListViewData() {
        rankingSeviceListAdapter = new RankingSeviceListAdapter(this, rankingSellerList, serviceRankingEntity.cid, serviceRankingEntity.type);
        seller_ranking_list.setAdapter(rankingSeviceListAdapter);


        rankingSeviceListAdapter.setOnItemClickListener(new RankingSeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                WeddingSellerEntity entity = rankingSellerList.get(position);
                toSellerDetail(serviceRankingEntity.cid, entity.sid, entity.categoryDesc);
                // Records the tap after navigation starts, joining cid and sid with a comma.
                SpmUtils.spmSynThread(RankingDetailActivity.this, "26.384.1829.6368.15731", serviceRankingEntity.cid + "," + entity.sid);
            }
        });
    }

    /**
     * Every seller tap on this page goes through here to the merchant screen.
     */
    private void toSellerDetail(String cid, String sid, String categoryDesc) {
        V3Router.startWeddingMerchantActivity(this, cid, sid, categoryDesc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_icon:
                // Jumps to the top at once. The scroll listener then sees scrollY 0, restores the
                // transparent header and hides this button.
                scroll_view.scrollTo(0, 0);
                break;
            case R.id.bt_all_seller:
                //查看全部商家点击事件的spm
                SpmUtils.spmSynThread(this, "26.326.1982.5917.15280", serviceRankingEntity.id + "_" + serviceRankingEntity.cid);
                // Only the listed cid values build a code, made of the stored city pinyin plus a
                // fixed suffix for that category. For example, cid "2" appends its own suffix to
                // the city pinyin. Any other cid leaves cityCode null and skips the reservation
                // call below.
                String cityCode = null;
                if ("1".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_hssy_phb_d_ckqbsj";
                } else if ("2".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_hlch_phb_d_ckqbsj";
                } else if ("7".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_hyhl_phb_d_ckqbsj";
                } else if ("16".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_zbss_phb_d_ckqbsj";
                } else if ("6".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_hc_phb_d_ckqbsj";
                } else if ("3".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_hyjd_phb_d_ckqbsj";
                } else if ("4".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_qqlp_phb_d_ckqbsj";
                } else if ("9".equals(serviceRankingEntity.cid)) {
                    cityCode = SpUtil.getInstance().getCityPinyin() + "_hslf_phb_d_ckqbsj";
                }
                // The reservation entry is added with an "android_" prefix on the code, and only
                // for the listed categories.
                if (cityCode != null) {
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", serviceRankingEntity.cid, "android_" + cityCode, "1", null);
                }
                //埋点：查看全部商家
                SpmBehaviourUtils.spmBehaviour("26.384.1975.6331.15694",
                        new SpmBehaviourUtils.BehaviourBuilder()
                                .action("1-4-7")
                                .category("2-1-7", serviceRankingEntity.cid)
                                .build());
                // Tracking runs first, and then the list screen opens.
                toAllSellerActivity();
                break;
        }
    }


    /**
     * Opens the tag-based seller list, passing the ranking's cid as the "cid" extra.
     */
    private void toAllSellerActivity() {
        Intent intent = new Intent(this, SellerListForTagActivity.class);
        intent.putExtra("cid", serviceRankingEntity.cid);
        startActivity(intent);
    }

    private void getRankingDetail() {
        // Every response path (success, failure and network error) calls hideLoading. Failure,
        // error, a null result and unparsable data show noDataView.
        showLoading();
        // JSONObject.put declares a checked JSONException, so the body is wrapped in this try.
        try {
            JSONObject jsonObject = new JSONObject();
            // If id is null, org.json's put removes the key, so the request is then sent without
            // an id.
            jsonObject.put("id", id);
            // Sends the city code stored by SpUtil, so the ranking is fetched for the current
            // city.
            jsonObject.put("cityCode", SpUtil.getInstance().getCityCode());
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api" +
                            ".example/outer/rankinglist/ranking", jsonObject, new
                            ResponseListener() {
                                @Override
                                public void onSuccess(String response, PrilaviaBaseResult result) {
                                    hideLoading();
                                    try {
                                        // The TypeToken keeps the generic type, so Gson fills the
                                        // result as a GeneralAndServiceRankingEntity rather than a
                                        // map.
                                        String data = result.getData();
                                        Gson gson = new Gson();
                                        PrilaviaDataEntity<GeneralAndServiceRankingEntity> prilaviaDataEntity =
                                                gson.fromJson(data, new TypeToken<PrilaviaDataEntity<GeneralAndServiceRankingEntity>>() {
                                                }.getType());
                                        // The entity is assigned before any fill step, because
                                        // every init method below reads serviceRankingEntity.
                                        if (prilaviaDataEntity.result != null) {
                                            serviceRankingEntity = prilaviaDataEntity.result;
                                            initRecommendSellerListViewData();
                                            initHeaderViewData();

                                            // A non-empty storeInfoList is copied into
                                            // rankingSellerList, and both the list and the score
                                            // rows are built from that copy. An empty list hides
                                            // all three ranking containers instead.
                                            if (serviceRankingEntity.storeInfoList.size() > 0) {
                                                rankingSellerList.addAll(serviceRankingEntity.storeInfoList);
                                                initRankSellerListViewData();
                                                initRankScoreViewData();
                                            } else {
                                                ll_rank_seller_view.setVisibility(View.GONE);
                                                ll_rank_score.setVisibility(View.GONE);
                                                ll_rank_score_view.setVisibility(View.GONE);
                                            }
                                            // Records the page view with the ranking id and cid
                                            // joined by an underscore.
                                            SpmUtils.spmSynThread(RankingDetailActivity.this, "26.384.1829.5627.14990", serviceRankingEntity.id + "_" + serviceRankingEntity.cid);

                                            //埋点：浏览排行榜
                                            SpmBehaviourUtils.spmBehaviour("26.384.1975.5890.15253", new SpmBehaviourUtils.BehaviourBuilder()
                                                    .action("1-4-2")
                                                    .category("2-1-2", serviceRankingEntity.cid)
                                                    .tag("3-1-1", serviceRankingEntity.related_tag_ids)
                                                    .build());
                                        }
                                    } catch (Exception e) {
                                        // Returning here leaves ll_content hidden, even if some
                                        // views were already filled before the exception.
                                        e.printStackTrace();
                                        noDataView.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    // A null result or a parsing failure (including a null
                                    // storeInfoList) shows the no-data view instead of the content.
                                    if (serviceRankingEntity == null) {
                                        noDataView.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    // Reached only when parsing succeeded and the entity is set.
                                    // Only then does the content replace the hidden state.
                                    ll_content.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFailure(String response, PrilaviaBaseResult result) {
                                    hideLoading();
                                    // Hides the content again and shows the no-data view.
                                    ll_content.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors get the same treatment as a failed result.
                            hideLoading();
                            ll_content.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }),
                    this);
        } catch (Exception e) {
            // An exception while building or queuing the request is only logged here, and neither
            // response callback runs.
            e.printStackTrace();
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }
}
