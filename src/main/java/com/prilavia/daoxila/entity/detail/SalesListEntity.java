package com.prilavia.daoxila.entity.detail;

/**
 * salesUrl stays null if unset; check it before opening the link.
 */
public class SalesListEntity {
    /**
     * 优惠活动文案
     */
    public String salesTitle;

    /**
     * 优惠活动url
     */
    public String salesUrl;

}
