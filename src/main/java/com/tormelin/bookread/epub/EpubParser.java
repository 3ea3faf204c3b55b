package com.tormelin.bookread.epub;

/**
 * Another name for EpubLoader: EpubParser.parse opens the book through EpubLoader.
 */
public class EpubParser extends EpubLoader {
    private EpubParser() {
    }
}
