/*
 * Runs after the temporary display delay: it reveals the sign without forcing, then snaps the
 * float to the edge.
 */
package com.tormelin.floating;

class HideSignTask implements Runnable {
	final SignShowCallback owner;

	HideSignTask(SignShowCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.displaySignAfterLoad();
		owner.owner.suspendingView.snapToEdge();
	}
}
