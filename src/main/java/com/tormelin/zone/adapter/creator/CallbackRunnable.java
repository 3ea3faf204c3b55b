/*
 * Restarts the marquee of a comment text holder by stopping it and then starting it again; it also
 * stores the owning scroll view.
 */
package com.tormelin.zone.adapter.creator;

class CallbackRunnable implements Runnable {
    final CommentIconCreator.CommentScrollView owner;
    final CommentIconCreator.CommentScrollView.CommentTextHolder callback;

    CallbackRunnable(CommentIconCreator.CommentScrollView owner, CommentIconCreator.CommentScrollView.CommentTextHolder callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.stopMarquee();
        callback.startMarquee();
    }
}
