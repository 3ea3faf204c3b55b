package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.TimeRecord;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.text.cache.CacheEntry;
import com.tormelin.bookread.text.cache.TextCacheCleaner;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.bookread.text.textpanel.ReadStateHolder;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bugs.KeyboardVisibilityListener;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.RollingPanel;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.style.StyleLoader;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 阅读界面
 */
public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker {
    static final boolean DEBUG = false;
    public static final int REQUEST_CODE_LOGIN = 100008;
    public static  final String FILE_PATH_KEY = "filepath";
    public static  final String CHAPTER_INDEX_KEY = "chapterIndex";

    public final static int DEFAULT_PAGE_SIZE = 10;
    public static final long AUTO_SCROLL_DELAY_MS = 3000;
    public static final String MARK_BOOK_ID_KEY = "markBookId";
    public static final int MSG_HIDE_PANEL = 4;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int REQUEST_CODE_CHAPTER_LIST = 100009;
    public static final int REQUEST_CODE_BUY = 100010;
    public static final int CHAPTER_STATE_LOADED = 2;
    public static final int DEFAULT_WIDTH = 1240;
    public static final int DEFAULT_HEIGHT = 989;
    public static final int DEFAULT_PAGE_MODE = 2;

    LineReader chapterLoader = null;
    LineReader chapterLoader2 = null;
    TextDraw textDraw = null;

    private RelativeLayout textContainer = null;

    private ChapterDb readerConfig =
            DatabaseManager.getDownloadCache();

    private View backgroundView = null;
    BrightnessRegulator brightnessRegulator;
    RollingPanel autoScroller;
    private StatusBarTrustee fontPanel;
    View searchPanel = null;
    private Bundle cachedExtras = null;
    private Bundle pendingState = null;
    StatePanelView statePanel;
    int pendingCount = 0;

    public ReadPhoneReceiver phoneReceiver;
    boolean listenScreen = false;
    TtsListenPanel bookStateHelper = null;
    public  int autoPlaybook;
    public  boolean autoPage;
    public int jumpMode = 0;
    Boolean endOfBook = false;
    ReadStateHolder panelState = null;
    boolean needJumpNext;
    boolean isTouchLocked = false;
    ChapterErrorReporter readStatistics;
    private boolean initialized = false;
    HashSet<Integer> readChapters = new HashSet<Integer>();
    public boolean autoSpeak = false;
    private boolean fromRabbitMq = false;
    private FrameLayout contentContainer;
    private KeyboardVisibilityListener bugReporter;
    boolean firstPageFlag = true;

    private EarphoneChangeBroadcastReceiver earphoneReceiver;

    private TimeBatteryMonitor textPanelController;
    private TimeBatteryMonitor.TimeBatteryListener pageChangeListener;
    private ReadTimeTracker downloadHelper;
    SeekBar seekBar;
    NetDataLoader dataRequester;
    int lastPageIndex;
    private RollingPanel.RollingPanelListener volumeListener;

    Handler drawFinishHandler;
    private Handler historyHandler;
    private Handler initFinishHandler;
    Handler adjustScrollHandler;
    Handler toolControlHandler;
    Handler messageHandler;

    private BrightnessRegulator.BrightnessPanelListener brightnessListener;
    private StatusBarTrustee.ViewVisibilityListener touchListener2;

    private ReadPhoneReceiver.PhoneStateCallback phoneListener;
    private EarphoneChangeBroadcastReceiver.Listener earphoneListener;


    public static Bundle savedBundle = null;

    private static final int DEFAULT_PAGE_INDEX = 0;

    /**
     * 按文本文件后缀过滤文件
     */
    public class TextFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return TextViewerActivity.this.matchFileEnding(file.getName(), com.tormelin.R.array.fileEndingText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            Logger.e("creating....................");
        }
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        autoSpeak = true;
        ApplicationInit.skinLoaded = true;
        FrameLayout view = null;
        // Layout inflation is tried twice. After the first failure the code asks for garbage
        // collection and retries; if the retry also fails, super.onCreate still runs before
        // finish() so the activity is never left without its base initialisation.
        try {
            view = (FrameLayout) FrameLayout.inflate(this,
                    com.tormelin.R.layout.textbrowser, null);
        } catch (Exception e) {
            Logger.e(e);
            System.gc();
            try {
                view = (FrameLayout) FrameLayout.inflate(this,
                        com.tormelin.R.layout.textbrowser, null);
            } catch (Exception e1) {
                super.onCreate(savedInstanceState);
                Logger.e(e1);
                System.gc();
                finish();
                return;
            }
        }
        CommentCache.bindActivity(this);
        SmartSplitChapter
                .release();
        if (savedInstanceState != null) {
            cachedExtras = savedInstanceState;
        }

        // The static savedBundle outlives any one instance. It is ignored only on a fresh launch
        // of an epub file; otherwise it becomes the pending state to restore.
        if (savedBundle != null) {
            if (savedInstanceState == null && isEpubFile()) {
                pendingState = null;
            } else {
                pendingState = savedBundle;
            }
        }
        settingContent = ReadSettings.getInstance();
        screen_set = settingContent.getScreenSet();
        // A saved listen-screen flag is restored without reapplying the screen setting. Only a
        // normal start applies screen_set.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isListenScreen", false)) {
            listenScreen = true;
        } else {
            setScreen(screen_set);
        }
        super.onCreate(savedInstanceState);
        disableFlingExit();
        setContentView(view);
        initViews();

        view.setFocusable(true);
        dataRequester = new NetDataLoader(); //数据请求器
        closeSynopsis();

        // With no resolved path there is nothing to open, so the activity finishes right after its
        // views are built. All further setup lives in the else branch.
        if (absolutePath == null) {
            finish();
        } else {
            if (settingContent.isPreloadEnabled()) {
                PageLayout2.init();
            }
            updateScreenSize();
            //章节目录
            if (extras != null && extras.getBoolean("ro", false)
                    || fromSource != null && (fromSource.equals("chapteractivity") || fromSource.equals("online"))) {
                if (extras != null) {
                    chapterIndex = extras.getInt("chapterIndex");
                    updateChapterTitle();
                    siteId = extras.getString("siteID");
                    bookId = extras.getString("bookID");
                    zoneType = extras.getInt("siteFlag");
                }
                resolveBookId();
            } else if (!StringUtils.isBlank(getIntent().getStringExtra("key_primeval_url"))) {
                // The reader cache row is read by column position: 0 is the chapter index, 1 the
                // site id, 2 the book id, 3 the site flag. Changing the query's column order
                // breaks this mapping.
                Cursor cursor = DatabaseManager.getReaderCache().queryByPath(absolutePath);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    chapterIndex = cursor.getInt(0);
                    updateChapterTitle();
                    siteId = cursor.getString(1);
                    bookId = cursor.getString(2);
                    resolveBookId();
                    zoneType = cursor.getInt(3);

                }

                if (cursor != null) {
                    cursor.close();
                }
            } else if (fromSource != null
                    && (fromSource.equals("RARBrowser") || fromSource
                    .equals("history"))) {
                // Web books keep their chapter position under a separate extra key. The plain
                // "chapterIndex" key is used only when webBookName is empty.
                if (TextUtils.isEmpty(webBookName)) {
                    chapterIndex = extras.getInt("chapterIndex");
                } else {
                    chapterIndex = extras.getInt("web_chapter_index");
                }
                updateChapterTitle();
            } else if (extras != null && isFileSuffix(".epub")) {
                bookId = EpubParser
                        .open(extras.getString("absolutePath")).getMetadata().getIdentifier();
            }

            //检测当前章节是否有缓存（原生）
            CacheEntry cacheEntry = null;
            String key = null;
            // The cache key prefers a real book id and treats "0" as no id. It then falls back to
            // the web book name, then to the file path. clearBookCache follows the same order so
            // both look up the same entry.
            if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
                key = BookShelfOps.getShelfKey(bookId);
            } else if (!TextUtils.isEmpty(webBookName)) {
                key = BookShelfOps.getShelfKey(webBookName);
            } else if (!TextUtils.isEmpty(absolutePath)) {
                key = BookShelfOps.getShelfKey(absolutePath);
            }
            if (!TextUtils.isEmpty(key)) {
                HashMap<String, SoftReference<CacheEntry>> pageCache = ApplicationInit.getPageCache();
                SoftReference<CacheEntry> reference = pageCache.get(key);
                // The in-memory soft reference may already have been collected. In that case the
                // entry is looked up again through TextCacheCleaner.
                cacheEntry = reference != null && reference.get() != null ? reference.get() : TextCacheCleaner.find(key);
                //用过后清除
                pageCache.remove(key);
            }

            // A cached entry restores the source, page and draw helper, and is released once its
            // contents are handed over. Without one, a blank TextDraw is created at the intent's
            // chapter index.
            if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.getFilePath())) {
                //读文件显示
                if (DEBUG) {
                    Logger.e("using local cacheing");
                }

                textDraw = new TextDraw(this, cacheEntry.getFilePath(), cacheEntry.getSourceId(),
                        cacheEntry.getPageSource(), cacheEntry.getPageIndex(), cacheEntry.getChapterName(), getSourcePath());
                textDraw.setPageDrawHelper(cacheEntry.getDrawHelper());
                textDraw.setIsDrawableCache(true);
                ChapterTitleLayout.getInstance().setConverter(cacheEntry.getConverter());
                cacheEntry.release();
            } else {
                int index = this.chapterIndex;
                try {
                    // An explicit chapter index in the intent overrides the field. If the extras
                    // are missing, the exception is logged and chapterIndex is kept.
                    index = getIntent().getExtras().getInt(CHAPTER_INDEX_KEY);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textDraw = new TextDraw(this, absolutePath, null, null, index, chapterName, getSourcePath());
                textDraw.setEmptyView(true);
            }

            syncMenuVisibility();
            textContainer = (RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview);
            addTextDraw();
            addStatePanel();
            addStateBanner();
            textPanelController = new TimeBatteryMonitor(this);
            textPanelController.setListener(pageChangeListener);
            Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
            getApplicationContext().startService(intent);
            applyBrowseBackground();

            // These panels are optional. Any failure while creating them, including Errors, is
            // only logged, so later code must allow them to be null.
            try {
                fontPanel = StatusBarTrustee.create(this);
                fontPanel.setVisibilityListener(touchListener2);
                fontPanel.setViews(new View[]{backgroundView});

                brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(this,
                        contentContainer);
                brightnessRegulator
                        .setOnBrightnessListener(brightnessListener);

                autoScroller = RollingPanel.create(this, contentContainer);
                autoScroller.setListener(this.volumeListener);
            } catch (Throwable t) {
                Logger.e(t);
            }
            String url = getIntent().getStringExtra("key_primeval_url");
            if (url != null && AppUtil.isPurchaseHintEnabled()) {
                url = AppUtil.convertFunctionCall(url);
                String saveBookId = extractBookId(url);
                //从本地数据库获取。
                int hint = readerConfig.getHint(url, saveBookId);
                // A stored hint of 1 turns the purchase hint off globally.
                if (hint == 1) {
                    AppUtil.setPurchaseHintEnabled(false);
                }
            }

            registerScreenReceiver();
            BookReadReceiver.register(this);

            readStatistics = new ChapterErrorReporter();
            if (extras != null) {
                fromRabbitMq = extras.getBoolean("isFromRabbitMq", false);
            }

            ensureCompressCache();
            //阅读的siteId，存本地文件阅读计算
            if (this.siteId == null && !TextUtils.isEmpty(absolutePath)) {
                // Book metadata is read from an "info" file in the same directory as the text. For
                // example, "/a/b/c.txt" reads "/a/b/info".
                int index = absolutePath.lastIndexOf('/') + 1;
                final String bookPath2 = absolutePath.substring(0, index);
                Book book = Book.loadBookFromFile(new File(bookPath2
                        + "info"));
                if (book != null) {
                    this.siteId = book.getSiteId();
                }
            }
            // This is taken only after every branch above has settled chapterIndex.
            startChapterIndex = chapterIndex;

            autoPage = savedInstanceState == null ? getIntent()
                    .getBooleanExtra("key_auto_scroll", false) : savedInstanceState
                    .getBoolean("key_auto_scroll");
            // Auto-scroll is suppressed while the keyguard is locked, or when a restored state had
            // it off. The restored state is then marked on so the next restore can re-enable it.
            if ((autoPage && savedBundle != null && !savedBundle.getBoolean("key_auto_scroll",
                    false)) || AppUtil.isKeyguardLocked(this)) {
                autoPage = false;
                if (savedBundle != null) {
                    savedBundle.putBoolean("key_auto_scroll", true);
                }
            }

            jumpMode = (savedInstanceState == null && savedBundle == null) || !autoPlaybookFlag ? getIntent().getIntExtra("key_jump_state",
                    0) : 0;
            // A saved state that belongs to a different book or position is discarded. This must
            // run after jumpMode has read savedBundle.
            if (savedBundle != null && !isSameState(savedBundle)) {
                savedBundle = null;
            }
            if (jumpMode != 0) {
                autoPlaybookFlag = false;
            }

            // autoPlaybook 2 also shows the black cover layout. Any non-zero value sets
            // auto-scroll and locks touch input.
            autoPlaybook = (savedInstanceState == null && savedBundle == null) || autoScrollFlag ? getIntent().getIntExtra("key_auto_playbook", 0) : 0;
            if (autoPlaybook == 2) {
                findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
            }

            int autoPlaybookFromBookShop = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
            // The bookshop extra replaces the normal playbook value only when it is non-zero,
            // under the same fresh-start or auto-scroll condition.
            if (autoPlaybookFromBookShop != 0) {
                autoPlaybook = (savedInstanceState == null && savedBundle == null) || autoScrollFlag ? getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) : 0;
            }
            if (autoPlaybook != 0) {
                autoScrollFlag = true;
                isTouchLocked = true;
            }

            if (jumpMode != 0) {
                overridePendingTransition(0, 0);
            }
            needJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);
            //隐藏虚拟按键
            AppUtil.hideNavBarForModel(getWindow().getDecorView());
            if (getTtsSpeed() == 3 && (hasLink() || isArchiveFile()) && getSavedSetting() > DEFAULT_PAGE_INDEX) {
                setPageIndexDelayed(getSavedSetting());
            }
            Intent intent1 = new Intent(getBaseContext(), OutKeepService.class);
            startService(intent1);
            registerButtonReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE"); //创建来电IntentFIlter

            phoneReceiver = new ReadPhoneReceiver();
            phoneReceiver.setListener(phoneListener);
            registerReceiver(phoneReceiver, filter);
            // siteId is forced non-null from here on. Earlier code relies on null to mean "not yet
            // resolved".
            if (this.siteId == null) {
                this.siteId = "";
            }
            if (isRemoteBook()) {
                //初始化分享助手
                initShareHelper();
            }

            // This stores the time elapsed since lastStartTime, not an end timestamp.
            TimeRecord.lastEndTime = System.currentTimeMillis() -
                    TimeRecord.lastStartTime;

            earphoneReceiver = new EarphoneChangeBroadcastReceiver();
            earphoneReceiver.setCallback(earphoneListener);
            EarphoneChangeBroadcastReceiver.register(this,earphoneReceiver,earphoneListener);

            bugReporter = new KeyboardVisibilityListener(this);
            bugReporter.setCallback(new TextViewerBackListener(this));

            // This assumes absolutePath contains a '/'. With none, the "info" file is looked for
            // relative to the current directory.
            Book book = Book.loadBookFromFile(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + "info"));
            if (!TextUtils.isEmpty(url)) {

                String bookName = AppUtil
                        .parseBookNameFromUrl(AppUtil
                                .convertFunctionCall(getIntent()
                                        .getStringExtra(
                                                "key_primeval_url")));

                NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(getIntent()
                        .getStringExtra("key_primeval_url"));
                // book may be null if the info file is missing. The fallback branches then call
                // methods on it.
                String requestUrl = actionUrl != null ? actionUrl.getUrl() :
                        (bookId == null ? "" : book.getLocalPath());
                String requestSiteId = siteId;
                String requestBookName = TextUtils.isEmpty(bookName) ? (bookName == null ? "" :
                        book.getName()) : bookName;
                novelZone = NovelChapterLoader.create(this, bookId, requestUrl, requestSiteId, requestBookName, new ZoneCallbackListener(this));
                StyleLoader.runWhenReady(new ReloadRunnable(this));
            }

            downloadHelper = new ReadTimeTracker(this.bookId);
        }
    }


    /**
     * 记录当前阅读的章节序号
     */
    void ensureCompressCache() {
        // When a chapter list is loaded, the chapter's own index is recorded. If the chapter is
        // not on the loaded page, a global index is derived assuming 100 chapters per page. For
        // example, page 3 with chapterIndex 5 gives 205.
        int cur_index = chapterIndex;
        if (novelZone != null) {
            ChapterInfo chapterInfo = novelZone.findChapterByNumber(chapterIndex);
            if (chapterInfo != null) {
                cur_index = chapterInfo.getIndex();
            } else {
                cur_index = (novelZone.getCurrentPage() - 1) * 100 + chapterIndex;
            }
        }
        readChapters.add(cur_index);
    }

    /**
     * 统计阅读过的章节
     */

    void reportReadChapters(String url) {
        // When the URL has no stat parameter, the epub stat passed in the intent is used instead.
        String dstat = AppUtil.getUrlParam(url, BookStatUploader.DSTAT_KEY);
        if (TextUtils.isEmpty(dstat)) {
            dstat = getIntent().getStringExtra("epub_dstat");
        }
        StringBuffer sb = new StringBuffer();
        for (int i : readChapters) {
            // Negative indices are skipped. The resulting list keeps a trailing comma, for example
            // "3,7,". Nothing is sent when the set has no non-negative entries.
            if (i >= 0) {
                sb.append(i).append(",");
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            BookStatUploader.sendStat(bookId, BookStatUploader.DO_TYPE_DOWNLOAD, BookStatUploader.DO_TYPE_NONE, dstat, "", sb.toString());
        }
    }

    private boolean isEpubFile() {
        boolean result = false;
        // This checks the raw "absolutePath" extra, not the resolved field, because it runs before
        // that field is used during onCreate.
        if (getIntent() != null) {
            String filePath = getIntent().getStringExtra("absolutePath");
            if (filePath != null) {
                result = filePath.trim().toLowerCase().endsWith(".epub");
            }
        }
        return result;
    }

    private void resolveBookId() {
        // An existing bookId is never overwritten; one is parsed from the source URL only when it
        // is still missing.
        if (bookId == null) {
            String url = getIntent().getStringExtra(
                    "key_primeval_url");
            if (!TextUtils.isEmpty(url)) {
                bookId = extractBookId(url);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (textPanelController != null) {
            textPanelController.register();
        }

        autoSpeak = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (textPanelController != null) {
            textPanelController.unregister();
        }
        autoSpeak = false;

        // While the TTS player is in state 1, this activity stays registered as the current one
        // after it leaves the screen.
        if (bookStateHelper != null && bookStateHelper.getPlayerState() == 1) {
            AppConstants.currentActivity = this;
        }

    }

    /**
     * Which view counts as the search panel depends on the channel configuration: it is the one
     * inside TextDraw or the standalone searchPanel view. isPanelHidden is the exact negation.
     */
    final boolean isPanelShowing() {
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()){
            //搜索面板
            return textDraw != null && textDraw.isSearchPanelShow();
        } else {
            return searchPanel != null && searchPanel.getVisibility() == View.VISIBLE;
        }
    }

    final boolean isPanelHidden() {
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()){
            //搜索面板
            return textDraw == null || !textDraw.isSearchPanelShow();
        } else {
            return searchPanel == null || searchPanel.getVisibility() != View.VISIBLE;
        }
    }

    private void releaseResources() {
        // The reader view is released and detached from its container. Errors here are only
        // printed, and the reference is cleared anyway so a new TextDraw can replace it.
        if (textDraw != null) {
            try {
                textDraw.releaseResources();
                textDraw.releaseMemory();
                RelativeLayout text = (RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview);
                text.removeView(textDraw);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            textDraw = null;
        }
        if (chapterLoader != null) {
            chapterLoader.rewind();
            chapterLoader = null;
        }
        if (chapterLoader2 != null) {
            chapterLoader2.rewind();
            chapterLoader2 = null;
        }

        if (bookStateHelper != null) {
            bookStateHelper.destroyPlayer(false);
            bookStateHelper = null;
        }
        cancelNotification();
        if (autoScroller != null) {
            autoScroller.release();
            autoScroller = null;
        }
        if (brightnessRegulator != null) {
            brightnessRegulator.release();
            brightnessRegulator = null;
        }
        if (fontPanel != null) {
            fontPanel.release();
            fontPanel = null;
        }
        if (isPanelShowing()) {
            hideSearchPanel();
        }
        // Every restore source is cleared, so a reload through a new intent starts without stale
        // position state.
        savedBundle = null;
        cachedExtras = null;
        pendingState = null;
        panelState = null;
        //解绑分章
        unbindSmartSplit();
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_HIDE_PANEL);
        }
        if (novelZone != null) {
            // Pending chapter downloads are cancelled before the loader is dropped, so late
            // callbacks do not reach a replaced reader.
            novelZone.cancelDownload();
            novelZone = null;
        }
        System.gc();

    }

    private void clearBookCache() {
        if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
            TextCacheCleaner.remove(bookId);
        } else if (!TextUtils.isEmpty(webBookName)) {
            TextCacheCleaner.remove(webBookName);
        } else {
            TextCacheCleaner.remove(absolutePath);
        }
    }

    @Override
    public void onNewIntentLoaded(Bundle extra, Intent data) {

        // The old reader and its panels must be torn down before the base class applies the new
        // intent's extras.
        releaseResources();
        super.onNewIntentLoaded(extra, data);
        endOfBook = false;
        int newChapterIndex = -1;
        if (TextUtils.isEmpty(webBookName)) {
            newChapterIndex = getIntent().getExtras().getInt("chapterIndex");
        } else {
            newChapterIndex = getIntent().getExtras().getInt("web_chapter_index");
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_id"))) {
                webBookId = getIntent().getExtras().getString("web_book_id");
            }

            if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_siteid"))) {
                webBookSiteId = getIntent().getExtras().getString("web_book_siteid");
            }

            // For web books, the chapter title is read from the local chapter table, one row at
            // the new index. The title is updated only when a name is found.
            List<DbWebChapter> lt = DatabaseManager.getReaderCache().queryWebChapters(webBookId, webBookSiteId, newChapterIndex, 1);
            String newChapterName = null;
            if (lt != null && lt.size() > 0) {
                DbWebChapter dbWebChapter = lt.get(0);
                newChapterName = dbWebChapter.webChp.getName();
            }

            if (!TextUtils.isEmpty(newChapterName)) {
                chapterName = newChapterName;
                ChapterTitleLayout.getInstance().setChapterNameFiltered(chapterName);
            }
        }


        updateScreenSize();
        // The handlers are attached here because this TextDraw replaces the one created in
        // onCreate.
        textDraw = new TextDraw(this, absolutePath, null, null, newChapterIndex, chapterName, getSourcePath());
        textDraw.setEmptyView(true);
        textDraw.setHistoryHandler(historyHandler);
        textDraw.setDrawFinishHandler(drawFinishHandler);
        textDraw.setToolControlHandler(this.toolControlHandler);
        textDraw.setinitFinishHandler(initFinishHandler);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);
        addTextDraw();
        addStatePanel();
        addStateBanner();
        if(!TextUtils.isEmpty(webBookName)) {
            statePanel.setChapterName(chapterName);
            statePanel.invalidate();
        }
        // These three sources set the same fields in the same way. bookId must be set before
        // resolveBookId, which only fills it when it is null.
        if (extras.getBoolean("ro", false)) {
            chapterIndex = extras.getInt("chapterIndex");
            siteId = extras.getString("siteID");
            bookId = extras.getString("bookID");
            resolveBookId();
            updateChapterTitle();
            zoneType = extras.getInt("siteFlag");
        } else if (fromSource != null
                && fromSource.equals("chapteractivity")) {
            chapterIndex = extras.getInt("chapterIndex");
            siteId = extras.getString("siteID");
            bookId = extras.getString("bookID");
            resolveBookId();
            updateChapterTitle();
            zoneType = extras.getInt("siteFlag");
        } else if (fromSource != null && fromSource.equals("online")) {
            chapterIndex = extras.getInt("chapterIndex");
            siteId = extras.getString("siteID");
            bookId = extras.getString("bookID");
            resolveBookId();
            updateChapterTitle();
            zoneType = extras.getInt("siteFlag");
        }
        applyBrowseBackground();
        if (this.siteId == null) {
            Book book = Book.loadBookFromFile(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1)
                    + "info"));
            if (book != null) {
                this.siteId = book.getSiteId();
            }
        }
        if (fromSource != null
                && (fromSource.equals("RARBrowser") || fromSource
                .equals("history"))) {
            if (TextUtils.isEmpty(webBookName)) {
                chapterIndex = extras.getInt("chapterIndex");

            } else {
                chapterIndex = extras.getInt("web_chapter_index");
            }
        }
        startChapterIndex = chapterIndex;
        updateChapterTitle();

        ensureCompressCache();
        if (savedBundle != null) {
            String path = savedBundle.getString("statePath");
            int savedChapterIndex = savedBundle.getInt(
                    "stateChapterIndex", -100);
            String savedChapterName = savedBundle
                    .getString("stateChapterName");
            // A saved state is kept only if its path, chapter name and chapter index all match the
            // new position. A missing saved index defaults to -100, which never matches a real
            // chapter.
            if ((!TextUtils.isEmpty(path) && (!path.equals(getIntent()
                    .getStringExtra("absolutePath"))))
                    || (!TextUtils.isEmpty(savedChapterName) && !savedChapterName
                    .equals(chapterName))
                    || savedChapterIndex != chapterIndex) {
                savedBundle = null;
            }
        }
        jumpMode = getIntent().getIntExtra("key_jump_state",
                0);

        try {
            // Panels released earlier, or never created because onCreate failed to build them, are
            // rebuilt only when null.
            if (fontPanel == null) {
                fontPanel = StatusBarTrustee.create(this);
                fontPanel.setVisibilityListener(touchListener2);
                fontPanel.setViews(new View[]{backgroundView});
            }
            if (brightnessRegulator == null) {
                brightnessRegulator = BrightnessRegulator
                        .createBrightnessRegulator(this, contentContainer);
                brightnessRegulator
                        .setOnBrightnessListener(brightnessListener);
            }
            if (autoScroller == null) {

                autoScroller = RollingPanel.create(this, contentContainer);
                autoScroller.setListener(this.volumeListener);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
        autoPage = extra == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : extra
                .getBoolean("key_auto_scroll");
        // Auto playback from the intent is honoured only on a fresh load with no extras and no
        // saved state.
        if (extra != null || savedBundle != null) {
            autoPlaybook = 0;

        } else {
            autoPlaybook = getIntent().getIntExtra("key_auto_playbook", 0);
            if (autoPlaybook == 2) {
                findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
            }
        }
        if (autoPlaybook != 0) {
            isTouchLocked = true;
        } else {
            isTouchLocked = false;
        }

        if (!initialized) {
            saveCurrentProgress();
        }

        syncMenuVisibility();
    }
}
