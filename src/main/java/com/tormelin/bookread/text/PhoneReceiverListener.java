/*
 * Pauses listen playback around phone calls, acting only while listening is enabled on the book
 * state helper. Ringing and an active call pause the player, and a return to idle marks it as not
 * playing. Each case refreshes the listen notification.
 */
package com.tormelin.bookread.text;

class PhoneReceiverListener implements ReadPhoneReceiver.PhoneStateCallback {

	final TextViewerActivity activity;

	PhoneReceiverListener(TextViewerActivity act) {
		activity = act;
	}

	/**
	 * 空闲（由 offHook转变为 idle）
	 */
	@Override
	public void onIdle() {
		if (activity.bookStateHelper != null && activity.bookStateHelper.isListenEnabled()) {
			activity.bookStateHelper.setPlayerPlaying(false);
			activity.showListenNotification();
		}
	}

	/**
	 * 响铃
	 */
	@Override
	public void onRinging() {
		if (activity.bookStateHelper != null && activity.bookStateHelper.isListenEnabled()) {
			activity.bookStateHelper.pausePlayer();
			activity.showListenNotification();
		}
	}

	/**
	 * 通话（由 ringing转变为 offhook，或在空闲状态下直接转变）
	 */
	@Override
	public void onOffhook() {
		if (activity.bookStateHelper != null && activity.bookStateHelper.isListenEnabled()) {
			activity.bookStateHelper.pausePlayer();
			activity.showListenNotification();
		}
	}
}
