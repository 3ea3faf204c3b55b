/*
 * Delayed task that opens the owner's smiley panel once the keyboard hide has been requested.
 */
package com.tormelin.zone.style;

class ShowSmileyRunnable implements Runnable {

    final BookDetailView owner;

    ShowSmileyRunnable(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.smileyView.setShow(true);
    }
}
