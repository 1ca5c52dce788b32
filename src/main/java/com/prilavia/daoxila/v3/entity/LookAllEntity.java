/*
 * A keyword, a count, qtime and a list of WeddingGoodsEntity goods.
 */
package com.prilavia.daoxila.v3.entity;

import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;

import java.util.List;

public class LookAllEntity {

    public int qtime;
    public String keyword;
    public int count;
    public List<WeddingGoodsEntity> list;
}
