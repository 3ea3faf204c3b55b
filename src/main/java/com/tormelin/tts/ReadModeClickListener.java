/*
 * Switches the reading mode when one of the mode buttons is tapped, by calling restartWithMode on
 * the TtsListenPanel with 0, 1 or 2.
 */
package com.tormelin.tts;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.AppUtil;

class ReadModeClickListener implements View.OnClickListener {
	final TtsListenPanel panel;
	ReadModeClickListener(TtsListenPanel panel)
	{
		this.panel = panel;
	}
	@Override
	public void onClick(View v) {
		// panel.timerCount holds the id of the last handled button, so a second tap on the same
		// button is ignored. The AppUtil check with fixed arguments must also pass.
		if(panel.timerCount != v.getId() && AppUtil.hasDelegateFlags(200011, 1500))
		{
			panel.timerCount = v.getId();
    	switch (v.getId())
    	{
        case R.id.bt_read_online:
        case R.id.bt_read_online_2:
        	if(!DownloadManager.isNetworkAvailable())
        	{
        		ToastUtils.showResShort(R.string.error_iflytek_online_cannt_chg);
        		// Resetting timerCount lets the user tap the same online button again once a
        		// network is available.
        		panel.timerCount = 0;
        		break;
        	}
        	panel.restartWithMode(0);
        	break;
        case R.id.bt_read_local:
        case R.id.bt_read_local_2:
        case R.id.bt_read_local_3:
        	// Local mode restarts only while the player is playing; otherwise the panel's
        	// stopIfNotPlaying is called.
        	if (panel.isPlayerPlaying(panel.player))
				panel.restartWithMode(1);
			else
				panel.stopIfNotPlaying(panel.player);
        	break;
        case R.id.bt_read_real_2:
        case R.id.bt_read_real_3:
        	// The note is shown when Wi-Fi is off or the note has not been shown yet. Mode 2
        	// starts in either case.
        	if(!DownloadManager.isWifiConnected() || (!PlaySettings.hasRealVoiceNoteShown()))
        	{
        		ToastUtils.showResLong(R.string.read_real_voice_note);
        		PlaySettings.markRealVoiceNoteShown();
        	}
        	panel.restartWithMode(2);
        	break;
        default:
        	break;
    	}
		}
	}
}
