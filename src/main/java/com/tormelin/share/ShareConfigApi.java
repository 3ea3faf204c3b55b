package com.tormelin.share;

import android.view.ViewGroup;

/**
 * Places platform buttons in a view and reports taps to the given callback.
 */
public interface ShareConfigApi {

	public void configAuthView(ViewGroup loginView, PlatformSelectCallback psc);

	/**
	 * platforms limits which buttons appear; null is passed by callers with no filter.
	 */
	public void configSharedView(ViewGroup loginShareView, int[] platforms,
								 PlatformSelectCallback psc);

	/**
	 * @param viewGroup
	 * @param platforms
	 *            用来控制显示的平台
	 * @param psc
	 *            来处理平台的反馈
	 * @param typeFlag
	 * 
	 */
	public void configSharedView(ViewGroup viewGroup, int[] platforms,
								 PlatformSelectCallback psc, int typeFlag);
}
