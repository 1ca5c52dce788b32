/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: turns the JSON of a custom
 * message back into its attachment.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
