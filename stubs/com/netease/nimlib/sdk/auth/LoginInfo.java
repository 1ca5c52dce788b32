/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: an IM account (its token is
 * not checked).
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

    private final String account;

    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
