/*
 * Pages through the answers to one question. init fixes the question id and loads page 1, and
 * fetchMore and refresh change the page number before each request. Each request replaces the
 * LiveData that getResult returns.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.AnswersListRepository;
import com.prilavia.daoxila.v3.entity.GuideAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnswersListViewModel extends ViewModel {
    /**
     * Page numbers start at 1; refresh resets to it and fetchMore advances by one.
     */
    private int page = 1;
    private String questionId;

    private LiveData<DataResource<ArrayList<GuideAnswer>>> result;
    private AnswersListRepository resultRepo = new AnswersListRepository();

    public void init(String questionId) {
        // A non-null result means a fetch has already run, so later init calls keep the existing
        // question and data.
        if (result != null) {
            return;
        }
        this.questionId = questionId;
        refresh();
    }

    public void fetchMore() {
        // The page is advanced before the request, so after init the first fetchMore asks for page
        // 2.
        page++;
        fetchData();
    }


    public void refresh() {
        page = 1;
        fetchData();
    }

    private void fetchData() {
        Map<String, Object> params = new HashMap();
        params.put("userid", CommonUtils.getUserId());
        params.put("qid", questionId);
        params.put("page", page);
        // Ten answers per page, so page 3 covers answers 21 to 30.
        params.put("pageRows", 10);
        result = resultRepo.fetchAnswersList(params);
    }

    /**
     * Null until init has run; after that it is the LiveData returned by the most recent fetch.
     */
    public LiveData<DataResource<ArrayList<GuideAnswer>>> getResult() {
        return result;
    }
}
