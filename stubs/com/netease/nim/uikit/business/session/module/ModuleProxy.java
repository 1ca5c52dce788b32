/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: what the chat screen's panels ask of
 * the screen.
 */
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    /** Sends a message of this conversation; false when it is refused. */
    boolean sendMessage(IMMessage message);
}
