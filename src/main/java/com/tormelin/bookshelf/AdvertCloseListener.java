/*
 * Handles clicks for the list layout: a click on the advert close view hides the top area with the
 * argument 100, and other view ids are ignored.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class AdvertCloseListener implements View.OnClickListener {
	final BookShelfActivity activity;

	AdvertCloseListener(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advert_close:
			activity.listLayout.hideTop(100);
			break;
		}
	}
}
