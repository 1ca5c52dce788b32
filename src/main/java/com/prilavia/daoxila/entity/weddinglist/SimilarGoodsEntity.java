/*
 * Pairs one WeddingGoodsEntity with a list of further WeddingGoodsEntity items.
 */
package com.prilavia.daoxila.entity.weddinglist;

import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;

import java.util.List;

public class SimilarGoodsEntity {
	public WeddingGoodsEntity goods;
	public List<WeddingGoodsEntity> list;
}
