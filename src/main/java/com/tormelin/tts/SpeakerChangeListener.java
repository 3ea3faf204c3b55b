/*
 * Applies a new voice role when a radio button in the panel's role list is checked, using the
 * button's tag. A tag without a role name opens an external speaker-setting activity. A named role
 * is stored per speech mode, the list scrolls to it, and active playback is stopped.
 */
package com.tormelin.tts;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class SpeakerChangeListener implements RadioGroup.OnCheckedChangeListener
{
	final TtsListenPanel panel;
	SpeakerChangeListener(TtsListenPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Parse tag format: "index:roleName" (index is 1-based for display)
		RadioButton selected = (RadioButton) panel.roleScrollView.findViewById(checkedId);
		// Expects a tag of the form index:name; for example, 3:name gives index 3.
		String roleTagStr = selected.getTag().toString();
		String[] tagParts = roleTagStr.split(":");

		if (tagParts.length < 2 || TextUtils.isEmpty(tagParts[1]))
		{
			Intent it = new Intent();
			it.setClassName("com.iflytek.vflynote",
					"com.iflytek.vflynote.activity.setting.speaker.SpeakerSetting");
			if(panel.player.getPlayState() != BasePlayer.STATE_STOPPED && panel.roleListReady)
			{
				panel.onReaderStateChanged();
			}
			panel.activity.startActivity(it);

			// pendingResume marks the panel to resume after returning from the settings activity.
			panel.pendingResume = true;
			return;
		}

		// Tag holds role name directly
		String roleName = tagParts[1];
		// Guard: only call setVoiceName on SpeechPlayer2 instances
		if (panel.player instanceof SpeechPlayer2) {
			((SpeechPlayer2) panel.player).setVoiceName(roleName);
			// Mode 1 stores the role as the local role name; any other mode stores it as the
			// online role name.
			if (panel.speechMode == 1)
					PlaySettings.setLocalRoleName(roleName);
				else
					PlaySettings.setOnlineRoleName(roleName);
		}

		// Scrolls so the chosen button is at the left edge; with index 3 and a button width of
		// 120, it scrolls to 240.
		panel.roleScrollView.scrollTo((Integer.parseInt(tagParts[0]) - 1) * panel.roleButtonWidth, 0);

		if(panel.player != null && panel.player.getPlayState() != BasePlayer.STATE_STOPPED && panel.roleListReady)
		{
			// Stops playback that is in progress, so the next start uses the new voice.
			panel.stopPlayback(false,true);
			panel.onPlayerStatus(false);
		}
	}
}
