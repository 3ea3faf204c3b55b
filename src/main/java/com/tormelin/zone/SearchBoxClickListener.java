package com.tormelin.zone;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.util.AppUtil;

/** Click on the search box: tracks the event and notifies the book store listener. */
class SearchBoxClickListener implements View.OnClickListener {
    final BookStoreLayout layout;

    SearchBoxClickListener(BookStoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View widget) {
        // Only clicks that pass hasDelegateFlags for this widget with 1000 are tracked and
        // forwarded.
        if (AppUtil.hasDelegateFlags(widget.hashCode(), 1000)) {
            // Without a listener the click is not tracked either.
            if (layout.bookStoreListener != null) {
                Analytics.trackEventValue(widget.getContext(),"30019", "书城_搜索_搜索框");
                layout.bookStoreListener.onChanged();
            }
        }
    }
}
