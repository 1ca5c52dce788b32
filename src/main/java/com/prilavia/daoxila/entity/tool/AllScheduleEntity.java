/*
 * Pairs the userID and hqdate strings with a list of Schedule items.
 */
package com.prilavia.daoxila.entity.tool;

import java.util.List;

/**
 * 全部日程
 *
 */
public class AllScheduleEntity {
	public String userID;
	public String hqdate;
	public  List<Schedule> itemList;
}
