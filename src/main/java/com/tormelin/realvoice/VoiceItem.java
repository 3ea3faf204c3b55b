/*
 * Plain mutable holder that the chapter list reads and writes directly; T is the chapter, and a
 * subclass may override getPrice to charge for it.
 */
package com.tormelin.realvoice;

/**
 * One row of a chapter list: the chapter and how it stands for download and playback.
 */
public class VoiceItem<T> {

	public T data;

	/**
	 * 1 not downloaded, 2 downloading, 3 waiting, 4 paused, 5 downloaded.
	 */
	public int state;

	/**
	 * Percent downloaded, while the state is 2.
	 */
	public int progress;

	/**
	 * Id of the chapter's download task.
	 */
	public String downloadKey;

	/**
	 * The chapter the player is on.
	 */
	public boolean current;

	public boolean playing;

	/**
	 * Coins the chapter costs; an item that names no price costs nothing.
	 */
	public int getPrice() {
		return 0;
	}
}
