/*
 * Keeps the navigation bar's right button enabled only while the comment field holds non-empty
 * text, checking after every change.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;

class CommentTextWatcher implements TextWatcher {
    final CommentActivity activity;

    CommentTextWatcher(CommentActivity commentactivity) {
    	activity = commentactivity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Reads the text from the content field by id rather than from the callback arguments, so
        // the check reflects the whole field.
        EditText edittext = (EditText) activity
    			.findViewById(R.id.editText_content);
        boolean flag = StringUtils.isEmpty(edittext.getText().toString());
        activity.navigationBar.setRightEnable(!flag);
	}
}
