/*
 * Holds one place option as strings: value, display text, pinyin value, picture URL and lowest
 * price.
 */
package com.prilavia.daoxila.entity.category;

public class PlaceEntity {

    /**
     * 位置值（英文）
     */
    public String place;
    /**
     * 位置
     */
    public String placeStr;
    /**
     * 地图位置值拼音
     */
    public String placeEng;

    /**
     * 图片url
     */
    public String picUrl;

    /**
     * 最低价
     */
    public String minPrice;
}
