/*
 * Listens to a view's closing animation and sets that view INVISIBLE, not GONE, when it ends; the
 * start and repeat callbacks need no work.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Hides the rename field once its closing animation ends; it keeps its place in the layout, as
 * when the panel opened.
 */
class EditCloseAnimationListener implements AnimationListener {

	final BookShelfEditPanel owner;

	final View view;

	EditCloseAnimationListener(BookShelfEditPanel owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// Runs after the last frame, so the field stays visible while it animates out.
		this.view.setVisibility(View.INVISIBLE);
	}
}
