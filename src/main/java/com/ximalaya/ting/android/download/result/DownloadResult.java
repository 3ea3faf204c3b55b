/*
 * Closed set of outcomes a task hands to the manager; callers tell them apart by their subclass.
 */
package com.ximalaya.ting.android.download.result;

/**
 * How a download task ended; the manager updates its maps, the store and the listeners from it.
 */
public abstract class DownloadResult {

    public static class Finished extends DownloadResult {
    }

    public static class Stopped extends DownloadResult {
    }

    /**
     * Also chosen when retries end on a removed task.
     */
    public static class Removed extends DownloadResult {
        public final String reason;

        public Removed(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Holds the last exception once retries are used up.
     */
    public static class Failed extends DownloadResult {
        public final Throwable cause;

        public Failed(Throwable cause) {
            this.cause = cause;
        }
    }
}
