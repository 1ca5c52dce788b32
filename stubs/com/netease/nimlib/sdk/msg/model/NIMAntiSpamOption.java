/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: the anti-spam settings a
 * message is sent with. No anti-spam check runs here.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMAntiSpamOption implements Serializable {
    public boolean enable;
    public String antiSpamConfigId;
}
