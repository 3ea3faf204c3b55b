/*
 * Keeps the activity's player and time label in step with the seek bar.
 */
package com.tormelin.realvoice;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final RealVoiceActivity owner;

	SeekBarListener(RealVoiceActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releasing the thumb while not playing seeks to the final position and starts playback.
		if (!owner.player.isPlaying()) {
			owner.player.seekTo(seekBar.getProgress());
			owner.player.start();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			owner.player.seekTo(progress);
		}
		// Progress is divided by 1000 before formatting, so 65500 shows as 65 seconds.
		owner.currentPosition
				.setText(owner.getTimeStringFromSecond(progress / 1000));
	}

}
