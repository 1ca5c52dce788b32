/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: what the app customises in a chat
 * screen (its extra input actions and the list background).
 */
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    public ArrayList<BaseAction> actions;

    /** A picture for the message list's background (a file: uri), or null. */
    public String backgroundUri;

    /** A colour for the message list's background, used when not 0. */
    public int backgroundColor;
}
