/*
 * Case holder with price and hasVideo as Strings but collectCount as an int.
 */
package com.prilavia.daoxila.entity.weddinglist;

/**
 * 婚纱摄影案例Entity
 */
public class WeddingPhotoCaseEntity {

	public String sid;
	public String cid;
	public String isCollect;
	public String sname;
	public String picUrl;
	public int collectCount;
	public String title;
	public String hasVideo;
	public String price;

}
