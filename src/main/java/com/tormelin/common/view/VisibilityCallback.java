package com.tormelin.common.view;

/** 回调接口 */
public interface VisibilityCallback {
	/** 显示时回调 */
	public void onShow();

	/** 隐藏时回调 */
	public void onHide();
}
