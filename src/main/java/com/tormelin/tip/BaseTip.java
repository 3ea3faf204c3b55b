/*
 * Base for the tip dialogs: subclasses supply a key, title, message and button texts, and show()
 * builds a ChoiceDialog from them around the layout_tips content with a tappable check view. The
 * button and key listeners get this tip and the caller's TipListener; the positive one reads the
 * check view and calls saveNoShowAgain, which writes a boolean under the tip's key in the "tips"
 * preferences file. The dialog field keeps the last dialog built, and isShowing and dismiss act on
 * it.
 */
package com.tormelin.tip;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.ChoiceDialog;

abstract class BaseTip implements Tip {

	private Context context;

	private ChoiceDialog dialog;

	public BaseTip(Context context) {
		this.context = context;
	}

	@Override
	public final boolean isAutoDismiss() {
		return false;
	}

	@Override
	public final void saveNoShowAgain(boolean noShowAgain) {
		// Nothing is stored without a context or when the subclass returns an empty key.
		if (context != null && !TextUtils.isEmpty(getKey())) {
			SharedPreferences pref = context.getSharedPreferences(Tip.KEY_TIPS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(getKey(), noShowAgain);
			// commit writes synchronously before returning.
			editor.commit();
		}
	}

	@Override
	public final boolean isShowing() {
		return (dialog != null) ? dialog.isShowing() : false;
	}

	@Override
	public final void show(TipListener listener) {
		// Title and message must both be non-empty, or nothing is shown and dialog keeps its
		// previous value.
		if (context != null && !TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(getMessage())) {

			View contentView = View.inflate(context, R.layout.layout_tips, null);

			TextView tvWord = (TextView) contentView.findViewById(R.id.word);
			tvWord.setText(getMessage());

			View checkView = contentView.findViewById(R.id.check);
			checkView.setOnClickListener(new CheckClickListener(this));

			ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(context);
			builder.setTitle(getTitle());
			builder.setView(contentView);
			// A button whose text is empty is left out of the dialog.
			if (!TextUtils.isEmpty(getPositiveText())) {
				builder.setPositiveButton(getPositiveText(), new PositiveClickListener(this, checkView, listener));
			}
			if (!TextUtils.isEmpty(getNegativeText())) {
				builder.setNegativeButton(getNegativeText(), new NegativeClickListener(this, listener));
			}
			builder.setOnKeyListener(new KeyClickListener(this, listener));
			dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public final void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
