/*
 * Parses and builds locator strings of the form nd:type`~position`~path, where path may itself be
 * nd:chapterIndex`~length`~pageIndex`~path for a chapter page. A string without the nd: prefix is
 * plain text whose whole value becomes the path. The static format methods build the same layouts,
 * and getLayerType and toInternalType map types 101 and 102 to layer types 1 and 2 and back.
 */
package com.tormelin.changdulib.parser.ndb;

import com.tormelin.changdulib.util.AppUtils;
import com.tormelin.changdulib.util.StringUtils;

/**
 * ndb定位器
 */

public class NdbLocator {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_LAYER = 101;
    public static final int TYPE_CHAPTER = 102;
    @Deprecated
    public static final int TYPE_LEGACY = 104;
    public static final int TYPE_IMAGE = 105;

    private static final String SEPARATOR = "`~";
    private static final String PREFIX = "nd:";

    private int type;
    private long position;
    private String path;
    /**
     * length stays 0 and the two indexes stay -1 unless the nested chapter form is parsed.
     */
    private long length;
    private int pageIndex = -1;
    private int chapterIndex = -1;

    /**
     * position is taken as an int here, while the string constructor parses a long.
     */
    public NdbLocator(int type, int position, String path) {
        this.type = type;
        this.position = position;
        this.path = path;
    }

    // NOTE 只解析标准方式(格式)
    public NdbLocator(String str) {
        type = TYPE_NONE;
        if (!StringUtils.isEmpty(str)) {
            if (!str.startsWith(PREFIX)) {
                type = TYPE_TEXT;
                path = str;
            }
            else {
                str = str.substring(PREFIX.length());
                // A limit of 3 keeps any further separators inside the path, so
                // nd:102`~4096`~nd:3`~800`~5`~a.ndb splits into 102, 4096 and nd:3`~800`~5`~a.ndb.
                String[] values = str.split(SEPARATOR, 3);
                if (values == null || values.length == 0)
                    return;

                type = AppUtils.parseIntOrDefault(values[0], 0);
                // A zero or unparsable type leaves the locator as TYPE_NONE with nothing else set.
                if (type == 0)
                    return;

                if (values.length > 1)
                    position = AppUtils.parseLongOrDefault(values[1], 0);

                if (values.length > 2) {
                    path = values[2];
                    if (path != null && path.startsWith(PREFIX)) {
                        values = path.substring(PREFIX.length()).split(SEPARATOR, 4);
                        // The nested form is taken only with all four parts; with fewer, path
                        // keeps the whole string including its nd: prefix. The example above gives
                        // chapterIndex 3, length 800, pageIndex 5 and path a.ndb.
                        if (values.length >= 4) {
                            chapterIndex = AppUtils.parseIntOrDefault(values[0], -1);
                            length = AppUtils.parseLongOrDefault(values[1], -1);
                            pageIndex = AppUtils.parseIntOrDefault(values[2], -1);
                            path = values[3];
                        }
                    }
                }
            }
        }
    }

    public int getType() {
        return this.type;
    }

    public long getPosition() {
        return this.position;
    }

    public String getPath() {
        return this.path;
    }

    public long getLength() {
        return this.length;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public int getLayerType() {
        int layerType = 0;
        switch (this.type) {
            case TYPE_LAYER:
                layerType = 1;
                break;
            case TYPE_CHAPTER:
                layerType = 2;
                break;
            default:
                break;
        }
        return layerType;
    }

    public boolean isExternal() {
        boolean external = false;
        switch (type) {
            case TYPE_LAYER:
            case TYPE_CHAPTER:
                external = true;
        }
        return external;
    }

    /**
     * Writes only type, position and path, so chapter fields from a nested form are left out and
     * the path is the inner one.
     */
    @Override
    public String toString() {
        return formatFull(type, position, path);
    }

    public static String formatType(int type) {
        return PREFIX + type;
    }
    public static String formatTypeAndPosition(int type, long position) {
        return PREFIX + type + SEPARATOR + position;
    }
    public static String formatTypeAndPath(int type, String path) {
        return PREFIX + type + SEPARATOR + path;
    }
    /**
     * A null path is left out, so formatFull(105, 12, null) gives nd:105`~12.
     */
    public static String formatFull(int type, long position, String path) {
        String ret = PREFIX + type + SEPARATOR + position;
        if (path != null)
            ret += SEPARATOR + path;
        return ret;
    }

    /**
     * Wraps the chapter fields into a nested path for formatFull, the layout the string
     * constructor unpacks.
     */
    public static String formatWithChapter(int type, long position, int chapterIndex, long length, int pageIndex, String path) {
        String text = PREFIX + chapterIndex + SEPARATOR + length + SEPARATOR + pageIndex + SEPARATOR + path;
        return formatFull(type, position, text);
    }

    public static int toInternalType(int layerType) {
        int type = TYPE_NONE;
        switch (layerType) {
            case 1:
                type = TYPE_LAYER;
                break;
            case 2:
                type = TYPE_CHAPTER;
                break;
            default:
                break;
        }
        return type;
    }

    /** A place in a magazine (a layer or a chapter page). */
    public boolean isMagazine() {
        return isExternal();
    }

    /** The magazine file the place is in. */
    public String getEntry() {
        return this.path;
    }
}
