/*
 * Loads every child layer of a page from the shared NdbReader.reader, reporting each child and
 * then the page itself to the listener, or calling onError on the first failure.
 */
package com.tormelin.changdulib.parser.ndb;

import android.util.Log;

import com.tormelin.changdulib.parser.ndb.element.Layer;
import com.tormelin.changdulib.parser.ndb.element.PageElement;

import java.util.List;

final class ErgodicLayerTask implements Runnable {
    final PageElement layer;
    final LayerListener listener;

    ErgodicLayerTask(PageElement layer, LayerListener listener) {
        this.layer = layer;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            List<Layer> layers = this.layer.getChildren();
            // Children are read from the page payload on demand; if they are still null
            // afterwards, the loop throws and onError is called.
            if (layers == null) {
                this.layer.readPayload(NdbReader.reader, 0, true);
                layers = this.layer.getChildren();
            }
            for (Layer layer : layers) {
                layer.loadData(NdbReader.reader);
                listener.onLoaded(layer);
            }
            listener.onLoaded(this.layer);
            Log.d("ergodicPageLayerAsync", "end");
        } catch (Throwable tr) {
            listener.onError();
        }
    }
}
