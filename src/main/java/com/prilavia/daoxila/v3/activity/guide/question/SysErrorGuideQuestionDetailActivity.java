/*
 * Shows one guide question's details in a list. The question id arrives as an intent extra, a
 * QuestionDetailViewModel fetches it, and the activity observes the ViewModel's result LiveData to
 * drive a loading dialog, a failure toast or the adapter. The list and adapter are built in
 * initView before initData starts the fetch, so a successful result always has an adapter to fill.
 */
package com.prilavia.daoxila.v3.activity.guide.question;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.v3.adapter.GuideQuestionDetailAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideQuestion;
import com.prilavia.daoxila.v3.viewmodel.QuestionDetailViewModel;

public class SysErrorGuideQuestionDetailActivity extends PrilaviaBaseActivity {
    /**
     * Callers put the question id as a String under this key. getStringExtra yields null when it
     * is missing, and that null is passed on to fetchData unchanged.
     */
    public static final String INTENT_EXTRA_QUESTION_ID = "question_id";
    private final int REQUEST_CODE_TO_ANSWER = 0x02;

    private String questinId;
    private QuestionDetailViewModel questionDetailViewModel;
    private GuideQuestion questionData;


    private RecyclerView list;

    private GuideQuestionDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_guide_question_detail);

        initView();
        initData();
    }

    private void initView() {
        TextView title = findViewById(R.id.title);
        title.setText("详情页");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        initList();
    }

    private void initList() {
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuideQuestionDetailAdapter(this);
        list.setAdapter(adapter);
    }

    private void initData() {
        questinId = getIntent().getStringExtra(INTENT_EXTRA_QUESTION_ID);

        // ViewModelProviders scopes the ViewModel to this activity, so the same instance is
        // returned when the activity is recreated after a configuration change.
        questionDetailViewModel = ViewModelProviders.of(this).get(QuestionDetailViewModel.class);
        fetchQuestionDetail();
    }

    private void fetchQuestionDetail() {
        // The fetch is started before the observer is attached. LiveData hands its latest value to
        // an observer when it becomes active, so a result set in between is still delivered.
        questionDetailViewModel.fetchData(questinId);
        questionDetailViewModel.getResult().observe(this, new Observer<DataResource<GuideQuestion>>() {
            @Override
            public void onChanged(DataResource<GuideQuestion> result) {
                // LOADING and SUCCESS are handled; any other status closes the loading dialog and
                // shows a failure message.
                switch (result.status){
                    case LOADING:
                        showLoadingDialog();
                        break;
                    case SUCCESS:
                        dismissLoadingDialog();
                        // questionData keeps the latest successful result on the activity, while
                        // the adapter receives the same object for display.
                        questionData = result.data;
                        fillData(result.data);
                        break;
                    default:
                        dismissLoadingDialog();
                        CommonToast.showToast(SysErrorGuideQuestionDetailActivity.this, "加载失败");
                        break;
                }
            }
        });
    }

    private void fillData(GuideQuestion data) {
        adapter.setQuestionData(data);
    }
}
