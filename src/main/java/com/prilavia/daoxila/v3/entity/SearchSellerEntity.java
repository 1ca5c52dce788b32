package com.prilavia.daoxila.v3.entity;

/**
 * 商家绑定实体类
 */
@Deprecated
public class SearchSellerEntity {
    /**
     * All values here, prices and distance included, are strings, so minPrice "900" sorts after
     * maxPrice "1000" when compared as text.
     */
    public String sid;
    public String sname;
    public String cityCode;
    public String cityChn;
    public String feature;
    public String tradeForce;  //在线度
    public String serviceTag;  //服务
    public String caseCount;   //案例数
    public String maxPrice;    //活动最高价格
    public String minPrice;    //活动最低价格
    public String ranking;     //级别
    public String rankingName; //级别名称
    public String distance;   //距离
    public String logo;
    public String picUrl;
    public String generalTag;     //prilavia_ad_frequency  字符串 -- 手机端套系最多
    public String seriesCount;  //prilavia_ad_income  字符串 -- 套系数
    public String claimed;
}
