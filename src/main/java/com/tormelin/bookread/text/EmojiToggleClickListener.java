/*
 * Switches the comment screen between the smiley panel and the soft keyboard, using the submitting
 * flag to tell CommentStateListener whether a keyboard hide was caused by opening the panel.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class EmojiToggleClickListener implements View.OnClickListener {

    final CommentActivity activity;

    EmojiToggleClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when this AppUtil check on the view's hash code and 1000 fails.
        if (!AppUtil.hasDelegateFlags(v.hashCode(), 1000))
            return;
        if (activity.smileyView.isShow()) {
            activity.smileyView.setShow(false);
            activity.submitting = false;
            // Focus is requested before the keyboard is shown so the keyboard attaches to the
            // comment field.
            activity.contentEditText.requestFocus();
            AppUtil.showKeyboardIfAccepting(activity.contentEditText);
        } else {
            activity.smileyView.setShow(true);
            // The flag is set before the keyboard is hidden, so the hide callback already sees
            // true and posts 1.
            activity.submitting = true;
            AppUtil.hideKeyboardIfActive(activity.contentEditText);
        }
    }

}
