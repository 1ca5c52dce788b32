/*
 * Holds one sale activity: id, title, cover image address and activity link.
 */
package com.prilavia.daoxila.v3.entity.im;

import java.io.Serializable;

public class SaleActivityEntity implements Serializable {
    public String id;
    public String title;
    public String coverImg;//封面图地址
    public String activityLink;//该活动链接地址
}
