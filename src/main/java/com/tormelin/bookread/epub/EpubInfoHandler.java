/*
 * Runs once the book has loaded in the background and builds the chapter screen from it. It counts
 * top-level chapters, records page starts and shows or hides the floor layout by that count. It
 * then looks up the reading history for the book file to find the last chapter read and its page.
 * Finally it sets the page, reloads the list, selects the first tab and shows state 0. If the book
 * has no chapter list, it only shows a parse-failure toast.
 */
package com.tormelin.bookread.epub;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

class EpubInfoHandler extends Handler {
    final EpubInfoActivity activity;

    EpubInfoHandler(EpubInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.totalItems = 0;
        if (activity.book.getChapters() == null) {
            ToastUtils.showShort(activity.getString(R.string.epub_resolve_failed));
        } else {
            for (int i = 0, n = activity.book.getChapters().size(); i < n; i++) {
                // Only level-1 chapters count as items.
                if (activity.book.getChapters().get(i).getLevel() != 1) continue;

                if (activity.totalItems % Integer.MAX_VALUE == 0)
                    activity.pageStarts.add(Integer.valueOf(i));
                activity.totalItems += 1;
            }

            if (activity.totalItems > Integer.MAX_VALUE)
                activity.layoutFloor.setVisibility(View.VISIBLE);
            else
                activity.layoutFloor.setVisibility(View.GONE);

            HistoryDB historyDb = DatabaseManager.getReaderCache();
            Cursor cursor = null;
            try {
                // History is looked up by the book's file name. The last path segment of column 8
                // in the first row is matched against the endings of chapter names.
                cursor = historyDb.queryHistoryByFile(activity.book.getFileName());
                if ((cursor != null) && (cursor.getCount() >= 1)) {
                    cursor.moveToFirst();
                    String str = cursor.getString(8);
                    // With no '/', lastIndexOf gives -1 and the whole string is kept.
                    str = str.substring(str.lastIndexOf('/') + 1);
                    for (int i = 0; i < activity.book.getChapters().size(); ++i) {
                        if (!activity.book.getChapters().get(i).getName().endsWith(str)) continue;
                        activity.chapterIndex = i;
                        // With at most one page start, currentPage keeps its existing value.
                        if (activity.pageStarts.size() <= 1) break;
                        // Steps down from the last page start to the first one at or below the
                        // chapter index, then adds one. With starts [0, 10] and chapter 5, the
                        // loop stops at 0 and the page becomes 1.
                        activity.currentPage = (activity.pageStarts.size() - 1);
                        while ((activity.chapterIndex < activity.pageStarts.get(activity.currentPage).intValue())
                                && (activity.currentPage >= 0)) {
                            activity.currentPage -= 1;
                        }
                        activity.currentPage += 1;

                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.error(e);
            } finally {
                // Closed in finally so the cursor is released on both the normal and the exception
                // path.
                if ((cursor != null) && (!(cursor.isClosed())))
                    cursor.close();
            }

            activity.setPage(activity.currentPage);
            activity.reloadList(true);
            activity.selectTab(0);
            activity.showState(0);
            return;
        }
    }
}
