/*
 * Runnable queued by ListenerDispatcher.onUpdate that keeps the DownloadException captured at
 * queue time and, when run, hands it to onUpdate of the dispatcher's current listener, printing
 * any exception thrown.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.exception.DownloadException;

class UpdateNotifier implements Runnable {
    final ListenerDispatcher owner;
    final DownloadException task;
    UpdateNotifier(ListenerDispatcher owner,DownloadException task){
        this.owner = owner;
        this.task = task;
    }
    @Override
    public void run() {
        try{
            DownloadCallback listener = owner.listener;
            if(listener != null){
                listener.onUpdate(task);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
