/*
 * A total held as a string, together with the list of GuestStatisticsInfo rows.
 */
package com.prilavia.daoxila.entity.invitation;

import java.util.List;

public class GuestStatisticsEntity {
	public String total;
	public List<GuestStatisticsInfo> list;
}
