/*
 * Pages through the current user's notices, optionally filtered by the value of a GuideSort. init
 * stores the sort and loads the first page once. fetchMore and refresh adjust the page and send a
 * new request. Each request replaces result. fail rolls the page back after a failed load.
 */
package com.prilavia.daoxila.v3.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.NoticeListRepository;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.other.GuideSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticesListViewModel extends ViewModel {

    private NoticeListRepository resultRepo;

    private LiveData<DataResource<ArrayList<GuideNoticeEntity>>> result;

    private int page = 1;

    private GuideSort sort;

    public NoticesListViewModel() {
        resultRepo = new NoticeListRepository();
    }

    /**
     * The sort is stored only on the first call; later calls return before touching it.
     */
    public void init(GuideSort sort) {
        if (result != null) {
            return;
        }
        this.sort = sort;
        // init does not reset page; it relies on the field's starting value of 1.
        fetchData();
    }

    public void fetchMore() {
        page++;
        fetchData();
    }

    public void refresh() {
        page = 1;
        fetchData();
    }

    public void fail() {
        // This undoes the bump made by fetchMore, for example from 3 back to 2, and never goes
        // below 1.
        page = Math.max(1, page - 1);
    }

    private void fetchData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("page", page);
        // fetchData dereferences sort, so refresh or fetchMore before init throws. An empty sort
        // value omits viewType entirely.
        if (!TextUtils.isEmpty(sort.getValue())) {
            params.put("viewType", sort.getValue());
        }
        result = resultRepo.fetchList(params);
    }

    public LiveData<DataResource<ArrayList<GuideNoticeEntity>>> getResult() {
        return result;
    }
}
