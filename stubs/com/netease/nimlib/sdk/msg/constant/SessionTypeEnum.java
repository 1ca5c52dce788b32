/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: the kinds of conversation.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
