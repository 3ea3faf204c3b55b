/*
 * Handles the confirm button of the page-number dialog. It hides the keyboard, dismisses the
 * dialog, then compares the typed number with the total after "/" in the activity's jump text and
 * passes a page to onChapterJump.
 */
package com.tormelin.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.util.AppUtil;

class JumpConfirmListener implements android.content.DialogInterface.OnClickListener {
	final PageJumpClickListener pageClickListener;
	final EditText jumpInput;

	JumpConfirmListener(PageJumpClickListener listener, EditText jumpInput) {
		this.pageClickListener = listener;
		this.jumpInput = jumpInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (jumpInput != null) {
			AppUtil.hideKeyboard(jumpInput);
		}
		dialog.dismiss();
		if (jumpInput != null) {
			String str = pageClickListener.activity.jumpTextView.getText()
					.toString();
			// Everything after the first '/' is the total. With no '/', indexOf gives -1 and the
			// whole text is used.
			str = str.substring(str.indexOf("/") + 1);
			String value = jumpInput.getText().toString().trim();
			// Ten digits at most, which always fits a long, so overflow cannot occur, though
			// non-digits still fail to parse.
			if (value.length() > 10) {
				value = value.substring(0, 10);// 防止页码过大
			}
			// A parse failure leaves 0, and a total of 0 counts as unknown, so the typed text is
			// passed through.
			long total = 0;
			long page = 0;
			try {
				page = Long.valueOf(value);
				total = Long.valueOf(str);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}

			// A page past a known total jumps to the total instead, e.g. 50 of 12 becomes "12". The
			// untruncated input text is passed on.
			if (page <= total || total == 0) {
				pageClickListener.activity.onChapterJump(jumpInput.getText()
						.toString());
			} else {
				pageClickListener.activity.onChapterJump(str);
			}
		}
	}
}
