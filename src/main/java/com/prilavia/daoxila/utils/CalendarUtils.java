/*
 * Both methods turn the date, at local noon, into an ICU ChineseCalendar and look the lunar month
 * and day up in the fixed name tables.
 */
package com.prilavia.daoxila.utils;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The Chinese lunar month and day of a Gregorian date (month 1-12), such as "正月" and "初一".
 */
public class CalendarUtils {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public String getChineseMonth(int year, int month, int day) {
        ChineseCalendar lunar = toLunar(year, month, day);
        // ChineseCalendar.MONTH counts from 0, so it indexes MONTHS directly; a leap month gets
        // the extra prefix.
        String name = MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
        return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
    }

    public String getChineseDay(int year, int month, int day) {
        int d = toLunar(year, month, day).get(ChineseCalendar.DAY_OF_MONTH);
        // 10, 20 and 30 are handled here because d % 10 - 1 would be -1 and fall outside DIGITS.
        if (d == 10) {
            return "初十";
        }
        if (d == 20) {
            return "二十";
        }
        if (d == 30) {
            return "三十";
        }
        // For example, d = 23 gives DAY_TENS[2] + DIGITS[2], and d = 5 gives DAY_TENS[0] +
        // DIGITS[4].
        return DAY_TENS[d / 10] + DIGITS[d % 10 - 1];
    }

    private static ChineseCalendar toLunar(int year, int month, int day) {
        ChineseCalendar lunar = new ChineseCalendar();
        // month - 1 because GregorianCalendar counts months from 0. Noon keeps the instant well
        // inside the given day.
        lunar.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        return lunar;
    }
}
