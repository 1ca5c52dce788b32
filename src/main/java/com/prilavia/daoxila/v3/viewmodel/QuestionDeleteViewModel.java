/*
 * Deletes a question on behalf of the current user. delete sends the user id and question id to
 * the repository and stores the returned LiveData. The caller must call getResult afterwards to
 * observe the outcome.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.QuestionDeleteResultRepository;

import java.util.HashMap;
import java.util.Map;

public class QuestionDeleteViewModel extends ViewModel {

    private QuestionDeleteResultRepository resultRepo;

    private LiveData<DataResource<String>> result;

    public QuestionDeleteViewModel() {
        resultRepo = new QuestionDeleteResultRepository();
    }

    public void delete(String questionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        // The question id is sent under the key qid.
        params.put("qid", questionId);
        // Each call replaces the previous result, so observers of an earlier delete do not see
        // later ones.
        result = resultRepo.doDelete(params);
    }

    public LiveData<DataResource<String>> getResult() {
        return result;
    }
}
