/*
 * Plays and pauses an item's voice preview through the one static MediaPlayer in
 * IntroduceItemCreator, and swaps the play and pause icons on the row's voice title. The first
 * tap, when no player exists, creates a player for this row's url and prepares it asynchronously.
 * Later taps only pause or resume that player, whichever row they come from, and they are ignored
 * while preparing is true. onPrepared starts playback, posts the owner's progressUpdater and sets
 * the seek bar's maximum to the clip's duration.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.tormelin.Analytics;
import com.tormelin.R;

class VoicePlayClickListener implements View.OnClickListener {
	final IntroduceItemCreator owner;
	final Context context;
	final IntroduceItemCreator.ItemHolder holder;
	final String url;
	/** True while the shared player prepares its clip, which it may not start, pause or seek. */
	static boolean preparing;

	VoicePlayClickListener(IntroduceItemCreator owner, Context context,
			IntroduceItemCreator.ItemHolder holder, String url) {
		this.owner = owner;
		this.context = context;
		this.holder = holder;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (IntroduceItemCreator.player != null) {
			// The static flag is set just before prepareAsync and cleared in onPrepared, so any
			// tap in between returns here.
			if (preparing) {
				return;
			}
			if(IntroduceItemCreator.player.isPlaying()){
				IntroduceItemCreator.player.pause();
				owner.voiceIcon = context.getResources().getDrawable(
						R.drawable.play_voice);
				// 必须设置图片大小，否则不显示
				owner.voiceIcon.setBounds(0, 0,
						owner.voiceIcon.getMinimumWidth(),
						owner.voiceIcon.getMinimumHeight());
				holder.voiceTitleView.setCompoundDrawables(owner.voiceIcon,
						null, null, null);
				holder.voiceTitleView.setCompoundDrawablePadding(10);
			}else{
				IntroduceItemCreator.player.start();
				owner.voiceIcon = context.getResources().getDrawable(
						R.drawable.pause_voice);
				// 必须设置图片大小，否则不显示
				owner.voiceIcon.setBounds(0, 0,
						owner.voiceIcon.getMinimumWidth(),
						owner.voiceIcon.getMinimumHeight());
				holder.voiceTitleView.setCompoundDrawables(owner.voiceIcon,
						null, null, null);
				holder.voiceTitleView.setCompoundDrawablePadding(10);
			} 
		} else {
			// Reached only when no player exists, so the event is logged once for each new player,
			// not on every tap.
			Analytics.trackEventValue(context, "30020", "书城_详情_有声预读");
			owner.voiceIcon = context.getResources().getDrawable(
					R.drawable.pause_voice);
			// 必须设置图片大小，否则不显示
			owner.voiceIcon.setBounds(0, 0, owner.voiceIcon.getMinimumWidth(),
					owner.voiceIcon.getMinimumHeight());
			holder.voiceTitleView.setCompoundDrawables(owner.voiceIcon, null,
					null, null);
			holder.voiceTitleView.setCompoundDrawablePadding(10);
			// A placeholder maximum; onPrepared replaces it with the clip's duration in
			// milliseconds.
			holder.voiceSeekBar.setMax(100);
			Uri myUri = Uri.parse(url);
			IntroduceItemCreator.player = new MediaPlayer();
			try {
				IntroduceItemCreator.player.setDataSource(context, myUri);
			} catch (Exception e) {
				e.printStackTrace();
				// The field is left null, which the check below turns into the play icon and a
				// toast.
				IntroduceItemCreator.player.release();
				IntroduceItemCreator.player = null;
			}
			// No player is left when the source cannot be opened.
			if (IntroduceItemCreator.player == null) {
				owner.voiceIcon = context.getResources().getDrawable(
						R.drawable.play_voice);
				// 必须设置图片大小，否则不显示
				owner.voiceIcon.setBounds(0, 0,
						owner.voiceIcon.getMinimumWidth(),
						owner.voiceIcon.getMinimumHeight());
				holder.voiceTitleView.setCompoundDrawables(owner.voiceIcon,
						null, null, null);
				holder.voiceTitleView.setCompoundDrawablePadding(10);
				Toast.makeText(context, R.string.cannot_play,
						Toast.LENGTH_SHORT).show();

			} else {
				// The clip is prepared off the UI thread and starts once it is ready; a failure
				// reaches the error listener.
				IntroduceItemCreator.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						preparing = false;
						// 开始播放语音
						mp.start();
						// 更新进度条
						owner.handler
								.post(owner.progressUpdater);
						// 设置seekBar
						holder.voiceSeekBar
								.setMax(mp.getDuration());
					}
				});
				IntroduceItemCreator.player
						.setOnCompletionListener(new VoiceCompletionListener(
								this));

				IntroduceItemCreator.player
						.setOnErrorListener(new VoiceErrorListener(this));
				// Set before prepareAsync so that a tap arriving before onPrepared hits the early
				// return above.
				preparing = true;
				IntroduceItemCreator.player.prepareAsync();
			}
		}
	}
}
