/*
 * Binds ChapterIdentify to the chapter-splitting service: on connect it stores the service proxy
 * in identify.playback, registers identify.splitCallback, and starts splitting unless a split is
 * already running. On disconnect it stops the service and clears the shared playback field. Any
 * exception from the service calls is logged and does not stop the rest of the method.
 */
package com.tormelin.bookread.text.readfile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.bookread.text.SmartSplitChapterService;
import com.tormelin.changdulib.util.Logger;

class ChapterServiceConnection implements ServiceConnection {
    final ChapterIdentify identify;

    ChapterServiceConnection(ChapterIdentify identify) {
        this.identify = identify;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        identify.playback = SmartSplitChapterService.SmartSplitChapterServiceStub.asInterface(service);
        try {
            identify.playback.setCallback(identify.splitCallback);
            // The callback is registered before start so that no progress or status report can
            // come in while no client is attached.
            if (!SmartSplitChapter.isRunning())
                identify.playback.start();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            identify.playback.stop();
        } catch (Exception e) {
            Logger.printException(e);
        }
        // Cleared even when stop throws, so later code never keeps a disconnected proxy.
        identify.playback = null;
    }
}
