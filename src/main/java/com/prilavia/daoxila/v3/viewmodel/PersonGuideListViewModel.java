/*
 * Pages through the guide entries of a viewed user for a given view type. init only stores the
 * view type and the viewed user's id. refreshData and fetchMore set the page and return the
 * repository's LiveData directly. fail restores the page after a failed load.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.PersonGuideListRepository;
import com.prilavia.daoxila.v3.entity.GuideEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonGuideListViewModel extends ViewModel {

    private PersonGuideListRepository repository;
    private int page = 1;

    private String viewType;
    private String viewUid;

    public PersonGuideListViewModel() {
        repository = new PersonGuideListRepository();
    }

    /**
     * No request is made here; each later fetch reads these fields, so they must be set before
     * refreshData.
     */
    public void init(String viewType, String viewUid) {
        this.viewType = viewType;
        this.viewUid = viewUid;
    }

    public LiveData<DataResource<ArrayList<GuideEntity>>> refreshData() {
        page = 1;
        return fetchRecoData();
    }

    /**
     * The counter is bumped first; if the load fails the caller is expected to call fail.
     */
    public LiveData<DataResource<ArrayList<GuideEntity>>> fetchMore() {
        page++;
        return fetchRecoData();
    }

    private LiveData<DataResource<ArrayList<GuideEntity>>> fetchRecoData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("viewUid", viewUid);
        params.put("viewType", viewType);
        params.put("page", page);
        // The page size is sent as the string "10".
        params.put("pageSize", "10");
        return repository.doFetch(params);
    }

    public void fail() {
        // For example, if loading page 2 fails, the counter goes back to 1, so the next fetchMore
        // requests page 2 again. The floor is 1.
        page = Math.max(1, page - 1);
    }
}
