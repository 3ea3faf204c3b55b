/*
 * Resets the screen to one preset amount when that amount is clicked. It clears the free-entry
 * amount box back to its input hint, hides the keyboard, requests focus on the coin item layout,
 * then selects the preset at the stored index.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class CoinResetClickListener implements View.OnClickListener {

	private final TicketActivity activity;
	private final int index;
	private final EditText text;
	
	CoinResetClickListener(TicketActivity activity, final int index, EditText text)
	{
		this.activity = activity;
		this.index = index;
		this.text = text;
	}
	
	@Override
	public void onClick(View v) {
		EditText editText_ticket = (EditText)activity.ticketMain.findViewById(R.id.editText_ticket);
		editText_ticket.setText("");
		editText_ticket.setHint(activity.inputHint);
		AppUtil.hideKeyboard(editText_ticket);
		activity.ticketMain.findViewById(R.id.layout_coin_item).requestFocus();
		// The index is stored before updateSelection runs, so the redraw sees the new selection.
		activity.selectedIndex = index;
		activity.updateSelection();
		if (text != null)
		{
			text.setText("");
			// A non-empty superMsg from the server wins over the per-amount comment. For example,
			// index 2 with an empty superMsg gives the hint ticketComments[2].
			if (!TextUtils.isEmpty(activity.ticketResponse.superMsg))
				text.setHint(activity.ticketResponse.superMsg);
			else
				text.setHint(activity.ticketComments[index]);
		}
	}
};
