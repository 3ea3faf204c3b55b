/*
 * Keeps one process-wide list of float views, so that a single call can pause or resume all of
 * them. The sign float and the voice float each register in their constructor and unregister in
 * destroy().
 */
package com.tormelin.floating;

import java.util.ArrayList;
import java.util.List;

public class FloatRegistry {
	private List<FloatView> pausables;

	private FloatRegistry() {
		pausables = new ArrayList<FloatView>();
	}

	private static FloatRegistry instance;

	/**
	 * Builds the single registry lazily on the first call.
	 */
	public static FloatRegistry getInstance() {
		if (instance == null) {
			synchronized (FloatRegistry.class) {
				instance = new FloatRegistry();
			}
		}
		return instance;
	}

	/**
	 * Null views are ignored. Registering the same view twice adds it twice, so it is then paused
	 * and resumed twice.
	 */
	public void register(FloatView view) {
		if (pausables == null || view == null) {
			return;
		}
		pausables.add(view);
	}

	public void pauseAll() {
		if (pausables != null) {
			for (FloatView item : pausables) {
				item.pause();
			}
		}
	}

	public void resumeAll() {
		if (pausables != null) {
			for (FloatView item : pausables) {
				item.resume();
			}
		}
	}

	/**
	 * Removes one occurrence, matched by equals.
	 */
	public void unregister(FloatView view) {
		if (pausables != null && pausables.contains(view)) {
			pausables.remove(view);
		}
	}
}
