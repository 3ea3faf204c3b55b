/*
 * Process-wide static timestamps and a launch duration, written and read directly with no
 * synchronisation.
 */
package com.tormelin;

public class TimeRecord {
    public static long startTime;
    public static long endTime;

    public static long lastStartTime;
    public static long lastEndTime;

    /** 主界面从创建到初始化完成的耗时 */
    public static long launchDuration;
}
