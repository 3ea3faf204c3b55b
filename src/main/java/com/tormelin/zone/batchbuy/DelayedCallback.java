/*
 * Runnable that calls the popup's onConfirm; jumpToPay posts it 500 ms after handing over the pay
 * intent.
 */
package com.tormelin.zone.batchbuy;

class DelayedCallback implements Runnable {

	final RechargePopup owner;
	DelayedCallback(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.callback.onConfirm();
	}
}
