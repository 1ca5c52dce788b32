/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: the payload of a non-text
 * message, written to JSON for storing and sending.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
