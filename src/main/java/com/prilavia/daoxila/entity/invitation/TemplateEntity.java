/*
 * Template id, a page count held as a string, and demo, cover and download URLs.
 */
package com.prilavia.daoxila.entity.invitation;

public class TemplateEntity {
	public String tid;
	public String pageCount;
	public String demoUrl;
	public String coverUrl;
	public String downloadUrl;
}
