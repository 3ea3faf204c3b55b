/*
 * Accepts every directory, and any file whose lower-cased name ends with
 * TypefaceManager.FONT_EXTENSION_LOWER, so the case of the extension does not matter.
 */
package com.tormelin.setting.color;

import java.io.File;
import java.io.FileFilter;

/**
 * The TrueType files of the font folder; folders pass too, so that a recursive listing looks into
 * them.
 */
class FontFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(TypefaceManager.FONT_EXTENSION_LOWER);
    }
}
