/*
 * Accepts an entry name when it ends with any suffix from the HTML or image file-ending arrays,
 * matching the name as given.
 */
package com.tormelin.bookread.chm.loader;

import com.tormelin.R;
import com.tormelin.changdulib.parser.chm.NameFilter;
import com.tormelin.util.AppUtil;

/**
 * 过滤出文本和资源
 */
final class ChmFileFilter extends NameFilter {
    @Override
    public boolean matchesLowerCase(String name) {
        return AppUtil.endsWithAnySuffix(name, R.array.fileEndingHTML)
                || AppUtil.endsWithAnySuffix(name, R.array.fileEndingImage);
    }
}
