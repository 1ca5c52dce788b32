/*
 * One banquet menu: id, title, memo and price as strings, with menuList holding its entries as
 * plain strings.
 */
package com.prilavia.daoxila.entity.detail;

import java.util.List;

public class BanquetMenu {

    /**
     * id
     */
    public String id;
    /**
     * title
     */
    public String title;

    /**
     * memo
     */
    public String memo;

    /**
     * price
     */
    public String price;

    /**
     * menuList
     */
    public List<String> menuList;

}
