/*
 * Limits the message field of GivePresentActivity to maxMessageLength characters.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class GivePresentLengthTextWatcher implements TextWatcher
{
	final GivePresentActivity activity;

	GivePresentLengthTextWatcher(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		Editable s = activity.messageInput.getText();
		// Text that is too long is cut to the first maxMessageLength characters and the cursor
		// moves to the end. With a limit of 50, pasting 60 characters keeps the first 50 and shows
		// a toast.
		if (s.length() > activity.maxMessageLength)
		{
			ToastUtils.showResAt(R.string.user_length_max, Gravity.CENTER, 300);
			CharSequence newString = s.subSequence(0, activity.maxMessageLength);
			activity.messageInput.setText(newString);
			activity.messageInput.setSelection(newString.length());
		}
	}
}
