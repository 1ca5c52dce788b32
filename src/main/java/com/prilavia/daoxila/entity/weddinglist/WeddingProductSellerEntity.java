/*
 * Declares the same twenty fields as WeddingPhotoSellerEntity in a different order, but the two
 * are unrelated types, so neither can stand in for the other.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.List;

public class WeddingProductSellerEntity {
	public String sname;
	public String iconZheng;
	public String iconTe;
	public String sid;
	public int yuYueShu;
	public int collectCount;
	public String experience;
	public String distance;
	public String tel;
	public String storeLevel;
	public String cityChn;
	public String status;
	public String isCollect;
	public String picUrl;
	public String hasVideo;
	public String favoritesType;  //用于"我的收藏"中以源区分收藏的类型
	public String maxPrice;
	public String minPrice;
	public List<ExtList> extList;
	public List<String>  promise;
}
