/*
 * Serializable base type for every item HomeJsonDeserializer adds to HomeRecommendEntity.list.
 */
package com.prilavia.daoxila.entity.home;

import java.io.Serializable;

public class SuperEntity implements Serializable {
	public String footDate; // 排序字段
	public String footid; // 商家ID
	public String footType; // 足迹类型（商家信息：store）
}
