/*
 * Keyword, qtime and an int count, with a List of RankingEntity items rather than an ArrayList.
 */
package com.prilavia.daoxila.entity.search;

import com.prilavia.daoxila.entity.ranking.RankingEntity;

import java.util.List;

public class SearchRankingListEntity {
	public String keyword;
	public String qtime;
	public int count;
	public List<RankingEntity> list;
}
