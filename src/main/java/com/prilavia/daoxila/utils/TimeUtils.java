/*
 * Formats and compares wall-clock times written as "yyyy-MM-dd HH:mm:ss" strings, using the
 * device's default time zone.
 */
package com.prilavia.daoxila.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    //获取当前时间字符串
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    //比较两个时间字符串。
    public static long timeCompare(String startTime, String endTime) {
        // Returns end minus start in milliseconds, negative when end is earlier; 10:00:00 to
        // 10:01:30 on the same day gives 90000. If either string fails to parse, the error is
        // printed and 0 is returned, the same result as for equal times.
        long compareTime = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = df.parse(startTime);
            endDate = df.parse(endTime);
            long start = startDate.getTime();
            long end = endDate.getTime();
            compareTime = end - start;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return compareTime;
    }
}
