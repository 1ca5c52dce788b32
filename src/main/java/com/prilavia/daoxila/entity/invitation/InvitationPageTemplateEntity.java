/*
 * Serializable template page with its file, ids and InvitationPageMetaEntity elements, which are
 * Serializable as well.
 */
package com.prilavia.daoxila.entity.invitation;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitationPageTemplateEntity implements Serializable {
	public int imageCount;
	public String pageFile;
	public String pageFileUrl;
	public String pageID;
	public String pageType;
	public ArrayList<InvitationPageMetaEntity> app;
}
