/*
 * Receives login outcomes, each tagged with the platform id and the action that produced it.
 */
package com.tormelin.share;

import java.util.Map;

public interface AuthCallback {
	/**
	 * @param userInfo
	 *
	 * 			用户信息整理成{key,value}的形式
	 *			
	 */
	public void onAuthComplete(int platform,int action, Map<String, String> userInfo);

	public void onAuthSuccess(int platform, int action);

	public void onAuthError(int platform,
							int action, Throwable e);

}
