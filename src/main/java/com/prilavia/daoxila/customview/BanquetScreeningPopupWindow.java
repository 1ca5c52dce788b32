/*
 * A full-width popup on a translucent dark background that holds up to three single-choice grids:
 * store type, price and table count. Which grids appear, and which price list is used, depends on
 * whether cid is "3". A click in a grid puts or removes one key in params. Reset re-checks the
 * first item of each grid and removes those keys. Commit hands params to the listener and
 * dismisses the popup. A tap on the root view outside click-handling children also dismisses it.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.BanquetScreeningAdapter;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;

import java.util.HashMap;

public class BanquetScreeningPopupWindow extends PopupWindow {
    private View view;

    private Context mContext;
    private ScrollView scroll_view;
    private RatioRelativeLayout ratio_rl_view;
    private GridView mGridStoreType;
    private GridView mGridPrice;
    private GridView mGridTableNum;
    private LinearLayout ll_store_type;
    private LinearLayout ll_price;
    private LinearLayout ll_table_num;
    private TextView mTvReset;
    private TextView mTvCommit;
    private View view_button_line;
    private String[] prices;
    private String[] priceValues;

    private OnItemsSelectedListener mListener;
    /**
     * Starts empty, so no key is present until a grid item is clicked. The same instance is passed
     * to the listener on each commit.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String cid;

    public BanquetScreeningPopupWindow(Context context, String cid) {
        super(context);
        mContext = context;
        view = View.inflate(context, R.layout.popup_window_all_seller_screening_menu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(0x4c000000));
        // cid must be set before initView and initPrice run, because both of them branch on it.
        this.cid = cid;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // initView must run first, because the init methods that follow use the grids and buttons
        // it looks up.
        initView();
        initPrice();
        initTableNum();
        initStoreType();
        initCommit();
    }

    private void initView() {
        scroll_view = view.findViewById(R.id.scroll_view);
        ratio_rl_view = view.findViewById(R.id.ratio_rl_view);
        ll_store_type = view.findViewById(R.id.ll_store_type);
        mGridStoreType = view.findViewById(R.id.grid_store_type);
        ll_price = view.findViewById(R.id.ll_price);
        mGridPrice = view.findViewById(R.id.grid_price);
        ll_table_num = view.findViewById(R.id.ll_table_num);
        mGridTableNum = view.findViewById(R.id.grid_table_num);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvCommit = view.findViewById(R.id.tv_commit);
        view_button_line = view.findViewById(R.id.view_button_line);
        // With cid "3", all three groups are shown and the ratio is 1.24. With any other cid, only
        // the price group is shown and the ratio is 0.82.
        if ("3".equals(cid)) {
            ratio_rl_view.setRatio(Float.parseFloat("1.24"));
            ll_store_type.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.VISIBLE);
            ll_table_num.setVisibility(View.VISIBLE);
            view_button_line.setVisibility(View.VISIBLE);
        } else {
            ratio_rl_view.setRatio(Float.parseFloat("0.82"));
            view_button_line.setVisibility(View.VISIBLE);
            ll_store_type.setVisibility(View.GONE);
            ll_price.setVisibility(View.VISIBLE);
            ll_table_num.setVisibility(View.GONE);
        }

    }

    /**
     * Labels and values come from parallel arrays chosen by cid. A grid position indexes both.
     */
    private void initPrice() {
        if ("3".equals(cid)) {
            prices = mContext.getResources()
                    .getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_price);
            priceValues = mContext.getResources().getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_price_value);
        } else {
            prices = mContext.getResources().getStringArray(R.array.wedding_other_seller_sort_menu_other_price);
            priceValues = mContext.getResources().getStringArray(R.array.wedding_other_seller_sort_menu_other_price_value);
        }
        BanquetScreeningAdapter mStoreTypeGridAdapter = new BanquetScreeningAdapter(mContext, prices);
        mGridPrice.setAdapter(mStoreTypeGridAdapter);
        mGridPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // An empty value removes the key, so that choice sends no price filter at all
                // rather than a blank one.
                if (!TextUtils.isEmpty(priceValues[position])) {
                    params.put("price_range", priceValues[position]);
                } else {
                    params.remove("price_range");
                }
            }
        });
        // Only the check mark is set here. params gets a price key only after a click.
        mGridPrice.setItemChecked(0, true);
    }

    private void initTableNum() {
        String[] priceNames = mContext.getResources()
                .getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_table_number);
        // Despite its name, this array holds the table-number values, index-aligned with
        // priceNames.
        final String[] prices = mContext.getResources()
                .getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_table_number_value);
        BanquetScreeningAdapter mStoreTypeGridAdapter = new BanquetScreeningAdapter(mContext, priceNames);
        mGridTableNum.setAdapter(mStoreTypeGridAdapter);
        mGridTableNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!TextUtils.isEmpty(prices[position])) {
                    params.put("table_range", prices[position]);
                } else {
                    params.remove("table_range");
                }
            }
        });
        mGridTableNum.setItemChecked(0, true);
    }

    private void initStoreType() {
        String[] priceNames = mContext.getResources()
                .getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_store_type);
        final String[] prices = mContext.getResources()
                .getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_store_type_values);
        BanquetScreeningAdapter mStoreTypeGridAdapter = new BanquetScreeningAdapter(mContext, priceNames);
        mGridStoreType.setAdapter(mStoreTypeGridAdapter);
        mGridStoreType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!TextUtils.isEmpty(prices[position])) {
                    params.put("siteTypes", prices[position]);
                } else {
                    params.remove("siteTypes");
                }
            }
        });
        mGridStoreType.setItemChecked(0, true);
    }

    private void initCommit() {
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the check marks and params are reset. The listener is not called and the
                // popup stays open, so the reset reaches the bar only after commit.
                mGridPrice.setItemChecked(0, true);
                mGridTableNum.setItemChecked(0, true);
                mGridStoreType.setItemChecked(0, true);
                params.remove("price_range");
                params.remove("table_range");
                params.remove("siteTypes");
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemsSelected(params);
                }
                // The listener is notified before dismiss, so the bar's dismiss handler restyles
                // its tab from the map as already updated.
                dismiss();
            }
        });
    }

    public void setOnItemsSelectedListner(BanquetScreeningPopupWindow.OnItemsSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API 24 and later, the MATCH_PARENT height is replaced with the display height in
        // pixels below the anchor's bottom edge before the popup is shown.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // For example, with a display height of 1920 and an anchor whose visible bottom is at
            // 400, the popup height is 1520. Below API 24 the height stays MATCH_PARENT.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 用于返回选中项的值
     */
    public interface OnItemsSelectedListener {
        /**
         * Receives this popup's own params map, not a copy.
         */
        void onItemsSelected(HashMap<String, String> params);
    }
}
