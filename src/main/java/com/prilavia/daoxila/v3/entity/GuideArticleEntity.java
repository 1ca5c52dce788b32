/*
 * A full article record: text, counters, author, category and tag names, share data, image lists
 * and an ArticleExtandInfo. Its counters are ints, while related records store some of theirs as
 * strings.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.List;

public class GuideArticleEntity {

    public int isCollect; //是否收藏
    public String id;
    public String title; //文章标题
    public String columnId;
    public String categoryId;
    public String tagId;
    public String tagIdName; //标签
    public String onlineStatus; //文章状态
    public int viewNum;
    public int likeNum;
    public int collectNum;
    /**
     * This is the same GuideAuthorEntity type used by answers, comments and notices.
     */
    public GuideAuthorEntity author;
    public String content; //新版攻略包括了标签等等信息
    public String createTime;

    public List<String> pic; //只有问答才会有的列表图片,广告也会

    public int aType; //是否官网作者
    public String sellerIds; //婚品，案例 ID

    public int isGood;
    public int isTop;

    public String opCategory;//子分类id

    public String columnIdName;
    public String categoryIdName;
    public int countCommentNum;
    public int isLike;

    public String auditStatus;//审核状态
    /**
     * Wedding details sit one level deeper, in extInfo.wedInfo.
     */
    public ArticleExtandInfo extInfo;

    public String shareH5Content;
    public String shareH5Link;
    public String source;
    public String sourceLink;
    public List<String> publishImages;

    public String contentImg;
}
