/*
 * Turns each TrackDownloadCallback event into a notifier Runnable handed to the DownloadManager
 * singleton's callback dispatcher. The callback is held only through a soft reference, so the
 * wrapper does not keep it alive. Each notifier resolves the reference when it runs and drops the
 * event if the reference has been cleared.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.download.exception.DownloadError;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.lang.ref.SoftReference;

public class SoftCallbackWrapper implements TrackDownloadCallback {
    /*
     * 持有软引用，callback 被GC回收后 callbackRef.get() 返回 null
     */
    SoftReference<TrackDownloadCallback> callbackRef;

    public SoftCallbackWrapper(TrackDownloadCallback callback){
        callbackRef = new SoftReference<>(callback);
    }

    /*
     * 将回调包装后交给分发器执行
     */
    @Override
    public void onProgress(int size, int total, Track track) {
        // The constructor always sets callbackRef, so this check passes for every wrapper built
        // here; a collected callback is only noticed later, inside ProgressNotifier.
        if(callbackRef != null){
            DownloadManager.getInstance().getCallbackDispatcher().dispatch(new ProgressNotifier(this,size,total,track));
        }
    }

    @Override
    public void onStart() {
        if(callbackRef != null){
            DownloadManager.getInstance().getCallbackDispatcher().dispatch(new BeginNotifier(this));
        }
    }

    @Override
    public void onFinish() {
        if(callbackRef != null){
            DownloadManager.getInstance().getCallbackDispatcher().dispatch(new EndNotifier(this));
        }
    }

    @Override
    public void onUpdate(DownloadError task) {
        if(callbackRef != null){
            DownloadManager.getInstance().getCallbackDispatcher().dispatch(new ItemNotifier(this,task));
        }
    }
}
