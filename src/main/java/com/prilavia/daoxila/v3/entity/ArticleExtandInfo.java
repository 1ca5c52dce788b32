/*
 * Extra article data that nests wedding details; GuideArticleEntity.extInfo holds it.
 */
package com.prilavia.daoxila.v3.entity;

public class ArticleExtandInfo {

    public ArticleWeddingInfo wedInfo;

    /**
     * Static nested, so it can be created without an ArticleExtandInfo. All its fields are
     * strings.
     */
    public static class ArticleWeddingInfo {

        public String date;
        public String bride;
        public String groom;
        public String place;
        public String withDinner;
        public String pNum;
        public String cost;
    }
}
