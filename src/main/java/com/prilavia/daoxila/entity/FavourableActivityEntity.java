package com.prilavia.daoxila.entity;

/**
 * A seller's offer (coupon activity) in the offers list.
 */
public class FavourableActivityEntity {
    public String id;
    public String name;
    public String picUrl;
    public String category;
    /** Days until it ends. */
    public String day;
    /** How many have booked it. */
    public String yuYueShu;
}
