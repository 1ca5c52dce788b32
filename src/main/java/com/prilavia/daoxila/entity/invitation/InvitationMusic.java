/*
 * Music id, two music URLs and a type string.
 */
package com.prilavia.daoxila.entity.invitation;

public class InvitationMusic {
	public String musicID;
	public String musicUrl;
	public String musicUrl2;
	public String type;
}
