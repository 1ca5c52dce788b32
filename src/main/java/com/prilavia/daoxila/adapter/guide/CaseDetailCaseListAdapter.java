/*
 * Binds a list of wedding cases to rows of an AdapterView. Each getView call inflates a fresh row
 * and fills the image, title and collect count from the entity at that position. It then adjusts
 * the row from the adapter's type string and the entity's flag strings.
 */
package com.prilavia.daoxila.adapter.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.MaxLimitedTextView;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;

import java.util.List;

public class CaseDetailCaseListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null before the list asks for getCount or getItem, since both use it directly.
     */
    private List<WeddingCaseEntity> mData = null;
    private String mType;

    public CaseDetailCaseListAdapter(Context context, List<WeddingCaseEntity> data, String type) {
        this.mContext = context;
        this.mData = data;
        this.mType = type;
    }

    public List<WeddingCaseEntity> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so no state from an earlier item carries over, and
        // the selected state below only has to be set, never cleared.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_seller_case_list, parent, false);
        DefaultImageView mIvCase = view.findViewById(R.id.iv_case);
        TextView mTvTitle = view.findViewById(R.id.tv_title);
        MaxLimitedTextView mTvCollectionCount = view.findViewById(R.id.tv_collection_count);
        ImageView mIvPlay = view.findViewById(R.id.iv_play);
        RatioRelativeLayout mRatioRelativeLayout = view.findViewById(R.id.rl_video_container);
        WeddingCaseEntity sellerCaseEntity = mData.get(position);

        // Only type "9" changes the container's ratio; every other type keeps the ratio the layout
        // gives.
        if (TextUtils.equals(mType, "9")) {
            mRatioRelativeLayout.setRatio(1.28f);
        }

        mIvCase.loadRoundImageView(sellerCaseEntity.picUrl);
        mTvTitle.setText(sellerCaseEntity.title);
        mTvCollectionCount.setText(sellerCaseEntity.collectCount);
        // Flags use the string "1" for true; TextUtils.equals treats a null flag as not equal, so
        // a null flag counts as false.
        if (TextUtils.equals("1", sellerCaseEntity.isCollect)) {
            mTvCollectionCount.setSelected(true);
        }
        if (TextUtils.equals("1", sellerCaseEntity.hasVideo)) {
            mIvPlay.setVisibility(View.VISIBLE);
        } else {
            mIvPlay.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
