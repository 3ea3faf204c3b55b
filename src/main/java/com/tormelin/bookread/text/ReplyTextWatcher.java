/*
 * Enables the navigation bar's right button only while the reply field holds text.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;

class ReplyTextWatcher implements TextWatcher {

	final ReplyCommentActivity activity;
	
	ReplyTextWatcher(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Reads the text from the editText_content view, looked up on every change, rather than
		// from s; a blank field disables the button.
		EditText txt_reply = (EditText) activity.findViewById(R.id.editText_content);
		boolean viewEnable = !StringUtils.isEmpty(txt_reply.getText().toString());
		
		activity.navigationBar.setRightEnable(viewEnable);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {		
	}
}
