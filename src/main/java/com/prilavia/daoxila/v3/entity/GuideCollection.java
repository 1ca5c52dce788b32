/*
 * A collection record linking a user to a collected source, with a nested CollectInfo snapshot of
 * the collected item's title, text, images, counters and audit fields.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.ArrayList;

public class GuideCollection {

    public String userID;
    public CollectInfo collectInfo;
    public String id;
    public String authorID;
    public String type;
    public String sourceID;
    public String createTime;

    /**
     * This is an inner class, not a static nested one, so creating it with new needs an enclosing
     * GuideCollection instance. ArticleExtandInfo.ArticleWeddingInfo, by contrast, does not.
     */
    public class CollectInfo {

        public int isGood;
        public String operateUser;
        public String tagID;
        public String userID;
        public int replyNum;
        public int likeNum;
        public int isTop;
        public String categoryName;
        public String describeTxt;
        public int collectNum;
        public String categoryIdName;
        public String columnIdName;
        public String tagName;
        public String title;
        public String id;
        public int status;


        public ArrayList<String> describePic;
        public ArrayList<String> publishImages;
        public String tagIdName; //标签
        public String auditUser;
        public String auditTime;

        public String createTime;
        public String updateTime;
    }

}
