/*
 * Hides the smiley panel and brings the keyboard back for the tapped view.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class EmojiHideClickListener implements View.OnClickListener {

    final CommentActivity activity;

    EmojiHideClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.smileyView.setShow(false);
        // Clearing the flag stops CommentStateListener from posting 1 on the next keyboard hide.
        activity.submitting = false;
        AppUtil.showKeyboardIfActive(v);
    }
}
