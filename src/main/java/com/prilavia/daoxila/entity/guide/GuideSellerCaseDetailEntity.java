package com.prilavia.daoxila.entity.guide;

import com.prilavia.daoxila.entity.common.DetailDescEntity;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;

import java.util.List;

/**
 * 攻略--商家服务案例详情
 **/
public class GuideSellerCaseDetailEntity {

    /**
     * 商家id
     **/
    public String sid;
    /**
     * 标签ids 用逗号隔开 0:无标签
     **/
    public String tagIds;
    /**
     * 品牌商/服务商 0无品牌
     * 1空白,2/3驻会服务商
     * 4空白,5/6/7/8品牌商
     **/
    public String logo;
    /**
     * 标题
     **/
    public String title;
    /**
     * 案例封面
     **/
    public List<String> cover;
    /**
     * 标签s
     **/
    public String tags;
    /**
     * 是否采集 0:否 1: 是
     **/
    public String isCrawl;
    /**
     * 商家电话
     **/
    public String tel;
    /**
     * 详细文案
     **/
    public String detailText;
    /**
     * 发布时间
     **/
    public String addTime;
    /**
     * 案例ID
     **/
    public String caseId;
    /**
     * 商家名称
     **/
    public String sname;
    /**
     * 套系id
     **/
    public String cid;
    /**
     * 套系名称
     **/
    public String cname;
    /**
     * 是否认领
     **/
    public String claimed;
    /**
     * 案例总数
     */
    public String caseCount;
    /**
     * 用户是否收藏 0否 1是
     **/
    public String isCollect;
    /**
     * 详细信息
     **/
    public List<DetailDescEntity> detailDesc;
    /**
     * 插站图片说明
     **/
    public List<WeddingCaseEntity> caseList;
    /**
     * 收藏人数
     **/
    public String collectCount;
    /**
     * 地址
     **/
    public String address;
    /**
     * 是否有保障（0:未认领 1:未缴纳保障金, 2:已缴纳保障金）
     **/
    public String payCert;
    /**
     * 保障icon
     **/
    public String payCertIcon;
    /**
     * 套系数量
     **/
    public String seriesCount;
    /**
     * 分享链接
     **/
    public String shareUrl;
}
