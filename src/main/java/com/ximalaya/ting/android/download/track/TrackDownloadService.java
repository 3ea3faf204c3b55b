/*
 * Declares the track download operations: downloading, pausing, resuming, retrying, cancelling and
 * deleting by track id, and querying DownloadState values, tracks, downloaded items, albums and
 * counts. Operations that change downloads mostly take a DownloadCallback to report their outcome,
 * while queries return their results directly. setConfig, isBusy and release cover configuration
 * and lifecycle.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.download.exception.DownloadTaskException;
import com.ximalaya.ting.android.download.model.DownloadedAlbum;
import com.ximalaya.ting.android.download.model.DownloadedItem;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDownloadManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface TrackDownloadService {
    /**
     * Interface fields are implicitly public, static and final, so these codes can be reached as
     * TrackDownloadService.MODE_ONE and so on.
     */
    static final int MODE_ONE = 1;
    static final int MODE_TWO = 2;
    static final int MODE_THREE = 3;
    static final int MODE_FOUR = 4;
    static final int MODE_FIVE = 5;

    void addListener(final DownloadCallback l);

    void updateOrder(final Map<Long, Integer> mapping, final DownloadCallback callback);

    void downloadTracks(final Collection<Long> ids, final DownloadCallback callback);

    /**
     * A call passing a List together with a DownloadCallback<DownloadTaskException> resolves to
     * this overload rather than the Collection one, because both of its parameter types are more
     * specific.
     */
    void downloadTracks(final List<Long> ids, final DownloadCallback<DownloadTaskException> callback);

    void downloadFile(final String url, final TrackDownloadCallback callback);

    void removeCallback(DownloadCallback callback);

    void removeListener(DownloadCallback l);

    void cancelTrack(long id);

    void resumeTrack(final long id, final DownloadCallback callback);

    void resumeTrack(final long id);

    void pauseTrack(final long id, DownloadCallback callback);

    void pauseTrack(long id);

    void retryTrack(final long id, final DownloadCallback callback);

    void resumeTracks(final List<Long> ids, final DownloadCallback callback);

    void pauseTracks(List<Long> ids, DownloadCallback callback);

    void deleteTrack(final long id, DownloadCallback callback);

    /**
     * Answers a batch of track ids with a single map from each id to its DownloadState, the same
     * shape that getAllStatuses and getStatusesFor return.
     */
    Map<Long, DownloadState> getStatuses(List<Long> ids);

    DownloadState getStatus(long id);

    // 下载歌曲
    void downloadTrack(final long id, boolean isLossy, final DownloadCallback<DownloadTaskException> callback);

    void downloadTrack(final long id, final DownloadCallback<DownloadTaskException> callback);

    Track getTrack(long id, boolean fetchInfo);

    List<Track> getTracks(long albumId, boolean fetchInfo);

    void release();

    List<Track> getTracksByState(boolean fetchInfo);

    void removeUpdateListener(final DownloadCallback l);

    void removeAllListeners(DownloadCallback l);

    List<DownloadedItem> getItems(boolean fetchInfo);

    List<DownloadedAlbum> getAlbums(boolean fetchInfo);

    // 获取下载数量
    int getCount(boolean isCompleted);

    void removeByPath(String path);

    void deleteTracks(List<Long> ids, DownloadCallback downloadCallback);

    void downloadTracks(List<Long> ids, boolean hasLowBitrateRate, DownloadCallback<DownloadTaskException> callback);

    void deleteTrack(long id);

    /**
     * sizePrecision carries the IDownloadManager.DownloadSizePrecision annotation, so callers
     * should pass one of the values that annotation allows.
     */
    String formatSize(@IDownloadManager.DownloadSizePrecision int sizePrecision);

    boolean isDownloaded(long trackId);

    Map<Long, DownloadState> getAllStatuses();

    Map<Long, DownloadState> getStatusesFor(long albumId);

    void setConfig(Config config);

    boolean isBusy();
}
