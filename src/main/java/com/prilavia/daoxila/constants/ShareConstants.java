/*
 * String tags naming what is being shared: a merchant, a ranking detail or a wedding guide
 * article.
 */
package com.prilavia.daoxila.constants;

public class ShareConstants {
    /**
     * 商家分享
     */
    public static final String MERCHANT_TYPE = "merchant_type";

    /***
     * 榜单详情分享
     */
    public static final String RANKING_DETAIL_TYPE = "ranking_detail_type";

    /***
     * 婚礼资讯分享
     */
    public static final String GUIDE_ARTICLE_TYPE = "guide_article_type";
}
