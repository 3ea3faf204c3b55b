/*
 * Accepts ZIP entries whose name, as stored in the archive, matches the text suffix array through
 * the viewer's matcher.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.util.ZipUtils;

class TextEntryFilter implements ZipUtils.EntryFilter {

    final ViewerActivity viewer;

    TextEntryFilter(ViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean accept(org.apache.a.a.ZipEntry entry) {
        String name = entry.getName();
        return viewer.matchesSuffixRes(name, R.array.fileEndingText);
    }

}
