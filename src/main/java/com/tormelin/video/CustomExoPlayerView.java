/*
 * Plays one chapter video through ExoPlayer with an on-disk cache for each media id, and keeps the
 * loading, paused, no-network and mobile-data overlays in step with it. play stores the url, id
 * and start position, shows loading and posts a DataSourceLoader. prepareMedia then gives
 * mediaSource to the player, seeks once to startPosition and starts a progress loop that updates
 * the time and seek bar every second. pause keeps the position in startPosition so a later
 * prepareMedia goes on from there, while resume continues in place. The view owns the player,
 * audio focus and a network receiver held while it is attached, and release must be called when
 * the host is done.
 */
package com.tormelin.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.tormelin.R;
import com.tormelin.realvoice.CachedDataSourceFactory;

import java.io.File;

/**
 * Video player of the sound comic screen: the picture, a top bar with the title, a controller with
 * play, time, seek bar and full-screen button, and the loading, paused and network states.
 */
public class CustomExoPlayerView extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Host callbacks; in this class pause, resume, the full-screen button and touches outside
     * touchRect call onPaused, onPlayed, onSizeChanged and onTouched.
     */
    public interface PlayerListener {
        /**
         * The media played to its end.
         */
        void onPlayerReady();

        void onPaused();

        void onPlayed();

        void onError(String msg);

        /**
         * The full-screen button was pressed.
         */
        void onSizeChanged();

        void onTouched();
    }

    /**
     * Set once the user agreed to play over mobile data; not asked again in this process.
     */
    static boolean manualPlay;

    /**
     * 100 * 1024 * 1024 = 104857600 bytes, which fits in an int; it is both the eviction limit of
     * each media's cache and the size limit passed to the cache sink.
     */
    private static final long CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * Created in the constructor; after release it must not be used again.
     */
    ExoPlayer player;
    /**
     * Null until the loader builds it; resume and the tap to pause do nothing while it is null.
     */
    com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource;
    PlayerListener listener;
    /**
     * Reads the network state once when constructed, then again on each connectivity broadcast
     * while the view is attached.
     */
    NetReceiver netReceiver;
    /**
     * Read by adjustBottomMargin and updateTimeColor, so set it before calling them.
     */
    boolean fullScreen;
    /**
     * The middle of the screen, where a tap plays or pauses.
     */
    final Rect touchRect = new Rect();
    View changeSizeView;
    TextView currentPositionView;
    private TextView titleView;
    private SeekBar seekBar;
    private View topBar;
    private View controller;
    private View loadingView;
    private View pauseView;
    private View playButton;
    private View notNetView;
    private View netCheckView;
    /**
     * A single instance, so removeCallbacks can always find the posted loop.
     */
    private final ProgressTask progressTask;
    /**
     * The same listener object is needed for both request and abandon, or focus is never given
     * back.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    private String sourceUrl;
    private String mediaId;
    /**
     * Milliseconds to seek to at the next prepareMedia; 0 means no seek.
     */
    private long startPosition;

    public CustomExoPlayerView(Context context) {
        this(context, null);
    }

    public CustomExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating must come before the findViewById calls, which look inside the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.custom_exo_player_view, this);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        titleView = (TextView) findViewById(R.id.title);
        topBar = findViewById(R.id.top_bar);
        controller = findViewById(R.id.controller);
        loadingView = findViewById(R.id.loading);
        pauseView = findViewById(R.id.pause_view);
        playButton = findViewById(R.id.play_button);
        notNetView = findViewById(R.id.not_net_view);
        netCheckView = findViewById(R.id.net_check_view);
        changeSizeView = findViewById(R.id.change_size);
        currentPositionView = (TextView) findViewById(R.id.current_position);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // Must come after currentPositionView is assigned, because ProgressTask copies that field
        // when it is constructed.
        progressTask = new ProgressTask((TextView) findViewById(R.id.total_time));
        // All five click targets are handled in onClick by view id.
        for (View view : new View[] {pauseView, playButton, notNetView, changeSizeView, findViewById(R.id.net_check_continue)}) {
            view.setOnClickListener(this);
        }
        player = ExoPlayerFactory.newSimpleInstance(context, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter())), new DefaultLoadControl());
        player.addListener(new PlayerEventListener(this));
        netReceiver = new NetReceiver(context);
        // Posted rather than run now, because the view has no size yet in its constructor.
        post(new TouchAreaInitializer(this));
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Plays the media at url from position ms; mediaId keeps the cache of each media apart.
     */
    public void play(String url, String mediaId, long position) {
        this.sourceUrl = url;
        this.mediaId = mediaId;
        this.startPosition = position;
        // Stops the media currently playing while the new source is being built.
        player.setPlayWhenReady(false);
        showLoading();
        // Posted so the loading view is shown before the source is built.
        post(new DataSourceLoader(this, url, mediaId));
    }

    /**
     * Each media id gets its own folder, e.g. id 12 caches under the external cache folder in
     * soundcomic/12, and each folder is limited to CACHE_SIZE with the least recently used data
     * evicted first.
     */
    com.google.android.exoplayer2.source.ExtractorMediaSource buildMediaSource(String url, String id) {
        Context context = getContext();
        String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(context, context.getPackageName());
        com.google.android.exoplayer2.upstream.cache.SimpleCache cache = new com.google.android.exoplayer2.upstream.cache.SimpleCache(
                new File(context.getExternalCacheDir(), "soundcomic/" + id), new com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor(CACHE_SIZE));
        com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory cacheFactory = new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(cache,
                new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, null, new CachedDataSourceFactory(userAgent, null)),
                new com.google.android.exoplayer2.upstream.FileDataSourceFactory(), new com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory(cache, CACHE_SIZE),
                1, new BandwidthListener(this));
        // No event handler or listener is given, so the source itself reports nothing; errors come
        // through the player listener.
        return new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(url), cacheFactory,
                new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null);
    }

    /**
     * Hands the built source to the player and starts it from the position asked for, or where it
     * was paused.
     */
    void prepareMedia() {
        hidePauseView();
        notNetView.setVisibility(GONE);
        netCheckView.setVisibility(GONE);
        // Preparing again restarts loading of the whole source, which is why the position is
        // restored just after.
        player.prepare(mediaSource);
        if (startPosition > 0) {
            player.seekTo(startPosition);
            // Cleared so a later prepare does not seek back to the same point.
            startPosition = 0;
        }
        player.setPlayWhenReady(true);
        // Removed before posting, so only one progress loop runs even if prepareMedia is called
        // again.
        removeCallbacks(progressTask);
        post(progressTask);
    }

    boolean isPlaying() {
        // Buffering or ended count as not playing, so a tap then calls resume.
        return player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    long getDuration() {
        return player.getDuration();
    }

    /**
     * A later prepareMedia goes on from where this stopped.
     */
    public void pause() {
        // Saved so a retry through prepareMedia goes on from here.
        startPosition = player.getCurrentPosition();
        player.setPlayWhenReady(false);
        showPauseView();
        if (listener != null) {
            listener.onPaused();
        }
    }

    public void resume() {
        if (mediaSource == null) {
            return;
        }
        // The player continues from where it is, so a stored position would be stale.
        startPosition = 0;
        hidePauseView();
        requestAudioFocus3();
        player.setPlayWhenReady(true);
        if (listener != null) {
            listener.onPlayed();
        }
    }

    public void release() {
        // The loop is stopped first so it does not query the player after release.
        removeCallbacks(progressTask);
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        player.release();
    }

    public void setFullScreen(boolean fullScreen) {
        // Posted so the change happens after the orientation request made by the caller.
        post(new FullscreenRunnable(this, fullScreen));
    }

    void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    void showPauseView() {
        pauseView.setVisibility(VISIBLE);
        playButton.setSelected(false);
    }

    void hidePauseView() {
        pauseView.setVisibility(GONE);
        playButton.setSelected(true);
    }

    /**
     * Hides the loading view first, so the overlays do not stack.
     */
    void showNotNet() {
        hideLoading();
        notNetView.setVisibility(VISIBLE);
    }

    /**
     * Asks before playing over mobile data.
     */
    void showNetCheck() {
        hideLoading();
        netCheckView.setVisibility(VISIBLE);
    }

    /**
     * Full focus on the music stream; focus changes go to focusListener.
     */
    void requestAudioFocus3() {
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    void showController() {
        controller.setVisibility(VISIBLE);
        topBar.setVisibility(VISIBLE);
    }

    void hideController() {
        controller.setVisibility(GONE);
        topBar.setVisibility(GONE);
    }

    /**
     * Lays the view out again once the window has taken its new size.
     */
    void postLayoutUpdate() {
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * In full screen the controller keeps clear of the screen's lower edge.
     */
    void adjustBottomMargin() {
        MarginLayoutParams params = (MarginLayoutParams) controller.getLayoutParams();
        // 16 dp in pixels, e.g. 48 px at a density of 3.0.
        params.bottomMargin = fullScreen ? (int) (16 * getResources().getDisplayMetrics().density) : 0;
        controller.setLayoutParams(params);
    }

    void setControllerBackground(boolean fullScreen) {
        // ARGB black at alpha 0x99, about 60% opaque, behind the bars in full screen only.
        controller.setBackgroundColor(fullScreen ? 0x99000000 : Color.TRANSPARENT);
        topBar.setBackgroundColor(fullScreen ? 0x99000000 : Color.TRANSPARENT);
    }

    void updateTimeColor() {
        int color = fullScreen ? Color.WHITE : Color.LTGRAY;
        currentPositionView.setTextColor(color);
        progressTask.totalTimeView.setTextColor(color);
    }

    /**
     * Judged from topBar alone, which is safe because show and hide always change topBar and
     * controller together.
     */
    boolean isNavigationBarVisible() {
        return topBar.getVisibility() == VISIBLE;
    }

    void setNavigationBarGone(boolean gone) {
        if (gone) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * seconds as m:ss, or h:mm:ss from an hour on.
     */
    static String formatTime(long seconds) {
        // Example: 3725 s gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05, while 125 s
        // gives 2:05.
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, secs) : String.format("%d:%02d", minutes, secs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The pause overlay and the play button both toggle playback.
        if (id == R.id.pause_view || id == R.id.play_button) {
            if (isPlaying()) {
                pause();
            } else {
                resume();
            }
        } else if (id == R.id.change_size) {
            if (listener != null) {
                listener.onSizeChanged();
            }
        } else if (id == R.id.not_net_view) {
            // Retries only once play has been given a url, rebuilding the source from scratch.
            if (sourceUrl != null) {
                notNetView.setVisibility(GONE);
                showLoading();
                post(new DataSourceLoader(this, sourceUrl, mediaId));
            }
        } else if (id == R.id.net_check_continue) {
            // Static, so no player in this process asks about mobile data again.
            manualPlay = true;
            hidePauseView();
            prepareMedia();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting of a finger acts, which gives one action per tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw screen coordinates are used, so touchRect must hold screen coordinates too.
            if (touchRect.contains((int) event.getRawX(), (int) event.getRawY()) && mediaSource != null) {
                onClick(pauseView);
            } else if (listener != null) {
                listener.onTouched();
            }
        }
        // Every event is consumed; without taking the DOWN event the view would never get the UP.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow; detaching without having attached
        // would throw.
        getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super, while the context is still fully usable.
        getContext().unregisterReceiver(netReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws only once the surface exists.
        player.setVideoSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detached from the player before the surface goes, so it stops drawing to it.
        player.setVideoSurface(null);
    }

    /**
     * Shows the position, the length and the seek bar once a second while the player plays.
     */
    class ProgressTask implements Runnable {
        final TextView totalTimeView;
        /**
         * Copies whatever currentPositionView holds at construction time.
         */
        final TextView currentTimeView = currentPositionView;

        ProgressTask(TextView totalTimeView) {
            this.totalTimeView = totalTimeView;
        }

        @Override
        public void run() {
            long duration = player.getDuration();
            long position = player.getCurrentPosition();
            // Skips the update while the length is unknown or zero, which also avoids dividing by
            // zero.
            if (duration > 0) {
                post(new SetTimeRunnable(this, formatTime(position / 1000)));
                post(new SetTitleRunnable(this, formatTime(duration / 1000)));
                // Scaled to the bar, e.g. 30000 ms of 120000 ms with a max of 100 gives 25; the
                // long product cannot overflow.
                seekBar.setProgress((int) (position * seekBar.getMax() / duration));
                seekBar.setSecondaryProgress((int) (player.getBufferedPosition() * seekBar.getMax() / duration));
            }
            // Runs again every second until removeCallbacks stops it, even while paused.
            postDelayed(this, 1000);
        }
    }

    /**
     * Knows whether any network is up, and whether it is one that costs nothing (wifi).
     */
    static class NetReceiver extends BroadcastReceiver {
        /**
         * True for any connected network, mobile data included.
         */
        boolean connected;
        private boolean wifi;

        NetReceiver(Context context) {
            update(context);
        }

        /**
         * True only on wifi; being connected over mobile data gives false.
         */
        boolean isAvailable() {
            return wifi;
        }

        private void update(Context context) {
            // With no active network the info is null, and both flags become false.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            connected = info != null && info.isConnected();
            wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            update(context);
        }
    }
}
