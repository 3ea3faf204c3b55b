/*
 * Attaches a ClearTextListener to the clean_btn child of the given search view, which must contain
 * that button.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.R;

public class ClearButtonBinder {
	public static void bindClearButton(View searchView) {
		View clearButton = searchView.findViewById(R.id.clean_btn);
		clearButton.setOnClickListener(new ClearTextListener());
	}
}
