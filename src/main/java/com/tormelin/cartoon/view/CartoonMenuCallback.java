package com.tormelin.cartoon.view;

import android.view.MotionEvent;

/**
 * 漫画阅读菜单的回调
 */
public interface CartoonMenuCallback {
	
	/**
	 * On page info changed.
	 *
	 * @param page the page
	 * @param info the info
	 */
	void onPageInfoChanged(String page, String info);
	
	/**
	 * On menu hidden.
	 */
	void onMenuHidden();
	
	/**
	 * Returns true when the touch event is consumed.
	 */
	boolean onMenuTouch(MotionEvent ev);
}
