/*
 * Moves download files into a new directory and records their new paths. Tracks still downloading
 * are handled first, through their temporary files, and finished tracks second, through their
 * saved files. For each track the code moves the file, updates the database path, deletes the old
 * file and changes the in-memory path, in that order. A failure on one track is reported through
 * the callback and the loop goes on to the next.
 */
package com.ximalaya.ting.android.download;

import android.text.TextUtils;

import com.ximalaya.ting.android.download.exception.DownloadError;
import com.ximalaya.ting.android.download.util.FileDeleter;
import com.ximalaya.ting.android.download.util.FileMover;
import com.ximalaya.ting.android.download.util.FilePaths;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.File;

class MoveFilesRunnable implements Runnable {

        final MoveFilesCallback outer;

        MoveFilesRunnable(final MoveFilesCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            for (final Track track : this.outer.owner.downloadingTracks.values()) {
                // The source is the temporary form of the saved path, and the target path is built
                // from that source.
                final String sourceFilePath = FilePaths.toTempPath(track.getDownloadedSaveFilePath());
                final String destFilePath = DownloadManager.buildTargetPath(sourceFilePath, this.outer.targetDir, track);
                // With no temporary file there is nothing to move, so only the database record and
                // the in-memory path are pointed at the target.
                if (!new File(sourceFilePath).exists()) {
                    if (!this.outer.owner.getDao().updateSavePath(track.getDataId(), destFilePath)) {
                        this.outer.callback.onUpdate(new DownloadError(DownloadError.MOVE_FAILED, "数据库保存失败", track));
                    }
                    else {
                        track.setDownloadedSaveFilePath(destFilePath);
                    }
                }
                else {
                    // An empty target, or one equal to the current saved path, means the track
                    // keeps its current file and record.
                    if (TextUtils.isEmpty(destFilePath) || destFilePath.equals(track.getDownloadedSaveFilePath())) {
                        continue;
                    }
                    try {
                        if (!FileMover.move(sourceFilePath, destFilePath)) {
                            throw new DownloadError(DownloadError.MOVE_FAILED, "文件转移失败", track);
                        }
                        // The database is updated only after the move succeeds, and the source is
                        // deleted only after both steps succeed, so a failure leaves the original
                        // file in place.
                        if (!this.outer.owner.getDao().updateSavePath(track.getDataId(), destFilePath)) {
                            throw new DownloadError(DownloadError.SAVE_FAILED, "数据库保存失败", track);
                        }
                        FileDeleter.delete(sourceFilePath);
                        track.setDownloadedSaveFilePath(destFilePath);
                    }
                    catch (DownloadError error) {
                        // Deleting the target on failure removes any partial copy, and the source
                        // stays where it was.
                        FileDeleter.delete(destFilePath);
                        this.outer.callback.onUpdate(error);
                    }
                    catch (Throwable tr) {
                        FileDeleter.delete(destFilePath);
                        this.outer.callback.onUpdate(new DownloadError(DownloadError.MOVE_FAILED, "文件转移失败:" + tr.getLocalizedMessage(), track));
                    }
                }
            }
            // size counts every finished track, while i counts only successful moves; with 4
            // tracks where one move fails, i reaches at most 3.
            final int size = this.outer.owner.downloadedTracks.size();
            int i = 0;
            // time starts at zero, so the first successful move always passes the 300 ms check and
            // is reported.
            long time = 0L;
            for (final Track track2 : this.outer.owner.downloadedTracks.values()) {
                final String destFilePath2 = DownloadManager.buildTargetPath(track2.getDownloadedSaveFilePath(), this.outer.targetDir, track2);
                // An empty target skips the track without touching its file or record.
                if (!TextUtils.isEmpty(destFilePath2)) {
                    if (destFilePath2.equals(track2.getDownloadedSaveFilePath())) {
                        continue;
                    }
                    try {
                        if (!FileMover.move(track2.getDownloadedSaveFilePath(), destFilePath2)) {
                            throw new DownloadError(DownloadError.MOVE_FAILED, "文件转移失败", track2);
                        }
                        if (!this.outer.owner.getDao().updateSavePath(track2.getDataId(), destFilePath2)) {
                            throw new DownloadError(DownloadError.SAVE_FAILED, "数据库保存失败", track2);
                        }
                        FileDeleter.delete(track2.getDownloadedSaveFilePath());
                        track2.setDownloadedSaveFilePath(destFilePath2);
                        ++i;
                        // report progress at most every 300 ms, and always for the last file
                        if (System.currentTimeMillis() - time > 300L || i == size) {
                            time = System.currentTimeMillis();
                            this.outer.callback.onProgress(i, size, track2);
                        }
                    }
                    catch (DownloadError error2) {
                        FileDeleter.delete(destFilePath2);
                        this.outer.callback.onUpdate(error2);
                    }
                    catch (Throwable tr2) {
                        FileDeleter.delete(destFilePath2);
                        this.outer.callback.onUpdate(new DownloadError(DownloadError.MOVE_FAILED, "文件转移失败:" + tr2.getLocalizedMessage(), track2));
                    }
                }
            }
            // The directory switch and onFinish happen after both loops, whatever individual
            // failures were already reported through onUpdate.
            this.outer.owner.setSaveDir(this.outer.targetDir);
            this.outer.callback.onFinish();
        }
    }
