/*
 * Seller holder with logo, tel and price bounds as Strings, int collectCount and yuYueShu, a
 * promise list and ExtList groups, and no logic.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.List;

/**
 * 旅游摄影商家Entity
 */
public class WeddingTravelPhotoSellerEntity {
	public String sname;
	public String iconZheng;
	public String iconTe;
	public String sid;
	public String cityChn;
	public String logo;
	public String status;
	public String isCollect;
	public String maxPrice;
	public String minPrice;
	public int collectCount;
	public String tel;
	public String picUrl;
	public String hasVideo;
	public String favoritesType;  //用于"我的收藏"中以源区分收藏的类型
	public List<ExtList> extList;
	public List<String> promise;
	public int  yuYueShu;
}
