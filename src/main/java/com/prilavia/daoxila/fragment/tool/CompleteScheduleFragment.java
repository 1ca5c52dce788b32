/*
 * Lists a user's completed wedding schedule entries, grouped into sticky-header sections by type
 * code, and lets the user delete an entry or switch it back to not completed through server
 * requests. newInstance stores the schedule list as a Serializable argument, and onViewCreated
 * binds the list and empty-state views. onActivityCreated then builds the rows with createList and
 * hands them to a FlexibleAdapter. The view, adapter and callback references are static fields, so
 * the inner row and view-holder classes reach them directly, and onDestroy clears them. A
 * successful delete or un-complete removes the row, drops its header once the section is empty,
 * notifies the RefreshScheduleItem callback and sends a local broadcast.
 */
package com.prilavia.daoxila.fragment.tool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.ScheduleStickyHeader;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.Schedule;
import com.prilavia.daoxila.interfaces.RefreshScheduleItem;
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

public class CompleteScheduleFragment extends Fragment {

    private static final String KEY = "complete";
    /**
     * These are static so the view holders and the decoration can reach them without a fragment
     * reference. They are shared by every instance of this fragment and reset in onDestroy.
     */
    private static RecyclerView recyclerView;
    private static FlexibleAdapter<CompleteItem> mAdapter;
    private static WeddingScheduleManageAcitivity activity;
    private static RefreshScheduleItem refreshScheduleItem;
    private static List<CompleteItem> completeList;
    private static View noData;
    /**
     * Unlike the fields around it, this is per instance; it holds the source list that createList
     * groups.
     */
    private List<Schedule> scheduleList;
    /**
     * Records whether delete mode is on, so updateWhenDataChanged can reapply it to freshly built
     * rows, which start with showDelete false.
     */
    private static boolean isShow;

    public static CompleteScheduleFragment newInstance(List<Schedule> list) {
        Bundle bundle = new Bundle();
        // The cast needs a List implementation that is Serializable, such as ArrayList; any other
        // kind throws ClassCastException here.
        bundle.putSerializable(KEY, (Serializable) list);
        CompleteScheduleFragment fragment = new CompleteScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling activity lets pending network callbacks see that the fragment is gone, because
        // their success handlers return early when it is null.
        mAdapter = null;
        recyclerView = null;
        activity = null;
        refreshScheduleItem = null;
        completeList = null;
        noData = null;
        isShow = false;
    }

    /**
     * The success handlers in the view holder call this callback, so it must be set before any
     * delete or status change can complete.
     */
    public void setRefreshScheduleItem(RefreshScheduleItem refreshScheduleItem) {
        CompleteScheduleFragment.refreshScheduleItem = refreshScheduleItem;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_list_layout, container, false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noData = view.findViewById(R.id.no_data_guide);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.list_item_margin
        )));
        ((TextView) noData.findViewById(R.id.no_data_text)).setText("这里空空的，什么也没有");
        // The shared empty-state layout gets its own text here. Its image is made INVISIBLE rather
        // than GONE, so it still takes up its space.
        noData.findViewById(R.id.no_data_image).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (WeddingScheduleManageAcitivity) getActivity();
        // This reads the argument written by newInstance; a missing list fails on the size check
        // just below.
        scheduleList = (List<Schedule>) getArguments().getSerializable(KEY);

        if (scheduleList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }

        completeList = createList();

        mAdapter = new FlexibleAdapter<CompleteItem>(completeList, activity);

        recyclerView.setAdapter(mAdapter);

        // Headers are shown from the start and stick to the top, removed items are deleted for
        // good, and removing a header unlinks the items that pointed to it.
        mAdapter.setDisplayHeadersAtStartUp(true)
                .setPermanentDelete(true)
                .setStickyHeaders(true)
                .setUnlinkAllItemsOnRemoveHeaders(true);
    }

    /**
     * Sections follow this fixed order of ten type codes, whatever the order of scheduleList, and
     * a code with no entries adds nothing. One footer row is always appended last, so the adapter
     * never holds fewer than one item; this is why the row handlers treat an item count of 1 as
     * empty.
     */
    private List<CompleteItem> createList() {
        List<CompleteItem> mItems = new ArrayList<>();
        mItems.addAll(groupListByType("JH"));
        mItems.addAll(groupListByType("HQ"));
        mItems.addAll(groupListByType("HY"));
        mItems.addAll(groupListByType("HS"));
        mItems.addAll(groupListByType("JD"));
        mItems.addAll(groupListByType("ZB"));
        mItems.addAll(groupListByType("HP_ID"));
        mItems.addAll(groupListByType("YQ"));
        mItems.addAll(groupListByType("MY"));
        mItems.addAll(groupListByType("CO"));

        mItems.add(new CompleteItem(null, null, true));
        return mItems;
    }

    /**
     * All matching entries share one header object, created on the first match, so a type with no
     * entries gives an empty list and no header. For example, two entries of type "HQ" give two
     * CompleteItems that point at the same header, titled by
     * CommonUtils.getScheduleTypeName("HQ").
     */
    private List<CompleteItem> groupListByType(String type) {
        List<CompleteItem> categoryList = new ArrayList<>();
        ScheduleStickyHeader header = null;

        for (Schedule schedule : scheduleList) {
            // Every entry needs a non-null type, since equals is called on it.
            if (schedule.type.equals(type)) {
                if (header == null) {
                    header = new ScheduleStickyHeader(CommonUtils.getScheduleTypeName(type));
                }
                categoryList.add(new CompleteItem(header, schedule, false));
            }
        }

        // Sorting uses CompleteItem.compareTo, so each section runs from the earliest completeDate
        // to the latest.
        Collections.sort(categoryList);
        return categoryList;
    }

    /**
     * This may only be called after onActivityCreated, because mAdapter is created there. The new
     * list replaces scheduleList, so any later regrouping uses it.
     */
    public void updateWhenDataChanged(List<Schedule> list) {
        scheduleList = list;
        completeList = createList();
        mAdapter.updateDataSet(completeList);
        // This checks the incoming list rather than the adapter count, because the adapter count
        // always includes the footer.
        if (list.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        if (isShow) {
            showDelete(true);
        }
    }

    /**
     * Sets the flag on every row, including the footer, which ignores it when bound, and then
     * rebinds all rows through notifyDataSetChanged.
     */
    public void showDelete(boolean show) {
        isShow = show;
        for (Object o : completeList) {
            if (o instanceof CompleteItem) {
                ((CompleteItem) o).setShowDelete(show);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One list row. It is either a schedule entry linked to its section header, or the footer,
     * built with isFooter true and with both header and schedule null.
     */
    public class CompleteItem extends AbstractFlexibleItem<CompleteItem.CategoryViewHolder> implements
            ISectionable<CompleteItem.CategoryViewHolder, ScheduleStickyHeader>, Serializable, Comparable<CompleteItem> {
        private ScheduleStickyHeader header;
        private Schedule schedule;
        private boolean isFooter;
        private boolean showDelete;

        CompleteItem(ScheduleStickyHeader header, Schedule schedule, boolean isFooter) {
            this.header = header;
            this.schedule = schedule;
            this.isFooter = isFooter;
        }

        public void setShowDelete(boolean showDelete) {
            this.showDelete = showDelete;
        }

        @Override
        public ScheduleStickyHeader getHeader() {
            return header;
        }

        @Override
        public void setHeader(ScheduleStickyHeader header) {
            this.header = header;
        }

        /**
         * The footer has its own layout, so the footer and entry rows use separate view types.
         */
        @Override
        public int getLayoutRes() {
            if (isFooter) {
                return R.layout.recycler_schedule_footer;
            }
            return R.layout.recycler_schedule_item;
        }

        @Override
        public CategoryViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new CategoryViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, CategoryViewHolder holder, int position, List payloads) {
            // Binding the footer does nothing; its holder leaves every view field null.
            if (!isFooter) {
                // In delete mode the delete icon replaces the switch. Otherwise the switch is
                // shown checked, set without firing its change listener, so binding never sends an
                // edit request.
                if (showDelete) {
                    holder.delete_button.setVisibility(View.VISIBLE);
                    holder.delete_button.setEnabled(true);
                    holder.switchButton.setVisibility(View.GONE);
                } else {
                    holder.delete_button.setVisibility(View.GONE);
                    holder.switchButton.setVisibility(View.VISIBLE);
                    holder.switchButton.setCheckedImmediatelyNoEvent(true);
                    holder.switchButton.setEnabled(true);
                }
                // The raw completeDate is shown first and stays if it fails to parse as
                // yyyy-MM-dd. If it parses, it is replaced by a year-month-day display format, the
                // weekday from CommonUtils.getWeekOfDate and a completed label.
                holder.date.setText(schedule.completeDate);
                holder.subTitle.setText(schedule.subTitle);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日");
                Date date = null;
                try {
                    date = format.parse(schedule.completeDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    holder.date.setText(displayFormat.format(date) + " " + CommonUtils.getWeekOfDate(date, "周")
                            + " 已完成");
                }
            }
        }

        @Override
        public int compareTo(@NonNull CompleteItem item) {
            if (!isFooter) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                Date date1 = null;
                try {
                    date = format.parse(schedule.completeDate);
                    date1 = format.parse(item.schedule.completeDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null && date1 != null) {
                    return date.compareTo(date1);
                }
            }
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }

        /**
         * Holds the views of a row. For the footer nothing is looked up and no listeners are
         * attached.
         */
        class CategoryViewHolder extends FlexibleViewHolder {
            TextView subTitle;
            TextView date;
            SwitchButton switchButton;
            ImageView more;
            ImageView delete_button;

            CategoryViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                if (!isFooter) {
                    subTitle = view.findViewById(R.id.subTitle);
                    date = (TextView) view.findViewById(R.id.date);
                    switchButton = view.findViewById(R.id.switch_button);
                    more = view.findViewById(R.id.more);
                    // Sizes are converted with the static activity, so holders must be created
                    // while the fragment is attached.
                    switchButton.getPaint().setTextSize(CommonUtils.dp2px(activity, 12));
                    switchButton.setThumbSize(CommonUtils.dp2px(activity, 17), CommonUtils.dp2px(activity, 17));
                    switchButton.setAnimationDuration(100);
                    switchButton.setText("已完成", "未完成");
                    switchButton.setThumbColorRes(R.color.wedding_option_red_line);
                    switchButton.setBackDrawableRes(R.drawable.selector_switch);
                    switchButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_switch_text_color));
                    delete_button = view.findViewById(R.id.delete_button);
                    delete_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabling the button blocks repeat taps until the request answers,
                            // and each failure path enables it again.
                            delete_button.setEnabled(false);
                            // The item is found from the holder's adapter position at click time,
                            // not captured at bind time, so it follows any earlier removals.
                            final CompleteItem completeItem = (CompleteItem) adapter.getItem(getFlexibleAdapterPosition());
                            JSONObject json = new JSONObject();
                            try {
                                json.put("userid", CommonUtils.getUserId());
                                json.put("id", completeItem.schedule.id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            PrilaviaStringRequest request = new PrilaviaStringRequest(
                                    "https://app.example/owner/tools/delSItem", json, new ResponseListener() {
                                @Override
                                public void onSuccess(String message, PrilaviaBaseResult result) throws JSONException {
                                    if (activity == null) {
                                        return;
                                    }
                                    PrilaviaDataEntity dataEntity = new Gson().fromJson(result.getData(),
                                            new TypeToken<PrilaviaDataEntity>() {
                                            }.getType());
                                    // The server result is read as a list whose first element is
                                    // the deleted id. Only a match counts as success; anything
                                    // else shows the error toast and re-enables the button.
                                    if (((String) ((List) dataEntity.result).get(0)).equals(completeItem.schedule.id)) {
                                        // The header and the row are taken from the item itself.
                                        // The header is removed once its section is empty.
                                        ScheduleStickyHeader header = completeItem.getHeader();
                                        adapter.removeItem(CategoryScheduleFragment.positionOf(adapter, completeItem));
                                        // Removing a row shifts positions, so the header's
                                        // position is looked up only after the row is gone.
                                        if (adapter.getSectionItems(header).isEmpty()) {
                                            adapter.removeItem(adapter.getGlobalPositionOf(header));
                                        }

                                        refreshScheduleItem.refreshAllWhenDelete(completeItem.schedule.id);
                                        // A single remaining item is the footer alone, so the
                                        // empty state is shown.
                                        if (adapter.getItemCount() == 1) {
                                            noData.setVisibility(View.VISIBLE);
                                        } else {
                                            noData.setVisibility(View.GONE);
                                        }

                                        // Receivers registered locally for this action get the
                                        // type "home_schedule_count_down_refresh".
                                        Intent intent = new Intent("com.prilavia.action.edit_wedding_schedule");
                                        intent.putExtra("type", "home_schedule_count_down_refresh");
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                    } else {
                                        CommonToast.showToast(activity, "网络开小差了");
                                        delete_button.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onFailure(String message, PrilaviaBaseResult result) {
                                    CommonToast.showToast(activity, "网络开小差了");
                                    delete_button.setEnabled(true);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    CommonToast.showToast(activity, "网络开小差了");
                                    delete_button.setEnabled(true);
                                }
                            });
                            PrilaviaRequestManager.getInstance(activity).addRequest(request, this);
                        }
                    });
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a change to not completed is handled. Turning the switch on
                            // does nothing here, and bind sets it on without events.
                            if (!isChecked) {//改变为未完成
                                switchButton.setEnabled(false);
                                final CompleteItem completeItem = (CompleteItem) adapter.getItem(getFlexibleAdapterPosition());
                                // The whole entry is sent back with completed "0" and an empty
                                // completeDate, so the server receives every field and not only
                                // the changed one.
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("userid", CommonUtils.getUserId());
                                    json.put("id", completeItem.schedule.id);
                                    json.put("type", completeItem.schedule.type);
                                    json.put("subType", completeItem.schedule.subType);
                                    json.put("userDate", completeItem.schedule.userDate);
                                    json.put("subTitle", completeItem.schedule.subTitle);
                                    json.put("completed", "0");
                                    json.put("completeDate", "");
                                    json.put("comment", completeItem.schedule.comment);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                PrilaviaStringRequest request = new PrilaviaStringRequest(
                                        "https://app.example/owner/tools/editSItem", json, new ResponseListener() {
                                    @Override
                                    public void onSuccess(String message, PrilaviaBaseResult result) throws JSONException {
                                        if (activity == null) {
                                            return;
                                        }
                                        PrilaviaDataEntity<Schedule> dataEntity = new Gson().fromJson(result.getData(),
                                                new TypeToken<PrilaviaDataEntity<Schedule>>() {
                                                }.getType());
                                        // Success means the returned entry has completed "0". The
                                        // row then leaves this list, its header goes if the
                                        // section is now empty, and its reminder is deleted
                                        // through ScheduleProvider.
                                        if (dataEntity.result.completed.equals("0")) {

                                            ScheduleStickyHeader header = completeItem.getHeader();
                                            adapter.removeItem(CategoryScheduleFragment.positionOf(adapter, completeItem));
                                            if (adapter.getSectionItems(header).isEmpty()) {
                                                adapter.removeItem(adapter.getGlobalPositionOf(header));
                                            }
                                            // The callback gets the id and the new completed value
                                            // "0".
                                            refreshScheduleItem.refreshAllWhenModify(completeItem.schedule.id, "0");
                                            ScheduleProvider.deleteReminder(activity, completeItem.schedule.id);
                                            Intent intent = new Intent("com.prilavia.action.edit_wedding_schedule");
                                            intent.putExtra("type", "home_schedule_count_down_refresh");
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                            if (adapter.getItemCount() == 1) {
                                                noData.setVisibility(View.VISIBLE);
                                            } else {
                                                noData.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // On rejection or failure the switch is set back to
                                            // checked without firing the listener, so the revert
                                            // does not start another request.
                                            switchButton.setCheckedImmediatelyNoEvent(true);
                                            CommonToast.showToast(activity, "网络开小差了");
                                            switchButton.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message, PrilaviaBaseResult result) {
                                        switchButton.setCheckedImmediatelyNoEvent(true);
                                        CommonToast.showToast(activity, "网络开小差了");
                                        switchButton.setEnabled(true);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        switchButton.setCheckedImmediatelyNoEvent(true);
                                        CommonToast.showToast(activity, "网络开小差了");
                                        switchButton.setEnabled(true);
                                    }
                                });
                                PrilaviaRequestManager.getInstance(activity).addRequest(request, this);
                            }
                        }
                    });
                    more.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds the top gap only when both this row and the one above it are CompleteItems. The first
     * row after a section header sits flush under it, while later rows and the footer are spaced.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            // The lookup goes through the static mAdapter, so the decoration works only while that
            // field is set.
            if (mAdapter.getItem(position) instanceof CompleteItem && mAdapter.getItem(position - 1) instanceof CompleteItem) {
                outRect.top = space;
            }
        }
    }
}
