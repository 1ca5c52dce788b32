/*
 * Shows one guide article with its author, comments, recommended sellers and ads, and handles
 * like, collect, follow, share and comment actions on it. onCreate reads the article id, registers
 * with the global follow and comment managers, builds the views and adapters, binds the view-model
 * observers and only then, after a short delay, asks the view model to load the article. Each
 * LiveData observer fills its own part of the screen as LOADING, SUCCESS, ERROR or EMPTY states
 * arrive. articleEntity stays null until the article's SUCCESS state and is the shared state that
 * the click handlers, footer and manager callbacks read and change.
 */
package com.prilavia.daoxila.v3.activity.guide.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.RatioImageView;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.interfaces.ShareDialogListener;
import com.prilavia.daoxila.interfaces.ShareType;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.ShareUtils;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuidePublishCommentActivity;
import com.prilavia.daoxila.v3.activity.guide.article.viewmodel.GuideArticleDetailViewModel;
import com.prilavia.daoxila.v3.adapter.GuideArticleRecoSellersAdapter;
import com.prilavia.daoxila.v3.adapter.GuideCommentAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.entity.ArticleExtandInfo;
import com.prilavia.daoxila.v3.entity.GuideArticleEntity;
import com.prilavia.daoxila.v3.entity.GuideComment;
import com.prilavia.daoxila.v3.impl.SimpleCommentReplyImp;
import com.prilavia.daoxila.v3.manger.GuideCommentManger;
import com.prilavia.daoxila.v3.manger.GuideCommentObserver;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.v3.manger.GuideFollowObserver;
import com.prilavia.daoxila.v3.other.SpmSourceHelper;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.ExpandableWebView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own click listener for the author, tag, follow, like, collect and share views, and
 * as a follow and comment observer so that changes made on other screens update this one.
 */
public class GuideArticleDetailActivity extends PrilaviaBaseActivity
        implements View.OnClickListener, GuideFollowObserver, GuideCommentObserver {

    /**
     * Intent extra key that carries the article id this screen loads; the same id is passed on to
     * the comment screens and to the like, collect and comment calls.
     */
    public static final String INTENT_EXTRA_ARTICLE_ID = "articleID";
    private ExpandableWebView content;
    private TextView title, time, zan, collect, lookCounts;
    private ImageView authorHead, tbAuthorHead;
    private TextView authorName, articleTag, followAuthor, tbAuthorName, tbFollowAuthor;
    private View authorInfo, tbAuthorInfo;
    private String description;
    private String sharetitle;
    private String thumbUrl;
    private String webPageUrl;
    private TextView checkMoreSellers;
    private TextView tbTitle;
    private View recommend_title, marryInfo;
    private NestedScrollView nestScrollView;
    private TextView articleType;
    private RecyclerView commentsList;
    private GuideCommentAdapter commentsAdapter;
    private ArrayList<GuideComment> comments;
    private RecyclerView recommendSellersList;
    private GuideArticleRecoSellersAdapter sellersAdapter;
    private DefaultImageView marryPic;
    private TextView marryTime, marryGroom, marryBride, marryNum, marryPlace, marryMoney;
    private RatioImageView adImage;
    private String articleID;
    private GuideArticleDetailViewModel detailViewModel;
    /**
     * Null until the article observer sees SUCCESS; like, collect and follow results change its
     * fields in place, and fillFooter and the click handlers read from it.
     */
    private GuideArticleEntity articleEntity;
    private View ll_share_view;
    private View wxFriend;
    private View wxMoment;
    private View qqFriend;
    private View qqMoment;
    private ShareUtils shareUtils;
    private Toolbar toolBar;
    private MenuItem shareMenuItem;
    private TextView commentsTv, noCommentsMsg;
    /**
     * True while the ad image is off screen, so the next time it scrolls into view one exposure
     * event is sent; exposure sets it to false until the ad leaves the viewport again.
     */
    private boolean isExposure = true;
    private TextView adTitle;
    private View adWrapper;
    private String columnName;
    /**
     * Request code for the publish-comment screen; onActivityResult refreshes the comments only
     * for this code.
     */
    private final int REQUEST_CODE_TO_PUBLISH_COMMENT = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views must exist before initAdapters attaches adapters to them, and
        // bindViewModel must create detailViewModel before the delayed loadArticle call uses it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_article_detail);
        SpmUtils.spmSynThreadForJson(this, "26.562.2642.8286.17649");
        // Both registrations are undone in onDestroy; without that the managers would go on
        // calling back into a destroyed activity.
        GuideFollowManger.INSTANCE.registFollowObserver(this);
        GuideCommentManger.INSTANCE.registCommentObserver(this);
        articleID = getIntent().getStringExtra(INTENT_EXTRA_ARTICLE_ID);
        if (TextUtils.isEmpty(columnName)) {
            columnName = "详情页";
        }
        initView();
        initAdapters();
        bindViewModel();

        // The article load is posted 250 ms later, after every observer is bound, so even the
        // first LOADING state reaches the article observer and shows the loading view.
        new Handler().postDelayed(() -> {
            detailViewModel.loadArticle(articleID);
        }, 250);

        SpmUtils.spmSynThread(this, "26.516.2306.6997.16360", articleID);
    }

    @Override
    protected void onDestroy() {
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
        GuideCommentManger.INSTANCE.unregistCommentObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        // Looks up every view and wires click and scroll listeners; the like and collect views get
        // their listeners later in fillArticleDetailData, so they do nothing before the article
        // has loaded.
        tbTitle = findViewById(R.id.toolbar_handbook_detail_title);
        toolBar = findViewById(R.id.toolbar_guide_detail);
        toolBar.setNavigationOnClickListener(v -> finish());
        tbAuthorInfo = toolBar.findViewById(R.id.author_info_tb);
        tbAuthorHead = toolBar.findViewById(R.id.author_head_tb);
        tbAuthorName = toolBar.findViewById(R.id.author_name_tb);
        tbFollowAuthor = toolBar.findViewById(R.id.follow_author_tb);
        tbAuthorHead.setOnClickListener(this);
        tbAuthorName.setOnClickListener(this);
        tbFollowAuthor.setOnClickListener(this);
        // The menu is cleared before inflating so the share item is never added twice; the item
        // then stays hidden until initShareData finds the article is online.
        toolBar.getMenu().clear();
        toolBar.inflateMenu(R.menu.menu_article_share);
        toolBar.showOverflowMenu();

        toolBar.setContentInsetStartWithNavigation(0);
        shareMenuItem = toolBar.getMenu().findItem(R.id.guide_share);
        shareMenuItem.setVisible(false);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        time = findViewById(R.id.time);
        zan = findViewById(R.id.zan);
        collect = findViewById(R.id.collect);

        // Give the web view a full-screen height until the article content is laid out
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
        content.setLayoutParams(params);

        nestScrollView = findViewById(R.id.nested_scroll_view);
        authorInfo = findViewById(R.id.author_info_area);
        authorHead = findViewById(R.id.author_head);
        authorName = findViewById(R.id.author_name);
        articleTag = findViewById(R.id.article_tag);
        followAuthor = findViewById(R.id.follow_author);
        adWrapper = findViewById(R.id.ad_wrapper);
        adTitle = findViewById(R.id.ad_title);
        lookCounts = findViewById(R.id.look_counts);
        ll_share_view = findViewById(R.id.ll_share_view);
        wxFriend = findViewById(R.id.share_wx_friend);
        wxMoment = findViewById(R.id.share_wx_moment);
        qqFriend = findViewById(R.id.share_qq_friend);
        qqMoment = findViewById(R.id.share_qq_moment);
        authorHead.setOnClickListener(this);
        authorName.setOnClickListener(this);
        articleTag.setOnClickListener(this);
        followAuthor.setOnClickListener(this);
        wxFriend.setOnClickListener(this);
        wxMoment.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
        qqMoment.setOnClickListener(this);
        shareUtils = new ShareUtils(this);

        // Swaps the toolbar between the column title and a compact author row once the page
        // scrolls past the in-page author area. For example, if authorInfo's bottom is 400 px,
        // scrollY 450 shows the author row and scrollY 300 shows the title. The swap is skipped
        // until articleEntity is set, so no empty author row shows while loading.
        nestScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (articleEntity != null) {
                    if (scrollY >= authorInfo.getBottom()) {
                        tbTitle.setVisibility(View.GONE);
                        tbAuthorInfo.setVisibility(View.VISIBLE);
                    } else {
                        tbTitle.setVisibility(View.VISIBLE);
                        tbAuthorInfo.setVisibility(View.GONE);
                    }
                }
                // Exposure is only tracked while the image ad is visible, which the ads observer
                // decides from the positionId "5" entry.
                if (adImage.getVisibility() == View.VISIBLE) {
                    exposure(scrollY);
                }
            }
        });

        // The footer under the article content stays hidden until the expandable web view reports
        // that it was expanded.
        content.setOnExpandListener(() -> {
            findViewById(R.id.content_footer).setVisibility(View.VISIBLE);
            SpmUtils.spmSynThread(this, "26.380.1811.5593.14956");
        });
        content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        content.getSettings().setSupportZoom(false);

        content.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog is closed as soon as the page starts loading, not when it
                // finishes.
                dismissLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });


        recommend_title = findViewById(R.id.recommend_title);
        checkMoreSellers = findViewById(R.id.check_more_sellers);
        articleType = findViewById(R.id.article_type);
        checkMoreSellers.setOnClickListener(this);
        recommendSellersList = findViewById(R.id.recommend_sellers_list);
        // Recommended sellers scroll horizontally in a single row.
        recommendSellersList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        adImage = findViewById(R.id.ad_image);


        noCommentsMsg = findViewById(R.id.no_comments_msg);
        commentsTv = findViewById(R.id.comments_tv);
        commentsList = findViewById(R.id.comments_list);
        commentsList.setLayoutManager(new LinearLayoutManager(this));

        marryInfo = findViewById(R.id.marry_info);
        marryPic = findViewById(R.id.marry_pic);
        marryTime = findViewById(R.id.marry_time);
        marryGroom = findViewById(R.id.marry_groom);
        marryBride = findViewById(R.id.marry_bride);
        marryNum = findViewById(R.id.marry_num);
        marryPlace = findViewById(R.id.marry_place);
        marryMoney = findViewById(R.id.marry_money);
    }

    // Reports the ad exposure once each time the ad image scrolls into view
    private void exposure(int scrollY) {
        // The ad counts as on screen when its bottom is below the scroll offset and its top is
        // above the offset plus the scroll view's height. With scrollY 500 and a 1000 px viewport,
        // an ad from 1200 to 1500 passes (1500 > 500, 1200 < 1500) and is reported once; an ad
        // from 1600 to 1900 fails and re-arms the flag.
        if (adImage.getBottom() > scrollY && adImage.getTop() < scrollY + nestScrollView.getMeasuredHeight()) {
            if (isExposure) {
                SpmUtils.spmSynThreadForJson(this, "26.516.2305.6996.16359");
                isExposure = false;
            }
        } else {
            isExposure = true;
        }
    }

    /**
     * Seller taps open the merchant page using the tapped seller's cid, sid and categoryDesc; the
     * comment callbacks send a tracking event and then defer to SimpleCommentReplyImp for the real
     * behaviour.
     */
    private void initAdapters() {
        sellersAdapter = new GuideArticleRecoSellersAdapter(this);
        recommendSellersList.setAdapter(sellersAdapter);
        sellersAdapter.setOnItemClickListener((entity, position) -> {
            SpmUtils.spmSynThreadForJson(this, "26.516.2306.7003.16366");
            V3Router.startWeddingMerchantActivity(this, entity.cid, entity.sid, entity.categoryDesc);
        });

        commentsAdapter = new GuideCommentAdapter(this);
        commentsList.setAdapter(commentsAdapter);
        // onShowMoreComments opens the full list through goToCommentsList, which does nothing
        // until the article is loaded.
        commentsAdapter.setOnItemClickListener(new SimpleCommentReplyImp() {
            @Override
            public void onShowMoreComments() {
                SpmUtils.spmSynThread(GuideArticleDetailActivity.this, "26.380.1811.5589.14952");
                goToCommentsList();
            }

            @Override
            public void onInfoClick(Context context, GuideComment comment, int position) {
                SpmUtils.spmSynThreadForJson(GuideArticleDetailActivity.this, "26.516.2306.7002.16365");
                super.onInfoClick(context, comment, position);
            }

            @Override
            public void onReplyComment(Context context, GuideComment comment, int position) {
                SpmUtils.spmSynThreadForJson(GuideArticleDetailActivity.this, "26.516.2306.7001.16364");
                super.onReplyComment(context, comment, position);
            }

            @Override
            public void onLikeComment(Context context, GuideComment comment, int position) {
                SpmUtils.spmSynThreadForJson(GuideArticleDetailActivity.this, "26.516.2306.7000.16363");
                super.onLikeComment(context, comment, position);
            }
        });
    }

    private void bindViewModel() {

        // The view model is scoped to this activity, so every LiveData below comes from the same
        // instance that loadArticle, likeArticle, collectArticle and refreshComments run on.
        detailViewModel = ViewModelProviders.of(this).get(GuideArticleDetailViewModel.class);

        // On SUCCESS the entity is stored first, because initShareData, fillArticleDetailData and
        // the tracking call all read it; an exception in any of them is printed and the rest of
        // that block is skipped.
        detailViewModel.getGuideArticle().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    try {
                        articleEntity = resource.data;
                        initShareData(articleEntity);
                        fillArticleDetailData();
                        SpmBehaviourUtils.spmBehaviour("26.429.1967.5878.15241",
                                new SpmBehaviourUtils.BehaviourBuilder().action("1-6-1").category("2-3-1", articleEntity.opCategory).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ERROR:
                case EMPTY:
                    hideLoading();
                    break;
            }
        });

        // A successful comment result replaces the list through fillCommentsData; ERROR and EMPTY
        // pass null, which shows the no-comments message instead of the list.
        detailViewModel.getArticleComments().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    break;
                case SUCCESS:
                    comments = (ArrayList<GuideComment>) resource.data;
                    fillCommentsData(comments);
                    break;
                case ERROR:
                case EMPTY:
                    fillCommentsData(null);
                    break;

            }
        });

        detailViewModel.getRecommendSellers().observe(this, resource -> {
            // A null resource is ignored, which leaves the seller section as it is.
            if (resource == null) {
                return;
            }
            ArrayList<WeddingSellerEntity> data = resource.data;
            switch (resource.status) {
                case LOADING:
                    break;
                case SUCCESS:
                    fillRecoSellersData(data);
                    break;
                case ERROR:
                case EMPTY:
                    fillRecoSellersData(null);
                    break;
            }
        });

        // Of the ad categories, the one with positionId "5" drives the image ad and the one with
        // "37" drives the text ad; each uses only the first ad in its list and hides its view when
        // the list is empty.
        detailViewModel.getAds().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            switch (resource.status) {
                case SUCCESS:
                    ArrayList<AdCategoryEntity> data = resource.data;
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            AdCategoryEntity entity = data.get(i);
                            if (TextUtils.equals(entity.positionId, "5")) {
                                if (entity.adList.size() > 0) {
                                    adImage.setVisibility(View.VISIBLE);
                                    fillAdData(entity.adList.get(0));
                                } else {
                                    adImage.setVisibility(View.GONE);
                                }
                            }
                            if (TextUtils.equals(entity.positionId, "37")) {
                                if (entity.adList.size() > 0) {
                                    adWrapper.setVisibility(View.VISIBLE);
                                    AdV3ResultEntity textAd = entity.adList.get(0);
                                    adTitle.setText(textAd.slogan);

                                    // The click listener keeps this particular text ad, so a later
                                    // result with a different ad installs a new listener for it.
                                    adWrapper.setOnClickListener(v -> {
                                        SpmUtils.spmSynThreadForJson(this, "26.516.2306.7011.16374");
                                        V3Router.startAdvertDetailNew(this, textAd.type, textAd.extra);
                                    });
                                } else {
                                    adWrapper.setVisibility(View.GONE);
                                }
                            }
                        }
                        // The break sits inside the non-empty check, so a SUCCESS with null or
                        // empty data falls through to default and hides both ad views, the same as
                        // for any other status.
                        break;
                    }
                default:
                    adImage.setVisibility(View.GONE);
                    adWrapper.setVisibility(View.GONE);
            }
        });

        // The server result is not read for the new state: on SUCCESS the local like flag is
        // flipped and the count adjusted. For example, isLike 0 with likeNum 12 becomes isLike 1
        // with likeNum 13. The new state, count and the caller's list index ("LIKE_INDEX_INTENT",
        // -1 if the caller sent none) are returned as RESULT_OK so the previous screen can update
        // its row.
        detailViewModel.getLikeArticleResult().observe(this, new Observer<DataResource<Boolean>>() {
            @Override
            public void onChanged(DataResource<Boolean> booleanDataResource) {
                switch (booleanDataResource.status) {
                    case LOADING:
                        showLoadingDialog();
                        break;
                    case SUCCESS:
                        dismissLoadingDialog();
                        if (articleEntity != null) {
                            CommonToast.showToast(GuideArticleDetailActivity.this, booleanDataResource.message);
                            if (articleEntity.isLike == 1) {
                                articleEntity.isLike = 0;
                                articleEntity.likeNum--;
                            } else {
                                articleEntity.isLike = 1;
                                articleEntity.likeNum++;
                            }
                            fillFooter();

                            Intent intent = new Intent();
                            intent.putExtra("LIKE_STATUS_INTENT",
                                    articleEntity.isLike);
                            intent.putExtra("LIKE_NUM_INTENT",
                                    articleEntity.likeNum);
                            intent.putExtra("LIKE_INDEX_INTENT",
                                    getIntent().getIntExtra("LIKE_INDEX_INTENT", -1));

                            setResult(RESULT_OK, intent);
                        }
                        break;
                    case ERROR:
                    case EMPTY:
                        dismissLoadingDialog();
                        CommonToast.showToast(GuideArticleDetailActivity.this, booleanDataResource.message);
                        break;
                }
            }
        });

        // Works the same way as the like result but for collect, flipping isCollect and adjusting
        // collectNum, and sets no activity result.
        detailViewModel.getCollectArticleResult().observe(this, new Observer<DataResource<Boolean>>() {
            @Override
            public void onChanged(DataResource<Boolean> booleanDataResource) {
                switch (booleanDataResource.status) {
                    case LOADING:
                        showLoadingDialog();
                        break;
                    case SUCCESS:
                        dismissLoadingDialog();
                        if (articleEntity != null) {
                            CommonToast.showToast(GuideArticleDetailActivity.this, booleanDataResource.message);
                            if (articleEntity.isCollect == 1) {
                                articleEntity.isCollect = 0;
                                articleEntity.collectNum--;
                            } else {
                                articleEntity.isCollect = 1;
                                articleEntity.collectNum++;
                            }
                            fillFooter();
                        }
                        break;
                    case ERROR:
                    case EMPTY:
                        dismissLoadingDialog();
                        CommonToast.showToast(GuideArticleDetailActivity.this, booleanDataResource.message);
                        break;
                }
            }
        });

    }

    /**
     * Sharing is offered only when onlineStatus is "1"; then the share title, text, link and
     * thumbnail (the first published image, if any) are stored for both the menu share dialog and
     * the inline share buttons. Otherwise both the menu item and the inline share row are hidden.
     */
    private void initShareData(GuideArticleEntity articleEntity) {

        if ("1".equals(articleEntity.onlineStatus)) {
            shareMenuItem.setVisible(true);
            sharetitle = articleEntity.title;
            description = articleEntity.shareH5Content;
            if (articleEntity.publishImages != null && articleEntity.publishImages.size() > 0) {
                thumbUrl = articleEntity.publishImages.get(0);
            }
            webPageUrl = articleEntity.shareH5Link;
        } else {
            shareMenuItem.setVisible(false);
            ll_share_view.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void fillArticleDetailData() {
        authorInfo.setVisibility(View.VISIBLE);
        commentsAdapter.setMaxShowComments(4, articleEntity.countCommentNum);

        if (!TextUtils.isEmpty(articleEntity.columnIdName)) {
            tbTitle.setText(articleEntity.columnIdName);
        }

        title.setText(articleEntity.title);
        time.setText(articleEntity.createTime);
        zan.setSelected(articleEntity.isLike == 1);
        collect.setSelected(articleEntity.isCollect == 1);
        // aType 1 or 2 selects the first heading for the seller section; every other value selects
        // the second.
        if (articleEntity.aType == 1 || articleEntity.aType == 2) {
            articleType.setText("文中提到的商家");
        } else {
            articleType.setText("你可能会喜欢");
        }


        // The avatar is loaded once and the same drawable is put into both the toolbar avatar and
        // the in-page avatar.
        Glide.with(this)
                .load(articleEntity.author.headPic)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.user_head_default)
                        .error(R.drawable.user_head_default))
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        tbAuthorHead.setImageDrawable(resource);
                        authorHead.setImageDrawable(resource);
                    }
                });
        tbAuthorName.setText(articleEntity.author.name);
        authorName.setText(articleEntity.author.name);
        if (!TextUtils.isEmpty(articleEntity.tagIdName)) {
            articleTag.setVisibility(View.VISIBLE);
            articleTag.setText(articleEntity.tagIdName);
        } else {
            articleTag.setVisibility(View.GONE);
        }
        setFollowAuthor(articleEntity.author.isFocus);
        lookCounts.setText(String.valueOf(articleEntity.viewNum));
        // Returning false leaves the menu click unconsumed; the share dialog's callback only
        // records which target was picked.
        toolBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.guide_share) {
                SpmUtils.spmSynThreadForJson(this, "26.516.2306.7012.16375");
                DialogUtils.share(this, sharetitle, description, webPageUrl,
                        thumbUrl, new ShareDialogListener() {
                            @Override
                            public void onShareClick(ShareType shareType) {
                                SpmUtils.spmSynThreadForJson(GuideArticleDetailActivity.this,
                                        SpmSourceHelper.getShareDialogSpm("guide_article_type", shareType));
                            }
                        });
            }
            return false;
        });

        zan.setOnClickListener(this);
        collect.setOnClickListener(this);
        // After one second the web view switches from the screen-height placeholder set in
        // initView to WRAP_CONTENT, so it takes on the height of its content.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                content.setLayoutParams(params);
            }
        }, 1000);
        // Make images and embedded media fit the screen width, then load the HTML on the main thread
        new Thread() {
            @Override
            public void run() {
                // Parsing and rewriting run on a plain background thread; the resulting document
                // is only handed to the web view on the main thread below.
                Document document = Jsoup.parse(articleEntity.content);
                Elements imgs = document.getElementsByTag("img");
                for (int i = 0; i < imgs.size(); i++) {
                    Element element = imgs.get(i);
                    // Each img gets an inline style of full width and automatic height, which
                    // overrides any width set in the article's own markup.
                    element.attr("style", "width: 100%; height: auto;");
                }
                Elements embeds = document.getElementsByTag("embed");
                for (Element embed : embeds) {
                    embed.attr("width", "100%").attr("height", "auto");
                }
                // After being sized, every embed element is renamed to video, keeping its
                // attributes.
                Elements vid = document.select("embed");
                vid.tagName("video");
                // WebView must be used from the main thread, so loading is posted to the main
                // looper; a null base URL means relative links in the content are not resolved
                // against any site.
                new Handler(getMainLooper()).post(() -> {
                    content.loadDataWithBaseURL(null,
                            document.toString(), "text/html", "UTF-8", null);
                });
            }
        }.start();
        fillFooter();

        // The wedding-info card appears only when both extInfo and its wedInfo are present.
        if (articleEntity.extInfo == null || articleEntity.extInfo.wedInfo == null) {
            marryInfo.setVisibility(View.GONE);
        } else {
            marryInfo.setVisibility(View.VISIBLE);
            ArticleExtandInfo.ArticleWeddingInfo info = articleEntity.extInfo.wedInfo;
            marryPic.loadRoundImageView(articleEntity.contentImg);
            marryTime.setText(info.date);
            marryGroom.setText(info.groom);
            marryBride.setText(info.bride);
            marryNum.setText(info.pNum + "人");
            marryPlace.setText(info.place);
            // An empty cost or "0" shows "- -"; otherwise the cost gets a "w" suffix plus the
            // with-dinner marker when withDinner is "1". For example cost "3" with withDinner "1"
            // shows "3w(含餐)", and with withDinner "0" shows "3w".
            StringBuilder costBuilder = new StringBuilder();
            if (TextUtils.isEmpty(info.cost) || TextUtils.equals(info.cost, "0")) {
                costBuilder.append("- -");
            } else {
                costBuilder.append(info.cost + "w");
                if (TextUtils.equals(info.withDinner, "1")) {
                    costBuilder.append("(含餐)");
                }
            }
            marryMoney.setText(costBuilder);
        }
    }

    /**
     * Keeps the toolbar and in-page follow buttons in step: only "1" counts as followed, so null
     * or any other value shows the follow state.
     */
    private void setFollowAuthor(String isFollow) {
        if (TextUtils.equals(isFollow, "1")) {
            tbFollowAuthor.setSelected(true);
            followAuthor.setSelected(true);
            tbFollowAuthor.setText("已关注");
            followAuthor.setText("已关注");
        } else {
            tbFollowAuthor.setSelected(false);
            followAuthor.setSelected(false);
            tbFollowAuthor.setText("关注");
            followAuthor.setText("关注");
        }
    }

    /**
     * Recomputes the like and collect views from articleEntity; it is called after each local flip
     * so the selection and counts match the entity.
     */
    private void fillFooter() {
        zan.setSelected(articleEntity.isLike == 1);
        zan.setText(String.valueOf(articleEntity.likeNum));
        collect.setSelected(articleEntity.isCollect == 1);
        collect.setText(String.valueOf(articleEntity.collectNum));
    }


    /**
     * The adapter is cleared before the new list is added, so a refresh after publishing replaces
     * the visible comments instead of appending to them.
     */
    private void fillCommentsData(ArrayList<GuideComment> dataList) {
        if (dataList == null || dataList.size() == 0) {
            noCommentsMsg.setVisibility(View.VISIBLE);
            commentsTv.setVisibility(View.GONE);
            commentsList.setVisibility(View.GONE);
        } else {
            commentsAdapter.clearData();
            commentsAdapter.addCommentData(dataList);
            noCommentsMsg.setVisibility(View.GONE);
            commentsTv.setVisibility(View.VISIBLE);
            commentsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the section title and the list when there are no sellers, so no empty heading
     * remains.
     */
    private void fillRecoSellersData(ArrayList<WeddingSellerEntity> data) {
        if (data == null || data.size() == 0) {
            recommend_title.setVisibility(View.GONE);
            recommendSellersList.setVisibility(View.GONE);
        } else {
            sellersAdapter.setSellers(data);
            recommend_title.setVisibility(View.VISIBLE);
            recommendSellersList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the first positionId "5" ad's picture and routes a tap to that ad's type and extra
     * data.
     */
    private void fillAdData(AdV3ResultEntity entity) {
        adImage.loadRoundImageView(entity.picUrl);
        adImage.setOnClickListener(v -> {
            SpmUtils.spmSynThread(this, "26.380.1811.5590.14953");
            V3Router.startAdvertDetailNew(this, entity.type, entity.extra);
        });
    }

    /**
     * Opens the publish screen for a result with this article's id; onActivityResult reloads the
     * comments when it returns RESULT_OK.
     */
    public void goToComment(View view) {
        SpmUtils.spmSynThread(this, "26.380.1811.5588.14951");
        // 跳转发表评论
        Intent intent = new Intent(this, GuidePublishCommentActivity.class);
        intent.putExtra(GuidePublishCommentActivity.INTENT_EXTRA_ARTICLE_ID, articleID);
        startActivityForResult(intent, REQUEST_CODE_TO_PUBLISH_COMMENT);
        overridePendingTransition(R.anim.acitivity_enter_from_bottom, 0);
    }

    /**
     * Does nothing before the article has loaded, because the comment count passed on comes from
     * articleEntity.
     */
    public void goToCommentsList() {
        if (articleEntity == null) {
            return;
        }
        V3Router.toFirstCommentList(this, articleEntity.countCommentNum, articleID);
    }

    @Override
    public void onClick(View v) {
        // The whole switch is wrapped so that a tap before the article has loaded, when
        // articleEntity is still null, only prints the exception instead of crashing.
        try {
            switch (v.getId()) {
                case R.id.check_more_sellers: {
                    // The seller ranking screen gets the cid of the first recommended seller when
                    // there is one; otherwise it opens with no cid extra.
                    Intent intent = new Intent(this, RankingAllSellerActivity.class);
                    if (sellersAdapter.getSellers() != null && sellersAdapter.getSellers().size() > 0) {
                        intent.putExtra("cid", sellersAdapter.getSellers().get(0).cid);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                    SpmUtils.spmSynThread(this, "26.380.1811.5591.14954");
                    break;
                }

                case R.id.author_head:
                case R.id.author_name:
                case R.id.author_head_tb:
                case R.id.author_name_tb:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.7008.16371");
                    V3Router.toGuidePersonPage(this, articleEntity.author);
                    break;

                case R.id.article_tag:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.7009.16372");
                    V3Router.toSearchPage(this, articleEntity.tagIdName);
                    break;

                case R.id.follow_author:
                case R.id.follow_author_tb:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.7010.16373");
                    // Unfollowing asks for confirmation first: the first listener (cancel) does
                    // nothing and the second runs followAction. Following starts straight away.
                    if (TextUtils.equals(articleEntity.author.isFocus, "1")) {
                        CommonDialog dialog = new CommonDialog(this, v1 -> {
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                followAction();
                            }
                        }, "", "确定不再关注此人", "取消", "确定");
                        dialog.show();
                    } else {
                        followAction();
                    }
                    break;

                case R.id.zan:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.6999.16362");
                    detailViewModel.likeArticle(articleID, articleEntity.title, articleEntity.author.id);
                    break;

                case R.id.collect:
                    // The collect request is sent before the tracking events; the visible change
                    // comes later from the collect-result observer.
                    detailViewModel.collectArticle(articleID, articleEntity.title, articleEntity.categoryId, articleEntity.author.id);
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.6998.16361");
                    SpmBehaviourUtils.spmBehaviour("26.428.1966.5877.15240",
                            new SpmBehaviourUtils.BehaviourBuilder().action("1-6-3").category("2-3-3", articleEntity.opCategory).build());
                    break;

                // The four inline share buttons reuse the share fields filled by initShareData;
                // they are only visible when the article is online.
                case R.id.share_wx_friend:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.7007.16370");
                    shareUtils.shareWebPageToWx(false, sharetitle, description, webPageUrl, thumbUrl);
                    break;
                case R.id.share_wx_moment:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.7006.16369");
                    shareUtils.shareWebPageToWx(true, sharetitle, description, webPageUrl, thumbUrl);
                    break;
                case R.id.share_qq_friend:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.7005.16368");
                    shareUtils.shareToQQ(sharetitle, description, webPageUrl, thumbUrl);
                    break;
                case R.id.share_qq_moment:
                    SpmUtils.spmSynThreadForJson(this, "26.516.2306.7004.16367");
                    shareUtils.shareToQzone(sharetitle, description, webPageUrl, thumbUrl);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the publish screen triggers a reload; cancelled or other
        // requests leave the comments unchanged.
        if (requestCode == REQUEST_CODE_TO_PUBLISH_COMMENT && resultCode == RESULT_OK) {
            detailViewModel.refreshComments();
        }
    }

    /**
     * Sends the opposite of the author's current follow state: isFocus "1" sends "0" to unfollow,
     * anything else sends "1". The buttons are not changed here; on success the follow manager is
     * notified with the new value, and the buttons and entity are updated in onFollowAuthor when
     * that callback reaches this screen.
     */
    private void followAction() {
        try {
            showLoadingDialog();
            String isFollow = "1";
            if (TextUtils.equals(articleEntity.author.isFocus, "1")) {
                isFollow = "0";
            }
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            params.put("followUid", articleEntity.author.id);
            params.put("isFollow", isFollow);
            // The chosen value is copied into a final local so the response callback can tell a
            // follow from an unfollow.
            final String followValue = isFollow;
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://sns.wedding-app.example/App/common/follow", params, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaResponseEntity) {
                    dismissLoadingDialog();
                    if (TextUtils.equals(followValue, "1")) {
                        CommonToast.showToast(GuideArticleDetailActivity.this, "关注成功");
                    } else {
                        CommonToast.showToast(GuideArticleDetailActivity.this, "已取消关注");
                    }
                    GuideFollowManger.INSTANCE.notification(articleEntity.author.id, followValue);

                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult prilaviaResponseEntity) {
                    dismissLoadingDialog();
                    // A failed business result shows the server's message only when it has one; a
                    // network error always shows the generic failure toast.
                    if (!TextUtils.isEmpty(prilaviaResponseEntity.getMsg())) {
                        CommonToast.showToast(GuideArticleDetailActivity.this, prilaviaResponseEntity.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                    CommonToast.showToast(GuideArticleDetailActivity.this,
                            R.drawable.common_fail, "网络开小差了");
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFollowAuthor(@NotNull String followId, @NotNull String followStatus, @Nullable String followName) {
        // Only a change for this article's author is applied; follow changes for other users, or
        // those arriving before the article loads, are ignored.
        if (articleEntity != null && TextUtils.equals(followId, articleEntity.author.id)) {
            articleEntity.author.isFocus = followStatus;
            setFollowAuthor(followStatus);
        }

    }

    /**
     * Searches only the first four comments, the same limit set by setMaxShowComments. A reply
     * matches when the top-level comment is the replied comment itself or the parent's firstID, so
     * a reply to a second-level comment is filed under its top-level comment. The new reply is
     * built locally and put first in that thread, and the reply count goes up by one.
     */
    @Override
    public void onReplyComment(@NotNull GuideComment parent, @NotNull String msg, @NotNull String newCommentId) {
        for (int i = 0; i < commentsAdapter.getCommentList().size(); i++) {
            if (i >= 4) {
                break;
            }
            GuideComment comment = commentsAdapter.getCommentList().get(i);
            if (TextUtils.equals(comment.id, parent.id) || TextUtils.equals(comment.id, parent.firstID)) {
                if (comment.secondList == null) {
                    comment.secondList = new ArrayList<>();
                }
                GuideComment second = V3Utils.genSecondComment(parent, msg, newCommentId);
                comment.secondList.add(0, second);
                comment.secondCount++;
                commentsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Toggles the like flag and count of the matching comment among the first four shown, for
     * example isLike 1 with likeNum 5 becomes isLike 0 with likeNum 4; ids outside those four
     * leave the list unchanged.
     */
    @Override
    public void onLikeComment(@NotNull String commentId) {
        for (int i = 0; i < commentsAdapter.getCommentList().size(); i++) {
            if (i >= 4) {
                break;
            }
            GuideComment comment = commentsAdapter.getCommentList().get(i);
            if (TextUtils.equals(comment.id, commentId)) {
                if (comment.isLike == 1) {
                    comment.isLike = 0;
                    comment.likeNum--;
                } else {
                    comment.isLike = 1;
                    comment.likeNum++;
                }
                commentsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
