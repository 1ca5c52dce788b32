/*
 * Returns a non-empty picture URL unchanged and turns a null or empty one into "", so widthHeight
 * and the size constants have no effect here.
 */
package com.prilavia.daoxila.utils;

import android.text.TextUtils;

/**
 * 管理图片url地址
 */
public class PicUrlFormater {

	/* 图片大小 */
	public static final String SIZE_700 = "700";
	public static final String SIZE_350 = "350";
	public static final String SIZE_250 = "250";
	public static final String SIZE_120 = "120";

	/**
	 * 返回原图链接，为空时返回空字符串
	 * @param picUrl
	 *            用来处理的原图
	 * @param widthHeight
	 *            图片大小（未使用）
	 */
	public static String fotmatPicUrl(String picUrl, String widthHeight) {
		if (!TextUtils.isEmpty(picUrl)) {
			return picUrl;
		}
		return "";
	}
}
