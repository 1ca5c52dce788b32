/*
 * Seller holder with logo, tel and price bounds as Strings, int collectCount and yuYueShu, a
 * promise list and ExtList groups, and no logic.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.List;

public class WeddingDressSellerEntity {
	public String sid;
	public String favoritesType;
	public String logo;
	public String sname;
	public String iconTe;
	public String iconZheng;
	public String cityChn;
	public String status;
	public String isCollect;
	public String maxPrice;
	public String minPrice;
	public String hasVideo;
	public int collectCount;
	public String storeLevel;
	public String picUrl;
	public List<ExtList> extList;
	public List<String>  promise;
	public String tel;
	public int         yuYueShu;
}
