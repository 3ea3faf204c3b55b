/*
 * A Runnable that passes its stored progress values to the task's onLoadProgress, together with
 * the task's view and url.
 */
package com.tormelin.setting;

class HeaderRefreshListener implements Runnable {
    final ImageLoader.BitmapTask task;
    final Object[] values;

    HeaderRefreshListener(ImageLoader.BitmapTask task, Object[] values) {
        this.task = task;
        this.values = values;
    }

    public void run() {
        this.task.onLoadProgress(this.task.view, this.task.url, this.values);
    }
}
