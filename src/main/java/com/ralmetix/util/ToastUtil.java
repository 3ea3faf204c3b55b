/*
 * Every overload ends in show(String), which posts the toast to a main-looper handler so callers
 * on any thread can use it; the other names only forward.
 */
package com.ralmetix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short messages of the pay screens, shown on the main thread from any thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so the posted toast always runs on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        final Context context = AppContext.getContext();
        // A missing context, or a null or empty message, drops the call silently.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Posted even from the main thread, so the toast appears after the caller's current work
        // finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        Context context = AppContext.getContext();
        // Resource id 0 is skipped rather than looked up.
        if (context != null && resId != 0) {
            show(context.getString(resId));
        }
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showError(String message) {
        show(message);
    }

    public static void showMessage(int resId) {
        show(resId);
    }
}
