package com.prilavia.daoxila.v3.im.reminder;

import android.util.SparseIntArray;

/**
 * Keeps the unread count of each reminder kind (ReminderId), as the message list last reported it.
 */
public class ReminderManager {

    private static ReminderManager instance;

    private final SparseIntArray unreadNums = new SparseIntArray();

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    private ReminderManager() {
    }

    public void updateSessionUnreadNum(int unreadNum) {
        unreadNums.put(ReminderId.SESSION, unreadNum);
    }
}
