/*
 * When run, shows a short toast in the manager's context. Both the message and the manager are
 * bound at construction, so the runnable can be handed to whatever thread displays it.
 */
package com.ximalaya.ting.android.download;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {

        final DownloadManager owner;

        final String message;

        ShowToastRunnable(final DownloadManager manager, final String message) {
            this.owner = manager;
            this.message = message;
        }

        @Override
        public void run() {
            // Toast needs a Looper thread, normally the main thread.
            Toast.makeText(this.owner.context, (CharSequence)this.message, Toast.LENGTH_SHORT).show();
        }
    }
