/*
 * Holds one link and, when run, asks the system to view it; any failure is only printed.
 */
package com.ralmetix.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link that a web view can't show (tel:, sms:, mailto:, app schemes) with the app the
 * system has for it.
 */
public class ActionHandler {
    private final String url;

    public ActionHandler(String url) {
        this.url = url;
    }

    /** showBack tells whether the pay page shows a back button; the opened app has its own. */
    public void run(Activity activity, Boolean showBack) {
        try {
            // startActivity throws ActivityNotFoundException when no app takes the scheme; the
            // catch keeps that from reaching the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
