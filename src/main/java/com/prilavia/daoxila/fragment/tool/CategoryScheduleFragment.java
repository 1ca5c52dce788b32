/*
 * Shows a list of schedule items in a RecyclerView driven by FlexibleAdapter, grouped into
 * sticky-header sections by type code, with a footer row at the end. The list arrives through the
 * fragment arguments. onActivityCreated builds the sections through createList and
 * groupListByType, attaches the adapter, and picks one of two empty-state guides. Each row's
 * holder can post a delete or mark-complete request. On success it removes the row, and its header
 * if that section empties, then notifies the RefreshScheduleItem callback and sends a local
 * broadcast. Views, adapter, host activity and callbacks live in static fields set during view and
 * activity creation and cleared in onDestroy.
 */
package com.prilavia.daoxila.fragment.tool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.tool.ModifyWeddingScheduleActivity;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.ScheduleStickyHeader;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.Schedule;
import com.prilavia.daoxila.interfaces.RefreshScheduleItem;
import com.prilavia.daoxila.interfaces.StartBitmapAnimation;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.ScheduleProvider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below are shared by every instance and are read from the nested item and
 * holder classes. setRefreshScheduleItem must have been called before any delete or complete
 * request succeeds, because both success paths call the callback without a null check.
 */
public class CategoryScheduleFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the schedule list and onActivityCreated reads it
     * back.
     */
    private static final String KEY = "category";
    private List<Schedule> scheduleList;
    private static RecyclerView recyclerView;
    private static FlexibleAdapter<CategoryItem> mAdapter;
    private static WeddingScheduleManageAcitivity activity;
    private static StartBitmapAnimation startBitmapAnimation;
    private static RefreshScheduleItem refreshScheduleItem;
    private static List<CategoryItem> categoryList;
    private static View noData;
    private static View goToSee;
    /**
     * Delete-mode flag; it is kept so updateWhenDataChanged can reapply delete mode to freshly
     * built items, which start with showDelete false.
     */
    private static boolean isShow = false;


    /**
     * The list is cast to Serializable before being stored, so the caller must pass a List
     * implementation that is serializable, such as ArrayList, or the cast throws
     * ClassCastException.
     */
    public static CategoryScheduleFragment newInstance(List<Schedule> dataList) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, (Serializable) dataList);
        CategoryScheduleFragment fragment = new CategoryScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every static reference so the destroyed activity and its views are not held after
        // this fragment goes away. Request callbacks check activity for null to detect this state.
        // Resetting isShow means the next instance starts out of delete mode.
        mAdapter = null;
        recyclerView = null;
        activity = null;
        startBitmapAnimation = null;
        refreshScheduleItem = null;
        categoryList = null;
        noData = null;
        goToSee = null;
        isShow = false;
    }

    public void setRefreshScheduleItem(RefreshScheduleItem refreshScheduleItem) {
        // Stored statically, so the callback set on one instance is the one every row holder
        // reports to.
        CategoryScheduleFragment.refreshScheduleItem = refreshScheduleItem;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only for layout parameters, because the fragment manager
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_schedule_list_layout, container, false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noData = view.findViewById(R.id.no_data_guide);
        goToSee = view.findViewById(R.id.go_to_see_guide);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Spacing between consecutive item rows comes from the list_item_margin dimension; see
        // SpaceItemDecoration for which rows get it.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.list_item_margin)));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a WeddingScheduleManageAcitivity, or this cast throws. The same object
        // also serves as the StartBitmapAnimation that plays the completion animation.
        activity = (WeddingScheduleManageAcitivity) getActivity();
        startBitmapAnimation = activity;
        scheduleList = (List<Schedule>) getArguments().getSerializable(KEY);
        // Empty-state rule, repeated after data changes and after each removal: with no pending
        // items, show the go-to-see guide if the activity's completed list has entries, otherwise
        // show the no-data guide. With any pending items, hide both.
        if (scheduleList.size() == 0){
            if (activity.getAdapter().getCompleteScheduleList().size() > 0){
                noData.setVisibility(View.GONE);
                goToSee.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.VISIBLE);
                goToSee.setVisibility(View.GONE);
            }
        } else {
            noData.setVisibility(View.GONE);
            goToSee.setVisibility(View.GONE);
        }
        // The items must exist before the adapter is built, because the adapter takes them as its
        // initial data set.
        categoryList = createList();
        mAdapter = new FlexibleAdapter<>(categoryList, activity);
        recyclerView.setAdapter(mAdapter);
        // Headers are shown from the start and stick to the top. Removals are permanent, with no
        // undo queue. Removing a header also unlinks the items that pointed to it.
        mAdapter.setDisplayHeadersAtStartUp(true)
                .setPermanentDelete(true)
                .setStickyHeaders(true)
                .setUnlinkAllItemsOnRemoveHeaders(true);
    }

    /**
     * Concatenates the sections in a fixed order of ten type codes, so a schedule whose type is
     * not among them is not shown. One footer item with no header and no schedule always comes
     * last. Example: one JH and two HQ schedules give the JH item, the two HQ items in date order,
     * then the footer, four items in all. The header rows themselves are inserted by the adapter
     * from each item's header. This method also assigns categoryList directly.
     */
    private List<CategoryItem> createList() {
        categoryList = new ArrayList<>();
        categoryList.addAll(groupListByType("JH"));
        categoryList.addAll(groupListByType("HQ"));
        categoryList.addAll(groupListByType("HY"));
        categoryList.addAll(groupListByType("HS"));
        categoryList.addAll(groupListByType("JD"));
        categoryList.addAll(groupListByType("ZB"));
        categoryList.addAll(groupListByType("HP_ID"));
        categoryList.addAll(groupListByType("YQ"));
        categoryList.addAll(groupListByType("MY"));
        categoryList.addAll(groupListByType("CO"));
        categoryList.add(new CategoryItem(null, null, true));
        return categoryList;
    }

    /**
     * Builds the section for one type code. The header is created lazily at the first match, so a
     * type with no schedules gets no header and an empty list. Every item of the type shares that
     * one header instance, which is how the adapter groups them under it. Each Schedule needs a
     * non-null type, since equals is called on it. The section is then sorted by compareTo,
     * meaning by date in ascending order.
     */
    private List<CategoryItem> groupListByType(String scheduleType) {
        List<CategoryItem> subCategoryList = new ArrayList<>();
        ScheduleStickyHeader scheduleStickyHeader = null;
        for (Schedule item : scheduleList) {
            if (item.type.equals(scheduleType)) {
                if (scheduleStickyHeader == null) {
                    scheduleStickyHeader = new ScheduleStickyHeader(CommonUtils.getScheduleTypeName(scheduleType));
                }
                subCategoryList.add(new CategoryItem(scheduleStickyHeader, item, false));
            }
        }
        Collections.sort(subCategoryList);
        return subCategoryList;
    }

    /**
     * Rebuilds all items from the new list and hands them to the adapter, so it needs
     * onActivityCreated to have run first, because mAdapter must be set. New items start with
     * showDelete false, so delete mode is reapplied at the end when it was on.
     */
    public void updateWhenDataChanged(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
        categoryList = createList();
        mAdapter.updateDataSet(categoryList);
        if (scheduleList.size() == 0){
            if (activity.getAdapter().getCompleteScheduleList().size() > 0){
                noData.setVisibility(View.GONE);
                goToSee.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.VISIBLE);
                goToSee.setVisibility(View.GONE);
            }
        } else {
            noData.setVisibility(View.GONE);
            goToSee.setVisibility(View.GONE);
        }

        if (isShow) {
            showDelete(true);
        }
    }

    /**
     * Sets the flag on every item, including the footer, whose binding ignores it. A full
     * notifyDataSetChanged is then needed, because showDelete only takes effect when a row is
     * bound again.
     */
    public void showDelete(boolean isShow) {
        CategoryScheduleFragment.isShow = isShow;
        for (CategoryItem item : categoryList) {
            if (item instanceof CategoryItem) {
                item.setShowDelete(isShow);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The row showing this very item, or -1. Items never equal anything, so it is found by
     * identity; the schedule pages share it.
     */
    static int positionOf(FlexibleAdapter adapter, Object item) {
        // A linear scan over every adapter row, including headers and the footer, comparing
        // references. The cost grows with the list, but it finds the row even after earlier
        // removals have shifted positions.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Either the footer (isFooter true, with null header and schedule) or one schedule row linked
     * to its section header. Rows sort by their effective date.
     */
    public class CategoryItem extends AbstractFlexibleItem<CategoryItem.CategoryViewHolder>
            implements ISectionable<CategoryItem.CategoryViewHolder, ScheduleStickyHeader>, Serializable, Comparable<CategoryItem> {
        private boolean isFooter;
        private Schedule schedule;
        private ScheduleStickyHeader header;
        /**
         * When true, the row shows its delete button in place of the completion switch; showDelete
         * sets it for every item.
         */
        private boolean showDelete;

        public void setShowDelete(boolean showDelete) {
            this.showDelete = showDelete;
        }

        CategoryItem(ScheduleStickyHeader header, Schedule schedule, boolean isFooter) {
            this.header = header;
            this.schedule = schedule;
            this.isFooter = isFooter;
        }

        @Override
        public ScheduleStickyHeader getHeader() {
            return this.header;
        }

        @Override
        public void setHeader(ScheduleStickyHeader header) {
            this.header = header;
        }


        @Override
        public boolean equals(Object o) {
            return false;
        }

        @Override
        public int getLayoutRes() {
            // FlexibleAdapter uses the layout resource as the view type, so the footer and the
            // schedule rows get separate holders and are never recycled into each other.
            if (isFooter) {
                return R.layout.recycler_schedule_footer;
            } else {
                return R.layout.recycler_schedule_item;
            }
        }

        @Override
        public CategoryViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new CategoryViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(final FlexibleAdapter adapter, final CategoryViewHolder holder,
                                   int position, List payloads) {
            // Footer rows bind nothing; their holder leaves every view field null.
            if (!isFooter) {
                // In delete mode, the more icon and the center area are disabled, so a tap cannot
                // open the editor while deleting.
                if (showDelete) {
                    holder.delete_button.setVisibility(View.VISIBLE);
                    holder.switchButton.setVisibility(View.GONE);
                    holder.delete_button.setEnabled(true);
                    holder.more.setEnabled(false);
                    holder.centerView.setEnabled(false);
                } else {
                    holder.delete_button.setVisibility(View.GONE);
                    holder.switchButton.setVisibility(View.VISIBLE);
                    // Unchecks the switch without firing its listener. A recycled holder therefore
                    // does not show an earlier checked state, and binding never triggers a
                    // completion request.
                    holder.switchButton.setCheckedImmediatelyNoEvent(false);
                    holder.switchButton.setEnabled(true);
                    holder.more.setEnabled(true);
                    holder.centerView.setEnabled(true);
                }
                holder.subTitle.setText(schedule.subTitle);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat s2 = new SimpleDateFormat("yyyy年MM月dd日");
                // Formatting today and parsing it back gives midnight today, so only the day is
                // compared. An item due today parses to the same midnight, so before is false and
                // it shows its date. An item due yesterday is before it and gets the overdue
                // label.
                String now = simpleDateFormat.format(new Date());
                Date nowDate = null;
                try {
                    nowDate = simpleDateFormat.parse(now);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date date = null;

                // A user-set date takes priority. Without one, the system date is used, with a
                // suggested-due-date suffix and a lighter colour. In either branch, if parsing
                // fails, date stays null and the date text is not updated.
                if (!TextUtils.isEmpty(schedule.userDate)) {
                    try {
                        date = simpleDateFormat.parse(schedule.userDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        if (date.before(nowDate)){   //小于当前时间,展示应该已经完成的事项
                            holder.date.setText("应该已完成的事项");
                            holder.date.setTextColor(Color.parseColor("#F67085"));
                        } else {
                            // Future or current dates are shown in the display pattern followed by
                            // the week label from CommonUtils.getWeekOfDate.
                            holder.date.setText(s2.format(date) + " " + CommonUtils.getWeekOfDate(date, "周"));
                            holder.date.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                } else {    //暂未设置时间
                    try {
                        date = simpleDateFormat.parse(schedule.sysDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        if (date.before(nowDate)){
                            holder.date.setText("应该已完成的事项");
                            holder.date.setTextColor(Color.parseColor("#F67085"));
                        } else {
                            holder.date.setText(s2.format(date) + " " + CommonUtils.getWeekOfDate(date, "周") + "(建议到期日)");
                            holder.date.setTextColor(Color.parseColor("#BABABA"));
                        }
                    }
                }
            }
        }

        /**
         * Compares effective dates, the userDate when it is not empty and otherwise the sysDate,
         * in ascending order. Example: if A has only a sysDate and B has an earlier userDate, B
         * sorts first. The footer, or any date that fails to parse, compares as equal. The footer
         * is only appended after sorting, so it is never sorted anyway.
         */
        @Override
        public int compareTo(@NonNull CategoryItem item) {
            if (!isFooter) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = simpleDateFormat.parse(TextUtils.isEmpty(schedule.userDate) ? schedule.sysDate : schedule.userDate);
                    date2 = simpleDateFormat.parse(TextUtils.isEmpty(item.schedule.userDate) ? item.schedule.sysDate : item.schedule.userDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date1 != null && date2 != null) {
                    return date1.compareTo(date2);
                }
            }
            return 0;
        }

        /**
         * The view fields stay null for footer holders, because the constructor only looks them up
         * for schedule rows.
         */
        class CategoryViewHolder extends FlexibleViewHolder {
            TextView subTitle;//事项标题
            TextView date;//事项日期
            SwitchButton switchButton;
            ImageView more;//详情
            ImageView delete_button;//删除
            View centerView;//点击范围扩大
            /**
             * bitmap is a snapshot of the row and srcY its start height; together they feed the
             * completion animation.
             */
            Bitmap bitmap;
            float srcY;

            CategoryViewHolder(final View view, final FlexibleAdapter adapter) {
                super(view, adapter);
                if (!isFooter) {
                    // The drawing cache is enabled up front so the completion path can snapshot
                    // this row with buildDrawingCache.
                    itemView.setDrawingCacheEnabled(true);
                    itemView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                    subTitle = view.findViewById(R.id.subTitle);
                    date = (TextView) view.findViewById(R.id.date);
                    switchButton = view.findViewById(R.id.switch_button);
                    delete_button = view.findViewById(R.id.delete_button);
                    more = view.findViewById(R.id.more);
                    centerView = view.findViewById(R.id.center_view);

                    // The switch sizes are converted from dp through CommonUtils.dp2px against the
                    // host activity, which must already be set when holders are created.
                    switchButton.getPaint().setTextSize(CommonUtils.dp2px(activity, 12));
                    switchButton.setThumbSize(CommonUtils.dp2px(activity, 17), CommonUtils.dp2px(activity, 17));
                    switchButton.setAnimationDuration(100);
                    switchButton.setText("已完成", "未完成");
                    switchButton.setThumbColorRes(R.color.white);
                    switchButton.setBackDrawableRes(R.drawable.selector_switch);
                    switchButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_switch_text_color));

                    delete_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is disabled while the request is pending, so repeated
                            // taps cannot send duplicate deletes. Every failure branch enables it
                            // again.
                            delete_button.setEnabled(false);
                            // The item is read at the holder's current adapter position when
                            // tapped, not at bind time, so earlier removals are already accounted
                            // for.
                            final CategoryItem categoryItem = (CategoryItem) adapter.getItem(getFlexibleAdapterPosition());

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("userid", CommonUtils.getUserId());
                                jsonObject.put("id", categoryItem.schedule.id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PrilaviaRequestManager.getInstance(activity).addRequest(new PrilaviaStringRequest("https://app.example/owner/tools/delSItem", jsonObject, new ResponseListener() {
                                @Override
                                public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                                    // A null activity means onDestroy has run, so the response is
                                    // dropped without touching the views.
                                    if (activity == null) {
                                        return;
                                    }
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<PrilaviaDataEntity>() {
                                    }.getType();
                                    PrilaviaDataEntity prilaviaDataEntity = gson.fromJson(result.getData(), type);
                                    // The delete counts as done only when the first entry of the
                                    // returned list equals this schedule's id. Any other reply
                                    // takes the error branch: a toast, and the button enabled
                                    // again.
                                    if (((String) ((List) prilaviaDataEntity.result).get(0)).equals(categoryItem.schedule.id)) {    //删除成功
                                        // The header is taken from the item itself, and the row is
                                        // found by identity. If the section is left empty, its
                                        // header is removed too.
                                        ScheduleStickyHeader tempHead = categoryItem.getHeader();
                                        // If the item is no longer in the adapter, the position is
                                        // -1 and nothing is removed, but the callback, the
                                        // reminder cleanup and the broadcast below still run.
                                        int position = positionOf(adapter, categoryItem);
                                        if (position >= 0) {
                                            adapter.removeItem(position);
                                            if (adapter.getSectionItems(tempHead).isEmpty()) {
                                                adapter.removeItem(adapter.getGlobalPositionOf(tempHead));
                                            }
                                        }

                                        // After the row is gone, the shared callback is told the
                                        // id, the item's reminder is removed through
                                        // ScheduleProvider, and the edit action is broadcast
                                        // locally with the count-down refresh type.
                                        refreshScheduleItem.refreshAllWhenDelete(categoryItem.schedule.id);
                                        ScheduleProvider.deleteReminder(activity, categoryItem.schedule.id);
                                        Intent intent = new Intent("com.prilavia.action.edit_wedding_schedule");
                                        intent.putExtra("type", "home_schedule_count_down_refresh");
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                                        // A count of 1 means only the footer remains, since every
                                        // row and header is gone, so the empty-state rule is
                                        // applied again.
                                        if(adapter.getItemCount() == 1){
                                            if (activity.getAdapter().getCompleteScheduleList().size() > 0){
                                                goToSee.setVisibility(View.VISIBLE);
                                                noData.setVisibility(View.GONE);
                                            } else {
                                                goToSee.setVisibility(View.GONE);
                                                noData.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            noData.setVisibility(View.GONE);
                                            goToSee.setVisibility(View.GONE);
                                        }

                                    } else {
                                        CommonToast.showToast(activity, "网络开小差了");
                                        delete_button.setEnabled(true);

                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, PrilaviaBaseResult result) {
                                    CommonToast.showToast(activity, "网络开小差了");
                                    delete_button.setEnabled(true);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    CommonToast.showToast(activity, "网络开小差了");
                                    delete_button.setEnabled(true);

                                }
                            }), this);

                        }
                    });

                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a switch to checked sends a request. Unchecking does nothing
                            // here, and bind and the failure branches uncheck without firing this
                            // listener at all.
                            if (isChecked) {
                                // Disabled until the reply arrives, so the item cannot be
                                // submitted twice.
                                switchButton.setEnabled(false);
                                final CategoryItem categoryItem = (CategoryItem) adapter.getItem(getFlexibleAdapterPosition());

                                // Sends the item's existing fields together with completed set to
                                // 1 and today's date as completeDate.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("userid", CommonUtils.getUserId());
                                    jsonObject.put("id", categoryItem.schedule.id);
                                    jsonObject.put("type", categoryItem.schedule.type);
                                    jsonObject.put("subType", categoryItem.schedule.subType);
                                    jsonObject.put("userDate", categoryItem.schedule.userDate);
                                    jsonObject.put("subTitle", categoryItem.schedule.subTitle);
                                    jsonObject.put("completed", "1");
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    jsonObject.put("completeDate", simpleDateFormat.format(new Date()));
                                    jsonObject.put("comment", categoryItem.schedule.comment);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                PrilaviaRequestManager.getInstance(activity).addRequest(new PrilaviaStringRequest("https://app.example/owner/tools/editSItem", jsonObject, new ResponseListener() {
                                    @Override
                                    public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                                        if (activity == null) {
                                            return;
                                        }
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<PrilaviaDataEntity<Schedule>>() {
                                        }.getType();
                                        PrilaviaDataEntity<Schedule> prilaviaDataEntity = gson.fromJson(result.getData(),
                                                type);
                                        // Success is judged by the completed flag in the returned
                                        // schedule being 1. Any other value falls to the error
                                        // branch, which unchecks the switch silently and enables
                                        // it again.
                                        if (prilaviaDataEntity.result.completed.equals("1")) {
                                            //完成状态
                                            // 记录被选中项的位置
                                            srcY = itemView.getY() + CommonUtils.dp2px(activity, 101f);

                                            // The snapshot is taken before the row is hidden or
                                            // removed, so the bitmap still shows its content.
                                            itemView.buildDrawingCache();
                                            bitmap = itemView.getDrawingCache();

                                            // The header and row are taken from the item, as in
                                            // the delete path.
                                            final ScheduleStickyHeader tempHead = categoryItem.getHeader();
                                            final int position = positionOf(adapter, categoryItem);

                                            if (position >= 0) {
                                                // The animation only plays when the found row is
                                                // this holder's own row. Setting alpha to 0 then
                                                // hides the real row while the bitmap is animated in
                                                // its place.
                                                if (position == getFlexibleAdapterPosition()) {
                                                    startBitmapAnimation.startAnimation(bitmap, srcY);
                                                    ViewCompat.setAlpha(itemView, 0);
                                                }
                                                // Removal follows the same pattern as delete: the
                                                // row first, then its header if that section is now
                                                // empty.
                                                adapter.removeItem(position);
                                                if (adapter.getSectionItems(tempHead).isEmpty()) {
                                                    adapter.removeItem(adapter.getGlobalPositionOf(tempHead));
                                                }
                                            }

                                            // Reports the id and the new completed value to the
                                            // shared callback, then broadcasts the same count-down
                                            // refresh as a delete.
                                            refreshScheduleItem.refreshAllWhenModify(categoryItem.schedule.id, "1");
                                            Intent intent = new Intent("com.prilavia.action.edit_wedding_schedule");
                                            intent.putExtra("type", "home_schedule_count_down_refresh");
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                                            // As after a delete, one remaining item means only the
                                            // footer is left, so the empty-state rule is applied
                                            // again.
                                            if(adapter.getItemCount() == 1){
                                                if (activity.getAdapter().getCompleteScheduleList().size() > 0){
                                                    goToSee.setVisibility(View.VISIBLE);
                                                    noData.setVisibility(View.GONE);
                                                } else {
                                                    goToSee.setVisibility(View.GONE);
                                                    noData.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                noData.setVisibility(View.GONE);
                                                goToSee.setVisibility(View.GONE);
                                            }
                                        } else {
                                            switchButton.setCheckedImmediatelyNoEvent(false);
                                            CommonToast.showToast(activity, "网络开小差了");
                                            switchButton.setEnabled(true);

                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorCode, PrilaviaBaseResult result) {
                                        // Unchecked without firing the listener, so the reset does
                                        // not send another request; the switch is then enabled
                                        // again.
                                        switchButton.setCheckedImmediatelyNoEvent(false);
                                        CommonToast.showToast(activity, "网络开小差了");
                                        switchButton.setEnabled(true);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        switchButton.setCheckedImmediatelyNoEvent(false);
                                        CommonToast.showToast(activity, "网络开小差了");
                                        switchButton.setEnabled(true);
                                    }
                                }), this);
                            }
                        }
                    });

                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // CommonUtils.isFastDoubleClick drops a tap that follows another too
                            // quickly, so the editor is not opened twice.
                            if(CommonUtils.isFastDoubleClick()){
                                return;
                            }
                            final CategoryItem categoryItem = (CategoryItem) adapter.getItem(getFlexibleAdapterPosition());
                            // Opens the editor in MODIFY mode with this row's schedule as an
                            // extra, read from the row's current position.
                            Intent intent = new Intent(activity, ModifyWeddingScheduleActivity.class);
                            intent.putExtra(ModifyWeddingScheduleActivity.TYPE, ModifyWeddingScheduleActivity.MODIFY);
                            intent.putExtra("schedule", categoryItem.schedule);
                            activity.startActivity(intent);
                        }
                    });

                    // The center area does exactly what the more icon does, giving the row a
                    // larger tap target. Both are disabled in delete mode.
                    centerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(CommonUtils.isFastDoubleClick()){
                                return;
                            }
                            final CategoryItem categoryItem = (CategoryItem) adapter.getItem(getFlexibleAdapterPosition());
                            Intent intent = new Intent(activity, ModifyWeddingScheduleActivity.class);
                            intent.putExtra(ModifyWeddingScheduleActivity.TYPE, ModifyWeddingScheduleActivity.MODIFY);
                            intent.putExtra("schedule", categoryItem.schedule);
                            activity.startActivity(intent);
                        }
                    });
                }
            }

        }

    }

    /**
     * Adds a top gap to a row only when both that row and the one above it are CategoryItems.
     * Example: for a header followed by items A and B, B gets the gap, while A, directly under the
     * header, does not. The footer is also a CategoryItem, so it is spaced from a row above it.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (mAdapter.getItem(pos) instanceof CategoryItem && mAdapter.getItem(pos - 1) instanceof CategoryItem) {
                outRect.top = space;
            }
        }
    }
}
