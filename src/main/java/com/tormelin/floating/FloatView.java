package com.tormelin.floating;

/**
 *说明：悬浮窗
 *@see SignFloatView
 *@see VoiceFloatView
 */
public class FloatView {
	/**
	 * Extra vertical shift in pixels; VoiceFloatView adds it to its 50dp base offset.
	 */
	public int offsetY;
	
	public boolean paused;

	public int index;

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
