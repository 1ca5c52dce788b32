/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: string helpers.
 */
package com.netease.nim.uikit.common.util.string;

public class StringUtil {

    /** The text with every whitespace character taken out; null stays null. */
    public static String removeBlanks(String content) {
        return content == null ? null : content.replaceAll("\\s", "");
    }
}
