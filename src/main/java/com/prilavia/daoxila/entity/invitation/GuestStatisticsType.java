/*
 * Int codes 1 to 3 for reply types, while GuestStatisticsInfo.type holds its type as a string.
 */
package com.prilavia.daoxila.entity.invitation;

public class GuestStatisticsType {
	public static final int COME_TO_PARTY = 1;
	public static final int UNDETERMINED_PARTY = 2;
	public static final int CANNOT_PARTY = 3;
}
