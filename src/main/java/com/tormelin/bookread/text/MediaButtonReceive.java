/*
 * Listens for media-button broadcasts and, when the headset hook or play/pause key is released,
 * sends a plain broadcast with action ACTION_KEY_UP instead of the key event.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 全局监控媒体按键
 *
 */
public class MediaButtonReceive extends BroadcastReceiver{
	public static String ACTION_KEY_UP = "keyup";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())){
			KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only ACTION_UP is acted on, so one press sends one broadcast, not one for down and
			// one for up.
			if(keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
				switch (keyEvent.getKeyCode()) {
					case KeyEvent.KEYCODE_HEADSETHOOK :
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE :
						context.sendBroadcast(new Intent(ACTION_KEY_UP));
						break;
				}
			}
		}

	}
}
