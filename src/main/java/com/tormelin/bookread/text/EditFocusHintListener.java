/*
 * Handles focus changes on the free-entry amount box. Gaining focus drops any preset selection,
 * clears the box's hint when the box is empty, and gives an empty comment box a hint. Losing focus
 * restores the input hint and hides the keyboard.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class EditFocusHintListener implements View.OnFocusChangeListener {
	private final TicketActivity activity;
	private final EditText editText;
	
	
	EditFocusHintListener(TicketActivity activity, final EditText et)
	{
		this.activity = activity;
		this.editText = et;
	}
	
	@Override
	public void onFocusChange(View view, boolean isFocus) {
		
		if (isFocus) {
			
			//当输入框有焦点时，其他金额都取消选中
			activity.selectedIndex = -1;
			activity.updateSelection();
			
			//当输入框有焦点且为空时，清除提示
			EditText ticketEdit = (EditText)view;
			// The emptiness test reads the focused view, but the hint is cleared on the edit box
			// passed to the constructor.
			if (TextUtils.isEmpty(ticketEdit.getText().toString()))
				editText.setHint(null);
			
			//当输入框有焦点时，其他文本框只显示提示
			EditText contentEdit = (EditText)activity.ticketMain.findViewById(R.id.ticket_content);
			
			// Only an empty comment box gets a new hint, so text the user typed is kept. A
			// non-empty superMsg wins over ticketComments[0].
			if(TextUtils.isEmpty(contentEdit.getText().toString())){
				contentEdit.setText("");
				if (!TextUtils.isEmpty(activity.ticketResponse.superMsg))
					contentEdit.setHint(activity.ticketResponse.superMsg);
				else
					contentEdit.setHint(activity.ticketComments[0]);
			}
		} else {
			editText.setHint(activity.inputHint);
			AppUtil.hideKeyboard(view);
		}
	}	
}
