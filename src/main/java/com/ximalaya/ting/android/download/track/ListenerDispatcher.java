/*
 * Wraps a DownloadCallback through a strong reference and reposts each event as a notifier
 * Runnable on the DownloadManager singleton's callback dispatcher, so the listener is called
 * wherever that dispatcher runs its tasks.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.download.exception.DownloadException;

public class ListenerDispatcher<T extends DownloadException> implements DownloadCallback<T> {
    /**
     * StartNotifier, FinishNotifier and UpdateNotifier read this field when they run; while it is
     * null, no events are queued at all.
     */
    DownloadCallback listener;

    public ListenerDispatcher(DownloadCallback listener){
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if(listener != null){
            DownloadManager.getInstance().getCallbackDispatcher().dispatch(new StartNotifier(this));
        }

    }

    @Override
    public void onFinish() {
        if(listener != null){
            DownloadManager.getInstance().getCallbackDispatcher().dispatch(new FinishNotifier(this));
        }

    }

    @Override
    public void onUpdate(T task) {
        if(listener != null){
            DownloadManager.getInstance().getCallbackDispatcher().dispatch(new UpdateNotifier(this,task));
        }
    }
}
