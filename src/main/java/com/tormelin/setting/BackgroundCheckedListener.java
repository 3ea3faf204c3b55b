/*
 * Turns a check change in the background chooser's radio group into a mode switch: the font button
 * selects mode 0, the bg button mode 1, and any other id does nothing.
 */
package com.tormelin.setting;

import android.widget.RadioGroup;

import com.tormelin.R;

class BackgroundCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final BackgroundChooseActivity activity;
	BackgroundCheckedListener(BackgroundChooseActivity activity){
		this.activity = activity;
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.font:
				activity.switchMode(0);
				break ;
			case R.id.bg:
				activity.switchMode(1);
				break;
		}
	}
}
