/*
 * Supplies the three pages of a schedule screen, two fed by unfinished schedules and one by
 * finished ones, and keeps the split lists that feed them. The constructor, setData and both
 * refresh callbacks partition the full list by its completed flag into a "0" list and a "1" list.
 * Pages call back through RefreshScheduleItem when a schedule is toggled or deleted. The adapter
 * then updates the shared list, rebuilds both sublists, hands them to fragments obtained from
 * getItem and may rewrite the third tab's title. getItemPosition and getItemId together let
 * callers force the pager to recreate its pages.
 */
package com.prilavia.daoxila.adapter.tool;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilavia.daoxila.entity.tool.Schedule;
import com.prilavia.daoxila.fragment.tool.CategoryScheduleFragment;
import com.prilavia.daoxila.fragment.tool.CompleteScheduleFragment;
import com.prilavia.daoxila.fragment.tool.TimeScheduleFragment;
import com.prilavia.daoxila.interfaces.RefreshScheduleItem;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleFragmentPagerAdapter extends FragmentPagerAdapter implements RefreshScheduleItem {
    /**
     * The full list is held by reference, and the refresh callbacks edit and remove its elements
     * in place, so the caller's list changes too.
     */
    private List<Schedule> scheduleList;
    //未完成列表
    private List<Schedule> notCompleteScheduleList;
    //完成列表
    private List<Schedule> completeScheduleList;

    /**
     * Read for the selected page, and used to rewrite the third tab's title after changes.
     */
    private TabLayout tabs;

    /**
     * Added to every page id; raising it gives all pages ids the fragment manager has not used
     * before.
     */
    private long baseId = 0;

    public ScheduleFragmentPagerAdapter(FragmentManager fm, List<Schedule> scheduleList, TabLayout tabs) {
        super(fm);
        this.scheduleList = scheduleList;
        notCompleteScheduleList = new ArrayList<>();
        completeScheduleList = new ArrayList<>();
        this.tabs = tabs;
        // A null or empty list leaves both sublists empty. Otherwise each schedule needs a
        // non-null completed flag, and values other than "0" and "1" land in neither list.
        if (scheduleList != null && scheduleList.size() > 0) {
            for (Schedule schedule : scheduleList) {
                if (schedule.completed.equals("0")) notCompleteScheduleList.add(schedule);
            }
            for (Schedule schedule : scheduleList) {
                if (schedule.completed.equals("1")) completeScheduleList.add(schedule);
            }
        }

    }

    /**
     * Unlike the constructor, this throws on a null list, and this method does not pass the new
     * data to the pages.
     */
    public void setData(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
        notCompleteScheduleList.clear();
        completeScheduleList.clear();
        for (Schedule schedule : scheduleList) {
            if (schedule.completed.equals("0")) notCompleteScheduleList.add(schedule);
        }
        for (Schedule schedule : scheduleList) {
            if (schedule.completed.equals("1")) completeScheduleList.add(schedule);
        }
    }

    public List<Schedule> getCompleteScheduleList() {
        return completeScheduleList;
    }

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    /**
     * Each call builds a new fragment around the current sublist and registers this adapter as its
     * refresh callback; positions outside 0 to 2 return null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = CategoryScheduleFragment.newInstance(notCompleteScheduleList);
                ((CategoryScheduleFragment) fragment).setRefreshScheduleItem(this);
                break;
            case 1:
                fragment = TimeScheduleFragment.newInstance(notCompleteScheduleList);
                ((TimeScheduleFragment) fragment).setRefreshScheduleItem(this);
                break;
            case 2:
                fragment = CompleteScheduleFragment.newInstance(completeScheduleList);
                ((CompleteScheduleFragment) fragment).setRefreshScheduleItem(this);
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // give an ID different from position when position has been changed
        return baseId + position;
    }

    /**
     * Notify that the position of a fragment has been changed.
     * Create a new ID for each position to force recreation of the fragment
     *
     * @param n number of items which have been changed
     */
    public void notifyChangeInPosition(int n) {
        // Adding the count plus n moves every id past the previous range; for example, with baseId
        // 0 and n = 1, ids 0–2 become 4–6.
        baseId += getCount() + n;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * The third title includes the finished count when it is positive; for example, two finished
     * schedules give "已完成(2)".
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = "按类别";
                break;
            case 1:
                title = "按时间";
                break;
            case 2:
                title = completeScheduleList.size() > 0 ? "已完成" + "(" + completeScheduleList.size() + ")" : "已完成";
                break;
        }
        return title;
    }

    /**
     * Called after a schedule's completed flag changes. The matching schedule is updated, both
     * sublists are rebuilt from the full list, and pages built through getItem receive the new
     * lists.
     */
    @Override
    public void refreshAllWhenModify(String id, String completed) {
        notCompleteScheduleList.clear();
        completeScheduleList.clear();
        // Only the first schedule with a matching id is changed; if none matches, the lists are
        // still rebuilt.
        for (Schedule schedule : scheduleList) {
            if (schedule.id.equals(id)) {
                schedule.completed = completed;
                // Completing a schedule stamps today's date as yyyy-MM-dd in the default time
                // zone, and reopening it clears the date to an empty string.
                if (completed.equals("1")) {
                    Date today = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    schedule.completeDate = dateFormat.format(today);
                } else {
                    schedule.completeDate = "";
                }
                break;
            }
        }
        for (Schedule schedule : scheduleList) {
            if (schedule.completed.equals("0")) notCompleteScheduleList.add(schedule);
        }
        for (Schedule schedule : scheduleList) {
            if (schedule.completed.equals("1")) completeScheduleList.add(schedule);
        }
        // On completion, the unfinished page that is not selected and the finished page both
        // receive lists. With the finished tab selected, only the finished page receives one.
        if (completed.equals("1")) {
            if (tabs.getSelectedTabPosition() == 0) {
                TimeScheduleFragment timeScheduleFragment = (TimeScheduleFragment) getItem(1);
                timeScheduleFragment.updateWhenDataChanged(notCompleteScheduleList);
            } else if (tabs.getSelectedTabPosition() == 1) {
                CategoryScheduleFragment categoryScheduleFragment = (CategoryScheduleFragment) getItem(0);
                categoryScheduleFragment.updateWhenDataChanged(notCompleteScheduleList);
            }
            CompleteScheduleFragment completeScheduleFragment = (CompleteScheduleFragment) getItem(2);
            completeScheduleFragment.updateWhenDataChanged(completeScheduleList);
        }
        // On reopening, both unfinished pages receive the new list, and the finished page gets
        // nothing here.
        if (completed.equals("0")) {
            ((CategoryScheduleFragment) getItem(0)).updateWhenDataChanged(notCompleteScheduleList);
            ((TimeScheduleFragment) getItem(1)).updateWhenDataChanged(notCompleteScheduleList);
        }
        // The third tab's label is rewritten on every call, whatever the flag value.
        tabs.getTabAt(2).setText(completeScheduleList.size() > 0 ? "已完成" + "(" + completeScheduleList.size() + ")" : "已完成");
    }

    /**
     * Removes the first schedule whose id matches, rebuilds both sublists and hands the unfinished
     * list to pages built through getItem.
     */
    @Override
    public void refreshAllWhenDelete(String id) {
        notCompleteScheduleList.clear();
        completeScheduleList.clear();
        for (Schedule schedule : scheduleList) {
            if (schedule.id.equals(id)) {
                // break follows the removal at once, so the loop's iterator is never advanced
                // after the list changes.
                scheduleList.remove(schedule);
                break;
            }
        }
        for (Schedule schedule : scheduleList) {
            if (schedule.completed.equals("0")) notCompleteScheduleList.add(schedule);
        }
        for (Schedule schedule : scheduleList) {
            if (schedule.completed.equals("1")) completeScheduleList.add(schedule);
        }
        // With tab 0 or 1 selected, only the other unfinished page gets a list and the third title
        // is left as it was. With tab 2 selected, or no tab selected, both unfinished pages are
        // updated along with the title.
        if (tabs.getSelectedTabPosition() == 0) {
            TimeScheduleFragment timeScheduleFragment = (TimeScheduleFragment) getItem(1);
            timeScheduleFragment.updateWhenDataChanged(notCompleteScheduleList);
        } else if (tabs.getSelectedTabPosition() == 1) {
            CategoryScheduleFragment categoryScheduleFragment = (CategoryScheduleFragment) getItem(0);
            categoryScheduleFragment.updateWhenDataChanged(notCompleteScheduleList);
        } else {
            tabs.getTabAt(2).setText(completeScheduleList.size() > 0 ? "已完成" + "(" + completeScheduleList.size() + ")" : "已完成");
            ((CategoryScheduleFragment) getItem(0)).updateWhenDataChanged(notCompleteScheduleList);
            ((TimeScheduleFragment) getItem(1)).updateWhenDataChanged(notCompleteScheduleList);
        }
    }

    /**
     * Builds each of the three pages through getItem and passes the flag to that page's
     * showDelete.
     */
    public void showDelete(boolean isShow) {
        ((CategoryScheduleFragment) getItem(0)).showDelete(isShow);
        ((TimeScheduleFragment) getItem(1)).showDelete(isShow);
        ((CompleteScheduleFragment) getItem(2)).showDelete(isShow);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Any exception from the base finishUpdate is printed and swallowed instead of being
        // passed back to the pager.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
