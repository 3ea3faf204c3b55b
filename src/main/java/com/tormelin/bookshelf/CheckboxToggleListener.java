/*
 * Flips the deleteResource flag on each click and sets the checkbox background to match, so after
 * a click the drawable reflects the flag.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class CheckboxToggleListener implements View.OnClickListener {
	final BookShelfActivity activity;

	CheckboxToggleListener(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.deleteResource) {
			activity.deleteCheckbox.setBackgroundResource(R.drawable.checkbox_2_unsel);
			activity.deleteResource = false;
		}
		else {
			activity.deleteCheckbox.setBackgroundResource(R.drawable.checkbox_2_sel);
			activity.deleteResource = true;
		}
	}
}
