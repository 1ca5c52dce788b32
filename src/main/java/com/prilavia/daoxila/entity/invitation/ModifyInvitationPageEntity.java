/*
 * Invitation id, page id and picture URL for one page.
 */
package com.prilavia.daoxila.entity.invitation;

public class ModifyInvitationPageEntity {
	public String inid;
	public String pageid;
	public String picUrl;
}
