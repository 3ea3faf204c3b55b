/*
 * Hands the context to AppContext and the log flags to Logger, in that order, and sets up nothing
 * else.
 */
package com.tormelin.changdulib.util;

import android.content.Context;

import com.tormelin.changdulib.app.AppContext;

/**
 * Sets up the library with the application context and the log levels to emit.
 */
public class ContextUtil {

	public static void init(Context context, int logFlags) {
		AppContext.setContext(context);
		Logger.setEnabledFlags(logFlags);
	}
}
