/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: what the recent-conversation list
 * tells and asks the app.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** The line shown for a conversation whose last message is a custom one; null for the default. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** The line shown for a conversation whose last message is a tip; null for the default. */
    String getDigestOfTipMsg(RecentContact recent);
}
