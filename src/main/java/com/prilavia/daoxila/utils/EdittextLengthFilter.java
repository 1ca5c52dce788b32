/*
 * Counts the text outside the replaced range, then lets through as much of the new text as fits
 * the remaining room, where an ASCII char costs 1 and any other char costs 2.
 */
package com.prilavia.daoxila.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a field to maxLength characters, a Chinese (non-ASCII) character counting as two.
 */
public class EdittextLengthFilter implements InputFilter {

    private final int maxLength;

    public EdittextLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The part of dest that stays after the edit: before dstart and after dend.
        int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int room = maxLength - kept;
        if (room <= 0) {
            // An empty result rejects the whole insert.
            return "";
        }
        int used = 0;
        for (int i = start; i < end; i++) {
            // For example, with maxLength 10 and 7 used, room is 3: typing "a中b" costs 1, then 3,
            // then 4, which is over 3, so only "a中" is kept.
            used += source.charAt(i) < 128 ? 1 : 2;
            if (used > room) {
                return source.subSequence(start, i);
            }
        }
        // null tells the framework to accept the source as it is.
        return null;
    }

    private static int length(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += s.charAt(i) < 128 ? 1 : 2;
        }
        return n;
    }
}
