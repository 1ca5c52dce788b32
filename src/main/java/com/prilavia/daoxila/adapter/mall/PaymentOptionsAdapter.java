/*
 * Builds one checkbox row per DepositEntity for an adapter-backed list, labelled with the deposit
 * amount followed by "元". A single checked position is kept in mCheckedPosition. When mDepositType
 * is "0", every row's tips panel stays hidden; otherwise a row shows its tips text only while its
 * own checkbox is checked.
 */
package com.prilavia.daoxila.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.detail.DepositEntity;

import java.util.List;

public class PaymentOptionsAdapter extends BaseAdapter {
    private Context mContext;
    private List<DepositEntity> mData;
    private String mDepositType;
    /**
     * Starts at 0 so the first row comes up checked; -1 means no row is checked.
     */
    private int mCheckedPosition = 0;

    public PaymentOptionsAdapter(Context context, List<DepositEntity> data, String deposit_type) {
        mContext = context;
        mData = data;
        mDepositType = deposit_type;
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
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a fresh row. Checked state is kept in
        // mCheckedPosition and is not stored in mData.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_payment_options,viewGroup,false);
        //绑定数据
        final DepositEntity depositEntity = mData.get(position);
        final CheckBox cb_option = (CheckBox)view. findViewById(R.id.cb_option);
        final RelativeLayout rl_option_one = view.findViewById(R.id.rl_option_one);
        final TextView tv_option_desc_one = view.findViewById(R.id.tv_option_desc_one);
        cb_option.setText(depositEntity.deposit + "元");
        // Registered before setChecked below, so restoring the checked state also runs this
        // listener. That run sets mCheckedPosition to the same value and shows the panel.
        cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCheckedPosition = position;
                } else if (mCheckedPosition == position) {
                    mCheckedPosition = -1;
                }
                // The deposit type is checked on every change, so type "0" hides the panel even
                // while the box is checked.
                if ("0".equals(mDepositType)) {
                    rl_option_one.setVisibility(View.GONE);
                } else {
                    if (cb_option.isChecked()) {
                        rl_option_one.setVisibility(View.VISIBLE);
                        tv_option_desc_one.setText(depositEntity.tips);
                    } else {
                        rl_option_one.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Restores the stored checked state; only the first option starts checked.
        if (mCheckedPosition == position) {
            cb_option.setChecked(true);
        }
        // Same panel rule as the listener, applied here because a row that stays unchecked never
        // fires the listener.
        if ("0".equals(mDepositType)) {
            rl_option_one.setVisibility(View.GONE);
        } else {

            if (cb_option.isChecked()) {
                rl_option_one.setVisibility(View.VISIBLE);
                tv_option_desc_one.setText(depositEntity.tips);
            } else {
                rl_option_one.setVisibility(View.GONE);
            }

        }
        return view;
    }
}
