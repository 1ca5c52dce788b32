/*
 * Holds one collected seller's listing data. Every field, including counts, prices, distance and
 * flags such as hasVR and isCollect, is kept as a string, so callers must parse or compare text
 * before any numeric or boolean use.
 */
package com.prilavia.daoxila.entity.my;

public class MyCollectionSellerEntity {
    public String sid;
    public String sname;
    public String logo;
    public String rankingScore;
    public String rankingTitle;
    public String ranking;
    public String status;
    public String distance;
    public String tel;
    public String picUrl;
    public String cityChn;
    public String payCert;
    public String payCertIcon;
    public String collectCount;
    public String isCollect;
    public String categoryDesc;
    public String feature;
    public String iconZheng;
    public String iconTe;
    public String claimed;
    public String minPrice;
    public String maxPrice;
    public String yuYueShu;
    public String caseNums;
    public String goodsNums;
    public String hasVR;
    public String hasVideo;
    public String generalTags;
    public String serviceTags;
    public String favoritesType;
}
