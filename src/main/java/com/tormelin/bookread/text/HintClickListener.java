/*
 * On a click, hides the keyboard for the text input, requests focus for the image view and makes
 * it focusable in touch mode, then asks the activity's main view to lay out again.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.util.AppUtil;

class HintClickListener implements View.OnClickListener {
    final ReWardActivity activity;
    final ImageView imageView;
    final EditText input;

    HintClickListener(ReWardActivity activity, EditText input, ImageView imageView) {
        this.activity = activity;
        this.input = input;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        AppUtil.hideKeyboard(input);
        imageView.requestFocus();
        imageView.setFocusableInTouchMode(true);
        activity.mainView.requestLayout();
    }
}
