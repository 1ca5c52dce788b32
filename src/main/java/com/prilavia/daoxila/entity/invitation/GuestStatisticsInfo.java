/*
 * One row with id, type, cName, comeNum, comeMsg and logTime, all as strings.
 */
package com.prilavia.daoxila.entity.invitation;

public class GuestStatisticsInfo {
	public String id;
	public String type;
	public String cName;
	public String comeNum;
	public String comeMsg;
	public String logTime;
}
