/*
 * Maps a remote URL to the local file path used for it.
 */
package com.tormelin.realvoice;

public interface PathResolver {
	String getLocalPath(String url);
}
