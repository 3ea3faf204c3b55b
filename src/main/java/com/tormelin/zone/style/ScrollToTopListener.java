/*
 * Click handler that scrolls the page's list back to the top: a ListView by selecting row 0, and
 * any other view by scrolling to 0,0.
 */
package com.tormelin.zone.style;

import android.view.View;
import android.widget.ListView;

class ScrollToTopListener implements View.OnClickListener {
    final BookDetailView owner;

    ScrollToTopListener(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        View listView = owner.styleLayout.getListViewAsView();
        if (listView instanceof ListView) {
            ((ListView) listView).setSelection(0);
        } else {
            listView.scrollTo(0, 0);
        }
    }
}
