/*
 * Applies chapter-push statuses from a server response to local books. Each regular file directly
 * under the writable root is read as a cache entry and matched with the response by book id. A
 * matched status is saved and its entry dropped from the list. Entries still left are then looked
 * up in the chapter cache database and saved against the first stored path.
 */
package com.tormelin.home;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.push.ChapterPushScheduler;

import java.io.File;
import java.util.ArrayList;

class PushStatusCallback implements PullListener {
    final Changdu activity;

    PushStatusCallback(Changdu a) {
        activity = a;
    }

    @Override
    public void onPulled(final int cmd, final Object pData, NetDataLoader.LoadOptions options) {
        handlePushInfo(cmd, (ProtocolData.Response_1014)pData, options);
    }

    public void handlePushInfo(int offset, ProtocolData.Response_1014 response, NetDataLoader.LoadOptions options) {
        if (response == null)
            return;

        // 10000 is the success code. Other codes and a missing list only log and stop, so nothing
        // local changes.
        if (10000 != response.resultState) {
            Log.e("Changdu", "pullNdData 1014 error:" + response.resultState);
            return;
        }

        ArrayList<ProtocolData.BookPushInfo> bookPushList = response.bookPushInfoList;
        if (bookPushList == null) {
            Log.e("Changdu", "pullNdData 1014 BookPushInfoList null");
            return;
        }

        File dir = new File(StoragePaths.getWritableRoot());
        File[] files = null;
        ArrayList<String> lst = new ArrayList<String>();

        // listFiles does not recurse, so only files directly in the root are seen; directories are
        // skipped below.
        files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!file.isFile())
                    continue;

                String fullName = file.getAbsolutePath();
                if (fullName.endsWith("")) {
                    lst.add(fullName);
                }
            }
        }

        ChapterPushInfo cpi = null;
        for (String f : lst) {
            cpi = WebBookCache.createEntryFromFile(f);
            for (ProtocolData.BookPushInfo pushInfo : bookPushList) {
                boolean matched;
                // Ids compare case-insensitively. Any exception here, for example from an entry
                // that could not be built, counts as no match.
                try {
                    matched = !TextUtils.isEmpty(pushInfo.bookID) &&
                            pushInfo.bookID.equalsIgnoreCase(cpi.bookId);
                } catch (Exception ex) {
                    matched = false;
                }
                if (matched) {
                    int status = pushInfo.status;
                    if (!ChapterPushScheduler.updateChapterPush(cpi, status)) {
                        Log.e("Changdu", "pullNdData 1014 set BookPushInfo db fail," +
                                "bookID:" + pushInfo.bookID +
                                ", status:" + status);
                    }
                    // Removing the matched entry keeps the second pass from handling it again. The
                    // break right after is needed because the for-each iterator would throw on its
                    // next step after a removal. Only the first matching entry per file is
                    // applied.
                    bookPushList.remove(pushInfo);
                    break;
                }
            }
        }

        // Example: the response has books A and B, and only A exists as a root file. A is updated
        // in the first pass and removed; B is updated here through its database path.
        for (ProtocolData.BookPushInfo pushInfo : bookPushList) {
            ArrayList<BookshelfDb.BookItem> entries =
                    DatabaseManager.getChapterCache().findBooks(pushInfo.bookID);
            if (entries != null && entries.size() > 0) {
                String localPath = entries.get(0).path;
                if (!TextUtils.isEmpty(localPath)) {
                    ChapterPushInfo localCPI = WebBookCache.createEntryFromFile(localPath);
                    if (!ChapterPushScheduler.updateChapterPush(localCPI, pushInfo.status)) {
                        Log.e("Changdu", "pullNdData 1014 set BookPushInfo db fail," +
                                "bookID:" + pushInfo.bookID +
                                ", status:" + pushInfo.status);
                    }
                }
            }
        }
    }

    @Override
    public void onError(int offset, int errCode, NetDataLoader.LoadOptions options) {
        Log.e("TextViewActivity", "pullNdData 1014 errorCode:" + errCode);
    }
}
