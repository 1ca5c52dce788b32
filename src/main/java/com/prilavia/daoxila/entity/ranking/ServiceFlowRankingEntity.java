/*
 * Holds one ranking's metadata strings and nests a list of GeneralAndServiceRankingEntity
 * rankings. related_tag_ids here is also a single string.
 */
package com.prilavia.daoxila.entity.ranking;

import java.util.List;

/**
 * 描述：二级排行榜中的时髦王榜
 */

public class ServiceFlowRankingEntity {

    public String id;
    public String type;
    public String name;
    public String update_time;
    public String cover;
    public String cid;
    public String onReason;
    public String intro;
    public String related_tag_ids;
    public List<GeneralAndServiceRankingEntity> generalAndServiceRanking;
}
