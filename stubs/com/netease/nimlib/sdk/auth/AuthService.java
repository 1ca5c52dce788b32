/*
 * Stand-in for the NetEase IM (NIM) SDK's sign-in, a service that can't be had here. It checks no
 * token: login makes the account the one this process sends and reads messages as. Until then,
 * as with the real service, sending fails and no conversations can be read.
 */
package com.netease.nimlib.sdk.auth;

public class AuthService {

    private String account;

    public void login(LoginInfo info) {
        account = info.getAccount();
    }

    public void logout() {
        account = null;
    }

    /** The signed-in account, or null. */
    public String getAccount() {
        return account;
    }
}
