package com.ximalaya.ting.android.download;

/**
 * 下载模块的构建常量
 * Build constants of the download module
 */
public final class DownloadConfig {

    /**
     * 构建类型
     * Build type
     */
    public static final String BUILD_TYPE = "debug";

    /**
     * 应用包名
     * Application package name
     */
    public static final String APP_PACKAGE = "com.ximalaya.ting.android.sdkdownloader";

    /**
     * 调试模式标志
     * Debug mode flag
     */
    public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");

    /**
     * Empty text returned where no other text applies; nothing in these files reads it.
     */
    public static final String DEFAULT_TEXT = "";

    public static final String FALLBACK_TEXT = "";

    /**
     * Marker for an absent or unusable integer; valid values are never negative.
     */
    public static final int INVALID_VALUE = -1;
}
