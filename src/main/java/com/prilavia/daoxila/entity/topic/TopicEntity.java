/*
 * Serializable record whose collectCount, viewCount and isCollect are Strings, so callers must
 * parse them before doing arithmetic or tests.
 */
package com.prilavia.daoxila.entity.topic;

import java.io.Serializable;

public class TopicEntity implements Serializable {
	public String id;
	public String cover;
	public String title;
	public String summary;
	public String collectCount;
	public String viewCount;
	public String isCollect;
	public String createTime;
	public String categoryName;
	public String tid;
	public String coverThumbnail;//家园话题缩略图

}
