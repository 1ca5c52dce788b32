/*
 * Carries one wedding seller's data: identity, series, protection and collect flags, counts, price
 * range, ranking, table range, distance and city. Every field except the two lists is a String,
 * including counts, prices and 0/1 flags, so code that compares or adds them must parse them first
 * and handle empty or non-numeric text. Two nested lists hang off it: extList of ExtList items and
 * promiseList of PromiseEntity name and image pairs.
 */
package com.prilavia.daoxila.entity.common;

import com.prilavia.daoxila.entity.detail.PromiseEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.entity.weddinglist.ExtList;

import java.util.List;

/**
 * Extends SuperEntity, so an instance can be used wherever that base type is expected.
 */
public class WeddingSellerEntity extends SuperEntity {

    /**
     * 商家ID
     */
    public String sid;

    /**
     * 图片
     */
    public String picUrl;

    /**
     * logo
     */
    public String logo;

    /**
     * 商家名称
     */
    public String sname;


    /**
     * 套系名称
     */
    public String cname;

    /**
     * cid
     */
    public String cid;

    /**
     * 品类id
     */
    public String categoryDesc;


    /**
     * 是否保障 0否 1是
     */
    public String payCert;

    /**
     * 保卡icon
     */
    public String payCertIcon;

    /**
     * 0否 1是 ,客户端自己定义是否被收藏 type 1是收藏0是未收藏
     */
    public String isCollect;

    /**
     * 是否认领 0否 1是
     */
    public String claimed;
    /**
     * 收藏人数
     */
    public String collectCount;
    /**
     * leads_no
     */
    public String leadsNo;
    /**
     * from
     */
    public String from;

    /**
     * Tag text is kept as one string; any splitting into separate tags happens where it is read.
     */
    public String generalTags;

    /**
     * Held in the same single-string form as generalTags.
     */
    public String serviceTags;
    /**
     * extList
     */
    public List<ExtList> extList;

    /**
     * 单套系标记
     */
    public String tradeForce;

    /**
     * 套系数量
     */
    public String seriesCount;

    /**
     * 案例数量
     */
    public String caseCount;

    /**
     * 预约数量
     */
    public String yuYueShu;

    /**
     * 特色
     */
    public String feature;

    /**
     * 最低价
     */
    public String minPrice;

    /**
     * 最高价
     */
    public String maxPrice;

    /**
     * 累积历史累积预定人数
     */
    public String ranking;

    /**
     * 营销信息
     */
    public String activityTag;

    /**
     * 保证
     */
    public List<PromiseEntity> promiseList;

    /**
     * 排名信息
     */
    public String rankingName;

    /**
     * 排名分数
     */
    public String rankingScore;

    /**
     * 评论数量
     */
    public String commentCount;

    /**
     * 最少桌数
     */
    public String minTableNumber;
    /**
     * 最多桌数
     */
    public String maxTableNumber;
    /**
     * 距离
     */
    public String distance;

    /**
     * 0否1是
     */
    public String ad;

    /**
     * 城市名称
     */
    public String cityChn;
    /**
     * cityCode
     */
    public String cityCode;
    /**
     * 创建时间
     */
    public String createTime;
}
