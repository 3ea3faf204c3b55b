/*
 * Base callback with empty hooks and a per-listener parameter map that callers fill through
 * setParam before the listener is used.
 */
package com.tormelin.changdulib.parser.ndb;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback of layer loading and of dialogs. Every hook is optional: subclasses override the
 * ones they listen to. onResult hands the result on to onLoaded.
 */
public abstract class LayerListener<T> {
	protected final Map<String, Object> params = new HashMap<String, Object>();

	public void setParam(String key, Object value) {
		params.put(key, value);
	}

	/**
	 * A subclass that overrides this without calling super stops onLoaded from running.
	 */
	public void onResult(T result) {
		onLoaded(result);
	}

	public void onLoaded(T result) {
	}

	public void onChanged(T value) {
	}

	public void onAdded(T value) {
	}

	public void onRemoved() {
	}

	public void onError() {
	}
}
