/*
 * Keeps one shared list of open PrilaviaBaseActivity screens so exitAccount() can close them all
 * at once. Screens join through addActivity() and leave through removeActivity() on the object
 * from getInstance(). exitAccount() finishes every non-null entry in insertion order, then empties
 * the list.
 */
package com.prilavia.daoxila.common;

import com.prilavia.daoxila.activity.PrilaviaBaseActivity;

import java.util.LinkedList;
import java.util.List;

public class PrilaviaAcitivityList {

    private static PrilaviaAcitivityList instance;
    /**
     * Only the private constructor creates this list, so it is null until getInstance() first
     * runs; exitAccount() checks for that.
     */
    public static List<PrilaviaBaseActivity> activityList;

    private PrilaviaAcitivityList() {
        activityList = new LinkedList<>();
    }

    public static PrilaviaAcitivityList getInstance(){
        if (instance == null)
            instance = new PrilaviaAcitivityList();
        return instance;
    }
    public void addActivity(PrilaviaBaseActivity activity) {
        activityList.add(activity);
    }

    public void removeActivity(PrilaviaBaseActivity activity) {
        activityList.remove(activity);
    }

    public void exitAccount() {
        if (activityList != null) {
            int len = activityList.size();
            if (len > 0) {
                for (int sequence = 0; sequence < len; sequence++) {
                    if (activityList.get(sequence)!=null){
                        activityList.get(sequence).finish();
                    }
                }
                activityList.clear();
            }
        }
    }

}
