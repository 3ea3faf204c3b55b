/*
 * Accepts a file only when the given BookFileClassifier rates it NeedDisplay, so missing, ignored
 * and NoDisplayButInclude files are dropped.
 */
package com.tormelin.bookshelf;

import java.io.File;
import java.io.FileFilter;

final class DisplayFileFilter implements FileFilter {
    final BookFileClassifier classifier;

    DisplayFileFilter(BookFileClassifier classifier) {
        this.classifier = classifier;
    }

    @Override
    public boolean accept(File file) {
        return BookFileClassifier.FileDisplayType.NeedDisplay == classifier.classify(file);
    }
}
