/*
 * Opens a downloaded file when its dialog button is clicked: PDF paths go to the PDF viewer with a
 * source type taken from the reader history record for that path, and any other path goes to the
 * file browser. After opening, an activity is looked up on the activity stack with a
 * NonBrowserActivityFilter and finished when AppUtil.isNotBookShelf accepts it.
 */
package com.tormelin;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;

import java.io.File;

class DownloadOpenListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final DownloadData downloadData;

    DownloadOpenListener(BaseActivity activity, DownloadData downloadData) {
        this.activity = activity;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (downloadData == null)
            return;

        String path = downloadData.getFilePath();
        // The path is lowercased first, so "BOOK.PDF" also takes the PDF branch.
        if (!TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".pdf")) {
            // Stays 0 when there is no history record or the lookup throws; a lookup failure is
            // only logged and the file still opens.
            int source = 0;
            try {
                FavoriteItem favorite = DatabaseManager.getReaderCache().queryHistoryRecord(path);
                if (favorite != null)
                    source = favorite.getSourceType();
            } catch (Exception e) {
                Logger.error(e);
            }
            PdfViewActivity.openWithPlugin(activity, path, source);
        } else {
            FileBrowserHelper.create(activity).openFile(new File(path));
        }

        BaseActivity bookshelf = ActivityStack.getInstance().findActivity(new NonBrowserActivityFilter(this));
        if (AppUtil.isNotBookShelf(bookshelf)) {
            bookshelf.finish();
        }
    }
}
