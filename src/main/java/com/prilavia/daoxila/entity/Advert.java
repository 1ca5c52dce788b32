/*
 * Plain data holder for an advert: three sized picture URLs, a link and two more string fields.
 */
package com.prilavia.daoxila.entity;

public class Advert {
    public String picUrl10801920;
    public String picUrl10802160;
    public String picUrl7201280;
    public String linkUrl;
    public String appDelegate;
    public String spmHit;




}
