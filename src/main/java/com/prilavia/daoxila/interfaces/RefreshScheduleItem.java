/*
 * Callbacks for refreshing schedule items after a deletion, or after a modification that passes
 * the old and new dates.
 */
package com.prilavia.daoxila.interfaces;

public interface RefreshScheduleItem {

    public void refreshAllWhenDelete(String wd_date);

    public void refreshAllWhenModify(String oldWd_date, String newWd_date);

}
