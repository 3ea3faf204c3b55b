/*
 * View dialog for the percent jump that hides the keyboard of the activity's goto field before
 * every dismiss, whether it comes from a button or from elsewhere.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ViewDialog;

class JumpDialog extends ViewDialog {
	final JumpPercentClickListener parent;
	
	JumpDialog(JumpPercentClickListener parent, Context context, int title, View view, int button1,
			int button2) {
		super(context, title, view, button1, button2);
		this.parent = parent;
	}

	@Override
	public void dismiss() {
		AppUtil.hideKeyboard(parent.activity.gotoEditText);
		super.dismiss();
	}
}
