package com.tormelin.browser.filebrowser;

import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.FileOpener;

/**
 * Saves a favorite's key and value to the reader cache when opening starts; nothing is done once
 * opening is finished.
 */
class FavoriteSaveTask extends FileOpener.OpenCallback {

    final FileBrowserHelper mHelper;
    final BookMarkItem mFavoriteItem;

    FavoriteSaveTask(FileBrowserHelper helper, BookMarkItem favorite) {
        mHelper = helper;
        mFavoriteItem = favorite;
    }

    @Override
    public void onOpening() {
        DatabaseManager.getReaderCache().saveRecord(mFavoriteItem.getKey(), mFavoriteItem.getValue());
    }

    @Override
    public void onOpened() {
    }
}
