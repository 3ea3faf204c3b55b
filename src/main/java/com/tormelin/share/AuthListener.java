/*
 * UmengShareApi's AuthForwarder reports a cancelled sign-in only to callbacks of this type.
 * Implementers must supply onAuthCancel and inherit an empty onAuthSuccess.
 */
package com.tormelin.share;

/**
 * An auth callback that waits for the user info and also hears when the user cancels.
 */
public interface AuthListener extends AuthCallback {

	public void onAuthCancel(int platform, int action);

	/** The steps before the user info arrives need nothing here. */
	@Override
	default void onAuthSuccess(int platform, int action) {
	}
}
