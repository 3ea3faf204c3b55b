/*
 * Singleton that draws owner ids from SessionIdGenerator's counter, so an owner id never collides
 * with a loader session id. Each call uses up one value of that shared sequence.
 */
package com.tormelin.common.executor;

import com.tormelin.common.cache.SessionIdGenerator;

/**
 * Hands out owner ids, so an owner can later cancel only the pool tasks it queued under its id.
 * They come from the same counter as the loaders' session ids, as both share the pools.
 */
public class TaskOwnerManager {

	private static final TaskOwnerManager INSTANCE = new TaskOwnerManager();

	public static TaskOwnerManager getInstance() {
		return INSTANCE;
	}

	public int nextOwnerId() {
		return SessionIdGenerator.getInstance().next();
	}
}
