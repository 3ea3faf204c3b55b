/*
 * Builds an intent for a package's class, or the package's launch intent, and starts it from the
 * app context in a new task.
 */
package com.ralmetix.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralmetix.util.AppContext;

/**
 * Starts the app that a pay answer names.
 */
public class ActionLauncher {

    /**
     * Starts className of packageName, or the package's launch screen when no class is given.
     *
     * @return whether a screen was started
     */
    public static boolean launch(String packageName, String className) {
        Context context = AppContext.getContext();
        // No context or an empty package name returns false without trying.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent;
        if (TextUtils.isEmpty(className)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            intent = new Intent().setComponent(new ComponentName(packageName, className));
        }
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launch screen, which gives false.
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the start work from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A class that cannot be started is logged and gives false instead of throwing.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
