/*
 * A filter bar with four tabs (area, store type, sort and a screening panel), each of which opens
 * a drop-down popup under the bar. Every choice writes into one shared requestParams map, and the
 * whole map goes to the listener after each change, so the listener always sees all active filters
 * together. The area tab stays disabled until a statistics request returns the area list with
 * counts. Each popup is built on its first click and reused after that. The three list popups
 * share this bar's onDismiss to clear their tab highlight, while the screening popup restyles its
 * own tab when it closes.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.weddinglist.WeddingBanquetStoreCount;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BanquetScreeningBar extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener {

    private LinearLayout mLayoutArea;
    private LinearLayout mLayoutStoreType;
    private LinearLayout mLayoutSort;
    private LinearLayout mLayoutScreening;

    private TextView mTvArea;
    private TextView mTvStoreType;
    private TextView mTvSort;
    private TextView mTvScreening;

    /**
     * Area labels shown in the popup, such as "全城 (120)". This is null until the statistics
     * request succeeds, and it is index-aligned with mAreaValue.
     */
    private String[] mArea;
    private String[] mStoreType;
    /**
     * Request values, index-aligned with mStoreType, so one popup position picks both the label
     * and the value.
     */
    private String[] mStoreTypeValue;
    /**
     * Passed to the store-type popup only when that popup is first built, so setStoreType changes
     * the popup only if it is called before the first click on that tab.
     */
    private int mCurrentStoreTypeIndex = 0;
    private String[] mSort;
    private String[] mSortValue;
    private ArrayList<WeddingBanquetStoreCount.Area> mAreaValue;

    private OnItemSelectedListener mListener;
    private PrilaviaSortTypePopupWindow mAreaPopupWindow;
    private PrilaviaSortTypePopupWindow mStoreTypePopupWindow;
    private PrilaviaSortTypePopupWindow mSortPopupWindow;
    private BanquetScreeningPopupWindow mScreeningPopupWindow;
    /**
     * The same map instance is passed to the listener every time, so it holds every filter chosen
     * so far and later choices change it in place.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    public BanquetScreeningBar(Context context) {
        this(context, null);
    }

    public BanquetScreeningBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initData, because the request callbacks in initData enable or
     * disable mLayoutArea.
     */
    public BanquetScreeningBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.view_banquet_screening_bar, null);
        addView(view, lps);
        initView();
        initData();
    }

    private void initView() {
        mLayoutArea = findViewById(R.id.layout_city);
        mLayoutStoreType = findViewById(R.id.layout_type);
        mLayoutSort = findViewById(R.id.layout_sort);
        mLayoutScreening = findViewById(R.id.layout_screening);
        mTvArea = findViewById(R.id.tv_city);
        mTvStoreType = findViewById(R.id.tv_type);
        mTvSort = findViewById(R.id.tv_sort);
        mTvScreening = findViewById(R.id.tv_screening);

        mLayoutArea.setOnClickListener(this);
        // Kept disabled until mArea is filled, since the area popup is built from mArea on the
        // first click.
        mLayoutArea.setEnabled(false);
        mLayoutStoreType.setOnClickListener(this);
        mLayoutSort.setOnClickListener(this);
        mLayoutScreening.setOnClickListener(this);
    }

    private void initData() {
        mStoreType = getResources().getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_store_type);
        mStoreTypeValue = getResources()
                .getStringArray(R.array.wedding_banquet_seller_sort_menu_hy_store_type_values);
        mSort = getResources().getStringArray(R.array.wedding_feast_seller_sort_menu_items);
        mSortValue = getResources().getStringArray(R.array.wedding_feast_seller_sort_menu_items_values);


        // The statistics request is sent with an empty JSON body.
        JSONObject orderParams = new JSONObject();
        PrilaviaStringRequest getAreaRequest = new PrilaviaStringRequest("https://hlapp.example/outer/search/statistics", orderParams,
                new ResponseListener() {

                    @Override
                    public void onSuccess(String msg, PrilaviaBaseResult result) throws JSONException {
                        try {
                            Gson gson = new Gson();
                            PrilaviaDataEntity<WeddingBanquetStoreCount> box = gson.fromJson(result.getData(),
                                    new TypeToken<PrilaviaDataEntity<WeddingBanquetStoreCount>>() {
                                    }.getType());
                            // Position 0 is a whole-city entry with an empty code and the total
                            // count, followed by the areas in response order. This keeps
                            // mAreaValue aligned with the labels: for areas [A with count 30], the
                            // labels are ["全城 (120)", "A (30)"], and picking position 1 stores A's
                            // code.
                            mAreaValue = new ArrayList<>();
                            mAreaValue.add(new WeddingBanquetStoreCount.Area("", "全城", box.result.total));
                            mAreaValue.addAll(box.result.area);

                            ArrayList<String> items = new ArrayList<>();
                            items.add(String.format("%s (%s)", "全城", box.result.total));
                            for (WeddingBanquetStoreCount.Area area : box.result.area) {
                                items.add(String.format("%s (%s)", area.name, area.count));
                            }
                            mArea = items.toArray(new String[0]);
                            mLayoutArea.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg, PrilaviaBaseResult result) {
                        mLayoutArea.setEnabled(false);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLayoutArea.setEnabled(false);
                    }
                });
        PrilaviaRequestManager.getInstance(getContext()).addRequest(getAreaRequest, this);
    }

    @Override
    public void onClick(View view) {
        // Each branch builds its popup once, with the items as they are at that moment, and shows
        // the same instance on later clicks.
        switch (view.getId()) {
            case R.id.layout_city:
                if (mAreaPopupWindow == null) {
                    mAreaPopupWindow = new PrilaviaSortTypePopupWindow(getContext(), mArea, 0);
                    mAreaPopupWindow.setOnMenuItemClickListener(new PrilaviaSortTypePopupWindow.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemSelected(int position) {
                            // Choosing the whole-city entry stores an empty code under "area"
                            // rather than removing the key.
                            requestParams.put("area", mAreaValue.get(position).code);
                            mTvArea.setText(mAreaValue.get(position).name);
                            if (mListener != null) {
                                mListener.onItemSelected(requestParams);
                            }
                        }
                    });
                }
                // The tab stays highlighted while its popup is open. The dismiss listener set on
                // the next line clears the highlight again.
                mTvArea.setSelected(true);
                mAreaPopupWindow.setOnDismissListener(this);
                mAreaPopupWindow.showAsDropDown(BanquetScreeningBar.this, 0, 0);
                break;
            case R.id.layout_type:
                if (mStoreTypePopupWindow == null) {
                    mStoreTypePopupWindow = new PrilaviaSortTypePopupWindow(getContext(), mStoreType,
                            mCurrentStoreTypeIndex);
                    mStoreTypePopupWindow
                            .setOnMenuItemClickListener(new PrilaviaSortTypePopupWindow.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemSelected(int position) {
                                    // The position indexes both the value array and the label
                                    // array, which must be the same length.
                                    requestParams.put("storeType", mStoreTypeValue[position]);
                                    mTvStoreType.setText(mStoreType[position]);
                                    if (mListener != null) {
                                        mListener.onItemSelected(requestParams);
                                    }
                                }
                            });
                }
                mTvStoreType.setSelected(true);
                mStoreTypePopupWindow.setOnDismissListener(this);
                mStoreTypePopupWindow.showAsDropDown(BanquetScreeningBar.this, 0, 0);
                break;
            case R.id.layout_sort:
                if (mSortPopupWindow == null) {
                    mSortPopupWindow = new PrilaviaSortTypePopupWindow(getContext(), mSort, 0);
                    mSortPopupWindow.setOnMenuItemClickListener(new PrilaviaSortTypePopupWindow.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemSelected(int position) {
                            requestParams.put("sort", mSortValue[position]);
                            mTvSort.setText(mSort[position]);
                            if (mListener != null) {
                                mListener.onItemSelected(requestParams);
                            }
                        }
                    });
                }
                mTvSort.setSelected(true);
                mSortPopupWindow.setOnDismissListener(this);
                mSortPopupWindow.showAsDropDown(BanquetScreeningBar.this, 0, 0);
                break;
            case R.id.layout_screening:
                if (mScreeningPopupWindow == null) {
                    // An empty cid makes the popup take its non-"3" layout, so only the price
                    // group is shown.
                    mScreeningPopupWindow = new BanquetScreeningPopupWindow(getContext(), "");
                    mScreeningPopupWindow.setOnItemsSelectedListner(new BanquetScreeningPopupWindow.OnItemsSelectedListener() {
                        @Override
                        public void onItemsSelected(HashMap<String, String> params) {
                            // Merges the popup's keys into the shared map, overwriting any earlier
                            // values under the same keys, and then reports the full map.
                            requestParams.putAll(params);
                            if (mListener != null) {
                                mListener.onItemSelected(requestParams);
                            }

                        }
                    });
                    // Set only once, when the popup is created. This popup does not use the bar's
                    // shared onDismiss.
                    mScreeningPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // After the popup closes, the tab is black with a down arrow if all
                            // four screening keys are missing or empty. Otherwise it is orange
                            // with another arrow to show that a filter is active.
                            if (TextUtils.isEmpty(requestParams.get("price_range"))
                                    && TextUtils.isEmpty(requestParams.get("table_range"))
                                    && TextUtils.isEmpty(requestParams.get("siteTypes"))
                                    && TextUtils.isEmpty(requestParams.get("other"))) {
                                mTvScreening.setTextColor(ContextCompat.getColor(getContext(), R.color.font_black));
                                mTvScreening.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        ContextCompat.getDrawable(getContext(), R.drawable.detail_arrow_down), null);
                            } else {
                                mTvScreening.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange));
                                mTvScreening.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        ContextCompat.getDrawable(getContext(), R.drawable.city_arrow), null);
                            }


                        }
                    });

                }
                // While the popup is open, the tab is orange with an up arrow. The dismiss
                // listener then sets the final style.
                mTvScreening.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange));
                mTvScreening.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getContext(), R.drawable.screen_arrow_up_selected), null);
                mScreeningPopupWindow.showAsDropDown(BanquetScreeningBar.this, 0, 0);
                break;
        }
    }

    /**
     * Searches the values in order and shows the label at the first match. With no match, or with
     * a null value, nothing changes. It does not write requestParams or notify the listener.
     */
    public void setStoreType(String value) {
        for (int i = 0; i < mStoreTypeValue.length; i++) {
            if (mStoreTypeValue[i].equals(value)) {
                mCurrentStoreTypeIndex = i;
                mTvStoreType.setText(mStoreType[mCurrentStoreTypeIndex]);
                return;
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Called when any of the three list popups closes. It clears all three tab highlights,
     * whichever popup closed.
     */
    @Override
    public void onDismiss() {
        mTvArea.setSelected(false);
        mTvSort.setSelected(false);
        mTvStoreType.setSelected(false);
    }

    /**
     * 用于返回选中项的值
     */
    public interface OnItemSelectedListener {
        /**
         * Receives the shared map itself, with all filters chosen so far.
         */
        void onItemSelected(HashMap<String, String> params);
    }
}
