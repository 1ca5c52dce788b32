/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: the sending state of a message.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail
}
