/*
 * Holds a goods link card: a cid and a list of links, each with goods id, seller id, title and
 * picture.
 */
package com.prilavia.daoxila.v3.entity.im;

import java.io.Serializable;
import java.util.List;

/**
 * 陪产商品链接卡片扩展实体类
 */
public class MsgBaiheziGoodsEntity implements Serializable {

    public String cid;
    public List<ImBhzGoodsLinkBean> link;

    public static class ImBhzGoodsLinkBean implements Serializable {

        public String gid;
        public String sid;
        public String title;
        public String picUrl;
    }
}
