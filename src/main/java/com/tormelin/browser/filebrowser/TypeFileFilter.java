/*
 * File filter that accepts a file only when FileBrowserHelper.hasExtension matches its name to the
 * given type code; directories get no special case.
 */
package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

class TypeFileFilter implements FileFilter {

    final FileBrowserHelper mHelper;
    final int mType;

    TypeFileFilter(FileBrowserHelper helper, int type) {
        this.mHelper = helper;
        this.mType = type;
    }

    public boolean accept(File file) {
        return FileBrowserHelper.hasExtension(file.getName(), mType);
    }
}
