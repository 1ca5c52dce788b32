/*
 * Three public String fields with no logic of their own; callers set and read them directly.
 */
package com.prilavia.daoxila.entity.report;

public class ReportUploadPhotoResult {
	public String url;
	public String phth;
	public String mark;
}
