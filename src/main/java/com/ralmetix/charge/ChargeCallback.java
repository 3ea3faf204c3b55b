/*
 * Receives the charge group or option the user picks in either selection grid.
 */
package com.ralmetix.charge;

import com.ralmetix.model.ChargeGroup;
import com.ralmetix.model.ChargeOption;

public interface ChargeCallback {
	void onOptionSelected(ChargeOption option);
	void onOptionSelected(ChargeGroup option);
}
