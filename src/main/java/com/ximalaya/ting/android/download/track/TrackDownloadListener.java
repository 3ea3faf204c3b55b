/*
 * Per-track download event contract covering start with its task key, progress, error, finish,
 * pause and cancel, plus one event for when all downloads have finished.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.task.model.TaskKey;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public interface TrackDownloadListener {
    void onStart(Track track,TaskKey taskKey);
    void onProgress(Track track,long size,long total);
    void onError(Track track, Throwable e);
    void onAllFinished();
    void onFinish(Track track);
    void onPause(Track track);
    void onCancel(Track track);
}
