/*
 * Holds one banner's picture URL and link URL as plain public strings.
 */
package com.prilavia.daoxila.entity.home;

public class BannerInfo {

	public String picUrl;
	public String linkUrl;

}
