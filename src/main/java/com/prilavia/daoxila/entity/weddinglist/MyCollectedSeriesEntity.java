/*
 * Eighteen String fields and no logic; flags such as includeHotel, includePlane, hasVideo and
 * isCollect arrive as text, as do numbers such as price, oriPrice and collectCount, and all of
 * them need parsing before use.
 */
package com.prilavia.daoxila.entity.weddinglist;

public class MyCollectedSeriesEntity {
	public String gid;
	public String sid;
	public String title;
	public String includeHotel;
	public String includePlane;
	public String price;
	public String oriPrice;
	public String seriesLightspot;
	public String placeStr;
	public String iconZheng;
	public String iconTe;
	public String sname;
	public String isCollect;
	public String hasVideo;
	public String collectCount;
	public String picUrl;
	public String favoritesType;  //用于"我的收藏"中以源区分收藏的类型
	public String status;
	
}
