package com.prilavia.daoxila.v3.entity;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;

/**
 * A flat set of target ids and extras; every field except storeInfo is a String, so numeric ids
 * need parsing.
 */
public class AdvertParamsEntity {
    public String djsEndTime;
    public String serverTime;
    public String link;
    public String storeId;//商家ID
    public String categoryId;//三级分类的ID
    public String mainFrame;//子分类主框
    public String rankId;//榜单id
    public String guideColumnId; //指南子分类ID
    public String articleId;//热点ID
    public String name;//模块名称
    public String gid;//婚品ID
    public String caseId;//案例ID
    public String cover; //文章图片链接
    public String toCategoryId; //榜单使用
    public String price; //婚品价格
    public String thumbImg;
    public WeddingSellerEntity storeInfo;//店铺信息

}
