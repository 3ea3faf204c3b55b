/*
 * Pairs a title with a start time and a current time; isWithinOneSecond is true when the two
 * differ by under 1000 in either order, so 1500 and 2300 give 800 and true.
 */
package com.tormelin.video.throttle;

public class ThrottleInfo {
    public String title;
    public long startTime;
    public long currentTime;

    public boolean isWithinOneSecond() {
        return Math.abs(currentTime - startTime) < 1000;
    }
}
