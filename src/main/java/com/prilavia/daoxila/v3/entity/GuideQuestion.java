/*
 * A single question with its counters, images, share data and answers. QuestionDetailRepository
 * parses responses into this type.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.ArrayList;

public class GuideQuestion {

    public String id;
    public int likeNum;
    public int isLike;
    public String title;
    public int isCollect;
    public String tagName;
    public String describeTxt;
    public ArrayList<String> pic;
    public GuideAuthorEntity author;
    public int replyNum;
    public String isHasAdopted;
    public int collectNum;
    public ArrayList<String> describePic;
    public String shareH5Link;
    public String shareH5Content;
    public String opCategory;
    public String status;
    public String onlineTime;

    /**
     * Each answer can carry its own nested replies through GuideAnswer.secondList.
     */
    public ArrayList<GuideAnswer> answerList;//问题回答

}
