/*
 * Supplies the repository, request parameters and endpoint that BaseViewModel uses to load one
 * question's details as a GuideQuestion.
 */
package com.prilavia.daoxila.v3.viewmodel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;
import com.prilavia.daoxila.v3.data.repo.QuestionDetailRepository;
import com.prilavia.daoxila.v3.entity.GuideQuestion;

import java.util.HashMap;

public class QuestionDetailViewModel extends BaseViewModel<GuideQuestion> {
    @Override
    BaseRepository<GuideQuestion> makeRepo() {
        return new QuestionDetailRepository();
    }

    @Override
    HashMap<String, Object> makeParams(String... strings) {
        // The parameters are the current user id and the first string argument as the question id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        // Only the first argument is used, and calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        params.put("qid", strings[0]);
        return params;
    }

    @Override
    String getUrl() {
        return "https://sns.guide-service.example/app/qa/qainfo";
    }
}
