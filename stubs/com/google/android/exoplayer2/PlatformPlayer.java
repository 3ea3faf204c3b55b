// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): the player that ExoPlayerFactory makes. It hands on to the platform's MediaPlayer and feeds it the bytes of
// the media source's data sources; its listeners hear the state and errors on the main thread.
package com.google.android.exoplayer2;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners never hear onTimelineChanged, onTracksChanged or onPositionDiscontinuity from this
 * player, unlike ExoPlayer, which reports them.
 */
final class PlatformPlayer implements ExoPlayer {

    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int bufferedPercent;

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(ExtractorMediaSource mediaSource) {
        releasePlayer();
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            setLoading(false);
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("media error " + what + "/" + extra));
            return true;
        });
        try {
            player.setDataSource(new SourceReader(mediaSource));
            setState(STATE_BUFFERING);
            setLoading(true);
            player.prepareAsync();
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    /**
     * Listeners hear the state on every call, even when playWhenReady does not change, unlike
     * ExoPlayer, which reports only a change.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady && state == STATE_READY) {
                player.start();
            } else if (!playWhenReady && player.isPlaying()) {
                player.pause();
            }
        }
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) {
            player.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                setState(STATE_READY);
            }
        }
    }

    @Override
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** The position up to which the media is buffered, the current one when not told. */
    @Override
    public long getBufferedPosition() {
        return Math.max(getCurrentPosition(), getDuration() * bufferedPercent / 100);
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        state = STATE_IDLE;
        listeners.clear();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferedPercent = 0;
    }

    private void fail(Exception cause) {
        releasePlayer();
        state = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(cause);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setLoading(boolean loading) {
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(loading);
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** The media's bytes, read through a data source opened at the asked position. */
    static final class SourceReader extends MediaDataSource {
        private final ExtractorMediaSource source;
        private DataSource dataSource;
        private long position;
        private long length = -1;

        SourceReader(ExtractorMediaSource source) {
            this.source = source;
        }

        @Override
        public synchronized int readAt(long at, byte[] buffer, int offset, int size) throws IOException {
            if (size == 0) {
                return 0;
            }
            if (dataSource == null || at != position) {
                open(at);
            }
            int read = dataSource.read(buffer, offset, size);
            if (read < 0) {
                return -1;
            }
            position += read;
            return read;
        }

        @Override
        public synchronized long getSize() throws IOException {
            if (dataSource == null && length < 0) {
                open(0);
            }
            return length;
        }

        @Override
        public synchronized void close() throws IOException {
            if (dataSource != null) {
                try {
                    dataSource.close();
                } finally {
                    dataSource = null;
                }
            }
        }

        private void open(long at) throws IOException {
            close();
            dataSource = source.dataSourceFactory.createDataSource();
            long opened = dataSource.open(new DataSpec(source.uri, null, at, at, -1, null, 0));
            position = at;
            if (at == 0 && opened >= 0) {
                length = opened;
            }
        }
    }
}
