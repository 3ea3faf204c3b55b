/*
 * Wraps a Handler bound to one Looper and runs work on that looper's thread. execute runs inline
 * when the caller is already on that thread; post and dispatch always queue.
 */
package com.ximalaya.ting.android.download;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on one looper thread: the downloader's worker thread, or the main thread for callbacks.
 */
public class TaskLooper {

    private final Handler handler;

    TaskLooper(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Runs at once when already on this thread, else queues.
     */
    public void execute(Runnable task) {
        // Compares the caller's looper with the handler's, so a call from that same thread is not
        // delayed behind queued work.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * Always queues, so the task runs after the work now in progress.
     */
    public void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Queues a callback to a caller.
     */
    public void dispatch(Runnable callback) {
        handler.post(callback);
    }
}
