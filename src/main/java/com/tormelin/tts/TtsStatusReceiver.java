/*
 * Handles the TTS service's status broadcasts for SndaTtsPlayer, chaining sentence ranges into
 * continuous reading and mapping stops and errors onto the player.
 */
package com.tormelin.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.snda.tts.service.TtsConstants;

class TtsStatusReceiver extends BroadcastReceiver{
	final SndaTtsPlayer owner;

	TtsStatusReceiver(SndaTtsPlayer player) {
		owner = player;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(SndaTtsPlayer.ACTION_TTS_STATUS)) {
			Bundle extra = intent.getExtras();
			String type = extra.getString("type");
			if (type.equals(TtsConstants.STATUS_SPEAK_BEGIN)) {
				if (owner.synthesizerListener != null) {
					owner.synthesizerListener.onSpeakBegin();
				}
			} else if (type.equals(TtsConstants.STATUS_SPEAK_FINISH)) {
				// Example: for 500 characters, segmentEnd 499 completes reading and resets both
				// offsets; segmentEnd 150 sets readOffset to 152, and startPlayback searches for
				// the next range from there.
				if (owner.playbackOptions != null && owner.segmentEnd >= (owner.playbackOptions.getText().length() - 1)) {
					owner.readOffset = 0;
					owner.segmentEnd = 0;
					owner.synthesizerListener.onCompleted(null);
					Log.e("SndaBookPlayer", "STATUS_SPEAK_FINISH");
				} else {
					owner.readOffset = owner.segmentEnd + 2;
					owner.startPlayback();
				}
			} else {

				// A stop or quit from the service pauses the player only while it is in a state
				// other than 0 or 3; other status types are ignored.
				if (owner.playState != 0
						&& owner.playState != 3) {
					if (type.equals(TtsConstants.STATUS_STOP) || type.equals(TtsConstants.STATUS_QUIT)) {
						Log.e("SndaBookPlayer", "QUIT STOP:" + owner.playState + "-" + type);
						owner.pausePlayback();
					}
				}
			}
		} else if (intent.getAction().equals(TtsConstants.ACTION_SERVICE_ERROR)) {
			// A service error ends playback as a completion.
			owner.onPlayError();
		}
	}
}
