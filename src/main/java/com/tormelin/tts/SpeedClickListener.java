/*
 * Steps the number shown in progressLabel by five for the slow and rapid labels, keeping it
 * between 0 and 100. It then stops playback if needed, shows the new value and passes it to the
 * player's onSeek.
 */
package com.tormelin.tts;

import android.view.View;

import com.tormelin.R;
import com.tormelin.player.media.PlayerBase;

class SpeedClickListener implements View.OnClickListener {
    final TtsListenPanel host;

    SpeedClickListener(TtsListenPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        int speed = 0;
        String speedStr = host.progressLabel.getText().toString();
        try {
            // Label text that is not a number throws here. The catch below prints the exception
            // and leaves everything unchanged.
            int val = Integer.valueOf(speedStr);
            switch (v.getId()) {
            case R.id.label_slow:
                // For example, slow takes 3 to 0 and 50 to 45; rapid takes 97 to 100 and 50 to 55.
                // Any other view keeps the value.
                if (val > 5)
                    speed = val - 5;
                else
                    speed = 0;
                break;
            case R.id.label_rapid:
                if (val < 95)
                    speed = val + 5;
                else
                    speed = 100;
                break;
            default:
                speed = val;
                break;
            }

            if (host.player != null
                    && host.player.getPlayState() != PlayerBase.STATE_STOPPED)
                host.stopPlayback(false, true);

            host.progressLabel.setText(speed + "");
            host.player.onSeek(speed);
            host.postDelayedRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
