/*
 * Callback that ExchangeResponseListener invokes after a successful exchange, before it dismisses
 * the popup.
 */
package com.tormelin.cashplan;

interface OnExchangedListener{
	void onExchanged();
}
