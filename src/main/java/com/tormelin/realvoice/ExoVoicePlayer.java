package com.tormelin.realvoice;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g_2;

import java.io.File;

/**
 * Voice player backed by ExoPlayer; all instances share one static handler that runs the progress
 * task every second.
 */
public class ExoVoicePlayer implements VoicePlayer {
	f_2 player;
	ExoVoicePlayer.VoicePlayerCallback callback;
	Context context;
	static Handler handler;
	String url;
	private int startPosition;
	boolean paused;
	VoicePlayer.PlayerStateListener stateListener;

	static {
		// Created when the class loads, so the handler binds to the looper of whichever thread
		// first touches this class.
		handler = new VoiceHandler();
	}

	public ExoVoicePlayer(Context context) {

		this.context = context;

		com.google.android.exoplayer2.h.n bandwidthMeter = new com.google.android.exoplayer2.h.n();
		com.google.android.exoplayer2.g.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.g.a_2.a_3(bandwidthMeter);
		com.google.android.exoplayer2.g.d trackSelector = new com.google.android.exoplayer2.g.d(videoTrackSelectionFactory);
		d_2 loadControl = new d_2();
		// One player per instance, with a bandwidth meter, adaptive track selection and default
		// load control.
		player = g_2.a(context, trackSelector, loadControl);
		// The listener drives state callbacks, completion and the progress loop; see
		// ExoPlayerListener.
		ExoPlayerListener exoStateListener = new ExoPlayerListener(this);
		player.a(exoStateListener);
	}

	@Override
	public void play(String url, int startPosition) {
		this.url = url;
		this.startPosition = startPosition;
		PathResolver pathResolver = new VideoCachePathResolver(context);
		String absFile = pathResolver.getLocalPath(url);
		// onPreparing fires only when no cached file exists for the url, because a cached file
		// needs no network wait.
		if (!new File(absFile).exists() && stateListener != null) {
			stateListener.onPreparing();
		}
		Uri uri = Uri.parse(url);
		String userAgent = com.google.android.exoplayer2.i.aa.a(context, context.getPackageName());
		// Chain of sources, outermost first: library cache, local-file switcher, default source,
		// url redirect, CachedDataSourceFactory.
		CachedDataSourceFactory factory = new CachedDataSourceFactory(
				userAgent, null);

		UrlRedirectDataSourceFactory redirectDataSourceFactory = new UrlRedirectDataSourceFactory(
				factory);
		com.google.android.exoplayer2.h.q defaultDataSourceFactory = new com.google.android.exoplayer2.h.q(
				context,
				null, redirectDataSourceFactory);
		CachingDataSourceFactory cachingDataSourceFactory = new CachingDataSourceFactory(
				context, defaultDataSourceFactory);
		// Cache lives under the external cache directory in "video", with eviction past 50 * 1024
		// * 1024 = 52428800 bytes.
		com.google.android.exoplayer2.h.a.l cache = new com.google.android.exoplayer2.h.a.l(new File(context.getExternalCacheDir(),
				"/video"), new com.google.android.exoplayer2.h.a.j(50 * 1024 * 1024));
		com.google.android.exoplayer2.h.a.e cacheDataSourceFactory = new com.google.android.exoplayer2.h.a.e(cache,
				cachingDataSourceFactory, new com.google.android.exoplayer2.h.u(),
				new com.google.android.exoplayer2.h.a.c(cache, 50 * 1024 * 1024),
				1, new BandwidthListener(this));
		c_2 extractorsFactory = new c_2();
		com.google.android.exoplayer2.e.q videoSource = new com.google.android.exoplayer2.e.q(uri,
				cacheDataSourceFactory, extractorsFactory, null, null);
		
		player.a(videoSource);
	}

	/**
	 * Starts playback: playWhenReady becomes true, onPlay is reported and paused is cleared.
	 */
	@Override
	public void start() {
		player.a(true);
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
		return (int) player.n();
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
		player.a(false);
		if (stateListener != null) {
			stateListener.onPause();
		}
		paused = true;
	}

	@Override
	public void resumePlayback() {
		player.a(true);
		if (stateListener != null) {
			stateListener.onPlay();
		}
		paused = false;
	}

	@Override
	public int getCurrentPosition() {
		return (int) player.o();
	}

	@Override
	public boolean isPlaying() {
		// True only when playback is requested and the player is in state 3, which the listener
		// treats as ready.
		return player.b() && player.a() == 3;
	}

	@Override
	public void seekTo(int position) {
		player.a((long) position);
		player.a(true);
		if (stateListener != null) {
			stateListener.onPlay();
		}
		paused = false;
	}
	
	/**
	 * Moves the position without starting playback or notifying the state listener.
	 */
	public void setPositionSilently(int position) {
		player.a((long) position);
		paused = false;
	}

	@Override
	public void release() {
		// The progress task is removed before release so it cannot post again against a released
		// player.
		handler.removeCallbacks(progressTask);
		player.e();
	}

	@Override
	public void stop() {
		handler.removeCallbacks(progressTask);
		player.f();
	}

	Runnable progressTask = new ProgressTask(this);

}
