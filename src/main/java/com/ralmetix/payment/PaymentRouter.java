/*
 * Turns HttpCallback events into OrderRegistry.complete calls through one shared RegistryBridge,
 * which callers fetch with getBridge; the singleton is created lazily under the class lock.
 */
package com.ralmetix.payment;

import com.ralmetix.net.HttpCallback;

/**
 * Routes the ends of the pay module's requests to their waiting entries in the OrderRegistry.
 */
public class PaymentRouter {

    private static PaymentRouter instance;

    private final HttpCallback bridge = new RegistryBridge();

    public static synchronized PaymentRouter getInstance() {
        if (instance == null) {
            instance = new PaymentRouter();
        }
        return instance;
    }

    public HttpCallback getBridge() {
        return bridge;
    }

    /** An answer ends a request with state 0, a failure with its code, a close without answer by its status. */
    private static final class RegistryBridge implements HttpCallback {
        @Override
        public void onResult(int what, int requestId, int code, Throwable error, long length) {
            // A finished request counts as an answer, state 0.
            if (what == DONE) {
                OrderRegistry.getInstance().complete(requestId, 0, false);
            } else if (what == FAILED) {
                // A failure that reports code 0 becomes -1, so a failure is never read as an
                // answer.
                OrderRegistry.getInstance().complete(requestId, code == 0 ? -1 : code, false);
            } else if (what == CLOSED) {
                // A close marks closing, so an end already kept for the id wins; only status 200
                // counts as an answer, and any event kind other than these three is ignored.
                OrderRegistry.getInstance().complete(requestId, code == 200 ? 0 : -1, true);
            }
        }
    }
}
