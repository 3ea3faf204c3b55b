/*
 * Handles the protocol 8004 book response. On success it picks a storage root and looks for the
 * book's .ndl file there. If the file is absent, it starts a web download and posts message 2 to
 * handlerL later; if the file exists, it posts message 3 instead. Errors and failed states are
 * only logged.
 */
package com.tormelin.home;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.data.IPullListener;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData.Response_8004_Book;

import java.io.File;

class OpenedBookPullListener implements IPullListener {
    final Changdu activity;

    OpenedBookPullListener(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int pullCode, Object ndData, LoadOptions options) {
        handleBookResponse(pullCode, (Response_8004_Book) ndData, options);
    }

    @Override
    public void onError(int pullCode, int errorCode, LoadOptions options) {
        Log.e("hasOpened", "pullNdData 8004 error:" + errorCode);
    }

    public void handleBookResponse(int pullCode, Response_8004_Book response, LoadOptions options) {
        // The null check comes before the state is read, so a null response returns here.
        if (response == null || response.resultState != 10000) {
            Log.e("hasOpened", "pullNdData 8004 onPulled resultState:"
                    + (response == null ? "null" : String.valueOf(response.resultState)));
            return;
        }
        // A writable root that equals the external app dir is kept as that dir; any other
        // non-empty root is replaced by the internal app dir. An empty root skips everything
        // below.
        String root_path = StoragePaths.getWritableRoot();
        if (!TextUtils.isEmpty(root_path)) {
            if (root_path.equals(StoragePaths.getExternalAppDir())) {
                root_path = StoragePaths.getExternalAppDir();
            } else {
                root_path = StoragePaths.getInternalAppDir();
            }
        }

        if (!TextUtils.isEmpty(root_path)) {
            // The file name is the book name plus .ndl; for example, a book named Tales is looked
            // for as Tales.ndl under the chosen root.
            File file = new File(root_path, response.bookName + ".ndl");
            if (!file.exists()) {
                // The book id is passed as text, along with the name and the online read href from
                // the response.
                WebBookCache.startBookDownloadTask(false, response.bookName,
                        String.valueOf(response.bookId), 5, response.readOnlineHref, false);

                // If handlerL is null, the download still starts but no follow-up message is
                // posted.
                if (activity.handlerL != null)
                    activity.handlerL.sendMessageDelayed(activity.handlerL.obtainMessage(2),
                            3 * 1000);
            } else {
                if (activity.handlerL != null)
                    activity.handlerL.sendMessageDelayed(activity.handlerL.obtainMessage(3),
                            2 * 1000);
            }
        }
    }
}
