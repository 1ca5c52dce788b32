/*
 * Caps unread counts for display: 150 becomes 99, while 5 stays 5.
 */
package com.prilavia.daoxila.v3.im.reminder;

public class ReminderSettings {
	
	public static final int MAX_UNREAD_SHOW_NUMBER = 99;
	
	public static int unreadMessageShowRule(int unreadNumber) {
		return Math.min(MAX_UNREAD_SHOW_NUMBER, unreadNumber);
	}
}
