/*
 * Animation callbacks for revealing an edit view. The view becomes visible when the animation
 * starts; when it ends, its edit_view field takes focus, the caret moves to the end of the text
 * and the keyboard is requested.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class EditAnimationListener implements AnimationListener {

	final BookShelfEditPanel owner;

	final View view;

	EditAnimationListener(BookShelfEditPanel owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		EditText et = (EditText) this.view.findViewById(R.id.edit_view);
		et.requestFocus();
		et.setSelection(et.getText().length());
		AppUtil.showKeyboardIfAccepting(et);
	}
}
