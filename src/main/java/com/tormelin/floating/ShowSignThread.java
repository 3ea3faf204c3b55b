/*
 * Background thread that blocks while the floating container reports that it is waiting, then
 * posts the reveal task to the container's UI queue.
 */
package com.tormelin.floating;

class ShowSignThread extends Thread {
	final SignFloatView owner;

	ShowSignThread(SignFloatView owner) {
		this.owner = owner;
	}

	public void run() {
		synchronized (owner.suspendingView) {
			// wait() releases the container's lock and returns only on a notify, an interrupt or a
			// spurious wakeup. A single if, not a loop, lets any of these go on to posting.
			if (owner.suspendingView.isWaiting()) {
				try {
					owner.suspendingView.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Runnable mTask = new ShowSignTask(this);
			owner.suspendingView.post(mTask);
		}
	}
}
