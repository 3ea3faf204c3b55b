/*
 * Activity-stack filter that accepts any activity whose getActivityType equals text_view, letting
 * the chapter list find an open text viewer.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class TextViewActivityFilter implements ActivityStack.ActivityFilter {
    final NdbType1Activity activity;

    TextViewActivityFilter(NdbType1Activity owner) {
        activity = owner;
    }

    @Override
    public boolean accept(BaseActivity candidate) {
        return BaseActivity.ActivityType.text_view.equals(candidate.getActivityType());
    }
}
