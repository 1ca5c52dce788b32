/*
 * Shows one seller case at a time, fetched by cid from a JSON endpoint, as a list of text, picture
 * and video rows under a title. A list of cids and a start index from the intent let the user pull
 * down for the previous case or pull up for the next. Details already fetched are kept in an
 * LruCache keyed by cid, so paging back can skip the network. initData picks the current cid and
 * then either requests it or shows the no-network state. A response or a cache hit goes through
 * processData, which fills the header info, rebuilds the rows and the gallery list, and updates
 * the pull hints.
 */
package com.prilavia.daoxila.v3.activity.seller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.detail.GalleryActivity;
import com.prilavia.daoxila.customview.PullToLoadView;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.entity.detail.WeddingCaseDetail;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.v3.other.SpmBehaviourHelper;
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter;
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder;
import com.prilavia.daoxila.v3.widget.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家案例详情
 */

public class SellerCaseActivity extends BaseDetailActivity {

    private String mRequestUrl;
    /**
     * Ordered case ids to page through; mIndex is the position in this list and mCid holds the
     * entry at that position.
     */
    private ArrayList<String> mCids;
    /**
     * Gallery entries, one per row that has a picture, in row order; rebuilt by processContent and
     * passed to GalleryActivity.
     */
    private ArrayList<BannerEntity> bannerList = new ArrayList<>();
    private String mCid;
    private String mType;

    private View mViewContent;
    private PullToLoadView mPullToLoadView;
    private TextView mTvTitle;
    private RecyclerView mListContent;
    /**
     * Rows bound by the adapter; processContent clears and refills this list rather than replacing
     * it, so the list handed to the adapter stays the same object.
     */
    private List<WeddingCaseDetail.DetailDescEntity> mData = new ArrayList<>();
    /**
     * Detail currently on screen; null until the first load, which isCrawl, isClaim, onResume and
     * startP2PSession all check.
     */
    private WeddingCaseDetail mDetail;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private int mIndex;
    private RelativeLayout mLayoutFooter;
    private TextView mTvHeaderState;
    private ImageView mIvHeaderView;
    private TextView mTvFooterState;
    private ImageView mIvFooterView;
    /**
     * Static so the static MyTransformation can read it; set in initData before any row is bound.
     */
    private static int imageWidth;

    @Override
    protected View onCreateView() {
        mViewContent = View.inflate(this, R.layout.activity_wedding_party_photo_case_layout_v3, null);
        // initData later uses mPullToLoadView and mLayoutFooter, which only exist after this call.
        initViews(mViewContent);
        return mViewContent;
    }

    @Override
    protected void initData() {
        // Screen width minus 24dp of margin, e.g. 1080px at density 3 gives 1080 - 72 = 1008px.
        imageWidth = context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(context, 24);
        mType = getIntent().getStringExtra("type");
        mCids = getIntent().getStringArrayListExtra("cids");
        mIndex = getIntent().getIntExtra("case_index", 0);

        setTitle("案例详情");
        mRequestUrl = "https://api.example/outer/case/detail";
        // The cache must exist before any request or pull, since both read or write it.
        initCache();
        if (mCids != null) {
            // A single cid turns pulling off and hides the footer; INVISIBLE still keeps the
            // footer's space in the list.
            if (mCids.size() == 1) {
                mCid = mCids.get(0);
                mPullToLoadView.setEnable(false);
                mLayoutFooter.setVisibility(View.INVISIBLE);
            } else if (mCids.size() > 1) {
                // With several cids, case_index chooses the starting case and pulling is enabled.
                mCid = mCids.get(mIndex);
                mPullToLoadView.setEnable(true);
                mLayoutFooter.setVisibility(View.VISIBLE);
            }
        }
        if (NetUtils.isNet(this)) {
            requestData();
        } else {
            showNoNetwork();
        }
    }

    private LruCache<String, WeddingCaseDetail> mMemoryCache;

    private void initCache() {
        // Heap limit in KB; since sizeOf is not overridden, each cached detail counts as one unit,
        // so a 256 MB heap gives 262144 / 8 = 32768 entries.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<>(cacheSize);
    }

    private void addDetailToCache(String cid, WeddingCaseDetail detail) {
        // The first detail stored for a cid is kept; a later one for the same cid does not replace
        // it.
        if (getDetailFromCache(cid) == null) {
            mMemoryCache.put(cid, detail);
        }
    }

    private WeddingCaseDetail getDetailFromCache(String cid) {
        return mMemoryCache.get(cid);
    }

    private void initViews(View viewContent) {

        mPullToLoadView = viewContent.findViewById(R.id.springView);
        mTvTitle = viewContent.findViewById(R.id.tv_title);

        mListContent = viewContent.findViewById(R.id.images_recycler);
        mListContent.setLayoutManager(new LinearLayoutManager(this));
        // The pull header's hint text and arrow are looked up in the PullToLoadView's own header
        // view.
        mTvHeaderState = mPullToLoadView.getHeaderView().findViewById(R.id.tv_header_state);
        mIvHeaderView = mPullToLoadView.getHeaderView().findViewById(R.id.iv_header_view);

        initAdapter();
        // initAdapter runs first because it creates the footer views that checkIndex and initData
        // use.
        initPullToLoadView();
    }

    private void initAdapter() {
        CommonAdapter adapter = new CommonAdapter<WeddingCaseDetail.DetailDescEntity>
                (this, R.layout.item_detail_case_desc_layout, mData) {
            @Override
            protected void convert(final ViewHolder holder, WeddingCaseDetail.DetailDescEntity item, final int position) {
                final TextView tvDescribe = holder.getView(R.id.tv_describe);
                ImageView ivPlay = holder.getView(R.id.iv_play);
                ImageView ivPic = holder.getView(R.id.iv_pic);
                RelativeLayout layoutPic = holder.getView(R.id.layout_pic);
                if (!TextUtils.isEmpty(item.text)) {
                    tvDescribe.setVisibility(View.VISIBLE);
                    tvDescribe.setText(item.text.trim());
                } else {
                    tvDescribe.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(item.picUrl)) {
                    layoutPic.setVisibility(View.GONE);
                    ivPic.setVisibility(View.GONE);
                } else {
                    layoutPic.setVisibility(View.VISIBLE);
                    ivPic.setVisibility(View.VISIBLE);
                    // A recycled view still bound to another position drops its pending load
                    Object tag = ivPic.getTag(R.id.seller_case_detail_position);
                    if (tag != null && (Integer) tag != position) {
                        Glide.with(SellerCaseActivity.this.context).clear(ivPic);
                    }
                    // Scale the picture to the list width, keeping its aspect ratio
                    Glide.with(mContext)
                            .load(PicUrlFormater.fotmatPicUrl(item.picUrl, "350"))
                            .apply(new RequestOptions().override(imageWidth, Integer.MIN_VALUE).transform(new MyTransformation()))
                            .into(ivPic);
                    // Records which position this ImageView now shows, for the recycle check above
                    // on its next bind.
                    ivPic.setTag(R.id.seller_case_detail_position, position);
                    layoutPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, GalleryActivity.class);
                            // The gallery gets every picture of the case; the index computed below
                            // picks where it opens.
                            intent.putParcelableArrayListExtra("data", bannerList);
                            try {
                                // The gallery index counts the picture rows above this row. With
                                // rows text, pic, pic, pic, the second row maps to gallery index 0.
                                int galleryIndex = 0;
                                // Rows are matched by identity, so the count stops at this exact
                                // entry even if another row has equal content.
                                for (int i = 0; i < mData.size() && mData.get(i) != item; i++) {
                                    if (!TextUtils.isEmpty(mData.get(i).picUrl)) {
                                        galleryIndex++;
                                    }
                                }
                                intent.putExtra("index", galleryIndex);
                            } catch (Exception e) {
                            }
                            // If the count throws, the gallery still opens, just without an index
                            // extra.
                            mContext.startActivity(intent);
                        }
                    });
                }
                // A video row also carries a picUrl, so it shows its cover with a play icon and
                // counts as a gallery entry.
                if (!TextUtils.isEmpty(item.videoUrl)) {
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    ivPlay.setVisibility(View.GONE);
                }
            }
        };
        // All change notifications go through this wrapper so that positions account for the
        // header and footer.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        mLayoutFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.seller_case_footer, mListContent, false);
        mTvFooterState = mLayoutFooter.findViewById(R.id.tv_footer_state);
        mIvFooterView = mLayoutFooter.findViewById(R.id.iv_footer_view);
        View header = new View(this);
        // An 8dp blank header adds space above the first row.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 8)));
        headerAndFooterWrapper.addHeaderView(header);
        // The footer holds the pull-up hint for the next case.
        headerAndFooterWrapper.addFootView(mLayoutFooter);
        mListContent.setAdapter(headerAndFooterWrapper);
    }

    private void checkIndex() {
        // Index 0 hides the previous arrow; the last index hides the next arrow; any other index
        // shows both. With a single cid, index 0 takes the first branch, although pulling is
        // disabled then.
        if (mIndex == 0) {
            mTvHeaderState.setText(getString(R.string.wedding_party_photo_case_pull_first));
            mTvFooterState.setText(getString(R.string.wedding_party_photo_case_pull_next));
            mIvHeaderView.setVisibility(View.GONE);
            mIvFooterView.setVisibility(View.VISIBLE);
        } else if (mIndex == mCids.size() - 1) {
            mTvFooterState.setText(getString(R.string.wedding_party_photo_case_pull_last));
            mTvHeaderState.setText(getString(R.string.wedding_party_photo_case_pull_previous));
            mIvHeaderView.setVisibility(View.VISIBLE);
            mIvFooterView.setVisibility(View.GONE);
        } else {
            mTvHeaderState.setText(getString(R.string.wedding_party_photo_case_pull_previous));
            mIvHeaderView.setVisibility(View.VISIBLE);
            mTvFooterState.setText(getString(R.string.wedding_party_photo_case_pull_next));
            mIvFooterView.setVisibility(View.VISIBLE);
        }
    }

    private void initPullToLoadView() {
        mPullToLoadView.setType(PullToLoadView.Type.FOLLOW);
        mPullToLoadView.setListener(new PullToLoadView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The pull animation is closed straight away; the load that follows shows its own
                // state.
                mPullToLoadView.onFinishFreshAndLoad();
                // At the first case a pull down only closes the header; nothing loads.
                if (mIndex > 0) {
                    mIndex--;
                    loadDataFromPull();
                }
            }

            @Override
            public void onLoadmore() {
                mPullToLoadView.onFinishFreshAndLoad();
                // At the last case a pull up only closes the footer.
                if (mIndex < mCids.size() - 1) {
                    mIndex++;
                    loadDataFromPull();
                }
            }
        });
    }

    private void loadDataFromPull() {
        mCid = mCids.get(mIndex);
        // A cached detail is shown at once; otherwise a request is made and mDetail keeps the old
        // case until the response arrives.
        mDetail = getDetailFromCache(mCid);
        if (mDetail != null) {
            processData(mDetail);
        } else {
            requestData();
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The title stays hidden until processInfo shows the new one.
        mTvTitle.setVisibility(View.GONE);
        try {
            // The cid is captured so a response can be checked against the case still selected
            // when it arrives.
            final String cid = mCid;
            JSONObject json = new JSONObject();
            json.put("cid", mCid);
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest(mRequestUrl, json, new ResponseListener() {
                        @Override
                        public void onSuccess(String json, PrilaviaBaseResult result) throws JSONException {
                            try {
                                PrilaviaDataEntity<WeddingCaseDetail> entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<WeddingCaseDetail>>() {
                                }.getType());
                                WeddingCaseDetail detail = entity.result;
                                // If the user paged away meanwhile, e.g. requested A and then
                                // pulled to B, A's detail is only cached and B stays pending.
                                if (!TextUtils.equals(cid, mCid)) {
                                    if (detail != null) {
                                        addDetailToCache(cid, detail);
                                    }
                                    return;
                                }
                                mDetail = detail;
                                // A null result makes LruCache.put throw NullPointerException,
                                // which the catch below turns into the no-data state.
                                addDetailToCache(mCid,mDetail);
                                processData(mDetail);
                            } catch (Exception e) {
                                // Parse errors and a missing detail both end here.
                                showNoData();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String json, PrilaviaBaseResult result) {
                            showNoData();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showNoData();
                        }
                    }), this
            );
        } catch (JSONException e) {
            showNoData();
            e.printStackTrace();
        }
    }

    private void processData(WeddingCaseDetail detail) {
        // processInfo reads some fields from mDetail and some from detail; both callers set
        // mDetail to this same object first.
        processInfo(detail);
        processContent(detail);
        setToolBarIconSolid(0);
        removeAllStateView();
        mHeaderController.setHeaderTransparent(false);
        // A newly loaded case starts at the top instead of the previous case's scroll offset.
        mListContent.scrollToPosition(0);
        checkIndex();
    }

    private void processContent(WeddingCaseDetail detail) {
        // Final row order is the optional video row, then the text row, then detailDesc; e.g.
        // detailDesc [p1, p2] plus a video gives [video, text, p1, p2].
        List<WeddingCaseDetail.DetailDescEntity> data = new ArrayList<>();
        if (detail.detailDesc != null) {
            data.addAll(detail.detailDesc);
        }

        WeddingCaseDetail.DetailDescEntity entity = new WeddingCaseDetail.DetailDescEntity();
        entity.text = detail.detailText;
        // The text row is always added; when detailText is empty the adapter just hides its
        // TextView.
        data.add(0, entity);

        // A video row is added only when both the cover picture and the video URL are present.
        if (!TextUtils.isEmpty(detail.videoPic) && !TextUtils.isEmpty(detail.videoUrl)) {
            WeddingCaseDetail.DetailDescEntity video = new WeddingCaseDetail.DetailDescEntity();
            video.picUrl = detail.videoPic;
            video.videoUrl = detail.videoUrl;
            data.add(0, video);
        }

        mData.clear();
        mData.addAll(data);
        headerAndFooterWrapper.notifyDataSetChanged();

        bannerList.clear();
        // Built from mData in row order, so the picture count taken at click time matches the
        // gallery position; type "0" is a picture and "1" a video.
        for (WeddingCaseDetail.DetailDescEntity placeEntity : mData) {
            if (!TextUtils.isEmpty(placeEntity.picUrl)) {
                BannerEntity bannerEntity = new BannerEntity();
                bannerEntity.picUrl = placeEntity.picUrl;
                bannerEntity.type = "0";
                if (!TextUtils.isEmpty(placeEntity.videoUrl)) {
                    bannerEntity.videoUrl = placeEntity.videoUrl;
                    bannerEntity.type = "1";
                }
                bannerList.add(bannerEntity);
            }
        }
    }

    private void processInfo(WeddingCaseDetail detail) {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(detail.title.trim());
        setReserveButton(detail.orderButton);                   //设置预约按钮
        setReserveText(detail.orderButtonMsg, detail.orderButtonTitle);
        // "22" is the case type code, also matched in onCollection.
        setBasicInfo(mType, "22", mDetail.sid, mCid);           //基础行为统计
        SpmBehaviourHelper.INSTANCE.pageCaseBehaviour(mDetail.sid);
        setCollectInfo(mDetail.isCollect, mCid, detail.tagIds);          //收藏助手
        setPhoneNumber(mDetail.tel);                                    //设置电话
        checkAccId(mDetail.accid);
        setPopMsg(mDetail.logo, mDetail.marketingSlogan);
        setCityCode(mDetail.cityCode);
        setPayCert(mDetail.payCert);
        Spm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDetail != null) {
            // The pop message is set again each time the screen comes back, once a detail has
            // loaded.
            setPopMsg(mDetail.logo, mDetail.marketingSlogan);
        }
    }

    @Override
    public boolean isCrawl() {
        // Counts as crawled while nothing has loaded yet.
        return mDetail == null || TextUtils.equals(mDetail.isCrawl, "1");
    }

    @Override
    public Boolean isClaim() {
        // Counts as not claimed until a detail has loaded.
        return mDetail != null && TextUtils.equals(mDetail.claimed, "1");
    }

    @Override
    public void onCollection(@NotNull String isCollect, @NotNull String type, @NotNull String cid, String tagId) {
        // Only updates for case type "22" and the cid on screen are applied; other collection
        // events are ignored.
        if (TextUtils.equals(type, "22") && TextUtils.equals(mCid, cid)) {
            setCollectInfo(isCollect, mCid);
        }
    }

    @Override
    protected void startP2PSession() {
        // Customer-service chat opens only after a detail has loaded, since it needs the seller
        // name.
        if (mDetail != null) {
            super.startP2PSession();
            // The service screen is opened only if the Unicorn SDK reports that it is initialised.
            if (Unicorn.isInit()) {
                ConsultSource source = new ConsultSource("首页", "案例详情", "custom information string");
                Unicorn.openServiceActivity(this, mDetail.sname, source);
            }
        }

    }

    /**
     * Scales each picture to imageWidth and keeps its aspect ratio, ignoring Glide's requested
     * size; e.g. a 700x1050 source with imageWidth 1008 has scale 1.5 and becomes 1008x1512.
     */
    private static class MyTransformation extends BitmapTransformation {
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            float scale = toTransform.getHeight() * 1.0f / width * 1.0f;
            return Bitmap.createScaledBitmap(toTransform, imageWidth, (int) (imageWidth * scale), false);
        }

        @Override
        public void updateDiskCacheKey(@androidx.annotation.NonNull MessageDigest messageDigest) {

        }
    }
}
