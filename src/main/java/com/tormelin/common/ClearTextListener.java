/*
 * On click, empties the edit_view found in the clicked view's parent; any exception, such as the
 * parent lacking edit_view, is swallowed.
 */
package com.tormelin.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tormelin.R;

final class ClearTextListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		try {
			EditText editView = ((EditText) ((ViewGroup) v.getParent()).findViewById(R.id.edit_view));
			editView.setText("");
		} catch (Exception e) {
		}
	}
}
