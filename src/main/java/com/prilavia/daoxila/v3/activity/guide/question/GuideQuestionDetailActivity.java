/*
 * Shows one guide question with its answers, recommended sellers and an ad in a RecyclerView, and
 * lets the user like, collect, share and answer the question and follow its author. The question
 * id comes from the launching intent, and QuestionDetailViewModel loads the question. Each
 * successful load fills the toolbar, footer and adapter, then starts the seller and ad loads keyed
 * by the question's opCategory. Like and collect go through GuideActionViewModel, while follow is
 * posted as a JSON request. For its whole lifetime the activity is registered as a follow and
 * answer observer, so follow, adopt, like and reply events patch the cached questionData in place
 * and refresh the adapter.
 */
package com.prilavia.daoxila.v3.activity.guide.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.answer.GuideAnswerActivity;
import com.prilavia.daoxila.v3.adapter.GuideQuestionDetailAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.entity.GuideAnswer;
import com.prilavia.daoxila.v3.entity.GuideQuestion;
import com.prilavia.daoxila.v3.impl.SimpleAnswerItemImp;
import com.prilavia.daoxila.v3.manger.GuideAnswerManger;
import com.prilavia.daoxila.v3.manger.GuideAnswerObserver;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.v3.manger.GuideFollowObserver;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.viewmodel.AdsV3ViewModel;
import com.prilavia.daoxila.v3.viewmodel.GuideActionViewModel;
import com.prilavia.daoxila.v3.viewmodel.QuestionDetailViewModel;
import com.prilavia.daoxila.v3.viewmodel.RecoSellersListViewModel;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the toolbar author views and as follow and answer observer;
 * questionData is the one in-memory copy of the loaded question that every handler reads and
 * mutates.
 */
public class GuideQuestionDetailActivity extends PrilaviaBaseActivity implements View.OnClickListener, GuideFollowObserver, GuideAnswerObserver {

    /**
     * Request code for the answer screen; onActivityResult reloads the question only when this
     * code comes back with RESULT_OK.
     */
    private final int REQUEST_CODE_TO_ANSWER = 2;

    /**
     * Intent extra key for the question id read in initData; a launch without it leaves questinId
     * null for every later request.
     */
    public static final String INTENT_EXTRA_QUESTION_ID = "question_id";

    private Toolbar toolBar;
    /**
     * Holds the author's head, name and follow button inside the toolbar, kept hidden until the
     * scroll listener finds the question header scrolled past.
     */
    private View tbAuthorInfo;
    private TextView tbTitle;
    private ImageView tbAuthorHead;
    private TextView tbAuthorName;
    private TextView tbFollowAuthor;
    private RecyclerView list;
    private TextView zan;
    private TextView collect;

    /**
     * Question id from the intent, used for the detail fetch, like and collect calls, the answer
     * screen and analytics.
     */
    private String questinId;
    private GuideQuestionDetailAdapter adapter;
    private QuestionDetailViewModel questionDetailViewModel;
    /**
     * Latest loaded question, null until the first SUCCESS, which is why the scroll listener and
     * observer callbacks check it first.
     */
    private GuideQuestion questionData;
    private GuideActionViewModel actionViewModel;
    private RecoSellersListViewModel sellersListViewModel;
    /**
     * The same list is handed to the adapter, so a row position from onClickRecoSeller indexes it
     * directly.
     */
    private ArrayList<WeddingSellerEntity> recoSellers;
    private AdsV3ViewModel adsV3ViewModel;
    /**
     * First ad of the first category from the last ad load, read by onClickAd.
     */
    private AdV3ResultEntity adData;

    /**
     * Running vertical scroll of the list in pixels, built from onScrolled deltas rather than read
     * from the list.
     */
    private int scrollY = 0;
    /**
     * Bottom edge of the submit_time view in the first list row, measured once; 0 means not
     * measured yet.
     */
    private int submitBottom;

    /**
     * Share fields filled by initShareData and handed to DialogUtils.share when the share item is
     * tapped.
     */
    private String sharetitle;
    private String description;
    private String thumbUrl;
    private String webPageUrl;
    private MenuItem shareMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_question_detail);
        GuideFollowManger.INSTANCE.registFollowObserver(this);
        GuideAnswerManger.INSTANCE.registAnswerObserver(this);

        initView();
        initData();

        SpmUtils.spmSynThread(this, "26.378.1807.5580.14943", questinId);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the singleton managers so they keep no reference to this finished
        // activity.
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
        GuideAnswerManger.INSTANCE.unregistAnswerObserver(this);
        super.onDestroy();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        tbTitle = findViewById(R.id.title_tb);
        tbTitle.setText("问答详情");

        toolBar = findViewById(R.id.tb_main);
        toolBar.setNavigationOnClickListener(v -> finish());

        tbAuthorInfo = toolBar.findViewById(R.id.author_info_tb);
        tbAuthorHead = toolBar.findViewById(R.id.author_head_tb);
        tbAuthorName = toolBar.findViewById(R.id.author_name_tb);
        tbFollowAuthor = toolBar.findViewById(R.id.follow_author_tb);
        tbAuthorHead.setOnClickListener(this);
        tbAuthorName.setOnClickListener(this);
        tbFollowAuthor.setOnClickListener(this);

        // Clears any existing menu before inflating so the share item is not added twice; the item
        // stays hidden until a loaded question allows sharing.
        toolBar.getMenu().clear();
        // 加载 Menu 文件
        toolBar.inflateMenu(R.menu.menu_article_share);
        toolBar.showOverflowMenu();
        //设置返回键和 logo 的间距
        toolBar.setContentInsetStartWithNavigation(0);
        shareMenuItem = toolBar.getMenu().findItem(R.id.guide_share);
        shareMenuItem.setVisible(false);

        zan = findViewById(R.id.zan);
        collect = findViewById(R.id.collect);

        initList();
    }

    private void initList() {
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuideQuestionDetailAdapter(this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Deltas are summed and clamped at 0, e.g. dy values 80, 60 and -200 give 80, 140
                // and then 0.
                scrollY += dy;
                if (scrollY < 0) {
                    scrollY = 0;
                }
                // Nothing changes before the question is loaded, because the author views would
                // still be empty.
                if (questionData != null) {
                    // The submit_time bottom is read lazily from row 0 on the first scroll where
                    // that view is laid out. getBottom is relative to the row, so it marks how far
                    // into the header row the submit time ends.
                    if (submitBottom == 0 && list.getChildCount() > 0) {
                        View submitTime = list.getChildAt(0).findViewById(R.id.submit_time);
                        if (submitTime != null) {
                            submitBottom = submitTime.getBottom();
                        }
                    }
                    if (submitBottom != 0) {
                        // Example: with submitBottom 120, a scrollY of 150 shows the author info
                        // and hides the title, and scrolling back to 100 restores the title.
                        if (scrollY > submitBottom) {
                            tbAuthorInfo.setVisibility(View.VISIBLE);
                            tbTitle.setVisibility(View.GONE);
                        } else {
                            tbAuthorInfo.setVisibility(View.GONE);
                            tbTitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // If row 0 never exposed submit_time, the plain title stays shown.
                        tbAuthorInfo.setVisibility(View.GONE);
                        tbTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Adapter item events are routed to OnItemActionListener, which calls back into this
        // activity.
        adapter.setListener(new OnItemActionListener());
    }

    private void initData() {
        questinId = getIntent().getStringExtra(INTENT_EXTRA_QUESTION_ID);
        // ViewModelProviders.of(this) scopes the view model to this activity, so a recreated
        // activity gets the same instance.
        questionDetailViewModel = ViewModelProviders.of(this).get(QuestionDetailViewModel.class);
        fetchQuestionDetail();

        actionViewModel = ViewModelProviders.of(this).get(GuideActionViewModel.class);
    }

    /**
     * Starts the load and observes the result LiveData; the reload from onActivityResult is
     * delivered to this same observer.
     */
    private void fetchQuestionDetail() {
        questionDetailViewModel.fetchData(questinId);
        questionDetailViewModel.getResult().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    try {
                        // questionData must be set first because the fill calls and every later
                        // handler read it.
                        questionData = resource.data;
                        initShareData(questionData);
                        fillData(questionData);
                        // opCategory drives both the seller recommendations and the ad request.
                        // Any exception in this block is only printed, and the screen keeps
                        // whatever was filled before it.
                        fetchRecommendData(questionData.opCategory);

                        getAdsData(questionData.opCategory);
                        SpmBehaviourUtils.spmBehaviour("26.429.1967.5878.15241", new SpmBehaviourUtils.BehaviourBuilder().action("1-6-1").category("2-3-1", questionData.opCategory).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ERROR:
                    hideLoading();
                    CommonToast.showToast(this, "请求出错了！");
                    // A failed load shows a toast and closes the screen.
                    finish();
                    break;
            }
        });
    }

    private void fetchRecommendData(String category) {
        // A null or empty category falls back to the request without a category id.
        sellersListViewModel = ViewModelProviders.of(this).get(RecoSellersListViewModel.class);
        if (!TextUtils.isEmpty(category)) {
            sellersListViewModel.init(category);
        } else {
            sellersListViewModel.initWithoutCid();
        }
        sellersListViewModel.fetchRecoData().observe(this, resource -> {
            // The data is stored for every status, but only SUCCESS pushes it into the adapter.
            recoSellers = (ArrayList<WeddingSellerEntity>) resource.data;
            switch (resource.status) {
                case SUCCESS:
                    fillRecoSellersData();
                    break;
                default:
                    break;
            }
        });
    }

    private void getAdsData(String categoryId) {
        adsV3ViewModel = ViewModelProviders.of(this).get(AdsV3ViewModel.class);
        // The ad request takes the fixed first argument "4" plus the question's category id.
        adsV3ViewModel.fetchData("4", categoryId);
        adsV3ViewModel.getResult().observe(this, resource -> {
            switch (resource.status) {
                case SUCCESS:
                    ArrayList<AdCategoryEntity> adCategoryEntities = resource.data;
                    // Only the first ad of the first category is used, and only when both lists
                    // are non-empty; otherwise adData stays null and the adapter gets no ad.
                    if (adCategoryEntities != null && adCategoryEntities.size() > 0 && adCategoryEntities.get(0).adList.size() > 0) {
                        adData = adCategoryEntities.get(0).adList.get(0);
                        adapter.setAdData(adCategoryEntities.get(0).adList.get(0));

                    }
                    break;
            }
        });
    }

    private void initShareData(GuideQuestion result) {
        // Sharing is enabled only when status is "1". The thumbnail is the first description
        // picture; with no pictures, thumbUrl keeps its earlier value.
        if ("1".equals(result.status)) {
            shareMenuItem.setVisible(true);
            sharetitle = result.title;
            description = result.shareH5Content;
            if (result.describePic != null && result.describePic.size() > 0) {
                thumbUrl = result.describePic.get(0);
            }
            webPageUrl = result.shareH5Link;
        } else {
            shareMenuItem.setVisible(false);
        }
    }

    private void fillRecoSellersData() {
        adapter.setRecommendData(recoSellers);
    }

    @SuppressLint("CheckResult")
    private void fillData(GuideQuestion data) {
        tbAuthorName.setText(data.author.name);
        Glide.with(this)
                .load(data.author.headPic)
                .apply(new RequestOptions().
                        placeholder(R.drawable.user_head_default).
                        error(R.drawable.user_head_default))
                .into(tbAuthorHead);
        setFollowAuthorState(data.author.isFocus);

        adapter.setQuestionData(data);
        fillFooter(data);

        // The listener returns false, so the item click is not reported as consumed.
        toolBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.guide_share) {
                SpmUtils.spmSynThreadForJson(this, "26.549.2607.8214.17577");
                DialogUtils.share(this, sharetitle, description, webPageUrl, thumbUrl);
            }
            return false;
        });
    }

    private void fillFooter(GuideQuestion data) {
        // Flags equal to 1 mean done and set the selected state that drives the footer icons; the
        // counts are shown as plain numbers.
        zan.setSelected(data.isLike == 1);
        zan.setText(String.valueOf(data.likeNum));

        collect.setSelected(data.isCollect == 1);
        collect.setText(String.valueOf(data.collectNum));
    }

    /**
     * Created once and reused by every like request from this screen.
     */
    private Observer<DataResource<String>> questionLikeObserver;

    /**
     * Takes a View only to fit a click-handler signature, and the adapter path passes null. A
     * question already liked just shows a toast and sends no request.
     */
    public void likeQuestion(View view) {
        if (questionData.isLike == 1) {
            CommonToast.showToast(this, "已经点过赞该问题");
        } else {
            actionViewModel.doLikeForQuestion(questinId).observe(this, getQuestionLikeObserver());
        }
    }

    private Observer<DataResource<String>> getQuestionLikeObserver() {
        if (questionLikeObserver == null) {
            // On SUCCESS the count is bumped locally instead of reloading, e.g. likeNum 5 becomes
            // 6 with isLike set to 1, and then the footer is redrawn.
            questionLikeObserver = resource -> {
                switch (resource.status) {
                    case LOADING:
                        showLoadingDialog();
                        break;
                    case SUCCESS:
                        dismissLoadingDialog();
                        CommonToast.showToast(this, resource.message);
                        questionData.isLike = 1;
                        questionData.likeNum = questionData.likeNum + 1;
                        fillFooter(questionData);
                        break;
                    case ERROR:
                        dismissLoadingDialog();
                        CommonToast.showToast(this, resource.message);
                        break;
                }
            };
        }
        return questionLikeObserver;
    }

    /**
     * Created once and reused by every collect request from this screen.
     */
    private Observer<DataResource<String>> questionCollectObserver;

    public void collectQuestion(View view) {
        // A question already collected only shows a toast; otherwise the request is sent and the
        // collect behaviour is logged with the question's category.
        if (questionData.isCollect == 1) {
            CommonToast.showToast(this, "已经收藏过该问题了");
        } else {
            actionViewModel.doCollectForQuestion(questinId).observe(this, getQuestionCollectObserver());
            SpmBehaviourUtils.spmBehaviour("26.428.1966.5877.15240", new SpmBehaviourUtils.BehaviourBuilder().action("1-6-3").category("2-3-3", questionData.opCategory).build());
        }
    }

    private Observer<DataResource<String>> getQuestionCollectObserver() {
        if (questionCollectObserver == null) {
            // Success updates locally, e.g. collectNum 2 becomes 3 with isCollect set to 1, and
            // then redraws the footer.
            questionCollectObserver = resource -> {
                switch (resource.status) {
                    case LOADING:
                        showLoadingDialog();
                        break;
                    case SUCCESS:
                        dismissLoadingDialog();
                        CommonToast.showToast(this, resource.message);
                        questionData.isCollect = 1;
                        questionData.collectNum = questionData.collectNum + 1;
                        fillFooter(questionData);
                        break;
                    case ERROR:
                        dismissLoadingDialog();
                        CommonToast.showToast(this, resource.message);
                        break;
                }
            };
        }
        return questionCollectObserver;
    }

    public void toAnswer(View view) {
        // Does nothing until the question and its author are loaded. It passes the author's name
        // and the question id, and waits for a result under REQUEST_CODE_TO_ANSWER.
        if (questionData != null && questionData.author != null) {
            SpmUtils.spmSynThread(this, "26.378.1807.5575.14938");
            Intent intent = new Intent(this, GuideAnswerActivity.class);
            intent.putExtra(GuideAnswerActivity.INTENT_EXTRA_ANSKER_NAME, questionData.author.name);
            intent.putExtra(GuideAnswerActivity.INTENT_EXTRA_QUESTION_ID, questinId);
            startActivityForResult(intent, REQUEST_CODE_TO_ANSWER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful answer reloads the question so the new answer appears, and the result goes
        // through the observer set up in fetchQuestionDetail.
        if (requestCode == REQUEST_CODE_TO_ANSWER && resultCode == Activity.RESULT_OK) {
            questionDetailViewModel.fetchData(questinId);
        }
    }

    @Override
    public void onClick(View v) {

        // Tapping the toolbar head or name opens the author's page, and the follow button goes
        // through the confirmation path.
        switch (v.getId()) {
            case R.id.author_head_tb:
            case R.id.author_name_tb:
                V3Router.toGuidePersonPage(this, questionData.author);
                break;
            case R.id.follow_author_tb:
                preFollowAction();
                break;
        }

    }

    /**
     * 修改关注状态
     */
    public void setFollowAuthorState(String isfollow) {

        // Only the string "1" counts as followed; null or any other value shows the unfollowed
        // state.
        if (TextUtils.equals(isfollow, "1")) {
            tbFollowAuthor.setSelected(true);
            tbFollowAuthor.setText("已关注");
        } else {
            tbFollowAuthor.setSelected(false);
            tbFollowAuthor.setText("关注");
        }
    }

    private void preFollowAction() {
        // Unfollowing asks for confirmation first: the cancel listener does nothing and the
        // confirm listener runs followAction. Following starts at once.
        if (TextUtils.equals(questionData.author.isFocus, "1")) {
            new CommonDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    followAction();
                }
            }, "", "确定不再关注此人", "取消", "确定").show();
        } else {
            followAction();
        }
    }

    private void followAction() {
        try {
            showLoadingDialog();

            // isFollow is the opposite of the current state: isFocus "1" sends "0", and any other
            // value sends "1".
            final String isFollow = TextUtils.equals(questionData.author.isFocus, "1") ? "0" : "1";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("followUid", questionData.author.id);
            jsonObject.put("isFollow", isFollow);

            // On success a toast is shown and the new state is broadcast through
            // GuideFollowManger; questionData is not touched here, and onFollowAuthor is the
            // method in this class that updates isFocus and the toolbar for a matching uid.
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.weddingapp.example/App/common/follow", jsonObject, new ResponseListener() {

                @Override
                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                    dismissLoadingDialog();
                    if (TextUtils.equals(isFollow, "1")) {
                        CommonToast.showToast(GuideQuestionDetailActivity.this, "关注成功");
                    } else {
                        CommonToast.showToast(GuideQuestionDetailActivity.this, "已取消关注");
                    }
                    GuideFollowManger.INSTANCE.notification(questionData.author.id, isFollow);
                }

                @Override
                public void onFailure(String result, PrilaviaBaseResult prilaviaBaseResult) {
                    dismissLoadingDialog();
                    // A server failure shows its message only when the message is non-empty.
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(GuideQuestionDetailActivity.this, prilaviaBaseResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network error always dismisses the dialog and shows a generic failure
                    // toast with an icon.
                    dismissLoadingDialog();
                    CommonToast.showToast(GuideQuestionDetailActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFollowAuthor(@NotNull String uid, @NotNull String isFollow, @Nullable String pageId) {
        // Applies only when the uid matches the question's author; it updates the cached flag, the
        // toolbar button and adapter position 0.
        if (questionData != null && TextUtils.equals(questionData.author.id, uid)) {
            questionData.author.isFocus = isFollow;
            setFollowAuthorState(isFollow);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onAdoptAnswer(@NotNull String answerId) {
        if (questionData != null && questionData.answerList != null) {
            // Marks every answer with the given id as adopted, since the loop does not stop at the
            // first match.
            for (int i = 0; i < questionData.answerList.size(); i++) {
                GuideAnswer answer = questionData.answerList.get(i);
                if (TextUtils.equals(answer.answerID, answerId)) {
                    answer.isAdopted = 1;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onLikeAnswer(@NotNull String answerId) {
        if (questionData != null && questionData.answerList != null) {
            for (int i = 0; i < questionData.answerList.size(); i++) {
                GuideAnswer answer = questionData.answerList.get(i);
                // Each matching answer is marked liked and its count raised by one, e.g. likeNum 3
                // becomes 4.
                if (TextUtils.equals(answer.answerID, answerId)) {
                    answer.isLike = 1;
                    answer.likeNum++;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onReplyAnswer(@NotNull GuideAnswer answer, @NotNull String msg, @NotNull String replyId) {
        if (questionData != null && questionData.answerList != null) {
            for (int i = 0; i < questionData.answerList.size(); i++) {
                GuideAnswer tempAnswer = questionData.answerList.get(i);
                // Matches answers whose id equals either the replied answer's answerID or its
                // firstID. The generated reply is inserted at index 0 so it is listed first, and
                // the list is created on the first reply.
                if (TextUtils.equals(tempAnswer.answerID, answer.answerID) || TextUtils.equals(tempAnswer.answerID, answer.firstID)) {
                    if (tempAnswer.secondList == null) {
                        tempAnswer.secondList = new ArrayList<>();
                    }
                    tempAnswer.secondList.add(0, V3Utils.genSecondAnswer(answer, msg, replyId));
                    tempAnswer.secondCount++;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Forwards adapter callbacks: question actions reuse the activity's own methods, and answer
     * actions go to one shared SimpleAnswerItemImp.
     */
    class OnItemActionListener implements GuideQuestionDetailAdapter.OnItemClickListener {

        private SimpleAnswerItemImp answerItemImp = new SimpleAnswerItemImp();

        @Override
        public void onLikeQuestion() {
            // Passing null is fine because likeQuestion ignores its View parameter.
            likeQuestion(null);
        }

        @Override
        public void onCollectQuestion() {
            collectQuestion(null);
        }

        @Override
        public void onLikeAnswer(GuideAnswer data) {
            answerItemImp.likeAnswer(GuideQuestionDetailActivity.this, data);
        }

        @Override
        public void onAnswerUseful(GuideAnswer data) {
            answerItemImp.adoptAnswer(GuideQuestionDetailActivity.this, data);
        }


        @Override
        public void onShowMoreAnswers() {
            SpmUtils.spmSynThread(GuideQuestionDetailActivity.this, "26.378.1807.5579.14942");
            // Opens the full answer list with the reply count, the author id and the question id;
            // it expects questionData to be loaded.
            V3Router.toFirstAnswerList(GuideQuestionDetailActivity.this, questionData.replyNum, questionData.author.id, questinId);
        }

        @Override
        public void onClickRecoSeller(int position) {
            SpmUtils.spmSynThread(GuideQuestionDetailActivity.this, "26.378.1807.5577.14940");
            // The position indexes recoSellers, the same list the adapter received.
            WeddingSellerEntity data = recoSellers.get(position);
            V3Router.startWeddingMerchantActivity(GuideQuestionDetailActivity.this, data.cid, data.sid, data.categoryDesc);
        }

        @Override
        public void onClickAd() {
            // Relies on adData set by getAdsData, the same ad the adapter was given.
            V3Router.startAdvertDetailNew(GuideQuestionDetailActivity.this, adData.type, adData.extra);
            SpmUtils.spmSynThread(GuideQuestionDetailActivity.this, "26.378.1807.5576.14939");
        }

        @Override
        public void onFollowAuthor() {
            // Uses the same confirmation path as the toolbar follow button before logging the tap.
            preFollowAction();
            SpmUtils.spmSynThreadForJson(GuideQuestionDetailActivity.this, "26.562.2714.8745.18108");
        }

        @Override
        public void onReply(GuideAnswer data) {
            answerItemImp.showCommentDialog(GuideQuestionDetailActivity.this, data);
        }
    }
}
