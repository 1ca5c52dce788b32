/*
 * Shows a vertical list of banner pictures passed in through the fragment arguments, handing them
 * with a starting index to BigPictureListAdapter. newInstance packs the list and the index into a
 * Bundle. onViewCreated looks up the list and the two placeholder views, then onActivityCreated
 * reads the arguments back, configures the list and calls loadPic. loadPic picks one of three
 * states: no network, no data, or the filled list. The inner decoration spaces the rows and adds
 * extra padding below the last one.
 */
package com.prilavia.daoxila.fragment.series_detail;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.detail.BigPictureListAdapter;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.utils.NetUtils;

import java.util.ArrayList;

public class WeddingBanquetPhotoFragment extends Fragment {

    private BigPictureListAdapter picListAdapter;
    private Activity activity;
    private View noNetWorkView;
    private View noDataView;
    private ArrayList<BannerEntity> bannerList;
    private int index;

    protected RecyclerView recyclerView;

    /**
     * The keys "bannerList" and "index" written here must match the ones read back in
     * onActivityCreated.
     */
    public static WeddingBanquetPhotoFragment newInstance(ArrayList<BannerEntity> bannerList, int index) {
        WeddingBanquetPhotoFragment fragment = new WeddingBanquetPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bannerList", bannerList);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wedding_banquet_photo_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noNetWorkView = view.findViewById(R.id.no_network);
        noDataView = view.findViewById(R.id.no_data);
        recyclerView = view.findViewById(R.id.pic_list_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so recyclerView and the placeholder views are already
        // bound when loadPic touches them.
        bannerList = getArguments().getParcelableArrayList("bannerList");
        index = getArguments().getInt("index");
        activity = getActivity();

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Dimension values come back as float pixels, and the int casts truncate them.
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                (int) getResources().getDimension(R.dimen.list_item_margin
                ), (int) getResources().getDimension(R.dimen.wedding_photo_set_list_item_text_wrapper_padding)));
        loadPic();
    }

    private void loadPic() {

        // Without a connection the adapter is not built up front. It is attached only when the
        // user taps the no-network view, which then hides itself and shows the list.
        if (!NetUtils.isNet(activity)) {
            noNetWorkView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            noNetWorkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picListAdapter = new BigPictureListAdapter(activity, bannerList, index);
                    recyclerView.setAdapter(picListAdapter);
                    noNetWorkView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // A null list is treated like an empty one, so this branch never builds the adapter
            // with null.
            if (bannerList == null || bannerList.size() == 0) {
                noNetWorkView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noNetWorkView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                picListAdapter = new BigPictureListAdapter(activity, bannerList, index);
                recyclerView.setAdapter(picListAdapter);
            }
        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpace;
        private int marginSpace;

        public SpaceItemDecoration(int topSpace, int marginSpace) {
            this.topSpace = topSpace;
            this.marginSpace = marginSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Every row gets the list_item_margin gap above it and the padding dimension on both
            // sides.
            outRect.top = topSpace;
            outRect.right = outRect.left = marginSpace;

            // The last adapter position gets seven times the top gap below it, so a 10px top gap
            // gives 70px of bottom space. This reads bannerList, so the list has to be non-null
            // whenever rows exist.
            if (parent.getChildAdapterPosition(view) == bannerList.size() - 1) {
                outRect.bottom = topSpace * 7;
            }
        }
    }
}
