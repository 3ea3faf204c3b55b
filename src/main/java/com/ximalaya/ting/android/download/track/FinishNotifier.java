/*
 * Runnable queued by ListenerDispatcher.onFinish; it reads the dispatcher's listener when it runs
 * rather than when it is queued, forwards onFinish, and prints any exception thrown.
 */
package com.ximalaya.ting.android.download.track;

class FinishNotifier implements Runnable {
    final ListenerDispatcher owner;
    FinishNotifier(ListenerDispatcher owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        try{
            DownloadCallback listener = owner.listener;
            if(listener != null){
                listener.onFinish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
