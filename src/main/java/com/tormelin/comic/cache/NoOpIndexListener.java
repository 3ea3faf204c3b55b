/*
 * An IndexListener whose onIndex does nothing, for callers that need a listener but not its
 * events.
 */
package com.tormelin.comic.cache;

public class NoOpIndexListener implements IndexListener {
	
	public NoOpIndexListener() {
	}

	@Override
	public void onIndex(int position) {
	}
}
