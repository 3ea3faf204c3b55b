/*
 * Integer constants for concurrency bounds, page size and a callback interval in milliseconds.
 */
package com.ximalaya.ting.android.download;

public class DownloadLimits {
    public static final int MIN_CONCURRENT = 1;

    public static final int MAX_CONCURRENT = 3;

    public static final int PAGE_SIZE = 50;

    public static final int CALLBACK_INTERVAL_MS = 500;
}
