/*
 * Keeps QQ and WeChat login data in two SharedPreferences files, one per platform, and judges
 * session validity from them. The token writers clear their whole file first, which also erases
 * the stored openid and, for WeChat, the unionid, so the id setters must run after the token
 * setter. Readers return "" for missing keys. The validity checks wipe the file when the token or
 * expiry is empty. Each write uses commit, which writes synchronously before returning.
 */
package com.prilavia.daoxila.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

/**
 * 开放平台工具类
 */
public class OpenPlatformUtils {


	/** qq */
	private final static String QQ_PREFERENCES_NAME = "qq_sdk_android";

	public static void keepQQAccessToken(Context context, String access_token, String expires_time) {
		// Clearing first also drops the stored openid, so keepQQOpenId must follow this call.
		qqClear(context);
		SharedPreferences settings = context.getSharedPreferences(QQ_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("access_token", access_token);
		edit.putString("expires_in", expires_time);
		edit.commit();
	}

	public static HashMap<String, String> readQQAccessToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(QQ_PREFERENCES_NAME, Context.MODE_APPEND);
		String access_token = settings.getString("access_token", "");
		String expires_time = settings.getString("expires_in", "");
		// Returns a new map holding both keys; a missing value comes back as "" rather than null.
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("access_token",access_token);
		map.put("expires_in",expires_time);

		return map;
	}

	public static String readQQOpenId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(QQ_PREFERENCES_NAME, Context.MODE_APPEND);
		return settings.getString("openid", "");
	}

	public static void keepQQOpenId(Context context, String content) {
		SharedPreferences settings = context.getSharedPreferences(QQ_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor edit = settings.edit();
		// Removing before putting ends the same as a plain put: the key holds content afterwards.
		if (!TextUtils.isEmpty(settings.getString("openid", ""))) {
			edit.remove("openid").commit();
		}
		edit.putString("openid", content);
		edit.commit();
	}

	public static void qqClear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(QQ_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor edit = settings.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 功能:判断qq授权是否过期
	 * @param context
	 * @return
     */
	public static boolean isQQSessionKeyValid(Context context) {
		HashMap<String, String> map = readQQAccessToken(context);
		// An empty token or expiry counts as no session and wipes the QQ file, openid included.
		if(TextUtils.isEmpty(map.get("access_token")) || TextUtils.isEmpty(map.get("expires_in"))){
			qqClear(context);
			return false;
		}
		// The stored value is read as seconds and added to the current time at each call, not to
		// the time it was saved. Example: "7776000" gives now + 7,776,000,000 ms, so the next
		// check passes; "0" gives about now, so it fails. A non-numeric value throws
		// NumberFormatException.
		final long expiresIn = Long.parseLong(map.get("expires_in")) * 1000 + System.currentTimeMillis();
		if(TextUtils.isEmpty(map.get("access_token")) || (System.currentTimeMillis() >= expiresIn))
			return false;
		return true;
	}

	// 授权登录qq账号
	public static void loginByQQ(Activity context,Tencent  tencent,IUiListener iUiListener) {
		String scope = "all";
		// Requests the "all" scope; the SDK reports the outcome to iUiListener.
		tencent.login(context, scope, iUiListener);
	}

	/** 微信 */
	private final static String WEIXIN_PREFERENCES_NAME = "weixin_sdk_android";

	public static void keepWeixinAccessToken(Context context,String access_token,String refresh_token){
		weixinClear(context);
		SharedPreferences settings = context.getSharedPreferences(WEIXIN_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("access_token", access_token);
		// The refresh_token argument is stored under the expires_in key, which
		// isWeixinSessionKeyValid then parses as a number of seconds.
		edit.putString("expires_in", refresh_token);
		edit.commit();
	}
	public static HashMap<String, String> readWeixinAccessToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(WEIXIN_PREFERENCES_NAME, Context.MODE_APPEND);
		String access_token = settings.getString("access_token", "");
		String expires_time = settings.getString("expires_in", "");
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("access_token",access_token);
		map.put("expires_in",expires_time);

		return map;
	}

	/**
	 * 功能:判断微信授权是否过期
	 * @param context
	 * @return
	 */
	public static boolean isWeixinSessionKeyValid(Context context) {
		HashMap<String, String> map = readWeixinAccessToken(context);
		// Same rules as the QQ check; wiping here also erases openid and unionid.
		if(TextUtils.isEmpty(map.get("access_token")) || TextUtils.isEmpty(map.get("expires_in"))){
			weixinClear(context);
			return false;
		}
		final long expiresIn = Long.parseLong(map.get("expires_in")) * 1000 + System.currentTimeMillis();
		if(TextUtils.isEmpty(map.get("access_token")) || (System.currentTimeMillis() >= expiresIn))
			return false;
		return true;
	}
	//清除微信授权认证
	public static void weixinClear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(WEIXIN_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor edit = settings.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 功能:获取微信存储openid
	 */
	public static String readWeixinOpenId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(WEIXIN_PREFERENCES_NAME, Context.MODE_APPEND);
		return settings.getString("openid", "");
	}

	/**
	 * 功能:存储微信openid
	 */
	public static void keepWeixinOpenId(Context context, String content) {
		SharedPreferences settings = context.getSharedPreferences(WEIXIN_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor edit = settings.edit();
		if (!TextUtils.isEmpty(settings.getString("openid", ""))) {
			edit.remove("openid").commit();
		}
		edit.putString("openid", content);
		edit.commit();
	}
	/**
	 * 功能:存储微信unionid
	 */
	public static void keepWeixinUnionId(Context context, String content) {
		SharedPreferences settings = context.getSharedPreferences(WEIXIN_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor edit = settings.edit();
		// Same replace pattern as keepWeixinOpenId. The unionid is also erased by
		// keepWeixinAccessToken and weixinClear.
		if (!TextUtils.isEmpty(settings.getString("unionid", ""))) {
			edit.remove("unionid").commit();
		}
		edit.putString("unionid", content);
		edit.commit();
	}

	/**
	 * 功能:获取微信存储unionid
	 */
	public static String readWeixinUnionId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(WEIXIN_PREFERENCES_NAME, Context.MODE_APPEND);
		return settings.getString("unionid", "");
	}

}
