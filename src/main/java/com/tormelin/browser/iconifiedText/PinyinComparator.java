/*
 * Reuses PinyinNameComparator with the application context and adds only the choice of direction.
 */
package com.tormelin.browser.iconifiedText;

import com.tormelin.ApplicationInit;
import com.tormelin.browser.sort.PinyinNameComparator;

/**
 * Orders the files of a list by the pinyin of their names, ascending for order 0 and descending
 * otherwise.
 */
class PinyinComparator extends PinyinNameComparator {
    private final int order;

    PinyinComparator(int order) {
        super(ApplicationInit.appContext);
        this.order = order;
    }

    @Override
    public int compare(Object first, Object second) {
        int result = super.compare(first, second);
        // Any order other than 0 negates the parent's result, which reverses the whole sort.
        return order == 0 ? result : -result;
    }
}
