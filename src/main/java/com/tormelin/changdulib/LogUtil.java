package com.tormelin.changdulib;

/**
 * Logger under the name that callers in this package use.
 */
public class LogUtil extends com.tormelin.changdulib.util.Logger {

    /** 调用处也写作 LogUtil.Logger.error(...) */
    public static class Logger extends com.tormelin.changdulib.util.Logger {
    }
}
