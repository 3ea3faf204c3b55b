/*
 * Click handler that reads the ShelfEntry stored as the clicked view's tag and has the adapter's
 * owner panel show the move dialog for that entry's book key.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    final BookShelfEditPanel.PagedBookAdapter holder;

    ItemClickListener2(BookShelfEditPanel.PagedBookAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof ShelfEntry))
            return;
        ShelfEntry entry = (ShelfEntry) tag;
        holder.owner.showMoveDialog(entry.getBook().getKey());
    }
}
