/*
 * Applies split progress and completion messages to ChapterIdentify's UI on the handler's thread,
 * keeping UI work off whichever thread sent them.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class IdentifyProgressHandler extends Handler {
    final ChapterIdentify identify;

    IdentifyProgressHandler(ChapterIdentify identify) {
        this.identify = identify;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // what 0 must carry a Bundle in obj; a missing progress key gives -1.
            case 0:
                int progress = ((Bundle) msg.obj).getInt("progress", -1);
                if (identify.progressBar != null)
                    identify.progressBar.setProgress(progress);
                break;
            // what 1 means splitting finished, so old chapters and pages are dropped before the
            // picker is shown again.
            case 1:
                identify.chapters.clear();
                identify.pages.clear();
                identify.clearTabSelection();
                identify.showChapterPicker();
                break;
            default:
                break;
        }

    }
}
