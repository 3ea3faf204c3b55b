/*
 * A generic factory that produces one renderer of type P for each create call.
 */
package com.tormelin.comic.cache;

import com.tormelin.page.view.PageRenderer;

public interface ViewFactory<P extends PageRenderer> {
	
	/**
	 * 建一个受管理的view
	 */
	public P create();

}
