/*
 * Clears the text cache and then the application page cache on the thread that runs it; the parent
 * listener is not read.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.cache.TextCacheCleaner;

class FontStyleSaveRunnable implements Runnable {

	final FontStyleClickListener parent;
	FontStyleSaveRunnable(FontStyleClickListener parent){
		this.parent = parent;
	}
	public void run() {
			TextCacheCleaner.clear();
			ApplicationInit.clearPageCache();
	}
}
