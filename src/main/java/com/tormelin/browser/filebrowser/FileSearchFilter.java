/*
 * Filter for the file search. type and size are indexes into the list_file and search_file_size
 * resources, and keyword is an optional name fragment. Directories always pass. An existing file
 * must first reach the minimum size, then match in the way set by which of suffix and keyword are
 * present, comparing the book name from BookShelfOps in lower case.
 */
package com.tormelin.browser.filebrowser;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfOps;

import java.io.File;
import java.io.FileFilter;

/*
 * @Desciption 搜索过滤 
 */
public class FileSearchFilter implements FileFilter {

    private String suffix = null;

    private long minSize = 0;

    private String keyword = null;

    private String[] fileSuffixes;

    private String[] sizeOptions;

    public FileSearchFilter(int type, int size, String keyword) {
        fileSuffixes = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
        sizeOptions = ApplicationInit.appContext.getResources().getStringArray(R.array.search_file_size);
        // Type 0 means any listed suffix; other values pick one entry, so type must be below the
        // array length.
        if (type != 0) {
            suffix = fileSuffixes[type];
        }
        // Each size option must parse as a long; a value of 0 or less turns the size check off.
        minSize = Long.valueOf(sizeOptions[size]);
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
        }
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname == null || !pathname.exists())
            return false;

        String name = pathname.getName().toLowerCase();

        if (pathname.isDirectory()) { // 目录无条件
            return true;
        }
        // Example: a size option of 1024 rejects a 500-byte file here, before any name test.
        if (minSize > 0 && pathname.length() < minSize)
            return false;
        // No type and no keyword: any listed suffix passes.
        if (TextUtils.isEmpty(suffix) && TextUtils.isEmpty(keyword)) {
            for (String ext : fileSuffixes) {
                if (name.endsWith(ext) && pathname.length() >= minSize) { // 文件搜索类别适配
                    return true;
                }
            }
        } else { // 严格匹配模式
            // Keyword only: the file needs a listed suffix and a book name containing the keyword,
            // compared in lower case.
            if (TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(keyword)) {
                for (String ext : fileSuffixes) {
                    if (name.endsWith(ext)) {
                        if (pathname.length() >= minSize) {
                            String bookName = BookShelfOps.getBookName(name);
                            if (!TextUtils.isEmpty(bookName)) {
                                if (bookName.indexOf(keyword.toLowerCase()) >= 0) { // 文件搜索文件名适配
                                    return true;
                                }
                            }
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(suffix) && TextUtils.isEmpty(keyword)) {
                // Type only: the exact suffix decides, and other files fall through to false.
                if (name.endsWith(suffix)) { // 使用搜索类别适配
                    return pathname.length() >= minSize;
                }
            } else {
                // Both set: the suffix and the keyword must both match; the book name is derived
                // before the suffix test.
                String bookName = BookShelfOps.getBookName(name);
                if (name.endsWith(suffix)) {
                    return pathname.length() >= minSize && !TextUtils.isEmpty(bookName)
                            && bookName.indexOf(keyword.toLowerCase()) >= 0;
                }
            }
        }
        return false;
    }

}
