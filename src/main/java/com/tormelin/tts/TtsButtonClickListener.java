/*
 * Handles a button click only when AppUtil.hasDelegateFlags accepts the view's hash code with
 * 1000. It cancels a pending wait, or pauses audio that is playing. It then reloads readMode and
 * speechMode from PlaySettings. Finally it either opens an external TTS settings activity when
 * readMode is 0, or hides the top bar and shows the stored play speed on volumeBar.
 */
package com.tormelin.tts;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.player.media.PlayerBase;
import com.tormelin.util.AppUtil;

class TtsButtonClickListener implements View.OnClickListener {
    final TtsListenPanel host;

    TtsButtonClickListener(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
            // A pending wait takes priority, so playback is stopped rather than paused.
            if (host.activity != null && host.activity.isWaiting()) {
                // 取消等待
                host.stopPlayback(false, true);
            } else if(host.player != null && host.player.getPlayState() == PlayerBase.STATE_PLAYING){
                host.pausePlayer();
            } 

            if (host.activity != null) {
                host.readMode = PlaySettings.getSimulateType();
                host.speechMode = PlaySettings.getPlayMode();

                if (host.readMode == 0) {
                    // The activity is named by explicit package and class. If it is not installed,
                    // startActivity throws, and the exception is printed.
                    try {
                        Intent mIntent = new Intent();
                        mIntent.setClassName("com.snda.tts.service",
                                "com.snda.tts.config.TtsConfig");
                        host.activity.startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Both speechMode branches do the same thing. For example, a stored speed of
                    // 50 sets volumeBar to 49.
                    if (host.speechMode == 1) {
                        host.suppressHide = true;
                        host.activity.findViewById(R.id.LinearLayouttop)
                                .setVisibility(View.GONE);
                        host.volumeBar.setProgress(PlaySettings.getPlaySpeed() - 1);
                    } else {
                        host.suppressHide = true;
                        host.activity.findViewById(R.id.LinearLayouttop)
                                .setVisibility(View.GONE);
                        host.volumeBar.setProgress(PlaySettings.getPlaySpeed() - 1);
                    }
                }
            }
        }
    }
}
