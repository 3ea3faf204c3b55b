/*
 * Connects the chapter-splitting service to the activity. On connect it wraps the binder as
 * chapterSplitter, registers the activity's readerService as its callback and starts it. On
 * disconnect it stops the service and clears the field. Exceptions from these calls are only
 * logged.
 */
package com.tormelin.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.util.Logger;

class ReadServiceConnection implements ServiceConnection {
    final TextViewerActivity activity;

    ReadServiceConnection(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.chapterSplitter = SmartSplitChapterService.SmartSplitChapterServiceStub.asInterface(service);
        try {
            activity.chapterSplitter.setCallback(activity.readerService);
            activity.chapterSplitter.start();
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            activity.chapterSplitter.stop();
        } catch (Exception e) {
            Logger.print(e);
        }
        // The field is cleared even when stop throws.
        activity.chapterSplitter = null;
    }
}
