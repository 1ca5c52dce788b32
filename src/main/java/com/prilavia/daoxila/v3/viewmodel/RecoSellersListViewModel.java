/*
 * Builds the request parameters for a recommended-sellers list and hands them to one of two
 * repositories, returning that repository's LiveData. init stores the cid that selects the paged
 * repository. With no cid, fetchRecoData uses the cid-less repository, which exists only after
 * initWithoutCid, so that call must come first.
 */
package com.prilavia.daoxila.v3.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.RecoSellersListRepository;
import com.prilavia.daoxila.v3.data.repo.RecoSellersWithoutCidListRepository;

import java.util.ArrayList;
import java.util.HashMap;

public class RecoSellersListViewModel extends ViewModel{

    private RecoSellersListRepository repository;
    private RecoSellersWithoutCidListRepository repoWithoutCid;

    private String cid;
    private int page = 1;

    public RecoSellersListViewModel() {
        repository = new RecoSellersListRepository();
    }

    public void init(String cid) {
        this.cid = cid;
    }

    public void initWithoutCid() {
        repoWithoutCid = new RecoSellersWithoutCidListRepository();
    }

    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> fetchRecoData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", CommonUtils.getUserId());
        // An empty or null cid sends only userid and an empty keyword. A non-empty cid adds paging
        // with a fixed size of five, starting at page 1.
        if (TextUtils.isEmpty(cid)) {
            map.put("keyword", "");
            return repoWithoutCid.fetchList(map);
        } else {
            map.put("cid", cid);
            map.put("page", page);
            map.put("pageSize", 5);
            return repository.fetchList(map);
        }
    }
}
