/*
 * Holds unread message counts: a total and four per-category int counts.
 */
package com.prilavia.daoxila.v3.entity;

/**
 * 个人中心未读消息数实体类
 */

public class UNReadNumEntity {

    public int  all;

    public int comment;
    public int  focus;
    public int  like;
    public int  system;

}
