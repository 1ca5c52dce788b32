/*
 * Pages through the current user's own questions. init loads page 1 once per ViewModel. fetchMore
 * and refresh adjust the page and send a new request. Each request replaces result, so getResult
 * must be read again after each call. fail steps the page back after a failed load.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.MyQuestionListRepository;
import com.prilavia.daoxila.v3.entity.GuideMyQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyQuestionListViewModel extends ViewModel {

    private MyQuestionListRepository resultRepo;

    private LiveData<DataResource<ArrayList<GuideMyQuestion>>> result;

    private int page = 1;

    /**
     * The page size is fixed at 10 and sent as an int.
     */
    private int pageSize = 10;

    public MyQuestionListViewModel() {
        resultRepo = new MyQuestionListRepository();
    }

    public void init() {
        // The guard keeps a rebuilt screen from refetching; later page changes go through
        // fetchMore or refresh.
        if (result != null) {
            return;
        }
        refresh();
    }

    public void fetchMore() {
        page++;
        fetchData();
    }

    public void refresh() {
        page = 1;
        fetchData();
    }

    private void fetchData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("page", page);
        params.put("pageSize", pageSize);
        result = resultRepo.fetchList(params);
    }

    public LiveData<DataResource<ArrayList<GuideMyQuestion>>> getResult() {
        return result;
    }

    public void fail() {
        // This reverts the increment made by fetchMore. For example, if page 2 fails, the counter
        // returns to 1 so the next fetchMore asks for page 2 again.
        page = Math.max(1, page - 1);
    }
}
