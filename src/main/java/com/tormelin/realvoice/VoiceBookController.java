/*
 * Drives the chapter list of a voice book. It reads the book id and chapter index from the intent,
 * requests one page of chapters, and keeps each row's download state in step with the download
 * service. ChapterListCallback builds the rows, ChapterStateTask derives each row's state from the
 * download database and the local voice cache, and DownloadStateListener updates single rows as
 * the service reports. resume binds the download manager service, after which
 * VoiceDownloadConnection stores it and registers the listener; pause unbinds it, and destroy
 * clears the callback and the activity. A tap either toggles the download state or finishes the
 * activity with the chosen chapter.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.download.url.ProxyManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.ResTypes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class VoiceBookController extends VoiceController {
    /**
     * destroy sets this to null, and DownloadStateListener checks it before touching the screen.
     */
    VoiceBookCategoryActivity activity;

    /**
     * The chapter index taken from the intent; it is compared as text with each row's index to
     * mark the current row.
     */
    private int currentIndex;

    /**
     * The last chapter-list response, stored by ChapterListCallback whether it succeeded or not.
     */
    ProtocolData.Response_1009 response;

    private int pageSize;

    /**
     * Filled by ChapterListCallback on a successful response and null before that; the listener
     * callbacks check for null.
     */
    List<ChapterItem> chapters;

    VideoCachePathResolver cacheHelper;

    /**
     * Set from the KEY_XIMALAYA extra. It switches the request order from 1009 to 3016, shows a
     * waiting indicator during the load, and puts 3 instead of 1 into the player action string.
     */
    boolean fromBookshelf = false;

    private boolean serviceBound;

    private DownloadServiceConnection serviceCallback;

    /**
     * Set by VoiceDownloadConnection once the service binds. The add, pause and start tasks call
     * it, so they depend on that binding.
     */
    DownloadService downloadService = null;

    /**
     * The preferred index into each chapter's voices list. Every lookup falls back to index 0 when
     * reading this index throws.
     */
    private int voiceIndex = 1;

    /**
     * The shared voice player; the controller reads only its isPlaying state.
     */
    private VoicePlayer connectivity;

    public VoiceBookController(VoiceBookCategoryActivity activity) {
        this.activity = activity;

        fromBookshelf = activity.getIntent()
                .getBooleanExtra(RealVoiceActivity.KEY_XIMALAYA, false);

        voiceIndex = VoiceSettings.getEffectiveVoiceQuality();

        cacheHelper = new VideoCachePathResolver(activity);

        connectivity = VoicePlayerManager.getInstance(activity);
    }

    @Override
    public void loadPage(int pageNumber, int pageCount) {
        // 1009 is the normal order and 3016 the bookshelf order; both responses are parsed as
        // Response_1009.
        int order = 1009;
        if (fromBookshelf) {
            order = 3016;
            activity.showWaiting(1);
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("albumid", bookId);
        writer.append("pi", pageNumber);
        writer.append("ps", pageCount);

        String url = writer.url(order);
        NetDataLoader request = new NetDataLoader();

        // The local path encodes book id, page size and page number, so each page gets its own
        // file in the book's voice folder. This is the same folder ChapterListCallback reads
        // buy-info files from.
        String localFileName = VoiceFileHelper.buildVoiceFilePath(activity, bookId, pageCount, pageNumber);
        request.fetchAsyncWithOptions(NetDataLoader.DataType.ACT, order, url, ProtocolData.Response_1009.class, null,
                localFileName, new ChapterListCallback(this, request), true, true);
    }

    /**
     * Resolves each chapter's state from the download list and the local voice cache.
     */
    class ChapterStateTask extends AsyncTask<Void, Void, List<ChapterItem>> {
        private List<ChapterItem> chapters;
        /**
         * Held weakly so a closed activity can be collected while the task runs. Both the
         * background step and the post step stop when the activity is gone.
         */
        WeakReference<VoiceBookCategoryActivity> activityRef;

        public ChapterStateTask(VoiceBookCategoryActivity activity, List<ChapterItem> chapters) {
            this.chapters = chapters;
            activityRef = new WeakReference<VoiceBookCategoryActivity>(activity);
        }

        @Override
        protected List<ChapterItem> doInBackground(Void... params) {
            if (activityRef.get() == null) {
                return null;
            }

            // The download list is read once and scanned again for every chapter.
            List<DownloadData> tasks = DatabaseManager.getShelfCache().getDownloadList();
            boolean playing = VoiceBookController.this.connectivity.isPlaying();
            for (ChapterItem item : chapters) {
                // Each row is reset to 1 and stays 1 unless a matching download or an existing
                // cached file changes it.
                item.state = 1;

                String link;
                try {
                    // A voiceIndex past the end of the list throws and falls back to voice 0. With
                    // an empty voices list, the fallback throws as well.
                    link = item.data.voices.get(voiceIndex).voice_url;
                } catch (Exception e) {
                    link = item.data.voices.get(0).voice_url;
                }
                // The key is the link's hashCode as a decimal string, so a link hashing to -12345
                // gives "-12345". An empty or null link gives an empty key.
                item.downloadKey = StringUtils.isEmpty(link) ? "" : String.valueOf(link.hashCode());
                // The comparison is text-based and case-insensitive, so currentIndex 7 matches "7"
                // but not "07".
                item.current = item.data.index.equalsIgnoreCase(currentIndex + "");
                item.playing = item.current && playing;

                boolean tasked = false;
                // Only the first download whose URL equals the link counts; the labeled break ends
                // the scan after the switch.
                loop:
                for (DownloadData task : tasks) {
                    if (task.getUrl().equals(link)) {
                        tasked = true;
                        switch (task.getState()) {
                            // Download states map to row states as 0 to 2, 1 to 4, 2 to 5, and 3
                            // or 4 to 3. Any other value leaves the row at 1 but still counts as
                            // tasked, so the cache check is skipped.
                            case 0:
                                item.state = 2;
                                break;
                            case 1:
                                item.state = 4;
                                break;
                            case 2:
                                item.state = 5;
                                break;
                            case 3:
                            case 4:
                                item.state = 3;
                                break;
                            default:
                                break;
                        }
                        break loop;
                    }
                }

                // Only chapters with no download record look at the cache. An existing file there
                // gives state 5, the same as download state 2.
                if (!tasked) {
                    String localPath = cacheHelper.getLocalPath(link);
                    if (new File(localPath).exists()) {
                        item.state = 5;
                    }
                }
            }
            return chapters;
        }

        @Override
        protected void onPostExecute(List<ChapterItem> result) {
            if (activityRef.get() == null) {
                return;
            }
            super.onPostExecute(result);
            activityRef.get().refreshChapters(result);
        }
    }

    void startChapterStateLoad(List<ChapterItem> chapters) {
        new ChapterStateTask(activity, chapters).execute();
    }

    /**
     * Moves one row on by its current state. State 1 starts a download, after a confirmation
     * dialog when the network-voice setting for this book returns true and no proxy is enabled.
     * State 2 pauses and marks 4, state 4 resumes and marks 3, and state 5 deletes the cached file
     * and returns to 1. Any other state only refreshes. The new state is set at once, before the
     * background pause or resume runs, and later service callbacks may overwrite it.
     */
    public void changeChapterState(ChapterItem chapter) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        switch (chapter.state) {
            case 1:
                if (VoiceSettings.isNetworkVoiceAllowed(bookId + RealVoiceActivity.ID_SUFFIX) && !ProxyManager.getInstance().isEnabled()) {
                    activity.showWifiDialog(chapter, false);
                } else {
                    downloadChapter(chapter);
                }
                break;
            case 2:
                new PauseDownloadTask(this, chapter).execute();
                chapter.state = 4;
                break;
            case 4:
                new StartDownloadTask(this, chapter).execute();
                chapter.state = 3;
                break;
            case 5:
                String link;
                try {
                    link = chapter.data.voices.get(voiceIndex).voice_url;
                } catch (Throwable e) {
                    link = chapter.data.voices.get(0).voice_url;
                }
                String localPath = cacheHelper.getLocalPath(link);
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
                chapter.state = 1;
                break;
            default:
                break;
        }

        refreshChapterList();

        // The elapsed milliseconds are logged only when debug logging is on.
        if (AppConfig.debugLogEnabled) {
            Logger.error("time use in state change:" + (Calendar.getInstance().getTimeInMillis() - startTime));
        }
    }

    private void refreshChapterList() {
        activity.refreshChapters(chapters);
    }

    /**
     * Like the other lookups, this one falls back to voice 0 when voiceIndex is out of range.
     */
    public void downloadChapter(ChapterItem chapter) {
        // This runs the base class handler. This class's own onChapterSelected calls
        // downloadChapter, so calling super here is what keeps the two from recursing.
        super.onChapterSelected(chapter);
        DownloadData task = new DownloadData();

        // Type 19 is the same type the pause and resume tasks pass.
        task.setDownloadType(19);

        String link;
        try {
            link = chapter.data.voices.get(voiceIndex).voice_url;
        } catch (Exception e) {
            link = chapter.data.voices.get(0).voice_url;
        }

        task.setUrl(link);

        task.setName(chapter.data.name);

        task.setSavePath(cacheHelper.getLocalPath(link));

        // The task id is the row's downloadKey, which ChapterStateTask fills in.
        // DownloadStateListener matches service callbacks against that key.
        task.setId(chapter.downloadKey);

        // The check uses a fresh resolver on the same activity. The download is queued and the row
        // set to 3 only when no file exists at that path; otherwise the state is left unchanged.
        String path = new VideoCachePathResolver(activity).getLocalPath(link);
        File file = new File(path);
        if (!file.exists()) {
            new AddDownloadTask(this, task).execute();
            chapter.state = 3;
        }
    }

    /**
     * Tapping the current chapter while the player is playing finishes the screen with a null
     * chapter. Every other tap goes through playOrFetchChapter.
     */
    public void handleChapterTap(ChapterItem chapter) {
        if (chapter.current) {
            if (connectivity.isPlaying()) {
                playChapterBinary(null);
            } else {
                playOrFetchChapter(chapter);
            }
        } else {
            playOrFetchChapter(chapter);
        }
    }

    /**
     * The VoiceItem hooks are rerouted: play toggles the download state, download handles a tap,
     * and onChapterSelected starts a download.
     */
    @Override
    public void play(VoiceItem item) {
        changeChapterState((ChapterItem) item);
    }

    @Override
    public void playOrConfirm(VoiceItem item, boolean play) {
        playOrConfirmChapter((ChapterItem) item, play);
    }

    @Override
    public void download(VoiceItem item) {
        handleChapterTap((ChapterItem) item);
    }

    @Override
    public void onChapterSelected(VoiceItem item) {
        downloadChapter((ChapterItem) item);
    }

    private void playOrFetchChapter(ChapterItem chapter) {
        String link;
        try {
            link = chapter.data.voices.get(voiceIndex).voice_url;
        } catch (Exception e) {
            link = chapter.data.voices.get(0).voice_url;
        }
        String localPath = cacheHelper.getLocalPath(link);
        // Confirmation is asked only when the setting for this book returns true, no local file
        // exists and no proxy is enabled; otherwise the chapter plays directly.
        if (VoiceSettings.isNetworkVoiceAllowed(bookId + RealVoiceActivity.ID_SUFFIX)
                && !new File(localPath).exists() && !ProxyManager.getInstance().isEnabled()) {
            activity.showWifiDialog(chapter, true);
        } else {
            playChapterBinary(chapter.data);
        }
    }

    /**
     * Returns the chapter, possibly null, to the caller in the selectChapter extra and finishes
     * the activity.
     */
    private void playChapterBinary(ProtocolData.Response_1009_PandaChapterInfoForBinary chapter) {
        Intent data = new Intent();
        data.putExtra("selectChapter", chapter);
        activity.finishWithResult(data);
    }

    @Override
    public void destroy() {
        // The listener is unregistered before the activity is dropped, and afterwards its
        // null-activity guards turn late callbacks into no-ops. A RemoteException is printed and
        // the activity is still cleared.
        try {
            if (downloadService != null) {
                downloadService.setCallback((DownloadClient2) null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        activity = null;
    }

    /**
     * With play false, only a row still in state 1 is queued; the list is refreshed in both cases.
     */
    public void playOrConfirmChapter(ChapterItem chapter, boolean play) {
        if (play) {
            playChapterBinary(chapter.data);
        } else {
            if (chapter.state == 1) {
                downloadChapter(chapter);
            }
            refreshChapterList();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The page size is fixed at 100 here, replacing any value set by setBookParams.
        pageSize = 100;
        bookId = intent.getStringExtra(RealVoiceActivity.KEY_BOOK_ID);
        currentIndex = intent.getIntExtra(RealVoiceActivity.KEY_CHAPTER_INDEX, 0);
        // The page is computed from currentIndex after the intent is read, so it uses the
        // chapter's value. With 0 this gives (0-1)/100+1 = 1, because integer division truncates toward
        // zero.
        int page = (currentIndex - 1) / pageSize + 1;
        // The book-name extra goes into chapterId and the cover extra into title.
        // ChapterListCallback refills them from the response's bookName and cover only while they
        // are empty.
        chapterId = intent.getStringExtra(RealVoiceActivity.KEY_BOOK_NAME);
        title = intent.getStringExtra(RealVoiceActivity.KEY_BOOK_COVER);
        source = intent.getStringExtra(RealVoiceActivity.KEY_AUTHOR);
        loadPage(page, pageSize);
    }

    @Override
    public void reset() {
        // The format is filled with bookId and 3 for the bookshelf or 1 otherwise.
        String action = String.format(VoiceManagerService.voicePlayerAction,
                bookId, fromBookshelf ? 3 : 1);
        // In loadCover's argument order, chapterId is passed as both source and bookName, title as
        // author, the formatted action as coverKey and this controller's source as coverUrl.
        // CoverLoadTask then also uses title as the image to fetch.
        VoiceFileHelper.loadCover(activity, File.separator + "voice", ResTypes.ID_ALPHA, bookId + RealVoiceActivity.ID_SUFFIX, chapterId, chapterId, title, action, source);
    }

    /**
     * Sets the same three values handleIntent reads, without loading a page.
     */
    public void setBookParams(String bookId, int currentIndex, int pageSize) {
        this.bookId = bookId;
        this.currentIndex = currentIndex;
        this.pageSize = pageSize;
    }

    @Override
    public void resume() {
        // The connection is created once and reused, so every resume binds with the same callback
        // object.
        if (serviceCallback == null) {
            serviceCallback = new VoiceDownloadConnection(this);
        }
        // The bind result is kept so that pause only unbinds after a successful bind.
        serviceBound =
                ServiceHelper.getInstance()
                        .bindService(activity.getApplicationContext(), DownloadManagerService.class, null,
                                serviceCallback, Context.BIND_AUTO_CREATE, true);
    }

    @Override
    public void pause() {
        if (serviceBound) {
            // The last argument is true only when the shelf cache reports no pending downloads.
            ServiceHelper.getInstance().unbindService(activity.getApplicationContext(), DownloadManagerService.class,
                    serviceCallback, !DatabaseManager.getShelfCache().hasPendingDownloads());
        }
    }

    /**
     * Built with the controller and handed to the service by VoiceDownloadConnection when it
     * binds.
     */
    DownloadClient2 downloadListener = new DownloadStateListener(this);

    /**
     * The only shown caller is DownloadStateListener, which checks activity for null first.
     */
    void notifyChapterChanged(ChapterItem chapter) {
        activity.updateItem(chapter);
    }
}
