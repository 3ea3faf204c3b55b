/*
 * Handles messages for the web client's Handler. Message 0, sent when a page load times out, hides
 * the loading view if the activity is a BaseActivity.
 */
package com.ralmetix.webview;

import android.os.Handler;
import android.os.Message;

import com.ralmetix.app.BaseActivity;

class TimeoutHandlerCallback implements Handler.Callback {
    final TimeoutWebViewClient owner;

    TimeoutHandlerCallback(TimeoutWebViewClient owner) {
        this.owner = owner;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.owner.activity instanceof BaseActivity) {
                    ((BaseActivity) this.owner.activity).hideLoadingView();
                }
            // Case 0 falls through to here, so even after hiding the view the message is reported
            // as not handled.
            default:
                return false;
        }
    }
}
