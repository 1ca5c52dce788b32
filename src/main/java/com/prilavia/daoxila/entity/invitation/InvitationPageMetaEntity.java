/*
 * Serializable description of one element on an invitation page. It holds string ids, svg file
 * data and type, two float boxes prefixed e and m, and font size, spacing, alignment, colour,
 * duration and effect settings.
 */
package com.prilavia.daoxila.entity.invitation;

import java.io.Serializable;

public class InvitationPageMetaEntity implements Serializable {

	public String data;
	public String detailPageID;
	public String postionID;
	public String svgFile;
	public String svgFileName;
	public String type;
	public String eGroupID;

	public float ex;
	public float ey;
	public float eheight;
	public float ewidth;
	public String subType;

	public float mx;
	public float my;
	public float mwidth;
	public float mheight;

	public int fontSize;
	public int fontSpacing;
	public int fontAlign;
	public String fontColor;
	public String durationTime;
	public String dynamicEffects;

}
