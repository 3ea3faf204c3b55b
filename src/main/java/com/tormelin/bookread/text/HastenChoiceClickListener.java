/*
 * Click handler for one preset choice: it puts urgeTicketCounts[index] into the input field,
 * clears that field's focus and makes index the activity's selected choice.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;

class HastenChoiceClickListener implements View.OnClickListener {
	final HastenActivity activity;
	final EditText text;
	final int index;

	HastenChoiceClickListener(HastenActivity activity, EditText text, int index) {
		this.activity = activity;
		this.text = text;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		text.setText(activity.urgeTicketCounts[index]);
		text.clearFocus();
		// Assigned before updateSelection, so the refresh runs with the new index already in
		// place.
		activity.selectedIndex = index;
		activity.updateSelection();
	}

}
