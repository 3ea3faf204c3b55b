/*
 * Bridges the first stage of a save-directory move to the file transfer. When that stage finishes,
 * it queues a MoveFilesRunnable, which reads this object's manager, target directory and wrapped
 * callback. Any error reported before then is rewrapped with code 604 and forwarded.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.exception.DownloadError;
import com.ximalaya.ting.android.download.exception.DownloadException;
import com.ximalaya.ting.android.download.track.DownloadCallback;
import com.ximalaya.ting.android.download.track.SoftCallbackWrapper;

class MoveFilesCallback implements DownloadCallback {

        final DownloadManager owner;

        final String targetDir;

        final SoftCallbackWrapper callback;

        MoveFilesCallback(final DownloadManager manager, final String targetDir, final SoftCallbackWrapper callback) {
            this.owner = manager;
            this.targetDir = targetDir;
            this.callback = callback;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            this.owner.getExecutor().execute(new MoveFilesRunnable(this));
        }

        @Override
        public void onUpdate(final DownloadException error) {
            // Only the message carries over into the new error, and the original exception type is
            // dropped.
            this.callback.onUpdate(new DownloadError(604, error.getMessage()));
        }
    }
