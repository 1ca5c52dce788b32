/*
 * Groups an int resid, a type and three text strings, all assigned at once through its only
 * constructor in parameter order.
 */
package com.prilavia.daoxila.entity.home;

public class HomeTopUpdateWeddingDateTextEntity {
	public int resid;
	public String type;
	public String text1;
	public String text2;
	public String text3;

	public HomeTopUpdateWeddingDateTextEntity(int resid, String type,
			String text1, String text2, String text3) {
		super();
		this.resid = resid;
		this.type = type;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}

}
