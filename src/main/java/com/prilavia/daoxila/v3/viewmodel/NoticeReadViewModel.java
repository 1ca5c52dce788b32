/*
 * Marks a notice as read for the current user. read sends the user id and notice id to the
 * repository and stores the returned LiveData, which getResult exposes.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.NoticeReadResultRepository;

import java.util.HashMap;
import java.util.Map;

public class NoticeReadViewModel extends ViewModel {

    private NoticeReadResultRepository resultRepo;

    private LiveData<DataResource<String>> result;

    public NoticeReadViewModel() {
        resultRepo = new NoticeReadResultRepository();
    }

    public void read(String noticeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("noticeID", noticeId);
        // Each call replaces the stored result, so the caller must read getResult after each read.
        result = resultRepo.doUpdate(params);
    }

    public LiveData<DataResource<String>> getResult() {
        return result;
    }
}
