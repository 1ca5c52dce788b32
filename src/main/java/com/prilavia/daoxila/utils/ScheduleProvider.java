/*
 * Writes a calendar event with a zero-minute alert reminder into the Android calendar provider,
 * and remembers the provider's event ID in an ACache store named by SCHEDULE under the caller's
 * own string key. updateReminder finds a calendar ID, adding a local calendar through
 * addCalendarAccount when the provider lists none. It then inserts the event and its reminder,
 * removes the event stored earlier under the same key through deleteReminder, and records the new
 * ID. updateReminder and deleteReminder first check WRITE_CALENDAR through checkPermission and
 * return silently without it. They swallow every exception, so callers get neither a result nor an
 * error.
 */
package com.prilavia.daoxila.utils;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.Date;

public class ScheduleProvider {

    /**
     * Name of the ACache store that updateReminder writes and deleteReminder reads; both must use
     * the same name for a caller key to resolve to the provider's event ID.
     */
    public static final String SCHEDULE = "schedule_event";

    /**
     * eventId is the caller's key, not a provider ID; content becomes both title and description,
     * and the event spans 30 minutes from date. Any exception ends the method quietly, including a
     * null date or a null URI returned by the insert.
     */
    public static void updateReminder(Context context, String eventId, String content, Date date) {
        if (!checkPermission(context)) {
            return;
        }

        try {
            String[] projection = new String[]{CalendarContract.Calendars._ID};
            Cursor cursor = context.getContentResolver()
                    .query(CalendarContract.Calendars.CONTENT_URI,
                            projection, null, null, null);
            // Calendar ID 1 is kept when the query returns null or when the cursor still has no
            // rows after the account insert.
            long calId = 1;
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // With no calendars listed, a local account is added and the query rerun so
                    // the new calendar's ID can be read; the first cursor is closed before the
                    // variable is replaced.
                    addCalendarAccount(context);
                    cursor.close();
                    cursor = context.getContentResolver()
                            .query(CalendarContract.Calendars.CONTENT_URI,
                                    projection, null, null, null);
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        calId = cursor.getLong(0);
                    }
                    cursor.close();
                }
            }


            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Events target the first calendar the provider lists, including one created above.
            long begin = calendar.getTimeInMillis();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.DTSTART, begin);
            // End time is start plus 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
            event.put(CalendarContract.Events.DTEND, begin + 30 * 60 * 1000);
            event.put(CalendarContract.Events.TITLE, content);
            event.put(CalendarContract.Events.DESCRIPTION, content);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            // The time zone ID is fixed rather than taken from the device; DTSTART and DTEND are
            // already absolute epoch milliseconds taken from the Date.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            //添加组织者，不然无法显示
            event.put(CalendarContract.Events.ORGANIZER, "owner_account_local");
            //添加事件是否有提醒
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            //添加是否有组织者
            event.put(CalendarContract.Events.IS_ORGANIZER, 1);
            //获取新插入的事件的ID
            Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            // The provider returns the new row's URI, whose last segment is the numeric event ID;
            // the reminder and the cache refer to this ID, not to the caller's key.
            long eventID = Long.parseLong(newEvent.getLastPathSegment());
            // The event stored under this key is deleted once the new insert has succeeded, so
            // calling again with the same key leaves one event instead of two.
            deleteReminder(context, eventId);
            //创建提醒
            ContentValues reminders = new ContentValues();
            // Zero minutes makes the alert fire at the event's start time.
            reminders.put(CalendarContract.Reminders.MINUTES, 0);
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            //把提醒的信息放入数据库
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);
            //缓存事件的ID
            ACache aCache = ACache.get(context, SCHEDULE);
            // Stored as a boxed Long because deleteReminder casts the cached object back to Long;
            // storing another type would make that cast fail inside its catch.
            aCache.put(eventId, eventID);
        } catch (Exception e) {

        }
    }

    //删除指定ID的事件和对应的提醒
    public static void deleteReminder(Context context, String eventId) {
        // Deletes the event row whose provider ID is cached under the caller's key and does
        // nothing when the key was never stored. The cache entry itself stays; updateReminder
        // overwrites it with the next ID.
        if (!checkPermission(context)) {
            return;
        }

        try {
            ACache aCache = ACache.get(context, SCHEDULE);
            Long eventID = (Long) aCache.getAsObject(eventId);
            if (null != eventID) {
                context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID),
                        null, null);
            }
        } catch (Exception e) {

        }
    }

    //增加一个账户
    private static void addCalendarAccount(Context context) {
        // Inserts a local calendar as a sync adapter: the URI carries CALLER_IS_SYNCADAPTER plus
        // the same account name and type as the values, which the calendar provider requires for
        // writes to Calendars. OWNER_ACCOUNT matches the ORGANIZER that updateReminder puts on
        // events.
        if (!checkPermission(context)) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "calendar_displayname_local");
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "owner_account_local");
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, "account_name_local");

            Uri calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "account_name_local")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            context.getContentResolver().insert(calendarUri, values);
        } catch (Exception e) {

        }
    }

    //检验日历的写权限
    public static boolean checkPermission(Context context) {
        // Returns true only when WRITE_CALENDAR is already granted; nothing here requests it, so
        // the caller must obtain it before the other methods do any work.
        int readCalendarPermission =
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        if (readCalendarPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
