/*
 * Runnable queued by SoftCallbackWrapper.onFinish; when run, it resolves the soft reference, calls
 * onFinish only if the callback still exists, and prints any exception the callback throws.
 */
package com.ximalaya.ting.android.download.track;

class EndNotifier implements Runnable {
    final SoftCallbackWrapper owner;
    EndNotifier(SoftCallbackWrapper owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        try{
            TrackDownloadCallback callback = owner.callbackRef.get();
            if(callback != null){
                callback.onFinish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
