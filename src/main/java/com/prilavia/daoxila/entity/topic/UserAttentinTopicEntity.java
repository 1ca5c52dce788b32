/*
 * All nine fields are Strings, including postNum, actNum and isFollow, so numbers and flags need
 * parsing before use.
 */
package com.prilavia.daoxila.entity.topic;

public class UserAttentinTopicEntity {
	public String id;
	public String name;
	public String postNum;
	public String type;
	public String desc;
	public String headImg;
	public String bgImg;
	public String actNum;
	public String isFollow;
}
