/*
 * Extends SuperEntity and holds one ranking's basic strings, plus a storeList of
 * WeddingSellerEntity and a flowList of FlowListEntity.
 */
package com.prilavia.daoxila.entity.ranking;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;

import java.util.List;

/**
 * 描述：二级排行榜中的可编辑排行榜
 */

public class RankingEntity extends SuperEntity {
    public String from;

    public String id;
    public String type;
    public String name;
    public String intro;
    public String cover;
    public String cname;

    public List<WeddingSellerEntity> storeList;

    public List<FlowListEntity> flowList;

    /**
     * The only constructor sets five strings; from, cname, storeList and flowList stay null until
     * assigned directly.
     */
    public RankingEntity(String id, String type, String name, String intro, String cover) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.intro = intro;
        this.cover = cover;
    }
}
