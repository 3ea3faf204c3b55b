/*
 * Closes the ticket screen on click. It hides the soft keyboard, then has the activity's finish
 * handler finish the screen 200 ms later.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class CloseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v)
    {
        AppUtil.hideKeyboard(v);
        if (activity.finishHandler != null)
            activity.finishHandler.sendEmptyMessageDelayed(2, 200);
    }
    
    private final TicketActivity activity;
    CloseClickListener(TicketActivity activity)
    {
    	this.activity = activity;
    }
};
