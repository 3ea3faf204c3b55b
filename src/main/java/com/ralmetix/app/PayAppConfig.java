package com.ralmetix.app;

/**
 * Settings the app hands to the pay screens.
 */
public class PayAppConfig {
    /** The WeChat app id that the WeChat pay callback registers. */
    public static String wxAppId = "";
}
