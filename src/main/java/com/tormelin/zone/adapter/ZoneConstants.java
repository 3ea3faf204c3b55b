/*
 * Holds string constants for a thread-name prefix, screen and home broadcast actions, and a search
 * key. It extends DeviceSettings, so those static helpers are also reachable through this class
 * name. It is final and its constructor is private, so it cannot be subclassed or instantiated.
 */
package com.tormelin.zone.adapter;

public final class ZoneConstants extends DeviceSettings {

    /** Debug flag. */
    public static final boolean DEBUG_FLAG = false;

    private static final String TAG = ZoneConstants.class.getSimpleName();

    public static final String THREAD_NAME_PREFIX = "changdu_thread_";

    public static final String ACTION_SCREEN_OFF = "action.SCREEN_OFF";

    public static final String ACTION_SCREEN_ON = "action.SCREEN_ON";

    public static final String ACTION_HOMEREADY = "action.HOMEREADY";

	public static final String SEARCH_KEY = "searchkey" ;

    /**
     * Private constructor to prevent instantiation.
     */
    private ZoneConstants() {
        
    }
}
