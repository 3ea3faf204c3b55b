/*
 * On click, navigates to the stored tag through NdActionRouter for the activity, then dismisses
 * the dialog if one was given. Navigation starts before the dismiss.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.view.View;

import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.zone.ndaction.NdActionRouter;

final class ShowNdActionListener implements View.OnClickListener {
	final Activity activity;
	final String tag;
	final ChoiceDialog dialog;

	ShowNdActionListener(Activity activity, String tag, ChoiceDialog dialog) {
		this.activity = activity;
		this.tag = tag;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		NdActionRouter.create(activity).navigate(null, tag, null, null, true);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
