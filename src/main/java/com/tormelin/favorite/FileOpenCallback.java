/*
 * Callback passed to FileOpener when a RAR chapter from the history list is opened.
 */
package com.tormelin.favorite;

import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.FileOpener;

class FileOpenCallback extends FileOpener.OpenCallback {

    final FavoriteFragment owner;
    final FavoriteItem favorite;

    FileOpenCallback(FavoriteFragment owner, FavoriteItem favorite) {
        this.owner = owner;
        this.favorite = favorite;
    }

    @Override
    public void onOpening() {
        try {
            DatabaseManager.getReaderCache().updateReadTime(favorite.getFilePath(), favorite.getZipPath());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onOpened() {

    }
}
