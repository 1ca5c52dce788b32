/*
 * Seller holder with experience, tel, distance and price bounds as Strings, int collectCount and
 * yuYueShu, a promise list and ExtList groups.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.List;

public class WeddingCarSellerEntity {
	public String sname;
	public String iconTe;
	public String sid;
	public String favoritesType;
	public String iconZheng;
	public String cityChn;
	
	public String maxPrice;
	public String minPrice;
	public String status;
	public String isCollect;
	public String hasVideo;
	public int collectCount;
	public String picUrl;
	public String experience;
	public List<ExtList> extList;
	public String storeLevel;
	public int yuYueShu;      //点击量
	public String distance;
	public String tel;
	public List<String> promise;

}
