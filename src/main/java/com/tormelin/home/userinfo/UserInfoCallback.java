/*
 * Callback for loading user info: subclasses must handle the start and end of the load, while
 * onUserInfo is an optional hook that does nothing by default.
 */
package com.tormelin.home.userinfo;

import com.tormelin.netprotocol.ProtocolData;

public abstract class UserInfoCallback {

	public abstract void onLoadStart();

	public abstract void onLoadEnd();
	
	/**
	 * 加载用户信息后的回调，需要实现该回调的类可以重写
	 * @param response
	 */
	public void onUserInfo(ProtocolData.GetUserInfoResponse response) {

	}
}
