/*
 * Adds a progress event carrying size, total and the track, and fixes the update payload to
 * DownloadError.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.exception.DownloadError;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public interface TrackDownloadCallback extends DownloadCallback<DownloadError> {
    void onProgress(int size,int total,Track track);
}
