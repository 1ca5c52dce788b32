/*
 * Category record whose constructor sets only cid and name, leaving count, tag, cname and ename
 * null until assigned.
 */
package com.prilavia.daoxila.entity.home;

public class CategoryEntity {
	public String cid;
	public String name;
	public String count;
	public String tag;
	public String cname;
	public String ename;

	public CategoryEntity(final String cid, final String name) {
		super();
		this.cid = cid;
		this.name = name;
	};

}
