/*
 * One-shot layout listener that gives the three preview rows the root view's inner width once it
 * has been measured.
 */
package com.tormelin.setting;

import android.view.View;
import android.view.ViewTreeObserver;

import com.tormelin.R;

class ReadUiLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final View view;
	final SettingReadUIActivity activity;
	ReadUiLayoutListener(SettingReadUIActivity activity,View view){
		this.activity = activity;
		this.view = view;
	}
	
	public void onGlobalLayout(){
		if(view != null){
			// Removed first so the resize runs only once, on the first layout pass.
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// Example: width 720 with 16 padding on each side gives 688.
			int width = view.getWidth()-view.getPaddingLeft()-view.getPaddingRight();
			activity.setViewWidth(view.findViewById(R.id.state_bar),width);
			activity.setViewWidth(view.findViewById(R.id.chapter_name),width);
			activity.setViewWidth(view.findViewById(R.id.read_detail),width);
		}
	}
}
