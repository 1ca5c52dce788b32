package com.prilavia.daoxila.entity.guide;

/**
 * 攻略--帖子专题详情
 */
public class GuideTopicDetailEntity {
    /**专题ID*/
    public String id;
    /**专题类型：1 专属商家帖子圈子 2官方精选*/
    public String type;
    /**专题号*/
    public String name;
    /**导航栏图片*/
    public String navImg;
    /**头图*/
    public String headImg;
    /**背景图*/
    public String bgImg;

    /**帖子数量*/
    public String postNum;
    /**参与数量*/
    public String actNum;
    /**描述*/
    public String desc;
    /**是否关注*/
    public String isFollow;
}
