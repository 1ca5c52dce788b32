/*
 * Seller holder carrying distance, experience, price bounds and tel as Strings, int collectCount
 * and yuYueShu, a promise list and ExtList groups.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.List;

/*
 * 婚纱摄影商家entity
 */
public class WeddingPhotoSellerEntity {
	public String sname;
	public String iconZheng;
	public String iconTe;
	public String sid;
	public String distance;
	public String storeLevel;
	public String hasVideo;
	public int collectCount;
	public int yuYueShu;
	public String maxPrice;
	public String minPrice;
	public String experience;
	public String status;
	public String isCollect;
	public String cityChn;
	public String tel;
	public String picUrl;
	public String favoritesType;  //用于"我的收藏"中以源区分收藏的类型
	public List<ExtList> extList;
	public List<String> promise;
}
