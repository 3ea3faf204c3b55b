/*
 * Listener for the clear-all confirmation. The first button only dismisses the dialog; the second
 * dismisses it and calls onBookmarkChanged(null), which empties the bookmark store and refreshes
 * the list.
 */
package com.tormelin.favorite;

import com.tormelin.dialog.ConfirmDialog;

class ClearAllConfirmListener implements ConfirmDialog.Listener{
    final BookMarkListFragment fragment;
    final ConfirmDialog dialog;

    ClearAllConfirmListener(BookMarkListFragment fragment, ConfirmDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {
        dialog.dismiss();
    }

    @Override
    public void doButton2() {
        dialog.dismiss();
        fragment.onBookmarkChanged(null);
    }
}
