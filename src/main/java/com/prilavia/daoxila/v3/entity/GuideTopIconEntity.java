/*
 * An icon entry with a link, direct type, picture URL and icon, all strings.
 */
package com.prilavia.daoxila.v3.entity;

public class GuideTopIconEntity {


    public String link;
    public String categoryId;
    public String name;
    public String id;
    public String directType;
    public String picUrl;
    public String icon;
}
