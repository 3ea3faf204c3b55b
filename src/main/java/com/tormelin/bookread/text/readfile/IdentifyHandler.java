/*
 * Opens the chapter picker on ChapterIdentify for any message it receives, whatever its what code.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Handler;
import android.os.Message;

class IdentifyHandler extends Handler {
    final ChapterIdentify identify;

    IdentifyHandler(ChapterIdentify identify) {
        this.identify = identify;
    }

    @Override
    public void handleMessage(Message msg) {
        identify.showChapterPicker();
    }
}
