/*
 * Pairs a categoryId string with its categoryName.
 */
package com.prilavia.daoxila.entity.topic;

public class TopicCategoryEntity {
	public String categoryId;
	public String categoryName;
}
