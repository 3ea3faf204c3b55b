package com.tormelin.changdulib.util;

/**
 * Logger under the name that callers in this package use.
 */
public class LogUtil extends Logger {
}
