/*
 * Reacts to soft keyboard visibility on the comment screen by posting to the submit handler and
 * syncing the smiley container with the edit text's focus.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bugs.KeyboardVisibilityListener;

class CommentStateListener implements KeyboardVisibilityListener.KeyboardCallback {
    final CommentActivity activity;

    CommentStateListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
        // Every keyboard show posts 2, whatever the submitting flag holds.
        activity.submitHandler.sendEmptyMessage(2);
    }

    @Override
    public void onKeyboardHidden() {
        // The submitting flag is true only while EmojiToggleClickListener has the smiley panel
        // open, so 1 is posted only when the keyboard closed to make room for it.
        if (activity.submitting)
            activity.submitHandler.sendEmptyMessage(1);
        // The container stays visible only while the edit text has focus; otherwise it is GONE and
        // takes no layout space.
        activity.smileyContainer.setVisibility(activity.contentEditText.hasFocus() ? View.VISIBLE
                : View.GONE);
    }

}
