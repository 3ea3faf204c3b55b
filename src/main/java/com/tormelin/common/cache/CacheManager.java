/*
 * Singleton whose release empties two in-memory caches: the typeset page cache through
 * ApplicationInit and the drawable memory cache through DrawablePullerProvider.
 */
package com.tormelin.common.cache;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DrawablePullerProvider;

/**
 * Frees the memory caches of the app: the typeset pages and the decoded images.
 */
public class CacheManager {

	private static final CacheManager INSTANCE = new CacheManager();

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	public void release() {
		ApplicationInit.clearPageCache();
		DrawablePullerProvider.clearMemory();
	}
}
