// Stand-in for the Ximalaya open SDK's player. The player service, which streams from the audio
// catalogue server, is not rebuilt: the play list and its position work, but nothing plays, so a
// play answers onError to the status listeners and the player stays idle.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {

    public interface IConnectListener {
        void onConnected();
    }

    /** The status of a player that plays nothing. */
    static final int STATUS_IDLE = 0;

    private static XmPlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> statusListeners = new ArrayList<IXmPlayerStatusListener>();
    private final List<IXmAdsStatusListener> adsListeners = new ArrayList<IXmAdsStatusListener>();
    private final List<Track> playList = new ArrayList<Track>();
    private int index = -1;
    private boolean connected;
    private IConnectListener connectListener;
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /** Connects to the player, which here is at once; the connect listener then hears it. */
    public void init() {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onConnected();
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void setOnConnectedListerner(IConnectListener listener) {
        connectListener = listener;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Advert listeners are only kept; this stub never calls any of them.
     */
    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (listener != null && !adsListeners.contains(listener)) {
            adsListeners.add(listener);
        }
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
        adsListeners.remove(listener);
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    public void playList(TrackList trackList, int startIndex) {
        playList.clear();
        if (trackList != null && trackList.getTracks() != null) {
            playList.addAll(trackList.getTracks());
        }
        moveTo(startIndex);
    }

    public void resetPlayList() {
        playList.clear();
        index = -1;
    }

    public PlayableModel getCurrSound() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public boolean hasNextSound() {
        return index + 1 < playList.size();
    }

    public boolean hasPreSound() {
        return index > 0 && index <= playList.size();
    }

    public void playNext() {
        if (hasNextSound()) {
            moveTo(index + 1);
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            moveTo(index - 1);
        }
    }

    private void moveTo(int newIndex) {
        if (newIndex < 0 || newIndex >= playList.size()) {
            return;
        }
        PlayableModel last = getCurrSound();
        index = newIndex;
        PlayableModel current = getCurrSound();
        for (IXmPlayerStatusListener listener : new ArrayList<IXmPlayerStatusListener>(statusListeners)) {
            listener.onSoundSwitch(last, current);
        }
        play();
    }

    /** Would start the current sound; no player streams it here, so the listeners hear an error. */
    public void play() {
        if (getCurrSound() == null) {
            return;
        }
        final XmPlayerException error = new XmPlayerException("player service not available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener listener : new ArrayList<IXmPlayerStatusListener>(statusListeners)) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Pause and stop do nothing in this stub and tell no status listener, whereas the SDK's player
     * pauses or stops the sound being played.
     */
    public void pause() {
    }

    public void stop() {
    }

    /**
     * Always false here, even after play, unlike the SDK's player, which reports true while a
     * sound is playing; getPlayerStatus likewise always answers STATUS_IDLE.
     */
    public boolean isPlaying() {
        return false;
    }

    public int getPlayerStatus() {
        return STATUS_IDLE;
    }

    /**
     * Always 0 here, as are getDuration and the effect of seekToByPercent, unlike the SDK's
     * player, which works on the position and length of the current sound.
     */
    public int getPlayCurrPositon() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void seekToByPercent(float percent) {
    }

    /** Where to start a sound next time; nothing plays here to start from it. */
    public void setHistoryPos(long dataId, int position) {
    }
}
