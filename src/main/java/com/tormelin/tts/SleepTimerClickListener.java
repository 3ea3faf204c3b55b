/*
 * Maps each timer button to a fixed value passed to the panel's applyTimer, with 0 for the
 * no-timer button; unknown ids do nothing.
 */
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
    	switch (v.getId()) {
			case R.id.time_notime:
				panel.applyTimer(0); break;
			case R.id.time_120:
				panel.applyTimer(600); break;
			case R.id.time_30:
				panel.applyTimer(1200); break;
			case R.id.time_60:
				panel.applyTimer(1800); break;
			case R.id.time_90:
				panel.applyTimer(2700); break;
			case R.id.time_custom:
				panel.applyTimer(3600); break;
		}   
    }
}
