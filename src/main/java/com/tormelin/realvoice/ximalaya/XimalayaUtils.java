/*
 * Static helpers around the SDK: finding a loaded track page by number, marking tracks with a
 * download status from the download manager and counting finished ones, and one-time SDK setup
 * guarded by a static flag.
 */
package com.tormelin.realvoice.ximalaya;

import android.app.Application;
import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.audio.PlayerInitializer;
import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.List;

public class XimalayaUtils {
    public static boolean initialized = false;

    /**
     * Returns the first list whose current page matches, or null for a null or empty list or when
     * none matches.
     */
    public static TrackList findTrackListByPage(List<TrackList> trackLists, int page) {
        if (trackLists != null && trackLists.size() > 0) {
            for (TrackList l : trackLists) {
                if (l.getCurrentPage() == page)
                    return l;
            }
        }

        return null;
    }

    /**
     * Branches are tried in order: FINISHED gives 5, any state with a lower code than FINISHED
     * gives 2, then STOPPED gives 4, and ERROR, NOADD and anything left give 1.
     */
    private static int toDownloadStatus(DownloadState state) {
        if (state == DownloadState.FINISHED) {
            return 5;
        } else if (state.getCode() < DownloadState.FINISHED.getCode()) {
            return 2;
        } else if (state == DownloadState.STOPPED) {
            return 4;
        } else if (state == DownloadState.ERROR) {
            return 1;
        } else if (state == DownloadState.NOADD) {
            return 1;
        }

        return 1;
    }

    private static final String LOG_TAG = "XimalayaUtils";

    public static int countDownloaded(List<Track> tracks, long albumId) {
        int downloadedCount = 0;
        DownloadManager.getInstance().getDownloadedTracks(albumId).size();
        if (tracks != null && tracks.size() > 0) {
            downloadedCount = 0;
            for (Track track : tracks) {
                int downloadStatus = toDownloadStatus(DownloadManager.getInstance().getStatus(track.getDataId()));
                track.setTrackStatus(downloadStatus);

                if (5 == downloadStatus) {
                    downloadedCount++;

                    if (AppConfig.debugLogEnabled)
                        Log.e(LOG_TAG, "downloaded Index="
                                + downloadedCount
                                + ",title=" + track.getTrackTitle()
                                + ",tag=" + track.getTrackTags());
                }
            }
        }

        return downloadedCount;
    }

    /**
     * Runs the player initializer with the mp3 directory, the application, the configured app
     * secret and the debug flag, then sets the flag so later calls do nothing.
     */
    public static void initSdk() {
        if (!initialized) {
            new PlayerInitializer().init(AppConfig.mp3Dir, (Application) ApplicationInit.appContext, AppConfig.ximalayaAppSecret, AppConfig.debugLogEnabled);
            initialized = true;
        }
    }
}
