/*
 * Plays audio through ExoPlayer behind the VoicePlayer interface. The constructor creates the
 * player and attaches an ExoPlayerListener. play builds a fresh cache and data source chain for
 * the URL and prepares it. start, pausePlayback, resumePlayback and seekTo toggle playWhenReady,
 * report to the state listener and track paused. Progress and buffer updates come from
 * ProgressTask, which the listener posts on the static handler once playback is ready and which
 * release and stop cancel.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;

import java.io.File;

public class ExoVoicePlayer implements VoicePlayer {
	ExoPlayer player;
	ExoVoicePlayer.VoicePlayerCallback callback;
	Context context;
	/**
	 * Created once in the static initializer and shared by every instance, so it runs on the
	 * looper of the thread that first loads this class.
	 */
	static Handler handler;
	String url;
	private int startPosition;
	/**
	 * Read by ExoPlayerListener to hold back onBuffering reports while paused.
	 */
	boolean paused;
	VoicePlayer.PlayerStateListener stateListener;

	static {
		handler = new VoiceHandler();
	}

	public ExoVoicePlayer(Context context) {

		this.context = context;

		com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
		com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
		com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
		DefaultLoadControl loadControl = new DefaultLoadControl();
		player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
		ExoPlayerListener exoStateListener = new ExoPlayerListener(this);
		player.addListener(exoStateListener);
	}

	@Override
	public void play(String url, int startPosition) {
		this.url = url;
		this.startPosition = startPosition;
		PathResolver pathResolver = new VideoCachePathResolver(context);
		String absFile = pathResolver.getLocalPath(url);
		// onPreparing is reported only when no cached local file exists yet for the URL.
		if (!new File(absFile).exists() && stateListener != null) {
			stateListener.onPreparing();
		}
		Uri uri = Uri.parse(url);
		String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(context, context.getPackageName());
		// Network reads pass through URL rewriting before reaching the cached-data factory.
		// DefaultDataSourceFactory uses the rewrite factory for remote URIs,
		// CachingDataSourceFactory serves a resolved local file if one is present, and the outer
		// cache layer stores what is read.
		CachedDataSourceFactory factory = new CachedDataSourceFactory(
				userAgent, null);

		UrlRedirectDataSourceFactory redirectDataSourceFactory = new UrlRedirectDataSourceFactory(
				factory);
		com.google.android.exoplayer2.upstream.DefaultDataSourceFactory defaultDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
				context,
				null, redirectDataSourceFactory);
		CachingDataSourceFactory cachingDataSourceFactory = new CachingDataSourceFactory(
				context, defaultDataSourceFactory);
		// The cache lives in the video folder under the external cache directory and evicts least
		// recently used data beyond 50 * 1024 * 1024 bytes; a new SimpleCache is built on every
		// play call.
		com.google.android.exoplayer2.upstream.cache.SimpleCache cache = new com.google.android.exoplayer2.upstream.cache.SimpleCache(new File(context.getExternalCacheDir(),
				"/video"), new com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024));
		com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory cacheDataSourceFactory = new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(cache,
				cachingDataSourceFactory, new com.google.android.exoplayer2.upstream.FileDataSourceFactory(),
				new com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory(cache, 50 * 1024 * 1024),
				1, new BandwidthListener(this));
		DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
		com.google.android.exoplayer2.source.ExtractorMediaSource videoSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(uri,
				cacheDataSourceFactory, extractorsFactory, null, null);
		
		player.prepare(videoSource);
	}

	/**
	 * Starts playback: playWhenReady becomes true, onPlay is reported and paused is cleared.
	 */
	@Override
	public void start() {
		player.setPlayWhenReady(true);
		if (stateListener != null)
			stateListener.onPlay();
		this.paused = false;
	}

	@Override
	public void setStateListener(PlayerStateListener stateListener) {
		this.stateListener = stateListener;
	}

	@Override
	public int getDuration() {
		return (int) player.getDuration();
	}

	@Override
	public void setCallback(VoicePlayerCallback callback) {
		this.callback = callback;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getStartPosition() {
		return startPosition;
	}

	@Override
	public void pausePlayback() {
		player.setPlayWhenReady(false);
		if (stateListener != null) {
			stateListener.onPause();
		}
		paused = true;
	}

	@Override
	public void resumePlayback() {
		player.setPlayWhenReady(true);
		if (stateListener != null) {
			stateListener.onPlay();
		}
		paused = false;
	}

	@Override
	public int getCurrentPosition() {
		return (int) player.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		// Playing means playWhenReady is set and the player is ready; buffering or idle counts as
		// not playing.
		return player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY;
	}

	@Override
	public void seekTo(int position) {
		// Seeking also resumes playback and clears paused, while setPositionSilently only seeks.
		player.seekTo(position);
		player.setPlayWhenReady(true);
		if (stateListener != null) {
			stateListener.onPlay();
		}
		paused = false;
	}
	
	public void setPositionSilently(int position) {
		player.seekTo(position);
		paused = false;
	}

	@Override
	public void release() {
		// The progress task is cancelled first so that no progress update runs after release.
		handler.removeCallbacks(progressTask);
		player.release();
	}

	@Override
	public void stop() {
		handler.removeCallbacks(progressTask);
		player.stop();
	}

	/**
	 * Field initializers run before the constructor body, so this task exists before the listener
	 * can post it.
	 */
	Runnable progressTask = new ProgressTask(this);

}
