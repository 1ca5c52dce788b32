/*
 * Serializable page of a user's invitation, with ids and zip URLs for both itself and its template
 * page.
 */
package com.prilavia.daoxila.entity.invitation;

import java.io.Serializable;

public class MyInvitationPageEntity implements Serializable{
	public String pageType;
	public String pageid;
	public String picUrl;
	public String status;
	public String zipUrl;
	public String tplPageId;
	public String tplPageZip;
}
