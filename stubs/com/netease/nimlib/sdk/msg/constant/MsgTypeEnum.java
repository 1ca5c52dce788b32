/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: the kinds of message.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, custom
}
