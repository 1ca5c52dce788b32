/*
 * Holds the data for one case card, extending SuperEntity with case, seller, cover, video, payment
 * certification and collect fields.
 */
package com.prilavia.daoxila.v3.entity.im;

import com.prilavia.daoxila.entity.home.SuperEntity;

import java.util.List;

/**
 * IM二级页卡片
 *
 */
public class IMCaseEntity extends SuperEntity {

    public String caseId;
    public String sid;
    public String cname;
    public String highlights;


    public String logo;
    public String picUrl;//封面图
    public List<String> picUrlList;
    public String hasVideo;
    public String claimed;
    public String payCertIcon;//对应图标
    public String payCert;//1赔付认证


    public String cid;
    public String sname;
    public String collectCount;
    public String cover;
    public String addTime;
    public String tags;
    /**
     * isCollect and isCrawl hold "1" or "0" as strings, so compare them as text, not as numbers.
     */
    public String isCollect;              // 是否收藏 1收藏      0未收藏
    public String isCrawl;// 是否收录  1收录  0未收录

    public String title;

}
