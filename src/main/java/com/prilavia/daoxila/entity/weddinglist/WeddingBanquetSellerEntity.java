/*
 * Flat seller holder with no logic: name, ids and icon strings, min and max pairs for number,
 * price and table number, counts, flags, promise strings and ExtList groups.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.ArrayList;
import java.util.List;

public class WeddingBanquetSellerEntity {
	public String sname;
	public String sid;
	public String feature;
	public String title;
	public String iconTe;
	public String iconZheng;
	/**
	 * These min and max bounds are Strings, so compare them only after parsing, since as text "9"
	 * sorts after "10".
	 */
	public String minNumber;
	public String maxNumber;
	public String minPrice;
	public String maxPrice;
	public String minTableNumber;
	public String maxTableNumber;
	public String cityChn;
	public String status;
	public String isCollect;
	public String rankingName;
	public String picUrl;
	public String hasVideo;
	public int collectCount;  //收藏人数
	public int yuYueShu;      //点击量
	public String hasVR;      //是否有VR看店
	public String storeLevel;
	public String tradeForce;
	public String tel;
	public String distance;
	public ArrayList<String> promise;
	public List<ExtList> extList;
	public String ranking;
}
