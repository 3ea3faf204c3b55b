/*
 * Switches the smiley panel of a CommentActivity by message code, on the looper of the thread that
 * built the handler. Code 1 shows the panel and its view. Codes 2 and 3 hide the smiley view and
 * clear the submitting flag, and other codes are ignored.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.R;

class CommentStateHandler extends Handler {
    private final CommentActivity activity;
    
    CommentStateHandler(CommentActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                activity.smileyContainer.setVisibility(View.VISIBLE);
                activity.smileyToggle.setImageResource(R.drawable.smiley_key_normal);
                activity.smileyView.setShow(true);
                break;
            // Code 2 keeps the container visible and only swaps the toggle icon. Code 3 hides the
            // whole container and leaves the icon as it was.
            case 2:
                activity.submitting = false;
                activity.smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
                activity.smileyView.setShow(false);
                break;
            case 3:
            	activity.submitting = false;
                activity.smileyContainer.setVisibility(View.GONE);
                activity.smileyView.setShow(false);
                break;
            default:
                break;
        }
    }
}
