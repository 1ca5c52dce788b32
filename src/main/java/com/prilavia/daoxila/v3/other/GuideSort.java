/*
 * Fixed choices, each holding a string code that is set in the constructor and read back through
 * getValue.
 */
package com.prilavia.daoxila.v3.other;

public enum GuideSort {
    ALL(""),SYSTEM("1"),LIKE_COLLECTION("2"),COMMENT_REPLY("3"),ADD_ATTENTION("4");
    final private String value;

    public String getValue() {
        return value;
    }

    GuideSort(String value) {
        this.value = value;
    }
}
