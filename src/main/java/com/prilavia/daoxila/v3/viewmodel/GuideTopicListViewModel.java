/*
 * Pages through a topic's guide entries, identified by an id and an ordering. init stores both
 * values but makes no request. refreshData and fetchMore set the page and return the repository's
 * LiveData directly, with no field holding it. fail rolls the page back after a failed load.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideTopicListRepository;
import com.prilavia.daoxila.v3.entity.GuideEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideTopicListViewModel extends ViewModel {

    private GuideTopicListRepository repository;
    private int page = 1;

    private String order;
    private String id;

    public GuideTopicListViewModel() {
        repository = new GuideTopicListRepository();
    }

    /**
     * This must be called before refreshData or fetchMore; otherwise id and order are sent as null
     * values.
     */
    public void init(String order, String id) {
        this.order = order;
        this.id = id;
    }

    public LiveData<DataResource<ArrayList<GuideEntity>>> refreshData() {
        page = 1;
        return fetchRecoData();
    }

    public LiveData<DataResource<ArrayList<GuideEntity>>> fetchMore() {
        // The page is bumped before the request, so the caller should call fail if this load
        // fails, to keep the counter in step.
        page++;
        return fetchRecoData();
    }

    private LiveData<DataResource<ArrayList<GuideEntity>>> fetchRecoData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("id", id);
        params.put("order", order);
        params.put("page", page);
        // The page size is sent as the string "10", not as a number.
        params.put("pageSize", "10");
        return repository.doFetch(params);
    }

    public void fail() {
        // For example, if loading page 2 fails, the counter returns to 1 so the next fetchMore
        // asks for page 2 again. It never drops below 1.
        page = Math.max(1, page - 1);
    }
}
