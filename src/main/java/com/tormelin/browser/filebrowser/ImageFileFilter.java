package com.tormelin.browser.filebrowser;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter {

    private String suffix = null;

    private String[] imageSuffixes;

    public ImageFileFilter(int type, int size, String keyword) {
        // Every extension in list_image is accepted unless a specific type is chosen.
        imageSuffixes = ApplicationInit.appContext.getResources().getStringArray(R.array.list_image);
        if (type != 0) {
            suffix = imageSuffixes[type];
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
        // Directories pass above; files need the chosen extension, or any listed one if none is chosen.
        if (suffix != null) {
            return name.endsWith(suffix);
        }
        for (String ext : imageSuffixes) {
            if (name.endsWith(ext)) { // 文件搜索类别适配
                return true;
            }
        }
        return false;
    }
}
