/*
 * Keeps the PlayerInitializer it was built with and adds no methods of its own to the interface it
 * implements.
 */
package com.tormelin.audio;

/**
 * Handed to the download module as the tracker of its play-url requests when the player fetches
 * play urls; the tracker type declares no members to answer.
 */
class PlayerDownloadCallback implements com.ximalaya.ting.android.a.d.a.c {

	final PlayerInitializer initializer;

	PlayerDownloadCallback(PlayerInitializer initializer) {
		this.initializer = initializer;
	}
}
