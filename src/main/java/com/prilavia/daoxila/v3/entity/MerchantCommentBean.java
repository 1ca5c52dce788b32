/*
 * Holds a merchant's user comments, their count and the user-comment flag.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.List;

public class MerchantCommentBean {

    public String userIsComment;
    public String userCommentCount;

    public List<com.prilavia.daoxila.v3.entity.UserCommentBean> userComment;
}
