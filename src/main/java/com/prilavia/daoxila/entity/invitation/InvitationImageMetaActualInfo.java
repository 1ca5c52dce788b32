/*
 * Holds an image slot's Android Path together with two integer rectangles: the svg area and the
 * edit border.
 */
package com.prilavia.daoxila.entity.invitation;

import android.graphics.Path;

public class InvitationImageMetaActualInfo {

	public Path svgPath;

	public int svgX;
	public int svgY;
	public int svgWidth;
	public int svgHeight;

	public int editBorderX;
	public int editBorderY;
	public int editBorderWidth;
	public int editBorderHeight;

	/**
	 * Arguments two to five fill the svg fields and six to nine fill the editBorder fields; the
	 * path reference is stored as passed.
	 */
	public InvitationImageMetaActualInfo(Path path, int x, int y, int width,
			int height, int x1, int y1, int widthBorder, int heightBorder) {
		super();
		this.svgPath = path;
		this.svgX = x;
		this.svgY = y;
		this.svgWidth = width;
		this.svgHeight = height;
		this.editBorderX = x1;
		this.editBorderY = y1;
		this.editBorderWidth = widthBorder;
		this.editBorderHeight = heightBorder;
	}
}
