/*
 * Runs the action's prepareBook off the UI thread, then, back on the UI thread, either loads or
 * downloads the book depending on the result. Before starting, it asks the handler to show the
 * waiting indicator (message 1), but only when the request flag is 0. Afterwards it schedules
 * message 3 after 800 ms, or sends message 0 right away if the page is no longer current.
 */
package com.tormelin.zone.ndaction;

import android.os.AsyncTask;

class ReadMetaTask extends AsyncTask {
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILURE = 1;
    final ReadMetaNdAction action;
    final NdAction.ActionUrl meta;
    final NdActionHandler listener;
    final boolean autoOpen;

    ReadMetaTask(final ReadMetaNdAction action, final NdAction.ActionUrl meta, final NdActionHandler listener, final boolean autoOpen) {
        this.action = action;
        this.meta = meta;
        this.listener = listener;
        this.autoOpen = autoOpen;
    }

    protected Object doInBackground(final Object[] params) {
        return this.loadMetaData();
    }

    protected void onPostExecute(final Object result) {
        this.onLoadResult((Integer) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if ((this.action.handler != null) && (this.meta.getFlag() == 0)) {
            this.action.handler.sendEmptyMessage(1);
        }
    }

    protected Integer loadMetaData(final String... args) {
        // prepareBook returning true maps to 0 and false maps to 1. A result of 1 later goes to
        // onLoad and a result of 0 goes to startDownload.
        return this.action.prepareBook(this.meta) ? 0: 1;
    }

    protected void onLoadResult(final Integer result) {
        super.onPostExecute((Object) result);
        if (this.action.isCurrentPage()) {
            if (result != 0) {
                this.action.onLoad(this.meta, this.listener, this.autoOpen);
            } else {
                this.action.startDownload(this.meta, this.listener, this.autoOpen);
            }
            if (this.action.handler != null) {
                this.action.handler.sendEmptyMessageDelayed(3, 800L);
                return;
            }
        } else if (this.action.handler != null) {
            this.action.handler.sendEmptyMessage(0);
        }
    }
}
