/*
 * Runnable queued by SoftCallbackWrapper.onStart that, when run, calls onStart on the wrapped
 * callback only if that callback has not been garbage collected by then.
 */
package com.ximalaya.ting.android.download.track;

class BeginNotifier implements Runnable {
    final SoftCallbackWrapper owner;
    BeginNotifier(SoftCallbackWrapper owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        try{
            TrackDownloadCallback callback = owner.callbackRef.get();
            if(callback != null){
                callback.onStart();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
