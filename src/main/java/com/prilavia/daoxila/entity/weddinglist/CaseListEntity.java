/*
 * Like SearchCaseListEntity, except that count is a String here, so it must be parsed before any
 * numeric use.
 */
package com.prilavia.daoxila.entity.weddinglist;

import com.prilavia.daoxila.entity.common.WeddingCaseEntity;

import java.util.ArrayList;

public class CaseListEntity {
	public String keyword;
	public String qtime;
	public String count;
	public ArrayList<WeddingCaseEntity> list;
}
