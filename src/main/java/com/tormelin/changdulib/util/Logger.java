package com.tormelin.changdulib.util;

import android.util.Log;

import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Convenience class that provides static logging methods for various levels.
 */
public class Logger
{
	/**
	 * Joins values with ", " and logs under the tag "print" at verbose level. Ignores
	 * enabledFlags.
	 */
	public static void printValues(Object... values) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i=0; i<values.length; i++) {
			if (i != 0) {
				stringBuilder.append(", ");
			}
			stringBuilder.append(values[i]);
		}
		Log.v("print", stringBuilder.toString());
	}
	
	/*
	 * Flags selecting which log levels are emitted.
	 */
	public static final int FLAG_VERBOSE = 0x01;
	public static final int FLAG_DEBUG = 0x02;
	public static final int FLAG_INFO = 0x04;
	public static final int FLAG_WARN = 0x08;
	public static final int FLAG_ERROR = 0x10;
	
	public static final int FLAG_NONE = 0x00;
	public static final int FLAG_ALL = FLAG_VERBOSE | FLAG_DEBUG | FLAG_INFO | FLAG_WARN | FLAG_ERROR;
	
	/**
	 * Every level is emitted until setEnabledFlags is called.
	 */
	private static int enabledFlags = FLAG_ALL;
	
	private static long startTime;
	
	/**
	 * Compared against stack frames so Logger's own frames are not reported as the caller.
	 */
	private static String className = Logger.class.getName();
	
	/**
	 * Logs an empty verbose message to show the caller position.
	 * 
	 * @see android.util.Log#v(String, String)
	 */
	public static void logVerbose() {
		logVerbose(null);
	}
	
	/**
	 * Logs the detailed status information.
	 * 
	 * @see android.util.Log#v(String, String)
	 */
	public static void logVerbose(Object log) {
		if ((enabledFlags & FLAG_VERBOSE) != 0) {
			logAtLevel(Log.VERBOSE, log);
		}
	}
	
	/**
	 * Logs an empty debug message to show the caller position.
	 * 
	 * @see android.util.Log#d(String, String)
	 */
	public static void logDebug() {
		logDebug(null);
	}
	
	/**
	 * Logs information for debugging only.
	 * 
	 * @see android.util.Log#d(String, String)
	 */
	public static void logDebug(Object log) {
		if ((enabledFlags & FLAG_DEBUG) != 0) {
			logAtLevel(Log.DEBUG, log);
		}
	}
	
	/**
	 * Logs an empty info message to show the caller position.
	 * 
	 * @see android.util.Log#i(String, String)
	 */
	public static void logInfo() {
		logInfo(null);
	}
	
	/**
	 * Logs information that are expected to occur in a normal run.
	 * 
	 * @see android.util.Log#i(String, String)
	 */
	public static void logInfo(Object log) {
		if ((enabledFlags & FLAG_INFO) != 0) {
			logAtLevel(Log.INFO, log);
		}
	}
	
	/**
	 * Logs an empty warning message to show the caller position.
	 * 
	 * @see android.util.Log#w(String, String)
	 */
	public static void logWarn() {
		logWarn(null);
	}
	
	/**
	 * Logs information for potential problems.
	 * 
	 * @see android.util.Log#w(String, String)
	 */
	public static void logWarn(Object log) {
		if ((enabledFlags & FLAG_WARN) != 0) {
			logAtLevel(Log.WARN, log);
		}
	}
	
	/**
	 * Logs an empty error message to show the caller position.
	 * 
	 * @see android.util.Log#e(String, String)
	 */
	public static void logError() {
		logError(null);
	}
	
	/**
	 * Logs failures that need intervention.
	 * 
	 * @see android.util.Log#e(String, String)
	 */
	public static void logError(Object log) {
		if ((enabledFlags & FLAG_ERROR) != 0) {
			logAtLevel(Log.ERROR, log);
		}
	}
	
	/**
	 * Starts at frame 3 to skip getCallerInfo, logAtLevel and the logX(Object) method. Further
	 * Logger frames, such as the no-argument overloads, are skipped by class name. Returns {simple
	 * class name, method, line}, or three nulls if no caller is found.
	 */
	private static String[] getCallerInfo() {
		StackTraceElement[] traceElements = (new Throwable()).getStackTrace();
		for (int i=3; i<traceElements.length; i++) {
			String clazz = traceElements[i].getClassName();
			if (className.equals(clazz)) {
				continue;
			}
			// We don't need full class name.
			String tag = clazz.substring(clazz.lastIndexOf('.') + 1);
			return new String[] {
			tag.indexOf('$') > 0 ? tag.substring(0, tag.indexOf('$')) : tag,
			traceElements[i].getMethodName(),
			String.valueOf(traceElements[i].getLineNumber()) };
		}
		return new String[] { null, null, null };
	}
	
	private static void logAtLevel(int level, Object log)
	{
		String info[] = getCallerInfo();
		String tag = "[" + info[0] + "]";
		// The message starts as "line[method]", e.g. "42[onCreate]".
		String msg = info[2] + "[" + info[1] + "]";
		if (log == null || log instanceof Throwable) {
			if (log != null) {
				msg += '\n' + Log.getStackTraceString((Throwable) log);
			}
		}
		else if (log.getClass().isArray()) {
			// Arrays does NOT have proper toString() methods.
			int n = Array.getLength(log);
			String name = log.getClass().getSimpleName();
			// For an int[3], the simple name "int[]" becomes "int[3]". Only the first element is
			// appended.
			msg += name.substring(0, name.length() - 1) + n + ']';
			if (n > 0) {
				Object value = Array.get(log, 0);
				if (value != null) {
					msg += ": " + value.toString();
				}
			}
		}
		else {
			msg += log;
		}
		printLog(level, tag, msg, null);
	}
	
	private static void printLog(int level, String tag, String msg, Throwable throwable) {
		Log.println(level, tag, msg);
	}
	
	/**
	 * Sets the levels of logging that must be emitted. This is based on
	 * bitwise ORs of relevant flags: FLAG_VERBOSE, FLAG_DEBUG, etc.
	 */
	public static void setEnabledFlags(int enabledFlags) {
		// Bits outside FLAG_ALL are dropped.
		Logger.enabledFlags = enabledFlags & FLAG_ALL;
	}
	
	/**
	 * Sets the start time used by {@link #logElapsedTime()} and logs the
	 * caller position via {@link #logDebug()}.
	 * 
	 * @param startTime
	 */
	public static void setStartTime(long startTime) {
		Logger.startTime = startTime;
		logDebug();
	}
	
	/**
	 * Logs the elapsed time since startTime in {@link #logDebug()}
	 */
	public static void logElapsedTime() {
		long time = System.currentTimeMillis();
		// If no start time was set, the first call sets it and logs 0.
		if (startTime == 0) {
			startTime = time;
		}
		logDebug(time - startTime);
	}
	
	/**
	 * Logs at most 99 frames, skipping frame 0 (this method). The direct caller is logged at INFO
	 * and the rest at VERBOSE, each tagged with its simple class name. Ignores enabledFlags.
	 */
	public static void logStackTrace() {
		StackTraceElement[] traceElements = (new Throwable()).getStackTrace();
		StringBuilder buffer = new StringBuilder();
		int max = Math.min(100, traceElements.length);
		for (int i=1; i<max; i++) {
			buffer.setLength(0);
			buffer.append(i).append("@")
					.append(traceElements[i].getMethodName()).append('\t')
					.append(traceElements[i].getLineNumber());
			String clazz = traceElements[i].getClassName();
			Log.println(i == 1 ? Log.INFO : Log.VERBOSE,
					clazz.substring(clazz.lastIndexOf('.') + 1),
					buffer.toString());
		}
	}
	
	protected Logger() {
		// Prevents instantiation; LogUtil subclasses only to share these static methods.
	}

	public static void setLevel(int enabledFlags) {
		setEnabledFlags(enabledFlags);
	}

	public static void log() {
		logDebug(null);
	}

	public static void log(Object log) {
		logDebug(log);
	}

	public static void logMessage(Object log) {
		logDebug(log);
	}

	public static void print(Object log) {
		logDebug(log);
	}

	public static void debug() {
		logDebug(null);
	}

	public static void debug(Object log) {
		logDebug(log);
	}

	public static void info(Object log) {
		logInfo(log);
	}

	public static void warn(Object log) {
		logWarn(log);
	}

	public static void logWarning(Object log) {
		logWarn(log);
	}

	public static void error() {
		logError(null);
	}

	public static void error(Object log) {
		logError(log);
	}

	public static void exception(Throwable t) {
		logError(t);
	}

	public static void logException(Throwable t) {
		logError(t);
	}

	public static void printError(Throwable t) {
		logError(t);
	}

	public static void printException(Throwable t) {
		logError(t);
	}

	public static void printStackTrace(Throwable t) {
		logError(t);
	}

	public static void debugError(Throwable t) {
		logDebug(t);
	}

	public static void trace() {
		logStackTrace();
	}

	public static void trace(Throwable t) {
		logDebug(t);
	}

	public static void logTrace() {
		logStackTrace();
	}

	/**
	 * Appends the string as UTF-8 bytes, with no newline added. Expects a Log directory under the
	 * writable root to exist. Errors are printed and swallowed.
	 */
	public static void appendToLogFile(String str) {
		File file = new File(StoragePaths.getWritableRoot()+"/Log/log.txt");
		if (file==null || !file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(str.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
