/*
 * Pairs each request's registration with its end, which may arrive in either order and on
 * different threads. register and complete each check the other's map under the instance lock.
 * Whichever comes second calls dispatch, which sets state and hands the result to PayDispatcher
 * outside the lock. Registered results wait in results, and ends that have no registration yet
 * wait in early.
 */
package com.ralmetix.payment;

import com.ralmetix.pay.PayDispatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The requests waiting for answers, by request id. The end of a request is dispatched once both
 * the end and its registration are known, whichever comes first.
 */
public class OrderRegistry {

    private static OrderRegistry instance;

    private final HashMap<Integer, CallbackResult> results = new HashMap<Integer, CallbackResult>();
    /** Ends that came before their registration; only the latest few are kept. */
    private final LinkedHashMap<Integer, Integer> early = new LinkedHashMap<Integer, Integer>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Integer> eldest) {
            return size() > 64;
        }
    };

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized OrderRegistry getInstance() {
        if (instance == null) {
            instance = new OrderRegistry();
        }
        return instance;
    }

    public void register(int requestId, CallbackResult result) {
        Integer state;
        synchronized (this) {
            state = early.remove(requestId);
            if (state == null) {
                results.put(requestId, result);
            }
        }
        if (state != null) {
            // Dispatching outside the lock means dispatcher code never runs while another register
            // or complete holds it.
            dispatch(result, state);
        }
    }

    /**
     * The request has ended with state (0 for an answer). Only the first end of a request counts:
     * an end kept for a request not yet registered is not replaced by its later close.
     */
    public void complete(int requestId, int state, boolean closing) {
        CallbackResult result;
        synchronized (this) {
            result = results.remove(requestId);
            // Example: id 7 fails with 500 before it is registered, so early holds 7 mapped to
            // 500; its later close finds that key and is ignored, and register(7) then dispatches
            // 500. A close that comes after an end was already dispatched finds neither map
            // holding the id, so it is stored in early.
            if (result == null && !(closing && early.containsKey(requestId))) {
                early.put(requestId, state);
            }
        }
        if (result != null) {
            dispatch(result, state);
        }
    }

    private static void dispatch(CallbackResult result, int state) {
        result.state = state;
        PayDispatcher.getInstance().dispatch(result);
    }
}
