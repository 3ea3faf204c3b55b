/*
 * Loads a chapter's data from the shared NdbReader.reader and reports the chapter to the listener,
 * or calls onError if anything is thrown.
 */
package com.tormelin.changdulib.parser.ndb;

import com.tormelin.changdulib.parser.ndb.element.TileSetElement;

final class LoadChapterTask implements Runnable {
    final LayerListener listener;
    final TileSetElement chapter;

    LoadChapterTask(TileSetElement chapter, LayerListener listener) {
        this.chapter = chapter;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.chapter.loadData(NdbReader.reader);
            listener.onLoaded(this.chapter);
        } catch (Throwable tr) {
            listener.onError();
        }
    }
}
