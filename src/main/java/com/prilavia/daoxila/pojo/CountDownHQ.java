/*
 * Holds one countdown as day, hour, minute and second strings plus the hasSetHQ flag; the
 * constructor takes the parts day first.
 */
package com.prilavia.daoxila.pojo;

public class CountDownHQ {
	public boolean hasSetHQ;
	public String second;
	public String minute;
	public String hour;
	public String day;

	public CountDownHQ(boolean hasSetHQ, String day, String hour,
			String minute, String second) {
		this.hasSetHQ = hasSetHQ;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}
}
