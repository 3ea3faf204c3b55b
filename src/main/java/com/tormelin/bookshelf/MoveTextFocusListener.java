/*
 * Recolours the edit panel's move button on focus changes: book_shelf_manage_text_selector while
 * focused and uniform_text_21 otherwise, read from the activity's resources each time.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class MoveTextFocusListener implements View.OnFocusChangeListener {

	final ShelfEditPanel editPanel;

	MoveTextFocusListener(ShelfEditPanel editPanel) {
		this.editPanel = editPanel;
	}

	@Override
	public void onFocusChange(View view, boolean hasFouce) {
		if (hasFouce) {
			editPanel.moveText.setTextColor(editPanel.activity.getResources()
					.getColor(R.color.book_shelf_manage_text_selector));
		} else {
			editPanel.moveText.setTextColor(editPanel.activity.getResources()
					.getColor(R.color.uniform_text_21));
		}
	}
}
