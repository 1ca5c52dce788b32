/*
 * Five String fields per entry: id, ename, name, icon and tips.
 */
package com.prilavia.daoxila.entity.weddinglist;

public class LvPaiCityListEntity {
	public String id;
	public String ename;
	public String name;
	public String icon;
	public String tips;
}
