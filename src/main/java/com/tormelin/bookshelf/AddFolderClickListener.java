/*
 * Clicking the add-folder button asks the edit panel for a new folder-name dialog and shows it,
 * building a fresh dialog on each click.
 */
package com.tormelin.bookshelf;

import android.view.View;

/**
 * The add-folder button of the folder panel asks for the name of a new folder.
 */
class AddFolderClickListener implements View.OnClickListener {
    final BookShelfEditPanel owner;

    AddFolderClickListener(BookShelfEditPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        owner.createFolderDialog().show();
    }
}
