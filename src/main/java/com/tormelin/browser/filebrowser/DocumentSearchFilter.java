/*
 * Filters a folder walk for a name search. Directories always pass, so the walk can go into them.
 * An existing file passes only when its lowercased name ends with one of the list_file suffixes
 * and the book name that BookShelfOps derives from that name contains the search text.
 */
package com.tormelin.browser.filebrowser;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfOps;

import java.io.File;
import java.io.FileFilter;

/**
 * 搜索文件过滤器
 */
public class DocumentSearchFilter implements FileFilter {

    private String[] suffixes = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);

    private String content;

    public DocumentSearchFilter(String content) {
        // Null or empty text is rejected here, so accept never lowercases a null.
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("the 'content' is null or empty");
        }
        this.content = content;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname == null || !pathname.exists())
            return false;

        String name = pathname.getName().toLowerCase();

        if (pathname.isDirectory()) { // 目录无条件
            return true;
        }
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) { // 文件搜索类别适配
                String bookName = BookShelfOps.getBookName(name);
                if (!TextUtils.isEmpty(bookName)) {
                    // The text is lowercased here, and the name was lowercased before getBookName,
                    // so a search for "Abc" can match a file named abc.txt.
                    if (bookName.indexOf(content.toLowerCase()) >= 0) { // 文件搜索文件名适配
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
