/*
 * Holds one seller menu item: id, title, and a price kept as a string.
 */
package com.prilavia.daoxila.v3.entity.seller;

/**
 * 商家详情页-菜单实体类
 */
public class SellerCaidanEntity {

    public String id;
    public String title;
    public String price;
}
