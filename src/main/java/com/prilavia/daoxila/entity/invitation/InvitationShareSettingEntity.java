/*
 * Share settings of one invitation: turnId and turnName, title, content and picture URL.
 */
package com.prilavia.daoxila.entity.invitation;

public class InvitationShareSettingEntity {
    public String inid;
    public String turnId;
    public String turnName;
    public String title;
    public String content;
    public String picUrl;
}
