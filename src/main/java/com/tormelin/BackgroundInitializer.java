/*
 * An eagerly created singleton whose init starts a ResourceInitTask off the main thread; the
 * context argument is not used.
 */
package com.tormelin;

import android.content.Context;

public class BackgroundInitializer {
	
	private static BackgroundInitializer instance = new BackgroundInitializer();
	
	public static BackgroundInitializer getInstance() {
		return instance;
	}
	
	private BackgroundInitializer() {}
	
	public void init(Context context) {
		ResourceInitTask initTask = new ResourceInitTask(this);
        initTask.execute();
	}
}
