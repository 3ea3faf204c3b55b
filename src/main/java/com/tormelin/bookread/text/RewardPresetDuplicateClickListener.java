/*
 * Click handler bound to one preset index: it clears the coin input, drops focus from the coin and
 * content inputs onto edit_clearfocus, marks index selected and sets the content hint.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;

class RewardPresetDuplicateClickListener implements View.OnClickListener {
	final ReWardActivity activity;
	final int index;
	final String[] options;

	RewardPresetDuplicateClickListener(ReWardActivity activity, int index, String[] options) {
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

		// A non-empty superMsg from rewardInfo wins and becomes the stored hintMessage, leaving
		// the content text as it is; rewardInfo must already be loaded here.
		if (!TextUtils.isEmpty(activity.rewardInfo.superMsg)) {
			activity.hintMessage = activity.rewardInfo.superMsg;
			txt.setHint(activity.hintMessage);
		} else if (!activity.showReward) {
			txt.setText("");
			txt.setHint(activity.hintMessage);
		} else {
			txt.setText("");
			// Modulo keeps the lookup in range, so 2 options and index 3 give options[1]; options
			// must not be empty.
			txt.setHint(options[activity.selectedIndex % options.length]);
		}
	}

}
