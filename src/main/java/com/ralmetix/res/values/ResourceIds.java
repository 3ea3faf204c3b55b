/*
 * Gives the scrolling view's R ids shorter names, grouped by kind in nested classes; each field
 * takes the R value when its nested class initializes.
 */
package com.ralmetix.res.values;

import com.tormelin.R;

/**
 * Resources of the two-row scrolling text view.
 */
public final class ResourceIds {
    public static final class Id {
        public static final int firstRow = R.id.firstRow;
        public static final int firstText = R.id.firstText;
        public static final int secondRow = R.id.secondRow;
        public static final int secondText = R.id.secondText;
    }

    public static final class Layout {
        public static final int scrollDoubleLayout = R.layout.scroll_double_layout;
    }
}
