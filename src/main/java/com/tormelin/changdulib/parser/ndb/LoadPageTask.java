/*
 * Reads a page's payload from the shared NdbReader.reader with 0 and the preload flag, then
 * reports the page to the listener or calls onError on any Throwable.
 */
package com.tormelin.changdulib.parser.ndb;

import com.tormelin.changdulib.parser.ndb.element.PageElement;

final class LoadPageTask implements Runnable {
    final PageElement layer;
    final boolean preload;
    final LayerListener listener;

    LoadPageTask(PageElement layer, boolean preload, LayerListener listener) {
        this.layer = layer;
        this.preload = preload;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.layer.readPayload(NdbReader.reader, 0, this.preload);
            listener.onLoaded(this.layer);
        } catch (Throwable tr) {
            listener.onError();
        }
    }
}
