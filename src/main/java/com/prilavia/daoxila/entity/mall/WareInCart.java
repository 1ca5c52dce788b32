/*
 * Describes one cart item together with its seller. Stock, count and status are ints, while prices
 * and sum stay strings.
 */
package com.prilavia.daoxila.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;

//购物车信息实体类
public class WareInCart implements Serializable {
    public String id;
    public String type;
    public String product_id;
    public String goods_id;
    public String name;
    public String img;
    public String sell_price;
    public int store_nums;
    public int count;
    public int status;
    public String sum;
    public ArrayList<Spec> goods_spec;
    public String seller_id;
    public String seller_name;

    /**
     * Static nested, so it serializes without an outer instance; it must stay Serializable because
     * goods_spec lists are serialized with each item.
     */
    public static class Spec implements Serializable {
        public String name;
        public String value;
    }
}
