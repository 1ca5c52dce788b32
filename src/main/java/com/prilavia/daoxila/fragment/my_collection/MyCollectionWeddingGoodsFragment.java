/*
 * Lists collected wedding goods for one category id through the BaseMyCollectionSubFragment hooks,
 * choosing the row adapter and layout by that id. Category "9" gets a two-column grid with a
 * single dress delegate. Category "3" gets a vertical list with a single banquet delegate that
 * also has a query action, and any other id gets WeddingGoodsListAdapter. Each row tap opens the
 * wedding series screen with the entity's sid and gid.
 */
package com.prilavia.daoxila.fragment.my_collection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.common.WeddingGoodsListAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.adapter.seller.SellerBanquetViewDelegate;
import com.prilavia.daoxila.v3.adapter.seller.SellerDressViewDelegate;
import com.prilavia.daoxila.v3.impl.OnItemClickListener;
import com.prilavia.daoxila.v3.other.SpacesItemDecoration;
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MyCollectionWeddingGoodsFragment extends BaseMyCollectionSubFragment<WeddingGoodsEntity> {
    public static final String TAG = MyCollectionWeddingGoodsFragment.class.getName();
    private final static String KEY_CID = "cid";
    private String cid;

    public static MyCollectionWeddingGoodsFragment newInstance(String cid) {
        MyCollectionWeddingGoodsFragment fragment = new MyCollectionWeddingGoodsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CID, cid);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is taken from the attach argument here, so the adapters and layout managers
        // built later use the attached context.
        this.context = context;
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
    }

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {

        // cid is null before onAttach, so both equality checks then fail and the default adapter
        // is built.
        if (TextUtils.equals(cid, "9")) {
            final MultiItemTypeAdapter<WeddingGoodsEntity> adapter = new MultiItemTypeAdapter<>(getActivity(), data);
            // Returning true for every item makes this delegate render each row.
            adapter.addItemViewDelegate(new SellerDressViewDelegate() {
                @Override
                public boolean isForViewType(@Nullable WeddingGoodsEntity weddingGoodsEntity, int position) {
                    return true;
                }
            });
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnMultiItemClickImp() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // The click position is shifted down by one before indexing data, so a
                    // reported position of 1 opens data.get(0). The banquet branch does the same;
                    // the default branch uses the position unchanged.
                    WeddingGoodsEntity entity = data.get(position - 1);
                    V3Router.startWeddingSeriesActivity(context, cid, entity.sid, entity.gid);
                }

            });
            return adapter;
        } else if (TextUtils.equals(cid, "3")) {
            final MultiItemTypeAdapter<WeddingGoodsEntity> adapter = new MultiItemTypeAdapter<>(context, data);

            SellerBanquetViewDelegate rec = new SellerBanquetViewDelegate() {
                @Override
                public boolean isForViewType(@Nullable WeddingGoodsEntity weddingGoodsEntity, int position) {
                    return true;
                }
            };
            // The banquet delegate's query action opens the auspicious-day screen with the row's
            // sid, the unshifted position and a fixed source string. It reads data with the same
            // minus-one shift as the row click.
            rec.setOnQueryListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String sid = data.get(position - 1).sid;
                    V3Router.startAuspiciousDayActivity(context, sid, position, "APP_hy_d_g_plan1_");
                }

            });

            adapter.addItemViewDelegate(rec);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnMultiItemClickImp() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                    WeddingGoodsEntity entity = data.get(position - 1);
                    V3Router.startWeddingSeriesActivity(context, cid, entity.sid, entity.gid);
                }

            });
            return adapter;
        } else {
            // The default adapter gets the category id and a fixed page value of 2, and its click
            // handler indexes data with the position as is.
            WeddingGoodsListAdapter adapter = new WeddingGoodsListAdapter(context, data);
            adapter.setCid(cid);
            adapter.setFromPage(2);
            adapter.setOnItemClickListener(new WeddingGoodsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    WeddingGoodsEntity entity = data.get(position);
                    V3Router.startWeddingSeriesActivity(context, cid, entity.sid, entity.gid);
                }
            });
            return adapter;
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Only "9" gets the grid and the spacing decoration; "3" and any other id get the same
        // vertical linear layout.
        if (TextUtils.equals(cid, "9")) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(context, 15));
            return new GridLayoutManager(context, 2);
        } else if (TextUtils.equals(cid, "3")) {
            return new LinearLayoutManager(context);
        }
        return new LinearLayoutManager(context);
    }

    @Override
    public List parseData(String string) {
        try {
            PrilaviaDataEntity<List<WeddingGoodsEntity>> collectionWeddingDataEntityList = new Gson().fromJson(string, new TypeToken<PrilaviaDataEntity<List<WeddingGoodsEntity>>>() {
            }.getType());

            return collectionWeddingDataEntityList.result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getNoDataText() {
        return getString(R.string.no_collected_cases);
    }

    @Override
    public String getCid() {
        // Returns the field set in onAttach rather than reading the arguments again, so it stays
        // null until the fragment attaches.
        return cid;
    }

    @Override
    public String getKind() {
        return "21";
    }


    @Override
    public String getRequestUrl() {
        return "https://app.example/owner/setting/seriesFavoriteList";
    }


}
