/*
 * Shows one answer together with the page-by-page list of replies to it. initData reads the answer
 * id, the reply count and the question id from the intent and sets the title. It then sends two
 * independent requests: one for the answer detail, shown as the list head with a loading
 * indicator, and one for the first page of replies. Scrolling to the end requests the next page.
 * The activity is registered with GuideAnswerManger.INSTANCE from onCreate until onDestroy. Its
 * reply, like and adopt callbacks find the matching item in the adapter's list by answerID, update
 * it in place and refresh the list.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.prilavia.daoxila.v3.adapter.GuideAnswerAdapter;
import com.prilavia.daoxila.v3.entity.GuideAnswer;
import com.prilavia.daoxila.v3.impl.SimpleAnswerItemImp;
import com.prilavia.daoxila.v3.manger.GuideAnswerManger;
import com.prilavia.daoxila.v3.manger.GuideAnswerObserver;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideSecondAnswerActivity extends PrilaviaBaseActivity implements GuideAnswerObserver {
    public static final String ANSWER_ID_KEY = "answer_id_key";
    public static final String ANSWER_COUNTS_KEY = "answer_counts_key";
    public static final String QUESTION_ID_KEY = "question_id_key";

    private String mId;
    private String mCounts;
    private String questionID;

    /**
     * A 1-based page number sent with each reply request; it advances only after a page has been
     * parsed and added.
     */
    private int mPage = 1;

    private XRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GuideAnswerAdapter mAdapter;

    /**
     * The tap listener is attached only in fillData, so this area stays inactive until the answer
     * detail has loaded.
     */
    public View replyArea;
    private SimpleAnswerItemImp simpleAnswerItemImp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_second_reply);
        // Registered before any request is sent; onDestroy removes the registration.
        GuideAnswerManger.INSTANCE.registAnswerObserver(this);


        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        GuideAnswerManger.INSTANCE.unregistAnswerObserver(this);
        super.onDestroy();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((v) -> {
            finish();
        });

        recyclerView = findViewById(R.id.list);
        replyArea = findViewById(R.id.reply_area);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Only load-more is active; onRefresh is empty.
        recyclerView.setPullRefreshEnabled(false);

        mAdapter = new GuideAnswerAdapter(this);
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

        simpleAnswerItemImp = new SimpleAnswerItemImp();
        mAdapter.setOnItemClickListener(simpleAnswerItemImp);
    }

    private void initData() {
        mId = getIntent().getStringExtra(ANSWER_ID_KEY);
        mCounts = getIntent().getStringExtra(ANSWER_COUNTS_KEY);
        questionID = getIntent().getStringExtra(QUESTION_ID_KEY);
        // For a count extra of "5" the title reads "5条回复"; onReplyAnswer later rewrites it with
        // the updated count.
        setTitle(mCounts + "条回复");

        // The two requests run independently; the detail response only adds the head item and
        // enables the reply area.
        requestAnswer();
        requestData();
    }



    private void requestData() {
        try {
            JSONObject params = new JSONObject();
            // Sends the user id, the question id, this answer's id as firstID, and the current
            // page number.
            params.put("userid", CommonUtils.getUserId());
            params.put("questionID", questionID);
            params.put("firstID", mId);
            params.put("page", mPage);

            PrilaviaRequestManager.getInstance(GuideSecondAnswerActivity.this).addRequest(new PrilaviaStringRequest("https://sns.example/app/qa/getAnswerSecondList", params, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult result) throws JSONException {
                    try {
                        // The anonymous TypeToken subclass gives Gson the full generic type; a
                        // plain class literal would lose the element type of the list.
                        PrilaviaDataEntity<ArrayList<GuideAnswer>> entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<GuideAnswer>>>() {
                        }.getType());

                        ArrayList<GuideAnswer> answers = entity.result;

                        // If parsing throws, the catch ends the load-more and leaves mPage
                        // unchanged.
                        mAdapter.addAll(answers);
                        // loadMoreComplete is called on every outcome, so the footer is always
                        // released.
                        recyclerView.loadMoreComplete();
                        mPage++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        recyclerView.loadMoreComplete();
                    }
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult result) {
                    // A failed page leaves mPage unchanged, so the next load-more asks for the
                    // same page again.
                    recyclerView.loadMoreComplete();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    recyclerView.loadMoreComplete();
                }
            }), GuideSecondAnswerActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void requestAnswer() {
        try {
            // hideLoading is called first thing in onSuccess, so a parse error still hides the
            // indicator but shows no message.
            showLoading();
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            params.put("answerID", mId);

            PrilaviaRequestManager.getInstance(GuideSecondAnswerActivity.this).addRequest(new PrilaviaStringRequest("https://sns.example/app/qa/getAnswerDetail", params, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult result) throws JSONException {
                    try {
                        hideLoading();

                        PrilaviaDataEntity<GuideAnswer> entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<GuideAnswer>>() {
                        }.getType());
                        GuideAnswer answer = entity.result;
                        fillData(answer);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult result) {
                    hideLoading();
                    // A failure without a result object hides the indicator without a toast.
                    if (result != null) {
                        CommonToast.showToast(GuideSecondAnswerActivity.this, result.getMsg());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    hideLoading();
                    CommonToast.showToast(GuideSecondAnswerActivity.this, "网络出错了!");
                }
            }), GuideSecondAnswerActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This String overload is chosen over Activity.setTitle(CharSequence) for String arguments,
     * and it writes into the layout's own title view.
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
    }

    private void fillData(final GuideAnswer answer) {
        mAdapter.addHeadAnswer(answer);
        replyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment dialog for the head answer, whose object the listener captured
                // when the detail loaded.
                simpleAnswerItemImp.showCommentDialog(GuideSecondAnswerActivity.this, answer);
            }
        });
    }


    @Override
    public void onReplyAnswer(@NotNull GuideAnswer answer, @NotNull String msg, @NotNull String replyId) {
        // Searches the adapter's list by answerID and stops at the first match; with no match,
        // neither the title nor the list changes.
        for (int i = 0; i < mAdapter.getAnswersList().size(); i++) {
            GuideAnswer mineAnswer = mAdapter.getAnswersList().get(i);
            if (TextUtils.equals(mineAnswer.answerID, answer.answerID)) {
                // Adds one to the numeric count, for example "5" becomes "6"; Integer.valueOf
                // needs mCounts to be a plain integer string.
                mCounts = String.valueOf(Integer.valueOf(mCounts).intValue() + 1);
                setTitle(mCounts + "条回复");
                // The new reply is inserted right after the list's first entry, ahead of the older
                // replies.
                mAdapter.getAnswersList().add(1, V3Utils.genSecondAnswer(answer, msg, replyId));
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onLikeAnswer(@NotNull String answerId) {
        for (int i = 0; i < mAdapter.getAnswersList().size(); i++) {
            GuideAnswer mineAnswer = mAdapter.getAnswersList().get(i);
            if (TextUtils.equals(mineAnswer.answerID, answerId)) {
                // Marks the first matching item as liked and raises its count by one, for example
                // 3 becomes 4.
                mineAnswer.isLike = 1;
                mineAnswer.likeNum++;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onAdoptAnswer(@NotNull String answerId) {
        for (int i = 0; i < mAdapter.getAnswersList().size(); i++) {
            GuideAnswer mineAnswer = mAdapter.getAnswersList().get(i);
            if (TextUtils.equals(mineAnswer.answerID, answerId)) {
                // Marks only the first item whose answerID matches as adopted.
                mineAnswer.isAdopted = 1;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
