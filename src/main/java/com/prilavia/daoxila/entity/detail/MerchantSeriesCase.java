package com.prilavia.daoxila.entity.detail;

/**
 * Flag codes differ by field. iconZheng and iconTe mark yes with "1". isCollect and hasVideo use
 * "0"/"1". includePlane and includeHotel use "1" for yes and "2" for no.
 */
public class MerchantSeriesCase {

    /**
     * 同系列案例id
     */
    public String cid;

    /**
     * 同系列案例标题
     */
    public String title;

     /**
     * 同系列案例价格
     */
    public String price;

     /**
     * 同系列案例原价
     */
    public String oriPrice;

     /**
     * 同系列案例封面图
     */
    public String picUrl;

     /**
     * 同系列案例场馆
     */
    public String placeStr;

    /**
     * 是否政采（1：是）
     */
    public String iconZheng;

    /**
     * 是否特卖（1：是）
     */
    public String iconTe;

    /**
     * 0否 1是
     */
    public String isCollect;

    /**
     * 收藏次数
     */
    public String collectCount;

    /**
     * 是否视频 0:没有 1：有
     */
    public String hasVideo;

    /**
     * 商家id
     */
    public String sid;

    /**
     * 商家名称
     */
    public String sname;

    /**
     * 推荐亮点
     */
    public String seriesLightspot;

    /**
     * 是否含飞机:1.是 2.否
     */
    public String includePlane;

    /**
     * 是否含酒店:1.是 2.否
     */
    public String includeHotel;
    /**
     *  gid
     */
    public String gid;
}
