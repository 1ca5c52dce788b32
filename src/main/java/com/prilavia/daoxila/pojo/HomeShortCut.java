/*
 * Plain holder for a drawable or icon resource id, a title and a note.
 */
package com.prilavia.daoxila.pojo;

public class HomeShortCut {
	public int iconRes;
	public String title;
	public String note;
}
