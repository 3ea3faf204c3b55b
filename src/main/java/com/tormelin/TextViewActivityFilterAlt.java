/*
 * Applies the same test as TextViewActivityFilter: it accepts only non-null activities of type
 * text_view and ignores the stored activity.
 */
package com.tormelin;

import com.tormelin.common.ActivityStack;

class TextViewActivityFilterAlt implements ActivityStack.ActivityFilter {
    final BaseActivity activity;

    TextViewActivityFilterAlt(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity act) {
        return act != null && act.getActivityType() == BaseActivity.ActivityType.text_view;
    }
}
