/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the profiles of IM accounts. With
 * no IM server, it knows the profiles put into it in this process (putUserInfo) and no others.
 */
package com.netease.nim.uikit.impl.provider;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class DefaultUserInfoProvider {

    private final Map<String, NimUserInfo> users = new HashMap<>();

    public NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    public void putUserInfo(NimUserInfo userInfo) {
        users.put(userInfo.getAccount(), userInfo);
    }
}
