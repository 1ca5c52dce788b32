/*
 * An answer record that can also carry its second-level replies as nested GuideAnswer items, along
 * with its author, like and adoption fields.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.ArrayList;
import java.util.List;

public class GuideAnswer {

    public GuideAuthorEntity author;
    public String firstID;
    public String answer;
    public int isAdopted;
    public int isLike;
    public String pUserName;
    public String answerID;
    public int secondCount;
    public int likeNum;
    public String replyTime;
    public String pUserID;
    /**
     * Has the same type as the outer answer, so replies nest as deep as the JSON goes.
     */
    public List<GuideAnswer> secondList;

    //一级信息
    public String id;
    public String questionID;
    public int firstCount;//一级列表显示评论条数
    public String contentTxt;
    public String pid;
    public int isRecommend;//是否推荐 0 否， 1 是


    public ArrayList<String> pic;//正常图片，二级列表显示的图片集合
    public ArrayList<String> contentPic;//问题描述里面的图片集合

}
