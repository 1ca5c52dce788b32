package com.prilavia.daoxila.utils;

import java.util.Comparator;

/**
 * Orders strings shortest first (tags that fit the row come first).
 */
public class ComparatorByLength implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        return Integer.compare(s1.length(), s2.length());
    }
}
