/*
 * Page-type codes for invitation pages. They are kept as strings rather than numbers, so callers
 * must compare them with equals, for example against "10" for the cover.
 */
package com.prilavia.daoxila.constants.invitation;

public class PageType {
    /**
     * 封面页的页面类型
     */
    public static final String PAGE_TYPE_COVER = "10";
    /**
     * 内页的页面类型
     */
    public static final String PAGE_TYPE_NORMAL = "20";
    /**
     * 封底的页面类型
     */
    public static final String PAGE_TYPE_ENDING = "30";
    /**
     * 请柬记事页的页面类型
     */
    public static final String PAGE_TYPE_SEQUENCE = "40";
    /**
     * 请柬页的页面类型
     */
    public static final String PAGE_TYPE_INVITE = "50";
}
