/*
 * Runnable queued by SoftCallbackWrapper.onUpdate that keeps the DownloadError captured at queue
 * time and, when run, passes it to onUpdate of the wrapped callback if that callback has not been
 * collected.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.exception.DownloadError;

class ItemNotifier implements Runnable {
    final SoftCallbackWrapper owner;
    final DownloadError task;
    ItemNotifier(SoftCallbackWrapper owner,DownloadError task){
        this.owner = owner;
        this.task = task;
    }
    @Override
    public void run() {
        try{
            TrackDownloadCallback callback = owner.callbackRef.get();
            if(callback != null){
                callback.onUpdate(task);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
