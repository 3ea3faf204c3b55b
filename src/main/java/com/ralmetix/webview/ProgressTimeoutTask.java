package com.ralmetix.webview;

import android.webkit.WebView;

import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ToastUtil;

import java.util.TimerTask;

/**
 * Runs on the Timer thread; UI work is handed to the owner's Handler, which is bound to the thread
 * that created the client.
 */
class ProgressTimeoutTask extends TimerTask {
    final TimeoutWebViewClient owner;
    final WebView view;

    ProgressTimeoutTask(TimeoutWebViewClient owner, WebView view) {
        this.owner = owner;
        this.view = view;
    }

    public void run() {
        // Cancels the shared timer so the timeout fires only once for this load.
        this.owner.timer.cancel();
        this.owner.timer.purge();
        // The WebView may only be asked on its own thread, so the check runs on the Handler's
        // thread, and only acts while the page is still incomplete.
        this.owner.handler.post(new Runnable() {
            public void run() {
                if (view.getProgress() < 100) {
                    ToastUtil.show(ResourceUtils.getResourceId(owner.activity.getApplication(), "string", "ipay_load_timeout"));
                    // Message 0 hides the loading view on the Handler's thread.
                    owner.handler.sendEmptyMessage(0);
                }
            }
        });
    }
}
