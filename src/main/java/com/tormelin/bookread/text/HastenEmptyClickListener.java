/*
 * Click listener with an empty body; attaching it makes a view clickable while its taps do
 * nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

class HastenEmptyClickListener implements View.OnClickListener {
	final HastenActivity activity;

	HastenEmptyClickListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

	}

}
