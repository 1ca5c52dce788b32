package com.prilavia.daoxila.entity.guide;

/**
 * 行业栏目
 **/
public class GuideColumnInfo {

    /**
     * 栏目ID
     **/
    public String id;
    /**
     * 栏目名称
     **/
    public String name;
    /**
     * 上级栏目ID 为0时 表示顶级栏目
     **/
    public String categoryId;
    /**
     * 栏目排序 值越大越靠前
     **/
    public String sort;
    /**
     * 简介
     **/
    public String desc;
    /**
     * 栏目背景图
     **/
    public String bg_pic;
    /**
     * 栏目图标
     **/
    public String icon;
    /**
     * 添加时间 0表示一直未更新过
     **/
    public String createTime;
    /**
     * 更新时间
     **/
    public String updateTime;
    /**
     * 是否显示标志：0隐藏 1显示 2显示不可点击
     **/
    public String status;
    /**
     * 标志
     **/
    public String mark;
    /**
     * 最后更新用户
     **/
    public String lastUser;
    /**
     * 链接
     **/
    public String link;
    /**
     * seo_title
     **/
    public String seo_title;
    /**
     * seo_keywords
     **/
    public String seo_keywords;
    /**
     * seo_description
     **/
    public String seo_description;
}
