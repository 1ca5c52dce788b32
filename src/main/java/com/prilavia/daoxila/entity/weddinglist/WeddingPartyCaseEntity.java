/*
 * Thirteen String fields; collectCount is a String here, unlike the int used in the seller
 * holders.
 */
package com.prilavia.daoxila.entity.weddinglist;

public class WeddingPartyCaseEntity {
	public  String sid;
	public  String cid;
	public  String title;
	public  String price;
	public  String sname;
	public  String isCollect;
	public  String hasVideo;
	public  String collectCount;
	public  String status;
	public  String picUrl;
	public  String favoritesType;  //用于"我的收藏"中以源区分收藏的类型
	public  String iconZheng;      //黄兔公证
	public  String iconTe;      //黄兔专属
}
