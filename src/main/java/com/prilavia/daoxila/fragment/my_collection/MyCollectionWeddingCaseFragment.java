/*
 * Gives BaseMyCollectionSubFragment what it needs to list collected wedding cases for one category
 * id: the row adapter, the layout manager, JSON parsing, the request URL, the kind value and the
 * category id itself. The category id comes from the fragment arguments, and category "9" switches
 * the list to a two-column grid.
 */
package com.prilavia.daoxila.fragment.my_collection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.weddinglist.CollectionCaseListAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.weddinglist.WeddingPartyCaseEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.other.SpacesItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 婚礼案例
 */

public class MyCollectionWeddingCaseFragment extends BaseMyCollectionSubFragment<WeddingPartyCaseEntity> {
    public static final String TAG = MyCollectionWeddingCaseFragment.class.getName();
    private final static String KEY_CID = "cid";

    private String cid;

    public LinkedHashMap<String, String> keyWordParams = new LinkedHashMap<>();


    /**
     * Storing cid in the arguments bundle lets onAttach and getCid read it back, including after
     * the system recreates the fragment.
     */
    public static MyCollectionWeddingCaseFragment newInstance(String cid) {
        MyCollectionWeddingCaseFragment fragment = new MyCollectionWeddingCaseFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CID, cid);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
    }

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {
        CollectionCaseListAdapter adapter = new CollectionCaseListAdapter(context, data, cid);
        adapter.setOnItemClickListener(new CollectionCaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opening a case needs a signed-in user, or the login screen opens instead. The
                // detail screen receives the cid of every loaded case, in list order, plus the
                // tapped position.
                if (CommonUtils.isLogin()) {
                    ArrayList<String> list = new ArrayList<>();
                    for (WeddingPartyCaseEntity caseEntity : data) {
                        list.add(caseEntity.cid);
                    }
                    V3Router.startWeddingCaseActivity(context, cid, list, position);
                } else {
                    CommonUtils.toLoginActivity(context);
                }
            }
        });
        return adapter;
    }

    @Override
    public String getNoDataText() {
        return getString(R.string.no_collected_cases);
    }

    @Override
    public List parseData(String string) {
        try {
            // Returns the wrapper's result list, or null when Gson fails on the reply.
            PrilaviaDataEntity<List<WeddingPartyCaseEntity>> collectionWeddingDataEntityList = new Gson().fromJson(string, new TypeToken<PrilaviaDataEntity<List<WeddingPartyCaseEntity>>>() {
            }.getType());

            return collectionWeddingDataEntityList.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCid() {
        // The argument is read again here rather than relying on onAttach having run, so the value
        // is available once arguments are set.
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
        return cid;
    }



    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // For category "9" the list becomes a two-column grid on a white background, with a
        // spacing decoration of 15. Every other category keeps the base class's layout manager.
        if (TextUtils.equals(cid,"9")) {
            root_view.setBackgroundResource(R.color.white);
            recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 15));
            return new GridLayoutManager(getContext(), 2);
        }
        return super.getLayoutManager();
    }

    @Override
    public String getKind() {
        return "22";
    }

    @Override
    public String getRequestUrl() {
        return "https://app.example/owner/setting/caseFavoriteList";
    }
}
