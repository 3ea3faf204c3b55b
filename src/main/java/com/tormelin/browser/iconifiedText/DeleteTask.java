/*
 * Deletes the selected files on a worker thread. The selected paths are first passed to
 * browser.saveBookshelfs and refreshBookshelfs; then, for each path, the first matching entry is
 * removed from allItems and from the group lists and the file is deleted if it exists. Finally the
 * selection is cleared and browser.runOnUiThreadWithIndex(0) is called.
 */
package com.tormelin.browser.iconifiedText;

import java.io.File;

class DeleteTask implements Runnable {

    final BookImportAdapter owner;

    DeleteTask(BookImportAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        if (owner.selectedPaths.size() > 0) {
            owner.browser.saveBookshelfs(owner.selectedPaths);
            owner.browser.refreshBookshelfs();
            try {
                for (String path : owner.selectedPaths) {
                    for (int i = 0, size = owner.allItems.size(); i < size; i++) {
                        if (owner.allItems.get(i).getPath() != null && owner.allItems.get(i).getPath().equals(
                                path)) {
                            FileInfo removedItem = owner.allItems.remove(i);
                            owner.removeItem(removedItem);
                            // Breaking right after the remove is what keeps the size captured at
                            // loop start valid, since the list has just become one shorter.
                            break;
                        }
                    }
                    File f = new File(path);
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
                owner.selectedPaths.clear();
                owner.browser.runOnUiThreadWithIndex(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
