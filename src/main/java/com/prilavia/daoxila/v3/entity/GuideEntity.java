/*
 * A list item that can be either an article or an advert, as dataType tells. It holds the author,
 * counters, pictures and waterfall image size fields.
 */
package com.prilavia.daoxila.v3.entity;

import com.prilavia.daoxila.entity.home.SuperEntity;

import java.util.ArrayList;

public class GuideEntity extends SuperEntity {

    public int dataType; //dataType ==0 此对像为广告 ==1 此对象为文章
    public String opCategory;
    public int collectNum;
    public String tagName;
    public String categoryName;
    public int isGood;
    public GuideAuthorEntity author;
    public int isTop;
    public String categoryId;
    public String title;
    public int likeNum;
    public String aType;
    /**
     * A field initializer, so every instance built through the constructor starts with "acticle"
     * until something assigns it.
     */
    public String from = "acticle";
    public int viewNum;

    public String id;
    public int isCollect;
    public String authorID;
    public int isLike;
    public ArrayList<String> pic;
    public String onlineTime;
    public String onlineStatus;
    public String waterfallPic;
    public int waterfallPicH;
    public int waterfallPicW;
    public int publishType;

    public String listTxt;

    public String columnName;
}
