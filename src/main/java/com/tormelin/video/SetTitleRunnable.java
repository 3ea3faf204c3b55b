/*
 * Runnable that writes the given string into the progress task's total-time label.
 */
package com.tormelin.video;

class SetTitleRunnable implements Runnable {

    final CustomExoPlayerView.ProgressTask holder;

    final String title;

    SetTitleRunnable(CustomExoPlayerView.ProgressTask holder, String title) {
        this.holder = holder;
        this.title = title;
    }

    @Override
    public void run() {
        holder.totalTimeView.setText(title);
    }
}
