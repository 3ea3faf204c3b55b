/*
 * Holds the connect and read timeouts in milliseconds. They are static, apply process-wide, and
 * default to 30000 each.
 */
package com.ralmetix.net;

public class NetConfig {

    protected static int connectTimeout = 30* 1000;
    protected static int readTimeout = 30 * 1000;
    
}
