/*
 * Runs one track's download on the manager's pool. submit queues the task, and run tells the
 * listeners it started. run then calls download until it succeeds, is halted or runs out of
 * retries, and passes the DownloadResult to the manager's finishTask. download resumes from the
 * length of the temp file with a Range request and renames the temp file to the save path only
 * after the whole body is read. stop, remove and detach set volatile flags from other threads; the
 * pool thread checks them between chunks, and a detached task never calls back into the manager.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.result.DownloadResult;
import com.ximalaya.ting.android.download.task.model.TaskKey;
import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.download.track.TrackDownloadListener;
import com.ximalaya.ting.android.download.util.FilePaths;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads one track on the task pool into the temp form of its save path, going on from what a
 * previous run left there, and renames it to the save path when complete.
 */
class DownloadTask implements Runnable {

    private final DownloadManager owner;

    final Track track;

    /**
     * True from the start announcement until the result has been chosen, so a caller can tell a
     * task that is working from one still queued.
     */
    private volatile boolean running;

    /**
     * The three flags are written by other threads and read by the pool thread inside its loops,
     * hence volatile.
     */
    private volatile boolean stopped;

    private volatile boolean removed;

    private volatile boolean detached;

    /**
     * Set by submit; it stays null when submit was never called, which release allows for.
     */
    private Future<?> future;

    DownloadTask(DownloadManager owner, Track track) {
        this.owner = owner;
        this.track = track;
    }

    void submit(ExecutorService pool) {
        future = pool.submit(this);
    }

    boolean isRunning() {
        return running;
    }

    void stop() {
        stopped = true;
    }

    /**
     * Stops the task; the manager then drops the track and its partial file.
     */
    void remove() {
        removed = true;
    }

    /**
     * From now on the task reports nothing to the manager.
     */
    void detach() {
        detached = true;
    }

    /**
     * Takes a task that has not started out of the pool and out of the manager's active tasks;
     * it reports nothing any more.
     */
    void release() {
        // Set before cancelling, so that a run the pool starts anyway returns at its first check
        // without reporting anything.
        detached = true;
        if (future != null) {
            // cancel(false) does not interrupt a task already running; such a task stops at its
            // next chunk through the detached flag.
            future.cancel(false);
        }
        // The two-argument remove drops the entry only while it still maps to this task, so
        // another task for the same track id stays registered.
        owner.activeTasks.remove(track.getDataId(), this);
    }

    @Override
    public void run() {
        if (detached) {
            return;
        }
        running = true;
        track.setDownloadStatus(DownloadState.STARTED.getCode());
        for (TrackDownloadListener listener : owner.listeners) {
            listener.onStart(track, new TaskKey(track.getDataId(), track.getDownloadUrl()));
        }
        DownloadResult result;
        int retries = 0;
        while (true) {
            try {
                result = download();
                break;
            } catch (IOException e) {
                // Retries only on IOException and only while no halt was asked; retries is
                // compared before it grows, so a maxRetryCount of 2 allows three attempts in all.
                // Each retry calls download again, which resumes from the temp file's current
                // length.
                if (stopped || removed || detached || retries++ >= owner.maxRetryCount) {
                    // Removed wins over stopped, and only an unflagged failure becomes Failed,
                    // carrying the last exception.
                    result = removed ? new DownloadResult.Removed("removed by user")
                            : stopped ? new DownloadResult.Stopped() : new DownloadResult.Failed(e);
                    break;
                }
            }
        }
        running = false;
        // A detached task hands nothing to the manager, not even a failure.
        if (!detached) {
            owner.finishTask(track, result);
        }
    }

    private DownloadResult download() throws IOException {
        String savePath = track.getDownloadedSaveFilePath();
        File temp = new File(FilePaths.toTempPath(savePath));
        File dir = temp.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Bytes left by an earlier attempt or run; 0 when there is no temp file, since File.length
        // gives 0 for a missing file.
        long done = temp.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(track.getDownloadUrl()).openConnection();
        connection.setConnectTimeout(owner.connectTimeout);
        connection.setReadTimeout(owner.readTimeout);
        if (done > 0) {
            // With 5000 bytes on disk this asks for bytes=5000- and expects a 206 reply with the
            // rest.
            connection.setRequestProperty("Range", "bytes=" + done + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // the server sends the whole file again
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A 206 reply's content length counts only what remains, so total adds back the bytes
            // on disk: 5000 kept plus 15000 sent gives 20000.
            long total = done + connection.getContentLength();
            InputStream in = connection.getInputStream();
            // Appends when resuming; after a 200 reply done is 0, so the temp file is truncated
            // and written from the start.
            OutputStream out = new FileOutputStream(temp, done > 0);
            try {
                byte[] buffer = new byte[8192];
                long reported = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // The flags are checked after each read and before the write, so that chunk is
                    // dropped; the finally blocks still close the streams and the connection, and
                    // the temp file stays for a later resume.
                    if (removed) {
                        return new DownloadResult.Removed("removed by user");
                    }
                    if (stopped || detached) {
                        return new DownloadResult.Stopped();
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    long now = System.currentTimeMillis();
                    // reported starts at 0, so the first chunk always reports; after that at most
                    // one report per progressInterval milliseconds, and the last chunk can go
                    // unreported.
                    if (now - reported >= owner.progressInterval) {
                        reported = now;
                        for (TrackDownloadListener listener : owner.listeners) {
                            listener.onProgress(track, done, total);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        File target = new File(savePath);
        // Clears an older file at the save path so the rename has a free target.
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("rename to " + savePath + " failed");
        }
        return new DownloadResult.Finished();
    }
}
