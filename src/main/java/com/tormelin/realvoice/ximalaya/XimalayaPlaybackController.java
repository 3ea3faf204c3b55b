/*
 * Holds the app-wide playback state for the SDK player: one shared instance owns the player
 * manager, the bound notification service, the current track info and the clock callback.
 * initPlayer gets the player and starts the bind; the service arrives later through
 * PlayerServiceConnection, so each service-facing method skips while it is null and the connection
 * pushes the current state once bound. startPlayback attaches the status listener, stopListening
 * detaches it and hides the notification, and release tears down both player and service. Listen
 * progress is saved to the reader cache before the player is detached or released.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Context;
import android.content.ServiceConnection;

import com.tormelin.common.ServiceHelper;
import com.tormelin.storage.DatabaseManager;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

public class XimalayaPlaybackController {

    /**
     * Album and track details handed to the notification service; albumId and trackTitle are
     * package-visible because the status listener reads them directly.
     */
    public static class TrackInfo {
        long albumId;
        private long trackId;
        private String albumTitle;
        String trackTitle;
        private String coverUrl;
        private String playUrl;

        public TrackInfo(long albumId, long trackId, String albumTitle, String trackTitle, String coverUrl, String playUrl) {
            this.albumId = albumId;
            this.trackId = trackId;
            this.albumTitle = albumTitle;
            this.trackTitle = trackTitle;
            this.coverUrl = coverUrl;
            this.playUrl = playUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public long getAlbumId2() {
            return albumId;
        }

        public void setAlbumId(long albumId) {
            this.albumId = albumId;
        }

        public long getTrackId() {
            return trackId;
        }

        public void setTrackId(long trackId) {
            this.trackId = trackId;
        }

        public String getAlbumTitle() {
            return albumTitle;
        }

        public void setAlbumTitle(String albumTitle) {
            this.albumTitle = albumTitle;
        }

        public String getTrackTitle() {
            return trackTitle;
        }

        public void setTrackTitle(String trackTitle) {
            this.trackTitle = trackTitle;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }

    /**
     * Lock object used only for the double-checked creation of the shared instance.
     */
    private static byte[] lock = new byte[0];
    NotificationService.ServiceControl service;
    /**
     * One connection object per controller, so the same object is used to bind and later to
     * unbind.
     */
    private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
    TrackInfo trackInfo;
    NotificationService.ClockCallback serviceCallback;

    private static XimalayaPlaybackController instance;

    Context context;

    XmPlayerManager playerManager;
    private IXmPlayerStatusListener statusListener = new PlayerStatusListener(this);

    private XimalayaPlaybackController(Context context) {
        this.context = context;
    }

    /**
     * The application context is stored, not the caller's, so the shared instance does not hold an
     * activity; later calls ignore their context argument.
     */
    public static XimalayaPlaybackController getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new XimalayaPlaybackController(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void initPlayer() {
        if (null == playerManager) {
            // The player is fetched only once; later calls just retry the bind.
            playerManager = XmPlayerManager.getInstance(context);
            reportPlayback();
        }

        bindService();
    }

    /**
     * A null info is ignored and the previous one kept; with a bound service the album is pushed
     * at once, otherwise the connection pushes it on bind.
     */
    public void setTrackInfo(TrackInfo info) {
        if (info != null) {
            this.trackInfo = info;
            if (service != null) {
                service.updateAlbum(this.trackInfo);
            }
        }
    }

    public void bindService() {
        if (service == null) {
            ServiceHelper helper = ServiceHelper.getInstance();
            helper.bindService(context, NotificationService.class, null, serviceConnection, Context.BIND_AUTO_CREATE, true);
        }
    }

    public void startPlayback(long trackId, boolean showNotification) {
        if (playerManager != null) {
            // Also saves the current progress; the notification flag is applied only if the
            // service is already bound, otherwise the connection's play-start call fills the
            // notification later.
            playerManager.addPlayerStatusListener(statusListener);
            reportPlayback();
        }

        if (service != null) {
            service.showNotification(showNotification);
            notifyPlayStart();
        }
    }

    public void reportPlayback() {
        if (playerManager != null) {
            PlayableModel curModel = playerManager.getCurrSound();
            int playPos = playerManager.getPlayCurrPositon();
            // Only a Track is saved, keyed by album id and order number as strings with the
            // current position, e.g. album 12345 and order 7 save "12345" and "7".
            if (curModel != null && curModel instanceof Track) {
                Track track = (Track) curModel;
                long id = curModel.getDataId();
                String title = track.getTrackTitle();
                int order = track.getOrderNum();
                long albumId = track.getAlbum().getAlbumId();
                DatabaseManager.getReaderCache().saveListenProgress("" + albumId, "" + order, title, playPos);
            }
        }
    }

    public void release() {
        if (playerManager != null) {
            // Progress is saved before the SDK player is released, since the manager reference is
            // cleared right after.
            reportPlayback();
            XmPlayerManager.release();
            playerManager = null;
        }

        // The callback is dropped even when no service is bound, so a later bind passes no clock
        // listener until setServiceCallback is called again.
        serviceCallback = null;
        if (service != null) {
            service.release();
            service = null;

            ServiceHelper helper = ServiceHelper.getInstance();
            helper.unbindService(context, NotificationService.class, serviceConnection, true);
        }
    }

    /**
     * Unlike release, the player and service stay alive; only this listener is removed and the
     * notification hidden.
     */
    public void stopListening() {
        if (playerManager != null) {
            reportPlayback();
            playerManager.removePlayerStatusListener(statusListener);
        }

        if (service != null) {
            service.dismissNotification();
        }
    }

    public void notifyPlayStart() {
        // Runs the listener's play-start logic directly, which refreshes the notification from the
        // current sound.
        statusListener.onPlayStart();
    }

    public void refreshNotification() {
        if (service != null) {
            service.clearTickCallbacks();
        }
    }

    public void updateProgress(long position) {
        if (service != null) {
            service.onTick(position);
        }
    }

    /**
     * The callback is kept so the connection can pass it to a service that binds later.
     */
    public void setServiceCallback(NotificationService.ClockCallback callback) {
        serviceCallback = callback;
        if (service != null) {
            service.setClockListener(callback);
        }
    }

    public void setNotificationState(int minutes) {
        if (service != null) {
            service.setClockMinutes(minutes);
        }
    }

    public void refreshPlayState() {
        if (service != null) {
            service.resetClock();
        }
    }

    public void updatePlayPosition() {
        if (service != null) {
            service.checkClockEnd();
        }
    }

}
