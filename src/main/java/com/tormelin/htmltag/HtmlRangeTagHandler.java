/*
 * Applies fontc styling to preset character ranges instead of the tag positions. Each closing tag
 * consumes the next range given to the constructor, in order.
 */
package com.tormelin.htmltag;

import android.text.Editable;

import java.util.ArrayDeque;

public class HtmlRangeTagHandler extends StyledHtmlTagHandler {

    ArrayDeque<int[]> pendingRanges = new ArrayDeque<>();

    public HtmlRangeTagHandler(int[]... ranges){
        super();
        for (int[] r : ranges) {
            pendingRanges.add(r);
        }
    }

    @Override
    public void applySpans(Editable output) {
        // Example: with ranges {0,4} and {9,12}, the second closing tag styles characters 9 to 11.
        // pop throws NoSuchElementException once the ranges run out.
        int[] r = pendingRanges.pop();
        startOffset = r[0];
        endOffset = r[1];
        super.applySpans(output);
    }
}
