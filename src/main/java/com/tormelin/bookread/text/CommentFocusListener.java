/*
 * On gaining focus, sends message 3 to the activity's submitHandler and then asks AppUtil to show
 * the keyboard for the view; losing focus does nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class CommentFocusListener implements View.OnFocusChangeListener {

    final CommentActivity activity;

    CommentFocusListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.submitHandler.sendEmptyMessage(3);
            AppUtil.showKeyboardIfActive(v);
        }
    }

}
