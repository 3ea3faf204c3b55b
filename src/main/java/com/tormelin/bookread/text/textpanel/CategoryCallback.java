/*
 * Runs when the long-press timer fires, then switches to the host view's thread to activate the
 * selection, show the magnifier and request a redraw.
 */
package com.tormelin.bookread.text.textpanel;

import java.util.TimerTask;

/**
 * Fires when a long press has lasted long enough: the selection becomes active and the magnifier
 * shows, on the view's thread.
 */
class CategoryCallback extends TimerTask {
    private final TextSelectionMagnifier magnifier;

    CategoryCallback(TextSelectionMagnifier magnifier) {
        this.magnifier = magnifier;
    }

    @Override
    public void run() {
        // A TimerTask runs on the Timer's own thread, but the view and popup must be touched on
        // the view's thread, so the work is posted.
        magnifier.host.getHostView().post(new Runnable() {
            @Override
            public void run() {
                magnifier.setActive(true);
                magnifier.getShowTask().run();
                magnifier.host.requestRedraw();
            }
        });
    }
}
