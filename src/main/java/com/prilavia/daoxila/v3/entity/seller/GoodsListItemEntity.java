/*
 * Holds one goods list item: pictures, ids, title, prices, seller name, and string flags for
 * video, claim, payment certification, collect and crawl.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.util.ArrayList;

public class GoodsListItemEntity {

    public String picUrl;  //图片
    public ArrayList<String> picUrlList;
    public String cover;            // 封面图url
    public String cid;
    public String sid;
    public String gid;
    public String title;
    /**
     * price and marketPrice are strings, so parse them before comparing them or doing arithmetic.
     */
    public String price;           // 活动价格
    public String hasVideo;
    public String claimed;
    public String highlights;
    public String payCert;//1赔付认证
    public String payCertIcon;//对应图标
    public String collectCount;
    public String isCollect;              // 是否收藏 1收藏      0未收藏
    public String marketPrice;
    public String isCrawl;  // 是否收录 1收录 0未收录
    public String sname;
    public String packageLabel;
}
