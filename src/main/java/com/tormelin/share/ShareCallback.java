/*
 * Receives the outcome of one share, tagged with the platform id: success, an error with its
 * cause, or a cancel.
 */
package com.tormelin.share;

public interface ShareCallback {
	void onShareSuccess(int platform);

	void onShareError(int platform, Throwable e);

	void onShareCancel(int platform);
}
