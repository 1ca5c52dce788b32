/*
 * Holds a single total, kept as a string rather than a number.
 */
package com.prilavia.daoxila.entity.invitation;

public class CommingCountEntity {
	public String total;

}
