/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: sent by this user (Out) or
 * received (In).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
