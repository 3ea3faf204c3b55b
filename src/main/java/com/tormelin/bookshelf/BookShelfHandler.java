/*
 * Handles two message codes for the shelf activity and ignores any others. Code 8 runs a search,
 * and code 9 focuses the search box on the current pager page and forces the soft keyboard open.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class BookShelfHandler extends Handler {

    final BookShelfActivity activity;

    BookShelfHandler(BookShelfActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 8) {
            // msg.obj only decides whether the input is empty. The search itself uses
            // activity.searchKeyword, which SearchTextWatcher keeps current. Null or "" shows a
            // toast instead.
            if ((null == msg.obj) || (TextUtils.isEmpty((String) msg.obj))) {
                ToastUtils.showResLong(R.string.nullforsearch);
            } else {
                activity.searchBooks(activity.searchKeyword);
            }
        } else if (msg.what == 9) {
            // The search box is found two parents above the current page view; the casts and
            // findViewById depend on that nesting.
            View content = (View) activity.pagerAdapter.getPageView(
                    activity.shelfPager.getCurrentIndex()).getParent().getParent();

            EditText searchText = (EditText) content.findViewById(R.id.search_text);
            searchText.setFocusable(true);
            searchText.requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(searchText, InputMethodManager.SHOW_FORCED);
        }
    }

}
