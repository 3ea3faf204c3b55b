/*
 * Reacts to failed, aborted or empty book loads on the handler's thread by hiding the waiting
 * indicator and showing a long toast that names the file path.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormelin.R;

/**
 * Reports a book file that could not be opened. The sender closes the viewer itself after a
 * failure or abort; an empty result is closed here.
 */
class ViewerMessageHandler2 extends Handler {
    private final ViewerActivity activity;

    ViewerMessageHandler2(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The three results share one branch through fall-through.
            case ViewerActivity.RESULT_FAILED:
            case ViewerActivity.RESULT_ABORTED:
            case ViewerActivity.RESULT_EMPTY:
                activity.hideWaiting();
                Toast.makeText(activity, String.format(activity.getString(R.string.parse_error), activity.absolutePath),
                        Toast.LENGTH_LONG).show();
                // Only an empty result closes the viewer from here.
                if (msg.what == ViewerActivity.RESULT_EMPTY) {
                    activity.finish();
                }
                break;
            // Other message codes are ignored.
            default:
                break;
        }
    }
}
