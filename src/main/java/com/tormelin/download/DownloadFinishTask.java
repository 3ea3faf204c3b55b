/*
 * Finishes a completed download in two phases. finishDownloadFile runs off the main thread: it
 * moves the temporary file to its final name and stores that path. onDownloadCompleted then runs
 * on the main thread: it marks the download done, drops it from the service's list, notifies the
 * callbacks and starts the next queued task. Both phases reach the shared service state through
 * the owning listener.
 */
package com.tormelin.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.file.BookFiles;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.game.DownloadGameActivity;
import com.tormelin.storage.DatabaseManager;
import com.d.net.transfer.TransferRegistry;

import java.io.File;

class DownloadFinishTask extends AsyncTask {

    final DownloadData data;
    final int sessionId;
    final DownloadFinishListener owner;
    // read before the listener releases the session, which forgets the name
    final String sessionFileName;

    DownloadFinishTask(DownloadFinishListener owner, DownloadData data,
                       int sessionId) {
        this.owner = owner;
        this.data = data;
        this.sessionId = sessionId;
        this.sessionFileName = TransferRegistry.getInstance().getFileName(sessionId);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The listener passes an empty String array, so the cast holds; the parameters are not
        // otherwise used.
        return finishDownloadFile((String[]) params);
    }

    @Override
    protected void onPostExecute(Object i) {
        // finishDownloadFile always returns null, so the Integer passed on is null.
        onDownloadCompleted((Integer) i);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Integer finishDownloadFile(String... params) {
        if (null != data) {
            String filePath = data.getFilePath();
            if (!TextUtils.isEmpty(data.getFilePath())) {
                // When a file path is set, BookFiles gets the save directory for the download's
                // folder and type.
                String dir = DownloadManager.getSaveDir(data.getFolderName(),
                        data.getType());
                BookFiles.finishDownload(data, dir);
            }

            String targetName = filePath;
            // Downloads without a fixed name get an extension taken from the URL path, after any
            // query string is cut off.
            if (!data.hasFixedName()) {
                int pIndx = filePath.lastIndexOf(".");
                int sepIndx = filePath.lastIndexOf(File.separator);
                String ext = "";
                try {
                    String fileName = data.getDownloadUrl();
                    int tIndex = data.getDownloadUrl().indexOf("?");
                    if (tIndex > -1) {
                        fileName = fileName.substring(0, tIndex);
                    }
                    int extIndex = fileName.lastIndexOf(".");
                    if (extIndex > -1) {
                        ext = fileName.substring(extIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the path has no dot after its first character, or its last dot lies in a
                // directory name, a new path is built from the session's file name. Otherwise the
                // URL's extension is appended when it is missing. For example, /sd/abc.txt with
                // URL .../book.epub?t=1 becomes /sd/abc.txt.epub, while /sd/abc.epub stays as it
                // is.
                if (pIndx <= 0 || sepIndx > pIndx) {
                    targetName = DownloadManager.buildFilePath(data, sessionFileName);
                } else if (!TextUtils.isEmpty(ext)
                        && !filePath.toLowerCase().endsWith(ext.toLowerCase())) {
                    targetName = filePath + ext;
                }
            }

            try {
                if (!TextUtils.isEmpty(filePath)
                        && !TextUtils.isEmpty(targetName)) {
                    File tempFile = new File(filePath);

                    File targetFile = new File(targetName);
                    // The rename happens only when the temporary file exists and the target does
                    // not, so an existing file is never overwritten; the rename's result is not
                    // checked.
                    if (tempFile.exists()) {
                        if (!targetFile.exists()) {
                            tempFile.renameTo(targetFile);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stored path is the target name even if no rename took place.
            DatabaseManager.getShelfCache().updateFilePath(data.getType(), data.getId(), targetName);
            data.setFilePath(targetName);
        }

        return null;
    }

    protected void onDownloadCompleted(Integer i) {
        super.onPostExecute(i);

        if (null != data) {
            data.setState(2);// 下载完成
            DatabaseManager.getShelfCache().updateRecord(data);

            // 删除任务
            if (null != owner.service.downloads
                    && owner.service.downloads.contains(data)) {
                owner.service.downloads.remove(data);
            }

            if (null != owner.service.callback && data != null) {
                try {
                    owner.service.callback
                            .register(data.getType(), data.getId());
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            // 下载完毕
            data.onDownloaded();

            // 如果是游戏下载界面的回调
            if (owner.service.callback instanceof DownloadGameActivity.DownloadStateCallback) {
                DownloadGameActivity.DownloadStateCallback callback = (DownloadGameActivity.DownloadStateCallback) owner.service.callback;
                callback.onDownloadComplete(data.getId());
            }

            // Errors from remove are caught even as Throwable, so the queue step below still runs.
            try {
                if (null != owner.service.callback) {
                    owner.service.callback.remove(data.getType(), data.getId());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 队列里取一个执行
            if (owner.service.downloads != null && owner.service.downloadQueue != null)
                owner.service.startQueuedTask(ApplicationInit.appContext, owner.service.callback,
                        owner.service.downloads, owner.service.downloadQueue);
        }

    }
}
