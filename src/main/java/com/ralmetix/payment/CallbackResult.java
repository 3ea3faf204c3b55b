/*
 * A mutable record that carries a request through OrderRegistry to PayDispatcher, where
 * OrderRegistry sets state before dispatch.
 */
package com.ralmetix.payment;

import android.content.Context;

/**
 * A request waiting for its answer: the code that tells how to read the answer, the body the
 * answer is read into, and, once it ends, its state (0 for an answer, else the failure code).
 */
public class CallbackResult {
    public int code;
    public Object payload;
    public int state;
    public Context context;
    /** What the sender needs back with the answer. */
    public Object extraData;

    /**
     * state starts at 0, the same value as an answer, and context and extraData stay null until
     * they are set.
     */
    public CallbackResult(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
