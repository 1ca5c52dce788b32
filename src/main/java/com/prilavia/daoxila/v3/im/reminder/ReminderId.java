/*
 * Integer ids that tell reminder kinds apart: invalid, session and contact.
 */
package com.prilavia.daoxila.v3.im.reminder;

public class ReminderId {

    // 无效提醒
    public static final int INVALID = -1;

    // 会话
    public static final int SESSION = 0;

    // 通讯录（好友，通讯录好友）
    public static final int CONTACT = 1;
}
