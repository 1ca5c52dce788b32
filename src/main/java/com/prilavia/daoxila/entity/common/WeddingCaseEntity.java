package com.prilavia.daoxila.entity.common;

import com.prilavia.daoxila.entity.home.SuperEntity;

import java.util.List;

/**
 * Flags such as claimed, payCert and hasVideo hold "0" or "1" as strings, so compare them as text.
 * collectCount is also text and must be parsed before any arithmetic or sorting.
 */
public class WeddingCaseEntity extends SuperEntity {

    /**
     * 案例ID
     **/
    public String caseId;

    /**
     * 案例标题
     **/
    public String title;

    /**
     * 案例描述
     **/
    public String highlights;

    /**
     * 套系ID
     **/
    public String cid;

    /**
     * 商家ID
     **/
    public String sid;

    /**
     * 是否采集
     **/
    public String isCrawl;

    /**
     * 封面
     **/
    public String picUrl;

    /**
     * 图片列表
     **/
    public List<String> picUrlList;

    /**
     * 套系名称
     **/
    public String cname;

    /**
     * 商家名称
     **/
    public String sname;

    /**
     * logo
     **/
    public String logo;

    /**
     * 标签
     **/
    public String tags;
    /**
     * 是否收藏
     **/
    public String isCollect;
    /**
     * 收藏人数
     **/
    public String collectCount;
    /**
     * 营销信息
     **/
    public String activityTag;
    /**
     * 是否认领 0否 1是
     **/
    public String claimed;
    /**
     * 是否保障 0否 1是
     **/
    public String payCert;
    /**
     * 保卡icon
     **/
    public String payCertIcon;

    /**
     * 是否视频 0否 1是
     **/
    public String hasVideo;
    /**
     * 案例发布时间
     **/
    public String addTime;
}
