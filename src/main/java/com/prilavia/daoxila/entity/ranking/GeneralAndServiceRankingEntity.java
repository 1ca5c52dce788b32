/*
 * Holds one ranking's metadata strings, with ad1 and ad2 as single WeddingSellerEntity values and
 * storeInfoList as a list of them.
 */
package com.prilavia.daoxila.entity.ranking;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;

import java.util.List;

/**
 * 描述：二级排行榜中的综合榜和服务旗舰榜
 */

public class GeneralAndServiceRankingEntity {
    public String id;
    public String type;
    public String name;
    public String update_time;
    public String cover;
    public String cid;
    public String onReason;
    public String intro;
    public String share;
    /**
     * A single string rather than a list of ids.
     */
    public String related_tag_ids;
    public String tagName;
    public WeddingSellerEntity ad1;
    public WeddingSellerEntity ad2;
    public List<WeddingSellerEntity> storeInfoList;
}
