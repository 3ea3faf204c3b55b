/*
 * A bound service that splits a book file into chapters and records the result. onBind reads the
 * source path, chapter name, code and request from the intent. It picks the text file to split,
 * which is the .txt file itself or a temp path named after the chapter for .zip and .rar files,
 * loads the chapter numeral characters, and gives callbackHandler to any active ChapterIndexer.
 * startSplit runs the work on a SplitChapterThread. Progress and completion go to splitListener,
 * and the split state is stored in ChapterDb. The static indexer and cancelled flag are shared by
 * all instances: release cancels and drops the indexer, and isRunning reports whether one exists.
 */
package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormelin.R;
import com.tormelin.changdulib.chapter.ChapterIndexer;
import com.tormelin.changdulib.io.BufferedLineFile;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;

public class SmartSplitChapter extends Service {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    /**
     * release sets this flag, and nothing in this class clears it.
     */
    static boolean cancelled = false;

    /**
     * Because it is static, the indexer outlives any one binding. Binding attaches callbackHandler
     * to it, and unbinding detaches it.
     */
    static ChapterIndexer activeCallback = null;

    ChapterDb chapterDao;
    BufferedLineFile worker;

    private Handler progressHandler;
    Handler callbackHandler;
    boolean running;

    private int request = 0;

    int progress;

    String chapterName;
    String absolutePath;
    String splitFilePath;

    int code;

    SplitChapterClient splitListener;

    SmartSplitChapterService.SmartSplitChapterServiceStub binder;

    /**
     * There are five slots and onBind fills one per entry of R.array.chapter_ch, so that array may
     * hold at most five entries.
     */
    private char[] chapterNumerals = new char[5];

    public SmartSplitChapter() {
        super();
        chapterDao = DatabaseManager.getDownloadCache();
        worker = null;
        running = false;
        progress = 0;
        request = 0;
        progressHandler = new SplitNoopHandler(this);
        callbackHandler = new SplitProgressHandler(this);
        binder = new SplitChapterCallbackStub(this);
    }

    /**
     * Lets other classes of this package update the stored split state.
     */
    static void updateSplitState(SmartSplitChapter service, boolean success, int splitNum) {
        service.updateChapterSplitState(success, splitNum);
    }

    /**
     * Reads the split parameters from the intent and returns the binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (activeCallback != null) {
            activeCallback.setHandler(callbackHandler);
        }
        String[] strings = getResources().getStringArray(R.array.chapter_ch);
        for (int i = 0; i < strings.length; i++) {
            // Only the first character of each entry is kept.
            chapterNumerals[i] = strings[i].charAt(0);
        }

        // The intent must carry extras and a non-null path, because resolveSplitPath lowercases
        // the path.
        absolutePath = intent.getExtras().getString("absolutePath");
        chapterName = intent.getExtras().getString("chapterName");

        resolveSplitPath(absolutePath, chapterName);

        code = intent.getExtras().getInt("code");
        request = intent.getExtras().getInt("request");

        Logger.debug("$$  **** SmartSplitChapter onBind ****");
        return binder;
    }

    /**
     * Called when client unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (activeCallback != null) {
            activeCallback.setHandler(null);
        }
        // Once cleared, updateProgress and notifyComplete skip their callbacks, since both check
        // for null.
        splitListener = null;
        Logger.debug("$$  ---- SmartSplitChapter onUnbind ----");

        return super.onUnbind(intent);
    }

    /**
     * Cancels the active indexer and releases it.
     */
    public static void release() {
        if (activeCallback != null) {
            cancelled = true;
            activeCallback.setCancelled(true);
            activeCallback.setHandler(null);
            activeCallback = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("$$  **** SmartSplitChapter onCreate ****");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("$$  ---- SmartSplitChapter onDestroy ----");
        // Destroying the service also cancels any indexer still running.
        release();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.info("$$  **** SmartSplitChapter onstart ****");
    }

    private void resolveSplitPath(String absolutePath, String chapterName) {
        // The match ignores case, so "BOOK.TXT" counts. Any other extension leaves splitFilePath
        // as it was.
        if (absolutePath.toLowerCase().endsWith(".txt")) {
            splitFilePath = absolutePath;
        } else if (absolutePath.toLowerCase().endsWith(".zip")) {
            splitFilePath = StoragePaths.resolvePath("/temp/" + chapterName);
        } else if (absolutePath.toLowerCase().endsWith(".rar")) {
            splitFilePath = StoragePaths.resolvePath("/temp/" + chapterName);
        }
    }

    final void updateProgress(int progress) {
        // Values are clamped only from above: 130 is reported as 100, and a negative value passes
        // through unchanged.
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        try {
            if (splitListener != null)
                splitListener.onProgress(progress);
        } catch (Exception e) {
            // A failing listener call is only logged, so the caller carries on.
            Logger.debug(e);
        }
    }

    final void notifyComplete() {
        try {
            if (splitListener != null)
                splitListener.onStatus(request);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    final void startSplit() {
        new SplitChapterThread(this).start();
    }

    final int getChapterState() {
        int state = -1;
        try {
            state = chapterDao.getSplitNum(absolutePath, chapterName);
        } catch (Exception e) {
            Logger.debug(e);
        }
        // A stored -1 and a database failure both come out as 0.
        state = state == -1 ? 0 : state;

        return state;
    }

    void updateChapterSplitState(boolean success, int splitNum) {
        try {
            if (success) {
                // Success is stored as state 1 with the chapter count, and failure as state 2 with
                // a count of 0. Database errors are only logged.
                chapterDao.updateSplitState(absolutePath, chapterName, 1, splitNum);
            } else {
                chapterDao.updateSplitState(absolutePath, chapterName, 2, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.debug("$$  .... upDateChapterSplitState ....");
    }

    final void requestProgressUpdate() {
        progressHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.info("$$ .... SmartSplitChapter onRebind ....");
    }

    public static boolean isRunning() {
        // This checks only the static indexer, not the running field.
        return (activeCallback != null);
    }
}
