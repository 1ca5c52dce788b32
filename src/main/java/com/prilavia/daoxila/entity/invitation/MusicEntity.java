/*
 * A music option with musicID, mName, mDescription, url and an isChecked flag that defaults to
 * false.
 */
package com.prilavia.daoxila.entity.invitation;

public class MusicEntity {
	public String musicID;
	public String mName;
	public String mDescription;
	public String url;
	public boolean isChecked;
}
