/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: a listener for its events.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
