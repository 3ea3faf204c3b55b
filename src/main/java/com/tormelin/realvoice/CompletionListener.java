/*
 * When playback completes, checks StoragePaths for 5 * 1024 * 1024 (5,242,880) of free space. If
 * there is too little it shows the shelf space toast and skips the callback; otherwise it forwards
 * completion to the player's callback if one is set.
 */
package com.tormelin.realvoice;

import android.media.MediaPlayer;

import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ToastUtils;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	final MediaPlayerVoice owner;

	CompletionListener(MediaPlayerVoice owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		boolean enough = StoragePaths.hasEnoughSpace(5 * 1024 * 1024);
		if (!enough) {
			ToastUtils.showResShort(R.string.availale_not_enough_shelf);
		} else {
			if (owner.callback != null) {
				owner.callback.onCompletion();
			}
		}
	}
}
