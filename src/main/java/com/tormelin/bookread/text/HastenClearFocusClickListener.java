/*
 * Click handler that ends text entry: it hides the soft keyboard for the input field, hands focus
 * to an image view and asks the activity's main view to lay out again.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.util.AppUtil;

class HastenClearFocusClickListener implements View.OnClickListener {
	final HastenActivity activity;
	final EditText text;
	final ImageView imageView;

	HastenClearFocusClickListener(HastenActivity activity, EditText text, ImageView imageView) {
		this.activity = activity;
		this.text = text;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		AppUtil.hideKeyboard(text);
		imageView.requestFocus();
		imageView.setFocusableInTouchMode(true);
		activity.mainView.requestLayout();
	}

}
