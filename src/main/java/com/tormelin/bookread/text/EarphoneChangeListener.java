/*
 * Reacts to earphone events while a book state helper exists. Plugging in pauses playback without
 * resuming it, and unplugging suspends playback, turns listening off and hides the listen panel. A
 * general headset change takes one of these two paths depending on the activity's getTtsSpeed
 * value. Each path ends by refreshing the listen notification.
 */
package com.tormelin.bookread.text;

import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;

class EarphoneChangeListener implements EarphoneChangeBroadcastReceiver.EarphoneStateCallback {

	final TextViewerActivity activity;

	EarphoneChangeListener(TextViewerActivity act) {
		activity = act;
	}

	/**
	 * 耳机插入
	 */
	@Override
	public void onPlugIn() {
		if (activity.bookStateHelper != null) {
			// 插入耳机不自动开始，只是改为暂停
			activity.stateFlag = true;
			activity.bookStateHelper.pausePlayer();
			activity.showListenNotification();
		}
	}

	/**
	 * 耳机拔出
	 */
	@Override
	public void onPlugOut() {
		if (activity.bookStateHelper != null) {
			activity.bookStateHelper.suspendPlayer();
			activity.bookStateHelper.setPlayerPlaying(false);
			activity.bookStateHelper.setListenEnabled(false);

			activity.hideListenPanel();
			activity.showListenNotification();
		}
	}

	/**
	 * 耳机状态变化，按当前模式处理
	 */
	@Override
	public void onHeadsetChange() {
		// A value of 1 takes the plug-in pause path and 2 takes the plug-out stop path; any other
		// value does nothing.
		if (activity.getTtsSpeed() == 1) {
			if (activity.bookStateHelper != null) {
				activity.stateFlag = true;
				activity.bookStateHelper.pausePlayer();
				activity.showListenNotification();
			}
		} else if (activity.getTtsSpeed() == 2) {
			if (activity.bookStateHelper != null) {
				activity.bookStateHelper.suspendPlayer();
				activity.bookStateHelper.setPlayerPlaying(false);
				activity.bookStateHelper.setListenEnabled(false);
				activity.hideListenPanel();
				activity.showListenNotification();
			}
		}
	}
}
