/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK, which can't be had here: the user shown
 * to the service (id and a JSON string of details).
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
