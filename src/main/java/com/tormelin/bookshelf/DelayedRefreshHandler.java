/*
 * Handler that switches the shelf between list mode and shelf mode whenever any message arrives,
 * hiding the soft keyboard of the visible search box first.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class DelayedRefreshHandler extends Handler {
    final ViewModeClickListener owner;

    DelayedRefreshHandler(ViewModeClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.activity.isListMode) {
            AppUtil.hideKeyboard((EditText) owner.activity.listLayout.findViewById(R.id.search_text));
            owner.activity.switchToShelfMode();
        } else {
            // In shelf mode the search box is found two parents above the current page view; if
            // the page has no view, the keyboard step is skipped.
            View shelfItem = owner.activity.pagerAdapter.getPageView(owner.activity.shelfPager.getCurrentItem());
            if (shelfItem != null) {
                AppUtil.hideKeyboard((EditText) ((View) shelfItem.getParent().getParent()).findViewById(R.id.search_text));
            }
            owner.activity.enableListMode();
        }
    }
}
