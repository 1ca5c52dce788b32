/*
 * Describes one custom-category block of a goods detail: a module code, titles, a count, a picture
 * list with sizes, and extra key and value pairs.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;
import java.util.List;

/**
 * Description   :根据自定义分类的list 去解析各个item的 “pic”、“str”
 */
public class GoodsFineNormal implements Serializable {

    public String module;//""  ,-2为门店效果
    public String title;    // -- 标题
    public String backPicTitle;  // --背景图标题
    public int count;    // 类别：5--人工费用比较等
    public List<PicListBean> picList;

    public static class PicListBean implements Serializable {

        public String url; // "pic"

        public float width; // "-1"--包括这个详细信息的一些属性
        public float height; // "-1"
    }

    /**
     * other is declared after PicListBean but is a field of the outer class, not of PicListBean.
     */
    public List<OtherBean> other;

    public static class OtherBean implements Serializable {

        public String key; // "key"
        public String value; // "pic"

    }


}
