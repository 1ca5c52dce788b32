/*
 * Pages through the current user's collected guide entries of one type. init stores the type only.
 * refreshData and fetchMore set the page and return the repository's LiveData directly to the
 * caller. fail rolls the page back when a load fails.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideCollectionsRepository;
import com.prilavia.daoxila.v3.entity.GuideEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGuideCollectsListViewModel extends ViewModel {

    private GuideCollectionsRepository repository;
    private int page = 1;

    private String type;

    public MyGuideCollectsListViewModel() {
        repository = new GuideCollectionsRepository();
    }

    /**
     * This must run before the first fetch, or type is sent as null.
     */
    public void init(String type) {
        this.type = type;
    }

    public LiveData<DataResource<ArrayList<GuideEntity>>> refreshData() {
        page = 1;
        return fetchRecoData();
    }

    public LiveData<DataResource<ArrayList<GuideEntity>>> fetchMore() {
        page++;
        return fetchRecoData();
    }

    private LiveData<DataResource<ArrayList<GuideEntity>>> fetchRecoData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("type", type);
        // No page size is sent, so the row count per page is left to the server.
        params.put("page", page);
        return repository.doFetch(params);
    }

    public void fail() {
        // After a failed fetchMore, this moves the page back one, for example from 3 to 2. It
        // never goes below 1, so the next fetchMore retries the same page.
        page = Math.max(1, page - 1);
    }
}
