/*
 * Handles focus on an edit box. Losing focus hides the keyboard, and gaining focus on an empty box
 * removes its hint so the box shows blank.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.util.AppUtil;

class HintFocusListener2 implements View.OnFocusChangeListener {
	private final TicketActivity activity;

	HintFocusListener2(TicketActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        if (!flag)
            AppUtil.hideKeyboard(view);
        else if (TextUtils.isEmpty(((EditText)view).getText().toString()))
            ((EditText)view).setHint(null);
    }
}
