/*
 * Runnable that writes a preformatted time string into the progress task's current-time label.
 */
package com.tormelin.video;

class SetTimeRunnable implements Runnable {

    final CustomExoPlayerView.ProgressTask holder;

    final String time;

    SetTimeRunnable(CustomExoPlayerView.ProgressTask holder, String time) {
        this.holder = holder;
        this.time = time;
    }

    @Override
    public void run() {
        holder.currentTimeView.setText(time);
    }
}
