/*
 * Removes the user's footprint records, one at a time or all at once, through
 * FootprintDeleteResultRepository. The outcome of the latest request is exposed as LiveData.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.FootprintDeleteResultRepository;

import java.util.HashMap;
import java.util.Map;

public class FootprintDeleteViewModel extends ViewModel {
    private LiveData<DataResource<String>> result;
    private FootprintDeleteResultRepository resultRepo = new FootprintDeleteResultRepository();


    /**
     * Deletes one record by sending its id as footid together with its type.
     */
    public void delete(String id, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("footid", id);
        params.put("type", type);
        result = resultRepo.doDelete(params);
    }

    /**
     * Sends only the user id, with no footid or type, to the repository's clear request.
     */
    public void clear() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        result = resultRepo.doClear(params);
    }

    /**
     * Null until delete or clear has run; each call replaces it with the LiveData from that
     * request.
     */
    public LiveData<DataResource<String>> getResult() {
        return result;
    }
}
