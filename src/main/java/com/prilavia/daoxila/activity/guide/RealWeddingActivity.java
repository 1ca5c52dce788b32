/*
 * Shows a two-column staggered list of guide articles that is paged from the server, with
 * pull-to-refresh, load-more and a like toggle on each item. onCreate binds the views, builds the
 * adapter and item spacing, loads the first page and then wires the listeners. loadData shares the
 * page counter and the guideEntities list, and the adapter holds that same list. Opening an
 * article starts the detail screen for a result, and onActivityResult copies the returned like
 * state and count back into the item at the passed index. The like button posts the toggle and
 * changes the item only after the request succeeds.
 */
package com.prilavia.daoxila.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.RealWeddingAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.SmartRefreshFooter;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.activity.guide.article.GuideArticleDetailActivity;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealWeddingActivity extends PrilaviaBaseActivity {

    private Toolbar real_wedding_title_toolbar;
    private StatusLayout real_wedding_sl;
    private RecyclerView real_wedding_list_rv;
    private SmartRefreshLayout real_wedding_list_srl;
    private RealWeddingAdapter realWeddingAdapter;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced after every response,
     * including an empty one.
     */
    private int page = 1;
    /**
     * Backing list for the adapter. It is mutated in place and the adapter is notified after each
     * change, so the adapter and the index lookups always see the same items.
     */
    private List<GuideEntity> guideEntities = new ArrayList<>();
    /**
     * Extra keys shared with the article detail screen for returning the like state, the like
     * count and the list index.
     */
    public final static String LIKE_STATUS_INTENT = "LIKE_STATUS_INTENT";
    public final static String LIKE_NUM_INTENT = "LIKE_NUM_INTENT";
    public final static String LIKE_INDEX_INTENT = "LIKE_INDEX_INTENT";
    /**
     * Request code that identifies results coming back from the article detail screen.
     */
    private static final int LIKE_ACTIVITY_RESULT = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_wedding);

        SpmUtils.spmSynThreadForJson(this, "26.326.2898.9962.19337");

        // Order matters: the views are bound before initData builds the adapter, and the adapter
        // must exist before listener() attaches its click listener.
        init();
        initData();
        loadData(true);
        listener();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == LIKE_ACTIVITY_RESULT) {
            // Each extra defaults to -1, so a missing value fails the check below and nothing is
            // changed.
            int islike = data.getIntExtra(LIKE_STATUS_INTENT, -1);
            int num = data.getIntExtra(LIKE_NUM_INTENT, -1);
            int index = data.getIntExtra(LIKE_INDEX_INTENT, -1);
            // The index is checked against the adapter count before it is used to index the shared
            // list.
            if (islike != -1 && num != -1 && index >= 0 && index < realWeddingAdapter.getItemCount()) {
                GuideEntity guideEntity = guideEntities.get(index);
                guideEntity.isLike = islike;
                guideEntity.likeNum = num;
                // Notifies with a payload tag instead of a full item change, so the adapter can
                // rebind only part of the item.
                realWeddingAdapter.notifyItemChanged(index, RealWeddingAdapter.LIKE_STATUS_INVATE_TAG);
            }
        }
    }

    private void init() {
        real_wedding_title_toolbar = findViewById(R.id.real_wedding_title_toolbar);
        real_wedding_sl = findViewById(R.id.real_wedding_sl);
        real_wedding_list_srl = findViewById(R.id.real_wedding_list_srl);
        real_wedding_list_rv = findViewById(R.id.real_wedding_list_rv);

        // A drag rate of 0.4 moves the refresh header at 40% of the finger's drag distance.
        real_wedding_list_srl.setDragRate(0.4f);
    }

    private void initData() {
        realWeddingAdapter = new RealWeddingAdapter(context, guideEntities);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, the layout manager does not move items between columns to fill
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        real_wedding_list_rv.setLayoutManager(layoutManager);


        // Spacing values in pixels. The names differ from how they are used below: bottom (9.5dp)
        // and left (0) become side insets, right (6.5dp) becomes the top inset and item (1dp)
        // becomes the bottom inset.
        final int top = CommonUtils.dp2px(context, 0);
        final int bottom = CommonUtils.dp2px(context, 9.5f);
        final int left = CommonUtils.dp2px(context, 0);
        final int right = CommonUtils.dp2px(context, 6.5f);
        final int item = CommonUtils.dp2px(context, 1);
        real_wedding_list_rv.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = params.getSpanIndex();
                int tempLeft, tempRight;
                // Span 0, the left column, gets 9.5dp on its left and 0 on its right; span 1 gets
                // 0 on its left and 9.5dp on its right. This pads the outer edges of the two
                // columns.
                if (spanIndex % 2 == 0) {
                    tempLeft = bottom;
                    tempRight = left;
                } else {
                    tempLeft = left;
                    tempRight = bottom;
                }
                int tempTop, tempBottom;
                // With two spans, spanIndex is 0 or 1, so spanIndex / 2 is always 0 and every item
                // gets 6.5dp on top and 1dp at the bottom.
                if (spanIndex / 2 == 0) {
                    tempTop = right;
                    tempBottom = item;
                } else {
                    tempTop = top;
                    tempBottom = item;
                }
                outRect.left = tempLeft;
                outRect.top = tempTop;
                outRect.right = tempRight;
                outRect.bottom = tempBottom;
            }
        });
        real_wedding_list_rv.setAdapter(realWeddingAdapter);

        real_wedding_list_srl.setRefreshFooter(new SmartRefreshFooter(this));
    }

    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            // Refresh clears the no-more-data flag so that load-more works again after the end had
            // been reached.
            real_wedding_list_srl.setNoMoreData(false);
            page = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("columnID", "19");
        map.put("page", "" + page);
        map.put("type", "2");
        RequestManagerUtils.newInstance(context).post("https://sns.wedding.example/app/search/clist", map, new RequestManagerUtils.RequestCallBack() {
            @Override
            public void response(PrilaviaBaseResult result) {
                // Ends whichever refresh or load animation is running, chosen by the layout's
                // current state.
                if (real_wedding_list_srl.getState() == RefreshState.Refreshing) {
                    real_wedding_list_srl.finishRefresh();
                }
                if (real_wedding_list_srl.getState() == RefreshState.Loading) {
                    real_wedding_list_srl.finishLoadMore();
                }
                // On refresh the old items are cleared only when the response arrives, so the
                // previous list stays visible while the request runs.
                if (isRefresh) {
                    guideEntities.clear();
                    realWeddingAdapter.notifyDataSetChanged();
                }
                Gson gson = new Gson();
                PrilaviaDataEntity<ArrayList<GuideEntity>> entity = gson.fromJson(
                        result.getData(),
                        new TypeToken<PrilaviaDataEntity<ArrayList<GuideEntity>>>() {
                        }.getType());
                List<GuideEntity> lists = entity.result;
                // The page advances whenever a response is parsed; after page 3 is loaded, the
                // next load-more asks for page 4.
                page++;
                if (lists.size() > 0) {
                    // The first batch uses a full notify. Later batches insert a range starting at
                    // the old size, so 20 existing items plus 20 new ones inserts positions 20 to
                    // 39.
                    if (guideEntities.size() == 0) {
                        guideEntities.addAll(lists);
                        realWeddingAdapter.notifyDataSetChanged();
                    } else {
                        int begin = guideEntities.size();
                        guideEntities.addAll(lists);
                        realWeddingAdapter.notifyItemRangeInserted(begin, lists.size());
                    }
                }
                // An empty list shows the status layout's expanded state. Otherwise the content
                // shows, and an empty batch sets no-more-data so load-more stops.
                if (guideEntities.size() == 0) {
                    real_wedding_sl.expandStatus();
                } else {
                    real_wedding_sl.normalStatus();
                    if (lists.size() == 0) {
                        real_wedding_list_srl.setNoMoreData(true);
                    }
                }
            }
        }).start(real_wedding_sl);
    }

    private void listener() {
        real_wedding_title_toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        real_wedding_list_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        realWeddingAdapter.setOnItemClickListner(new RealWeddingAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int index, GuideEntity guideEntity) {
                SpmUtils.spmSynThreadForJson(context, "26.326.2898.9963.19338",new JSONObjectBulider().setArticleId(guideEntity.id).builder());

                Intent intent = new Intent(context, GuideArticleDetailActivity.class);
                intent.putExtra("articleID", guideEntity.id);
                intent.putExtra(LIKE_INDEX_INTENT, index);
                // The index travels to the detail screen and comes back in the result, which lets
                // onActivityResult find the item to update.
                startActivityForResult(intent, LIKE_ACTIVITY_RESULT);
            }

            @Override
            public void onLikeClick(int position, GuideEntity guideEntity) {
                // The target state is the opposite of the current one; type "1" asks to like and
                // "2" asks to unlike. guideEntity.author must be non-null for the author id.
                final int isLike = guideEntity.isLike == 1 ? 0 : 1;
                Map<String, Object> map = new HashMap<>();
                map.put("userid", CommonUtils.getUserId());
                map.put("id", guideEntity.id);
                map.put("title", guideEntity.title);
                map.put("authorID", guideEntity.author.id);
                map.put("type", isLike == 1 ? "1" : "2");
                showLoadingDialog();
                // The response callback is empty. The item changes only in the start callback's
                // success, so nothing changes locally unless the request succeeds.
                RequestManagerUtils.newInstance(context).post("https://sns.wedding.example/App/article/likeArticle", map, new RequestManagerUtils.RequestCallBack() {
                    @Override
                    public void response(PrilaviaBaseResult result) {

                    }
                }).start(new RequestManagerUtils.CallBack() {
                    @Override
                    public void success() {
                        dismissLoadingDialog();
                        // The count moves by one toward the new state; for example, liking an item
                        // with 5 likes shows 6.
                        if (isLike == 1) {
                            guideEntity.likeNum++;
                            CommonToast.showToast(context, "点赞成功");
                        } else {
                            guideEntity.likeNum--;
                            CommonToast.showToast(context, "点赞取消");
                        }
                        guideEntity.isLike = isLike;
                        realWeddingAdapter.notifyItemChanged(position, RealWeddingAdapter.LIKE_STATUS_INVATE_TAG);
                    }

                    @Override
                    public void netError() {
                        // Both failure paths close the loading dialog and leave the item
                        // unchanged, so a failed toggle can simply be retried.
                        dismissLoadingDialog();
                        CommonToast.showToast(context, "网络请求失败");
                    }

                    @Override
                    public void netFail() {
                        dismissLoadingDialog();
                        CommonToast.showToast(context, "网络请求失败");
                    }
                });
            }
        });
    }
}
