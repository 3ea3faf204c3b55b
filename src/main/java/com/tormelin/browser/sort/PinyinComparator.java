/*
 * Public name for PinyinNameComparator that passes the given context on and adds no behaviour of
 * its own.
 */
package com.tormelin.browser.sort;

import android.content.Context;

/**
 * Orders names by their pinyin; the comparator that lists of files and chapters use.
 */
public class PinyinComparator extends PinyinNameComparator {

    public PinyinComparator(Context context) {
        super(context);
    }
}
