/*
 * Focus listener for an input field: gaining focus deselects any preset and sets placeholder
 * hints, and losing focus restores the input hint and hides the keyboard.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class RewardInputFocusListener implements View.OnFocusChangeListener {
	final ReWardActivity activity;
	final EditText text;
	final String[] options;

	RewardInputFocusListener(ReWardActivity activity, EditText text, String[] options) {
		this.activity = activity;
		this.text = text;
		this.options = options;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// -1 means no preset is selected.
			activity.selectedIndex = -1;
			activity.updateSelection();
			if (TextUtils.isEmpty(((EditText) v).getText().toString()))
				text.setHint(null);
			EditText txt = (EditText) activity.mainView.findViewById(R.id.editText_content);
			if (TextUtils.isEmpty(txt.getText().toString())) {
				txt.setText("");
				// With showReward set, options must hold at least one entry, because its first
				// entry becomes the content hint.
				if (!activity.showReward)
					txt.setHint(activity.hintMessage);
				else
					txt.setHint(options[0]);
			}
		} else {
			text.setHint(R.string.reward_input_hint);
			// hide soft keyboard
			AppUtil.hideKeyboard(v);
		}
	}
}
