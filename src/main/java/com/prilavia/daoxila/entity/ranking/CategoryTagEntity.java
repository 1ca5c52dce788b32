/*
 * Groups RankingTagEntity tags under a category cid and cname, and orders categories by cid read
 * as an integer.
 */
package com.prilavia.daoxila.entity.ranking;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 描述：二级排行榜--大分类，大分类下标签列表
 */
public class CategoryTagEntity implements Comparable<CategoryTagEntity> {
    public String cid;//大分类id
    public String cname;//大分类名称
    public List<RankingTagEntity> tags;//大分类下标签列表

    public String getCname() {
        return cname;
    }

    public List<RankingTagEntity> getTags() {
        return tags;
    }

    public void setTags(List<RankingTagEntity> tags) {
        this.tags = tags;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * The only constructor, so every instance takes cid, cname and tags up front.
     */
    public CategoryTagEntity(String cid, String cname, List<RankingTagEntity> tags) {
        this.cid = cid;
        this.cname = cname;
        this.tags = tags;
    }

    /**
     * Sorts ascending by numeric cid, so "3" comes before "12" (3 - 12 = -9), unlike string order.
     * A null or non-numeric cid on either side throws NumberFormatException.
     */
    @Override
    public int compareTo(@NonNull CategoryTagEntity o) {
        return Integer.parseInt(cid) - Integer.parseInt(o.cid);
    }
}
