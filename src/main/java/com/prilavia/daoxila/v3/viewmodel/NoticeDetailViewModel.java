/*
 * Loads the detail of one notice for the current user. init stores the notice id and fetches once.
 * refresh repeats the request for that same id. Each fetch replaces result, so the caller re-reads
 * getResult after refresh.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.NoticeDetailRepository;
import com.prilavia.daoxila.v3.entity.NoticeDetail;

import java.util.HashMap;
import java.util.Map;

public class NoticeDetailViewModel extends ViewModel {

    private NoticeDetailRepository resultRepo;

    private LiveData<DataResource<NoticeDetail>> result;

    private String noticeID;

    public NoticeDetailViewModel() {
        resultRepo = new NoticeDetailRepository();
    }

    /**
     * Only the first call sets the notice id; later calls with a different id return early and
     * keep the old one.
     */
    public void init(String noticeID) {
        if (result != null) {
            return;
        }
        this.noticeID = noticeID;
        fetchData();
    }

    /**
     * Refreshing before init sends a null notice id, because init is what sets it.
     */
    public void refresh() {
        fetchData();
    }

    private void fetchData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("noticeID", noticeID);
        result = resultRepo.fetchNoticeInfo(params);
    }

    public LiveData<DataResource<NoticeDetail>> getResult() {
        return result;
    }
}
