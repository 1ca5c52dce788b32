/*
 * Pages through the comments of one article for the current user. init records the article id and
 * loads page 1. fetchMore and refresh change the page counter and issue a new request. Each
 * request replaces the result field, so the caller must read getResult again after every call.
 * fail steps the counter back after a failed load.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideCommentsListRepository;
import com.prilavia.daoxila.v3.entity.GuideComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideCommentsListViewModel extends ViewModel {

    private GuideCommentsListRepository resultRepo;

    private LiveData<DataResource<ArrayList<GuideComment>>> result;

    /**
     * This is the 1-based page number sent with the next request.
     */
    private int page = 1;

    private String articleID;

    public GuideCommentsListViewModel() {
        resultRepo = new GuideCommentsListRepository();
    }

    /**
     * The article id is stored only on the first call; a later init with another id returns early
     * and keeps the old one.
     */
    public void init(String articleID) {
        if (result != null) {
            return;
        }
        this.articleID = articleID;
        refresh();
    }

    public void fetchMore() {
        // The page is bumped before the request, so a failed load leaves it one ahead until fail
        // is called.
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
        params.put("articleID", articleID);
        params.put("page", page);
        result = resultRepo.fetchList(params);
    }

    public LiveData<DataResource<ArrayList<GuideComment>>> getResult() {
        return result;
    }

    public void fail() {
        // This undoes the bump made by fetchMore so the next fetchMore retries the same page. For
        // example, if loading page 3 fails, the counter goes back to 2. On page 1 it stays at 1.
        page = Math.max(1, page - 1);
    }
}
