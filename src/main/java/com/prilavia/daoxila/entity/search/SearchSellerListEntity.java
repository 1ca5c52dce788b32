/*
 * Keyword, qtime and an int count, with an ArrayList of WeddingSellerEntity items.
 */
package com.prilavia.daoxila.entity.search;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;

import java.util.ArrayList;

public class SearchSellerListEntity {
	public String keyword;
	public String qtime;
	public int count;
	public ArrayList<WeddingSellerEntity> list;
}
