/*
 * Runs the activity's back handling, but only for clicks on views inside its navigation bar.
 */
package com.tormelin.circle;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final CircleActivity activity;
	BackClickListener(CircleActivity a){
		this.activity = a;
	}

	@Override
	public void onClick(View view) {
		if(activity.navigationBar.containsView(view)){
			activity.onBackPressed();
		}
	}
}
