/*
 * Pairs a tagId with a tagName; its only constructor requires both.
 */
package com.prilavia.daoxila.entity.ranking;

/**
 * 描述：二级排行榜--标签列表
 */

public class RankingTagEntity {
    public String tagId;
    public String tagName;

    public RankingTagEntity(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }
}
