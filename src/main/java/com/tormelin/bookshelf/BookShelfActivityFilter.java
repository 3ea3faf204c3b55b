/*
 * Accepts only BookShelfActivity instances, so the activity stack can pick out shelf screens; null
 * is rejected.
 */
package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

final class BookShelfActivityFilter implements ActivityStack.ActivityFilter {

    @Override
    public boolean accept(BaseActivity activity) {
        return (activity != null && activity instanceof BookShelfActivity);
    }
}
