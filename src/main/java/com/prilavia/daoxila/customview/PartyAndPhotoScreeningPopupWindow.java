/*
 * Shows a full-screen dimmed popup of filter choices for one of three lists, set up by calling
 * initViewForSeries, initViewForCase or initViewForStore. Each of these shows only its own
 * sections and fills their grids and tag rows. Every option list gets an extra first entry
 * labelled 全部 whose key is the empty string, and the entry matching filterSelected is marked, or
 * else that first entry. Taps write the chosen key into the shared params map under a fixed name
 * such as storePrice or caseLabel. Reset puts the current mode's sections back to 全部, commit hands
 * params to the listener and closes, and showAsDropDown fits the height to the space below the
 * anchor.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.BanquetScreeningAdapter;
import com.prilavia.daoxila.entity.weddinglist.WeddingScreenEntity;
import com.prilavia.daoxila.utils.CommonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PopupWindow whose whole content is one inflated layout; the constructor must finish before any
 * initViewFor call, because those methods use the view fields that initView binds.
 */
public class PartyAndPhotoScreeningPopupWindow extends PopupWindow {

    private Context mContext;
    private View view;
    private MaxHeightScrollView scrollView;
    private TextView mTvReset;
    private TextView mTvCommit;
    private View mStorePriceView;
    private View mSeriesPriceView;
    private GridView mStorePriceGrid;
    private GridView mStoreAreaGrid;
    private GridView mStoreOtherGrid;
    private View mStoreAreaView;
    private View mStoreOtherView;
    private GridView mSeriesPriceGrid;
    private com.nex3z.flowlayout.FlowLayout mSeriesLabelFlowLayout;
    private GridView mSeriesOtherGrid;
    private View mCaseOtherView;
    private GridView mCaseOtherGrid;
    private com.nex3z.flowlayout.FlowLayout mCaseLabelFlowLayout;
    private View mSeriesLabelView;
    private View mCaseLabelView;
    /**
     * Choices gathered from taps and resets, keyed by filter name. It is never cleared, so it
     * holds only keys touched since construction, across every mode shown, and the same map
     * instance is passed to the listener on each commit.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private OnItemsSelectedListener mListener;
    private View mSeriesOtherView;

    /**
     * Set by each initViewFor method and read only by the reset handler; as an int field it starts
     * at 0, so a reset before any init would act on the series sections.
     */
    private int currentFragmentIndex;  //0 系列   1 案例   2 门店

    public PartyAndPhotoScreeningPopupWindow(Context context) {
        super(context);
        mContext = context;
        view = View.inflate(context, R.layout.popup_window_party_and_photo_screening_menu, null);

        setContentView(view);
        // MATCH_PARENT in both directions lets the dim background cover the screen; showAsDropDown
        // may later replace the height.
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the popup, rather than the window beneath it, receives input while it is
        // shown.
        setFocusable(true);
        // An animation style of 0 shows and hides the popup without any animation.
        setAnimationStyle(0);
        // ARGB colour: an alpha of 0x4C over black gives a dim of about 30% behind the filter
        // panel.
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x4C000000));
        // A tap on the root view, which is the dimmed area outside the panel, closes the popup;
        // children with their own click listeners handle their own taps instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // initView must run first, because initCommit attaches listeners to mTvReset and
        // mTvCommit, which initView looks up.
        initView();
        initCommit();
    }

    private void initView() {
        scrollView = view.findViewById(R.id.scroll_view);
        mStorePriceView = view.findViewById(R.id.store_price_view);
        mSeriesPriceView = view.findViewById(R.id.series_price_view);
        mStoreAreaView = view.findViewById(R.id.store_area_view);
        mStoreOtherView = view.findViewById(R.id.store_other_view);
        mCaseOtherView = view.findViewById(R.id.case_other_view);
        mSeriesOtherView = view.findViewById(R.id.series_other_view);
        mSeriesLabelView = view.findViewById(R.id.series_label_view);
        mCaseLabelView = view.findViewById(R.id.case_label_view);
        mStorePriceGrid = view.findViewById(R.id.store_price_grid);
        mStoreAreaGrid = view.findViewById(R.id.store_area_grid);
        mStoreOtherGrid = view.findViewById(R.id.store_other_grid);
        mSeriesPriceGrid = view.findViewById(R.id.series_price_grid);
        mSeriesLabelFlowLayout = (com.nex3z.flowlayout.FlowLayout) view.findViewById(R.id.series_label_flowLayout);
        mSeriesOtherGrid = view.findViewById(R.id.series_other_grid);
        mCaseOtherGrid = view.findViewById(R.id.case_other_grid);
        mCaseLabelFlowLayout = (com.nex3z.flowlayout.FlowLayout) view.findViewById(R.id.case_label_flowLayout);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvCommit = view.findViewById(R.id.tv_commit);
    }

    //初始化门店筛选界面
    public void initViewForStore(LinkedHashMap<String, String> storePrice, List<WeddingScreenEntity.Store.StoreArea> storeArea, LinkedHashMap<String, String> storeOther, LinkedHashMap<String, String> filterSelected) {
        // Index 2 makes the reset button clear the store price, area and other sections.
        currentFragmentIndex = 2;
        mStorePriceView.setVisibility(View.VISIBLE);
        mStoreOtherView.setVisibility(View.VISIBLE);
        mSeriesPriceView.setVisibility(View.GONE);
        mStoreAreaView.setVisibility(View.VISIBLE);
        mSeriesLabelView.setVisibility(View.GONE);
        mSeriesOtherView.setVisibility(View.GONE);
        mCaseLabelView.setVisibility(View.GONE);
        mCaseOtherView.setVisibility(View.GONE);
        // Each sub-init restores its own saved choice and returns early, so the three calls do not
        // depend on one another.
        initStorePrice(storePrice, filterSelected);
        initStoreArea(storeArea, filterSelected);
        initStoreOther(storeOther, filterSelected);
    }

    //初始化系列筛选界面
    public void initViewForSeries(LinkedHashMap<String, String> seriesPrice, LinkedHashMap<String, String> seriesLabels, LinkedHashMap<String, String> seriesOther, LinkedHashMap<String, String> filterSelected) {
        // Index 0 makes reset act on the series price, label and other sections.
        currentFragmentIndex = 0;
        mStorePriceView.setVisibility(View.GONE);
        mSeriesPriceView.setVisibility(View.VISIBLE);
        mSeriesOtherView.setVisibility(View.VISIBLE);
        mStoreAreaView.setVisibility(View.GONE);
        mStoreOtherView.setVisibility(View.GONE);
        mSeriesLabelView.setVisibility(View.VISIBLE);
        mCaseLabelView.setVisibility(View.GONE);
        mCaseOtherView.setVisibility(View.GONE);

        initSeriesPrice(seriesPrice, filterSelected);
        initSeriesLabels(seriesLabels, filterSelected);
        initSeriesOther(seriesOther, filterSelected);
    }

    //初始化案例筛选界面
    public void initViewForCase(LinkedHashMap<String, String> caseLabels, LinkedHashMap<String, String> caseOther, LinkedHashMap<String, String> filterSelected) {
        // Index 1 makes reset act on the case label and other sections; the price sections stay
        // hidden in this mode.
        currentFragmentIndex = 1;
        mSeriesPriceView.setVisibility(View.GONE);
        mStorePriceView.setVisibility(View.GONE);
        mStoreOtherView.setVisibility(View.GONE);
        mStoreAreaView.setVisibility(View.GONE);
        mSeriesLabelView.setVisibility(View.GONE);
        mSeriesOtherView.setVisibility(View.GONE);
        mCaseLabelView.setVisibility(View.VISIBLE);
        mCaseOtherView.setVisibility(View.VISIBLE);

        initCaseLabels(caseLabels, filterSelected);
        initCaseOther(caseOther, filterSelected);
    }


    // 门店价格
    private void initStorePrice(LinkedHashMap<String, String> storePriceMap, LinkedHashMap<String, String> filterSelected) {
        // Both arrays are one longer than the map, with slot 0 reserved for 全部 and its empty key.
        // For example, a map {"1":"A","2":"B"} gives keys ["", "1", "2"] and shown values ["全部",
        // "A", "B"].
        final String[] priceKeyArray = new String[storePriceMap.size() + 1];
        String[] priceValueArray = new String[storePriceMap.size() + 1];
        priceKeyArray[0] = "";
        priceValueArray[0] = "全部";
        int index = 1;
        for (Map.Entry<String, String> entry : storePriceMap.entrySet()) {
            priceKeyArray[index] = entry.getKey();
            priceValueArray[index] = entry.getValue();
            index++;
        }
        // The grid shows only the values; a tapped position indexes back into priceKeyArray, which
        // must stay aligned with the adapter's array.
        mStorePriceGrid.setAdapter(new BanquetScreeningAdapter(mContext, priceValueArray));
        mStorePriceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping 全部 at position 0 stores the empty string, which stands for no price
                // filter.
                params.put("storePrice", priceKeyArray[position]);
            }
        });

        // Restores an earlier choice. With keys ["", "1", "2"] and a saved storePrice of "2", the
        // loop checks position 2 and returns; a missing, empty or unmatched value falls through to
        // the default below.
        if (filterSelected != null) {
            String storePrice = filterSelected.get("storePrice");
            if (!TextUtils.isEmpty(storePrice)) {
                for (int i = 0; i < priceKeyArray.length; i++) {
                    if (priceKeyArray[i].equals(storePrice)) {
                        mStorePriceGrid.setItemChecked(i, true);
                        return;
                    }
                }

            }
        }
        // Reached when there is no filterSelected, the saved value is empty, or no key matches, so
        // 全部 is marked.
        mStorePriceGrid.setItemChecked(0, true);
    }

    //门店筛选（其它）
    private void initStoreOther(LinkedHashMap<String, String> other, LinkedHashMap<String, String> filterSelected) {
        // Same layout as the price grid: slot 0 is 全部 with an empty key, and the map entries
        // follow in insertion order.
        final String[] storeOtherKeyArray = new String[other.size() + 1];
        String[] storeOtherValueArray = new String[other.size() + 1];

        storeOtherKeyArray[0] = "";
        storeOtherValueArray[0] = "全部";
        int index = 1;
        for (Map.Entry<String, String> entry : other.entrySet()) {
            storeOtherKeyArray[index] = entry.getKey();
            storeOtherValueArray[index] = entry.getValue();
            index++;
        }
        mStoreOtherGrid.setAdapter(new BanquetScreeningAdapter(mContext, storeOtherValueArray));
        mStoreOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the key for the tapped position, with the empty string for 全部.
                params.put("storeOther", storeOtherKeyArray[position]);
            }
        });
        if (filterSelected != null) {
            String storeOther = filterSelected.get("storeOther");
            if (!TextUtils.isEmpty(storeOther)) {
                for (int i = 0; i < storeOtherKeyArray.length; i++) {
                    if (storeOtherKeyArray[i].equals(storeOther)) {
                        mStoreOtherGrid.setItemChecked(i, true);
                        return;
                    }
                }

            }
        }
        mStoreOtherGrid.setItemChecked(0, true);
    }

    //初始化系列价格
    private void initSeriesPrice(LinkedHashMap<String, String> seriesPriceMap, LinkedHashMap<String, String> filterSelected) {
        // Series price follows the store price pattern but saves under seriesPrice, so both kinds
        // of price can sit in params together.
        final String[] priceKeyArray = new String[seriesPriceMap.size() + 1];
        String[] priceValueArray = new String[seriesPriceMap.size() + 1];
        priceKeyArray[0] = "";
        priceValueArray[0] = "全部";
        int index = 1;
        for (Map.Entry<String, String> entry : seriesPriceMap.entrySet()) {
            priceKeyArray[index] = entry.getKey();
            priceValueArray[index] = entry.getValue();
            index++;
        }
        mSeriesPriceGrid.setAdapter(new BanquetScreeningAdapter(mContext, priceValueArray));
        mSeriesPriceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                params.put("seriesPrice", priceKeyArray[position]);
            }
        });

        if (filterSelected != null) {
            String seriesPrice = filterSelected.get("seriesPrice");
            if (!TextUtils.isEmpty(seriesPrice)) {
                // Marks the saved seriesPrice; an unmatched value falls through to position 0.
                for (int i = 0; i < priceKeyArray.length; i++) {
                    if (priceKeyArray[i].equals(seriesPrice)) {
                        mSeriesPriceGrid.setItemChecked(i, true);
                        return;
                    }
                }

            }
        }
        mSeriesPriceGrid.setItemChecked(0, true);
    }

    //系列筛选（其它）
    private void initSeriesOther(LinkedHashMap<String, String> other, LinkedHashMap<String, String> filterSelected) {
        // Series other options are built the same way, shifted by one to leave room for 全部.
        final String[] seriesOtherKeyArray = new String[other.size() + 1];
        String[] seriesOtherValueArray = new String[other.size() + 1];

        seriesOtherKeyArray[0] = "";
        seriesOtherValueArray[0] = "全部";
        int index = 1;
        for (Map.Entry<String, String> entry : other.entrySet()) {
            seriesOtherKeyArray[index] = entry.getKey();
            seriesOtherValueArray[index] = entry.getValue();
            index++;
        }
        mSeriesOtherGrid.setAdapter(new BanquetScreeningAdapter(mContext, seriesOtherValueArray));
        mSeriesOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                params.put("seriesOther", seriesOtherKeyArray[position]);
            }
        });
        if (filterSelected != null) {
            String seriesOther = filterSelected.get("seriesOther");
            if (!TextUtils.isEmpty(seriesOther)) {
                for (int i = 0; i < seriesOtherKeyArray.length; i++) {
                    if (seriesOtherKeyArray[i].equals(seriesOther)) {
                        mSeriesOtherGrid.setItemChecked(i, true);
                        return;
                    }
                }

            }
        }
        mSeriesOtherGrid.setItemChecked(0, true);
    }

    //初始化门店区域
    private void initStoreArea(List<WeddingScreenEntity.Store.StoreArea> storeArea, LinkedHashMap<String, String> filterSelected) {
        // Area entries come from a list, not a map: each name is shown and its code is stored,
        // with index i of the list landing at slot i + 1.
        String[] storeAreaNameArray = new String[storeArea.size() + 1];
        final String[] storeAreaCodeArray = new String[storeArea.size() + 1];
        storeAreaNameArray[0] = "全部";
        storeAreaCodeArray[0] = "";
        for (int i = 0; i < storeArea.size(); i++) {
            storeAreaCodeArray[i + 1] = storeArea.get(i).code;
            storeAreaNameArray[i + 1] = storeArea.get(i).name;
        }

        mStoreAreaGrid.setAdapter(new BanquetScreeningAdapter(mContext, storeAreaNameArray));
        mStoreAreaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the area code, not the visible name; 全部 stores the empty string.
                params.put("storeArea", storeAreaCodeArray[position]);
            }
        });

        // The saved storeArea is compared against codes, so it must hold a code for the match to
        // succeed.
        if (filterSelected != null) {
            String storeAreaCode = filterSelected.get("storeArea");
            if (!TextUtils.isEmpty(storeAreaCode)) {
                for (int i = 0; i < storeAreaCodeArray.length; i++) {
                    if (storeAreaCodeArray[i].equals(storeAreaCode)) {
                        mStoreAreaGrid.setItemChecked(i, true);
                        return;
                    }
                }

            }
        }
        mStoreAreaGrid.setItemChecked(0, true);
    }

    //初始化系列标签
    private void initSeriesLabels(LinkedHashMap<String, String> seriesLabels, LinkedHashMap<String, String> filterSelected) {
        // Removing old tags first keeps repeated inits from stacking tags, and it keeps child
        // index equal to array index, which the restore loop below relies on.
        mSeriesLabelFlowLayout.removeAllViews();
        final String[] seriesLabelsNameArray = new String[seriesLabels.size() + 1];
        final String[] seriesLabelsValueArray = new String[seriesLabels.size() + 1];
        seriesLabelsNameArray[0] = "全部";
        seriesLabelsValueArray[0] = "";
        int index = 1;
        for (Map.Entry<String, String> entry : seriesLabels.entrySet()) {
            // Unlike the grids, the label map key is the visible text and the map value is what
            // gets stored. For example, {"Outdoor":"7"} shows Outdoor and stores "7".
            seriesLabelsNameArray[index] = entry.getKey();
            seriesLabelsValueArray[index] = entry.getValue();
            index++;
        }
        for (int i = 0; i < seriesLabelsNameArray.length; i++) {
            final String tagStr = seriesLabelsNameArray[i];

            // Copied into a final local so each click listener keeps its own position.
            final int tagIndex = i;
            View view = View.inflate(mContext, R.layout.item_photo_party_screening_tag, null);
            TextView textView = view.findViewById(R.id.photo_party_tag);
            textView.setText(tagStr);
            // Matched by text, so any tag whose label reads 全部 gets this wider padding, not only
            // slot 0.
            if (tagStr.equals("全部")) {
                textView.setPadding(CommonUtils.dp2px(mContext, 35), CommonUtils.dp2px(mContext, 10), CommonUtils.dp2px(mContext, 35), CommonUtils.dp2px(mContext, 10));
            }
            mSeriesLabelFlowLayout.addView(view);
            // Clearing every tag before selecting the tapped one gives single selection within the
            // row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFlowLayoutState(mSeriesLabelFlowLayout);
                    v.setSelected(true);
                    params.put("seriesLabel", seriesLabelsValueArray[tagIndex]);
                }
            });
        }
        if (filterSelected != null) {
            String seriesLabel = filterSelected.get("seriesLabel");
            if (!TextUtils.isEmpty(seriesLabel)) {
                for (int i = 0; i < seriesLabelsValueArray.length; i++) {
                    if (seriesLabelsValueArray[i].equals(seriesLabel)) {
                        // getChildAt(i) lines up with value index i because tags were added in
                        // array order right after removeAllViews.
                        mSeriesLabelFlowLayout.getChildAt(i).setSelected(true);
                        return;
                    }
                }
            }
        }
        // Falls back to the 全部 tag at child 0 when nothing saved matches.
        mSeriesLabelFlowLayout.getChildAt(0).setSelected(true);
    }

    //初始化案例标签
    private void initCaseLabels(LinkedHashMap<String, String> caseLabels, LinkedHashMap<String, String> filterSelected) {
        // Case labels repeat the series label logic with their own flow layout and the caseLabel
        // key.
        mCaseLabelFlowLayout.removeAllViews();
        final String[] caseLabelsNameArray = new String[caseLabels.size() + 1];
        final String[] caseLabelsValueArray = new String[caseLabels.size() + 1];
        caseLabelsNameArray[0] = "全部";
        caseLabelsValueArray[0] = "";
        int index = 1;
        for (Map.Entry<String, String> entry : caseLabels.entrySet()) {
            // The map key is again the shown text and the value is what is stored.
            caseLabelsNameArray[index] = entry.getKey();
            caseLabelsValueArray[index] = entry.getValue();
            index++;
        }
        for (int i = 0; i < caseLabelsNameArray.length; i++) {
            final String tagStr = caseLabelsNameArray[i];
            final int tagIndex = i;
            View view = View.inflate(mContext, R.layout.item_photo_party_screening_tag, null);
            TextView textView = view.findViewById(R.id.photo_party_tag);
            textView.setText(tagStr);
            if (tagStr.equals("全部")) {
                textView.setPadding(CommonUtils.dp2px(mContext, 35), CommonUtils.dp2px(mContext, 10), CommonUtils.dp2px(mContext, 35), CommonUtils.dp2px(mContext, 10));
            }
            mCaseLabelFlowLayout.addView(view);
            // Single selection: every tag is cleared, then only the tapped one is marked and its
            // value saved.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFlowLayoutState(mCaseLabelFlowLayout);
                    v.setSelected(true);
                    params.put("caseLabel", caseLabelsValueArray[tagIndex]);
                }
            });
        }
        if (filterSelected != null) {
            String caseLabel = filterSelected.get("caseLabel");
            if (!TextUtils.isEmpty(caseLabel)) {
                for (int i = 0; i < caseLabelsValueArray.length; i++) {
                    if (caseLabelsValueArray[i].equals(caseLabel)) {
                        // Child i matches caseLabelsValueArray[i] because tags were added in that
                        // same order.
                        mCaseLabelFlowLayout.getChildAt(i).setSelected(true);
                        return;
                    }
                }

            }
        }
        mCaseLabelFlowLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Builds the case other grid; slot 0 is 全部 with an empty key, as in the other grids.
     */
    private void initCaseOther(LinkedHashMap<String, String> other, LinkedHashMap<String, String> filterSelected) {
        final String[] caseOtherKeyArray = new String[other.size() + 1];
        String[] caseOtherValueArray = new String[other.size() + 1];

        caseOtherKeyArray[0] = "";
        caseOtherValueArray[0] = "全部";
        int index = 1;
        for (Map.Entry<String, String> entry : other.entrySet()) {
            caseOtherKeyArray[index] = entry.getKey();
            caseOtherValueArray[index] = entry.getValue();
            index++;
        }
        mCaseOtherGrid.setAdapter(new BanquetScreeningAdapter(mContext, caseOtherValueArray));
        mCaseOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position maps straight to its key, and 全部 stores the empty string.
                params.put("caseOther", caseOtherKeyArray[position]);
            }
        });
        // Restores the saved caseOther position, or else position 0 below.
        if (filterSelected != null) {
            String caseOther = filterSelected.get("caseOther");
            if (!TextUtils.isEmpty(caseOther)) {
                for (int i = 0; i < caseOtherKeyArray.length; i++) {
                    if (caseOtherKeyArray[i].equals(caseOther)) {
                        mCaseOtherGrid.setItemChecked(i, true);
                        return;
                    }
                }

            }
        }
        mCaseOtherGrid.setItemChecked(0, true);
    }

    /**
     * Deselects every child of the given flow layout, so the caller can then mark exactly one tag.
     */
    private void clearFlowLayoutState(com.nex3z.flowlayout.FlowLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setSelected(false);
        }
    }

    private void initCommit() {
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset acts only on the sections of the mode set by the last initViewFor call. It
                // needs that init to have run, since getChildAt(0) on an empty flow layout returns
                // null.
                switch (currentFragmentIndex) {
                    case 0:
                        // Checking position 0 moves the grid back to 全部, and the put calls below
                        // record that choice as empty strings.
                        mSeriesPriceGrid.setItemChecked(0, true);
                        clearFlowLayoutState(mSeriesLabelFlowLayout);
                        mSeriesLabelFlowLayout.getChildAt(0).setSelected(true);
                        mSeriesOtherGrid.setItemChecked(0, true);
                        // Empty strings are written, not removed, so a commit after reset tells
                        // the listener explicitly that these filters are cleared.
                        params.put("seriesOther", "");
                        params.put("seriesPrice", "");
                        params.put("seriesLabel", "");
                        break;
                    case 1:
                        // Clears all case tags, then marks the 全部 tag at child 0.
                        clearFlowLayoutState(mCaseLabelFlowLayout);
                        mCaseLabelFlowLayout.getChildAt(0).setSelected(true);
                        mCaseOtherGrid.setItemChecked(0, true);
                        params.put("caseLabel", "");
                        params.put("caseOther", "");
                        break;
                    case 2:
                        // Every store grid goes back to 全部, and all three store keys are set to
                        // empty strings.
                        mStorePriceGrid.setItemChecked(0, true);
                        mStoreAreaGrid.setItemChecked(0, true);
                        mStoreOtherGrid.setItemChecked(0, true);
                        params.put("storePrice", "");
                        params.put("storeArea", "");
                        params.put("storeOther", "");
                        break;
                }
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, commit does nothing and the popup stays open; with one,
                // params is delivered before dismiss.
                if (mListener != null) {
                    mListener.onItemsSelected(params);
                    dismiss();
                }
            }
        });
    }

    /**
     * Stores the single listener that commit calls; a later call replaces the earlier one.
     */
    public void setOnItemsSelectedListner(OnItemsSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemsSelectedListener {
        /**
         * Receives the shared params map, holding each touched filter key with its chosen value,
         * where an empty string means 全部.
         */
        void onItemsSelected(LinkedHashMap<String, String> params);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Build.VERSION_CODES.N is API 24; below that the MATCH_PARENT height set in the
        // constructor stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height is screen height minus the anchor's bottom edge in screen coordinates. For
            // example, 1920 pixels minus a bottom of 300 gives 1620, so the popup fills exactly
            // the space below the anchor.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        // Scrolls back to the top each time, so an earlier scroll position is not kept between
        // showings.
        scrollView.scrollTo(0, 0);
        super.showAsDropDown(anchor, xoff, yoff);
    }

}
