/*
 * Holds tagType and name; the constructor takes tagType first, then name, and sets both.
 */
package com.prilavia.daoxila.entity.weddinglist;

public class SellerCaseNavEntity {
	public String tagType;
	public String name;
	
	public SellerCaseNavEntity(String tagType,String name){
		this.name = name;
		this.tagType = tagType;
	}
}
