/*
 * Matches a stacked activity only when it is a StyleActivity whose model code is 1;
 * confirmAndFinish uses it to pick which activity opens the read URL.
 */
package com.tormelin.bookshelf.synopsis;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.zone.style.StyleActivity;

class StyleActivityFilter implements ActivityStack.ActivityFilter {
    final SynopsisActivity activity;

    StyleActivityFilter(SynopsisActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && (activity instanceof StyleActivity) && ((StyleActivity)activity).getModelCode() == 1;
    }
}
