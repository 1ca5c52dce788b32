/*
 * Loads the guide column list for the current user from the network once per ViewModel. The
 * constructor creates the repository, and init starts the request. After that, getWholeData
 * returns the LiveData the repository produced.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideColumnsRepository;
import com.prilavia.daoxila.v3.entity.GuideColumnEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideColumnListViewModel extends ViewModel {

    private GuideColumnsRepository resultRepo;

    private LiveData<DataResource<ArrayList<GuideColumnEntity>>> result;
    private LiveData<DataResource<ArrayList<GuideColumnEntity>>> customizedData;

    public GuideColumnListViewModel() {
        resultRepo = new GuideColumnsRepository();
    }

    /**
     * This fetches at most once: after the first call result is non-null, so later calls, such as
     * those after a screen rebuild, return without a new request.
     */
    public void init() {
        if (result != null) {
            return;
        }
        fetchNetData();
    }

    private void fetchNetData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        result = resultRepo.fetchColumnsList(params);
    }

    private void fetchLocalData() {
        result = resultRepo.fetchLocalColumns();
    }

    /**
     * This returns null until init has run, so observers must call init first.
     */
    public LiveData<DataResource<ArrayList<GuideColumnEntity>>> getWholeData() {
        return result;
    }

    public LiveData<DataResource<ArrayList<GuideColumnEntity>>> getCustomizedData() {
        return customizedData;
    }
}
