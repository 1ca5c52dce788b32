/*
 * A comment record whose second-level replies are nested comments of the same type, with its
 * author, like counters and pictures.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.ArrayList;
import java.util.List;

public class GuideComment {


    public String pUserName;
    public String articleID;
    public String replyTime;
    public String pUserID;
    public int likeNum;
    /**
     * Self-typed, so replies can themselves hold replies as deep as the JSON nests them.
     */
    public List<GuideComment> secondList;
    public String pid;
    public String firstID;
    public int isLike;
    public String createTime;
    public String comment;
    public GuideAuthorEntity author;
    public String id;
    public int secondCount;
    public int status;


    public int firstCount;
    public String lastUser;
    public ArrayList<String> pic;

}
