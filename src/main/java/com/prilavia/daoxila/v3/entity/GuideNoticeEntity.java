/*
 * A notification record: int type codes for system notices and for user interactions, plus the
 * content the notice refers to. That content can be an article, comment, answer or question.
 * Equality and hashing use the same four fields, id, contentID, username and isView, so the two
 * stay consistent for use in sets and maps.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.Objects;

public class GuideNoticeEntity {
    /**
     * Codes 1 to 7 are the system-sent notices that type may hold.
     */
    public static final int NOTICE_TYPE_QUESTION_DENIED_BY_SYS = 1;
    public static final int NOTICE_TYPE_COMMENT_DENIED_BY_SYS = 2;
    public static final int NOTICE_TYPE_ANSWER_DENIED_BY_SYS = 3;
    public static final int NOTICE_TYPE_ARTICLE_DENIED_BY_SYS = 4;
    public static final int NOTICE_TYPE_NO_ARTICLE_BY_SYS = 5;
    public static final int NOTICE_TYPE_DRAFT_24H_BY_SYS = 6;
    public static final int NOTICE_TYPE_DRAFT_72H_BY_SYS = 7;

    /**
     * Codes 10 to 20 cover interactions from other users. No constant uses 8 or 9.
     */
    public static final int NOTICE_TYPE_YOU_BE_ATTENTIONED = 10;
    public static final int NOTICE_TYPE_QUESTION_BE_REPLIED = 11;
    public static final int NOTICE_TYPE_QUESTION_BE_COLLECTED = 12;
    public static final int NOTICE_TYPE_QUESTION_BE_LIKED = 13;
    public static final int NOTICE_TYPE_ANSWER_BE_LIKE = 14;
    public static final int NOTICE_TYPE_COMMENT_BE_LIKED = 15;
    public static final int NOTICE_TYPE_ARTICLE_BE_LIKED = 16;
    public static final int NOTICE_TYPE_ARTICLE_BE_COLLECTED = 17;
    public static final int NOTICE_TYPE_COMMENT_BE_REPLIED = 18;
    public static final int NOTICE_TYPE_QUESTION_ANSWER_BE_REPLIED = 19;
    public static final int NOTICE_TYPE_ARTICLE_BE_REPLIED = 20;


    public String id;
    public String title;//标题
    public String content;//创建内容，审核内容
    public String username;//回复单用户名称
    public String userpic;
    public String contentID;//关联ID
    public GuideAuthorEntity author;
    public GuideArticleEntity article;
    public String createTime;
    public GuideComment comment;
    public GuideAnswer answer;
    public GuideQuestion question;
    public int type;//类型 NOTICE_TYPE_**

    public GuideFirstInfo frontInfo;
    public int isView; //是否浏览过

    public String sourceID;

    public String msg;
    public GuideAuthorEntity sourceUser;

    /**
     * Two notices that differ only in isView, for example 0 against 1, are unequal. Changing
     * isView on a notice already stored in a HashSet or HashMap therefore makes it unfindable
     * there.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GuideNoticeEntity) {
            return Objects.equals(id, ((GuideNoticeEntity) obj).id) && Objects.equals(contentID, ((GuideNoticeEntity) obj).contentID)
                    && Objects.equals(username, ((GuideNoticeEntity) obj).username) && isView == ((GuideNoticeEntity) obj).isView;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal notices always share a hash.
        return Objects.hash(id, contentID, username, isView);
    }
}
