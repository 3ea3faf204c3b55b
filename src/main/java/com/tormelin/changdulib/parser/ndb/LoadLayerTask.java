/*
 * Moves the shared NdbReader.reader to layerIndex, reads one layer there and passes it to the
 * listener; any Throwable becomes onError.
 */
package com.tormelin.changdulib.parser.ndb;

import com.tormelin.changdulib.parser.ndb.element.Layer;

final class LoadLayerTask implements Runnable {
    final LayerListener listener;
    final long layerIndex;

    LoadLayerTask(long layerIndex, LayerListener listener) {
        this.layerIndex = layerIndex;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            NdbReader.reader.seek(layerIndex);
            listener.onLoaded(Layer.readLayer(NdbReader.reader, false));
        } catch (Throwable tr) {
            listener.onError();
        }
    }
}
