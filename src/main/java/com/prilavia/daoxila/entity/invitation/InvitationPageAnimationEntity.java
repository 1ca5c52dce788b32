/*
 * A page-turn option's id and name, with an isChecked flag that starts false.
 */
package com.prilavia.daoxila.entity.invitation;

public class InvitationPageAnimationEntity {
	public String turnId;
	public String turnName;
	public boolean isChecked = false;
}
