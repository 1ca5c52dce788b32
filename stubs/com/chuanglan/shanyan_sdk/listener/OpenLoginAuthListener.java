/*
 * Stand-in for the ShanYan one-tap login SDK, a sign-in service that can't be had here.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
