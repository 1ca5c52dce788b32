/*
 * Holds a video's name, titles, img, url, shareUrl and validity_day, all as strings.
 */
package com.prilavia.daoxila.entity.my;

public class MyWeddingVideoEntity {
    public String name;
    public String subTitle;
    public String title;
    public String img;
    public String url;
    public String shareUrl;
    public String validity_day;
}
