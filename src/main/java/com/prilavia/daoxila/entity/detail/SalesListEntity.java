/*
 * One promotion: its display title and the URL it links to.
 */
package com.prilavia.daoxila.entity.detail;

import java.io.Serializable;

public class SalesListEntity implements Serializable {
    /**
     * 优惠活动文案
     */
    public String salesTitle;

    /**
     * 优惠活动url
     */
    public String salesUrl;

}
