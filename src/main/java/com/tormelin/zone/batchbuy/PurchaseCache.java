/*
 * A process-wide singleton holds the last Response_10111 and an integer cache. Cache keys are
 * built as account_key_index, with "local" used when no session exists, so different accounts
 * never share entries; clear empties both the cache and the response.
 */
package com.tormelin.zone.batchbuy;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.HashMap;

public class PurchaseCache {

    private ProtocolData.Response_10111 response;
    private HashMap<String, Integer> cache = new HashMap<String, Integer>();

    private PurchaseCache() {
        response = null;
    }

    private static PurchaseCache instance = null;

    public void clear() {
        cache.clear();
        response = null;
    }

    /**
     * The instance is created lazily, and the class lock is taken only while it is still null.
     */
    public static PurchaseCache getInstance() {
        if (instance == null) {
            synchronized (PurchaseCache.class) {
                if (instance == null) {
                    instance = new PurchaseCache();
                }
            }
        }
        return instance;
    }

    public boolean hasResponse() {
        return response != null;
    }

    public ProtocolData.Response_10111 getResponse() {
        return response;
    }

    public void setResponse(ProtocolData.Response_10111 response) {
        this.response = response;
    }

    private String buildKey(String key, int index) {
        StringBuilder builder = new StringBuilder();
        UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();
        // The session is read on every call, so entries stored under one account can't be reached
        // after the session changes.
        builder.append(userInfo2 != null ? userInfo2.getAccount() : "local")
                .append("_")
                .append(key)
                .append("_")
                .append(index);
        return builder.toString();
    }

    public boolean isCached(String key, int index) {
        return cache.get(buildKey(key, index)) != null;
    }

    public int getCached(String key, int index) {
        // Call isCached first: for a missing key the null unboxes to int and throws
        // NullPointerException.
        return cache.get(buildKey(key, index));
    }

    public void putCached(String key, int index, int value) {
        cache.put(buildKey(key, index), value);
    }
}
