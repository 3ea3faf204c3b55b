package com.tormelin;

/**
 * The event statistics of {@link Analytics} under the name some callers use.
 */
public class EventTracker extends Analytics {
}
