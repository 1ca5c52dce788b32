/*
 * Pairs a seller_id with its delivery_price, both kept as plain strings.
 */
package com.prilavia.daoxila.entity.mall;

public class DeliveryPrice {
    public String seller_id;
    public String delivery_price;
}
