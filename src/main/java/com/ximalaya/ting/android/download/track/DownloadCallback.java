/*
 * Three-event callback contract for download work: a start event, a finish event, and updates that
 * carry a DownloadException subtype.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.exception.DownloadException;

public interface DownloadCallback<T extends DownloadException>{
    void onStart();

    void onFinish();

    void onUpdate(T task);
}
