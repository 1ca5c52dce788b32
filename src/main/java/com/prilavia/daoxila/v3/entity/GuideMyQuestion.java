/*
 * A question as listed for its owner, with its answers. Unlike GuideQuestion, counters such as
 * replyNum, likeNum and viewNum are strings here, so they must be parsed before any arithmetic.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.ArrayList;

public class GuideMyQuestion {


    public String categoryName;
    public String createTime;
    public int isGood;
    public int isTop;
    public String tagID;
    public String tagName;
    public ArrayList<String> describePic;
    public String describeTxt;
    public String title;
    public String id;

    public String userID;
    public String replyNum; //已回复
    public String isCollect;
    public String likeNum;
    public String isLike;
    public String status;
    public String publishType;

    public String collectNum;
    public String viewNum;

    public String headPicUrl;
    public String username;
    public String auditUser;
    public String auditTime;
    public ArrayList<GuideAnswer> answerList;
}
