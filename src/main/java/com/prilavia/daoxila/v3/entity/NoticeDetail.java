/*
 * Holds one notice entry: who sent it, its text and pictures, the ids of the question, article,
 * answer or comment it points to, and nested objects for those same items. Every field is public
 * and unchecked, and nothing here ties a type value to the fields it fills.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.ArrayList;

public class NoticeDetail {
    public String userpic;//用户头像
    public String username;//用户名
    public String title;
    public String content;
    public String sourceID;
    public String tagName;
    public String id;//通知ID
    public int type;//通知类型
    public ArrayList<String> contentPic;                                                                             //消息内容
    public String replyUserID;//消息列表跳转接口传值
    public String createTime;
    public String replyTime;
    /**
     * isLike is an int, unlike the String flags isAdopted, isView and isRecommend below, so
     * compare it numerically and compare those flags as text.
     */
    public int isLike;

    public String questionTitle;
    public String articleTitle;
    public String categoryName;
    public String articleColumnIdName;
    public String columnName;

    public String userID;//跳转用户个人中心
    public String isAdopted;
    public String isView;
    public String isRecommend;
    public String msg;//服务系统通知 错误原因

    public String questionID;  //问题id

    public String articleID; //文章id

    public int likeNum;//赞数

    public int status;//该条评论状态

    public String answerID;
    public String contentID;
    public String contentTxt;
    /**
     * Nested objects for the items the notice refers to; any that nothing sets stays null, so
     * check each one before reading it.
     */
    public GuideFirstInfo frontInfo;
    public GuideQuestion question;
    public GuideArticleEntity article;
    public GuideAnswer answer;
    public GuideComment comment;
    public ArrayList<String> pic;
    public ArrayList<String> questionPic;
    public ArrayList<String> articlePublishImages;
    public GuideAuthorEntity sourceUser;
}
