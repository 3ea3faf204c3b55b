/*
 * Handles a tap on one group row. It stores the row's position as the shared selectedIndex, passes
 * the group to the fragment's callback when one is set, then redraws the grid so the check mark
 * moves to that row.
 */
package com.ralmetix.charge;

import android.view.View;

import com.ralmetix.model.ChargeGroup;

class OperatorClickListener1 implements View.OnClickListener {

	final OperatorAdapter1 adapter;
	final int position;
	final ChargeGroup option;

	OperatorClickListener1(OperatorAdapter1 adapter, int position,
			ChargeGroup option) {
		this.adapter = adapter;
		this.position = position;
		this.option = option;
	}

	@Override
	public void onClick(View v) {
		MyCardChargeFragment1.selectedIndex = position;
    	if (adapter.fragment.callback != null)
    		adapter.fragment.callback.onOptionSelected(option);
        adapter.notifyDataSetChanged();
	}
}
