/*
 * Loads paged guide lists in one of three modes: a column's entries, search results, or a general
 * recommendation feed. init or initForSearch stores the mode inputs and makes the first request.
 * refresh and fetchMore reset or bump the page, and fetchList picks the mode. Each request
 * replaces result, so the caller re-reads getResult after each call. fail steps the page back
 * after a failed load.
 */
package com.prilavia.daoxila.v3.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideRecommendDataRepository;
import com.prilavia.daoxila.v3.entity.GuideEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideRecommendViewModel extends ViewModel {

    private GuideRecommendDataRepository resultRepo;

    private LiveData<DataResource<ArrayList<GuideEntity>>> result;

    private int page = 1;

    private String columnID;
    private String keywords;
    private String dataType;

    public GuideRecommendViewModel() {
        resultRepo = new GuideRecommendDataRepository();
    }

    public void init(String columnID) {
        // The column id is stored before the guard. A later init with a new id changes what the
        // next refresh or fetchMore loads, but starts no request itself.
        this.columnID = columnID;
        if (result != null) {
            return;
        }
        refresh();
    }

    public void initForSearch(String keywords, String dataType) {
        // As in init, the keywords and data type are updated even when the early return skips the
        // fetch.
        this.keywords = keywords;
        this.dataType = dataType;
        if (result != null) {
            return;
        }
        refresh();
    }

    public void fetchMore() {
        page++;
        fetchList();
    }

    public void refresh() {
        page = 1;
        fetchList();
    }

    public int getPage() {
        return page;
    }

    private void fetchList() {
        // A column id takes precedence over keywords. For example, if both columnID and keywords
        // are set, the column list is loaded. Only when neither is set does the recommendation
        // feed load.
        if (!TextUtils.isEmpty(columnID)) {
            fetchColumnList();
        } else if (!TextUtils.isEmpty(keywords)) {
            fetchSearchResults();
        } else {
            fetchRecommendList();
        }
    }

    private void fetchRecommendList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        // The wedding date is sent only when the application holds a non-empty one; otherwise the
        // key is omitted.
        if (!TextUtils.isEmpty(PrilaviaApplication.getInstance().hqdate)) {
            params.put("weddingDate", PrilaviaApplication.getInstance().hqdate);
        }
        params.put("page", page);
        // The first page asks for 20 rows and later pages for 10. Page 1 gives rows 1 to 20, and
        // page 2 asks for the next 10 under the server's paging.
        params.put("pageRows", page == 1 ? 20 : 10);
        result = resultRepo.doFetchForRecommend(params);
    }

    private void fetchColumnList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("columnID", columnID);
        params.put("page", page);
        params.put("pageRows", page == 1 ? 20 : 10);
        result = resultRepo.doFetchForColumn(params);
    }

    private void fetchSearchResults() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("keywords", keywords);
        params.put("dataType", dataType);
        params.put("page", page);
        // Search pages are always 10 rows, including the first.
        params.put("pageRows", 10);
        result = resultRepo.doFetchForSearch(params);
    }

    public LiveData<DataResource<ArrayList<GuideEntity>>> getResult() {
        return result;
    }

    public void fail() {
        // This undoes the bump made by fetchMore: after a failed load of page 4 the counter
        // returns to 3. It never goes below 1.
        page = Math.max(1, page - 1);
    }
}
