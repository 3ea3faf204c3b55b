/*
 * Caps the nickname field at ten characters by truncating it and showing a centred warning
 * whenever an edit makes it longer.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class NameLengthWatcher implements TextWatcher 
{
	final UserEditNameActivity activity;
	
	NameLengthWatcher(UserEditNameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		Editable e = activity.nameEdit.getText();
		int maxLength = 10;
		if (e.length() > maxLength) {
			ToastUtils.showResAt(R.string.usergrade_edit_limit_alert, Gravity.CENTER, 300);
			CharSequence seq = e.subSequence(0, maxLength);
			// setText fires this watcher again, but the text is now exactly 10 long, so the check
			// fails and the recursion stops; typing an 11th character keeps characters 0 to 9 and
			// puts the cursor at 10.
			activity.nameEdit.setText(seq);
			activity.nameEdit.setSelection(seq.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
};
