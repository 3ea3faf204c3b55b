/*
 * Singleton counter backed by an atomic integer, so concurrent callers never receive the same id.
 */
package com.tormelin.common.cache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the ids under which loaders queue their pool tasks, so each can cancel only its own.
 * Ids start above the fixed values of {@link Priority}.
 */
public class SessionIdGenerator {

	private static final SessionIdGenerator INSTANCE = new SessionIdGenerator();

	/**
	 * Starts at 100, so the first id handed out is 101.
	 */
	private final AtomicInteger lastId = new AtomicInteger(100);

	public static SessionIdGenerator getInstance() {
		return INSTANCE;
	}

	public int next() {
		return lastId.incrementAndGet();
	}
}
