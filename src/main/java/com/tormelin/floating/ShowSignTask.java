/*
 * Runs on the container's UI queue. It makes the container visible, moves it to its visible
 * offset, pops the text tip and sets the shared guide state.
 */
package com.tormelin.floating;

import android.view.View;

import com.tormelin.home.Changdu;

class ShowSignTask implements Runnable {
	final ShowSignThread owner;

	ShowSignTask(ShowSignThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.suspendingView.setVisibility(View.VISIBLE);
		owner.owner.positionSuspending();
		owner.owner.showSignTip();
		Changdu.guideState = 3;
	}
}
