/*
 * Holds a seller's menu list along with the seller's id, collect and crawl flags and phone number.
 */
package com.prilavia.daoxila.v3.entity;

import com.prilavia.daoxila.entity.detail.BanquetMenu;

import java.util.List;

/**
 * 商家详情页面-查看相关菜单
 */

public class MenuListEntity {

    public String sellerId;
    public String id;
    public String isCollect;
    public String isCrawl;
    public String tel;

    public List<BanquetMenu> menuList;

}
