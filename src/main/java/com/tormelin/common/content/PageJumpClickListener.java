/*
 * Routes the previous and next page buttons to the activity's hooks. For the jump text or jump
 * button, it first tries the chapter picker, and if that returns false it opens a ChoiceDialog
 * with a centred numeric EditText. Confirming goes to JumpConfirmListener and cancelling to
 * TextClearListener, and both receive this listener and the input field.
 */
package com.tormelin.common.content;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.ChoiceDialog.ChoiceDialogBuilder;
import com.tormelin.util.AppUtil;

class PageJumpClickListener implements View.OnClickListener {
	final ContentActivity activity;

	PageJumpClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_page_pre:
			activity.onPrevPageClick(view);
			break;

		case R.id.btn_page_next:
			activity.onNextPageClick(view);
			break;

		case R.id.text_jump:
		case R.id.btn_jump:
			// When the picker could be built, it replaces the dialog entirely.
			if (activity.showChapterPicker()) {
				return;
			}
			ChoiceDialogBuilder cdb = new ChoiceDialogBuilder(activity);
			cdb.setTitle(R.string.common_label_jump_title);

			LinearLayout jumpView = new LinearLayout(activity);
			jumpView.setOrientation(LinearLayout.VERTICAL);
			jumpView.setGravity(Gravity.CENTER);
			jumpView.setPadding(AppUtil.dpToPx(5), AppUtil.dpToPx(10), AppUtil.dpToPx(5),
					AppUtil.dpToPx(10));

			final EditText jumpInput = new EditText(activity);
			jumpInput.setBackgroundResource(R.drawable.search_word);
			jumpInput.setText("");
			// Number-only input, so JumpConfirmListener mostly receives digits to parse.
			jumpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			jumpInput.setTextColor(activity.getResources().getColor(R.color.common_black));
			jumpInput.setTextSize(18);
			jumpInput.setGravity(Gravity.CENTER);
			jumpView.addView(jumpInput);
			cdb.setView(jumpView);

			cdb.setPositiveButton(R.string.common_label_jump, new JumpConfirmListener(this, jumpInput));
			cdb.setNegativeButton(R.string.cancel, new TextClearListener(this, jumpInput));

			cdb.show();
			// Opens the soft keyboard on the field once the dialog is shown.
			AppUtil.showKeyboardDelayed(jumpInput, 0);
			break;
		}
	}
}
