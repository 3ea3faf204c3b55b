/*
 * Keeps a static list of listener objects of any type. For each outcome it walks a copy of that
 * list and calls whichever of the two DialogListener interfaces each object implements, so an
 * object implementing both hears onPaySuccess and then onDialogClosed. A separate static flag
 * records that the user left the recharge. onRechargeBack sets it, and a shown success or a
 * continue clears it.
 */
package com.ralmetix.manager;

import com.ralmetix.dialog.DialogListener;

import java.util.ArrayList;

/**
 * Tells the registered screens how payments end, and remembers whether the user left the
 * recharge from its result screen, so that the pay screens still open close.
 */
public class PayManager {

    /**
     * Typed as Object because listeners of unrelated interfaces share it; register refuses
     * duplicates by equals.
     */
    private static final ArrayList<Object> listeners = new ArrayList<Object>();

    private static boolean closeRequested;

    /** A DialogListener of com.ralmetix.dialog, .listener or .event. */
    public static synchronized void register(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregister(Object listener) {
        listeners.remove(listener);
    }

    /**
     * Notifications iterate this copy outside the lock. A listener may register or unregister
     * during a callback without a ConcurrentModificationException, and the change applies from the
     * next notification.
     */
    private static synchronized Object[] snapshot() {
        return listeners.toArray();
    }

    public static void notifyPayStarted() {
        for (Object listener : snapshot()) {
            // Only the dialog interface hears the start.
            if (listener instanceof DialogListener) {
                ((DialogListener) listener).onDialogOpened();
            }
        }
    }

    public static void notifyPaySuccess() {
        for (Object listener : snapshot()) {
            if (listener instanceof com.ralmetix.listener.DialogListener) {
                ((com.ralmetix.listener.DialogListener) listener).onPaySuccess();
            }
            if (listener instanceof DialogListener) {
                ((DialogListener) listener).onDialogClosed();
            }
        }
    }

    public static void notifyPayCancelled() {
        for (Object listener : snapshot()) {
            if (listener instanceof com.ralmetix.listener.DialogListener) {
                ((com.ralmetix.listener.DialogListener) listener).onPayCancel();
            }
            if (listener instanceof DialogListener) {
                ((DialogListener) listener).onDialogCancelled();
            }
        }
    }

    /**
     * Only the listener interface hears a failure; the dialog interface has no failure method, so
     * its implementers hear nothing.
     */
    public static void notifyPayFailed() {
        for (Object listener : snapshot()) {
            if (listener instanceof com.ralmetix.listener.DialogListener) {
                ((com.ralmetix.listener.DialogListener) listener).onPayFailed();
            }
        }
    }

    /** The recharge result screen shows: the payment succeeded. */
    public static void onRechargeSuccessShown() {
        // The flag is cleared before listeners run, so a listener that checks isCloseRequested
        // inside onPaySuccess sees false.
        clearCloseRequest();
        notifyPaySuccess();
    }

    /** The user goes on recharging. */
    public static void onRechargeContinue() {
        clearCloseRequest();
    }

    /** The user leaves the recharge. */
    public static void onRechargeBack() {
        closeRequested = true;
    }

    public static boolean isCloseRequested() {
        return closeRequested;
    }

    public static void clearCloseRequest() {
        closeRequested = false;
    }
}
