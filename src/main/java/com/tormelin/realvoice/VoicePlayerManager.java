/*
 * Keeps one lazily created VoicePlayer: ExoVoicePlayer on API level 19 and above, MediaPlayerVoice
 * below that. get returns null before the first getInstance or after release. release clears the
 * instance, so the next getInstance builds a new one.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.os.Build;

public class VoicePlayerManager {

	private static VoicePlayer instance;

	public static VoicePlayer getInstance(Context context) {
		if (instance == null) {
			if (Build.VERSION.SDK_INT >= 19) {
				synchronized (ExoVoicePlayer.class) {
					instance = new ExoVoicePlayer(context);
				}
			} else {
				synchronized (MediaPlayerVoice.class) {
					instance = new MediaPlayerVoice(context);
				}
			}
		}
		return instance;
	}

	public static VoicePlayer get() {
		return instance;
	}

	public static void release() {
		if (instance != null) {
			instance.release();
			instance = null;
		}
	}

}
