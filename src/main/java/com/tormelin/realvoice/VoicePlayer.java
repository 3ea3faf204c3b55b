/*
 * Playback contract implemented by ExoVoicePlayer and MediaPlayerVoice, with VoicePlayerManager
 * choosing between them. Callers load with play and then call start; positions and buffer values
 * arrive through VoicePlayerCallback, and state changes through PlayerStateListener.
 */
package com.tormelin.realvoice;

public interface VoicePlayer {

	public void play(String url, int startPosition);

	/**
	 * Starts or continues playback.
	 */
	public void start();

	public void setStateListener(PlayerStateListener stateListener);
	
	/**
	 * 总时长
	 */
	public int getDuration() ;
	
	public void setCallback(VoicePlayerCallback callback);

	String getUrl();

	int getStartPosition();

	void pausePlayback();

	void resumePlayback();
	
	int getCurrentPosition();
	
	boolean isPlaying();

	void seekTo(int milliSecs);
	
	/**
	 * ExoVoicePlayer and MediaPlayerVoice seek here without reporting to the state listener.
	 */
	void setPositionSilently(int milliSecs);

	void release();

	void stop();
	
	interface VoicePlayerCallback {
		void onProgress(int progress);
		
		void onBufferUpdate(int bufferPosition);

		void onCompletion();
	}

	interface PlayerStateListener {
		/**
		 * 开始加载
		 */
		void onStart();
		/**
		 * 开始缓冲
		 */
		void onBuffering();

		/**
		 * 开始播放
		 */
		void onPlay();
		
		void onPause();
		
		/**
		 * 准备加载
		 */
		void onPreparing();

		void onError(String errorMsg);

	}
}
