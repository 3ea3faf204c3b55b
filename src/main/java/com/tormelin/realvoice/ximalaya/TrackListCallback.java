/*
 * Takes one page of an album's tracks for the player activity, stores it, and signals the result
 * to the activity's handler with 1001 for a page with tracks or 1002 for an empty one. Stored
 * pages go into the activity's list, get each track's download status marked, and are written to
 * the track list cache.
 */
package com.tormelin.realvoice.ximalaya;

import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.realvoice.cache.TrackListCache;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.List;

class TrackListCallback implements IDataCallBack<TrackList> {
    final XimalayaPlayerActivity activity;

    TrackListCallback(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TrackList object) {
        handleTrackList(object);
    }

    public void handleTrackList(TrackList object) {
        if (object != null) {
            // The response's middle cover URL is used only when the activity has no cover yet, so
            // an existing cover is kept.
            if (activity.albumCoverUrl == null || activity.albumCoverUrl.isEmpty()) {
                activity.albumCoverUrl = object.getCoverUrlMiddle();
                if (AppConfig.debugLogEnabled)
                    Log.e("XimalayaPlayerActivity", "album_cover is " + activity.albumCoverUrl);
            }
            List<Track> mDetailData = object.getTracks();
            if (mDetailData.size() > 0) {
                activity.currentPage = object.getCurrentPage();
                if (activity.trackLists != null) {
                    // The new page is inserted at index 0, so the get(0) below reads the page just
                    // received.
                    activity.trackLists.add(0, object);
                    if (activity.trackLists.size() != 0) {
                        // Each track's download status is set from the download manager before the
                        // list is cached.
                        XimalayaUtils.countDownloaded(activity.trackLists.get(0).getTracks(), activity.albumId);
                        TrackListCache.getInstance().saveTrackLists(activity.trackLists);
                    }
                }
                // With no handler set, the result is not signalled but the waiting view is still
                // hidden.
                if (activity.handler != null)
                    activity.handler.sendEmptyMessage(1001);
            } else {
                if (activity.handler != null)
                    activity.handler.sendEmptyMessage(1002);
            }
            // A null response skips every step, including hiding the waiting view.
            activity.hideWaiting();
        }
    }

    @Override
    public void onError(int code, String message) {
        if (AppConfig.debugLogEnabled)
            Log.e("XimalayaPlayerActivity", "ximalaya request err i=" + code + ",err:" + message);
        activity.hideWaiting();
        ToastUtils.showResShort(R.string.network_anomaly);
    }
}
