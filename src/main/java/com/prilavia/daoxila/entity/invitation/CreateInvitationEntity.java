/*
 * Serializable record of invitation, page and template page ids, plus picture, share and preview
 * URLs.
 */
package com.prilavia.daoxila.entity.invitation;

import java.io.Serializable;

public class CreateInvitationEntity implements Serializable {
	public String inid;
	public String pageid;
	public String picUrl;
	public String tid;
	public String tplPageId;
	public String shareUrl;
	public String preViewUrl;
}
