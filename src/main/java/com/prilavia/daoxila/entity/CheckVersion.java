/*
 * Serializable version-check result; AppUpgradeDialog treats forced equal to "1" as a mandatory
 * upgrade.
 */
package com.prilavia.daoxila.entity;

import java.io.Serializable;

public class CheckVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	private String TAG = "Prilavia_CheckVersion";
	public String version;
	public String channel;
	public String msgContent;
	public String url;
	public String forced;

}
