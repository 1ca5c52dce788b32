/*
 * Seller summary for a detail view: name, logo, level, certification and sale flags, series, case
 * and booking counts, extList and picture. Every field except extList is a string.
 */
package com.prilavia.daoxila.entity.detail;

import com.prilavia.daoxila.entity.weddinglist.ExtList;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes extList, so its ExtList items must be serializable for
 * that to succeed.
 */
public class SellerEntity implements Serializable {

    /**
     * logo
     */
    public String logo;
    /**
     * sname
     */
    public String sname;
    /**
     * sid
     */
    public String sid;
    /**
     * 商家星级
     */
    public String storeLevel;
    /**
     * 认证：1:没有 2：1车 3：2车 4：3车
     */
    public String iconZheng;
    /**
     * 是否特卖
     */
    public String iconTe;
    /**
     * seriesCount
     */
    public String seriesCount;
    /**
     * caseCount
     */
    public String caseCount;
    /**
     * 预约数
     */
    public String yuYueShu;

    /**
     * ext_list
     */
    public List<ExtList> extList;
    /**
     * picUrl
     */
    public String picUrl;


}
