/*
 * Shows one top-level comment with the replies under it. onCreate reads the comment id, article id
 * and reply count from the extras. It then requests the comment itself, which becomes the list
 * head and is bound to the reply box, and the first page of replies. Further pages are fetched
 * when the list scrolls to its end. mPage carries the next page number between loads. While the
 * activity exists it is registered with the shared comment manager, so replies and likes reported
 * there update the adapter's list and the count in the title in place.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.adapter.GuideCommentAdapter;
import com.prilavia.daoxila.v3.entity.GuideComment;
import com.prilavia.daoxila.v3.impl.SimpleCommentReplyImp;
import com.prilavia.daoxila.v3.manger.GuideCommentManger;
import com.prilavia.daoxila.v3.manger.GuideCommentObserver;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级评论详情页
 */
public class GuideSecondCommentActivity extends PrilaviaBaseActivity
        implements GuideCommentObserver {
    /**
     * Intent extra keys. initData reads all three with getStringExtra, which returns null for an
     * extra stored under another type, so the count must be put as a String.
     */
    public static final String ARTICLE_ID_KEY = "article_id_key";
    public static final String COMMENT_ID_KEY = "comment_id_key";
    public static final String COMMENT_COUNTS_KEY = "comment_counts_key";

    private String mId;//评论ID
    private String mCounts;//评论条数
    private String articleID;

    private GuideCommentAdapter mAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    private XRecyclerView recyclerView;
    public View replyArea;
    /**
     * Next page of replies to request, starting at 1. requestData sends it and only a parsed page
     * increments it, so a failed load asks for the same page again next time.
     */
    private int mPage = 1;
    /**
     * Reply handler shared by the adapter's item clicks and the reply box at the bottom. Each of
     * its overrides sends an analytics event before running the base behaviour.
     */
    private SimpleCommentReplyImp simpleCommentReplyImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_second_reply);
        // Registered before any loading starts and paired with the unregister in onDestroy, so the
        // manager reports to this screen only while it exists.
        GuideCommentManger.INSTANCE.registCommentObserver(this);
        initView();
        initData();

        SpmUtils.spmSynThreadForJson(this, "26.516.2299.6979.16342");//二级评论列表曝光
    }

    @Override
    protected void onDestroy() {
        GuideCommentManger.INSTANCE.unregistCommentObserver(this);
        super.onDestroy();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.list);
        replyArea = findViewById(R.id.reply_area);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Only loading more at the bottom is used, so pull-to-refresh is switched off and
        // onRefresh below stays empty.
        recyclerView.setPullRefreshEnabled(false);
        mAdapter = new GuideCommentAdapter(this);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestData();
            }
        });

        simpleCommentReplyImp = new SimpleCommentReplyImp() {
            @Override
            public void onInfoClick(Context context, GuideComment guideComment, int pos) {
                SpmUtils.spmSynThreadForJson(context, "26.516.2300.6984.16347");//点击二级评论回复人
                super.onInfoClick(context, guideComment, pos);
            }

            @Override
            public void onReplyComment(Context context, GuideComment guideComment, int pos) {
                SpmUtils.spmSynThreadForJson(context, "26.516.2300.6983.16346");//点击二级评论回复
                super.onReplyComment(context, guideComment, pos);

            }

            @Override
            public void onLikeComment(Context context, GuideComment guideComment, int pos) {
                SpmUtils.spmSynThreadForJson(context, "26.516.2300.6982.16345");//点击二级评论点赞
                super.onLikeComment(context, guideComment, pos);
            }

            @Override
            protected void replyComment(Context context, GuideComment guideComment, String replyContent) {
                SpmUtils.spmSynThreadForJson(context, "26.516.2300.6980.16343");//点击二级评论发布
                super.replyComment(context, guideComment, replyContent);
            }
        };
        mAdapter.setOnItemClickListener(simpleCommentReplyImp);
    }

    private void initData() {
        mId = getIntent().getStringExtra(COMMENT_ID_KEY);
        mCounts = getIntent().getStringExtra(COMMENT_COUNTS_KEY);
        articleID = getIntent().getStringExtra(ARTICLE_ID_KEY);
        // Shows the count passed in, e.g. "12" gives "12条回复"; onReplyComment raises it later.
        setTitle(mCounts + "条回复");
        // Both requests go out together and may finish in either order. The head comment arrives
        // through fillData and the replies through addCommentData.
        requestComment();
        requestData();

    }

    /**
     * Posts the user, article, top-level comment id and page number, then appends the returned
     * replies to the adapter. Success, a parse error, a server failure and a network error all end
     * the list's loading state so another load can start. Only a parsed page advances mPage.
     */
    private void requestData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("articleID", articleID);
            jsonObject.put("firstID", mId);
            jsonObject.put("page", mPage);

            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.app.example/App/article/getCommentSecondList",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                    try {
                        String data = prilaviaBaseResult.getData();
                        Type type = new TypeToken<PrilaviaDataEntity<ArrayList<GuideComment>>>() {
                        }.getType();
                        // The data string is an entity whose result field holds this page's
                        // replies.
                        PrilaviaDataEntity<ArrayList<GuideComment>> prilaviaDataEntity = new Gson().fromJson(data, type);

                        mAdapter.addCommentData(prilaviaDataEntity.result);
                        recyclerView.loadMoreComplete();
                        // Advanced after the append succeeds, so the next onLoadMore asks for the
                        // following page.
                        mPage++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        recyclerView.loadMoreComplete();
                    }
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                    recyclerView.loadMoreComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    recyclerView.loadMoreComplete();
                }
            });

            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the top-level comment by its id and hands it to fillData. The loading indicator is
     * hidden on every outcome. A server failure toasts the server's message when a result object
     * is present, and a network error toasts a fixed message.
     */
    private void requestComment() {
        try {
            showLoading();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("articleID", articleID);
            jsonObject.put("commentID", mId);

            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.app.example/App/article/getCommentDesc",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                    try {
                        hideLoading();
                        String data = prilaviaBaseResult.getData();
                        Type type = new TypeToken<PrilaviaDataEntity<GuideComment>>() {
                        }.getType();
                        PrilaviaDataEntity<GuideComment> prilaviaDataEntity = new Gson().fromJson(data, type);
                        fillData(prilaviaDataEntity.result);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                    hideLoading();
                    if (prilaviaBaseResult != null)
                        CommonToast.showToast(GuideSecondCommentActivity.this, prilaviaBaseResult.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoading();
                    CommonToast.showToast(GuideSecondCommentActivity.this, "网络出错了!");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the layout's own title TextView. It overloads Activity.setTitle with a String
     * parameter and does not replace the activity's title.
     */
    public void setTitle(String title) {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    /**
     * Adds the top-level comment to the list and makes the reply box open the reply dialog for
     * that comment. Until this request succeeds, the reply box has no listener from this code.
     */
    private void fillData(GuideComment result) {
        mAdapter.addHeadComment(result);
        replyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThreadForJson(GuideSecondCommentActivity.this, "26.516.2300.6981.16344");//点击二级评论回复输入框点击
                simpleCommentReplyImp.showCommentDialog(GuideSecondCommentActivity.this, result);
            }
        });
    }

    /**
     * Called through the manager when a reply is posted. It acts only when the replied-to id
     * matches an entry already in the list, and the loop stops at the first match. It then raises
     * the count, builds a local comment from the reply text and new id, and inserts it at index 1,
     * right after the first entry.
     */
    @Override
    public void onReplyComment(@NotNull GuideComment replyedComment,
                               @NotNull String myComment,
                               @NotNull String myCommmentId) {
        for(int i = 0; i < mAdapter.getCommentList().size(); i++) {
            GuideComment first = mAdapter.getCommentList().get(i);
            if (TextUtils.equals(first.id, replyedComment.id)) {
                // The stored count rises by one and the title shows it, e.g. "12" gives "13条回复".
                mCounts = String.valueOf(Integer.valueOf(mCounts) + 1);
                setTitle(mCounts + "条回复");
                GuideComment myGuideComment = V3Utils.genSecondComment(replyedComment, myComment, myCommmentId);
                mAdapter.getCommentList().add(1, myGuideComment);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Toggles the like state of the first item with the given id. Liked (isLike 1) becomes unliked
     * with likeNum one lower, and anything else becomes liked with likeNum one higher; e.g. isLike
     * 0 with likeNum 4 gives isLike 1 with likeNum 5. Ids not in the list are ignored.
     */
    @Override
    public void onLikeComment(@NotNull String commentID) {
        for(int i = 0; i < mAdapter.getCommentList().size(); i++) {
            GuideComment item = mAdapter.getCommentList().get(i);
            if (TextUtils.equals(item.id, commentID)) {
                if (item.isLike == 1) {
                    item.isLike = 0;
                    item.likeNum--;
                } else {
                    item.isLike = 1;
                    item.likeNum++;
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
