/*
 * Deletes an article on behalf of the current user. Each delete call sends the user id and article
 * id to the repository and stores the returned LiveData. The caller must call getResult after
 * delete to observe the outcome.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideDeleteResultRepository;

import java.util.HashMap;
import java.util.Map;

public class GuideDeleteViewModel extends ViewModel {

    private GuideDeleteResultRepository resultRepo;

    private LiveData<DataResource<String>> result;

    public GuideDeleteViewModel() {
        resultRepo = new GuideDeleteResultRepository();
    }

    public void delete(String articleId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("articleID", articleId);
        // Each call replaces the previous result, so an observer attached to an earlier delete
        // does not see later ones.
        result = resultRepo.doDelete(params);
    }

    public LiveData<DataResource<String>> getResult() {
        return result;
    }
}
