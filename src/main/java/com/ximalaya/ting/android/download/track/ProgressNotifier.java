/*
 * Runnable queued by SoftCallbackWrapper.onProgress that captures size, total and track when the
 * progress event happens and replays them to onProgress when the dispatcher runs it, skipping
 * delivery if the callback has been garbage collected.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.opensdk.model.track.Track;

class ProgressNotifier implements Runnable {
    final SoftCallbackWrapper owner;
    final int size;
    final int total;
    final Track track;
    ProgressNotifier(SoftCallbackWrapper owner,int size,int total,Track track){
        this.owner = owner;
        this.size = size;
        this.total = total;
        this.track = track;
    }
    @Override
    public void run() {
        try{
            TrackDownloadCallback callback = owner.callbackRef.get();
            if(callback != null){
                callback.onProgress(size,total,track);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
