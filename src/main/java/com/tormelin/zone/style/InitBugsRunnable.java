/*
 * Delayed task that creates the keyboard visibility listener for the owner's activity and
 * registers the owner for its shown and hidden callbacks.
 */
package com.tormelin.zone.style;

import com.tormelin.bugs.KeyboardVisibilityListener;

class InitBugsRunnable implements Runnable {

    final BookDetailView owner;

    InitBugsRunnable(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bugTracker = new KeyboardVisibilityListener(owner.activity);
        owner.bugTracker.setCallback(owner);
    }
}
