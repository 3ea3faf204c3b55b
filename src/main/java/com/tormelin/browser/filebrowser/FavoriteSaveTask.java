package com.tormelin.browser.filebrowser;

import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.FileOpener;

/**
 * Records which chapter of the archive the bookmark opens, as ServerSyncTask does for a
 * favorite, when opening starts; nothing is done once opening is finished.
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
        DatabaseManager.getReaderCache().saveRecord(mFavoriteItem.getFilePath(), mFavoriteItem.getChapterName());
    }

    @Override
    public void onOpened() {
    }
}
