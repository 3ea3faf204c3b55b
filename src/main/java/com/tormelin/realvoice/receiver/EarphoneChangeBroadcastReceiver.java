/*
 * register attaches a callback and listens for headset plug changes and for audio becoming noisy.
 * onReceive turns each broadcast into one callback call, and unregister detaches both. The
 * callback is dropped before unregistering, so a broadcast still on its way is ignored.
 */
package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Reports earphones plugged in or out, and audio about to leave the earphones for the speaker.
 */
public class EarphoneChangeBroadcastReceiver extends BroadcastReceiver {

	public interface EarphoneStateCallback {
		void onPlugIn();

		void onPlugOut();

		/**
		 * The audio is about to go to the speaker, for example a bluetooth headset went away.
		 */
		void onHeadsetChange();
	}

	/**
	 * For a listener that only cares that the audio leaves the earphones.
	 */
	public static class EarphoneUnplugReceiver implements EarphoneStateCallback {
		@Override
		public void onPlugIn() {
		}

		@Override
		public void onPlugOut() {
			// Both ways out end in onUnplugged, so a subclass overrides just that one method.
			onUnplugged();
		}

		@Override
		public void onHeadsetChange() {
			onUnplugged();
		}

		/**
		 * Subclasses act here; this one has nothing to do.
		 */
		public void onUnplugged() {
		}
	}

	private EarphoneStateCallback listener;

	public void setCallback(EarphoneStateCallback listener) {
		this.listener = listener;
	}

	public static void register(Context context, EarphoneChangeBroadcastReceiver receiver, EarphoneStateCallback listener) {
		receiver.setCallback(listener);
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(receiver, filter);
	}

	public static void unregister(Context context, EarphoneChangeBroadcastReceiver receiver) {
		if (receiver != null) {
			// Cleared first, so nothing is called back after unregister.
			receiver.listener = null;
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// was not registered
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// the sticky plug broadcast delivered on registering tells the present state, not a change
		if (listener == null || isInitialStickyBroadcast()) {
			return;
		}
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			listener.onHeadsetChange();
		} else if (intent.getIntExtra("state", 0) == 1) {
			listener.onPlugIn();
		} else {
			listener.onPlugOut();
		}
	}
}
