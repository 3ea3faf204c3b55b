/*
 * On click, hides the keyboard for the given edit box and requests focus on the given image view.
 * It then makes that view focusable in touch mode and asks the ticket layout to lay out again.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.util.AppUtil;

class FocusRequestClickListener implements View.OnClickListener {

	private final TicketActivity activity;
	private final EditText editText;
	private final ImageView imageView;
	
	FocusRequestClickListener(TicketActivity activity, EditText text, ImageView image)
	{
		this.activity = activity;
		this.editText = text;
		this.imageView = image;
	}
	
    @Override
    public void onClick(View v)
    {
        AppUtil.hideKeyboard(editText);
        imageView.requestFocus();
        imageView.setFocusableInTouchMode(true);
        activity.ticketMain.requestLayout();
    }
};
