/*
 * A text slot resolved to integers: font settings, a text rectangle and an edit-border rectangle
 * tied to a group id.
 */
package com.prilavia.daoxila.entity.invitation;

public class InvitationTextMetaActualInfo {

	public String subType;
	public int fontSize;
	public int fontSpacing;
	public int fontAlign;
	public String fontColor;

	public int textX;
	public int textY;

	public int textWidth;
	public int textHeight;

	public int editBorderX;
	public int editBorderY;
	public int editBorderWidth;
	public int editBorderHeight;
	public String editBorderGroupID;

	/**
	 * Parameter order differs from field order: fontColor comes fourth and fontAlign fifth, then
	 * the text box, then x1, y1, widthBorder and heightBorder for the edit border, with the group
	 * id last.
	 */
	public InvitationTextMetaActualInfo(String subType, int fontSize,
			int fontSpacing, String fontColor, int fontAlign, int textX,
			int textY, int textWidth, int textHeight, int x1, int y1,
			int widthBorder, int heightBorder, String borderGroupID) {
		super();
		this.subType = subType;
		this.fontSize = fontSize;
		this.fontSpacing = fontSpacing;
		this.fontColor = fontColor;
		this.fontAlign = fontAlign;
		this.textX = textX;
		this.textY = textY;
		this.textWidth = textWidth;
		this.textHeight = textHeight;
		this.editBorderX = x1;
		this.editBorderY = y1;
		this.editBorderWidth = widthBorder;
		this.editBorderHeight = heightBorder;
		this.editBorderGroupID = borderGroupID;
	}
}
