/*
 * Click handler for a preset reward option: it empties the coin input, moves focus from both
 * inputs to edit_clearfocus, selects index, then picks the hint for the content input.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;

class RewardPresetClickListener implements View.OnClickListener {
	final ReWardActivity activity;
	final int index;
	final String[] options;

	RewardPresetClickListener(ReWardActivity activity, int index, String[] options) {
		this.activity = activity;
		this.index = index;
		this.options = options;
	}

	@Override
	public void onClick(View v) {
		EditText editText = (EditText) activity.mainView.findViewById(R.id.editText_coin);
		editText.setText("");
		editText.clearFocus();
		((EditText) activity.mainView.findViewById(R.id.editText_content)).clearFocus();
		activity.mainView.findViewById(R.id.edit_clearfocus).requestFocus();
		activity.selectedIndex = index;
		activity.updateSelection();

		EditText txt = (EditText) activity.mainView.findViewById(R.id.editText_content);

		// superMsg takes priority and replaces hintMessage; that branch keeps the content text,
		// while the other two branches clear it.
		if (!TextUtils.isEmpty(activity.rewardInfo.superMsg)) {
			activity.hintMessage = activity.rewardInfo.superMsg;
			txt.setHint(activity.hintMessage);
		} else if (!activity.showReward) {
			txt.setText("");
			txt.setHint(activity.hintMessage);
		} else {
			txt.setText("");
			// The index wraps over the options: with 3 options, index 4 picks options[1]; an empty
			// array would throw ArithmeticException.
			txt.setHint(options[activity.selectedIndex % options.length]);
		}
	}

}
