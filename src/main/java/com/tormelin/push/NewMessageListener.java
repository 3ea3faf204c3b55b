package com.tormelin.push;

/**
 * 可设置UI更新接口
 * 
 *
 */
public interface NewMessageListener {
	/**
	 * 新的消息到达
	 */
	void onNewMessageReceive();
}
