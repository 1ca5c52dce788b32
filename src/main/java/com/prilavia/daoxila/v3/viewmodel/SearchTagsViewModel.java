/*
 * Requests the current user's search tag list through the repository and keeps the LiveData it
 * returns. getResult returns null until fetchTagList has run, and each fetchTagList call replaces
 * the stored LiveData, so observers must read it again.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideSearchTagsRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchTagsViewModel extends ViewModel {

    private GuideSearchTagsRepository resultRepo;
    private LiveData<DataResource<ArrayList<String>>> result;

    public SearchTagsViewModel() {
        resultRepo = new GuideSearchTagsRepository();
    }

    public void fetchTagList() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", CommonUtils.getUserId());
        result = resultRepo.doFetch(map);
    }

    public LiveData<DataResource<ArrayList<String>>> getResult() {
        return result;
    }
}
