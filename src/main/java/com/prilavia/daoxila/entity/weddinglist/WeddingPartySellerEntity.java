/*
 * Seller holder with hasVR and hasVideo as String flags, price bounds as Strings, int collectCount
 * and yuYueShu, promise strings and ExtList groups.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.List;

public class WeddingPartySellerEntity {
	public String sid;
	public String sname;
	public String iconZheng;
	public String iconTe;
	public String cityChn;
	public String status;
	public String isCollect;
	public String picUrl;
	public String storeLevel;
	public String tel;
	public String minPrice;
	public String maxPrice;
	public int collectCount;
	public int yuYueShu;
	public String hasVideo;
	public String hasVR;
	public List<String> promise;
	public List<ExtList> extList;
}
