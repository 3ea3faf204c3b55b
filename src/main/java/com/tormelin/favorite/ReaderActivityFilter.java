/*
 * Activity stack filter that accepts only reader screens, meaning activities whose type is
 * text_view or pdf_viewer. A null entry or any other type is rejected.
 */
package com.tormelin.favorite;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class ReaderActivityFilter implements ActivityStack.ActivityFilter{
    final BaseBookMarkFragment owner;
    ReaderActivityFilter(BaseBookMarkFragment owner){
        this.owner = owner;
    }

    @Override
    public boolean accept(BaseActivity item) {
        boolean result = false;
        if(item != null){
            BaseActivity.ActivityType t = item.getActivityType();
            if(t == BaseActivity.ActivityType.text_view
                    || t == BaseActivity.ActivityType.pdf_viewer)
                result = true;
        }
        return result;
    }
}
