package com.prilavia.daoxila.utils;

/**
 * 网络状态观察者
 */
public interface NetChangeObserver {
	/**当前网络状态为可用状态
	 * @param type 网络状态类型*/
	void onNetConnected(NetUtils.NetType type);
	/**当前网络状态不可用*/
	void onNetDisConnect();
}
