/*
 * Stand-in for the GDT ad conversion tracker, an ad service that can't be had here: actions are
 * not reported anywhere.
 */
package com.qq.gdt.action;

public class GDTAction {
    public static void logAction(String actionType) {
    }
}
