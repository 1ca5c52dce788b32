/*
 * Shows a wedding-schedule list grouped by due date, with sticky section headers, and lets each
 * row be deleted or marked complete through network calls. Page creation reads the schedules from
 * the fragment arguments and sorts them. createList then builds three disjoint groups (before
 * today, today, later months) plus a trailing footer and hands them to a FlexibleAdapter. Views,
 * adapter, host activity, callbacks and delete mode live in static fields, so the row holders'
 * listeners and the network callbacks reach them without a fragment reference. onDestroy clears
 * those fields, and the callbacks check for null before touching them.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that expects a WeddingScheduleManageAcitivity host; the schedules must be passed
 * through newInstance so that onActivityCreated can read them back from the arguments.
 */
public class TimeScheduleFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the schedule list and onActivityCreated reads it
     * back.
     */
    private static final String KEY = "time";
    private List<Schedule> scheduleList;
    /**
     * The row list last handed to the adapter; showDelete walks it to flip each row's delete flag.
     */
    private static List<TimeItem> timeList;
    private static RecyclerView recyclerView;
    private static FlexibleAdapter<TimeItem> mAdapter;
    private static WeddingScheduleManageAcitivity activity;
    private static StartBitmapAnimation startBitmapAnimation;
    private static RefreshScheduleItem refreshScheduleItem;
    /**
     * Month key of the most recent future-section header, in year-month form; findScheduleAfterNow
     * compares each item against it to decide whether a new month header is needed.
     */
    private static String oldMonthDateString;
    private static View noData, goToSee;
    /**
     * Whether rows are in delete mode; updateWhenDataChanged reads it to carry the mode over to
     * freshly built rows.
     */
    private static boolean isShow;

    /**
     * The list is cast to Serializable, so at runtime it must be a serializable implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static TimeScheduleFragment newInstance(List<Schedule> scheduleList) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, (Serializable) scheduleList);
        TimeScheduleFragment timeScheduleFragment = new TimeScheduleFragment();
        timeScheduleFragment.setArguments(args);
        return timeScheduleFragment;
    }

    /**
     * Static fields are shared across every instance, so clearing them here means network
     * responses that arrive after destruction hit the null guards in the holder callbacks and
     * return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView = null;
        mAdapter = null;
        activity = null;
        startBitmapAnimation = null;
        refreshScheduleItem = null;
        timeList = null;
        oldMonthDateString = null;
        noData = null;
        goToSee = null;
        isShow = false;
    }

    /**
     * Stores the callback that the delete and complete paths notify with the affected schedule id;
     * those paths return without acting while it is unset.
     */
    public void setRefreshScheduleItem(RefreshScheduleItem refresh) {
        refreshScheduleItem = refresh;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_list_layout, container, false);
    }

    /**
     * A vertical linear list with fixed size, plus a decoration that adds spacing only between
     * adjacent rows.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noData = view.findViewById(R.id.no_data_guide);
        goToSee = view.findViewById(R.id.go_to_see_guide);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The spacing comes from a dimension resource, truncated to whole pixels by the int cast.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.list_item_margin)));
    }

    /**
     * Runs after onViewCreated, so the static views used below already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a WeddingScheduleManageAcitivity, and it also serves as the bitmap
        // animation target, so it must implement StartBitmapAnimation.
        activity = (WeddingScheduleManageAcitivity) getActivity();
        startBitmapAnimation = activity;
        scheduleList = (List<Schedule>) getArguments().getSerializable(KEY);
        // Empty-state choice: with no pending schedules, the second guide appears if the
        // activity's adapter still holds completed ones, otherwise the plain no-data guide; any
        // pending schedule hides both.
        if (scheduleList.size() == 0) {
            if (activity.getAdapter().getCompleteScheduleList().size() > 0) {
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
        // A page rebuilt after a refresh finds the last month of the page it replaces here.
        oldMonthDateString = null;
        timeList = createList();
        // The activity is passed as the adapter's listener argument.
        mAdapter = new FlexibleAdapter<>(timeList, activity);
        recyclerView.setAdapter(mAdapter);
        // Headers are shown on first display and kept sticky, and removed items are deleted
        // outright rather than kept for undo.
        mAdapter.setDisplayHeadersAtStartUp(true)
                .setPermanentDelete(true)
                .setStickyHeaders(true)
                .setUnlinkAllItemsOnRemoveHeaders(true);
    }

    /**
     * Builds rows in the fixed order past, today, future, then one footer, so the adapter's
     * position order matches date order.
     */
    private List<TimeItem> createList() {
        // Sorts the schedules in place using Schedule's own ordering; the three finders then scan
        // the list in that order.
        Collections.sort(scheduleList);
        List<TimeItem> list = new ArrayList<>();
        list.addAll(findScheduleBeforeNow());
        list.addAll(findScheduleIsNow());
        list.addAll(findScheduleAfterNow());
        // Footer row with no header and no schedule; it counts as an adapter item, so a list left
        // with only this row has no schedules.
        list.add(new TimeItem(null, null, true));
        return list;
    }

    /**
     * Collects items dated before today, all sharing one header created lazily on the first match,
     * so no header appears when none are overdue.
     */
    private List<TimeItem> findScheduleBeforeNow() {
        List<TimeItem> dataList = new ArrayList<>();
        // Today is formatted and parsed back so that todayDate is midnight today; comparing
        // against it treats any item dated today as not before today.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        Date todayDate = null;
        try {
            todayDate = format.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ScheduleStickyHeader header = null;
        for (Schedule schedule : scheduleList) {
            // An item's effective date is its user date when set, otherwise its system date; the
            // same rule is used in every finder, in binding and in compareTo.
            String itemDate = !TextUtils.isEmpty(schedule.userDate) ? schedule.userDate : schedule.sysDate;
            Date itemDateDate = null;
            try {
                itemDateDate = format.parse(itemDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (itemDateDate.before(todayDate)) {
                if (header == null) {
                    header = new ScheduleStickyHeader("应该已完成的事项");
                }
                dataList.add(new TimeItem(header, schedule, false));
            }
        }
        return dataList;
    }

    /**
     * Collects items whose effective date string equals today's string exactly; this works only
     * because both use the yyyy-MM-dd pattern.
     */
    private List<TimeItem> findScheduleIsNow() {
        List<TimeItem> dataList = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        ScheduleStickyHeader header = null;
        for (Schedule schedule : scheduleList) {
            String itemDate = !TextUtils.isEmpty(schedule.userDate) ? schedule.userDate : schedule.sysDate;
            // String comparison avoids parsing; a date stored in any other format never matches
            // today.
            if (itemDate.equals(today)) {
                if (header == null) {
                    header = new ScheduleStickyHeader("今天到期的事项");
                }
                dataList.add(new TimeItem(header, schedule, false));
            }
        }
        return dataList;
    }

    /**
     * Collects items after the current moment and starts a new header each time the year-month
     * changes, so sorted items fall into one section per month.
     */
    private List<TimeItem> findScheduleAfterNow() {
        List<TimeItem> dataList = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat out = new SimpleDateFormat("yyyy年MM月");
        // Now includes the current time of day, while parsed items sit at midnight, so an item
        // dated today is never after now and stays in the today group; an item dated tomorrow is.
        Date now = new Date();
        ScheduleStickyHeader header = null;
        for (Schedule schedule : scheduleList) {
            String itemDate = !TextUtils.isEmpty(schedule.userDate) ? schedule.userDate : schedule.sysDate;
            Date itemDateDate = null;
            try {
                itemDateDate = format.parse(itemDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (itemDateDate.after(now)) {
                String itemDateString = monthFormat.format(itemDateDate);
                // Example: two items in the same month share the header made for the first; an
                // item in the next month gives a different key, so it gets a new header and
                // updates the stored key.
                if (!itemDateString.equals(oldMonthDateString)) {
                    header = new ScheduleStickyHeader(out.format(itemDateDate));
                    oldMonthDateString = itemDateString;
                }
                dataList.add(new TimeItem(header, schedule, false));
            }
        }
        return dataList;
    }

    /**
     * Rebuilds every row from a new schedule list and swaps it into the existing adapter, then
     * recomputes the empty-state guides.
     */
    public void updateWhenDataChanged(List<Schedule> list) {
        scheduleList = list;
        // Reset so the first future item always compares unequal and gets a fresh header instead
        // of a leftover null one.
        oldMonthDateString = null;
        timeList = createList();
        mAdapter.updateDataSet(timeList);
        if (list.size() == 0) {
            if (activity.getAdapter().getCompleteScheduleList().size() > 0) {
                noData.setVisibility(View.GONE);
                goToSee.setVisibility(View.VISIBLE);
            } else {
                goToSee.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        } else {
            noData.setVisibility(View.GONE);
            goToSee.setVisibility(View.GONE);
        }
        // New rows start with delete mode off, so delete mode is reapplied when it was on.
        if (isShow) {
            showDelete(true);
        }
    }

    /**
     * One list row: either a schedule row under a sticky section header, or the single footer with
     * neither.
     */
    public class TimeItem extends AbstractFlexibleItem<TimeItem.TimeViewHolder> implements ISectionable<TimeItem.TimeViewHolder, ScheduleStickyHeader>, Serializable, Comparable<TimeItem> {

        /**
         * Section this row belongs to; the delete and complete paths read it to drop the header
         * once its section is empty.
         */
        private ScheduleStickyHeader header;
        /**
         * Marks the footer row, which uses its own layout and skips all binding and listener
         * setup.
         */
        private boolean isFooter;
        /**
         * Delete-mode flag read on each bind to swap the switch for the delete button.
         */
        private boolean showDelete;
        private Schedule schedule;

        /**
         * Footer rows are built with null header and schedule, so any code reading schedule must
         * exclude footers first.
         */
        TimeItem(ScheduleStickyHeader header, Schedule schedule, boolean isFooter) {
            this.header = header;
            this.schedule = schedule;
            this.isFooter = isFooter;
        }

        public void setShowDelete(boolean isShow) {
            this.showDelete = isShow;
        }

        @Override
        public ScheduleStickyHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(ScheduleStickyHeader header) {
            this.header = header;
        }

        @Override
        public int getLayoutRes() {
            if (isFooter) {
                return R.layout.recycler_schedule_footer;
            } else {
                return R.layout.recycler_schedule_item;
            }
        }

        @Override
        public TimeViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new TimeViewHolder(view, adapter);
        }

        /**
         * Binding sets visibility, enabled state and the date label from this item, even though
         * the holder may have been created by another item.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, TimeViewHolder holder, int position, List list) {
            if (isFooter) {
                return;
            }
            // In delete mode only the delete button is active; the edit controls are disabled so a
            // tap cannot open the editor while deleting.
            if (showDelete) {
                holder.delete_button.setVisibility(View.VISIBLE);
                holder.switchButton.setVisibility(View.GONE);
                holder.delete_button.setEnabled(true);
                holder.more.setEnabled(false);
                holder.centerView.setEnabled(false);
            } else {
                holder.delete_button.setVisibility(View.GONE);
                holder.switchButton.setVisibility(View.VISIBLE);
                // Resets a recycled holder's switch without firing the listener, since every
                // listed row is still incomplete and an event here would send a completion
                // request.
                holder.switchButton.setCheckedImmediatelyNoEvent(false);
                holder.switchButton.setEnabled(true);
                holder.centerView.setEnabled(true);
                holder.more.setEnabled(true);
            }
            holder.subTitle.setText(schedule.subTitle);
            // The date label mirrors the grouping: an overdue date shows the overdue text in the
            // accent color, otherwise a long-form date with its weekday.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String today = inputFormat.format(new Date());
            Date todayDate = null;
            try {
                todayDate = inputFormat.parse(today);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A user-set date is shown as a firm due date in dark text.
            if (!TextUtils.isEmpty(schedule.userDate)) {
                Date userDateDate = null;
                try {
                    userDateDate = inputFormat.parse(schedule.userDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (userDateDate != null) {
                    if (userDateDate.before(todayDate)) {
                        holder.date.setText("应该已完成的事项");
                        holder.date.setTextColor(Color.parseColor("#F67085"));
                    } else {
                        holder.date.setText(outputFormat.format(userDateDate) + " " + CommonUtils.getWeekOfDate(userDateDate, "周"));
                        holder.date.setTextColor(Color.parseColor("#333333"));
                    }
                }
            } else {
                // With no user date the system date is shown in a lighter color with an extra
                // suffix, telling it apart from a date the user chose.
                Date sysDateDate = null;
                try {
                    sysDateDate = inputFormat.parse(schedule.sysDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (sysDateDate != null) {
                    if (sysDateDate.before(todayDate)) {
                        holder.date.setText("应该已完成的事项");
                        holder.date.setTextColor(Color.parseColor("#F67085"));
                    } else {
                        holder.date.setText(outputFormat.format(sysDateDate) + " " + CommonUtils.getWeekOfDate(sysDateDate, "周") + "(建议到期日)");
                        holder.date.setTextColor(Color.parseColor("#BABABA"));
                    }
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }

        /**
         * Orders rows by effective date; the footer compares equal to everything, and a parse
         * failure on either side also returns 0.
         */
        @Override
        public int compareTo(@NonNull TimeItem o) {
            if (isFooter) {
                return 0;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date dateA = null, dateB = null;
            try {
                dateA = format.parse(!TextUtils.isEmpty(schedule.userDate) ? schedule.userDate : schedule.sysDate);
                dateB = format.parse(!TextUtils.isEmpty(o.schedule.userDate) ? o.schedule.userDate : o.schedule.sysDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dateA != null && dateB != null) {
                return dateA.compareTo(dateB);
            }
            return 0;
        }

        /**
         * Holds one row's views and wires its buttons; it is an inner class of TimeItem, so
         * isFooter below is that of the item whose createViewHolder built it.
         */
        class TimeViewHolder extends FlexibleViewHolder {

            TextView subTitle, date;
            SwitchButton switchButton;
            ImageView more, delete_button;
            View centerView;
            /**
             * Snapshot of the row taken just before the completion animation.
             */
            Bitmap bitmap;
            /**
             * Starting vertical position handed to the animation along with the snapshot.
             */
            float srcY;

            /**
             * The footer holder returns early, so its view fields stay null; footer binding also
             * returns early, so they are never read.
             */
            TimeViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                if (isFooter) {
                    return;
                }
                // The drawing cache is enabled up front so the completion path can grab a bitmap
                // of the row without drawing it again.
                itemView.setDrawingCacheEnabled(true);
                itemView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                subTitle = view.findViewById(R.id.subTitle);
                date = view.findViewById(R.id.date);
                switchButton = view.findViewById(R.id.switch_button);
                more = view.findViewById(R.id.more);
                delete_button = view.findViewById(R.id.delete_button);
                centerView = view.findViewById(R.id.center_view);

                switchButton.getPaint().setTextSize(CommonUtils.dp2px(activity, 12));
                switchButton.setThumbSize(CommonUtils.dp2px(activity, 17), CommonUtils.dp2px(activity, 17));
                switchButton.setAnimationDuration(100);
                switchButton.setText("已完成", "未完成");
                switchButton.setThumbColorRes(R.color.white);
                switchButton.setThumbMargin(CommonUtils.dp2px(activity, 5), CommonUtils.dp2px(activity, 4), CommonUtils.dp2px(activity, 5), CommonUtils.dp2px(activity, 4));
                switchButton.setBackDrawableRes(R.drawable.selector_switch);
                switchButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_switch_text_color));

                // Delete flow: disable the button, send the schedule id, then on a matching reply
                // remove the row, drop an emptied header, notify other views and cancel the
                // reminder.
                delete_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabled until a reply arrives so repeated taps do not send duplicate
                        // delete requests.
                        delete_button.setEnabled(false);
                        // The bound item is read from the adapter at the holder's current position
                        // rather than from the enclosing TimeItem, which is only the item that
                        // created this holder.
                        final TimeItem item = (TimeItem) adapter.getItem(getFlexibleAdapterPosition());
                        JSONObject object = new JSONObject();
                        try {
                            object.put("userid", CommonUtils.getUserId());
                            object.put("id", item.schedule.id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PrilaviaRequestManager.getInstance(activity).addRequest(new PrilaviaStringRequest("https://api.example/owner/tools/delSItem", object, new ResponseListener() {
                            @Override
                            public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                                // The reply may arrive after onDestroy cleared the static fields;
                                // returning here avoids touching a destroyed screen.
                                if (activity == null || refreshScheduleItem == null) {
                                    return;
                                }
                                PrilaviaDataEntity dataEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity>() {
                                }.getType());
                                // The reply's result is read as a list whose first entry is the
                                // deleted id; only a match with the requested id counts as
                                // success.
                                String resultId = (String) ((List) dataEntity.result).get(0);
                                if (resultId.equals(item.schedule.id)) {
                                    // The header and the row are taken from the item itself.
                                    // After removal the header is dropped too when its section is
                                    // left empty.
                                    ScheduleStickyHeader header = item.getHeader();
                                    adapter.removeItem(CategoryScheduleFragment.positionOf(adapter, item));
                                    if (adapter.getSectionItems(header).isEmpty()) {
                                        adapter.removeItem(adapter.getGlobalPositionOf(header));
                                    }
                                    // Other lists are told about the deletion, then the item's
                                    // reminder is removed.
                                    refreshScheduleItem.refreshAllWhenDelete(item.schedule.id);
                                    ScheduleProvider.deleteReminder(activity, item.schedule.id);
                                    // A count of 1 means only the footer remains, so the
                                    // empty-state guides are chosen the same way as when the page
                                    // is built.
                                    if (adapter.getItemCount() == 1) {
                                        if (activity.getAdapter().getCompleteScheduleList().size() > 0) {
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
                                    // A local broadcast tells listeners in this app to refresh the
                                    // schedule countdown.
                                    Intent intent = new Intent("com.prilavia.action.edit_wedding_schedule");
                                    intent.putExtra("type", "home_schedule_count_down_refresh");
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                } else {
                                    // An id mismatch is treated like a network error and the
                                    // button is enabled again for a retry.
                                    CommonToast.showToast(activity, "网络开小差了");
                                    delete_button.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(String error, PrilaviaBaseResult prilaviaBaseResult) {
                                CommonToast.showToast(activity, "网络开小差了");
                                delete_button.setEnabled(true);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                CommonToast.showToast(activity, "网络开小差了");
                                delete_button.setEnabled(true);
                            }

                        }), this);
                    }
                });
                // Completion flow: only turning the switch on sends a request; turning it off does
                // nothing here.
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            // Disabled until the reply so a second toggle cannot send another
                            // completion request.
                            switchButton.setEnabled(false);
                            final TimeItem item = (TimeItem) adapter.getItem(getFlexibleAdapterPosition());
                            JSONObject object = new JSONObject();
                            try {
                                object.put("userid", CommonUtils.getUserId());
                                object.put("id", item.schedule.id);
                                // The full schedule is resent with completed set to "1", so the
                                // server gets the unchanged fields alongside the new state.
                                object.put("type", item.schedule.type);
                                object.put("subType", item.schedule.subType);
                                object.put("userDate", item.schedule.userDate);
                                object.put("subTitle", item.schedule.subTitle);
                                object.put("completed", "1");
                                // The completion date is today in the same yyyy-MM-dd pattern used
                                // for schedule dates.
                                object.put("completeDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                                object.put("comment", item.schedule.comment);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PrilaviaRequestManager.getInstance(activity).addRequest(new PrilaviaStringRequest("https://api.example/owner/tools/editSItem", object, new ResponseListener() {
                                @Override
                                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                                    // Besides the activity and refresh callback, the animation
                                    // target is also checked, since all three are cleared in
                                    // onDestroy.
                                    if (activity == null || refreshScheduleItem == null || startBitmapAnimation == null) {
                                        return;
                                    }
                                    PrilaviaDataEntity<Schedule> schedulePrilaviaDataEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<Schedule>>() {
                                    }.getType());
                                    Schedule scheduleResponse = schedulePrilaviaDataEntity.result;
                                    // Success depends on the returned schedule being marked
                                    // completed, not only on the request succeeding.
                                    if (scheduleResponse.completed.equals("1")) {
                                        // The animation start point is the row's top plus a fixed
                                        // 101 dp offset converted to pixels for this screen.
                                        srcY = itemView.getY() + CommonUtils.dp2px(activity, 101);
                                        itemView.buildDrawingCache();
                                        bitmap = itemView.getDrawingCache();
                                        // The header and the row are taken from the item, as in
                                        // the delete path; the snapshot is shown only while this
                                        // holder still shows the item.
                                        final int itemPosition = CategoryScheduleFragment.positionOf(adapter, item);
                                        final ScheduleStickyHeader header = item.getHeader();
                                        if (itemPosition == getFlexibleAdapterPosition()) {
                                            startBitmapAnimation.startAnimation(bitmap, srcY);
                                            // The row is made fully transparent so only the moving
                                            // snapshot is visible while the item is removed.
                                            ViewCompat.setAlpha(itemView, 0);
                                        }
                                        // Removal uses the position found for the item, not the
                                        // holder's, so the right row goes even when the holder was
                                        // rebound meanwhile.
                                        adapter.removeItem(itemPosition);
                                        if (adapter.getSectionItems(header).isEmpty()) {
                                            adapter.removeItem(adapter.getGlobalPositionOf(header));
                                        }
                                        // Other lists learn that this id is now completed before
                                        // the empty-state check runs.
                                        refreshScheduleItem.refreshAllWhenModify(item.schedule.id, "1");
                                        Intent intent = new Intent("com.prilavia.action.edit_wedding_schedule");
                                        intent.putExtra("type", "home_schedule_count_down_refresh");
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                        if (adapter.getItemCount() == 1) {
                                            if (activity.getAdapter().getCompleteScheduleList().size() > 0) {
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
                                    } else {
                                        // On an uncompleted reply the switch is turned back off
                                        // without an event, so the listener does not run again,
                                        // and it is enabled for retry.
                                        switchButton.setCheckedImmediatelyNoEvent(false);
                                        CommonToast.showToast(activity, "网络开小差了");
                                        switchButton.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onFailure(String error, PrilaviaBaseResult prilaviaBaseResult) {
                                    // Failure and transport error undo the toggle silently and
                                    // re-enable it, leaving the row as it was.
                                    switchButton.setCheckedImmediatelyNoEvent(false);
                                    CommonToast.showToast(activity, "网络开小差了");
                                    switchButton.setEnabled(true);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    switchButton.setCheckedImmediatelyNoEvent(false);
                                    CommonToast.showToast(activity, "网络开小差了");
                                    switchButton.setEnabled(true);
                                }
                            }), this);
                        }
                    }
                });
                // Opens the editor in modify mode for the bound schedule.
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are ignored so the editor does not open twice.
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        TimeItem item = (TimeItem) adapter.getItem(getFlexibleAdapterPosition());
                        Intent it = new Intent(activity, ModifyWeddingScheduleActivity.class);
                        it.putExtra(ModifyWeddingScheduleActivity.TYPE, ModifyWeddingScheduleActivity.MODIFY);
                        it.putExtra("schedule", item.schedule);
                        activity.startActivity(it);
                    }
                });
                // Tapping the row's center opens the same editor as the more button.
                centerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        TimeItem item = (TimeItem) adapter.getItem(getFlexibleAdapterPosition());
                        Intent it = new Intent(activity, ModifyWeddingScheduleActivity.class);
                        it.putExtra(ModifyWeddingScheduleActivity.TYPE, ModifyWeddingScheduleActivity.MODIFY);
                        it.putExtra("schedule", item.schedule);
                        activity.startActivity(it);
                    }
                });
            }
        }
    }

    /**
     * Adds top spacing only between two consecutive TimeItem rows, so a row directly under a
     * section header gets no extra gap.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // Both the row and the one before it must be TimeItems; a header at either position
            // means no offset.
            if (mAdapter.getItem(pos) instanceof TimeItem && mAdapter.getItem(pos - 1) instanceof TimeItem) {
                outRect.top = space;
            }
        }
    }

    /**
     * Toggles delete mode for every row and redraws the list; the flag is also kept so later
     * rebuilds inherit it.
     */
    public void showDelete(boolean isShow) {
        this.isShow = isShow;
        for (Object o : timeList) {
            if (o instanceof TimeItem) {
                TimeItem timeItem = (TimeItem) o;
                timeItem.setShowDelete(isShow);
            }
        }
        // The whole list is rebound because every visible row changes its controls.
        mAdapter.notifyDataSetChanged();
    }
}
