/*
 * Long press on a shelf view. It hides the popup menu if shown and does nothing more in edit or
 * search mode. Otherwise it clears the cover effect, stops scrolling and triggers a footer load,
 * adds the book behind a ShelfEntry tag to the delete set and refreshes edit state, then calls
 * dragHelper.onLongPress. It always returns true, consuming the long press.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ViewLongClickListener implements View.OnLongClickListener {
    final BookShelfActivity activity;

    ViewLongClickListener(BookShelfActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        if (activity.popupMenu.isShowing())
            activity.popupMenu.hide();

        // The popup is already hidden before this early return, so it closes in every mode.
        if (activity.isEditMode || activity.isSearchMode)
            return true;

        if (view instanceof BookShelfImageView) {
            ((BookShelfImageView) view).setEffect(false);
            view.invalidate();
        }
        activity.listLayout.stopScroll();
        activity.listLayout.triggerFooterLoad();

        Object tag = view.getTag();
        if ((tag instanceof ShelfEntry)) {
            BookshelfDb.BookItem bookItem = ((ShelfEntry) tag).getBook();
            activity.getDelItems().add(bookItem);
            activity.refreshEditState(false);
        }

        // Drag handling starts even when the tag is not a ShelfEntry and nothing was added to the
        // delete set.
        activity.dragHelper.onLongPress();

        return true;
    }
}
