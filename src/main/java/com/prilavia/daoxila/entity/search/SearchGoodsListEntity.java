/*
 * Same shape as the case search holder, but with a WeddingGoodsEntity list beside the int count.
 */
package com.prilavia.daoxila.entity.search;

import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;

import java.util.ArrayList;

public class SearchGoodsListEntity {
	public String keyword;
	public String qtime;
	public int count;
	public ArrayList<WeddingGoodsEntity> list;
}
