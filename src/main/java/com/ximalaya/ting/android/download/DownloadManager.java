/*
 * Keeps the download state of audio tracks in three maps (unfinished tracks, finished tracks and
 * tasks in progress) and mirrors it in TrackDao. New ids fetch their track information through
 * CommonRequest.getBatchTracks and come back through onBatchTracksLoaded, which queues them and
 * calls schedule. schedule turns waiting tracks into DownloadTasks on a fixed thread pool, and
 * each task reports back through finishTask, which moves the track and tells the listeners. Pause,
 * resume, cancel, delete and reorder run as runnables on the single track-download thread, while
 * toasts go to the main looper.
 */
package com.ximalaya.ting.android.download;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.download.exception.DownloadTaskException;
import com.ximalaya.ting.android.download.result.DownloadResult;
import com.ximalaya.ting.android.download.track.DownloadCallback;
import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.download.track.ListenerDispatcher;
import com.ximalaya.ting.android.download.track.SoftCallbackWrapper;
import com.ximalaya.ting.android.download.track.TrackComparators;
import com.ximalaya.ting.android.download.track.TrackDownloadCallback;
import com.ximalaya.ting.android.download.track.TrackDownloadListener;
import com.ximalaya.ting.android.download.track.TrackHolder;
import com.ximalaya.ting.android.download.util.FileDeleter;
import com.ximalaya.ting.android.download.util.FilePaths;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tracks of the audio catalogue: fetches their information, queues them, runs up to
 * maxDownloadThread downloads at once and keeps every known track in the store. Built once through
 * newBuilder(context)...create(), then reached through getInstance().
 */
public class DownloadManager {

    /**
     * Volatile, so getInstance, which reads it without a lock, sees the manager published by
     * create.
     */
    static volatile DownloadManager instance;

    final Context context;

    final TrackDao trackStore;

    /**
     * Tasks running or queued, by track id; a track with an entry here never gets a second task,
     * and finishTask removes the entry.
     */
    final ConcurrentHashMap<Long, DownloadTask> activeTasks = new ConcurrentHashMap<Long, DownloadTask>();

    /**
     * Every known track that is not finished, whatever its state (waiting, started, stopped or
     * error), by track id.
     */
    final Map<Long, Track> downloadingTracks = new ConcurrentHashMap<Long, Track>();

    /**
     * Finished tracks by id; finishTask moves a track here from downloadingTracks when its task
     * finishes.
     */
    final Map<Long, Track> downloadedTracks = new ConcurrentHashMap<Long, Track>();

    /**
     * Copy-on-write, so the loops in finishTask and getTrackHolders can run while listeners are
     * added or removed on other threads.
     */
    final List<TrackDownloadListener> listeners = new CopyOnWriteArrayList<TrackDownloadListener>();

    /**
     * The callback of the track request still loading; an idle dispatcher when none is.
     */
    ListenerDispatcher pendingCallback = new ListenerDispatcher(null);

    final int connectTimeout;

    final int readTimeout;

    final int maxRetryCount;

    final int progressInterval;

    /**
     * Compared in schedule with the summed sizes of the downloaded files; Long.MAX_VALUE by
     * default.
     */
    private final long maxSpaceSize;

    private final boolean fifo;

    /**
     * Folder for new files; buildSavePath reads it for each newly added track, and setSaveDir
     * changes it.
     */
    private String saveDir;

    /**
     * Runs the pause, resume, cancel, delete and reorder runnables one at a time on the
     * track-download thread.
     */
    private final TaskLooper executor;

    private final TaskLooper callbackDispatcher;

    /**
     * Fixed pool of maxThreads threads, which caps how many tasks download at once; the others
     * wait in its queue in the order schedule submits them.
     */
    private final ExecutorService taskPool;

    private DownloadManager(Builder builder) {
        // Keeping the application context means the manager does not hold on to an Activity that
        // was passed in.
        context = builder.context.getApplicationContext();
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        maxRetryCount = builder.maxRetryCount;
        progressInterval = builder.progressInterval;
        maxSpaceSize = builder.maxSpaceSize;
        fifo = builder.fifo;
        saveDir = builder.savePath;
        trackStore = new TrackDao(context);
        HandlerThread thread = new HandlerThread("track-download");
        // The thread has to be started before getLooper, which returns null for a thread that has
        // not started.
        thread.start();
        executor = new TaskLooper(thread.getLooper());
        callbackDispatcher = new TaskLooper(Looper.getMainLooper());
        taskPool = Executors.newFixedThreadPool(builder.maxThreads);
        // Runs last, once trackStore and the loopers exist, on the thread that calls create.
        loadTracks();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static DownloadManager getInstance() {
        // Read once into a local, so the null check and the return see the same value.
        DownloadManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("DownloadManager not created: call newBuilder(context)...create() first");
        }
        return manager;
    }

    /**
     * Tracks that were waiting or downloading when the process ended come back stopped.
     */
    private void loadTracks() {
        // Example: a track stored as STARTED comes back STOPPED in downloadingTracks, so it waits
        // for a resume instead of starting on its own; FINISHED tracks go only into
        // downloadedTracks.
        for (Track track : trackStore.loadAll()) {
            DownloadState state = DownloadState.fromCode(track.getDownloadStatus());
            if (state == DownloadState.FINISHED) {
                downloadedTracks.put(track.getDataId(), track);
                continue;
            }
            if (state == DownloadState.WAITING || state == DownloadState.STARTED) {
                track.setDownloadStatus(DownloadState.STOPPED.getCode());
            }
            downloadingTracks.put(track.getDataId(), track);
        }
        // The store is changed in bulk as well, so its rows match the stopped states set in memory
        // above.
        trackStore.updateAllStatus(DownloadState.WAITING, DownloadState.STOPPED);
        trackStore.updateAllStatus(DownloadState.STARTED, DownloadState.STOPPED);
    }

    TaskLooper getExecutor() {
        return executor;
    }

    public TaskLooper getCallbackDispatcher() {
        return callbackDispatcher;
    }

    TrackDao getDao() {
        return trackStore;
    }

    void setSaveDir(String dir) {
        saveDir = dir;
    }

    /**
     * Only listeners that are also TrackHolders, collected into a new list on each call.
     */
    Collection<TrackHolder> getTrackHolders() {
        List<TrackHolder> holders = new ArrayList<TrackHolder>();
        for (TrackDownloadListener listener : listeners) {
            if (listener instanceof TrackHolder) {
                holders.add((TrackHolder) listener);
            }
        }
        return holders;
    }

    void notifyDownloadedChanged() {
        for (TrackHolder holder : getTrackHolders()) {
            holder.refresh();
        }
    }

    public void downloadTrack(long trackId, DownloadCallback<DownloadTaskException> callback) {
        downloadTracks(new SingleIdListE(this, trackId), callback);
    }

    /**
     * Loads the information of the tracks not known yet and queues them; callback hears onStart,
     * an onUpdate per track that could not be had, then onFinish.
     */
    public void downloadTracks(List<Long> trackIds, DownloadCallback<DownloadTaskException> callback) {
        ListenerDispatcher<DownloadTaskException> dispatcher = new ListenerDispatcher<DownloadTaskException>(callback);
        // onStart is always heard, even when nothing has to be fetched.
        dispatcher.onStart();
        List<Long> ids = new ArrayList<Long>();
        for (Long trackId : trackIds) {
            // Ids that are already known are dropped without an onUpdate; a list made only of such
            // ids finishes at once with no request.
            if (!downloadingTracks.containsKey(trackId) && !downloadedTracks.containsKey(trackId)) {
                ids.add(trackId);
            }
        }
        if (ids.isEmpty()) {
            dispatcher.onFinish();
            return;
        }
        // Recorded so the end of the load can tell whether it is still the newest request.
        pendingCallback = dispatcher;
        Map<String, String> params = new HashMap<String, String>();
        // Example: ids 11, 12 and 15 are sent as "11,12,15".
        params.put("ids", TextUtils.join(",", ids));
        // reload is false here, so tracks that have become known in the meantime are left as they
        // are.
        CommonRequest.getBatchTracks(params, new BatchTrackCallback(this, dispatcher, ids, false, callback));
    }

    /**
     * reload: tracks already downloading take the new information and start again, instead of
     * being left as they are.
     */
    void onBatchTracksLoaded(BatchTrackList trackList, ListenerDispatcher callback, List trackIds, boolean reload, DownloadCallback listener) {
        // Every requested id starts out as missing and is removed as its track comes back;
        // whatever is left gets a TRACK_NOT_FOUND update.
        Set<Long> missing = new HashSet<Long>((List<Long>) trackIds);
        List<Track> added = new ArrayList<Track>();
        long now = System.currentTimeMillis();
        if (trackList != null && trackList.getTracks() != null) {
            for (Track track : trackList.getTracks()) {
                long trackId = track.getDataId();
                missing.remove(trackId);
                Track known = downloadingTracks.get(trackId);
                // Skipped: finished tracks, tracks that have a task and, unless reload is set,
                // tracks already queued.
                if (downloadedTracks.containsKey(trackId) || activeTasks.containsKey(trackId) || (known != null && !reload)) {
                    continue;
                }
                // A reloaded track keeps its earlier save path and creation time, so its partial
                // file and its place in the queue stay the same.
                track.setDownloadedSaveFilePath(known != null ? known.getDownloadedSaveFilePath() : buildSavePath(track));
                // now++ gives each new track its own creation time: three tracks loaded at 5000
                // get 5000, 5001 and 5002, keeping the response order when sorted by download
                // time.
                track.setDownloadCreated(known != null ? known.getDownloadCreated() : now++);
                track.setDownloadStatus(DownloadState.WAITING.getCode());
                downloadingTracks.put(trackId, track);
                added.add(track);
            }
        }
        // Saved before onFinish, so the store already holds the new tracks when the caller hears
        // the end.
        trackStore.saveTracks(added);
        for (Long trackId : missing) {
            callback.onUpdate(new DownloadTaskException(DownloadTaskException.TRACK_NOT_FOUND, "声音不存在", trackId));
        }
        // Reset only while this request is still the newest, so an older request that ends late
        // does not clear a newer one.
        if (pendingCallback == callback) {
            pendingCallback = new ListenerDispatcher(null);
        }
        callback.onFinish();
        // schedule returns at once when no waiting track lacks a task.
        schedule();
    }

    void handleLoadError(int errorCode, String errorMessage, ListenerDispatcher callback) {
        if (pendingCallback == callback) {
            pendingCallback = new ListenerDispatcher(null);
        }
        callback.onUpdate(new DownloadTaskException(errorCode, errorMessage));
        callback.onFinish();
        // The toast goes through callbackDispatcher on the main looper, whichever thread reported
        // the error.
        callbackDispatcher.dispatch(new ShowToastRunnable(this, errorMessage));
    }

    private String buildSavePath(Track track) {
        String url = track.getDownloadUrl();
        // Example: the url .../song.m4a for track 42 gives saveDir/42.m4a; a null url, or a name
        // with no dot, gives 42.mp3.
        String name = url == null ? "" : Uri.parse(url).getLastPathSegment();
        // getLastPathSegment gives null for a url with no path, which is treated like a name with
        // no dot.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return new File(saveDir, track.getDataId() + (dot >= 0 ? name.substring(dot) : ".mp3")).getPath();
    }

    /**
     * The save path in targetDir for the file at path, or null when there is none.
     */
    static String buildTargetPath(String path, String targetDir, Track track) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(targetDir)) {
            return null;
        }
        // The name comes from FilePaths.fromTempPath(path) and is joined onto targetDir; for
        // example, a name 42.mp3 and targetDir /x give /x/42.mp3.
        return new File(targetDir, new File(FilePaths.fromTempPath(path)).getName()).getPath();
    }

    private long usedSpace() {
        long used = 0;
        for (Track track : downloadedTracks.values()) {
            String path = track.getDownloadedSaveFilePath();
            if (path != null) {
                // File.length is 0 for a file that no longer exists, so deleted files add nothing.
                used += new File(path).length();
            }
        }
        return used;
    }

    /**
     * Gives every waiting track without a task a task in the pool, in order of adding (oldest first
     * when fifo), unless the downloaded files fill the space allowed.
     */
    synchronized void schedule() {
        List<Track> waiting = new ArrayList<Track>();
        for (Track track : downloadingTracks.values()) {
            // A WAITING track that already has a task is skipped, so a second schedule call starts
            // nothing twice.
            if (track.getDownloadStatus() == DownloadState.WAITING.getCode() && !activeTasks.containsKey(track.getDataId())) {
                waiting.add(track);
            }
        }
        if (waiting.isEmpty()) {
            return;
        }
        // When the limit is reached nothing starts, not even a single track; only finished files
        // count toward it, partial ones do not.
        if (usedSpace() >= maxSpaceSize) {
            callbackDispatcher.dispatch(new ShowToastRunnable(this, "下载空间已满"));
            return;
        }
        // With fifo true the earliest created track comes first, and the pool starts tasks in the
        // order they are submitted.
        Collections.sort(waiting, TrackComparators.byDownloadTime(fifo));
        for (Track track : waiting) {
            DownloadTask task = new DownloadTask(this, track);
            // Put in before submit, so a task that ends at once removes its own entry in
            // finishTask rather than leaving a stale one.
            activeTasks.put(track.getDataId(), task);
            task.submit(taskPool);
        }
    }

    /**
     * Called as a task ends, and for a queued track removed by the user.
     */
    void finishTask(Track track, DownloadResult result) {
        long trackId = track.getDataId();
        // Removed first, so schedule or reloadTracks can give this track a new task.
        activeTasks.remove(trackId);
        if (result instanceof DownloadResult.Removed) {
            // Only the temp file is deleted here; the rest of the removal runs as
            // RemoveTrackRunnable on the track-download thread, and nothing is saved on this path.
            FileDeleter.delete(FilePaths.toTempPath(track.getDownloadedSaveFilePath()));
            for (TrackDownloadListener listener : listeners) {
                listener.onCancel(track);
            }
            executor.execute(new RemoveTrackRunnable(this, track));
            return;
        }
        if (result instanceof DownloadResult.Finished) {
            downloadingTracks.remove(trackId);
            track.setDownloadStatus(DownloadState.FINISHED.getCode());
            downloadedTracks.put(trackId, track);
        } else {
            // Failed becomes ERROR; any other result, such as a pause, becomes STOPPED, and the
            // track stays in downloadingTracks.
            track.setDownloadStatus((result instanceof DownloadResult.Failed ? DownloadState.ERROR : DownloadState.STOPPED).getCode());
        }
        // Saved before the listeners hear of it, so a listener that reads the store sees the new
        // state.
        trackStore.saveTracks(new SingleTrackList(this, track));
        for (TrackDownloadListener listener : listeners) {
            if (result instanceof DownloadResult.Finished) {
                listener.onFinish(track);
            } else if (result instanceof DownloadResult.Failed) {
                listener.onError(track, ((DownloadResult.Failed) result).cause);
            } else {
                listener.onPause(track);
            }
        }
        if (result instanceof DownloadResult.Finished) {
            // TrackHolders refresh only when the set of downloaded tracks has changed.
            notifyDownloadedChanged();
        }
    }

    public void pauseTrack(long trackId) {
        pauseTracks(new SingleIdListA(this, trackId), null);
    }

    public void pauseTracks(Collection<Long> trackIds, DownloadCallback callback) {
        executor.execute(new StopSelectedTasksRunnable(this, trackIds, new ListenerDispatcher(callback)));
    }

    public void pauseAll(DownloadCallback callback) {
        executor.execute(new StopAllTasksRunnable(this, new ListenerDispatcher(callback)));
    }

    public void resumeTrack(long trackId) {
        resumeTracks(new SingleIdListB(this, trackId), null);
    }

    public void resumeTracks(List<Long> trackIds, DownloadCallback callback) {
        List<Track> tracks = new ArrayList<Track>();
        for (Long trackId : trackIds) {
            // Ids not found in downloadingTracks, whether finished or unknown, are left out
            // without notice; this list is built on the calling thread.
            Track track = downloadingTracks.get(trackId);
            if (track != null) {
                tracks.add(track);
            }
        }
        // The reload itself runs on the track-download thread.
        executor.execute(new ReloadTracksRunnable(this, tracks, new ListenerDispatcher(callback)));
    }

    public void resumeAll(DownloadCallback callback) {
        executor.execute(new ReloadAllTracksRunnable(this, new ListenerDispatcher(callback)));
    }

    /**
     * Queues the tracks that have no task again; save writes their state to the store, restart
     * drops what was downloaded of them.
     */
    void reloadTracks(Collection<Track> tracks, boolean save, boolean restart) {
        List<Track> queued = new ArrayList<Track>();
        for (Track track : tracks) {
            // Tracks that have a task, running or queued, keep it and are not reset.
            if (activeTasks.containsKey(track.getDataId())) {
                continue;
            }
            if (restart) {
                // restart deletes the temp file, so the next task starts from zero.
                FileDeleter.delete(FilePaths.toTempPath(track.getDownloadedSaveFilePath()));
            }
            track.setDownloadStatus(DownloadState.WAITING.getCode());
            queued.add(track);
        }
        if (save) {
            trackStore.saveTracks(queued);
        }
        // schedule runs even when save is false; the WAITING states then exist only in memory
        // until finishTask saves the track.
        schedule();
    }

    /**
     * Takes tracks still downloading out of the queue, with their partial files.
     */
    public void cancelTrack(long trackId) {
        cancelTracks(new SingleIdListD(this, trackId), null);
    }

    public void cancelTracks(List<Long> trackIds, DownloadCallback callback) {
        executor.execute(new RemoveTasksRunnable(this, trackIds, new ListenerDispatcher(callback)));
    }

    /**
     * Deletes downloaded tracks with their files.
     */
    public void deleteTrack(long trackId) {
        deleteTracks(new SingleIdListC(this, trackId), null);
    }

    public void deleteTracks(List<Long> trackIds, DownloadCallback callback) {
        executor.execute(new DeleteTracksRunnable(this, trackIds, new ListenerDispatcher(callback)));
    }

    /**
     * Keys are track ids, values their new order positions.
     */
    public void updateOrder(Map<Long, Integer> orders, DownloadCallback callback) {
        executor.execute(new UpdateOrderRunnable(this, orders, new ListenerDispatcher(callback)));
    }

    /**
     * Stops the downloads and moves every file into targetDir, which becomes the save folder.
     */
    public void moveSaveDir(String targetDir, TrackDownloadCallback callback) {
        // The work is chained: pauseAll runs first, with a MoveFilesCallback that holds targetDir
        // and the wrapped caller callback.
        pauseAll(new MoveFilesCallback(this, targetDir, new SoftCallbackWrapper(callback)));
    }

    /**
     * Stops everything and lets go of the manager; the next use has to create one again.
     */
    public void release() {
        // Chained like moveSaveDir, with ClearAllCallback receiving the result of the stop.
        pauseAll(new ClearAllCallback(this));
    }

    public DownloadState getStatus(long trackId) {
        // downloadedTracks is checked first; an id found in neither map gives NOADD.
        if (downloadedTracks.containsKey(trackId)) {
            return DownloadState.FINISHED;
        }
        Track track = downloadingTracks.get(trackId);
        return track == null ? DownloadState.NOADD : DownloadState.fromCode(track.getDownloadStatus());
    }

    /**
     * The downloaded tracks of an album, in album order.
     */
    public List<Track> getDownloadedTracks(long albumId) {
        List<Track> tracks = new ArrayList<Track>();
        for (Track track : downloadedTracks.values()) {
            // Tracks with no album are left out.
            if (track.getAlbum() != null && track.getAlbum().getAlbumId() == albumId) {
                tracks.add(track);
            }
        }
        // The list is new, so sorting or changing it leaves the maps untouched.
        Collections.sort(tracks, TrackComparators.byOrderNum(true));
        return tracks;
    }

    public static class Builder {

        final Context context;

        /**
         * Defaults to the upper bound of the allowed range.
         */
        int maxThreads = DownloadLimits.MAX_CONCURRENT;

        long maxSpaceSize = Long.MAX_VALUE;

        /**
         * Milliseconds; 15 s by default, the same as readTimeout.
         */
        int connectTimeout = 15000;

        int readTimeout = 15000;

        boolean fifo = true;

        /**
         * 0 unless it is set.
         */
        int maxRetryCount;

        int progressInterval = DownloadLimits.CALLBACK_INTERVAL_MS;

        com.ximalaya.ting.android.a.d.a.c requestTracker;

        String savePath;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Held to MIN_CONCURRENT..MAX_CONCURRENT.
         */
        public Builder maxDownloadThread(int count) {
            // Example: a count above MAX_CONCURRENT becomes MAX_CONCURRENT, and one below
            // MIN_CONCURRENT becomes MIN_CONCURRENT.
            maxThreads = Math.max(DownloadLimits.MIN_CONCURRENT, Math.min(DownloadLimits.MAX_CONCURRENT, count));
            return this;
        }

        public Builder maxSpaceSize(long bytes) {
            maxSpaceSize = bytes;
            return this;
        }

        public Builder connectionTimeOut(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder readTimeOut(int millis) {
            readTimeout = millis;
            return this;
        }

        /**
         * true: the track added first downloads first; false: the one added last.
         */
        public Builder fifo(boolean fifo) {
            this.fifo = fifo;
            return this;
        }

        public Builder maxRetryCount(int count) {
            maxRetryCount = count;
            return this;
        }

        public Builder progressCallBackMaxTimeSpan(int millis) {
            progressInterval = millis;
            return this;
        }

        /**
         * Held for the requests that fetch play urls; may be null.
         */
        public Builder requestTracker(com.ximalaya.ting.android.a.d.a.c tracker) {
            requestTracker = tracker;
            return this;
        }

        public Builder savePath(String path) {
            savePath = path;
            return this;
        }

        /**
         * Creates the shared manager, or returns it when it exists already.
         */
        public DownloadManager create() {
            // Locking on the class means two create calls racing each other build only one
            // manager; a later create ignores its builder's settings and returns the first
            // manager.
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // instance is set only after the constructor, including loadTracks, has
                    // finished, so getInstance never sees a half-built manager.
                    instance = new DownloadManager(this);
                }
                return instance;
            }
        }
    }
}
