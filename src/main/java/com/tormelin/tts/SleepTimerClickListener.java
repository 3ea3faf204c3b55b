package com.tormelin.tts;

import android.view.View;

import com.tormelin.R;

class SleepTimerClickListener implements View.OnClickListener
{
	final TtsListenPanel panel;
	SleepTimerClickListener(TtsListenPanel panel)
	{
		this.panel = panel;
	}
    @Override
    public void onClick(View v) {    
    	// Values are seconds, e.g. 1200 is 20 min; the view ids do not match their durations, e.g.
    	// time_120 maps to 600.
    	switch (v.getId()) {
			case R.id.time_notime:
				TtsListenPanel.applyTimer(panel,0); break;
			case R.id.time_120:
				TtsListenPanel.applyTimer(panel,600); break;
			case R.id.time_30:
				TtsListenPanel.applyTimer(panel,1200); break;
			case R.id.time_60:
				TtsListenPanel.applyTimer(panel,1800); break;
			case R.id.time_90:
				TtsListenPanel.applyTimer(panel,2700); break;
			case R.id.time_custom:
				TtsListenPanel.applyTimer(panel,3600); break;
		}   
    }
}
