// Stand-in for the Ximalaya open SDK's requests to its audio catalogue server. The server is not
// rebuilt and nothing calls the network: every request answers onError on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {

    /** The error code of a request that no server answers. */
    public static final int ERROR_NO_SERVER = 604;

    private static final CommonRequest instance = new CommonRequest();

    private String appSecret;
    private int defaultPageSize = 20;

    public static CommonRequest getInstanse() {
        return instance;
    }

    public void init(Context context, String appSecret) {
        this.appSecret = appSecret;
    }

    public void setDefaultPagesize(int size) {
        defaultPageSize = size;
    }

    /**
     * The params are ignored and onSuccess is never called: every fetch here ends in onError,
     * where the SDK would query its server.
     */
    public static void getAlbums(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        unanswered(callback);
    }

    public static void getMetadataAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        unanswered(callback);
    }

    public static void getRankAlbumList(Map<String, String> params, IDataCallBack<RankAlbumList> callback) {
        unanswered(callback);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        unanswered(callback);
    }

    public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callback) {
        unanswered(callback);
    }

    private static void unanswered(final IDataCallBack<?> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_NO_SERVER, "audio catalogue server not available");
            }
        });
    }
}
