/*
 * Stand-in for the NetEase IM (NIM) SDK, which can't be had here: one conversation in the recent
 * list, with its last message and unread count as MsgService keeps them.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class RecentContact {

    private final IMMessage last;
    private final int unreadCount;
    private long tag;

    public RecentContact(IMMessage last, int unreadCount, long tag) {
        this.last = last;
        this.unreadCount = unreadCount;
        this.tag = tag;
    }

    public String getContactId() {
        return last.getSessionId();
    }

    public long getTime() {
        return last.getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Bit flags the app keeps on a conversation; bit 0 marks it as pinned to the top. */
    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public MsgTypeEnum getMsgType() {
        return last.getMsgType();
    }

    public String getContent() {
        return last.getContent();
    }

    public MsgAttachment getAttachment() {
        return last.getAttachment();
    }
}
