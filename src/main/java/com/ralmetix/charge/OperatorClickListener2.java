package com.ralmetix.charge;

import android.view.View;

import com.ralmetix.model.ChargeOption;

/**
 * Handles a tap on one option row. It saves the row's position in the static selectedIndex, hands
 * the option to the fragment's callback if there is one, and calls notifyDataSetChanged so the
 * adapter redraws the check marks.
 */
class OperatorClickListener2 implements View.OnClickListener {

    final OperatorAdapter2 adapter;
    final int position;
    final ChargeOption option;

    OperatorClickListener2(OperatorAdapter2 adapter, int position,
            ChargeOption option) {
        this.adapter = adapter;
        this.position = position;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
    	MyCardChargeFragment2.selectedIndex = position;
    	if (adapter.fragment.callback != null)
    		adapter.fragment.callback.onOptionSelected(option);
        adapter.notifyDataSetChanged();
    }
}
