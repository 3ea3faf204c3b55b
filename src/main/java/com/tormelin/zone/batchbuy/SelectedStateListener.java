/*
 * Copies a compound button's checked state into its selected state on every change.
 */
package com.tormelin.zone.batchbuy;

import android.widget.CompoundButton;

final class SelectedStateListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setSelected(isChecked);
	}
}
