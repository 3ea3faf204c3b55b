/*
 * Click listener whose handler does nothing, so clicks on its view take no action.
 */
package com.tormelin.bookread.text;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{

	final TextViewerActivity activity;

	EmptyClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View v) {
	}
}
