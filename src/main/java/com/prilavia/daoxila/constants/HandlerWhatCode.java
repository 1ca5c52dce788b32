package com.prilavia.daoxila.constants;

/**
 * @category description:信息反馈常量类
 */
public class HandlerWhatCode {
	/** @category 邀请好友分享到微信、朋友圈等成功与否的回信 */
	public final static int SHARE_RETURN_WHAT_CODE = 0x0064;
}
