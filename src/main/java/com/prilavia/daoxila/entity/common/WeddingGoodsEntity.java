package com.prilavia.daoxila.entity.common;

import com.prilavia.daoxila.entity.home.SuperEntity;

import java.util.List;

/**
 * Yes/no flags here use two codes. claimed, payCert, hasVideo and isCollect use "0"/"1". hallHigh,
 * pillar, includePlane and includeHotel use "1" for yes and "2" for no, so "0" never means no for
 * those. minTableNumber and maxTableNumber bound the table count, both ends included.
 */
public class WeddingGoodsEntity extends SuperEntity {

    /**
     * 图片地址
     */
    public String picUrl;

    /**
     * 套系标题
     */
    public String title;

    /**
     * 封面
     */
    public String cover;

    /**
     * 套系名称
     */
    public String cname;


    /**
     * shopid
     */
    public String sid;

    /**
     * gid
     */
    public String gid;

    /**
     * logo
     */
    public String logo;

    /**
     * 商家名称
     */
    public String sname;

    /**
     * 大于等于此数量
     */
    public String minTableNumber;

    /**
     * 小于等于此数量
     */
    public String maxTableNumber;

    /**
     * 套系id
     */
    public String cid;

    /**
     * 价格
     */
    public String price;

    /**
     * 推荐语
     * 实景实拍/绚彩纯白/清新雅致/喜宴嘉年华
     */
    public String highlights;

    /**
     * 营销活动tag
     */
    public String activityTag;

    /**
     * 会所的主持人(1，是；2，否）
     */
    public String hallHigh;
    /**
     * 是否有柱子(1，有柱子；2，无柱子）
     */
    public String pillar;
    /**
     * 含飞机  ,1：是 2：否
     */
    public String includePlane;
    /**
     * 含酒店接送 ,1：是 2：否
     */
    public String includeHotel;
    /**
     * 地区
     */
    public String area;
    /**
     * 原价
     */
    public String marketPrice;
    /**
     * 是否认领 0否 1是
     */
    public String claimed;
    /**
     * 是否保障 0否 1是
     */
    public String payCert;

    /**
     * 保卡icon
     */
    public String payCertIcon;
    /**
     * 是否视频 0否 1是
     */
    public String hasVideo;

    /**
     *  0否 1是 ,客户端自己定义是否被收藏 type 1是收藏0是未收藏
     */
    public String isCollect;
    /**
     * 收藏人数
     */
    public String collectCount;

    /**
     * 图片列表
     */
    public List<String> picUrlList;

    /**
     * 标还地址
     */
    public String placeStr;

    /**
     * 广告标签
     */
    public String ad;

    /**
     * 是否爬取 0否1是
    */
    public String isCrawl;

    /**
     * 是否打包标签
     * **/
    public String packageLabel;
}
