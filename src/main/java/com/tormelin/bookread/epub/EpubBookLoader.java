package com.tormelin.bookread.epub;

/**
 * Another name for EpubLoader: EpubBookLoader.load and getCachePath are EpubLoader's.
 */
public class EpubBookLoader extends EpubLoader {
    private EpubBookLoader() {
    }
}
