package com.prilavia.daoxila.constants;

/**
 * Broadcast action strings. Senders and receivers must use the same constant, and the
 * com.prilavia.action prefix keeps them apart from other apps' actions.
 */
public class ReceiverActionConstant {
	/** 微信支付结果 */
	public static final String ACTION_PAY_RESULT = "com.prilavia.action.pay_result";

	/** 用户登录成功 */
	public static final String ACTION_LOGIN_SUCCESS = "com.prilavia.action.login_success";
	/** 用户退出登录 */
	public static final String ACTION_LOGOUT_SUCCESS = "com.prilavia.action.logout_success";

	/** action 去动画页选择风格 */
	public static final String ACTION_PICK_FORMAT_PAGE = "com.prilavia.action.pick_format_page";
	//刷新我的婚期页面
	public static final String ACTION_UPDATE_WEDDING_DATE = "com.prilavia.action.update_wedding_date";

	public static final String ACTION_CROP_SUCCESS = "com.prilavia.action.crop_success";

	public static final String ACTION_EDIT_WEDDING_SCHEDULE = "com.prilavia.action.edit_wedding_schedule";

	/**
	 * The value repeats "action_" after the prefix. Receivers match the whole string exactly, so
	 * keep it unchanged.
	 */
	public static final String ACTION_SHOW_INTRO_DIALOG_NORMAL = "com.prilavia.action.action_show_intro_dialog_normal";
	public static final String ACTION_SHOW_INTRO_DIALOG_SUCCESS = "com.prilavia.action.action_show_intro_dialog_success";
}
