/*
 * A full-screen filter popup shows one of three groups of filter sections (store, series or case),
 * each built from a map or list, and collects the user's picks into one shared map. Each section
 * is a GridView or a FlowLayout of tags whose first entry is "全部", paired with an empty value.
 * Callers construct it, call exactly one initViewFor* method to fill and show a group, then show
 * it. Taps on grid items or tags write the item's value under a fixed key into params. Reset
 * writes empty values for the active group only, and commit hands params to the listener and
 * dismisses.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.BanquetScreeningAdapter;
import com.prilavia.daoxila.entity.weddinglist.WeddingScreenEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SellerScreeningPopupWindow extends PopupWindow {
    private Context mContext;
    private View view;
    /**
     * Only the commit handler reads this; while it is null, tapping commit neither notifies anyone
     * nor dismisses the popup.
     */
    private OnItemsSelectedListener mListener;
    private MaxHeightScrollView scrollView;

    private GridView mStorePriceGrid;
    private GridView mSeriesPriceGrid;
    private GridView mStoreAreaGrid;
    private GridView mStoreOtherGrid;
    private FlowLayout mSeriesLabelFlowLayout;
    private FlowLayout mCaseLabelFlowLayout;
    private GridView mSeriesOtherGrid;
    private GridView mCaseOtherGrid;
    private TextView mTvReset;
    private TextView mTvCommit;


    private View mStorePriceView;
    private View mSeriesPriceView;
    private View mStoreAreaView;
    private View mStoreOtherView;
    private View mCaseOtherView;
    private View mSeriesOtherView;
    private View mSeriesLabelView;
    private View mCaseLabelView;

    /**
     * One map shared by every section and every initViewFor* call, and it is never cleared. Keys
     * written while one group was shown stay in it and are sent again on a later commit of another
     * group. Keys appear only after a tap or a reset, not from filterSelected.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /**
     * Called from the commit button with the popup's own params map, not a copy, so later taps in
     * this popup keep changing the map the listener received.
     */
    public interface OnItemsSelectedListener{
        void onItemsSelected(LinkedHashMap<String, String> params);
    }


    public SellerScreeningPopupWindow(Context cxt) {
        super(cxt);
        this.mContext = cxt;
        // The inflated root fills the window and holds every section of all three groups; the
        // initViewFor* methods only toggle which sections are visible.
        view = View.inflate(this.mContext, R.layout.popup_window_party_and_photo_screening_menu, null);
        // 设置SPopupWindow的View
        this.setContentView(view);
        // 设置SPopupWindow弹窗窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SPopupWindow弹窗窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SPopupWindow弹窗窗体可获取焦点
        this.setFocusable(true);
        // 设置SPopupWindow弹窗窗体的动画
        this.setAnimationStyle(0);
        // 设置SPopupWindow弹窗窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x4C000000));
        // 点击弹窗空白处关闭
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that reach the root view close the popup without calling the listener, so
                // uncommitted picks stay only in params.
                dismiss();
            }
        });
        // Order matters: initCommit attaches listeners to mTvReset and mTvCommit, which stay null
        // until initView has looked them up.
        initView();
        initCommit();
    }

    private void initView() {
        // Every view is looked up once here and reused by all later initViewFor* calls, which
        // rebuild the adapters and tags on the same widgets.
        scrollView = view.findViewById(R.id.scroll_view);
        mStorePriceView = view.findViewById(R.id.store_price_view);//商家价格
        mSeriesPriceView = view.findViewById(R.id.series_price_view);//套系价格
        mStoreAreaView = view.findViewById(R.id.store_area_view);//商家区域
        mStoreOtherView = view.findViewById(R.id.store_other_view);//商家筛选
        mCaseOtherView = view.findViewById(R.id.case_other_view);//案例筛选
        mSeriesOtherView = view.findViewById(R.id.series_other_view);//套系筛选
        mSeriesLabelView = view.findViewById(R.id.series_label_view);//套系标签
        mCaseLabelView = view.findViewById(R.id.case_label_view);//案例标签

        mStorePriceGrid = view.findViewById(R.id.store_price_grid);
        mStoreAreaGrid = view.findViewById(R.id.store_area_grid);
        mStoreOtherGrid = view.findViewById(R.id.store_other_grid);
        mSeriesPriceGrid = view.findViewById(R.id.series_price_grid);
        mSeriesLabelFlowLayout = view.findViewById(R.id.series_label_flowLayout);
        mSeriesOtherGrid = view.findViewById(R.id.series_other_grid);
        mCaseOtherGrid = view.findViewById(R.id.case_other_grid);
        mCaseLabelFlowLayout = view.findViewById(R.id.case_label_flowLayout);

        mTvReset = view.findViewById(R.id.tv_reset);
        mTvCommit = view.findViewById(R.id.tv_commit);
    }

    /**
     * Written only by the three initViewFor* methods and read only by the reset handler to choose
     * which keys to clear; it is 0 until one of them runs.
     */
    private int currentFragmentIndex;//0:套系  1：案例  2:商家

    /**
     * Shows store price, area and other, and hides the rest. filterSelected holds the previous selection
     * under storePrice, storeArea and storeOther. It may be null, but the item collections must
     * not be.
     */
    public void initViewForStore(LinkedHashMap<String, String> storePriceMaps, List<WeddingScreenEntity.Store.StoreArea> storeAreas,
                                 LinkedHashMap<String, String> storeOtherMaps, LinkedHashMap<String, String> filterSelected) {
        // Set first so a reset tap after this call clears the store keys rather than another
        // group's.
        currentFragmentIndex = 2;
        mStorePriceView.setVisibility(View.VISIBLE);
        mStoreOtherView.setVisibility(View.VISIBLE);
        mSeriesPriceView.setVisibility(View.GONE);
        mStoreAreaView.setVisibility(View.VISIBLE);
        mSeriesLabelView.setVisibility(View.GONE);
        mSeriesOtherView.setVisibility(View.GONE);
        mCaseLabelView.setVisibility(View.GONE);
        mCaseOtherView.setVisibility(View.GONE);
        // The three sections restore their previous selections independently, so a stale value in
        // one falls back to "全部" without affecting the others.
        initStorePrice(storePriceMaps, filterSelected);
        initStoreArea(storeAreas, filterSelected);
        initStoreOther(storeOtherMaps, filterSelected);
    }


    /**
     * Shows series price, label and other. filterSelected is read under seriesPrice, seriesLabel and
     * seriesOther.
     */
    public void initViewForSeries(LinkedHashMap<String, String> seriesPriceMaps, LinkedHashMap<String, String> seriesLabel,
                                  LinkedHashMap<String, String> seriesOtherMaps, LinkedHashMap<String, String> filterSelected) {
        // Marks the series group for reset, then shows its three sections and fills them.
        currentFragmentIndex = 0;
        mStorePriceView.setVisibility(View.GONE);
        mSeriesPriceView.setVisibility(View.VISIBLE);
        mSeriesOtherView.setVisibility(View.VISIBLE);
        mStoreAreaView.setVisibility(View.GONE);
        mStoreOtherView.setVisibility(View.GONE);
        mSeriesLabelView.setVisibility(View.VISIBLE);
        mCaseLabelView.setVisibility(View.GONE);
        mCaseOtherView.setVisibility(View.GONE);

        initSeriesPrice(seriesPriceMaps, filterSelected);
        initSeriesLabels(seriesLabel, filterSelected);
        initSeriesOther(seriesOtherMaps, filterSelected);
    }

    /**
     * Shows case label and other. filterSelected is read under caseLabel and caseOther.
     */
    public void initViewForCase(LinkedHashMap<String, String> caseLabelMaps, LinkedHashMap<String, String> caseOtherMaps,
                                LinkedHashMap<String, String> filterSelected) {
        // Marks the case group for reset; this group has only label and other sections.
        currentFragmentIndex = 1;
        mSeriesPriceView.setVisibility(View.GONE);
        mStorePriceView.setVisibility(View.GONE);
        mStoreOtherView.setVisibility(View.GONE);
        mStoreAreaView.setVisibility(View.GONE);
        mSeriesLabelView.setVisibility(View.GONE);
        mSeriesOtherView.setVisibility(View.GONE);
        mCaseLabelView.setVisibility(View.VISIBLE);
        mCaseOtherView.setVisibility(View.VISIBLE);
        initCaseLabels(caseLabelMaps, filterSelected);
        initCaseOther(caseOtherMaps, filterSelected);
    }

    /**
     * 初始化商家-价格筛选
     */
    private void initStorePrice(LinkedHashMap<String, String> itemsMaps, LinkedHashMap<String, String> filterSelected) {
        // Grid arrays are parallel and one longer than the map: for {"a":"A","b":"B"}, textArr is
        // ["全部","A","B"] and priceArray is ["","a","b"]. Map values are shown and map keys are
        // submitted, in the map's iteration order.
        int index = 0;
        String[] textArr = new String[itemsMaps.size() + 1];
        String[] priceArray = new String[itemsMaps.size() + 1];
        textArr[index] = "全部";
        priceArray[index++] = "";
        for (Map.Entry<String, String> entry : itemsMaps.entrySet()) {
            textArr[index] = entry.getValue();
            priceArray[index++] = entry.getKey();
        }
        // The adapter gets textArr in the same order as priceArray, so a grid position indexes
        // priceArray directly.
        mStorePriceGrid.setAdapter(new BanquetScreeningAdapter(mContext, textArr));
        mStorePriceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap overwrites the previous storePrice; position 0 stores the empty string,
                // the "全部" choice.
                params.put("storePrice", priceArray[position]);
            }
        });

        // Restores the earlier pick by matching its key. With priceArray ["","a","b"] and
        // storePrice "b", position 2 is checked. A missing, empty or unmatched value such as "z"
        // falls through to position 0.
        if (filterSelected != null) {
            String s = filterSelected.get("storePrice");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < priceArray.length; i++) {
                    if (priceArray[i].equals(s)) {
                        mStorePriceGrid.setItemChecked(i, true);
                        // Returning here skips the "全部" fallback below, so only the matched
                        // position is checked by this call.
                        return;
                    }
                }
            }
        }
        // Reached when there is no previous storePrice or it matches no key, so the grid never
        // shows with nothing checked by this method.
        mStorePriceGrid.setItemChecked(0, true);
    }

    /**
     * 初始化商家-其他筛选
     */
    private void initStoreOther(LinkedHashMap<String, String> itemsMaps, LinkedHashMap<String, String> filterSelected) {
        // Same array building, tap handling and restore scheme as initStorePrice, but under the
        // key storeOther and on its own grid.
        int index = 0;
        String[] textArr = new String[itemsMaps.size() + 1];
        String[] priceArray = new String[itemsMaps.size() + 1];
        textArr[index] = "全部";
        priceArray[index++] = "";
        for (Map.Entry<String, String> entry : itemsMaps.entrySet()) {
            textArr[index] = entry.getValue();
            priceArray[index++] = entry.getKey();
        }
        mStoreOtherGrid.setAdapter(new BanquetScreeningAdapter(mContext, textArr));
        mStoreOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                params.put("storeOther", priceArray[position]);
            }
        });
        if (filterSelected != null) {
            String s = filterSelected.get("storeOther");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < priceArray.length; i++) {
                    if (priceArray[i].equals(s)) {
                        mStoreOtherGrid.setItemChecked(i, true);
                        return;
                    }
                }
            }
        }
        mStoreOtherGrid.setItemChecked(0, true);
    }

    /**
     * 初始化套系_价格筛选
     */
    private void initSeriesPrice(LinkedHashMap<String, String> priceMaps, LinkedHashMap<String, String> filterSelected) {
        // Same scheme as initStorePrice, under the key seriesPrice on the series price grid.
        int index = 0;
        String[] textArr = new String[priceMaps.size() + 1];
        String[] priceArray = new String[priceMaps.size() + 1];
        textArr[index] = "全部";
        priceArray[index++] = "";
        for (Map.Entry<String, String> entry : priceMaps.entrySet()) {
            textArr[index] = entry.getValue();
            priceArray[index++] = entry.getKey();
        }
        mSeriesPriceGrid.setAdapter(new BanquetScreeningAdapter(mContext, textArr));
        mSeriesPriceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                params.put("seriesPrice", priceArray[position]);
            }
        });

        if (filterSelected != null) {
            String s = filterSelected.get("seriesPrice");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < priceArray.length; i++) {
                    if (priceArray[i].equals(s)) {
                        mSeriesPriceGrid.setItemChecked(i, true);
                        return;
                    }
                }
            }
        }
        mSeriesPriceGrid.setItemChecked(0, true);
    }

    /**
     * 初始化套系_其他筛选
     */
    private void initSeriesOther(LinkedHashMap<String, String> itemsMaps, LinkedHashMap<String, String> filterSelected) {
        // Same scheme as initStorePrice, under the key seriesOther on the series other grid.
        int index = 0;
        String[] textArr = new String[itemsMaps.size() + 1];
        String[] priceArray = new String[itemsMaps.size() + 1];
        textArr[index] = "全部";
        priceArray[index++] = "";
        for (Map.Entry<String, String> entry : itemsMaps.entrySet()) {
            textArr[index] = entry.getValue();
            priceArray[index++] = entry.getKey();
        }
        mSeriesOtherGrid.setAdapter(new BanquetScreeningAdapter(mContext, textArr));
        mSeriesOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                params.put("seriesOther", priceArray[position]);
            }
        });

        if (filterSelected != null) {
            String s = filterSelected.get("seriesOther");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < priceArray.length; i++) {
                    if (priceArray[i].equals(s)) {
                        mSeriesOtherGrid.setItemChecked(i, true);
                        return;
                    }
                }
            }
        }
        mSeriesOtherGrid.setItemChecked(0, true);
    }

    /**
     * Areas come as a list rather than a map: each element's name is shown and its code is
     * submitted. For areas [(name "N1", code "c1")], textArr is ["全部","N1"] and the code array is
     * ["","c1"]. Restore matches storeArea against codes the same way as the price grid.
     */
    private void initStoreArea(List<WeddingScreenEntity.Store.StoreArea> storeAreas, LinkedHashMap<String, String> filterSelected) {
        int index = 0;
        String[] textArr = new String[storeAreas.size() + 1];
        final String[] storeAreaCodeArray = new String[storeAreas.size() + 1];
        textArr[index] = "全部";
        storeAreaCodeArray[index++] = "";
        for (int i = 0; i < storeAreas.size(); i++) {
            storeAreaCodeArray[index] = storeAreas.get(i).code;
            textArr[index++] = storeAreas.get(i).name;
        }
        mStoreAreaGrid.setAdapter(new BanquetScreeningAdapter(mContext, textArr));
        mStoreAreaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                params.put("storeArea", storeAreaCodeArray[position]);
            }
        });

        if (filterSelected != null) {
            String s = filterSelected.get("storeArea");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < storeAreaCodeArray.length; i++) {
                    if (storeAreaCodeArray[i].equals(s)) {
                        mStoreAreaGrid.setItemChecked(i, true);
                        return;
                    }
                }
            }
        }
        mStoreAreaGrid.setItemChecked(0, true);
    }

    /**
     * Labels reverse the grid convention: the map key is the shown text and the map value is
     * submitted. For {"L1":"v1"}, the tags read "全部","L1" and submit "" and "v1".
     */
    private void initSeriesLabels(LinkedHashMap<String, String> labelMaps, LinkedHashMap<String, String> filterSelected) {
        // Clearing first keeps repeated calls from stacking tags, and keeps child index i aligned
        // with seriesLabelsValueArray[i], which the restore loop relies on.
        mSeriesLabelFlowLayout.removeAllViews();
        String[] textArr = new String[labelMaps.size() + 1];
        final String[] seriesLabelsValueArray = new String[labelMaps.size() + 1];
        int index = 0;
        textArr[index] = "全部";
        seriesLabelsValueArray[index++] = "";
        for (Map.Entry<String, String> entry : labelMaps.entrySet()) {
            textArr[index] = entry.getKey();
            seriesLabelsValueArray[index++] = entry.getValue();
        }

        for (int i = 0; i < textArr.length; i++) {
            final String labelName = textArr[i];
            final int tagIndex = i;
            final View tagView = View.inflate(mContext, R.layout.item_photo_party_screening_tag, null);
            TextView textView = tagView.findViewById(R.id.photo_party_tag);
            textView.setText(labelName);
            // The wider padding (35dp sides, 10dp top and bottom) is chosen by text, so any label
            // whose key is literally "全部" gets it too.
            if (labelName.equals("全部")) {
                textView.setPadding(CommonUtils.dp2px(mContext, 35.0F), CommonUtils.dp2px(mContext, 10.0F),
                        CommonUtils.dp2px(mContext, 35.0F), CommonUtils.dp2px(mContext, 10.0F));
            }
            // Tags are added in array order; getChildAt(i) below and tagIndex in the listener both
            // depend on that order.
            mSeriesLabelFlowLayout.addView(tagView);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselecting all tags before selecting the tapped one keeps exactly one tag
                    // selected, which gives the FlowLayout single-choice behaviour.
                    clearFlowLayoutState(mSeriesLabelFlowLayout);
                    view.setSelected(true);
                    params.put("seriesLabel", seriesLabelsValueArray[tagIndex]);
                }
            });

        }

        if (filterSelected != null) {
            String s = filterSelected.get("seriesLabel");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < seriesLabelsValueArray.length; i++) {
                    if (seriesLabelsValueArray[i].equals(s)) {
                        // Selection here is the view's selected state, not a checked item, because
                        // a FlowLayout has no choice mode; the match uses submitted values, not
                        // shown text.
                        mSeriesLabelFlowLayout.getChildAt(i).setSelected(true);
                        return;
                    }
                }
            }
        }
        // Child 0 is always the "全部" tag, since it is added first.
        mSeriesLabelFlowLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Same as initSeriesLabels, but on the case label FlowLayout and under the key caseLabel.
     */
    private void initCaseLabels(LinkedHashMap<String, String> labelMaps, LinkedHashMap<String, String> filterSelected) {
        mCaseLabelFlowLayout.removeAllViews();
        String[] textArr = new String[labelMaps.size() + 1];
        final String[] caseLabelsValueArray = new String[labelMaps.size() + 1];
        int index = 0;
        textArr[index] = "全部";
        caseLabelsValueArray[index++] = "";
        for (Map.Entry<String, String> entry : labelMaps.entrySet()) {
            textArr[index] = entry.getKey();
            caseLabelsValueArray[index++] = entry.getValue();
        }

        for (int i = 0; i < textArr.length; i++) {
            final String labelName = textArr[i];
            final int tagIndex = i;
            final View tagView = View.inflate(mContext, R.layout.item_photo_party_screening_tag, null);
            TextView textView = tagView.findViewById(R.id.photo_party_tag);
            textView.setText(labelName);
            if (labelName.equals("全部")) {
                textView.setPadding(CommonUtils.dp2px(mContext, 35.0F), CommonUtils.dp2px(mContext, 10.0F),
                        CommonUtils.dp2px(mContext, 35.0F), CommonUtils.dp2px(mContext, 10.0F));
            }
            mCaseLabelFlowLayout.addView(tagView);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearFlowLayoutState(mCaseLabelFlowLayout);
                    view.setSelected(true);
                    params.put("caseLabel", caseLabelsValueArray[tagIndex]);
                }
            });
        }
        if (filterSelected != null) {
            String s = filterSelected.get("caseLabel");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < caseLabelsValueArray.length; i++) {
                    if (caseLabelsValueArray[i].equals(s)) {
                        mCaseLabelFlowLayout.getChildAt(i).setSelected(true);
                        return;
                    }
                }
            }
        }
        mCaseLabelFlowLayout.getChildAt(0).setSelected(true);
    }

    /**
     * 初始化案例_其他筛选
     */
    private void initCaseOther(LinkedHashMap<String, String> itemsMaps, LinkedHashMap<String, String> filterSelected) {
        // Same scheme as initStorePrice, under the key caseOther on the case other grid.
        int index = 0;
        String[] textArr = new String[itemsMaps.size() + 1];
        String[] priceArray = new String[itemsMaps.size() + 1];
        textArr[index] = "全部";
        priceArray[index++] = "";
        for (Map.Entry<String, String> entry : itemsMaps.entrySet()) {
            textArr[index] = entry.getValue();
            priceArray[index++] = entry.getKey();
        }
        mCaseOtherGrid.setAdapter(new BanquetScreeningAdapter(mContext, textArr));
        mCaseOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                params.put("caseOther", priceArray[position]);
            }
        });

        if (filterSelected != null) {
            String s = filterSelected.get("caseOther");
            if (!TextUtils.isEmpty(s)) {
                for (int i = 0; i < priceArray.length; i++) {
                    if (priceArray[i].equals(s)) {
                        mCaseOtherGrid.setItemChecked(i, true);
                        return;
                    }
                }
            }
        }
        mCaseOtherGrid.setItemChecked(0, true);
    }

    /**
     * Sets selected to false on every child; callers then select one tag, so this must run before
     * that setSelected(true).
     */
    private void clearFlowLayoutState(FlowLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            view.setSelected(false);
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            view.setSelected(false);
        }
    }

    /**
     * 重置与提交筛选结果
     */
    private void initCommit() {
        // Reset returns only the current group's sections to "全部" and leaves the popup open; the
        // listener hears of it only on a later commit.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the matching initViewFor* ran, so each label FlowLayout has a "全部" child
                // at index 0 to select.
                switch (currentFragmentIndex) {
                    case 0://套系
                        mSeriesPriceGrid.setItemChecked(0, true);
                        clearFlowLayoutState(mSeriesLabelFlowLayout);
                        mSeriesLabelFlowLayout.getChildAt(0).setSelected(true);
                        mSeriesOtherGrid.setItemChecked(0, true);

                        // Reset writes empty strings rather than removing keys, so after a reset
                        // the listener sees these keys present with the "全部" value.
                        params.put("seriesOther", "");
                        params.put("seriesPrice", "");
                        params.put("seriesLabel", "");
                        break;
                    case 1://案例
                        clearFlowLayoutState(mCaseLabelFlowLayout);
                        mCaseLabelFlowLayout.getChildAt(0).setSelected(true);
                        mCaseOtherGrid.setItemChecked(0, true);
                        params.put("caseLabel", "");
                        params.put("caseOther", "");
                        break;
                    case 2://商家
                        // Checking position 0 on each grid gives the on-screen state that matches
                        // the empty values written below.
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
                if (mListener != null) {
                    // Only dismisses after notifying; with no listener set the tap has no effect.
                    mListener.onItemsSelected(params);
                    dismiss();
                }
            }
        });
    }

    public void setOnItemsSelectedListner(OnItemsSelectedListener listner){
        mListener = listner;
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API 24 and above, the height is set to the space below the anchor's visible bottom
        // edge. For example, with a 1920 px screen and the anchor's bottom at 300, the height is
        // 1620. On older versions the MATCH_PARENT height from the constructor is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h =anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        // Scrolls back to the top on every show, so a reopened popup does not keep the previous
        // scroll position.
        scrollView.scrollTo(0,0);
        super.showAsDropDown(anchor, xoff, yoff);
    }

}
