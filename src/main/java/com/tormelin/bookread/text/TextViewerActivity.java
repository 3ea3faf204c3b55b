package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.tormelin.AbstractActivityGroup;
import com.tormelin.AdaptConfig;
import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.ChannelConfig;
import com.tormelin.R;
import com.tormelin.TimeRecord;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubBook2;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubLoader;
import com.tormelin.bookread.epub.EpubRechargeHelper;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.bookread.text.page.PageContent;
import com.tormelin.bookread.text.cache.TextCacheCleaner;
import com.tormelin.bookread.text.readfile.ChapterEntry;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.draw.ReadDrawable;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.ReadStateHolder;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelStyles;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.bugs.KeyboardVisibilityListener;
import com.tormelin.changdulib.io.Info;
import com.tormelin.changdulib.io.Label;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.parser.chm.ChmCache;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.ReaderState;
import com.tormelin.common.RollingPanel;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.TextMenuBar;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.statistics.StatisticsReporter;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.MaxLengthWatcher;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.Padding;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.common.widget.dialog.LoadingDialog;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.home.Changdu;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkWindow;
import com.tormelin.payment.PaymentManager;
import com.tormelin.payment.PurchasedChapterCache;
import com.tormelin.plugin.PlugInManager;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.realvoice.notify.PlayNotification;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.BackPageColorConfig;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingScheme;
import com.tormelin.share.ShareCallback;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.tip.Tip;
import com.tormelin.tip.TipBuilder;
import com.tormelin.tip.TipType;
import com.tormelin.tts.ListenController;
import com.tormelin.tts.PlaySettings;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.TextReplacer;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.util.navbar.NavBarColors;
import com.tormelin.webbook.WebBookChapterActivity;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs.ActionCallback;
import com.tormelin.zone.batchbuy.ChapterAdvancer;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.batchbuy.QtChapterDownloadTask;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.ChapterLoader;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.push.ChapterPushScheduler;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.StyleLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * 阅读界面
 */
@SuppressWarnings("deprecation")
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

  /**
   * 文本阅读类
   */
  TextDraw textDraw = null;

    private RelativeLayout textContainer = null;
  /**
   * 本地缓存配置
   */
  private ChapterDb readerConfig = DatabaseManager.getDownloadCache();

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
  /**
   * 直接在阅读界面听书
   */
  boolean listenScreen = false;
  /**
   * 听书操作的面板
   */
  TtsListenPanel bookStateHelper = null;
    public  int autoPlaybook;

	public boolean autoPage; // 是否自动翻页
    public int jumpMode = 0;
    Boolean endOfBook = false;
    ReadStateHolder panelState = null;
    boolean needJumpNext;
	/**
	 * 菜单键是否被锁定
	 */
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
    private TimeBatteryMonitor.TimeBatteryListener pageChangeListener = new TextPanelStatusListener(this);
    private ReadTimeTracker downloadHelper;
    SeekBar seekBar;

  /**
   * 网络数据加载
   */
  NetDataLoader dataRequester;
    int lastPageIndex;
    private RollingPanel.RollingPanelListener volumeListener = new RollingSettingListener(this);

    Handler drawFinishHandler = new PositionSaveHandler(this);
    private Handler historyHandler = new ProgressHandler2(this);
    private Handler initFinishHandler = new InitFinishHandler(this);
    Handler adjustScrollHandler = new RollingPanelHandler(this);
    Handler toolControlHandler = new TextViewerMessageHandler(this);
	public Handler messageHandler;

    private BrightnessRegulator.BrightnessPanelListener brightnessListener = new ReaderBrightnessListener(this);
    private StatusBarTrustee.ViewVisibilityListener touchListener2 = new EmptyPanelListener(this);

    private ReadPhoneReceiver.PhoneStateCallback phoneListener = new PhoneReceiverListener(this);


  /**
   * 监听事件实现
   */
  private EarphoneChangeBroadcastReceiver.EarphoneStateCallback earphoneListener = new EarphoneChangeListener(this);


    public static Bundle savedBundle = null;

    private static final int DEFAULT_PAGE_INDEX = 0;

    /**
     * 按文本文件后缀过滤
     */
    public class TextFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            String name = pathname.getName();
            return matchesSuffixRes(name, R.array.fileEndingText);
        }

    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            Logger.error("creating....................");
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
            Logger.error(e);
            System.gc();
            try {
                view = (FrameLayout) FrameLayout.inflate(this,
                        com.tormelin.R.layout.textbrowser, null);
            } catch (Exception e1) {
                super.onCreate(savedInstanceState);
                Logger.error(e1);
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
                bookId = EpubLoader.load(extras.getString("absolutePath")).getBookInfo().getIdentifier();
            }

            //检测当前章节是否有缓存（原生）
            PageContent cacheEntry = null;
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
                HashMap<String, SoftReference<PageContent>> pageCache = ApplicationInit.getPageCache();
                SoftReference<PageContent> reference = pageCache.get(key);
                // The in-memory soft reference may already have been collected. In that case the
                // entry is looked up again through TextCacheCleaner.
                cacheEntry = reference != null && reference.get() != null ? reference.get() : TextCacheCleaner.load(key);
                //用过后清除
                pageCache.remove(key);
            }

            // A cached entry restores the source, page and draw helper, and is released once its
            // contents are handed over. Without one, a blank TextDraw is created at the intent's
            // chapter index.
            if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.getFilePath())) {
                //读文件显示
                if (DEBUG) {
                    Logger.error("using local cacheing");
                }

                textDraw = new TextDraw(this, cacheEntry.getFilePath(), cacheEntry.getSourceId(),
                        cacheEntry.getPageSource(), cacheEntry.getPageIndex(), cacheEntry.getChapterName(), getContentPath());
                textDraw.setPageDrawHelper(cacheEntry.getDrawHelper());
                textDraw.setIsDrawableCache(true);
                if (cacheEntry.getTitleState() != null) {
                    ChapterTitleLayout.getInstance().setConverter(cacheEntry.getConverter());
                    ChapterTitleLayout.getInstance().restoreState(cacheEntry.getTitleState());
                }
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
                textDraw = new TextDraw(this, absolutePath, null, null, index, chapterName, getContentPath());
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
                Logger.error(t);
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
            List<DbWebChapter> lt = DatabaseManager.getReaderCache().queryWebChapterRange(webBookId, webBookSiteId, newChapterIndex, 1);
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
        textDraw = new TextDraw(this, absolutePath, null, null, newChapterIndex, chapterName, getContentPath());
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
            Logger.error(t);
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
    public static final String bookActionUrl = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    PopupWindow popupWindow;
    private int endCharOffset = 0;
    long chapterOffset = 0L;
  /**
   * 菜单(上下)
   */
  View menuView = null;
    private Button searchButton = null;
	/**
	 * 头尾跳转提示条
	 */
	private View hintBarHead = null;
    private View hintBarEnd = null;
	
	/**
	 * 记录是否是第一次加载章节
	 */
	boolean firstLoad = true;
	
	/**
	 * 章节是否在加载
	 */
	boolean chapterPending = false;
    String chapterKey = null;
    int searchResultCount = 0;
    boolean searchFinished = false;
    int searchPosition = -1;
    String searchText = null;
    long searchLocation = 0;
    long searchBaseOffset = 0;
    long searchSourceId = 0;
    boolean searchStale = false;
    boolean searchEnabled = true;
    int searchProgress = 0;
  /**
   * 智能分章
   */
  private boolean chapterSplitNeeded = false;
    int screenWidth = -1;
    int screenHeight = -1;
    boolean firstLoad2 = false;
    private View.OnClickListener otherJumpListener = new ExitClickListener(this);
    private View.OnClickListener jumpListener = new JumpClickListener(this);

  /**
   * 屏幕变暗  注销
   */
  private class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Auto-scroll stops when the screen turns off.
      if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        stopAutoScroll();
      }
    }
  }

    public void setFilePath(String path, int mode) {
        currentPath = path;
        if (currentPath == null && getIntent().getData() != null) {
            currentPath = getIntent().getData().getPath();
        }
        if (!TextUtils.isEmpty(currentPath)) {
            int delimIndex = currentPath.lastIndexOf('.');
            // Only a name with a dot takes a new suffix; with no dot the old fileSuffix stays. The
            // suffix is lowercased and keeps its dot, so "Book.TXT" gives ".txt", which is the
            // form the isFileSuffix checks compare against.
            fileSuffix = delimIndex < 0 ? fileSuffix : currentPath.toLowerCase().substring(
                    delimIndex);
        }
        // The UI message goes out before textDraw is reset, so a new path is always announced even
        // when no TextDraw exists yet.
        uiHandler.sendEmptyMessage(5);
        if (textDraw != null) {
            textDraw.resetPosition();
        }
    }
    private String getChapterTitle()
    {
        // When chapterName is empty the title falls back to the state panel, so statePanel must be
        // set before this runs; a null title from either source would fail on lastIndexOf.
        String chapterTitle = this.chapterName;
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = this.statePanel.getChapterName();
        }
        // 46 is the char code of '.'. The suffix is cut only for names ending in .txt or .zip, in
        // any case, so "Vol1.TXT" becomes "Vol1" while "Vol1.epub" keeps its suffix.
        if ((chapterTitle.lastIndexOf(46) != -1)
                && ((chapterTitle.toLowerCase().endsWith(".txt")) || (chapterTitle.toLowerCase().endsWith(".zip")))) {
            chapterTitle = chapterTitle.substring(0, chapterTitle.lastIndexOf('.'));
        }
        return AppUtil.decodeValue(chapterTitle.trim());
    }

    private void refreshChapterInfo() {
        // returnMsg always starts empty here, so len is always 0 and no newline is ever put before
        // the message.
        String returnMsg = "";
        int len = returnMsg.length();
        int currentJumpMode = jumpMode;
        String errMessage = extras.getString("returnMsg");
        if (!TextUtils.isEmpty(errMessage)) {
            if (len != 0) {
                returnMsg += "\n";
            }
            returnMsg += errMessage;
            Toast.makeText(getApplicationContext(), returnMsg, Toast.LENGTH_SHORT).show();
            // The message is removed after showing, so the same toast appears only once per
            // message put into extras.
            extras.remove("returnMsg");
        }
        if (this.textDraw != null) {
            this.textDraw.setChapterTitle(getChapterTitle());
        }
        // getChapterTitle runs once for textDraw and once more for the shared title layout, so
        // both always get the same decoded, suffix-free title.
        ChapterTitleLayout.getInstance().setChapterNameFiltered(getChapterTitle());
        ChapterTitleLayout.getInstance().setPageTitle(getBookName());
    }
    @Override
    protected ReadProgress getProgressArgs() {
        ReadProgress rp = null;
        if (textDraw != null && statePanel != null) {
            // Each paging mode keeps its position in a different pair of TextDraw fields; mode 0
            // and mode 1 read live cursor values, any other mode reads the chapterOffset and
            // endCharOffset kept in this activity. Returns null until both textDraw and statePanel
            // exist.
            switch (settingContent.getPagingMode()) {
                case 0:
                    rp = new ReadProgress(this.textDraw.getPageSnippetAtCursor(), this.textDraw.getLastCharOffset(),
                            statePanel.getPercent(), this.textDraw.getCurrentCharIndex());
                    break;
                case 1:
                    rp = new ReadProgress(this.textDraw.getPageSnippet(), this.textDraw.getNextStartOffset(),
                            statePanel.getPercent(), this.textDraw.getNextCharIndex());
                    break;
                default:
                    rp = new ReadProgress(this.textDraw.getPageSnippetAtCursor(), this.chapterOffset,
                            statePanel.getPercent(), this.endCharOffset);
                    break;
            }
        }
        return rp;
    }
    private boolean isSearchLoading(Integer arg1) {
        // True only for arg1 equal to 1 with a TextDraw that is loading the next page or the
        // cover, or, at the end of the book, is still waiting with no load mode set.
        return (arg1!=null && arg1 == 1) && textDraw != null && (textDraw.getStartIndex() == TextDraw.MODE_NEXT
                || textDraw.getStartIndex() == TextDraw.modeCover || (endOfBook
                && textDraw.isWaiting() && textDraw.getStartIndex() == TextDraw.MODE_NONE));
    }

    @Override
    protected void handleCustomMessage(int what, Object arg1, Bundle bundle) {
        switch (what) {
            case 100001:
                refreshPercentView();
                break;
            case 100002:
                // The "location" is read as a long and the "index" as an int, the same pair
                // setOffset takes as a char offset and an index within it.
                long startOffset = bundle.getLong("location");
                int startOffset2 = bundle.getInt("index");
                // A search result that arrives after the keyword was cleared is dropped, and
                // chapterPending is still cleared so later searches can run.
                if (chapterKey == null) {
                    chapterPending = false;
                    break;
                }
                this.textDraw.setKeywords(chapterKey);
                this.textDraw.setOffset(startOffset, startOffset2, true, false);
                this.refreshPercentView();
                textDraw.setWaiting(false);
                chapterPending = false;
                searchButton.setEnabled(true);
                break;
            case 100003:
                hideWaiting();
                if (null != textDraw) {
                    textDraw.setWaiting(false);
                }
                chapterPending = false;
                searchButton.setEnabled(true);
                searchFinished = true;
                // A search that ends after at least one hit shows the end-of-search hint; one with
                // no hits shows "not found".
                if (searchResultCount != 0) {
                    Toast.makeText(getApplicationContext(), com.tormelin.R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), com.tormelin.R.string.noFound, Toast.LENGTH_LONG).show();
                }
                break;
            case 100004:
                // Cancelling matters only while a search is pending; the chapter cache is released
                // only when hits were found, and the keyword is cleared so a late 100002 result is
                // ignored.
                if (chapterPending) {
                    hideWaiting();
                    if (null != textDraw) {
                        textDraw.setWaiting(false);
                    }
                    searchButton.setEnabled(true);
                    if (searchResultCount > 0) {
                        releaseChapterCache();
                    }
                    chapterKey = null;
                }
                break;
            case 4:
                // 如果不可用后及时消除loading
                if (arg1 != null && isEnable
                        && (TextUtils.isEmpty(realPath) || new File(realPath) == null || !new File(realPath).exists())) {
                    if (isSearchLoading(((Integer) arg1))
                            || (((Integer) arg1) != 1 && ((textDraw == null || !endOfBook)))) {
                        showWaiting(false, 0);
                    }
                }
                break;
            case 100005:
                try {
                    this.findStartChapterIndex();

                } catch (Exception ex) {
                    com.tormelin.changdulib.util.Logger.error(ex);
                }
                break;
            case 100016:
                try {
                    this.showNextChapter();
                } catch (Exception ex) {
                    com.tormelin.changdulib.util.Logger.error(ex);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    private void startChapterIdentify(boolean evenRequest, int index) {

        String tmp_cn1 = absolutePath;
        // For HTML-type files the book title, not the file path, is sent as "absolutePath" and is
        // also what the encoding is detected from.
        if (this.endsWithSuffixRes(com.tormelin.R.array.fileEndingHTML)) {
            tmp_cn1 = this.textDraw.getBookTitle();
        }

        Intent i = new Intent(this, ChapterIdentify.class);
        Bundle myExtras = new Bundle();
        myExtras.putString("absolutePath", tmp_cn1);

        if (this.chapterName != null)
            myExtras.putString("chapterName", this.chapterName);

        myExtras.putInt("code", TextCache.detectEncoding(tmp_cn1));
        i.putExtras(myExtras);

        String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
        i.putExtra(FILE_PATH_KEY, absolutePath);
        i.putExtra("markBookId", markBookId);
        i.putExtra("chapterIndex", chapterIndex);
        i.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
        i.putExtra("chapterName", chapterName);
        // The read position and index depend on the paging mode in the same way as
        // getProgressArgs, so the chapter screen sees the same position that would be saved.
        // textDraw and statePanel must not be null here.
        i.putExtra("read_location",
                (settingContent.getPagingMode() == 0 ? textDraw.getLastCharOffset() : textDraw
                        .getNextStartOffset()));
        // 当前百分比
        i.putExtra("percent", statePanel.getPercent());
        i.putExtra("_index", (settingContent.getPagingMode() == 0 ? textDraw
                .getCurrentCharIndex() : textDraw.getNextCharIndex()));
        // 989 is the request code that onActivityResult has to match to take the chosen chapter.
        startActivityForResult(i, 989);
    }
    public void setChapterPath(String cn) {
        // Dropping the loader forces loadContent to open the new path again, because it only
        // reopens when chapterLoader is null or the view is empty.
        this.chapterLoader = null;
        this.realPath = cn;
        if (this.uiHandler != null) {
            this.uiHandler.sendEmptyMessage(1);
            // loadedFlag is set only when the message could be sent; with no uiHandler the path is
            // stored but nothing is loaded.
            loadedFlag = true;
        }
    }
    @Override
    protected void loadContent(final boolean bookChange) {
        // Opens when a chapter path is set and nothing is loaded or shown, or when the book itself
        // changed. textDraw must exist whenever chapterLoader is non-null.
        if ((!TextUtils.isEmpty(this.realPath) && (chapterLoader == null || textDraw.isEmptyView()))
                || (!TextUtils.isEmpty(currentPath) && bookChange)) {
            final String realPath1 = realPath;
            String filePath = currentPath;
            new ChapterOpenTask(this, bookChange, filePath, realPath1).execute();
        }
    }
    private Runnable delayedChapterTask;

    void appendChapterComment(ChapterItem chapterItem, int chapterIndex) {
        if (!TextUtils.isEmpty(bookId)) {
            if (isFileSuffix(".epub") && ResourceUtil2.getBoolean2(com.tormelin.R.bool.is_support_epub_para_comment)) {
                // EPUB paragraph comments key each chapter by its 1-based number, so chapter index
                // 0 becomes source "1".
                chapterItem.setSource((chapterIndex + 1) + "");
            } else {
                ChapterInfo info = null;
                try {
                    info = novelZone.findChapterByNumber(chapterIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (info == null) {
                    // Chapter info may not be ready yet; the task is posted again after one second
                    // to retry.
                    delayedChapterTask = new PageLoadTask(this, chapterItem, chapterIndex);
                    uiHandler.postDelayed(delayedChapterTask, 1000L);
                } else {
                    chapterItem.setSource(info.getChapterKey());
                }
            }
        }
    }

    private Runnable delayedAuthorTask;

    public void loadParaComment(String bookId, int chapterIndex) {
        if (!StringUtils.isEmpty(bookId)) {
            this.delayedAuthorTask = new PendingPageRunnable(this, bookId, chapterIndex);
            // Off the main thread the work is posted to the UI handler; the same runnable is
            // posted again with a one-second delay while the chapter info is missing.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                uiHandler.post(this.delayedAuthorTask);
            } else {
                if (isFileSuffix(".epub") && ResourceUtil2.getBoolean2(com.tormelin.R.bool.is_support_epub_para_comment)) {
                    requestChapterComment(bookId, (chapterIndex + 1) + "");
                } else {
                    ChapterInfo info = null;
                    try {
                        info = novelZone.findChapterByNumber(chapterIndex);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (info == null) {
                        uiHandler.postDelayed(delayedAuthorTask, 1000L);
                    }else{
                        requestChapterComment(bookId, info.getChapterKey());
                    }
                }
            }
        }
    }

    void requestChapterComment(String bookId, String chapterKey) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterId", chapterKey);
        String url = netWriter.url(31002);
        ContentValues values = new ContentValues();
        values.put("BookId", bookId);
        values.put("ChapterId", chapterKey);
        if (dataRequester == null) {
            dataRequester = new NetDataLoader();
        }

        // A cached response is used only when its resultState is 10000; any other result, or no
        // cache, starts a network fetch that reports back through ReadFileDataCallback.
        ProtocolData.Response_31002 pack = dataRequester.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_31002.class, null);
        if (pack != null && pack.resultState == 10000) {
            CommentCache.cacheItems(bookId, chapterKey, pack.items);
            if (textDraw != null) {
                textDraw.redrawPages();
            }
        } else {
            dataRequester.fetchAsync(NetDataLoader.DataType.ACT, 31002, url, ProtocolData.Response_31002.class, null, null,
                    new ReadFileDataCallback(this, bookId, chapterKey), false);
        }
    }

    private boolean isSameState(Bundle state) {
        boolean isSame = false;
        if (state != null) {
            final String sPath = state.getString("statePath");
            // -100 stands for a missing index, so a state saved without one never matches a real
            // chapter index. An empty path or name counts as a match.
            final int chIndex = state.getInt("stateChapterIndex", -100);
            final String chName = state.getString("stateChapterName");
            if ((TextUtils.isEmpty(sPath) || sPath.equals(getIntent().getStringExtra("absolutePath"))) &&
                    (TextUtils.isEmpty(chName) || chName.equals(chapterName)) && chIndex == chapterIndex)
                isSame = true;
        }
        return isSame;
    }

    protected boolean findStartChapterIndex() throws Exception {

        // The user setting is only a starting point: web text, active retained state, CHM and EPUB
        // turn splitting off, and it stays on only for local txt/htm/html books with no web book
        // name.
        chapterSplitNeeded = settingContent.isChapterSplitEnabled();
        int sectOffset = 0;
        long location;
        // Restored state wins over cached extras, which win over the launch extras. Restored state
        // is used only once and only for the same book and chapter.
        if (pendingState != null && isSameState(pendingState)) {
            if (pendingState.getBoolean("mNoJumpAdjust", false)) {
                jumpMode = 0;
            }
            location = pendingState.getLong("offset");
            sectOffset = pendingState.getInt("index");
            actualOffset = pendingState.getInt("actualoffset", actualOffset);
            pendingState = null;
        } else if (cachedExtras != null) {
            location = cachedExtras.getLong("offset");
            sectOffset = cachedExtras.getInt("index");
            actualOffset = cachedExtras.getInt("actualoffset", actualOffset);
        } else {
            location = this.extras.getLong("location");
            sectOffset = this.extras.getInt("sectOffset");
        }
        // 智能分章：
        if (matchesSuffixRes(absolutePath, com.tormelin.R.array.fileEndingWebText) || (retainedState != null && retainedState.hasCache())) {
            chapterSplitNeeded = false;
        } else if (isFileSuffix(".chm") || isFileSuffix(".epub")) {
            chapterSplitNeeded = false;
        }
        // 非网络书籍且为txt、htm、html格式
        if (this.chapterSplitNeeded && TextUtils.isEmpty(this.webBookName)
                && (isFileSuffix(".txt") || isFileSuffix(".htm") || isFileSuffix(".html"))) {
            // 是则进行智能分章
            this.chapterSplitNeeded = true;
            stopSmartSplit();
        } else {
            this.chapterSplitNeeded = false;
        }

        // The old TextDraw is released and taken off the container before a new one is built, so
        // only one text view is ever attached.
        if (this.textDraw != null) {
            this.textDraw.releaseResources();
            this.textContainer.removeView(textDraw);
            this.textDraw = null;
        }
        try {
            updateScreenSize();
            this.textDraw = new TextDraw(this, absolutePath, null, null, chapterIndex, chapterName, getContentPath());
            textDraw.setBookInfo(chapterLoader, absolutePath, bookId, getIntent().getStringExtra("key_primeval_url"), chapterIndex, chapterName, getContentPath());
            addTextDraw();
            syncMenuVisibility();
            firstPageFlag = true;
            loadOnlineInfo();
        } catch (Exception ex) {
            com.tormelin.changdulib.util.Logger.error(ex);
            finish();
            return false;
        }

        // Jump mode -1 starts the chapter at 0 on a first load and at -1 otherwise; -2 always
        // starts at 0. Both reset the index and actual offset.
        if (jumpMode == -1) {
            location = firstLoad2 ? 0 : -1;
            sectOffset = 0;
            actualOffset = 0;
        } else if (jumpMode == -2) {
            location = 0;
            sectOffset = 0;
            actualOffset = 0;
        }

        long boundCharOffset = location;
        autoPlaybookFlag = true;
        this.textDraw.openBook(boundCharOffset, sectOffset, actualOffset);
        textDraw.setId(0);
        textDraw.setHistoryHandler(this.historyHandler);
        textDraw.setDrawFinishHandler(drawFinishHandler);
        textDraw.setToolControlHandler(toolControlHandler);
        textDraw.setinitFinishHandler(initFinishHandler);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);
        textDraw.invalidate();
        findViewById(com.tormelin.R.id.jumpi_head).setOnClickListener(jumpListener);
        findViewById(com.tormelin.R.id.jumpi_end).setOnClickListener(jumpListener);
        findViewById(com.tormelin.R.id.jumpother_head).setOnClickListener(otherJumpListener);
        findViewById(com.tormelin.R.id.jumpother_end).setOnClickListener(otherJumpListener);
        hintBarHead = findViewById(com.tormelin.R.id.hintbar_head);
        hintBarEnd = findViewById(com.tormelin.R.id.hintbar_end);

        if (null != textDraw) {
            textDraw.setWaiting(false);
        }

        firstLoad = false;
        this.addStatePanel();
        this.addStateBanner();

        this.refreshChapterInfo();

        // Percent view refresh runs only while the app is in front and offline reading is allowed;
        // otherwise pages are still loaded so the view is not empty.
        if (ActivityStack.isAppOnTop() && !isOfflineReadBlocked(actualOffset)) {
            refreshPercentView();
        } else if (textDraw != null) {
            textDraw.loadPages();
        }
        return true;
    }
    private void updateScreenSize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }
    private void syncMenuVisibility() {
        if (textDraw != null) {
            textDraw.setMenuShow(menuView.getVisibility() == View.VISIBLE);
        }

    }
    PullListener<ProtocolData.Response_30010> authorWordListener = new Response30010Listener(this);

    final void loadOnlineInfo() {
        if (!TextUtils.isEmpty(bookId) && novelZone != null) {
            ChapterInfo info = novelZone.findChapterByNumber(chapterIndex);
            // Author words are requested only when no zone chapter title is set or the chapter key
            // matches it, ignoring case.
            if (info != null && (TextUtils.isEmpty(zoneChapterTitle) || info.getChapterKey().equalsIgnoreCase(zoneChapterTitle)))
                requestAuthorWord(info);
        }
    }

    void applyChapterOnlineInfo(ProtocolData.Response_30010 response) {
        // This cast requires the loader to be a TextCache; the caller checks only that it is not
        // null.
        TextCache textCache = (TextCache) chapterLoader;
        Info info = null;
        if (DEBUG) {
            Logger.error("setChapterOnLineInfo:" + response);
        }
        ProtocolData.Response_30010_CommentItem commentItem = response.authorComment;
        // Author info is built only when there is a comment or a recommend word; otherwise null is
        // passed and only labels are set.
        if (commentItem != null && (!StringUtils.isEmpty(commentItem.comment) || !StringUtils.isEmpty(commentItem.recommendWord))) {
            final String publisher = getString(com.tormelin.R.string.read_author_title);
            info = new Info();
            info.publisher = publisher;
            info.cover = commentItem.comment;
            info.summary = commentItem.recommendWord;
            info.isbn = commentItem.reLinkWord;
            info.url = commentItem.reLink;
            info.author = commentItem.name;
            info.title = commentItem.imgUrl;
        }
        List<Label> labelList = null;

        if (response.vip != null) {
            labelList = new ArrayList<>();
            Label label = new Label();
            label.value = response.vip.title;
            label.key = response.vip.icon;
            label.kind = response.vip.url;
            labelList.add(label);
        }
        // In debug builds a sample label is added when the response has none, so the label layout
        // can be checked.
        if (DEBUG) {
            if (labelList == null) {
                labelList = new ArrayList<>();
            }
            if (labelList.size() == 0) {
                Label label = new Label();
                label.value = "这是测试跳转xxxxxx";
                label.key = "http://images.example/Images/f8fc13d0-185c-e354-8742-282248fb2e73/software.jpg?v=16:12:03";
                label.kind = "ndaction:tovipcenter(http://service.example/api.aspx?actionid=40071)";
                labelList.add(label);
            }
        }
        textCache.setChapterOnlineInfo(info, labelList);
    }

    private void requestAuthorWord(ChapterInfo chapterInfo) {
        if (DEBUG) {
            Logger.error("loadAuthorWord:" + chapterInfo);
        }
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterId", chapterInfo.getChapterKey());
        String url = netWriter.url(30010);
        ContentValues values = new ContentValues();
        values.put("BookId", bookId);
        values.put("ChapterId", chapterInfo.getChapterKey());
        if (dataRequester == null) {
            dataRequester = new NetDataLoader();
        }
        // The cache file name is built from the same BookId and ChapterId values, so the cached
        // reply and the later fetch share one file.
        String cacheAbsoluteFilePath = dataRequester.buildCacheName(NetDataLoader.DataType.ACT, 30010, null, values, ProtocolData.Response_30010.class);
        ProtocolData.Response_30010 response = dataRequester.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_30010.class, cacheAbsoluteFilePath);
        if (response != null && response.resultState == 10000) {
            if (chapterLoader != null) {
                applyChapterOnlineInfo(response);
            }
        } else {
            dataRequester.fetchAsync(NetDataLoader.DataType.ACT, 30010, url, ProtocolData.Response_30010.class, null, cacheAbsoluteFilePath, authorWordListener, false);
        }
    }

    protected boolean showNextChapter() throws Exception {
        ensureCompressCache();
        String tmpWebBookName = null;
        try {

            if (TextUtils.isEmpty(webBookName)) {
                // For local books the title is the file name without its path and last suffix,
                // e.g. "dir/Book.epub" gives "Book". A name whose only dot is at the start keeps
                // it.
                tmpWebBookName = AppUtil.decodeFileName(currentPath.substring(currentPath.lastIndexOf('/') + 1).trim());// 如摄氏度.epub
                int point = tmpWebBookName.lastIndexOf(".");
                if (point > 0) {
                    tmpWebBookName = tmpWebBookName.substring(0, point);
                }
            } else {
                tmpWebBookName = nextChapterName;
            }
            this.firstPageFlag = true;
            String name = currentPath;
            textDraw.setNextChaptLoad(chapterLoader, name, getIntent().getStringExtra("key_primeval_url"), currChapterIndex, tmpWebBookName);

        } catch (Exception ex) {
            com.tormelin.changdulib.util.Logger.error(ex);
            finish();
            return false;
        }
        // The next chapter always preloads from its start, with offset, index and actual offset
        // all 0.
        long boundCharOffset = 0;
        actualOffset = 0;

        autoPlaybookFlag = true;
        this.textDraw.preloadBook(boundCharOffset, 0, actualOffset);
        textDraw.setId(0);
        textDraw.setChapterTitle2(tmpWebBookName);
        textDraw.loadAdjacentPages();
        textDraw.setPreLoadFinish(true);
        // While rolling, the following chapter is loaded at once so scrolling does not stop at the
        // chapter end.
        if (textDraw.isRollingActive()) {
            this.loadNextChapter();
        }
        if (!TextUtils.isEmpty(bookId) && novelZone != null) {
            ChapterInfo chapterInfo = novelZone.findChapterByNumber(currChapterIndex);
            if (chapterInfo != null) {
                NetWriter netWriter = new NetWriter();
                netWriter.append("BookId", bookId);
                netWriter.append("ChapterId", chapterInfo.getChapterKey());
                String url = netWriter.url(30010);
                ContentValues values = new ContentValues();
                values.put("BookId", bookId);
                values.put("ChapterId", chapterInfo.getChapterKey());
                if (dataRequester == null) {
                    dataRequester = new NetDataLoader();
                }
                String cacheAbsoluteFilePath = dataRequester.buildCacheName(NetDataLoader.DataType.ACT, 30010, null, values, ProtocolData.Response_30010.class);
                // This fetch passes no listener and only warms the cache for the next chapter's
                // author words; requestAuthorWord reads that cache later.
                dataRequester.fetchAsync(NetDataLoader.DataType.ACT, 30010, url, ProtocolData.Response_30010.class, null, cacheAbsoluteFilePath, null, true);
                if (DEBUG) {
                    Log.e("ReadDebug", "getnext" + bookId + ":" + chapterInfo.getChapterKey() + ":" + cacheAbsoluteFilePath);
                }
            }
        }
        return true;
    }

    class FlagHolder {
        FlagHolder(boolean enable) {
            this.enabled = enable;
        }

        public boolean enabled;
    }
	public static final String BUTTON_ID_KEY = "ButtonId";
	public static final String SHARE_PACKAGE = "com.umeng.share";
	volatile boolean autoRolling = false;
	SeekBar progressSeekBar = null;
	private View jumpPanel = null;
	TextView percentText = null;
	View hintView = null;
	EditText inputEdit = null;
	private FrameLayout m_up_container = null;
	NavigationBar navigationBar;
	private View settingPanel;
	/**
	 * 记录当前阅读的百分比
	 */
	private float percent = 0;
	
	/**
	 * 上下阅读条的显隐动画
	 */
	private Animation menuShowAnim = null;
	private Animation hideAnim = null;// 菜单隐藏动画
	/**
	 * 左右翻页按钮隐现动画
	 */
	private Animation buttonShowAnim = null;
	private Animation buttonHideAnim = null;// 按钮隐藏动画
	/**
	 * 右面伸缩条隐现动画
	 */
	private Animation leftShowAnim = null;
	private Animation hideRightAnim = null;// 按钮隐藏动画
	private Button forwardButton = null;
	private Button backwardButton = null;
	private Button bookmarkButton = null;
	StateBannerView stateBanner;

	/**
	 * 防止音量键连续翻页
	 */
	public long lastActiveTime;
  /**
   * 服务中断连接
   */
  ServiceConnection serviceConnection = new ReadServiceConnection(this);
	private ImageView imageViewA;
	private ImageView imageViewB;
	private ImageView imageViewC;
	public TextView[] pageTextViews = new TextView[4];
	private View[] dividerLines = new View[3];
	/**
	 * 退出时是否检查首次在线阅读提示
	 */
	boolean firstChapterFlag = true;
	private View.OnClickListener forwardClick = new ChapterButtonListener(this);
	private View.OnClickListener revokeClick = new ProgressJumpListener(this);
	Handler handler = new RefreshHandler(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new PercentSeekBarListener(this);
	private View.OnClickListener searchClick = new SearchClickListener(this);
	private View.OnClickListener rightClickListener = new LoginClickListener(this);
	private View.OnTouchListener touchListener = new ViewTouchListener(this);
	private View.OnClickListener voiceClickListener = new ThrottledClickListener(this);
	private View.OnClickListener dismissListener = new SafeActionClickListener(this);
	private View.OnClickListener toOrgClick = new WebChapterOpenListener(this);
	private View.OnClickListener rightChatClick = new ChatOpenListener(this);
	private View.OnClickListener leftClick = new DayNightToggleListener(this);

	/**
	 * 加载指定页码的章节
	 * @param index
	 * @return
	 */
	public boolean openChapter(int index) {
		// All three chapter indexes and both paths are reset to the chapter start before the title
		// is derived from them.
		currChapterIndex = index;
		chapterIndex = index;
		startChapterIndex = chapterIndex;
		realPath = currentPath;
		absolutePath = currentPath;
		updateChapterTitle();
		
		String title;
		
		if (TextUtils.isEmpty(webBookName)) {
			// For a local file the title is the file name after the last '/' with leading spaces
			// removed. The status title also drops everything from the first '.', e.g. "01.ch.txt"
			// becomes "01".
			chapterName = AppUtil.stripLeadingSpace(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
			textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath, chapterIndex, chapterName);
			
			 title = chapterName;
			 //txt文件去除文件后缀名
			 int k = title.indexOf(".");
			 if (k>0) {
				 title = title.substring(0, k);
			 }
		} else {/*如果是在线阅读，章节名需要从数据库中读取*/
			try {
				// The online name is looked up in the database only while chapterName still equals
				// nextChapterName. Lookup failures are logged and keep the previous name.
				if (this.chapterName.equalsIgnoreCase(nextChapterName)) {
					List<DbWebChapter> mlist = DatabaseManager.getReaderCache().queryChapters(webBookId, webBookSiteId, chapterIndex, 1);
					if (mlist != null && mlist.size() > 0) {
						chapterName = mlist.get(0).webChp.getName();
					}
				} else {
					chapterName = nextChapterName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath, chapterIndex, chapterName);
			title = chapterName;
			ChapterTitleLayout.getInstance().setChapterNameFiltered(chapterName);
		}

		if (statePanel != null) {
			statePanel.setChapterName(title);
		}

		// The second loader is rewound and released so the next page is read through chapterLoader
		// only.
		if (chapterLoader2 != null) {
			chapterLoader2.rewind();
			chapterLoader2 = null;
		}
		
		loadOnlineInfo();
		refreshChapterInfo();
		textDraw.requestNextPage();
		ensureCompressCache();
		refreshPercentView();
		
		return true;
	}
	/**
	 * 重新加载章节
	 */
	public void reloadChapter(int index) {
		currChapterIndex = index;
		chapterIndex = index;
		startChapterIndex = chapterIndex;
		realPath = currentPath;
		absolutePath = currentPath;
		updateChapterTitle();
		String title;
		if (TextUtils.isEmpty(webBookName)) {
			chapterName = AppUtil.stripLeadingSpace(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
			// Unlike openChapter, no loader is passed and no next page is requested or percent
			// refreshed. The caller must trigger the draw.
			textDraw.setChangeTONextChaptLoad(null, absolutePath, chapterIndex, chapterName);
			
			 title = chapterName;
			 //txt文件去除文件后缀名
			 int k = title.indexOf(".");
			 if (k>0) {
				 title = title.substring(0, k);
			 }
		} else {/*如果是在线阅读，章节名需要从数据库中读取*/
			try {
				if (this.chapterName.equalsIgnoreCase(nextChapterName)) {
					List<DbWebChapter> mlist = DatabaseManager.getReaderCache().queryChapters(webBookId, webBookSiteId, chapterIndex, 1);
					if (mlist != null && mlist.size() > 0) {
						chapterName = mlist.get(0).webChp.getName();
					}
				} else {
					chapterName = nextChapterName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw.setChangeTONextChaptLoad(null, absolutePath, chapterIndex, chapterName);
			title = chapterName;
			ChapterTitleLayout.getInstance().setChapterNameFiltered(chapterName);
		}

		if (statePanel != null) {
			statePanel.setChapterName(title);
		}

		refreshChapterInfo();
		ensureCompressCache();
		loadOnlineInfo();
	}

	/**
	 * 创建隐藏在顶部的信息面板
	 */
	private void addStatePanel() {
		if (textContainer == null)
			return;
		// Any existing panel is removed first so repeated calls never stack two panels.
		if (statePanel != null){
			textContainer.removeView(statePanel);
			statePanel = null;
		}

		//创建标题栏
		Padding border = TextPanelStyles.createChapterNamePadding();
		statePanel = new StatePanelView(this);
		statePanel.setPadding(border.left, border.top, border.right, border.bottom);
		statePanel.setColor(ReadSettings.getInstance().getTextColor());
		statePanel.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
		statePanel.setOnTouchListener(touchListener);

		//给标题栏赋值

		if (isFileSuffix(".zip") || isFileSuffix(".rar")) {
			statePanel.setChapterName(AppUtil.stripExtension(realPath.substring(realPath.lastIndexOf('/') + 1)));
		} else {

			try {
				// A missing intent extras bundle throws NullPointerException, which is caught, so
				// the panel is added with no chapter name.
				if (getIntent().getExtras().getString("key_primeval_url") != null && 
						(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
						|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
					String title = AppUtil.stripLeadingSpace(absolutePath.substring(absolutePath.lastIndexOf('/') + 1).trim());
					statePanel.setChapterName(AppUtil.stripExtension(title));
				} else {
					try {
						if (!TextUtils.isEmpty(webBookName)) {
							statePanel.setChapterName(chapterName);
						} else {
							statePanel.setChapterName(AppUtil.stripExtension(absolutePath.substring(absolutePath.lastIndexOf('/') + 1)));
						}
					} catch (NullPointerException npe){
						npe.printStackTrace();
					}
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
        //创建标题栏，并将其放置于文本容器textContainer中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textContainer.addView(statePanel, params);
		//设置标题栏不可见
    	statePanel.setVisibility(View.GONE);
	}

	/**
	 * 创建隐藏在底部的信息面板
	 */
	private void addStateBanner() {
		if (textContainer == null)
			return;
		float battery = 0.0f;
		// The battery level from the old banner is carried over to the new one, and starts at 0 on
		// first creation.
		if (stateBanner != null) {
			battery = stateBanner.getBattery();
			textContainer.removeView(stateBanner);
			stateBanner = null;
		}

		Padding border = TextPanelStyles.createContentPadding();
		stateBanner = new StateBannerView(this);
		stateBanner.setPadding(border.left, border.top, border.right, border.bottom);
		stateBanner.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
		stateBanner.setBattery(battery);
		ChapterTitleLayout.getInstance().setFontScale(battery);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textContainer.addView(stateBanner, params);

		boolean stateBannerVisable = false;
		// The banner is shown only in turn mode 0 with the status bar setting on. Other modes
		// always hide it.
		if (ReadSettings.getInstance().getTurnMode() == 0) {
			boolean isBookEnd = ReadSettings.getInstance().isStatusBarShown();
			if (isBookEnd) {
				stateBannerVisable = true;
			} else {
				stateBannerVisable = false;
			}
		}

		stateBanner.setVisibility(stateBannerVisable ? View.VISIBLE : View.GONE);
	}
	
	private void refreshBannerVisibility() {
		if (stateBanner != null) {
			boolean stateBannerVisable = false;
			if (ReadSettings.getInstance().getTurnMode() == 0) {
				boolean isBookEnd = ReadSettings.getInstance().isStatusBarShown();
				if (isBookEnd) {
					stateBannerVisable = true;
				} else {
					stateBannerVisable = false;
				}
			}
			stateBanner.setVisibility(stateBannerVisable ? View.VISIBLE : View.GONE);
		}
		// 翻页模式为1时刷新页面
		if (ReadSettings.getInstance().getTurnMode() == 1 && textDraw != null) {
			textDraw.invalidate();
		}
	}
	
	
	private void initViews() {
		// 中间
		contentContainer = (FrameLayout) findViewById(R.id.main);

		// 菜单设置部分
		menuView = findViewById(R.id.tool);
		backgroundView = findViewById(R.id.tool_top);
		hintView = menuView.findViewById(R.id.ll_percent);
		
		forwardButton = (Button) findViewById(R.id.button_forware);
        backwardButton = (Button) findViewById(R.id.button_backwark);
        forwardButton.setOnClickListener(forwardClick);
		backwardButton.setOnClickListener(forwardClick);
		findViewById(R.id.btn_right_chat).setOnClickListener(rightChatClick);
        bookmarkButton = (Button) findViewById(R.id.button_revoke);
        bookmarkButton.setOnClickListener(revokeClick); 
        findViewById(R.id.btn_right).setOnClickListener(dismissListener);
        findViewById(R.id.ib_webbook_toorg).setOnClickListener(toOrgClick);
		menuController = new ReadMenuThemer(this);
		findViewById(R.id.btn_left).setOnClickListener(leftClick);
		findViewById(R.id.btn_real_voice).setOnClickListener(voiceClickListener);
		updateButtonBackground();
	}
	
	/**
	 * 刷新撤销按钮状态
	 */
	final void updateRevokeButton(){
		// Returns early without touching the button when there is no gesture history. The button
		// is enabled only when going back is possible, and marked selected otherwise.
		if (textDraw == null || textDraw.getGestureState() == null)
			return;
    	NavigationHistory history = textDraw.getGestureState();
		if (bookmarkButton != null) {
			boolean canBack = history.canGoBack();
			bookmarkButton.setEnabled(canBack);
			bookmarkButton.setSelected(!canBack);
		}
	}
	/**
	 * 初始化对话框组件
	 */
	private void initSeekAndSearchPanels() {
		
		//与跳转条相关的东西//
		progressSeekBar = (SeekBar) menuView.findViewById(R.id.seek);
		menuView.findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
		jumpPanel = menuView.findViewById(R.id.jump_panel);
		percentText = (TextView) menuView.findViewById(R.id.tv_percent_text);
		menuView.setOnTouchListener(new TouchSinkListener(this));
		menuView.findViewById(R.id.panel_jump).setOnTouchListener(new TouchSinkListener2(this));
		jumpPanel.setOnTouchListener(new TouchSinkListener3(this));
		percentText.setText(percent + "%");
		percentText.setOnClickListener(new JumpPercentClickListener(this));
		// The seek bar scale is percent × 10, e.g. 12.5% gives progress 125.
		progressSeekBar.setProgress(Math.round(percent * 10));
		progressSeekBar.setOnSeekBarChangeListener(seekListener);
		//seekBar的touch事件的处理
		ViewHelper.setSeekBarTouchHandler(progressSeekBar, seekListener);
		//与搜索相关 
		searchPanel = findViewById(R.id.search_panel);
		searchButton = (Button) findViewById(R.id.search_start_button);
		searchButton.setOnClickListener(searchClick);
		inputEdit = (EditText) findViewById(R.id.keyword_text);
		// The 100-character input limit applies only when this config flag is enabled.
		if(AdaptConfig.getInstance().isChinaMobileMmEnabled()){
			//对输入框的限制 
			inputEdit.addTextChangedListener(new MaxLengthWatcher(inputEdit, 100));
		}
		inputEdit.setOnFocusChangeListener(new KeyWorkFocusListener(this));
		findViewById(R.id.top_title_back).setOnClickListener(rightClickListener);

		// 隐藏动画（包括上下栏）
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
		// 显示动画
		menuShowAnim  = AnimationUtils.loadAnimation(this, R.anim.show_anim);
		// 隐藏左右翻页按钮隐现动画
		buttonHideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_left_anim);
		buttonShowAnim = AnimationUtils.loadAnimation(this, R.anim.show_left_anim);
		hideAnim.setDuration(200);// 隐藏动画执行时间
		menuShowAnim.setDuration(200);// 显示动画执行时间
		buttonHideAnim.setDuration(200);
		buttonShowAnim.setDuration(200);
		leftShowAnim = AnimationUtils.loadAnimation(this, R.anim.show_right_anim);
		hideRightAnim = AnimationUtils.loadAnimation(this, R.anim.hide_right_anim);
		leftShowAnim.setDuration(200);
		hideRightAnim.setDuration(200);
		
	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume up/down are always consumed on key up so the system volume does not change.
		// onKeyDown decides whether they turn pages.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// 按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (DEBUG){
			LogUtil.error("onKeyDown:" + keyCode + event);
		}
		//如果锁定了菜单，那么返回
		if ((keyCode == KeyEvent.KEYCODE_MENU) && isTouchLocked)
			return true;
		//忽略耳机按键
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
			return false;
		//听书面板的按键如果处理了，那么返回
		if (bookStateHelper != null && bookStateHelper.handleKeyBack(keyCode, event))
			return true;
		//如果按下的不是音量键，并且在听书中
		if (!(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& !endOfBook
				&& autoPlaybook != 0) {
			Toast.makeText(getApplicationContext(), R.string.display_end_listening, Toast.LENGTH_SHORT).show();
			autoPlaybook = 0;
			autoScrollFlag = false;
		}
		//如果在等待中
		if (getWaiting().isShowing()) {
			if (chapterPending) {
				uiHandler.sendEmptyMessage(100004);
			}
		}
		else if (!firstLoad) {
			//提示第一页状态
			if (hintBarHead.getVisibility() == View.VISIBLE) {
				//如果是向上键
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
						keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					View ibButton = findViewById(R.id.jumpi_head);
					if (ibButton != null){
						ibButton.performClick();
					}
					hideJumpHeadPanel();
					return true;
				} else {
					hideJumpHeadPanel();
				}
			}
			//提示到最后页
			else if (hintBarEnd.getVisibility() == View.VISIBLE) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
						keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					View ibButton = findViewById(R.id.jumpi_end);
					if (ibButton != null){
						ibButton.performClick();
					}
					hideJumpEndPanel();
					return true;
				} else {
					hideJumpEndPanel();
				}
			}
			//在自动滚动中，按了音量键以外的键
			else if ((autoRolling || autoPage)
					&& keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
				setAutoScrollActive(true);
				return true;
			}
			//如果按了菜单键
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				//如果听书面板没有处理
				if (bookStateHelper == null || !bookStateHelper.restoreBrightness()) {
					//亮度面板隐藏
					if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
						brightnessRegulator.hideBrightnessPanel();
					}//PopupWindow 隐藏，返回
					else if(popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						textDraw.setPopWndShowing(false);
						return true;
					}
					// The top menu toggles only when the brightness panel, the popup window and
					// any top popup are all closed. Otherwise the first open one is closed
					// instead.
					if (!dismissTopPopup()) {
						//如果上下栏都没显示
						if (menuView.getVisibility() != View.VISIBLE && backgroundView.getVisibility() != View.VISIBLE) {
							if (isPanelShowing()) {
						    	hideSearchPanel();
							}
							else if (settingPanel.getVisibility() == View.VISIBLE) {
								hideSettingPanel();
							}
							else if (findViewById(R.id.LinearLayoutListener)!=null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
								hideListenPanel();
							}//其它没显示，显示菜单
							else{
								showMenu();
							}
						}//如果显示了菜单，隐藏它们
						else {
							hideMenuWithAnimation();
						}
					}
				}
			}
			else if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
					|| textDraw == null || !textDraw.isLoading()) {
				// 音量上键
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					if (!ReadSettings.getInstance().isVolumeKeyTurnPage())
						return false;
					// Returns true (key consumed, no page turn) while drawing is busy, the wait
					// dialog shows, auto scroll is on, or the listen panel dismisses itself.
					// tryDismiss is called for its side effect, so its order after the other
					// checks matters.
					if (textDraw != null && textDraw.isLoading() || !endOfBook || isWaiting() || autoScrollFlag
							|| bookStateHelper != null && bookStateHelper.restoreBrightness())
						return true;
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
						textDraw.setPopWndShowing(false);
						return true;
					}
					if (dismissTopPopup()) {
						return true;
					}
					// With the menu showing, the key falls through to the left/right and back
					// checks below, and onKeyDown returns true at the end.
					if(menuView.getVisibility() != View.VISIBLE){
						try {
							long currTime = System.currentTimeMillis();
							// Key repeats closer than 200 ms apart are dropped, so holding the
							// volume key does not flip many pages. lastActiveTime is shared by
							// both volume keys.
							if (currTime - lastActiveTime > 200L){
								lastActiveTime = currTime;
								// Turn mode 0 steps pages through tryPrevPage. Other modes call
								// performPageTurn, but only when no roll is already in progress.
								if(settingContent.getTurnMode() == 0){
									textDraw.tryPrevPage();
								}else if (!textDraw.isRollingActive()){
									textDraw.performPageTurn();
								}
							}
						} catch (IOException e) {
							LogUtil.error(e);
						}
						return true;
					}
				}
				// 音量下键
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if (!ReadSettings.getInstance().isVolumeKeyTurnPage())
						return false;
					if (textDraw != null && textDraw.isLoading() || !endOfBook || isWaiting() || autoScrollFlag
							|| bookStateHelper != null && bookStateHelper.restoreBrightness())
						return true;
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
						textDraw.setPopWndShowing(false);
						return true;
					}
					if (dismissTopPopup()) {
						return true;
					}
					if(menuView.getVisibility() != View.VISIBLE){
						try {
							long currTime = System.currentTimeMillis();
							if (currTime - lastActiveTime > 200L){
								lastActiveTime = currTime;
								// Forward counterpart of the volume-up branch: in mode 0 it
								// advances through handleAutoPageTurn, otherwise it requests a
								// forward turn unless one is already running.
								if(settingContent.getTurnMode() == 0){
									textDraw.handleAutoPageTurn();
								}else if (!textDraw.isFlipping()){
									textDraw.requestTurn(false);
								}
							}
						} catch (Exception e) {
							LogUtil.error(e);
						}
						return true;
					}
				}
				//如果按的左右键
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menuView.getVisibility() != View.VISIBLE){//下一页
					// Arrow-key turns clear the gesture history, so the revoke button will no
					// longer step back.
					textDraw.getGestureState().clear();
					if (settingContent.getTurnMode() == 0) {
						textDraw.handleAutoPageTurn();
					} else {
						textDraw.requestTurn(false);
					}
				}
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menuView.getVisibility() != View.VISIBLE){//上一页
					textDraw.getGestureState().clear();
					try {
						if (settingContent.getTurnMode() == 0) {
							textDraw.tryPrevPage();
						} else {
							textDraw.performPageTurn();
						}
					} catch (IOException e) {
						LogUtil.error(e);
					}
				}//返回键
				else if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (bookStateHelper == null || !bookStateHelper.restoreBrightness()) {
						if (popupWindow!=null && popupWindow.isShowing()){
							popupWindow.dismiss();
							textDraw.setPopWndShowing(false);
						} else if (!dismissTopPopup()) {
							if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
								brightnessRegulator.hideBrightnessPanel();
							} else if (menuView.getVisibility() == View.VISIBLE) {
								hideMenuWithAnimation();
							} else if (isPanelShowing()) {
								hideSearchPanel();
							} else if (settingPanel.getVisibility() == View.VISIBLE) {
								hideSettingPanel();
					    	} else if (findViewById(R.id.LinearLayoutListener)!=null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
					    		hideListenPanel();
							} else if (PurchaseManager.isInstanceAlive()) {
								showDialog(460);
							} else if (canClickBack(800L)){
								if(Build.MODEL.equals("HTC One X")){
								    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
								    handler.sendEmptyMessageDelayed(0, 50);
								}else{
								    checkExit();
							    }
							}
						}
					}
				}
				else {
					// 传递其它消息
					return super.onKeyDown(keyCode, event);
				}
			}
			else {
				return super.onKeyDown(keyCode, event);
			}

		}

		return true;
	}
	
	

	/**
	 * 处理返回键事件
	 */
	final void checkExit(){																
		// The exit dialog is offered only while the flag is still unconsumed and the reader is
		// inside the first sessionCount chapters. isFirstOnlineBook runs first and clears the flag
		// even when a later condition is false.
		if (isFirstOnlineBook() && 
				AppUtil.sessionCount > 0 && 
				chapterIndex < AppUtil.sessionCount &&
				firstChapterFlag) {
			showDialog(462);
		} else {
			exitReader();
		}
	}
	
	// epub 章节付费检查
	@Override
	protected boolean epubPreCheck(EpubBook2 book, int offset, EpubRechargeHelper.RechargeCallback task) {
		// The helper's true result means the page is held for recharge. In that case the draw
		// position is reset and false is returned, so the caller stops rendering this offset.
		boolean result = EpubRechargeHelper.tryRechargeWithCallback(this, book, offset, task);
		if (result && textDraw != null) {
			textDraw.resetPosition();
		}
		return !result;
	}
	
	/**
	 * Reads the per-book "first online" flag from preference file "new_online_book_statu" and then
	 * consumes it: if the key exists it is overwritten with false, so this returns true at most
	 * once per book id. Calling it twice (for example to test and then to act) makes the second
	 * call return false.
	 */
	private boolean isFirstOnlineBook() {
		String bookidT = "";
		//从传递的地址中获取书籍id
		if (!TextUtils.isEmpty(primevalUrl)) {
			String url = primevalUrl;
			NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
			// When the primeval url parses as an action url, its inner url is split on '&'.
			// Otherwise the raw string is split. The first segment starting with "bookid="
			// (case-insensitive) gives the id, e.g. "a?x=1&bookid=123" yields "123". Only the
			// first match is used.
			String[] urllist = (actionUrl != null ? actionUrl.getUrl() : url).split("&");
			for (int i = 0; i < urllist.length; i++) {
				if (urllist[i].toLowerCase().startsWith("bookid=")) {
					bookidT = urllist[i].substring(7);
					break;
				}
			}
		}
		
		// Falls back to the bookId field when the url is empty or carries no bookid segment.
		if (TextUtils.isEmpty(bookidT)) {
			bookidT = bookId;
		}
		
		boolean nt = false;
		if (!TextUtils.isEmpty(bookidT)) {
			SharedPreferences sharedPreferences = getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
			nt = sharedPreferences.getBoolean(bookidT, false);
			if(sharedPreferences.contains(bookidT)){
				SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
				sp.edit().putBoolean(bookidT, false).commit();
			}
		}else{
			Log.e("getIsFirstNdl","bookid = null");
		}
		return nt;
	}
	public static final String BUTTON_ACTION = "ButtonAction";
	public static final int BUTTON_ID_NEXT = 2;
	public static final int BUTTON_ID_PROGRESS = 3;
	public static final int MESSAGE_PAGE_LOADED = 100011;
	public static final int MESSAGE_PAGE_UPDATED = 100012;

	public static final int PANEL_MODE_SEARCH = 3;
	EditText gotoEditText = null;
	Dialog searchDialog = null;
	boolean needsMenuRefresh = false;
  /**
   * 菜单工具条
   */
  private ReadMenuThemer menuController;
	private StatusBarTrustee statusBarTrustee;
	private BroadcastReceiver netReceiver;
	private long lastBitmapOpCount = 0;
	private boolean jumpPending = false;
	TextMenuBar guideHelper;
	private LinearLayout leftButtonLayout;
	private LinearLayout rightButtonLayout;
	SeekBar brightnessSeekBar;

	// 左右响应
	public ButtonBroadcastReceiver buttonReceiver;
	PopupWindow bottomPopup;
	private ParagraphMarkWindow paragraphMarkDialog;

	private TextReplacer textBuffer = new TextReplacer();

	boolean stateFlag;
	private Timer autoPageTimer;
	NetDataLoader dataLoader;
	boolean refreshFlag = false;
	View.OnClickListener menuClickListener = new MenuClickListener(this);
	private View.OnClickListener paraSwitchListener = new ParagraphSwitchListener(this);
	private View.OnClickListener downloadClickListener = new BuyChapterListener(this);
	private View.OnClickListener contentClickListener = v -> onMenuItemSelected(getString(com.tormelin.R.string.contents));
	private View.OnClickListener bookmarkClickListener = new BookmarkClickListener(this);
	int lastX;
	int lastY;
	Handler orientationHandler = new ReloadHandler(this);
	Handler delayedHandler;
  /**
   * 用户主题是否改变
   */
  boolean schemeChanged;

	/**
	 * Leaves the reader for good. It drops the static saved bundle and the EPUB cache before
	 * finishing, so a later launch does not restore this session, and releases the chapter loader
	 * only if one already exists. peekInstance is used so that exiting never creates a loader just
	 * to release it.
	 */
	final void exitReader() {
		savedBundle = null;
		EpubLoader.clear();
		finish();
		ChapterLoader loader = ChapterLoader
				.peekInstance(TextViewerActivity.this);
		if (null != loader) {
			loader.release();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Rounds to the nearest whole size, then clamps it to 12..60. For example 11.4 gives 12, 30.5
	 * gives 31 and 60.6 rounds to 61, which is capped to 60.
	 */
	private int clampFontSize(float size) {
		int fontSize = Math.round(size);
		if (fontSize > 60) {
			return 60;
		}
		return fontSize < 12 ? 12 : fontSize;
	}

	/**
	 * Order matters here. A touch lock swallows every event first. The listen panel gets the next
	 * chance and may consume the event. Only then do the views see it. While the waiting indicator
	 * is up, the event is reported as consumed even though the views already received it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isTouchLocked) {
			return true;
		}
		if (bookStateHelper != null && bookStateHelper.handleTouchEvent(ev)) {
			return true;
		}
		super.dispatchTouchEvent(ev);
		if (isWaiting()) {
			return true;
		}
		// The setting-changed flag is reset on finger-up only when the page is idle: not
		// scrolling, no preload ready and no touch pending. This keeps a tap in the middle of a
		// page turn from clearing it.
		if (textDraw != null && !textDraw.isScrolling()
				&& !textDraw.isPreloadReady() && !textDraw.isTouchPending()) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				settingContent.setSettingChanged(false);
				break;
			}
		}
		return false;
	}

	/**
	 * Trackball input is ignored while the text is scrolling, and also before textDraw exists.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if (textDraw == null || textDraw.isScrolling()) {
			return false;
		}
		return textDraw.onTrackballEvent(ev);
	}

	/**
	 * If the purchase cache already holds chapter ids for this book, the chapter list opens at
	 * once. Otherwise the list is loaded in the background behind the waiting indicator.
	 */
	private void checkPurchase() {
		resolveBookId();
		Set<String> purchased = PurchasedChapterCache.getCachedIds(bookId);
		if (purchased != null) {
			openChapterListActivity();
		} else {
			showWaiting(new BackgroundLoadRunnable(this));
		}
	}

	/**
	 * Shows the reading menu. The paragraph switch and progress bar are always refreshed. The menu
	 * itself is skipped while touch is locked, while the text is not ready, or while an
	 * orientation message is still queued.
	 */
	final void showMenu() {
		Button paraSwitch = (Button) find(com.tormelin.R.id.para_switch);
		if (null != paraSwitch) {
			if (TextUtils.isEmpty(bookId)) {
				paraSwitch.setVisibility(View.GONE);
			} else {
				paraSwitch.setVisibility(View.VISIBLE);
				paraSwitch.setSelected(settingContent.isParagraphMarkShow());
			}
			paraSwitch.setOnClickListener(paraSwitchListener);
			paraSwitch.setSelected(settingContent.isParagraphMarkShow());
		}

		if (progressSeekBar != null) {
			try {
				// The seek bar runs in tenths of a percent, 0..1000. For example, char position
				// 250 of 1000 gives 25%, which is progress 250. Any failure, such as textDraw or
				// chapterLoader being null, is caught and the bar keeps its old value.
				percent = (float) textDraw.getCurrentCharPosition()
						/ chapterLoader.getLength() * 100;
				progressSeekBar.setProgress(Math.round(percent * 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isTouchLocked || (textDraw != null && !textDraw.canDraw())
				|| orientationHandler.hasMessages(0)) {
			return;
		}

		// The menu only appears when getTtsSpeed() is 3. In any other state the tap only switches
		// to listen mode, and only when autoSpeak is set.
		if (getTtsSpeed() == 3) {

			View leftButton = findViewById(com.tormelin.R.id.ll_btn_left);
			if (leftButton != null) {
				leftButton.setVisibility(View.VISIBLE);
				if (leftShowAnim != null) {
					leftButton.startAnimation(leftShowAnim);
				}
			}
			View rightButton = findViewById(com.tormelin.R.id.btn_right);
			if (rightButton != null && !TextUtils.isEmpty(bookId)) {
				rightButton.setVisibility(View.VISIBLE);
				if (buttonShowAnim != null) {
					rightButton.startAnimation(buttonShowAnim);
				}
			}
			View btnToOrg = findViewById(com.tormelin.R.id.ib_webbook_toorg);
			if (btnToOrg != null && !TextUtils.isEmpty(webBookName)) {
				btnToOrg.setVisibility(View.VISIBLE);
				if (buttonShowAnim != null) {
					btnToOrg.startAnimation(buttonShowAnim);
				}
			}

			findViewById(com.tormelin.R.id.txt_content).setOnClickListener(contentClickListener);
			findViewById(com.tormelin.R.id.txt_bookmark)
					.setOnClickListener(this.bookmarkClickListener);

			// The download entry is shown if there is a user-do URL or if the book needs
			// downloading. The second check can only make it visible, never hide it.
			if (TextUtils.isEmpty(getReadUserDoUrl())) {
				findViewById(com.tormelin.R.id.txt_download).setVisibility(View.GONE);
			} else {
				findViewById(com.tormelin.R.id.txt_download).setVisibility(View.VISIBLE);
			}
			if (needsDownload()) {
				findViewById(com.tormelin.R.id.txt_download).setVisibility(View.VISIBLE);
			}
			findViewById(com.tormelin.R.id.txt_download).setOnClickListener(downloadClickListener);

			backgroundView.setOnClickListener(menuClickListener);
			final String chapterName = statePanel.getChapterName();

			String displayName;
			// The chapter title is passed through the replacer only while AppConstants.pendingFlag
			// is set.
			if (AppConstants.pendingFlag && textBuffer != null) {
				displayName = textBuffer.replaceText(chapterName);
			} else {
				displayName = chapterName;
			}

			((TextView) backgroundView.findViewById(com.tormelin.R.id.name_label))
					.setText(displayName);

			View backButton = findViewById(com.tormelin.R.id.top_back);
			backButton.setOnClickListener(new ReadActionListener(this));

			menuView.setVisibility(View.VISIBLE);
			menuView.startAnimation(this.menuShowAnim);
			if (this.isBookmarked()) {
				this.showBookmarkSelected();
			} else {
				this.clearBookmarkChecked();
			}

			textDraw.setMenuShow(true);
			if (fontPanel != null) {
				fontPanel.showAnimated(settingContent.isFullScreen());
			}

			if (isBottomWizardShown()) {
				GuideManager.showDelayed(this, GuideManager.GuideType.menu_first, 0);
				setBottomWizardShown(false);
			}
		} else {
			if (autoSpeak) {
				setListenMode(true);
			}
		}
	}

	private void startDownloadTask() {
		if (!DownloadManager.isNetworkAvailable()) {
			return;
		}
		new CommentCountTask(this).execute();
	}

	final void hideMenuWithAnimation() {
		hideMenu(true);
	}

	/**
	 * showAnim false hides everything at once, as onResume does. Listeners are detached so that
	 * hidden menu buttons cannot fire.
	 */
	void hideMenu(boolean showAnim) {
		if (hintView != null) {
			hintView.setVisibility(View.GONE);
		}

		View leftButton = findViewById(com.tormelin.R.id.ll_btn_left);
		if (leftButton != null) {
			leftButton.setVisibility(View.GONE);
			if (showAnim && hideRightAnim != null) {
				leftButton.startAnimation(hideRightAnim);
			}
		}
		View rightButton = findViewById(com.tormelin.R.id.btn_right);
		if (rightButton != null && !TextUtils.isEmpty(bookId)) {
			rightButton.setVisibility(View.GONE);
			if (showAnim && buttonHideAnim != null) {
				rightButton.startAnimation(buttonHideAnim);
			}
		}
		View btnToOrg = findViewById(com.tormelin.R.id.ib_webbook_toorg);
		if (btnToOrg != null && !TextUtils.isEmpty(webBookName)) {
			btnToOrg.setVisibility(View.GONE);
			if (showAnim && buttonHideAnim != null) {
				btnToOrg.startAnimation(buttonHideAnim);
			}
		}

		menuView.clearFocus();
		findViewById(com.tormelin.R.id.top_back).setOnClickListener(null);

		findViewById(com.tormelin.R.id.txt_content).setOnClickListener(null);
		findViewById(com.tormelin.R.id.txt_bookmark).setOnClickListener(null);
		findViewById(com.tormelin.R.id.txt_download).setOnClickListener(null);
		findViewById(com.tormelin.R.id.para_switch).setOnClickListener(null);
		contentContainer.requestLayout();
		menuView.setVisibility(View.INVISIBLE);
		if (textDraw != null) {
			textDraw.setAction(true);
		}

		if (showAnim && hideAnim != null) {
			menuView.startAnimation(hideAnim);
		}
		if (textDraw != null) {
			textDraw.setMenuShow(false);
		}

		if (fontPanel != null) {
			boolean delay = findViewById(com.tormelin.R.id.LinearLayoutListener) == null
					|| findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() != View.VISIBLE;
			fontPanel.hideWithOptions(delay, settingContent.isFullScreen(),
					showAnim);
		}
		// guideHelper is created on first use so that the isVisible check below never runs on
		// null.
		if (guideHelper == null) {
			initMoreMenu();
		}
		if (guideHelper.isVisible()) {
			guideHelper.hideMenu(this);
		}
	}

	/**
	 * Opens the search panel only when getTtsSpeed() is 3 and the search button exists. The inner
	 * null check on searchButton is therefore always true.
	 */
	final void showSearchPanel() {
		if (getTtsSpeed() != 3 ||
				searchButton == null) {
			return;
		}

		if (searchButton != null) {
			searchButton.setEnabled(true);
		}
		if (searchPanel != null) {
			searchPanel.setVisibility(View.VISIBLE);
			searchPanel.setOnTouchListener(new TouchSinkListener4(this));
		}
		if (inputEdit != null) {
			inputEdit.requestFocus();
			AppUtil.showKeyboardIfAccepting(inputEdit);
		}
		if (textDraw != null)
			textDraw.setSearchPanelShow(true);
	}

	/**
	 * Closing search also releases the chapter cache and hides the soft keyboard.
	 */
	final void hideSearchPanel() {
		searchPanel.setVisibility(View.GONE);
		searchPanel.setOnTouchListener(null);
		releaseChapterCache();
		if (textDraw != null) {
			textDraw.setSearchPanelShow(false);
		}
		AppUtil.hideKeyboardIfActive(inputEdit);
	}

	/**
	 * Scroll mode (0) and page mode (1) read the page range from different textDraw accessors. Any
	 * other mode leaves the stored offsets unchanged.
	 */
	private void showProgressPanel() {
		jumpPanel.setVisibility(View.VISIBLE);
		percentText.setVisibility(View.VISIBLE);
		if (null != menuController) {
			menuController.applyReadPanelTheme();
		}
		Animation showAnim = AnimationUtils.loadAnimation(this,
				com.tormelin.R.anim.show_anim);
		showAnim.setDuration(150);
		jumpPanel.startAnimation(showAnim);
		if (textDraw != null) {
			try {
				switch (settingContent.getPageTurnMode()) {
				case 0:
					chapterOffset = textDraw.getLastCharOffset();
					endCharOffset = textDraw.getCurrentCharIndex();
					break;
				case 1:
					chapterOffset = textDraw.getNextStartOffset();
					endCharOffset = textDraw.getNextCharIndex();
					break;
				}
				percent = (float) textDraw.getCurrentCharPosition()
						/ chapterLoader.getLength() * 100;
				// Rounded to two decimals and capped at 100. For example 33.3333 becomes 33.33,
				// which is progress 333 and label "33.33%".
				percent = Math.round(percent * 100) / 100f;
				if (percent > 100) {
					percent = 100;
				}
				progressSeekBar.setProgress(Math.round(percent * 10));
				percentText.setText(percent + "%");
				// The bookmark button is disabled and shown as selected when the current page
				// cannot take a new bookmark.
				bookmarkButton.setEnabled(textDraw.getGestureState().canGoBack());
				bookmarkButton.setSelected(!textDraw.getGestureState().canGoBack());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	final void showSettingPanel() {
		if (settingPanel == null)
			return;
		findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.VISIBLE);
		settingPanel.setVisibility(View.VISIBLE);
		if (brightnessRegulator != null) {
			brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
		}
		Animation showAnim = AnimationUtils.loadAnimation(this,
				com.tormelin.R.anim.show_anim);
		showAnim.setDuration(300);
		settingPanel.startAnimation(showAnim);

		hideMenuWithAnimation();
		if (textDraw != null) {
			textDraw.setAction(false);
			textDraw.setSettingPanelShow(true);
		}

		// With the panel showing, outside the first load, the current position is captured,
		// auto-rolling is stopped and progress is saved (only while not initialized). onResume can
		// then reopen the book at the same spot if settings change.
		if (textDraw != null && !firstLoad && textDraw.isSettingPanelShow()) {
			textDraw.stopAutoScroll();
			switch (settingContent.getPageTurnMode()) {
			case 0:
				chapterOffset = textDraw.getLastCharOffset();
				endCharOffset = textDraw.getCurrentCharIndex();
				break;
			case 1:
				chapterOffset = textDraw.getNextStartOffset();
				endCharOffset = textDraw.getNextCharIndex();
				break;
			}
			actualOffset = (int) textDraw.getCurrentCharPosition();
			autoRolling = false;
			if (!initialized) {
				saveCurrentProgress();
			}
		}
	}

	/**
	 * Reversing the panel is skipped if it is not visible, but any auto-page timer is cancelled in
	 * every case.
	 */
	final void hideSettingPanel() {
		if (settingPanel != null) {
			if (settingPanel.getVisibility() == View.VISIBLE) {
				findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.GONE);
				settingPanel.setVisibility(View.GONE);
				Animation showAnim = AnimationUtils.loadAnimation(this,
						com.tormelin.R.anim.hide_anim);
				showAnim.setDuration(200);
				settingPanel.startAnimation(showAnim);
				if (textDraw != null) {
					textDraw.setAction(true);
					textDraw.setSettingPanelShow(false);
				}
			}
		}
		if (autoPageTimer != null) {
			autoPageTimer.cancel();
		}
	}

	private void addTextDraw() {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (textDraw != null) {
			textContainer.addView(textDraw, layoutParams);
			applyTextDrawTransform();
		}
	}

	/**
	 * In roll mode 1 with hardware acceleration enabled, textDraw is forced to a software layer.
	 */
	private void applyTextDrawTransform() {
		if (textDraw != null && ReadSettings.getInstance().getRollMode() == 1
				&& ReadSettings.getInstance().isHardwareAccelerate()) {
			if (AppUtil.isViewHardwareAccelerated(textDraw)) {
				AppUtil.setLayerTypeDefault(textDraw, View.LAYER_TYPE_SOFTWARE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (downloadHelper != null) {
			downloadHelper.start();
		}
		try {
			initSeekAndSearchPanels();
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		}
		AppConstants.currentActivity = null;
		SharedPreferences pref = getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		// Records page 3 as the last visited page unless the user came from the browser. In that
		// case the one-shot flag is cleared and a stored page 2 is reset to 0.
		if (!isFromBrowser) {
			pref.edit()
					.putInt("lastVisitPage", 3).commit();
		} else {
			isFromBrowser = false;
			if (pref.getInt("lastVisitPage", 0) == 2) {
				pref.edit().putInt("lastVisitPage", 0).commit();
			}
		}

		initSettingViews();
		Analytics.resumeTracking(this);

		bindSmartSplit();

		if (bookStateHelper != null) {
			boolean statusResult = bookStateHelper.resumeIfPending();
			if (statusResult) {
				textDraw.setListenSettingShow(true);
			}
		}
		updateFullScreen();
		refreshBannerVisibility();
		updateButtonBackground();
		// The menu is hidden without animation on return, so the reader resumes on a clean page.
		if (menuView.getVisibility() == View.VISIBLE)
			hideMenu(false);

		if (!schemeChanged && settingPanel != null) {
			if (settingPanel.getVisibility() == View.VISIBLE) {
				hideSettingPanel();
				refreshSchemeList();
			}
		}

		schemeChanged = false;

		Analytics.initTracking(this);

		// Screen mode 2 follows the sensor. If the device orientation disagrees with the fixed
		// orientation that was used before, resume stops here, because setScreen may recreate the
		// activity. A fixed mode that differs from the current one also returns early for the same
		// reason.
		if (!listenScreen) {
			if (settingContent.getScreenMode() == 2) {
				int phoneRotation = this.getResources().getConfiguration().orientation;
				if ((phoneRotation == Configuration.ORIENTATION_PORTRAIT && screen_set == 1)
						|| (phoneRotation == Configuration.ORIENTATION_LANDSCAPE && screen_set == 0)) {
					screen_set = 2;
					setScreen(2);
					return;
				} else {
					screen_set = 2;
					setScreen(2);
				}
			} else {
				if (screen_set != settingContent.getScreenMode()) {
					setScreen(settingContent.getScreenMode());
					return;
				}
			}
		}
		// On later resumes, changed settings force a full reopen at the saved offsets and clear
		// the page and draw caches. With no changes, pages are redrawn only if the bitmap pool was
		// touched since the last resume, unless a jump is pending.
		if (!firstLoad) {
			if (settingContent.isSettingChanged()) {
				try {
					Logger.info("settingchange:open");
					ScreenUtil.setRefreshNeeded(true);
					if (statePanel != null) {
						statePanel.bringToFront();
					}
					if (stateBanner != null) {
						stateBanner.bringToFront();
					}
					PageLayout2.resetLayout();
					applyBrowseBackground();
					textDraw.openBook(chapterOffset, endCharOffset,
							actualOffset);
					textDraw.clearPageSource();
					textDraw.clearDrawCache();
				} catch (FileNotFoundException e) {
					Logger.error(e);
				} catch (UnsupportedEncodingException e) {
					Logger.error(e);
				} catch (Exception e) {
					Logger.error(e);
				}
				if (statePanel != null) {
					statePanel.setColor(ReadSettings.getInstance().getStateColor());
				}
				if (stateBanner != null) {
					stateBanner.setColor(ReadSettings.getInstance().getStateColor());
				}
				System.gc();
				settingContent
						.setSettingChanged(false);
				textDraw.invalidate();
				textDraw.setWaiting(false);
			} else {
				if (textDraw == null) {
					uiHandler.sendEmptyMessage(1);
				} else if (lastBitmapOpCount != 0
						&& lastBitmapOpCount != BitmapPool.getInstance()
								.getOperationCount()) {
					Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
							+ lastBitmapOpCount);

					lastBitmapOpCount = BitmapPool.getInstance()
							.getOperationCount();
					// A pending jump takes precedence over a redraw and is consumed here.
					if (jumpPending) {
						jumpPending = false;
					} else {
						try {
							textDraw.redrawPages();
							refreshPercentView();
						} catch (Exception ex) {
							Logger.error(ex);
						}
					}
				}
			}

		}

		if (needsMenuRefresh) {
			if (!textDraw.isFirstDrawDone() && !isBookmarked()
					&& backgroundView != null) {
				clearBookmarkChecked();
			}
		}

		// When the eye-strain reminder is pending, every overlay is closed and listening is
		// toggled. The flag is then cleared so this runs once.
		if (EyestrainManager.getPaused()) {
			if (null != textDraw && textDraw.isLayoutReady()) {
				textDraw.hideMenu();
				textDraw.clearKeywords();
			}
			if (null != bottomPopup && bottomPopup.isShowing()) {
				bottomPopup.dismiss();
			}
			if (null != searchDialog && searchDialog.isShowing()) {
				AppUtil.hideKeyboard(gotoEditText);
				searchDialog.dismiss();
			}
			if (null != jumpPanel
					&& jumpPanel.getVisibility() == View.VISIBLE) {
				jumpPanel.setVisibility(View.GONE);
			}

			if (null != brightnessRegulator
					&& brightnessRegulator.isBrightnessShow()) {
				brightnessRegulator.hideBrightnessPanel();
			}

			onListenClick();

			EyestrainManager.setPaused(false);
		}
		if (jumpPending) {
			jumpPending = false;
		}

		if (textDraw != null && !textDraw.canDraw()) {
			uiHandler.sendEmptyMessage(4);
		}

		updateParentActivity();
		requestBookInfo();
	}

	private void updateParentActivity() {
		try {
			Changdu parent = (Changdu) getParent();
			if (parent != null) {
				parent.onStartup(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The fullscreen flag is written only when it differs from the setting, which avoids needless
	 * window relayouts. When not fullscreen, the text view is padded below the navigation or
	 * status bar.
	 */
	public void updateFullScreen() {
		if (settingContent.isFullScreen()) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			boolean isfullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (!isfullScreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
			findViewById(com.tormelin.R.id.textbrowseview).setPadding(0, 0, 0, 0);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			boolean isfullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (isfullScreen) {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			findViewById(com.tormelin.R.id.textbrowseview).setPadding(0,
					SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
		}
	}

	/**
	 * One receiver instance is reused on every call. Registration failures are only logged.
	 */
	private void registerScreenReceiver() {
		try {
			if(netReceiver == null)
				netReceiver = new ScreenOffReceiver();

			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

			registerReceiver(netReceiver, intentFilter);
		} catch (Throwable e) {
			Logger.warn(e);
		}
	}

	/**
	 * With a novel zone, the chapter file is loaded asynchronously. Otherwise only network info is
	 * collected. Nothing happens without readStatistics.
	 */
	public void openBook(ChapterEntry entry) {
		if (null != readStatistics) {
			if (null != novelZone) {
				ReadFileLoadTask task = new ReadFileLoadTask(this, entry);
				task.execute();
			} else
				readStatistics.collectNetworkInfo(entry);
		}
	}

	public void sendPageRefreshMessage() {
		if (toolControlHandler != null) {
			Message msg = new Message();
			msg.what = 15;
			toolControlHandler.sendMessage(msg);
		}
	}

	public void sendRedrawMessage() {
		Message msg = new Message();
		msg.what = 100017;
		toolControlHandler.sendMessage(msg);
	}


	/**
	 * Nothing is shown for books without an id or without mark data. Auto-scroll is paused first
	 * so the page stays under the popup.
	 */
	public void showParagraphMark(String fileIndex, ProtocolData.Response_31002_Item item, Rect area,
			String pText) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		if (null == item) {
			return;
		}
		setAutoScrollActive(false);
		textDraw.alignRectToPage(area);
		int[] xy = new int[2];
		textDraw.getLocationOnScreen(xy);
		int[] screenSize = textDraw.getBgColorPair();
		// A single window is created on first use and then refreshed with new data.
		if (null == paragraphMarkDialog) {
			paragraphMarkDialog = new ParagraphMarkWindow(this, item, bookId,
					fileIndex, item.pIndex, pText, screenSize);
		} else {
			paragraphMarkDialog.setScreenSize(screenSize);
			paragraphMarkDialog.setData(item, fileIndex, item.pIndex, pText);
		}

		// The popup anchors at the center of the area, shifted by the view's screen y. For
		// example, area (10,20)-(110,80) with a view at y=100 gives x=60 and y=150, with height
		// 60*2/3 = 40.
		int x = (area.right - area.left) / 2 + area.left;
		int y = (area.bottom - area.top) / 2 + area.top;

		paragraphMarkDialog.showAt(x, y + xy[1], area.height()*2/3);

		if (DEBUG) {
			Logger.error("=========================================area.toString()"
					+ area.toString());
		}
	}
    public static final int LOAD_TIMEOUT_MSG = 100006;

    ChoiceDialog progressDialog;
    boolean refreshPending;
    PopupWindow searchPopup;

    public Handler mainHandler = new ViewerMessageHandler(this);
  private Drawable[] allThumbs;
  private Drawable[] dayDrawables;
  private Drawable[] nightDrawables;
    View.OnClickListener clickListener;
    int settingMode;
    private boolean bitmapReady = true;
    private ChoiceDialog progressDialog2;
    Handler uiHandler2 = new ProgressHandler(this);

    String pendingText = null;
    String pendingExtraText = null;

    /**
     * Does nothing while autoRolling is true. Otherwise it also clears the saved auto-scroll flag
     * so a restore does not resume it.
     */
    private final void stopAutoScroll() {
        if (autoScroller != null && !autoRolling) {
            autoPage = false;
            autoScroller.hide(false);
            if (savedBundle != null) {
                savedBundle.putBoolean("key_auto_scroll", false);
            }
        }
    }

    private void applyBrowseBackground() {
        textDraw.setTextBrowseViewBackground();
    }
    Handler animHandler = new CountdownHandler(this);
    Handler seekHandler = new DelayedSeekHandler(this);
    android.content.DialogInterface.OnClickListener jumpConfirmListener = new JumpConfirmListener(this);
    Handler downloadHintHandler = new DownloadHintHandler(this);
    TextWatcher percentTextWatcher = new PercentInputWatcher(this);
    ActionCallback ttsController;

    @Override
    public boolean initTopBar() {
        return true;
    }

    @Override
    protected void onPause() {
        Analytics.clearTracking(this);
        MobclickAgent.onPause(this);
        if (downloadHelper != null) {
            downloadHelper.stop();
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(100004);
        }

        if (guideHelper.isShowing()) {
            guideHelper.dismiss(this);
        }

        hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }

        if(uiHandler2 != null) {
            uiHandler2.removeMessages(100013);
        }

        if (bookStateHelper != null) {
            bookStateHelper.hidePanel(true);
        }
        setAutoScrollActive(false);

        super.onPause();

        if (isPhoneCallIn && bookStateHelper != null) {
            bookStateHelper.pauseTimerMessages();
        }
        // Progress is captured only after the first load and when the text is readable. Otherwise
        // the last saved offsets are kept.
        if (textDraw != null && !firstLoad && textDraw.isReadable()) {
            textDraw.stopAutoScroll();
            switch (settingContent.getPageTurnMode()) {
                // Scroll mode: when a ready page exists, all three offsets are reset to 0. Otherwise
                // they are taken from the current page.
                case 0:
                    if (textDraw.hasReadyPage()) {
                        chapterOffset = 0;
                        actualOffset = 0;
                        endCharOffset = 0;
                    } else {
                        chapterOffset = textDraw.getLastCharOffset();
                        actualOffset = (int) textDraw.getCurrentCharPosition();
                        endCharOffset = textDraw.getCurrentCharIndex();
                    }
                    break;
                // Page mode stores the shown page's start offset and its first char index.
                case 1:
                    chapterOffset = textDraw.getNextStartOffset();
                    endCharOffset = textDraw.getNextCharIndex();
                    actualOffset = (int) textDraw.getCurrentCharPosition();
                    break;
                default:
                    break;
            }
            autoRolling = false;

            // Progress is saved here only while initialized is false.
            if (!initialized) {
                saveCurrentProgress();
            }
        }

        // Skipped during a configuration change such as rotation. Only a real pause turns the
        // "follow sensor" setting (screen_set 2) into a fixed lock on the current orientation.
        if (getChangingConfigurations() == 0) {
            if (screen_set == 2) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // screen_set is updated so that the stored mode matches the lock just applied:
                    // 0 means portrait and 1 means landscape.
                    screen_set = 0;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    screen_set = 1;
                }
            }
        }

        // Records the bitmap pool use count at pause so it can be compared later.
        lastBitmapOpCount = BitmapPool.getInstance().getUseCount();

        if (brightnessRegulator != null) {
            brightnessRegulator.pause();
        }

        // Read chapters are reported on every pause, not only when the activity closes.
        reportReadChapters();

        reportReadChapters(getIntent().getStringExtra("key_primeval_url"));

        AppUtil.hideKeyboard(inputEdit);
    }

    @Override
    protected void onDestroy() {
        // Pending author and chapter tasks are removed first, so they cannot run against views
        // that are torn down below.
        if (null != uiHandler) {
            if (null != delayedAuthorTask) uiHandler.removeCallbacks(delayedAuthorTask);
            if (null != delayedChapterTask) uiHandler.removeCallbacks(delayedChapterTask);
        }

        ApplicationInit.skinLoaded = false;

        AppConstants.currentActivity = null;
        CommentCache.clearForActivity(this);
        try {
            SharedPreferences readCache = getSharedPreferences("setting", Context.MODE_PRIVATE);
            // Resets lastVisitPage to 0 on every destroy.
            readCache.edit().putInt("lastVisitPage", 0).commit();
            if (netReceiver != null) {
                unregisterReceiver(netReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);

        // Cleared after unregistering so that a later destroy path does not reuse it.
        if (null != earphoneReceiver) earphoneReceiver = null;

        unbindSmartSplit();
        ApplicationInit.setCurrentItem((Bookmark) null);
        ServiceHelper.getInstance().stopService(getApplicationContext(), SmartSplitChapter.class);

        if (uiHandler != null) {
            uiHandler.removeMessages(100003);
        }
        if (initFinishHandler != null) {
            initFinishHandler.removeMessages(0);
        }
        if (bookStateHelper != null) {
            bookStateHelper.stopPlayback(true, false);
        }

        cancelNotification();

        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }

        // A snapshot of the visible pages is saved only when firstPageFlag is still set. Any
        // failure is logged and teardown continues.
        if (textDraw != null && firstPageFlag) {
            try {
                PageContent bookRecord;

                bookRecord = new PageContent(absolutePath, bookId,
                                       getIntent().getExtras().getString("key_primeval_url"),
                                       chapterIndex, getChapterTitle());
                bookRecord.setConverter(ChapterTitleLayout.getInstance().getConverter());
                bookRecord.setTitleState(ChapterTitleLayout.getInstance().saveState());

                // Page mode stores every visible page with its own offset. Roll mode stores only
                // the center page.
                if (settingContent.getScrollMode() == 0) {
                    ArrayList<PageLayout> visiblePages = textDraw.getVisiblePages();

                    ArrayList<ReadDrawable> drawables = new ArrayList<>(visiblePages.size());
                    for (PageLayout page : visiblePages) {
                        ReadDrawable drawable = TextCacheCleaner.createDrawable(page.getBitmap());
                        drawable.setPageMode(true);
                        drawable.setBackground(TextBackgroundPainter.getInstance().getBitmap());
                        drawable.setOffset(page.getLastOffset());

                        drawables.add(drawable);
                    }

                    bookRecord.setPages(drawables);

                } else { // Roll

                    PageLayout centerPage = textDraw.getCenterPage();

                    ReadDrawable drawable = TextCacheCleaner.createDrawable(centerPage.getBitmap());
                    drawable.setPageMode(false);
                    drawable.setBackground(TextBackgroundPainter.getInstance().getBitmap());

                    // The roll snapshot offset is taken from the first line's start index. With no
                    // lines, the drawable keeps its default offset.
                    LinkedList<PageItem> items = centerPage.getParagraphs();
                    if (items != null && items.size() > 0) {
                        PageItem item = items.get(0);
                        drawable.setOffset(item.getLineOffset(item.getCurrentLine()));
                    }

                    ArrayList<ReadDrawable> drawables = new ArrayList<>(1);
                    drawables.add(drawable);

                    bookRecord.setPages(drawables);
                }

                // The cache key uses bookId unless it is empty or "0". In that case it falls back
                // to webBookName, or to absolutePath when webBookName is also empty.
                String key = TextUtils.isEmpty(bookId) || "0".equals(bookId) ? (TextUtils.isEmpty(webBookName) ? BookShelfOps.buildKey(absolutePath) : BookShelfOps.buildKey(webBookName))
                        : BookShelfOps.buildKey(bookId);

                TextCacheCleaner.save(key, bookRecord);
                // The same record is written to the cache cleaner and to the in-memory page cache
                // under one key.
                ApplicationInit.putPageCache(key, bookRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // textDraw is released in both branches after the snapshot is taken, because the
            // snapshot reads its page bitmaps.
            if (textDraw != null) {
                textDraw.releaseResources();
                textDraw.releaseMemory();
                textDraw = null;
            }
            currentUrl = null;
            statePanel = null;

            chapterCache = null;
        } else {
            if (textDraw != null) {
                textDraw.releaseResources();
                textDraw.releaseMemory();
                textDraw = null;
            }
            currentUrl = null;

            if (textContainer != null) {
                textContainer.setBackgroundDrawable(null);
            }
            statePanel = null;
            chapterCache = null;
        }

        if (null != bottomPopup) {
            if (bottomPopup.isShowing()) {
                bottomPopup.dismiss();
            }
        }

        if (null != progressDialog2) {
            progressDialog2.dismiss();
        }

        ChmCache.clear();

        if (brightnessRegulator != null) {
            brightnessRegulator.release();
        }

        if (fontPanel != null) {
            fontPanel.release();
        }

        if (bookStateHelper != null) {
            bookStateHelper.destroyPlayer(true);
            bookStateHelper = null;
        }

        if (gotoEditText != null) {
            AppUtil.hideKeyboard(gotoEditText);
        }

        // Runs after the reader views are released, just before the drawables are recycled.
        TextBackgroundPainter.getInstance().onAttach(this);
        sendRefreshMessage();

        if (allThumbs != null) {
            recycleDrawables(allThumbs);
        }
        if (dayDrawables != null) {
            recycleDrawables(dayDrawables);
        }
        if (nightDrawables != null) {
            recycleDrawables(nightDrawables);
        }

        if (dataRequester != null) {
            dataRequester.destroy();
            dataRequester = null;
        }

        if (downloadId != null) {
            downloadId.releaseResource();
            downloadId.releaseHolderCache();
            downloadId.destroy();
            downloadId = null;
        }

        // Each receiver is unregistered only if it was created, since unregistering one that was
        // never registered throws.
        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
        }
        BookReadReceiver.unregister(this);

        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
        if (animHandler != null) {
            animHandler.removeMessages(0);
            animHandler.removeMessages(1);
            animHandler = null;
        }

        try {
            stopService(new Intent(getBaseContext(), OutKeepService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (novelZone != null) {
            novelZone.cancelDownload();
            novelZone.stopDownload();
            NovelChapterLoader.releaseInstance();
            novelZone = null;
        }
        dismissSafely(progressDialog);
        // The chapter loaders are closed only after super.onDestroy() returns.
        super.onDestroy();
        if (chapterLoader != null) {
            chapterLoader.close();
            chapterLoader = null;
        }
        if (chapterLoader2 != null) {
            chapterLoader2.close();
            chapterLoader2 = null;
        }
        System.gc();
    }

    /**
     * Dismisses a dialog and ignores any throwable. Errors are printed only when DEBUG is set. A
     * null dialog is ignored.
     */
    private void dismissSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable throwable) {
                if (DEBUG) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports read chapters only when bookId is set and at least one chapter was read.
     */
    private void reportReadChapters() {
        if (!TextUtils.isEmpty(bookId)
                && readChapters.size() > 0) {
            NetWriter w = new NetWriter();
            w.append("BookId", bookId);

            StringBuffer buffer = new StringBuffer();
            // Negative indices are skipped. The list keeps a trailing comma and follows HashSet
            // order. For example, {3, 7} can give "3,7,".
            for (int i : readChapters) {
                if (i >= 0) {
                    buffer.append(i).append(",");
                }
            }
            // If every index was negative, nothing is sent.
            if (!TextUtils.isEmpty(buffer.toString())) {
                w.append("ChapterIds", buffer.toString());

                dataRequester.fetchAsync(NetDataLoader.DataType.ACT, 0, w.url(40002), ProtocolData.BaseResponse.class, null,
                        null, new BaseResponseListener(this),
                        true);
            }
        }
    }

    /**
     * Clears the drawn pages first. In page mode, a right-entry animation maps to a bottom-to-top
     * transition and any other value maps to top-to-bottom. Roll mode stops playback and uses no
     * animation.
     */
    public void applyPageTransition(int anim1, int anim2) {
        if (textDraw != null) {
            textDraw.clearPages();
        }
        if (settingContent.getScrollMode() == 0) {
            if (anim1 == com.tormelin.R.anim.in_from_right) {
                overridePendingTransition(com.tormelin.R.anim.in_from_bottom, com.tormelin.R.anim.out_to_top);
            } else {
                overridePendingTransition(com.tormelin.R.anim.in_from_top, com.tormelin.R.anim.out_to_bottom);
            }
        } else {
            if (bookStateHelper != null) {
                bookStateHelper.stopPlayback(true, false);
                bookStateHelper.suspendPlayer();
            }
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EpubRechargeHelper.onActivityResult(requestCode, resultCode, data);

        if (bookStateHelper != null) {
            bookStateHelper.ignoreActivityResult(requestCode, resultCode, data);
        }

        // Request 1654 always finishes the activity, whatever the result. Handling below still
        // runs.
        if (requestCode == 1654) {
            finish();
        }

        if (requestCode == 101 && textDraw != null) {// edit bookmark
            textDraw.setBookNotes(chapterIndex, chapterName);
            textDraw.redrawPages();
            updateReadProgress();
        }

        if (requestCode == 232 && resultCode == Activity.RESULT_OK) {
            ReadRewardState readRewardState = (ReadRewardState) data.getExtras().getSerializable(
                    "cm_chapter_handerobj");

            if (null != mainHandler && null != readRewardState) {
                mainHandler.sendMessage(mainHandler.obtainMessage(1, readRewardState));
            }
        }
        if (requestCode == 231) {
            // Result 0 or 3 from the file picker either moves within the same file or switches to
            // the picked one.
            if (resultCode == 0 || resultCode == 3) {
                if (data != null) {
                    String AbsPath = data.getExtras().getString("absolutePath");
                    String filename = data.getExtras().getString("absolutePath");
                    extras = data.getExtras();
                    // Same file, and either no chapter is set or the chapter matches: the reader
                    // jumps to the returned location in place without reloading.
                    if (absolutePath.equals(AbsPath) && textDraw != null
                            && (chapterName == null || chapterName.equals(filename))) {
                        textDraw.getGestureState().clear();

                        long offset = extras.getLong("location");
                        int charIndex = extras.getInt("sectOffset");

                        uiHandler.sendEmptyMessage(4);
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                            textDraw.setOffset(offset, charIndex, true, false);
                        }
                        updateReadProgress();
                        return;
                    }
                    absolutePath = data.getExtras().getString("absolutePath");
                    chapterName = data.getExtras().getString("chapterName");

                    // The suffix is derived after the last dot and lowercased. For example,
                    // "/a/B.TXT" gives ".txt". Without a dot, the old suffix stays.
                    int dotDivider = absolutePath.lastIndexOf('.');
                    if (dotDivider >= 0) {
                        fileSuffix = absolutePath.toLowerCase().substring(dotDivider);
                    }

                    extras = data.getExtras();
                    uiHandler.sendEmptyMessage(4);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }
                    uiHandler.sendEmptyMessage(2);
                }
                return;
            }
            // For these result codes, the returned intent is started as the next screen and this
            // reader closes.
            if (resultCode == 2
                    || resultCode == 5
                    || resultCode == 8
                    || resultCode == 4
                    || resultCode == 6
                    || resultCode == 7) {
                startActivity(data);
                this.finish();
                return;
            }
        }
        if (requestCode == 1236 && resultCode == Activity.RESULT_OK) {
            onNewIntentLoaded(null, data);
        } else if (requestCode == 1239 && resultCode == Activity.RESULT_OK) {
            onNewIntentLoaded(null, data);
        } else if (requestCode == 9990 && resultCode == Activity.RESULT_OK && data != null) {
            hideMenuWithAnimation();
            startActivity(data);
            this.finish();
        } else if (requestCode == 1655) {
            if (settingContent.isSettingChanged()) {
                updateButtonBackground();
                refreshDayNightTheme();
                uiHandler.sendEmptyMessage(4);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                // If the extra is missing, the chapter index defaults to 0. Request 10000 loads
                // through loadChapter and request 10010 through loadChapterSecondary.
                int newChapterIndex = data.getIntExtra(CHAPTER_INDEX_KEY, 0);
                openChapterInViewer(newChapterIndex, false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                int newChapterIndex = data.getIntExtra(CHAPTER_INDEX_KEY, 0);
                openEpubChapter(newChapterIndex, false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 5698) {
            uiHandler.sendEmptyMessage(4);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            uiHandler.sendEmptyMessage(1);
        } else {
            // A jump result goes to textDraw when it exists. Otherwise it is stored in
            // cachedExtras, or in extras as a last resort, for the next open.
            if (requestCode == 989 && resultCode == 45) {
                Bundle b = data.getExtras();
                long offset = b.getLong("location");
                int charIndex = b.getInt("sectOffset");
                int actualOff = b.getInt("actualOffset");

                Logger.debug("chapter jump to:" + offset);

                chapterOffset = offset;
                endCharOffset = charIndex;

                try {
                    if (textDraw != null) {
                        // Marks the jump as pending before openBook, so later loading treats it as
                        // a jump.
                        jumpPending = true;
                        textDraw.openBook(offset, charIndex, actualOff);

                        updateReadProgress();
                    } else if (cachedExtras != null) {
                        cachedExtras.putLong("offset", offset);
                        cachedExtras.putInt("index", charIndex);
                        cachedExtras.putInt("actualOffset", actualOff);
                    } else {
                        extras.putLong("location", offset);
                        extras.putInt("sectOffset", charIndex);
                        extras.putInt("actualOffset", actualOff);
                    }
                } catch (Exception err) {
                    Logger.error(err);
                }
            }
            // After a cancelled login return for an online read or listen URL, the chapter is
            // reloaded while logged in. Request 1 reloads the chapter and request -1 navigates
            // instead.
            if (requestCode == 1 && UserSessionManager.isLoggedIn() && resultCode == Activity.RESULT_CANCELED && this.getIntent().getExtras().getString("key_primeval_url") != null && (this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
                    || this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
                boolean autoReading = false;
                int autoPlaybook = 0;
                if (data != null) {
                    autoReading = data.getBooleanExtra("key_auto_scroll", false);
                    autoPlaybook = data.getIntExtra("key_auto_playbook", 0);
                }
                reloadChapter(autoReading, autoPlaybook, false, false);
            }

            if (requestCode == -1 && UserSessionManager.isLoggedIn() && resultCode == Activity.RESULT_CANCELED && this.getIntent().getExtras().getString("key_primeval_url") != null && (this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
                    || this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
                navigateChapter(false, false);
            }

            if (requestCode == 1237) {
                settingContent.setSettingChanged(true);
            } else if (requestCode == 1240 && resultCode == Activity.RESULT_OK && null != ttsController) {
                ttsController.onAction();
            } else if (requestCode == ParagraphMarkWindow.sourceType && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                int paraIndex = bundle.getInt(ParagraphMarkActivity.KEY_PARA_INDEX);
                String filePath = bundle.getString(ParagraphMarkActivity.KEY_BOOK_ID);
                String pId = bundle.getString(ParagraphMarkActivity.KEY_CHAPTER_ID);

                ProtocolData.PCommentEntity entity = CommentCache.getFirstComment(filePath, pId, paraIndex);
                // Adding a paragraph comment turns paragraph marks on if they were off, but only
                // when the switch button exists.
                if (!settingContent.isParagraphMarkShown()) {
                    // 切换状态
                    Button paraSwitch = (Button) find(com.tormelin.R.id.para_switch);
                    if (paraSwitch != null) {
                        paraSwitch.setSelected(true);
                        settingContent.switchParagraphMark();
                    }
                }

                try {
                    // Failures while adding the comment are ignored, and the pages are still
                    // redrawn.
                    paragraphMarkDialog.addComment(entity);
                } catch (Throwable throwable) {
                }
                if (textDraw != null) {
                    textDraw.redrawPages();
                }
            }
        }
    }

    /**
     * Handles the search key: shows the search panel when the menu is hidden,
     * otherwise clicks the search button.
     */
    @Override
    public boolean onSearchRequested() {
        if (isPanelHidden()) {
            hideMenuWithAnimation();
            showSearchPanel();
        } else if (searchButton != null) {
            searchButton.performClick();
        }
        return true;
    }
    TextCache chapterCache = null;

    final void markRefreshPending() {
        refreshPending = true;
    }

    boolean loading = false;
    String currentKey = null;
    String currentUrl = null;

    /**
     * Resets the key, URL and loading flag only when a cache exists. When nothing is cached, the
     * call has no effect.
     */
    final void releaseChapterCache() {
        if (chapterCache != null) {
            chapterCache.release();
            chapterCache = null;
            currentKey = null;
            currentUrl = null;
            loading = false;
            if (textDraw != null) {
                textDraw.clearKeywords();
                textDraw.redrawPages();
                textDraw.invalidate();
            }
        }
    }

    void refreshTextDraw() {
        textDraw.requestTurn(true);
        textDraw.stopRollingIfReady();
    }

    public boolean isSupportEnabled() {
        return true;
    }

    private void startLoadingTask() {
        new AutoScrollThread(this).start();
    }

    /**
     * Synchronized because applySettings can be reached from more than one thread.
     */
    final synchronized void applySettings() {
        if (textDraw != null) {
            textDraw.resetPosition();
        }

        settingMode = settingContent.getSettingMode();

        // Roll mode always forces auto-scroll type 3.
        if (settingContent.getScrollMode() == 1) {
            settingContent.setAutoScrollType(3);
        }
        int speed = settingContent.getRollSpeed();

        textDraw.setSpeed(speed);
        textDraw.setSupport(isSupportEnabled() && ReadSettings.getInstance().supportEnabled);

        switch (settingContent.getScrollMode()) {
            case 1:
                // Roll mode reuses an active rolling draw. Every other case starts a new
                // AutoScrollThread.
                if (textDraw.isRollingActive()) {
                    refreshTextDraw();
                } else {
                    startLoadingTask();
                }
                break;
            default:
                startLoadingTask();
                break;
        }
    }

    // Returns the scroll step (in pixels) and the scroll interval for the given speed.
    int[] computeScrollStates(int textLength) {
        int length = lastPageIndex;
        int pilexstate = lastScreenMode;
        int[] result = {0, 0};
        result[0] = 1;
        // The step shrinks linearly from lastScreenMode at textLength 0 down to 1 at textLength
        // 100. For example, textLength 50 with lastScreenMode 5 gives rint(0.5 * 4 + 1) = 3.
        result[0] = (int) (textLength == 100 ? 1.0 : Math.rint((100 - textLength) * 0.01 * (pilexstate - 1) + 1.0));
        // Caps the step at lastScreenMode. This matters when textLength is negative and the
        // formula would exceed it.
        result[0] = Math.min(result[0], pilexstate);
        // The interval grows with textLength. For example, lastPageIndex 20 with textLength 50
        // gives (int)(20 * 1.5) = 30.
        result[1] = (int) (length * (1.0 + textLength * 0.01));
        Logger.error("scroll time " + result[1] + " scroll pilex state[0] "
                + result[0]);
        return result;
    }

    /**
     * Always clears autoRolling, even when there is no auto-scroller.
     */
    void setAutoScrollActive(boolean active) {
        autoRolling = false;
        if (autoScroller != null) {
            autoScroller.hide(active);
        }
    }

    /**
     * Jumps to a fraction of the current loader's position, where percent is expected in 0 to 1.
     * The current loader is chapterLoader2 when set, otherwise chapterLoader. While the page
     * bitmaps are still loading, it waits for them first, and bitmapReady stops a second caller
     * from entering that wait at the same time.
     */
    void jumpToProgress(float percent) {
        if (textDraw != null) {
            if (textDraw.isLoading()) {
                // Another call is already waiting for the bitmaps, so this one is dropped rather
                // than queued.
                if (!bitmapReady) {
                    return;
                }
                bitmapReady = false;
                int timeout = 0;
                // Polls every 100 ms while loading, for at most 17 rounds (timeout 0 through 16),
                // so the calling thread can block for up to about 1.7 seconds.
                while (timeout <= 16 && textDraw.isLoading()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Logger.error(e);
                    }
                    timeout += 1;
                }
                bitmapReady = true;
                // Gives up if the wait ran past 12 rounds, even when loading ended within the last
                // few polls. A late finish still aborts the jump.
                if (timeout > 12) {
                    Logger.debug("Page bitmap init too long ...");
                    return;
                }
            }
            long offset = 0;
            try {
                // The target is the loader length scaled by percent. For example, length 1000
                // with percent 0.25 gives 250.
                long jumpTo = (long) ((chapterLoader2 != null ? chapterLoader2.getLength()
                        : chapterLoader.getLength()) * percent);
                // A full jump (percent exactly 1) with a target above 40 lands 40 short. For
                // example, 1000 gives 960. Targets of 40 or less are used as they are.
                offset = percent == 1F && jumpTo > 40 ? jumpTo - 40 : jumpTo;
            } catch (Exception e) {
                // If reading the position fails, offset stays 0 and the jump goes to the start.
                Logger.error(e);
            }
            textDraw.setOffset(offset, 0, false, true);
            Logger.debug("jump to" + offset + "," + percent);
            // The pages are laid out after this returns: the bar is set once they are.
            firstLoad2 = true;
        }
    }

    int lastScreenMode;
	public static final int MSG_REFRESH = 112;
	
	public final static int DEFAULT_FONT_INDEX = 9;

	File jumpTarget = null;

	private String jumpName = null;

	boolean jumpInProgress = false;
	
	Handler loadHandler;
	
	
	final void clearEditFocus() {
		if (inputEdit != null && inputEdit.isFocusable()) {
			AppUtil.hideKeyboard(inputEdit);
			View view = findViewById(com.tormelin.R.id.view_focus);
			if (view != null){
				view.requestFocus();
				view.requestFocusFromTouch();
			}
			inputEdit.clearFocus();
			if(textDraw != null){
				textDraw.setKeyWorkRequest(false);
			}
		}
	}
	

	private void showJumpPanel(int jumpType) {

		try {
			
			// The menu is hidden first so it never overlaps a jump panel.
			if(menuView.getVisibility() == View.VISIBLE){
				hideMenuWithAnimation();
			}
			
			if (isPanelShowing() || jumpInProgress) {
				return;
			}

			// While auto-scrolling, a request for the end panel stops scrolling and turns one page
			// instead of showing the panel.
			if (autoRolling && jumpType == 1) {
				setAutoScrollActive(false);
				turnToNextPage(true, false, 0, true, false);
				return;
			}

			// Set before the panel is filled so a second call returns early above; only
			// resetJumpState clears it, and that runs for the end panel only, so after the head
			// panel opens it stays set.
			jumpInProgress = true;
			// Archive entries take their next and previous names from filePathList; the text after
			// the last backslash or slash is shown, whichever separator the path uses.
			if (isFileSuffix(".zip") || isFileSuffix(".rar")){
				if (jumpType == 1) {
					statePanel.setPercent(1);
					// At the last entry of the archive there is no next name, so jumpName becomes
					// null and the "none" label is shown.
					if (filePosition + 1 < filePathList.size()) {
						String path = filePathList.get(filePosition + 1);
						if (path.contains("\\")) {
							jumpName = path.substring(path.lastIndexOf("\\") + 1);
						} else {
							jumpName = path.substring(path.lastIndexOf("/") + 1);
						}
					} else {
						jumpName = null;
					}
					((TextView) findViewById(com.tormelin.R.id.jumpother_end))
							.setText(getResources().getString(
									com.tormelin.R.string.back_to_lib));
					((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
							.setText(getResources()
									.getString(com.tormelin.R.string.next_article));
					if (jumpName != null) {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
								.setText(jumpName);
					} else {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
								.setText(com.tormelin.R.string.common_label_none);
					}

					resetJumpState();
				} else {
					// At the first entry of the archive there is no previous name.
					if(filePosition<1){
						jumpName = null;
					}else{
						String path = filePathList.get(filePosition - 1);
						if (path.contains("\\")) {
							jumpName = path.substring(path.lastIndexOf("\\") + 1);
						} else {
							jumpName = path.substring(path.lastIndexOf("/") + 1);
						}
					}
					((TextView) findViewById(com.tormelin.R.id.jumpother_head))
							.setText(getResources().getString(
									com.tormelin.R.string.back_to_lib));
					((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
							.setText(getResources()
									.getString(com.tormelin.R.string.pre_article));
					if (jumpName != null) {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
								.setText(jumpName);
					} else {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
								.setText(com.tormelin.R.string.common_label_none);
					}

					showJumpHeadPanel();
					setHeadEndShown(5);
				}
				return;
			}
			if (jumpType == 1) {
				if(isOnlineRead()){
					// For online books the bar is set to 100% only on the last chapter of the
					// zone; local files are always set to 100% at the end.
					if(novelZone != null && chapterIndex >= novelZone.getPageCount() -1){
						if(statePanel != null)
							statePanel.setPercent(1);
						if (stateBanner != null)
							stateBanner.setPercent(1);
					}
				}else{
					if(statePanel != null)
						statePanel.setPercent(1);
					if (stateBanner != null)
						stateBanner.setPercent(1);
				}
				LogUtil.info("show Jump_end");
				
				if(isFileSuffix(".txt")){
					findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
				}else if(isFileSuffix(".ndb")){
					findViewById(com.tormelin.R.id.di_end2).setVisibility(View.GONE);
				}else{
					findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
				}
				// Opened from the archive browser, the end panel hides the target name and keeps
				// only the return button and the next label.
				if (fromSource != null
						&& fromSource.equals("RARBrowser")) {// 从书架点击压缩包内的文本时，到结尾时，只显示“返回书架”按钮
					findViewById(com.tormelin.R.id.jumpgoal_end).setVisibility(View.GONE);

					((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
							.setTextSize(20);
					((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
							.setText(getResources().getString(
									com.tormelin.R.string.next_article));
					((TextView) findViewById(com.tormelin.R.id.jumpother_end))
							.setText(getResources().getString(
									com.tormelin.R.string.common_button_return));
				} else {
					// 如果是网络书并且在线阅读的话，从网络获取章节名
					if (isOnlineRead() && getIntent().getExtras().getString("key_primeval_url") != null
							&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
									|| (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {
						String str = getCachedChapterPath(bookId, chapterIndex+1);
						if(str != null && !str.equals("")){
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(str);
						}else{
							if(isNetworkAvailable()){
								// Online chapters come in pages of 20, numbered from 1; chapter 45
								// falls on page 45/20+1 = 3, so a fetch runs only when the loaded
								// page differs from the one holding the next chapter.
								int temp = (chapterIndex+1)/20+1;
								if(novelZone != null){
									if(novelZone.getCurrentPage() != temp)
										loadChapter(-2,false,true,false,isTextDrawReady(),false,null,null);
								}else{
									loadChapter(-2, false, true,false,isTextDrawReady(),false, null, null);
								}
								// This dereferences novelZone even when the branch above found it
								// null; any exception here is caught at the end of the method and
								// only logged, leaving the panel half filled.
								if(chapterIndex+1 > novelZone.getPageCount()-1){
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(com.tormelin.R.string.common_label_none);
								}else{
									if(chapterTitles != null && !chapterTitles.isEmpty()){
										// Position of the next chapter inside its page of 20, for
										// example chapter 45 gives slot 5; a slot past the end of
										// the loaded titles shows the "none" label instead of
										// throwing.
										int temp2 = (chapterIndex+1)%20;
										if(temp2 > chapterTitles.size()-1){
											((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(com.tormelin.R.string.common_label_none);
										}else{
											((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(chapterTitles.get(temp2));
										}
									}else{
										((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
									}
									
								}
							}else{
								((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
							}
							
						}

						((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setTextSize(20);
						((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setText(getResources().getString(com.tormelin.R.string.next_article));
						((TextView) findViewById(com.tormelin.R.id.jumpother_end)).setText(getResources().getString(com.tormelin.R.string.common_button_return));
					} else {

						findViewById(com.tormelin.R.id.jumplabel_end).setVisibility(
								View.VISIBLE);
						jumpTarget = nextFile;
						((TextView) findViewById(com.tormelin.R.id.jumpother_end))
								.setText(getResources().getString(
										com.tormelin.R.string.common_button_return));
						((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
								.setText(
								getResources().getString(com.tormelin.R.string.next_article));

						// A name passed in the intent takes priority over one worked out from the
						// file, the chm index or the epub chapters.
						if (getIntent().getStringExtra("nextName") != null) {
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
									.setText(getIntent().getStringExtra(
											"nextName"));
						} else {
							if (nextFile == null) {
								((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
										.setText(com.tormelin.R.string.common_label_none);
							} else {
								if (isFileSuffix(".chm")) {
									String nextName = chmIndexList.getChapter(chmNextIndex).getTitle();
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
											.setText(nextName);
								} else if (isFileSuffix(".epub")) {
									int nextIndex = epubBook.getChildCount(chapterIndex);
									String nextName = epubBook
											.getChapter(nextIndex).getName();
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
											.setText(nextName);
								} else {
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
											.setText(nextFile.getName());
								}
							}
						}
					}
				}
				resetJumpState();
			} else {
				LogUtil.info("show Jump_pre");

				jumpTarget = prevFile;

				((TextView) findViewById(com.tormelin.R.id.jumpother_head))
						.setText(getResources().getString(
								com.tormelin.R.string.common_button_return));
				((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
						.setText(getResources()
								.getString(com.tormelin.R.string.pre_article));
				((TextView) findViewById(com.tormelin.R.id.jumplabel_head)).setTextSize(20);
				if (getIntent().getStringExtra("preName") != null) {
					((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
							.setText(getIntent().getStringExtra("preName"));
				} else {

					if (prevFile == null) {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
								.setText(com.tormelin.R.string.common_label_none);
					} else {
						if (isFileSuffix(".chm")) {
							String preName = chmIndexList.getChapter(chmPrevIndex).getTitle();
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
									.setText(preName);
						} else if (isFileSuffix(".epub")) {
							int preIndex = epubBook.getParentIndex(chapterIndex);
							String preName = epubBook
									.getChapter(preIndex).getName();
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
									.setText(preName);
						} else {
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
									.setText(prevFile.getName());
						}
					}

				}

				if (isOnlineRead()
						&& getIntent().getExtras().getString("key_primeval_url") != null
						&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
								|| (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {
					// A cached chapter name is used first; the network lookup below runs only when
					// the cache has none.
					String str = getCachedChapterPath(bookId, chapterIndex-1);
					if(str != null && !str.equals("")){
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(str);
					}else{
						if(isNetworkAvailable()){
							// The first chapter has no previous one, so no page is fetched and the
							// "none" label is shown.
							if(chapterIndex-1 < 0){
								((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(com.tormelin.R.string.common_label_none);
							}else{
								// Same paging rule as for the next chapter: chapter 39 gives page
								// 39/20+1 = 2, and a fetch runs only when that page is not already
								// loaded.
								int temp = (chapterIndex-1)/20+1;
								if(novelZone != null){
									if(novelZone.getCurrentPage() != temp)
										loadChapter(-1,false,true,false,isTextDrawReady(),false,null,null);
								}else{
									loadChapter(-1,false,true,false,isTextDrawReady(),false,null,null);
								}
								if(chapterTitles != null && !chapterTitles.isEmpty()){
									// Slot of the previous chapter inside its page of 20; it is
									// only looked up when the titles list is non-empty and long
									// enough.
									int temp2 = (chapterIndex-1)%20;
									if(temp2 > chapterTitles.size()-1){
										((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(com.tormelin.R.string.common_label_none);
									}else{
										((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(chapterTitles.get(temp2));
									}
								}else{
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
								}
								
							}
						}else{
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
						}
					}
				}

				if (fromSource != null
						&& fromSource.equals("RARBrowser")) {
					findViewById(com.tormelin.R.id.jumpgoal_head).setVisibility(View.GONE);
				}

				showJumpHeadPanel();
				setHeadEndShown(5);

			}

		} catch (Exception e) {
			// Any failure while filling the panels is only logged, so the panel may show partly
			// updated text.
			LogUtil.error(e);
		}

	}
	

	/**
	 * Only state 5 has an effect; other values leave the text view unchanged.
	 */
	private void setHeadEndShown(int state) {
		if (state == 5) {
			textDraw.setHEshow(true);
		}
	}

	/**
	 * The text and status views slide down by 70 density-scaled units to make room for the head
	 * bar; fill-after keeps them there until hideJumpHeadPanel slides them back.
	 */
	private void showJumpHeadPanel() {
		// Running only while the bar is hidden keeps the slide from applying twice.
		if (hintBarHead.getVisibility() != View.VISIBLE) {
			hintBarHead.setVisibility(View.VISIBLE);

			findViewById(com.tormelin.R.id.jumpother_head).setEnabled(true);
			findViewById(com.tormelin.R.id.jumpi_head).setEnabled(true);

			Animation hiddenMarkJump = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.show_jump_top_anim);
			TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F,
					70.0F * settingContent.getDensity());
			anim.setDuration(300);
			anim.setFillAfter(true);

			statePanel.startAnimation(anim);
			textDraw.startAnimation(anim);
			hintBarHead.startAnimation(hiddenMarkJump);

		}
	}


	final void hideJumpHeadPanel() {

		if (null != hintBarHead
				&& hintBarHead.getVisibility() == View.VISIBLE) {
			Animation hiddenMarkJump = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.hide_jump_top_anim);
			// Reverses the slide-down from showJumpHeadPanel, running from 70 density-scaled units
			// back to 0.
			TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F,
					70.0F * settingContent.getDensity(), 0.0F);
			anim.setDuration(300);
			anim.setFillAfter(true);
			// The bar is marked gone before its hide animation starts, and its buttons are
			// disabled so they can't be tapped during the animation.
			hintBarHead.setVisibility(View.GONE);

			findViewById(com.tormelin.R.id.jumpother_head).setEnabled(false);
			findViewById(com.tormelin.R.id.jumpi_head).setEnabled(false);

			hintBarHead.startAnimation(hiddenMarkJump);
			textDraw.startAnimation(anim);
			statePanel.startAnimation(anim);

			anim.setAnimationListener(new MenuAnimationListener(this));

		}

	}

	private void resetJumpState() {
		jumpInProgress = false;
		showEndRecommend(-1);
	}

	final void hideJumpEndPanel() {

		if (hintBarEnd.getVisibility() == View.VISIBLE) {
			Animation hiddenMark2End = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.hide_jump_bottom_anim);

			Animation hiddenEnd = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.hide_jump_bottom_text_anim);
			
			hiddenEnd.setFillAfter(true);
			hintBarEnd.setVisibility(View.GONE);
			findViewById(com.tormelin.R.id.jumpother_end).setEnabled(false);
			findViewById(com.tormelin.R.id.jumpi_end).setEnabled(false);

			hintBarEnd.startAnimation(hiddenMark2End);
			textDraw.startAnimation(hiddenEnd);
			statePanel.startAnimation(hiddenEnd);

			hiddenEnd.setAnimationListener(new HeaderAnimationListener(this));

		}
	}




	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog progressDialog = null;
		switch (id) {
		case 456:
			// Shifts the stored orientation by one, wrapping over three options; a stored value of
			// -1 gives item 0 and a value of 2 wraps back to item 0.
			int selectedIndex = (settingContent.getScreenOrientation()+1)%3;
			progressDialog = new ChoiceDialog.ChoiceDialogBuilder(this)
					.setTitle(com.tormelin.R.string.screen_orientation)
					.setSingleChoiceItems(com.tormelin.R.array.orientation_option,
							selectedIndex, new ScreenSelectListener(this))
					.setNegativeButton(com.tormelin.R.string.cancel, new CancelDialogListener(this))
					.create();
			return progressDialog;

		case 457:
		case 458:
			ChoiceDialog.ChoiceDialogBuilder ind = new ChoiceDialog.ChoiceDialogBuilder(
					this).setTitle(com.tormelin.R.string.title_listen_dialog);
			final ScrollView textView_parent = new ScrollView(this);
			final TextView textView = new TextView(this);
			textView.setTextColor(getResources().getColor(com.tormelin.R.color.common_black));
			textView.setTextSize(20);
			textView.setPadding(10, 10, 10, 10);

		    textView.setText(getString(com.tormelin.R.string.hint_other_audio_palying));
		    textView.setScrollContainer(true);
		    textView_parent.addView(textView);
			ind.setView(textView_parent);

			ind.setPositiveButton(com.tormelin.R.string.common_btn_confirm, new ActionDialogListener(this,id));
			ind.setNegativeButton(com.tormelin.R.string.cancel, new DismissDialogListener(this));
			
			return ind.create();
		 case 460:

				ConfirmDialog exitDialog = new ConfirmDialog(this,
							com.tormelin.R.string.hite_humoral,
							com.tormelin.R.string.hint_exit_textviewer,
							com.tormelin.R.string.cancel,
							com.tormelin.R.string.common_btn_confirm);
				exitDialog
						.setOnButtonClickListener(new ConfirmDialogListener(this, exitDialog));
		     	return exitDialog;
		 // This dialog is shown right here, and the method then returns progressDialog, which is
		 // still null in this branch.
		 case 462:
			   
			 	ConfirmDialog exitTipDialog = new ConfirmDialog(this,
			 			0,
						com.tormelin.R.string.hint_exit_bookshelf_tip,
						com.tormelin.R.string.cancel,
						com.tormelin.R.string.join_the_bookshelf);
			 	
				exitTipDialog.show();
				exitTipDialog
						.setOnButtonClickListener(new ExitTipDialogListener(this));
				
				if (progressDialog != null) {
					progressDialog.setCanceledOnTouchOutside(true);
				}
				return progressDialog;
			
		default:
			progressDialog = new LoadingDialog(this);
			((LoadingDialog) progressDialog).setMessage((CharSequence) getResources()
					.getString((com.tormelin.R.string.common_message_isLoading)));
			((LoadingDialog) progressDialog).setProgressVisible(true);
			((LoadingDialog) progressDialog)
					.setCancelable(false);
			return progressDialog;

		}

	}


	
	protected String findBookPathByName(String bookName, String url) {
		String path = null;
		ArrayList<BookshelfDb.BookItem> list = DatabaseManager.getChapterCache().getBookList();
		if (list != null) {

			for (BookshelfDb.BookItem book : list) {
				// A book matches when its category equals bookName, ignoring case; the url test
				// below runs only when the category does not match.
				if (!TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(book.category) && bookName.equalsIgnoreCase(book.category)) {
					path = book.path;
					break;
				}
				String nickName = null;
				if (!TextUtils.isEmpty(nickName)) {
					break;
				}
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(book.path)) {
					// Full-width colons replace ASCII colons before the url is compared with
					// stored paths; the replacement is kept for every later book in the loop.
					url = url.replace(":", "：");
					if (book.path.contains(url)) {
						path = book.path;
						break;
					}
				}
			}
		}
		return path;
	}

	void removeBookFiles(String bookPath) {
		BookshelfDb.removeBook(bookPath, true);
		BookShelfOps.removeRecord(bookPath);
		DatabaseManager.getImageCache().removeImages(bookPath);
		// Only non-.ndl paths clear cover, history, shelf item and bookmarks by path; .ndl books
		// are cleared by the id and url read from their info file.
		if (!bookPath.toLowerCase().endsWith(".ndl")) {
			try {
				DatabaseManager.getCoverCache().removeCover(bookPath);
				DatabaseManager.getReaderCache().removeHistory(bookPath);
				DatabaseManager.getShelfCache().removeShelfItem(bookPath);
				DatabaseManager.getReaderCache().removeBookmarks(bookPath);
			} catch (Exception e) {
				LogUtil.error(e);
			}
		}
		if (bookPath.toLowerCase().endsWith(".ndl")) {
			BookFileInfo fileInfo = WebBookCache.readBookInfo(bookPath);
			if (null != fileInfo) {
				String bookId = fileInfo.getBookId();
				// Stays -1 when the url matches none of the known actions; that value is still
				// passed to removeHistoryByType.
				int bookType = -1;
				String url = fileInfo.getUrl();
				if (url.contains("ndaction:readonline")
						|| url.contains("ndaction:listenonline")) {
					bookType = 0;
				} else if (url.contains("ndaction:readcomic")) {
					bookType = 1;
				} else if (url.contains("restype=8")
						|| url.contains("ndaction:listenbook")) {
					bookType = 2;
				}
				// Each removal sits in its own try block, so one failure doesn't stop the others
				// or the file deletion.
				try {
					DatabaseManager.getReaderCache()
							.removeHistoryByType(bookType, bookId);
					DatabaseManager.getReaderCache().removeOnlineHistory(null,
							fileInfo.getBookId(), fileInfo.getUrl(), 0, null);
				} catch (Exception e) {
					LogUtil.error(e);
				}
				try {
					DatabaseManager.getCoverCache().removeCoverById(null, fileInfo.getBookId());
				} catch (Exception e) {
					LogUtil.error(e);
				}
			}
		}
		File file = new File(bookPath);
		// Only a regular file is deleted, after its cache is cleared; a directory or missing path
		// is left as is.
		if (file.isFile()) {
			BookShelfOps.clearBookCache(this, file);
			file.delete();
		}
	}
	
	private void resetNavigation() {
		openExternalReader(0);
	}

    public static final int BIG_PRIME_SEED = 100007;
    public static final int MAX_RETRY_COUNT2 = 5;
    public static final int LIMIT_SEVEN = 7;
    private static final int REQUEST_TTS_SETTINGS = 4302;
    public static final int NO_INDEX = -1;
    public static final int ERROR_CODE_NO_CHAPTER = -6;
    int audioIndex;

  //听书地址
  String audioUrl = null;
    String audioPath = null;
    private ChapterAdvancer.Listener callbackListener = new ReaderDownloadCallback(this);
  //听书加载控制器
  ListenController bookLoader = new TextViewerPanelListener(this);
    private View.OnClickListener clickListener2;

    /**
     * 按文件类型打开对应的浏览或目录界面，并带上当前阅读位置
     *
     * @param action passed on as "key_end_content_list" for chm and epub
     */
    private void openExternalReader(int action) {
        if (isFileSuffix(".txt")) {
            if (fromSource != null && fromSource.equals("filebrowser")) {
                // 默认返回到文件浏览器
                finish();
            } else if (fromSource != null && fromSource.endsWith("chapteractivity")) {
                finish();
            } else {
                // The folder handed to the file browser is the path up to the last '/'.
                int idx = absolutePath.lastIndexOf('/');
                String pathRL = absolutePath.substring(0, idx);
                Intent intent = new Intent(this, FileBrowser.class);
                Bundle extras = new Bundle();
                extras.putString("Path", pathRL);
                intent.putExtras(extras);
                String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra(FILE_PATH_KEY, absolutePath);
                intent.putExtra("markBookId", markBookId);
                intent.putExtra("chapterIndex", chapterIndex);
                intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", chapterName);
                // read_location holds the chapter start and _index the offset within it, both
                // taken from the same layout mode.
                intent.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset());// 记录阅读位置
                intent.putExtra("percent", statePanel.getPercent());
                intent.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex());// 生效的阅读位置
                startActivity(intent);
                finish();
            }
        } else if (isFileSuffix(".zip")) {
            finish();
        } else if (isFileSuffix(".ndb")) {
            Bundle extras = new Bundle();
            // Layout mode 1 uses the alternate offsets; every other mode uses the main pair.
            if (settingContent.getLayoutMode() == 1) {
                extras.putLong("totalOffset", textDraw.getNextStartOffset());
                extras.putInt("offset", textDraw.getNextCharIndex());
            } else {
                extras.putLong("totalOffset", textDraw.getLastCharOffset());
                extras.putInt("offset", textDraw.getCurrentCharIndex());
            }

            Intent intent = new Intent(this, NdbType1Activity.class);
            intent.putExtra("ndbtype1filepath", absolutePath);
            intent.putExtras(extras);
            String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra(FILE_PATH_KEY, absolutePath);
            intent.putExtra("markBookId", markBookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", chapterName);
            intent.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset());
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex());
            startActivity(intent);
        } else if (isFileSuffix(".umd")) {
            Bundle extras = new Bundle();
            if (settingContent.getLayoutMode() == 1) {
                extras.putLong("totalOffset", textDraw.getNextStartOffset());
                extras.putInt("offset", textDraw.getNextCharIndex());
            } else {
                extras.putLong("totalOffset", textDraw.getLastCharOffset());
                extras.putInt("offset", textDraw.getCurrentCharIndex());
            }
            Intent intent = new Intent(this, UMDContents.class);
            intent.putExtra("absolutePath", absolutePath);
            intent.putExtras(extras);
            String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra(FILE_PATH_KEY, absolutePath);
            intent.putExtra("markBookId", markBookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", chapterName);
            intent.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset());
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex());
            startActivity(intent);
        } else if (isFileSuffix(".chm")) {
            Intent in = new Intent(getBaseContext(), CHMIndex2Activity.class);
            in.putExtra("absolutePath", absolutePath);
            in.putExtra("chapterIndex", startChapterIndex);
            in.putExtra("key_end_content_list", action);
            String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
            in.putExtra(FILE_PATH_KEY, absolutePath);
            in.putExtra("markBookId", markBookId);
            in.putExtra("chapterIndex", chapterIndex);
            in.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            in.putExtra("chapterName", chapterName);
            in.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset());
            in.putExtra("percent", statePanel.getPercent());
            in.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex());
            // Request codes 10000 (CHM) and 10010 (EPUB) tell the results of the two contents
            // screens apart.
            startActivityForResult(in, 10000);

        } else if (isFileSuffix(".epub")) {
            Intent in = new Intent(this, EpubInfoActivity.class);
            in.putExtra("absolutePath", absolutePath);
            in.putExtra("chapterIndex", startChapterIndex);
            in.putExtra("code_request_info_content", 1);
            in.putExtra("key_end_content_list", action);
            in.putExtra("is_from_bookstore", false);
            String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
            in.putExtra(FILE_PATH_KEY, absolutePath);
            in.putExtra("markBookId", markBookId);
            in.putExtra("chapterIndex", chapterIndex);
            in.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            in.putExtra("chapterName", chapterName);
            in.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset());
            in.putExtra("percent", statePanel.getPercent());
            in.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex());
            startActivityForResult(in, 10010);
        }
    }


    void saveReadingPosition(ReadPosition readPosition) {
        // Without a TextDraw the position is left unchanged.
        if (textDraw != null) {
            // Layout modes other than 0 and 1 fall back to the main offsets, the same as mode 0.
            switch (settingContent.getLayoutMode()) {
                case 0:
                    readPosition.setTotalOffset(textDraw.getLastCharOffset());
                    readPosition.setOffset(textDraw.getCurrentCharIndex());
                    break;
                case 1:
                    readPosition.setTotalOffset(textDraw.getNextStartOffset());
                    readPosition.setOffset(textDraw.getNextCharIndex());
                    break;
                default:
                    readPosition.setTotalOffset(textDraw.getLastCharOffset());
                    readPosition.setOffset(textDraw.getCurrentCharIndex());
                    break;
            }
            readPosition.setCharPosition(textDraw.getCurrentCharPosition());
        }
    }

    /**
     * @return the listen panel's speed, or 3 when there is no panel
     */
    final int getTtsSpeed() {
        // 3 is the speed used while no listen panel exists.
        return bookStateHelper != null ? bookStateHelper.getPlayerState() : 3;
    }

    /**
     * Shows the power tip unless the view's {@link FlagHolder} tag asks to skip it once.
     *
     * @param anchorViewId ID of the view whose tag is checked and cleared
     * @return true if the tip is being shown
     * @see TipType#POWER
     */
    boolean requestPowerPermission(int anchorViewId) {
        boolean show = false;
        View anchor = findViewById(anchorViewId);
        boolean toClose = false;
        if (anchor != null) {
            Object tag = anchor.getTag();
            // A FlagHolder tag with enabled set skips the tip once; the tag is always cleared, so
            // the next call shows the tip again.
            toClose = tag != null && tag instanceof FlagHolder ? ((FlagHolder) tag).enabled : false;
            anchor.setTag(null);
        }
        if (!toClose) {
            TipBuilder builder = new TipBuilder(this);
            builder.setType(TipType.POWER);
            Tip tip = builder.build();
            // The tip is shown only when it dismisses itself; the return value reports only that
            // case.
            if (tip.isAutoDismiss()) {
                show = true;
                tip.show(new ViewKeyTriggerListener(this, anchorViewId));
            }
        }
        return show;
    }

    final Dialog createOptionsDialog() {
        // Returns null unless AppConfig.isAndReader is set.
        return AppConfig.isAndReader ? FileBrowserHelper.createSortDialog(this, null, null) : null;
    }

    /**
     * 开始tts朗读
     */
    public void startTtsPlayback() {
        PlaySettings.setSimulateType(0);
        // Order of fallbacks: use the installed TTS service, else install the plugin when its
        // status is 1, else install a local APK that is not empty, else download the APK from the
        // online config URL.
        if (AppUtil.isPackageInstalled(this, "com.snda.tts.service")) {
            // The listen panel is created once and reused; later calls only refresh its player.
            if (bookStateHelper == null) {
                resolveAudioUrl();
                bookStateHelper = new TtsListenPanel(this, textDraw, bookLoader, audioUrl, audioPath, audioIndex);
                bookStateHelper.showListenPanel();
                bookStateHelper.refreshPlayer(false);
            } else {
                bookStateHelper.refreshPlayer(false);
            }
            prepareReadView(true);
            if (autoSpeak) {
                setListenMode(false);
            }
        } else if (PlugInManager.checkStatus(3, "com.snda.tts.service") == 1) {
            PlugInManager.install(3, (PlugInManager.InstallCallback) null);
        } else {
            String downloadUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "tingting");
            String apkPath = PlaySettings.getSndttApkPath();
            File apkFile = new File(apkPath);
            // A zero-length file counts as missing, so a broken download is fetched again instead
            // of installed.
            if (apkFile.exists() && apkFile.isFile() && apkFile.length() > 0)
                AppUtil.installApk(ApplicationInit.appContext, apkPath);
            else if (!TextUtils.isEmpty(downloadUrl)) {
                String name = ApplicationInit.appContext.getString(R.string.sndtt_ttzx);
                DownloadData downloadData = new DownloadData();
                downloadData.setUrl(downloadUrl);
                downloadData.setName(name);
                downloadData.setType(15);
                NdActionRouter.startDownloadWithData(this, true, downloadData);
            }
        }
    }

    /**
     * 开始xf朗读
     */
    public void startIflytekPlayback() {
        PlaySettings.setSimulateType(1);
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        // A missing SpeechUtility or a missing service goes down the install path; with no utility
        // and no local APK nothing happens.
        if (speechUtility == null || !speechUtility.checkServiceInstalled()) {
            String apkPath = PlaySettings.getIflytekApkPath();
            File apkFile = new File(apkPath);
            if (apkFile.exists() && apkFile.isFile() && apkFile.length() > 0)
                AppUtil.installApk(ApplicationInit.appContext, apkPath);
            else if (speechUtility != null) {
                String downloadUrl = speechUtility.getComponentUrl();
                String name = ApplicationInit.appContext.getString(R.string.iflytek2);
                DownloadData downloadData = new DownloadData();
                downloadData.setUrl(downloadUrl);
                downloadData.setName(name);
                downloadData.setType(15);
                NdActionRouter.startDownloadWithData(this, true, downloadData);
            }
        } else {
            if (bookStateHelper == null) {
                resolveAudioUrl();
                bookStateHelper = new TtsListenPanel(this, textDraw, bookLoader, audioUrl, audioPath, audioIndex);
                bookStateHelper.showListenPanel();
                bookStateHelper.refreshPlayer(false);
            } else {
                bookStateHelper.refreshPlayer(false);
            }
            prepareReadView(true);
            if (autoSpeak) {
                setListenMode(false);
            }
        }
    }


    /**
     * 根据文件类型，跳到上一页，滚动到上一页等情况 具体处理
     */
    void turnToPreviousPage(boolean action, boolean checkAnchor, boolean will, boolean prev) {
        this.firstPageFlag = false;
        clearBookCache();
        boolean notifyParent = false;
        // Auto scroll is stopped during the turn, and the saved state records that it was running
        // so it can resume in the new chapter.
        if (autoRolling) {
            setAutoScrollActive(false);
            notifyParent = true;
        }
        waitForTextDraw();
        if (isOnlineRead() && getIntent().getExtras().getString("key_primeval_url") != null
                && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras()
                .getString("key_primeval_url").contains("ndaction:listenonline"))) {
            panelState = new ReadStateHolder(null);
            panelState.setActive(notifyParent);

            navigateChapter(will, prev);
        } else if (fromSource != null && fromSource.equals("RARBrowser")) {
            // filePosition 0 is the first archive entry; nothing comes before it.
            if (filePosition <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
            } else {
                if (textDraw != null && textDraw.canTurnPage() && will) {
                    textDraw.beginTurn(1);
                } else {
                    // Steps back one entry and keeps chapterIndex in line with the archive entry
                    // id when ids are known.
                    --filePosition;
                    if (compressEntryIds != null) {
                        chapterIndex = Integer.parseInt(compressEntryIds.get(filePosition));
                        updateChapterTitle();
                    }
                    rarEntryPath = filePathList.get(filePosition);
                    // The new chapter opens in a new screen, so this one finishes; -1 asks for the
                    // end of the chapter when turning back one page.
                    openCompressedChapter(false, will ? -1 : 0, 0);
                    finish();
                }
            }
        } else if (isFileSuffix(".umd") || isFileSuffix(".ndb")) {
            // The absolute position is the chapter start plus the offset within it, narrowed to
            // int; the layout mode chooses which pair of offsets is used.
            int offset = 0;
            if (settingContent.getLayoutMode() == 1) {
                offset = (int) (textDraw.getNextStartOffset() + textDraw.getNextCharIndex());
            } else {
                offset = (int) (textDraw.getLastCharOffset() + textDraw.getCurrentCharIndex());
            }
            int prevOffset = -1;
            if (isFileSuffix(".umd")) {
                prevOffset = UMDContents.findChapterOffset(offset, 1);
            } else {
                // The NDB chapter index must be built before it can be searched for the chapter
                // offset.
                if (!NdbType1Activity.isCurrentFile(absolutePath)) {
                    NdbType1Activity.loadFile(absolutePath);
                }
                prevOffset = NdbType1Activity.getNeighborOffset(offset, 1);
            }
            // -1 means there is no earlier chapter.
            if (prevOffset == -1) {
                Toast.makeText(getApplicationContext(), R.string.first_chapter, Toast.LENGTH_SHORT).show();
            } else {
                // Message 4 goes out before the offset changes, and waiting is set so drawing
                // holds until the new position loads.
                uiHandler.sendEmptyMessage(4);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                    textDraw.setOffset(prevOffset, 0, true, false);
                }
                refreshPercentView();
            }
        } else {
            if (isPageTurnSupported() && textDraw != null && textDraw.canTurnPage() && will) {
                textDraw.beginTurn(1);
            } else {
                StatisticsReporter.report(30, 0);
                // Without the anchor check, -3 is passed in place of NO_INDEX.
                if (!jumpToPreviousChapter(!checkAnchor ? -3 : NO_INDEX)) {
                    textDraw.resetPosition();
                } else {
                    applyPageTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        }
    }

    /**
     * 跳转到指定索引章节
     */
    private void jumpToPendingChapter(boolean action, boolean checkAnchor, int catalogIndex,
                                      boolean will, boolean prev) {
        this.firstPageFlag = false;
        openChapter(currChapterIndex);
    }


    /**
     * 根据不同阅读文件类型，跳转到下一页，处理 滚动到下一页，阅读章节页码跳转等自动阅读问题
     */
    void turnToNextPage(boolean action, boolean checkAnchor, int catalogIndex, boolean will, boolean prev) {
        this.firstPageFlag = false;
        clearBookCache();
        if (autoRolling) {
            setAutoScrollActive(false);
        }
        waitForTextDraw();

        // A saved panel state overrides the passed flags, so a page turn started earlier resumes
        // with the same auto-scroll, anchor and play mode.
        ReadStateHolder param = panelState;
        if (param != null) {
            action = param.isActive();
            checkAnchor = param.isDirty();
            catalogIndex = param.getPendingCode();
        }

        if (isOnlineRead() && getIntent().getExtras().getString("key_primeval_url") != null
                && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras()
                .getString("key_primeval_url").contains("ndaction:listenonline"))) {
            reloadChapter(action, catalogIndex, will, prev);
        } else if (fromSource != null && fromSource.equals("RARBrowser")) {
            // At the last archive entry there is no next file, so the end recommendation is shown
            // instead.
            if (filePosition == filePathList.size() - 1) {
                this.showEndRecommend(NO_INDEX);
            } else {
                if (!isOfflineReadBlocked(catalogIndex) && textDraw != null && textDraw.canTurnPage() && textDraw.isIdleMode() && will) {

                    // Stores the turn parameters before turnPage(2) so the follow-up call can
                    // restore them.
                    panelState = new ReadStateHolder(null);
                    panelState.setPendingCode(catalogIndex);
                    panelState.setActive(action);
                    panelState.setDirty(checkAnchor);
                    textDraw.beginTurn(2);
                } else {
                    ++filePosition;
                    if (compressEntryIds != null) {
                        chapterIndex = Integer.parseInt(compressEntryIds.get(filePosition));
                        updateChapterTitle();
                    }
                    rarEntryPath = filePathList.get(filePosition);
                    openCompressedChapter(action, will ? -2 : 0, catalogIndex);

                    // In background or locked mode the new chapter is loaded in place, so this
                    // activity must not finish.
                    if (isOfflineReadBlocked(catalogIndex)) {
                        return;
                    }
                    finish();
                    applyPageTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        } else {
            if (isFileSuffix(".ndb") || isFileSuffix(".umd")) {
                int offset = 0;
                if (settingContent.getLayoutMode() == 1) {
                    offset = (int) (textDraw.getNextStartOffset() + textDraw.getNextCharIndex());
                } else {
                    offset = (int) (textDraw.getLastCharOffset() + textDraw.getCurrentCharIndex());
                }

                int nextOffset = -1;
                if (isFileSuffix(".umd")) {
                    nextOffset = UMDContents.findChapterOffset(offset, 2);
                } else {
                    if (!NdbType1Activity.isCurrentFile(absolutePath)) {
                        NdbType1Activity.loadFile(absolutePath);
                    }
                    nextOffset = NdbType1Activity.getNeighborOffset(offset, 2);
                }
                if (nextOffset == -1) {
                    this.showEndRecommend(NO_INDEX);
                } else {
                    uiHandler.sendEmptyMessage(4);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                        textDraw.setOffset(nextOffset, 0, true, false);
                    }
                    refreshPercentView();
                }
            } else {
                StatisticsReporter.report(31, 0);
                String primeval_url = getIntent().getStringExtra("key_primeval_url");
                if (primeval_url != null
                        && (primeval_url.toLowerCase().startsWith("ndaction:readonline") || primeval_url.toLowerCase().startsWith("ndaction:listenonline"))) {
                    reloadChapter(action, catalogIndex, will, false);
                } else if (isFileSuffix(".txt") || isOfflineReadBlocked(catalogIndex) || !canGoNext() || !(textDraw != null && textDraw.canTurnPage() && textDraw.isIdleMode() && will)) {
                    if (!jumpToNextChapter(action, catalogIndex)) {
                        textDraw.resetPosition();
                    } else {
                        applyPageTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                } else {
                    panelState = new ReadStateHolder(null);
                    panelState.setPendingCode(catalogIndex);
                    panelState.setActive(action);
                    panelState.setDirty(checkAnchor);
                    textDraw.beginTurn(2);
                }
            }
        }
    }

    final boolean prefetchNextChapter() {
        boolean loading = false;
        if (isOnlineRead() && getIntent().getExtras().getString("key_primeval_url") != null
                && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras()
                .getString("key_primeval_url").contains("ndaction:listenonline"))) {
            startOnlineNextPageLoad();
            loading = true;
        } else if (!TextUtils.isEmpty(webBookName)) {// 网络书籍
            startWebNextPageLoad();
            loading = true;
        }
        return loading;
    }

    private void startOnlineNextPageLoad() {
        if (loadingFlag != null) {
            if (loadingFlag.get()) {
                Log.e("turnOnlinePreLoadNextPage", "processing");
                return;
            }
            // compareAndSet(true, true) changes nothing, and the flag is known to be false at this
            // point, so the flag stays false while the thread starts.
            loadingFlag.compareAndSet(true, true);
        }

        // The chapter to load is always one past chapterIndex, copied first so chapterIndex keeps
        // pointing at the chapter on screen until the load finishes.
        currChapterIndex = chapterIndex;
        ++currChapterIndex;
        new ChapterLoadThread(this).start();
    }

    private void startWebNextPageLoad() {
        if (loadingFlag != null) {
            if (loadingFlag.get()) {
                // A load already running while the text is at its end stops auto rolling and posts
                // message 5, so reading does not stall at the end of the chapter.
                if (textDraw.isAtEnd()) {
                    stopRolling();
                    mainHandler.sendEmptyMessage(5);
                }

                return;
            }

            // Sets the busy flag before the load thread starts so a second call returns early
            // instead of starting another load.
            loadingFlag.compareAndSet(false, true);
        }

        currChapterIndex = chapterIndex;
        ++currChapterIndex;
        new ChapterLoadThread2(this).start();
    }

    /**
     * 下一章在后台
     *
     * @param will play mode; 1 and 2 count only while the app is not in front
     * @return true in those modes out of front, or whenever the screen is locked
     */
    public boolean isOfflineReadBlocked(int will) {
        // Play modes 1 and 2 block only while the app is not on top, but a locked keyguard blocks
        // every mode.
        return ((will == 1 || will == 2) && !ActivityStack
                .isAppOnTop())
                || AppUtil.isKeyguardLocked(this);
    }

    @Override
    protected boolean jumpToNextChapter(boolean action, int will) {
        boolean handled = false;
        if (isOfflineReadBlocked(will)) {
            if (!TextUtils.isEmpty(webBookName)) {
                // Reads three cached chapters starting one before the current one, so for
                // chapterIndex 5 it asks for indices 4, 5 and 6; any other count is treated as
                // having no next chapter.
                if (chapterIndex > 0) {
                    List<DbWebChapter> chapterLst = DatabaseManager.getReaderCache().queryWebChapterRange(webBookId,
                            webBookSiteId, chapterIndex - 1, 3);
                    if (null == chapterLst || chapterLst.size() != 3) {
                        onNoNextChapter();
                        return false;
                    }

                    // At chapterIndex 1 the list starts at index 0, so the next chapter is the
                    // second entry; past that, the list starts one chapter earlier and the next
                    // chapter is the third entry.
                    if (chapterIndex == 1) {
                        nextFile = new File(chapterLst.get(1).filePath);
                    } else {
                        nextFile = new File(chapterLst.get(2).filePath);
                    }

                    // A cached chapter whose file is missing clears nextFile so a later call does
                    // not open a path that does not exist.
                    if (!nextFile.isFile()) {
                        nextFile = null;
                        Toast.makeText(this, R.string.webbook_load_chapter_pre_tip, Toast.LENGTH_SHORT).show();
                        return false;// 下一章是设定的下一本文件且文件不存在
                    }
                }
            } else {
                if (nextFile == null && nextChapterName == null) {
                    onNoNextChapter();
                    return false;// 是最后一章
                }
            }

            if (nextFile != null) {
                BookshelfDb.markNone(nextFile.getAbsolutePath());
            }
            // The current character position is captured and saved before the next chapter opens,
            // so progress reflects the page being left rather than the new chapter.
            actualOffset = (int) textDraw.getCurrentCharPosition();
            saveCurrentProgress();

            if (isFileSuffix(".zip")) {
                // For archives, a missing next entry name means there is nothing to open.
                if (nextChapterName == null) {
                    return false;
                }
                if (matchesSuffixRes(nextChapterName, R.array.fileEndingText)) {
                    openTextChapter(absolutePath, nextChapterName, action, 0, will);
                } else if (matchesSuffixRes(nextChapterName, R.array.fileEndingHTML)) {
                    openHtmlChapter(absolutePath, nextChapterName, action, 0, will);
                }
            } else if (isFileSuffix(".epub")) {
                // The EPUB book is opened only once and reused for later chapters.
                if (epubBook == null) {
                    epubBook = EpubLoader.load(absolutePath);
                }
                openEpubChapter(epubBook.getChildCount(chapterIndex), action, -2, will);
            } else if (isFileSuffix(".chm")) {
                openChapterInViewer(chmNextIndex, action, -2, will);
            } else {
                if (nextFile == null) {
                    Toast.makeText(TextViewerActivity.this, R.string.textBrowser_label_isEnd, Toast.LENGTH_SHORT).show();
                    onNoNextChapter();
                    return false;
                } else {
                    if (matchesSuffixRes(nextFile.getAbsolutePath(), R.array.fileEndingText)) {
                        openTextChapter(nextFile.getAbsolutePath(), null, action, 0, will);
                    } else if (matchesSuffixRes(nextFile.getAbsolutePath(), R.array.fileEndingHTML)) {
                        openHtmlChapter(nextFile.getAbsolutePath(), null, action, 0, will);
                    }
                }
            }
            handled = true;
        } else {
            handled = super.jumpToNextChapter(action, will);
        }
        return handled;
    }

    @Override
    protected void openTextChapter(String absPath, String entryName, boolean autoScroll, int progress, int will) {
        // While the app is in the background or the screen is locked, the chapter loads into this
        // same activity via onNewIntentLoaded; otherwise the superclass opens it and this activity
        // finishes.
        if (isOfflineReadBlocked(will)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            if (!TextUtils.isEmpty(webBookName)) {
                DbWebChapter oldWebChapter = DatabaseManager.getReaderCache().findChapterByPath(absPath);
                Bundle bundle = buildChapterExtras(absPath, oldWebChapter != null && TextUtils.isEmpty(entryName) ? oldWebChapter.webChp.getName()
                        : entryName);
                // Post-increment: the bundle gets the index of the chapter being left, and the
                // field moves on by one before the title is refreshed.
                bundle.putInt("web_chapter_index", chapterIndex++);
                updateChapterTitle();
                intent.putExtras(bundle);
            } else {
                intent.putExtras(buildChapterExtras(absPath, entryName));
            }
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", will);
            intent.putExtra("key_jump_state", progress);

            onNewIntentLoaded(null, intent);
        } else {
            super.openTextChapter(absPath, entryName, autoScroll, progress, will);
            finish();
        }
    }
	public final static int MSG_OPEN_CHAPTER = 6;
	public final static int MSG_OPEN_WEB_CHAPTER = 7;
	public final static int FLAG_LOCAL_BOOK = 1;
	public final static int FLAG_WEB_BOOK = 2;
	public final static String READ_USER_DO_ACTION = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public final static int REQUEST_CODE_PARAGRAPH = 1240;
	public final static int REQUEST_CODE_SHARE = 989;
	private int cachedButtonHeight = -1;
	private LinearLayout.LayoutParams weightLayoutParams = null;
	private View.OnClickListener confirmListener = new ListItemClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new ViewTagLongClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new ReadItemClickListener(this);
    AdapterView.OnItemLongClickListener itemLongClickListener2 = new BackgroundItemLongClickListener(this);

	@Override
	protected void openChapterInViewer(int chapter, boolean isJump, int jumpState, int playbook) {
		// When offline reading is blocked, the chapter is reopened through a new intent on this
		// activity starting at section offset 0 instead of through the parent's loader.
		if (isOfflineReadBlocked(playbook)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("from", "filebrowser");
			bundle.putString("absolutePath", absolutePath);
			bundle.putInt("sectOffset", 0);

			bundle.putInt("chapterIndex", chapter);
			bundle.putBoolean("key_auto_scroll", isJump);

			bundle.putInt("key_auto_playbook", playbook);
			bundle.putInt("key_jump_state", jumpState);

			intent.putExtras(bundle);

			this.onNewIntentLoaded(null, intent);
		} else {
			super.openChapterInViewer(chapter, isJump, jumpState, playbook);
		}
	}

	@Override
	protected void openEpubChapter(int chapter, boolean isJump, int jumpState, int playbook) {
		if (isOfflineReadBlocked(playbook)) {

			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("from", fromSource);
			bundle.putString("absolutePath", absolutePath);
			bundle.putInt("sectOffset", 0);

			bundle.putInt("chapterIndex", chapter);
			bundle.putBoolean("key_auto_scroll", isJump);

			bundle.putInt("key_auto_playbook", playbook);
			bundle.putInt("key_jump_state", jumpState);

			intent.putExtras(bundle);

			this.onNewIntentLoaded(null, intent);
		} else {
			super.openEpubChapter(chapter, isJump, jumpState, playbook);
		}
	}

	/* 跳转网络书章节 */
	@Override
	protected void openHtmlChapter(String url, String siteId, boolean isJump, int jumpState,
			int playbook) {
		if (isOfflineReadBlocked(playbook)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtras(buildChapterExtras(url, siteId));

			intent.putExtra("key_auto_scroll", isJump);
			intent.putExtra("key_auto_playbook", playbook);
			intent.putExtra("key_jump_state", jumpState);

			this.onNewIntentLoaded(null, intent);
		} else {
			super.openHtmlChapter(url, siteId, isJump, jumpState, playbook);
		}
	}

	@Override
	protected void openCompressedChapter(boolean isJump, int jumpState,
			int playbook) {

		// Without an archive path there is nothing to open, and the waiting indicator is left as
		// it is.
		if (compressFilePath == null) {
			return;
		}

		if (isOfflineReadBlocked(playbook)) {
			if (rarEntryPath != null) {
				chapterName = rarEntryPath;

				if (matchesSuffixRes(rarEntryPath, R.array.fileEndingText)) {

					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("from", "RARBrowser");

					bundle.putBoolean("key_auto_scroll", isJump);
					bundle.putInt("key_auto_playbook", playbook);
					bundle.putInt("key_jump_state", jumpState);
					bundle.putString("absolutePath", compressFilePath);
					bundle.putString("chapterName", chapterName);

					if (chapterName != null) {
						// 读取压缩包内该章节上次的阅读位置
						Cursor c = DatabaseManager.getReaderCache().queryCompressEntry(
								compressFilePath, chapterName);

						// Restores the last saved position inside the archive entry; the cursor is
						// closed on both paths.
						if (c != null && c.getCount() > 0) {
							c.moveToFirst();
							bundle.putLong("location", c.getLong(2));
							bundle.putInt("sectOffset", c.getInt(3));

							c.close();
						} else {
							if (c != null)
								c.close();
						}
					}

					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath",
							compressFilePath);

					bundle.putStringArrayList("fileList", fileList);
					bundle.putInt("chapterIndex", chapterIndex);

					bundle.putStringArrayList("compressEntryIdList",
							compressEntryIds);

					intent.putExtras(bundle);

					onNewIntentLoaded(null, intent);
				} else if (matchesSuffixRes(rarEntryPath, R.array.fileEndingHTML)) {
					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("from", "RARBrowser");
					bundle.putBoolean("key_auto_scroll", isJump);
					bundle.putInt("key_auto_playbook", playbook);
					bundle.putInt("key_jump_state", jumpState);
					bundle.putString("absolutePath", compressFilePath);
					bundle.putString("chapterName", chapterName);

					if (chapterName != null) {
						try {
							// HTML entries get an empty read record so the entry is registered
							// before it is opened; a failed write is logged and the chapter still
							// opens.
							DatabaseManager.getReaderCache().saveReadRecord(compressFilePath,
									"", 0L, 0, 0L, 0, 0, chapterName);
						} catch (Exception e) {
							Logger.error(e);
						}
					}

					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath",
							compressFilePath);

					bundle.putStringArrayList("fileList", fileList);
					bundle.putInt("chapterIndex", chapterIndex);

					bundle.putStringArrayList("compressEntryIdList",
							compressEntryIds);

					intent.putExtras(bundle);

					onNewIntentLoaded(null, intent);
				} else if (matchesSuffixRes(rarEntryPath, R.array.fileEndingImage)) {
				}
			}

			// Hidden whatever the entry type, including image entries, which open nothing here.
			hideWaiting();

		} else {
			super.openCompressedChapter(isJump, jumpState, playbook);
		}

	}

	private void applyScrollSetting() {

		if (settingContent.getPageTurnMode() == 0) {

			pendingCount = settingContent.getAutoScrollStyle();
			String[] items = new String[3];

			items[0] = getResources().getString(
					R.string.otherSetting_label_scrollByPels);
			items[1] = getResources().getString(
					R.string.otherSetting_label_scrollByLine);
			items[2] = getResources().getString(
					R.string.otherSetting_label_scrollByPage);

		} else {

			pendingCount = 0;
			String[] items = new String[1];

			items[0] = getResources().getString(
					R.string.otherSetting_label_scrollByPage);

		}

		// Horizontal page turning has no pixel or line scrolling, so the stored style is
		// overwritten with 3 regardless of what was picked; style 0..2 only survives in scroll
		// mode 0.
		if (settingContent.getPageTurnMode() == 0) {
			settingContent.setAutoScrollStyle(pendingCount);
		} else {
			// 3代表左右滚屏样式
			settingContent.setAutoScrollStyle(3);
		}

		// The toast is chosen from the style just stored, so this call must follow the
		// setAutoScrollStyle above.
		loadNeighborChapters(true);
		autoRolling = true;
		applySettings();

		if (autoScroller != null) {
			autoScroller.show(false);
		}
	}

	/*
	 * 切换滚屏方式
	 */
	private void showScrollStyleDialog() {
		String[] items = new String[2];
		items[0] = getResources().getString(R.string.lr_scrollByLine);
		items[1] = getResources().getString(R.string.lr_scrollByPage);

		// The dialog offers only two rows, so any stored style above 1 or below 0 (for example 2,
		// by-page, from the three-option branch) is reset to the first row before it is used as
		// the checked index.
		if (pendingCount > 1 || pendingCount < 0) {
			pendingCount = 0;
		}

		new ChoiceDialog.ChoiceDialogBuilder(this,
				R.style.new_dialog, true).setTitle(
				R.string.otherSetting_label_scrollStyle).setSingleChoiceItems(items, pendingCount,
				new DialogChoiceListener(this)).setOnCancelListener(
				new DialogCancelListener(this)).show();
	}

	public void loadNeighborChapters(boolean next) {
		int startText = R.string.start_scroll;
		int currentStyle = settingContent.getAutoScrollStyle();
		// Page turn mode 1 is always treated as style 2, so its toast does not depend on the
		// stored auto-scroll style.
		int temp = settingContent.getPageTurnMode() == 1 ? 2 : currentStyle;
		switch (temp) {

		case 0:
			Toast.makeText(
					getApplicationContext(),
					!next ? R.string.end_scroll : startText,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(
					getApplicationContext(),
					!next ? R.string.end_scroll : startText,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
		case 3:
			Toast.makeText(
					getApplicationContext(),
					!next ? R.string.end_scroll : startText,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	final void beginLoadingChapter() {
		if (ChannelConfig.getInstance().isChinaMobile() && searchPanel != null) {
			searchPanel.setVisibility(View.GONE);
		}
		if (searchButton != null) {
			searchButton.setEnabled(false);
		}
		uiHandler.sendEmptyMessage(4);
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}
		new TextSearchThread(this).start();
	}

	private LinearLayout.LayoutParams getWeightLayoutParams() {
		// Built once and reused, so every caller shares the same params instance with weight 1.
		if (weightLayoutParams == null) {
			weightLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			weightLayoutParams.weight = 1;
		}

		return weightLayoutParams;
	}

	final int getButtonHeight() {
		// -1 marks "not measured yet"; the height is read once from the bitmap bounds without
		// decoding pixels, already scaled for the screen density.
		if (cachedButtonHeight == -1) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(this.getResources(),
					R.drawable.note_btn_leftup, opts);
			cachedButtonHeight = opts.outHeight;
		}
		return cachedButtonHeight;
	}

	void addParagraphMark(PageItem pageItem) {
		if (pageItem != null) {
			CharSequence txtSteam = pageItem.getText();
			String markContent = txtSteam.toString();

			// Excerpts are capped at 60 characters before being passed to the paragraph mark
			// screen.
			if (markContent.length() > 60) {
				markContent = markContent.substring(0, 60);
			}

			// 获取段落索引
			int paragraphIndex = pageItem.paragraphIndex;

			ChapterEntry entry = pageItem.getCommentInfo();
			if (entry == null) {
				// Falls back to the loader's current entry when the page carries no comment info;
				// this cast requires chapterLoader to be a ChapterItem.
				entry = ((ChapterItem) chapterLoader).getChapterEntry();
			}
			if (entry != null) {
				// 在这里保存段落摘录数据
				ParagraphMarkActivity.start(
						this,
						markContent,
						entry.path,
						entry.getExtra(),
						paragraphIndex,
						ParagraphMarkWindow.sourceType);
			}
		}
	}

	void shareNote(Bookmark bookmark) {
		// Sharing a note needs a signed-in user; otherwise a login prompt is shown and nothing is
		// shared.
		if (!UserSessionManager.isLoggedIn()) {
			ToastUtils.showResShort(R.string.please_login);
			promptLogin();
		} else {
			// 先按bookid查找，再按路径查找
			BookItem bookItem = null;
			// A book id match wins; the path lookup runs only when no id is known or no row is
			// found.
			if (!StringUtils.isEmpty(bookId)) {
				List list = DatabaseManager.getChapterCache()
						.queryBooksById(bookId);
				if (list != null && list.size() > 0) {
					bookItem = (BookItem) list.get(0);
				}
			}
			if (null == bookItem) {
				bookItem = DatabaseManager.getChapterCache().queryBookByPath(absolutePath);
			}

			if (null == bookItem) {
				ToastUtils.showLong(getString(R.string.share_failed_unkown_book));
			} else {
				ShareNoteHelper.shareNoteAsync(this, bookItem, formatSelectedText(bookmark),
						new NoteShareImageCallback(this));
			}
		}
	}

	private void promptLogin() {
		DialogHelper.confirmNetworkUse(this, new LoginRedirectTask(this));
	}

	String getSelectedText(Bookmark bookmark) {
		String result = "";
		if (null != bookmark) {
			result = ((TextCache) this.chapterLoader).getText(bookmark.getBegin(), bookmark.getEnd());
			if (null != result && !result.equals("")) {
				// Normalises Windows line endings; an empty or null result is returned unchanged.
				result = result.replaceAll("\r\n", "\n");
			}
		}
		return result;
	}

	private String formatSelectedText(Bookmark bookmark) {
		StringBuilder sb = new StringBuilder();
		if (null != bookmark) {
			List<String> list = ((TextCache) this.chapterLoader).getLines(
					bookmark.getBegin(), bookmark.getEnd());
			if (null != list) {
				for (String line : list) {
					if (null == line || line.trim().equalsIgnoreCase("")) {
						continue;
					}
					// 去前导空格
					int spaceIndex = -1;
					int count = line.length();
					int start = 0;
					// Finds the first non-space character; for an all-space line start falls back
					// to the last space index, but such lines are already skipped by the blank
					// check above, so start ends at the first visible character.
					while (true) {
						if (start >= count) {
							start = spaceIndex;
							break;
						}
						if (!StringUtils.isSpace(line.charAt(start))) {
							break;
						}
						spaceIndex = start;
						start++;
					}

					if (start > 0) {
						line = line.substring(start);
					}

					if (sb.length() > 0) {
						sb.append('\u3000').append('\u3000'); // 插入两个空格
					}
					sb.append(line).append("\r\n");
				}
				// 移出最后一个换行
				if (sb.length() > 0) {
					// Drops only the trailing CRLF of the last line, so an empty selection still
					// returns an empty string.
					sb.setLength(sb.length() - "\r\n".length());
				}
			}
		}

		return sb.toString();
	}

	/**
	 * 下一章
	 */
	private void loadNextChapter() {
		if (needsTextReader()) {
			showJumpPanel(1);
			textDraw.resetPosition();
		} else if (textDraw.isLoading() || firstLoad) {
			textDraw.resetPosition();
		} else {
			// Commits the prepared next chapter: index, start index and both paths move to the
			// preloaded values before the title and loader switch over.
			chapterIndex = currChapterIndex;
			startChapterIndex = chapterIndex;
			realPath = currentPath;
			absolutePath = currentPath;

			updateChapterTitle();

			String showChapterName;
			if (TextUtils.isEmpty(webBookName)) {// 本地书
				String fileName = absolutePath.substring(absolutePath
						.lastIndexOf('/') + 1);
				fileName = fileName.trim();
				fileName = AppUtil.stripLeadingSpace(fileName);
				chapterName = fileName;
				textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath,
						chapterIndex, chapterName);

				showChapterName = chapterName;
				// Local chapter names are shown without their extension, but only when the dot is
				// not the first character.
				int nDotIndex = showChapterName.indexOf('.');
				if (nDotIndex > 0) {
					showChapterName = showChapterName.substring(0, nDotIndex);
				}

			} else {// 网络书
				try {
					// When the chapter name still equals the shown title, the real name is looked
					// up from the cached web chapter list; lookup errors keep the old name.
					if (chapterName.equalsIgnoreCase(nextChapterName)) {
						Log.e("newChapter", chapterName + "-" + chapterIndex);

						List<DbWebChapter> chapters = DatabaseManager
								.getReaderCache().queryWebChapterRange(
										webBookId,
										webBookSiteId,
										chapterIndex,
										1);
						if (chapters != null && chapters.size() > 0) {
							chapterName = chapters.get(0).webChp.getName();
							Log.e("newChapter", chapterName);
						}
					} else {
						chapterName = nextChapterName;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath,
						chapterIndex, chapterName);
				showChapterName = chapterName;
				ChapterTitleLayout.getInstance().setChapterNameFiltered(chapterName);
			}

			if (null != statePanel) {
				statePanel.setChapterName(showChapterName);
			}

			refreshChapterInfo();
			ensureCompressCache();

			if (autoScroller != null) {
				autoScroller.show(true);
			}
			textDraw.startAutoScroll();
			// The secondary loader is rewound and released once the switch is done, so a later
			// turn starts from a fresh preload.
			if (chapterLoader2 != null) {
				chapterLoader2.rewind();
				chapterLoader2 = null;
			}
		}
	}

	public void nextChapter() {
		if (needsTextReader()) {
			showJumpPanel(1);
			textDraw.resetPosition();
		} else if (textDraw.isLoading() || firstLoad) {
			textDraw.resetPosition();
		} else {
			this.turnToNextPage(autoRolling, true, 0, true, false);
		}

	}

	public void nextPage() {
		if (needsTextReader()) {
			showJumpPanel(5);
			textDraw.resetPosition();
		} else if (textDraw == null || textDraw.isLoading() || firstLoad) {
			if (textDraw != null)
				textDraw.resetPosition();
		} else {
			this.turnToPreviousPage(true, true, false, false);
		}
	}

	public void previousChapter() {
		if (needsTextReader()) {
			showJumpPanel(1);
			textDraw.resetPosition();
		} else if (textDraw.isLoading() || firstLoad) {
			textDraw.resetPosition();
		} else {
			this.jumpToPendingChapter(autoRolling, true, 0, true, false);
		}

	}

	public void refreshPercentView() {
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}

	/* 打开网络书章节列表 */
	final void openChapterListActivity() {
		try {
			Intent intent = null;
			intent = new Intent(this, ROChapterActivity.class);

			if (novelZone == null) {
				refreshZone();
			}

			long location = 0;
			int sectOffset;
			// Each page turn mode keeps its own offset pair; any other mode passes location 0 and
			// section offset 0.
			switch (settingContent.getPageTurnMode()) {
			case 0:
				location = textDraw.getLastCharOffset();
				sectOffset = textDraw.getCurrentCharIndex();
				break;
			case 1:
				location = textDraw.getNextStartOffset();
				sectOffset = textDraw.getNextCharIndex();
				break;
			default:
				sectOffset = 0;
				break;
			}
			resolveBookId();

			// 查购买缓存
			if (PurchasedChapterCache.getCachedIds(bookId) == null) {
				try {
					PaymentManager.requestPurchase(
							null,
							bookId,
							ResTypes.parseResType(
									getIntent().getStringExtra(
											"key_primeval_url")),
							false);
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putLong("location", location);
			bundle.putInt("sectOffset", sectOffset);
			bundle.putString("siteid", siteId);
			bundle.putString("bookid", bookId);
			bundle.putString("chaptersurl", novelZone.getSourceUrl());
			bundle.putString("bookname", novelZone.getBookName());
			bundle.putInt("siteFlag", 1);
			bundle.putString("from", "TextViewer");
			bundle.putString("key_primeval_url", getIntent()
					.getStringExtra("key_primeval_url"));

			intent.putExtras(bundle);

			String referenceUrl = getIntent().getStringExtra(
					"key_primeval_url");
			String bookId_ = extractBookId(referenceUrl);

			intent.putExtra("filepath",
					absolutePath);
			intent.putExtra("markBookId", bookId_);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent()
					.getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", location);

			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", sectOffset);

			String from_id = AppUtil.getUrlParam(
					referenceUrl, "dstat");
			// The dstat parameter is forwarded only when present in the original URL.
			if (!TextUtils.isEmpty(from_id)) {
				intent.putExtra("from_id", from_id);
			}

			startActivityForResult(intent,
					1236);

		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/* 打开网络书章节 */
	private void openWebBookChapter() {
		try {
			Intent intent = null;
			intent = new Intent(this, WebBookChapterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", webBookSiteId);
			bundle.putString("bookid", webBookId);
			bundle.putString("bookname", webBookName);
			bundle.putString("from", "TextViewer");

			intent.putExtras(bundle);

			intent.putExtra("filepath", absolutePath);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("chapterName", chapterName);

			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", chapterOffset);

			startActivityForResult(intent,
					1238);

		} catch (Exception e) {
			Logger.error(e);
		}

	}

	private void reloadChapter(boolean up, int targetChapterOffset,
			boolean pageAdvance, boolean reverseNav) {
		loadChapterAsync(true, up, targetChapterOffset, pageAdvance, reverseNav);
	}

	final void loadChapterAsync(boolean up, boolean startReading,
			int targetChapterOffset, boolean pageAdvance, boolean reverseNav) {
		if (!isWaiting()) {
			startChapterIndex = chapterIndex;
			// The index advances before the async loader starts; isWaiting guards against a second
			// call moving it twice while a load is still pending.
			chapterIndex++;

			updateChapterTitle();
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			new CachedChapterLoader(this, startReading, targetChapterOffset,
					pageAdvance, up, reverseNav).start();
		}
	}

	void startWmlDownload(ProtocolData.MulityWMLInfo item,
			BuyItemInfo data) {
		try {
			if (item != null && !TextUtils.isEmpty(item.href) && data != null) {

				String primevalUrl = getIntent().getStringExtra(
						"key_primeval_url");

				if (!TextUtils.isEmpty(primevalUrl)) {
					NdAction.ActionUrl actionUrl = NdAction.ActionUrl
							.parse(primevalUrl);

					if (actionUrl != null
							&& !TextUtils.isEmpty(actionUrl.getUrl())) {
						if (DownloadManager.isNetworkAvailable()) {
							String url = AppUtil
									.convertFunctionCall(primevalUrl);

							String bookid = bookId;
							if (TextUtils.isEmpty(bookid)) {// 没获取到bookId,从url中取
								bookid = extractBookId(url);
							}
							String comefrom = AppUtil.parseBookNameFromUrl(url);
							QtChapterDownloadTask downloadTask = new QtChapterDownloadTask(
									bookid, comefrom);

							downloadTask.setActivity(this);
							downloadTask.setPaused(true);

							downloadTask.setCheckUrl(item.href);

							String ids = PurchaseManager
									.getFreeTypeParam(actionUrl.getUrl());

							downloadTask.setIds(actionUrl.getUrl(),
									siteId, ids);

							ChapterSource loadBookInfo = data.getBookInfo();

							int totalPages = loadBookInfo.getTotalChapters();
							// Converts the absolute chapter index into a position within the
							// current page run: with index 250, retry count 2 and 101 total pages
							// the result is 250 - 2 * 100 = 50.
							int chapterIndex2 = data.getChapterInfo()
									.getIndex()
									- loadBookInfo.getRetryCount()
									* (totalPages - 1);

							downloadTask.setParams(chapterIndex2, totalPages,
									loadBookInfo.getPreviousIndex(),
									loadBookInfo.getCurrentPage());

							// The task is left paused and wired with its listener before the
							// chapter list is handed over, so it does not advance until
							// startDownloadTask checks and starts it.
							downloadTask.index = 3;
							downloadTask.setListener(callbackListener);
							downloadTask.onChaptersReady(
									data.getChapterInfos(),
									loadBookInfo.getBookName());

							this.startDownloadTask(downloadTask);
						} else {
							ToastUtils
									.showResShort(R.string.common_message_netConnectFail);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void startDownloadTask(ChapterAdvancer task) {
		if (task != null) {
			try {
				// When the purchase check refuses the task it never starts, so the waiting indicator shown
				// for it must be hidden here or it would stay on screen.
				if (task.shouldContinue(PurchaseManager.isBatchPurchaseOn())) {
					task.start();
				} else {
					hideWaiting();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}

	}

	private void navigateChapter(boolean startPlayback, boolean pageAdvance) {
		loadPreviousChapter(true, startPlayback, pageAdvance);
	}

	private void loadPreviousChapter(boolean up, boolean startPlayback,
			boolean pageAdvance) {
		startChapterIndex = chapterIndex;

		// Decrementing first and rolling back below zero keeps chapterIndex at 0 on the first
		// chapter; the title update and loader run only for a valid index.
		chapterIndex--;
		if (chapterIndex < 0) {
			chapterIndex++;
			// textDraw is used here without the null check applied in the else branch, so this
			// path requires textDraw to exist.
			textDraw.resetPosition();
			Toast.makeText(getApplicationContext(),
					getString(R.string.first_chapter), Toast.LENGTH_SHORT)
					.show();
		} else {
			updateChapterTitle();
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			new LocalChapterLoadThread(this, startPlayback, up, pageAdvance)
					.start();
		}
	}

	final boolean isTextDrawReady() {
		return (textDraw != null) && !textDraw.isRollingActive();
	}
	public static final int MODE_SIMULATED = 3;
	public static final int DIALOG_TYPE_A = 9;
	public static final int DIALOG_TYPE_B = 12;

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// State is written only when the listen panel is absent or not in state 1; in state 1 the
		// bundle keeps only what the superclass stored.
		if (bookStateHelper == null || bookStateHelper.getPlayerState() != 1) {
			// A book opened from a data URI has no extras to keep.
			if (extras != null)
				bundle.putAll(extras);
			bundle.putBoolean("key_auto_scroll", autoRolling || autoPage);
			bundle.putBoolean("isListenScreen", listenScreen);
			bundle.putInt("key_jump_state", 0);
			bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			// Live positions are read from textDraw only once a page has been laid out with data;
			// before that the offsets fall back to the last cached extras, then to the launching
			// intent's "location" and "sectOffset".
			if (textDraw != null && !firstLoad && textDraw.isReadable() && !textDraw.isPageEmpty2()) {
				// Mode 0 saves the page start and mode 1 the line start; any other mode keeps
				// whatever offsets the fields already held.
				switch (settingContent.getTurnPageMode()) {
				case 0:
					chapterOffset = textDraw.getLastCharOffset();
					endCharOffset = textDraw.getCurrentCharIndex();
					break;
				case 1:
					chapterOffset = textDraw.getNextStartOffset();
					endCharOffset = textDraw.getNextCharIndex();
					break;
				default:
					break;
				}
				actualOffset = (int) textDraw.getCurrentCharPosition();
			} else if (cachedExtras != null) {
				chapterOffset = cachedExtras.getLong("offset");
				endCharOffset = cachedExtras.getInt("index");
			} else {
				chapterOffset = getIntent().getLongExtra("location", 0);
				endCharOffset = getIntent().getIntExtra("sectOffset", 0);
			}
			bundle.putLong("offset", chapterOffset);
			bundle.putInt("index", endCharOffset);
			bundle.putInt("actualoffset", actualOffset);
			bundle.putString("returnMsg", "");
			bundle.putString("absolutePath", absolutePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("from", fromSource);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putStringArrayList("fileList", extras != null ? extras.getStringArrayList("chaptersList") : null);
			bundle.putString("siteID", siteId);
			bundle.putString("bookID", bookId);
			bundle.putInt("siteFlag", zoneType);
			bundle.putString("web_book_name", webBookName);
			bundle.putString("web_book_id", webBookId);
			bundle.putString("web_book_siteid", webBookSiteId);
			// savedBundle is static and filled only once, so it keeps the first saved state across
			// instances until something else resets it to null.
			if (savedBundle == null) {
				savedBundle = new Bundle();
				savedBundle.putAll(bundle);
				savedBundle.putString("statePath", getIntent().getStringExtra("absolutePath"));
				savedBundle.putInt("stateChapterIndex", chapterIndex);
				savedBundle.putString("stateChapterName", chapterName);
				savedBundle.putBoolean("mNoJumpAdjust", jumpMode == 0);
			}
			// Auto scroll is never marked for restore while the screen is locked, even if it was
			// running.
			if (AppUtil.isScreenLocked(this)) {
				savedBundle.putBoolean("key_auto_scroll", false);
			} else {
				savedBundle.putBoolean("key_auto_scroll", autoRolling || autoPage);
			}
			if (ReaderState.getInstance().keepExtras) {
				bundle.putBundle("bundle", extras);
			}
		}
	}

	private String getChapterSummary() {
		String summary;
		// Chapter type 2 builds the summary from the chapter list; any other type, or an empty
		// list, uses the file or chapter name.
		if (readerConfig.getChapterType(absolutePath, chapterName) != 2) {
			if (chapterName == null) {
				// Takes the file name between the last '/' and the last '.'; a path with no '.'
				// makes the end index -1 and substring throws.
				summary = absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
			} else if (chapterName.lastIndexOf('.') > 0) {
				summary = chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
			} else {
				summary = chapterName;
			}
		} else {
			Cursor cursor = readerConfig.queryChapters(absolutePath, chapterName);
			if (cursor != null && cursor.getCount() > 0) {
				// few chapters: the first five in a row; else every second one
				if (cursor.getCount() < 10) {
					cursor.move(1);
					summary = "";
					// At most five names are taken; the loop returns early when the cursor runs
					// out of rows.
					for (int i = 0; i < 5; i++) {
						summary = summary + cursor.getString(1) + "\r\n";
						if (!cursor.moveToNext()) {
							cursor.close();
							return summary;
						}
					}
					cursor.close();
					return summary;
				}
				cursor.move(1);
				summary = "";
				// With ten or more rows, two moves per pass skip every other row, and five passes
				// stay inside the 10+ rows.
				for (int i = 0; i < 5; i++) {
					summary = summary + cursor.getString(1) + "\r\n";
					cursor.moveToNext();
					cursor.moveToNext();
				}
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				if (chapterName == null) {
					summary = absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
				} else if (chapterName.lastIndexOf('.') > 0) {
					summary = chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
				} else {
					summary = chapterName;
				}
			}
		}
		return summary;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private Boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
		return Boolean.valueOf(activeNetworkInfo != null && activeNetworkInfo.isAvailable());
	}

	/**
	 * Name of an online chapter when the page of 20 chapters holding it is already loaded, else
	 * null.
	 */
	private String getCachedChapterPath(String bookId, int index) {
		ChapterInfo[] chapters = novelZone == null ? null : novelZone.getChapters();
		if (chapters == null || index < 0 || novelZone.getCurrentPage() != index / 20 + 1)
			return null;
		int i = index % 20;
		return i < chapters.length && chapters[i] != null ? chapters[i].getChapterName() : null;
	}

	private String queryHistoryInfo(String path, int type) {
		String result = null;
		Cursor cursor = DatabaseManager.getReaderCache().queryHistoryByTypeAndBookId(path, type);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String filePath = cursor.getString(0);
			if (new File(filePath).exists()) {
				// Column 8 of the history row is returned only when the file named in column 0
				// still exists on disk; otherwise the result is null.
				result = cursor.getString(8);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	final void loginAndJump(int chapterPos, boolean isNext, int position, int offset) {
		// The stored user info is cleared before the login dialog opens, so the callback runs
		// against a fresh session.
		UserSessionManager.setCurrentSession((UserInfo2) null);
		DialogHelper.confirmNetworkUse(this, new LoginRedirectTask2(this, isNext, offset, position, chapterPos));
	}

	@Override
	protected void saveCurrentProgress() {
		// Same mode rule as saving instance state: mode 0 keeps the page start, mode 1 the line
		// start, other modes leave the offsets unchanged.
		super.saveCurrentProgress();
		switch (settingContent.getTurnPageMode()) {
		case 0:
			chapterOffset = textDraw.getLastCharOffset();
			endCharOffset = textDraw.getCurrentCharIndex();
			break;
		case 1:
			chapterOffset = textDraw.getNextStartOffset();
			endCharOffset = textDraw.getNextCharIndex();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 456:
			dialog.setOnDismissListener(new DismissRemoveDialogListener(this, id));
			dialog.setOnCancelListener(new CancelRemoveDialogListener(this, id));
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	final void saveCurrentProgress2() {
		try {
			// Both locations come from the current item before the progress arguments are read;
			// any failure here is logged and nothing is saved.
			long offset = ApplicationInit.getCurrentItem().getStartLocation();
			long endOffset = ApplicationInit.getCurrentItem().getEndLocation();
			ViewerActivity.ReadProgress params = getProgressArgs();
			if (params != null) {
				// The note keeps the selected text, not the page's label.
				saveProgress(getSelectedText(ApplicationInit.getCurrentItem()), params.offset, params.percent, params.index, offset, endOffset);
			}
		} catch (Exception e) {
			Logger.logWarning(e);
		}
	}

	protected void saveProgress(String content, long offsetLocation,
			float percent, int sectOffset, long charFirstLocation,
			long charLastLocation) {
		try {
			int actualOffset = (int) textDraw.locateOffset(TextDraw.paddingLeft,
					TextDraw.paddingLeft, textDraw.getNoteHeight(), textDraw.getNoteHeight());
			BookNote tmpBookNote = new BookNote();
			tmpBookNote.setAbsolutePath(absolutePath);
			// The note table has the history's columns, and saveNote reads them under the names
			// that saveReadingProgress sets them by.
			tmpBookNote.setSourceType(startChapterIndex);
			tmpBookNote.setModifiedTime(offsetLocation);
			tmpBookNote.setContent(content);
			// Percent is stored as a whole number, e.g. 0.456f becomes 45 after truncation.
			tmpBookNote.setPages((int) (100.0F * percent));
			tmpBookNote.setLastReadTime(System.currentTimeMillis());
			tmpBookNote.setPercent(sectOffset);

			int resType = -1;
			String primevalUrl = getIntent().getStringExtra("key_primeval_url");
			// A web book overrides the primeval URL with "db_web_book_" plus its name, and its
			// resType is always 0.
			if (!TextUtils.isEmpty(webBookName)) {
				tmpBookNote.setBookId(webBookId);
				tmpBookNote.setSiteId(webBookSiteId);
				primevalUrl = "db_web_book_" + webBookName;
				tmpBookNote.setZipPath(chapterName);
				resType = 0; // 不带缩略图的小说
			} else {
				tmpBookNote.setBookId(bookId);
				tmpBookNote.setSiteId(siteId);
				if (primevalUrl != null && !primevalUrl.equals("")) {
					// The URL is lower-cased first, so the ndaction and restype checks are
					// case-insensitive; an unmatched URL keeps resType -1.
					primevalUrl = primevalUrl.toLowerCase();
					if (primevalUrl.contains("ndaction:readonline")
							|| primevalUrl.contains("ndaction:listenonline")) {
						resType = 0; // 不带缩略图的小说
					} else if (primevalUrl.contains("ndaction:readcomic")) {
						resType = 1;
					} else if (primevalUrl.contains("restype=8") || primevalUrl.contains("ndaction:listenbook")) {
						resType = 2; // 音频
					}
				}

				if (endsWithSuffixRes(com.tormelin.R.array.fileEndingText) || endsWithSuffixRes(com.tormelin.R.array.fileEndingHTML)) {
					// The reader looks a text's notes up by its chapterName (none for a plain file),
					// so they are kept under that name.
					tmpBookNote.setZipPath(chapterName);
				} else if (isFileSuffix(".umd")) {
					tmpBookNote.setZipPath(UMDContents.getChapterName(sectOffset
							+ offsetLocation));
				} else if (isFileSuffix(".ndb")) {
					// UMD and NDB chapter names are looked up by section offset plus location,
					// e.g. 200 + 35 gives 235.
					long realOffset = sectOffset + offsetLocation;
					// The NDB file is loaded only when it is not already the current one, before
					// its chapter name is read.
					if (!NdbType1Activity.isCurrentFile(absolutePath))
						NdbType1Activity.loadFile(absolutePath);
					tmpBookNote.setZipPath(NdbType1Activity.getChapterName(realOffset));
				} else {
					tmpBookNote.setZipPath(chapterName);
				}
			}
			tmpBookNote.setBookType(zoneType);
			tmpBookNote.setAuthor(primevalUrl);
			tmpBookNote.setStatus(resType);
			tmpBookNote.setChecked(actualOffset);
			tmpBookNote.setCharFirstLocation(charFirstLocation);
			tmpBookNote.setCharLastLocation(charLastLocation);
			tmpBookNote.setColor(settingContent.getNoteColor());
			tmpBookNote.setReadStartTime(ApplicationInit.getCurrentItem().getReadStartTime());
			tmpBookNote.setReadEndTime(ApplicationInit.getCurrentItem().getReadEndTime());
			DatabaseManager.getReaderCache().saveNote(tmpBookNote);
			if (!isOnlineRead() && fromSource != null && fromSource.equals("chapteractivity")) {
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	void saveNote(Bookmark bookmark) {
		HistoryDB sqLite = DatabaseManager.getReaderCache();
		try {
			sqLite.updateNoteColor(bookmark);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	final String getBookName() {
		String name;
		if (!TextUtils.isEmpty(webBookName)) {
			name = webBookName;
		} else {
			name = null;
			if (isFileSuffix(".txt")) {
				String primevalUrl = getIntent().getStringExtra("key_primeval_url");
				if (primevalUrl != null && !primevalUrl.equals("")) {
					name = AppUtil.getBookNameFromUrl(primevalUrl);
				} else {
					name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
				}
			} else if (endsWithSuffixRes(com.tormelin.R.array.fileEndingHTML)) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".ndb")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".umd")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".chm")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".epub")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".zip") || isFileSuffix(".rar")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			}
			if (name == null) {
				name = "";
			} else {
				// The extension is dropped from the last '.', so "book.v2.txt" becomes "book.v2";
				// an unmatched suffix gives "".
				int lastIndexOf = name.lastIndexOf('.');
				if (lastIndexOf != -1) {
					name = name.substring(0, lastIndexOf);
				}
			}
		}
		return name;
	}

	final boolean isBookmarked() {
		// Mode 0 matches a bookmark by page bounds; any other mode uses the line start and the
		// line at index 2 as the end.
		long location = settingContent.getTurnPageMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset();
		int index = settingContent.getTurnPageMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex();
		long endLocation = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndPosition() : textDraw.getPageStartOffset(2);
		int endIndex = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndOffset() : textDraw.getPageCharIndex(2);
		int startActual = (int) textDraw.getCurrentCharPosition();
		int endActual = (int) textDraw.getPageEndPosition();
		BookmarkStore store = DatabaseManager.getBookmarkStore();
		Cursor cursor = null;
		try {
			String bookKey = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			cursor = store.findBookmark(absolutePath, bookKey, getIntent().getStringExtra("key_primeval_url"), chapterIndex,
					chapterName, location, index, endLocation, endIndex, startActual, endActual);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			Logger.logTrace();
			return false;
		} finally {
			// The cursor is closed through the store in every path, including the early return and
			// the exception.
			store.closeCursor(cursor);
		}
	}

	final boolean removeCurrentBookmark() {
		long location = settingContent.getTurnPageMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset();
		int index = settingContent.getTurnPageMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex();
		long endLocation = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndPosition() : textDraw.getPageStartOffset(2);
		int endIndex = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndOffset() : textDraw.getPageCharIndex(2);
		int startActual = (int) textDraw.getCurrentCharPosition();
		int endActual = (int) textDraw.getPageEndPosition();
		BookmarkStore store = DatabaseManager.getBookmarkStore();
		boolean result;
		try {
			String bookKey = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			// Uses the same keys as isBookmarked, so a bookmark that one finds the other deletes;
			// an exception counts as not deleted.
			result = store.deleteBookmark(absolutePath, bookKey, getIntent().getStringExtra("key_primeval_url"), chapterIndex,
					chapterName, location, index, endLocation, endIndex, startActual, endActual);
		} catch (Exception e) {
			Logger.logTrace();
			result = false;
		}
		return result;
	}

	final void showBookmarkSelected() {
		backgroundView.findViewById(com.tormelin.R.id.txt_bookmark).setSelected(true);
	}

	final void clearBookmarkChecked() {
		backgroundView.findViewById(com.tormelin.R.id.txt_bookmark).setSelected(false);
	}

	final void clearBookmark() {
		backgroundView.findViewById(com.tormelin.R.id.txt_bookmark).setSelected(false);
	}

	final void refreshReadTheme() {
		if (textDraw != null) {
			applyBrowseBackground();
			textDraw.applyPaints();
			textDraw.clearDrawCache();
			// Pages whose bitmap was kept are painted again once their drawn flags are reset.
			textDraw.refreshPageLayouts();
		}
		if (statePanel != null) {
			statePanel.setColor(ReadSettings.getInstance().getStateTextColor());
		}
		if (stateBanner != null) {
			stateBanner.setColor(ReadSettings.getInstance().getStateTextColor());
		}
		if (statePanel != null) {
			statePanel.setLinePaintColor(ReadSettings.getInstance().getStateLineColor());
		}
		// The theme reload recreates cached drawing, so collection is requested before the page is
		// flagged changed and redrawn.
		System.gc();
		settingContent.setPageChanged(true);
		if (textDraw != null) {
			textDraw.invalidate();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (DEBUG) {
			Logger.logError(new Throwable("test"));
			Logger.logMessage("dialog:" + progressDialog + " ==="
					+ (progressDialog != null ? "" + progressDialog.isShowing() : ""));
		}
		// Finishing an activity opened from the message queue path also exits the whole
		// application.
		if (fromRabbitMq) {
			AppUtil.exitApplication(this, true);
		}
	}

	private void waitForTextDraw() {
		// Blocks the calling thread in 100 ms steps until textDraw is no longer busy; textDraw is
		// checked again inside because it may be cleared meanwhile.
		while (textDraw != null && textDraw.isLoading()) {
			showWaiting(0);
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
		hideWaiting();
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
	}

	private String getContentPath() {
		String path = null;
		if (!TextUtils.isEmpty(compressFilePath)) {
			path = compressFilePath;
		} else if (isFileSuffix(".epub")) {
			path = absolutePath;
		} else if (isFileSuffix(".chm")) {
			path = absolutePath;
		}
		return path;
	}

	final void hideListenPanel() {
		// FLAG_FORCE_NOT_FULLSCREEN is the window flag set when the listen panel is shown and
		// cleared here, so the two calls must stay paired.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		View view = findViewById(com.tormelin.R.id.LinearLayoutListener);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		textDraw.setListenSettingShow(false);
	}

	public void setListenMode(boolean isNeedFirst) {
		if (bookStateHelper != null && isNeedFirst) {
			bookStateHelper.resetTimer();
			showListenNotification();
			if (getPageIndex() > 0) {
				setPageFlipped(true);
			}
			sendRefreshMessage();
		}
		if ((menuView != null && menuView.getVisibility() == View.VISIBLE)
				|| (backgroundView != null && backgroundView.getVisibility() == View.VISIBLE)) {
			hideMenuWithAnimation();
		}

		// In landscape only the screen is switched and listening resumes after the change; the
		// panel is built only in portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			listenScreen = true;
			setScreen(0);
		} else {
			// The panel is created once with the audio URL resolved just before; later calls only
			// rebind it to the current textDraw.
			if (bookStateHelper == null) {
				resolveAudioUrl();
				bookStateHelper = new TtsListenPanel(this, textDraw, bookLoader, audioUrl, audioPath, audioIndex);
				bookStateHelper.refreshPanel();
				bookStateHelper.setListenEnabled(false);
				if (menuController != null) {
					menuController.applyListenPanelTheme(ReadSettings.getInstance().getMenuTheme());
				}
			} else {
				bookStateHelper.setTextDraw(textDraw);
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			textDraw.setListenSettingShow(true);
			bookStateHelper.setProgressRatio(textDraw.getReadProgress());
			bookStateHelper.showListenPanel();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// All key events are swallowed while the listen panel shows or the text viewer guide has
		// not been shown yet.
		if ((bookStateHelper != null && bookStateHelper.isPanelShown())
				|| !GuideManager.isShown(GuideManager.GuideType.text_viewer)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public void showListenNotification() {
		try {
			String name = "";
			String title;
			if (TextUtils.isEmpty(webBookName)) {
				if (isOnlineRead()) {
					try {
						// For online reading the book name is the parent folder of the chapter
						// file; a path without '/' throws and leaves the name empty.
						String tmp = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
						name = tmp.substring(tmp.lastIndexOf("/") + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length());
						int suffixIndex = fileName.lastIndexOf('.');
						if (suffixIndex > 0) {
							name = fileName.substring(0, suffixIndex);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String drawTitle;
				if (textDraw != null) {
					drawTitle = textDraw.getChapterTitle();
				} else {
					drawTitle = "";
				}
				title = TextUtils.isEmpty(drawTitle) && statePanel != null ? statePanel.getChapterName() : drawTitle;
			} else {
				name = webBookName;
				title = chapterName;
			}
			String content = TextUtils.isEmpty(name) ? getString(com.tormelin.R.string.app_name) : name;
			// One intent is reused; FLAG_UPDATE_CURRENT with distinct request codes 2 and 3 keeps
			// two broadcasts with ButtonId 2 and 3.
			Intent liveMgr = new Intent(BUTTON_ACTION);
			liveMgr.putExtra("ButtonId", 2);
			PendingIntent preBtn = PendingIntent.getBroadcast(this, 2, liveMgr,
					PendingIntent.FLAG_UPDATE_CURRENT);
			liveMgr.putExtra("ButtonId", 3);
			PendingIntent pauseBtn = PendingIntent.getBroadcast(this, 3, liveMgr,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 点击通知时跳转过去的Activity
			Intent notificationIntent = new Intent(this, Class.forName("com.tormelin.bookread.text.TextViewerActivity"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.setAction("listen_book");
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, 2);
			// Speed values 1 and 4 are the ones shown as playing in the notification.
			boolean isSpeaking = getTtsSpeed() == 1 || getTtsSpeed() == 4;
			// DEFAULT_PAGE_SIZE serves as the notification id, and cancelNotification cancels the
			// same id.
			PlayNotification mPlayNotification = new PlayNotification(this, pauseBtn, preBtn, pendingIntent, DEFAULT_PAGE_SIZE);
			mPlayNotification.setAlbumName(content);
			mPlayNotification.setSectionTitle(title);
			mPlayNotification.setPlaying(isSpeaking);
			mPlayNotification.show();
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	final void stopRolling() {
		autoRolling = false;
		autoPage = false;
		if (textDraw != null) {
			textDraw.setRollingShow(false);
		}
	}

	/**
	 * 注册接收耳机，左右响应事件
	 */
	public void registerButtonReceiver() {
		buttonReceiver = new ButtonBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BUTTON_ACTION);
		registerReceiver(buttonReceiver, filter);
	}

	final void cancelNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService("notification");
		mNotificationManager.cancel(DEFAULT_PAGE_SIZE);
	}

	@Override
	protected void onPageChanged() {
		super.onPageChanged();
		showJumpPanel(1);
	}

	private void stopSmartSplit() {
		// Only when a split was requested is the service stopped and then bound again.
		if (chapterSplitNeeded) {
			try {
				Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
				getApplicationContext().stopService(intent);
			} catch (Exception e) {
				Logger.logWarning(e);
			}
			bindSmartSplit();
		}
	}

  public static final int ACTION_NONE = -12;
  public static final short MAX_FONT_STEP = 15;
  public static final long DELAY_MILLIS = 3000L;
  public static final int REQUEST_CODE_EXTRA = 112;
  public static final int MSG_SHOW_PANEL = 3;
  public static final int ERROR_CODE_CHAPTER = -6;
  public static final int LINE_SPACE_STEPS = 9;
  public static final int ERROR_CODE_LOCK = 12;

  private static String prefsName;
  /**
   * 智能分章服务
   */
  SmartSplitChapterService chapterSplitter;

  /**
   * 绑定智能分章服务
   */
  private void bindSmartSplit() {
    if (chapterSplitNeeded) {
      try {
        int state = readerConfig.getSplitState(getIntent().getStringExtra("absolutePath"), getIntent().getStringExtra("chapterName"));
        // Split state 2 means splitting is already done, so the service is bound only for other
        // states.
        if (state != 2) {
          // HTML books are split by book title; any other file is split by its absolute path. The
          // same string is used to compute the cache code.
          String path = matchesSuffixRes(absolutePath, com.tormelin.R.array.fileEndingHTML) ? textDraw.getBookTitle() : absolutePath;
          Intent intent1 = new Intent(this, SmartSplitChapter.class);
          Bundle bundle = new Bundle();
          bundle.putString("absolutePath", path);
          bundle.putString("chapterName", chapterName);
          bundle.putInt("code", TextCache.computeCode(path));
          intent1.putExtras(bundle);
          bindService(intent1, serviceConnection, BIND_AUTO_CREATE);
        }
      } catch (Throwable e) {
        Logger.error(e);
      }
    }
  }

  /**
   * 解除智能分章下载服务绑定
   */
  private void unbindSmartSplit() {
    // chapterSplitter is set only once the service is connected, so without it there is no binding
    // to undo.
    if (chapterSplitter != null) {
      try {
        unbindService(serviceConnection);
        chapterSplitter.release();
      } catch (Exception e) {
        Logger.error(e);
      }
    }
  }

  void prepareReadView(boolean forceTTS) {
    AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
    // If audio is playing or a headset is plugged in, it waits 0.2 s and checks again. If it is
    // still busy, dialog 457 is shown and listening does not start. Auto-play launches and TTS
    // speeds 1 and 2 skip this check.
    boolean isPermitResume = am.isMusicActive() || DeviceInfo.isHeadsetConnected();
    if (isPermitResume && this.getTtsSpeed() != 1 && this.getTtsSpeed() != 2 && this.getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
      try {
        //延迟0.2s
        Thread.sleep(200);
      } catch (InterruptedException e) {
        Logger.warn(e);
        isTouchLocked = false;
      }
      if (am.isMusicActive() || DeviceInfo.isHeadsetConnected()) {//当前被占用
        showDialog(457);
        isTouchLocked = false;
        return;
      }
    }

    // Landscape with a flip mode other than 0 only sets screen mode 0 and marks listenScreen, and
    // listening does not start on this call. In portrait the flip mode is reset to 0 and listening
    // goes on.
    if (settingContent.getFlipMode() != 0 && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
      listenScreen = true;
      setScreen(0);
      isTouchLocked = false;
    } else {
      //竖屏下直接听，切换翻页模式
      if (settingContent.getFlipMode() != 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        settingContent.setFlipMode(0);
        setScreen(0);
      }
      boolean isListen = false;
      if (textDraw != null) {
        isListen = textDraw.isPlayBookMode();
      }

      if (isListen) {
        // A tap while listening pauses and shows the listen panel's controls; hiding them goes on.
        bookStateHelper.onReaderStateChanged();
        bookStateHelper.refreshPanel();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        textDraw.setListenSettingShow(true);
      } else {
        // In TTS mode 0, before TTS is prepared, the read position is cut to a whole number.
        if (settingContent.getTtsMode() == 0 && !textDraw.isPreloadReady()) {
          textDraw.setSpeed((float) (int) textDraw.getSpeed());
        }
        // The panel is built once. Later calls rebind it to the current textDraw and refresh its
        // audio source.
        if (bookStateHelper == null) {
          resolveAudioUrl();
          bookStateHelper = new TtsListenPanel(this, textDraw, bookLoader, audioUrl, audioPath, audioIndex);
          bookStateHelper.showListenPanel();
          bookStateHelper.refreshPlayer(false);
          if (menuController != null) {
            menuController.applyListenPanelTheme(ReadSettings.getInstance().getListenTheme());
          }
        } else {
          bookStateHelper.bindTextDraw(textDraw);
          resolveAudioUrl();
          bookStateHelper.setBookSource(audioUrl, audioPath, audioIndex);
        }

        if (AppConfig.isAndReader) {
          String pkgName = getPackageName();
          // Only on that package, below Android 5.0 and on first use, the options dialog is shown
          // once in place of starting playback.
          if (!PlaySettings.hasSelectFirstSet() && pkgName.compareToIgnoreCase("com.jiasoft.swreader") == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//5.0以下需要处理
              try {
                PlaySettings.markSelectFirstSet();
                createOptionsDialog().show();
                isTouchLocked = false;
                return;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }

        isTouchLocked = false;

        // If listening cannot start, the panel is released and cleared, so the next call builds a
        // new one.
        if (!bookStateHelper.toggleListen(forceTTS, false)) {
          bookStateHelper.releaseListen();
          bookStateHelper = null;
        }
      }
    }

  }

  final void resolveAudioUrl() {
    if (!isOnlineRead()) {
      this.audioPath = null;
      this.audioUrl = null;
      this.audioIndex = 0;
      return;
    }

    // The local audio file sits beside the chapter text, with ".mp3" in place of ".txt".
    this.audioPath = absolutePath.replace(".txt", ".mp3");
    File mp3File = new File(this.audioPath);

    // A local mp3 smaller than 200 KB (204800 bytes) is deleted as incomplete, so the chapter's
    // remote URL is used instead.
    if (mp3File != null && mp3File.exists() && mp3File.length() < 1024 * 200) {
      mp3File.delete();
    }
    if ((mp3File == null || !mp3File.exists()) && this.novelZone != null) {//本地没有
      ChapterInfo[] chapterInfos = novelZone.getChapters();
      if (chapterInfos == null || chapterInfos.length == 0) {
        audioUrl = null;
        audioIndex = 0;
        return;
      }
      ChapterInfo info = null;
      for (ChapterInfo other : chapterInfos) {
        if (other.getIndex() == startChapterIndex) {
          info = other;
          break;
        }
      }
      // A chapter extra ending in ".mp3" gives the audio URL. Only the file name between the last
      // "/" and the last "." is URL-encoded, and "+" becomes "%20". With no usable slash, the
      // whole extra is encoded and appended to the book's resource URL.
      if (info != null && !TextUtils.isEmpty(info.getExtra()) && info.getExtra().endsWith(".mp3")) {
        String oldUrl = info.getExtra();

        String fileName = oldUrl;
        int indexStart = fileName.lastIndexOf("/");
        int indexEnd = fileName.lastIndexOf(".");
        if (indexStart > 0 && indexEnd > indexStart) {
          fileName = fileName.substring(indexStart + 1, indexEnd);
          try {
            fileName = UrlEncoder.encode(fileName, "utf-8");
            fileName = fileName.replace("+", "%20");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }

          StringBuilder builder = new StringBuilder(oldUrl.substring(0, indexStart + 1));
          builder.append(fileName).append(oldUrl.substring(indexEnd));
          this.audioUrl = builder.toString();
        } else {
          try {
            this.audioUrl = novelZone.getRepository().getVoiceBase() + UrlEncoder.encode(info.getExtra(), "utf-8").replace("+", "%20");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }

        this.audioIndex = info.getDownloadStatus();
        return;
      }
      // A paid chapter with no mp3 extra starts request 20002 for this book and chapter, and
      // audioUrl is left unchanged.
      if (info != null && info.isPaid()) {//订阅时，尝试请求mp3
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", info.getBookId());
        netWriter.append("ChapterId", info.getChapterKey());
        String url = netWriter.url(20002);
        dataRequester.fetchAsync(NetDataLoader.DataType.ACT, 20002, url, ProtocolData.BuyResponse.class, null, null, new VoiceInfoPullListener(this), true);
      }
    }
  }

  private void closeSynopsis() {
    Activity activity = ActivityStack.getInstance().findActivity(new SynopsisActivityFilter(this));

    if (activity != null && activity instanceof SynopsisActivity) {
      activity.finish();
    }
  }

  public boolean isRemoteBook() {
    return !TextUtils.isEmpty(bookId) && !hasLink();
  }

  /**
   * 阅读分享的功能
   */
  ShareCallback shareHelper;

  private void initShareHelper() {
    shareHelper = new ShareResultCallback(this);
  }


  /**
   * 关闭顶端弹出框
   *
   * @return true 弹出框关闭成功  fale 弹出框没有显示,不需要关闭
   */
  final boolean dismissTopPopup() {
    boolean result = false;
    // Closing the popup also ends note mode and clears the selection and cursor, so the page is
    // not left in a half-selected state.
    if (bottomPopup != null && bottomPopup.isShowing()) {
      bottomPopup.dismiss();
      textDraw.setNoting(false);
      textDraw.resetNoteBean();
      textDraw.resetNoteLayout();
      textDraw.invalidate();
      System.gc();
      result = true;
    }
    return result;
  }

  /**
   * 关闭底端弹出框
   *
   * @return true 弹出框关闭成功  fale 弹出框没有显示,不需要关闭
   */
  final boolean dismissBottomPopup() {
    boolean result = false;
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      textDraw.setNoting(false);
      textDraw.resetNoteBean();
      textDraw.resetNoteLayout();
      textDraw.invalidate();
      // This popup also clears the page's popup-showing flag, which the other dismiss path does
      // not.
      textDraw.setPopWndShowing(false);
      System.gc();
      result = true;
    }
    return result;
  }

  public String getCurrentCaptureTitle() {
    return textDraw.getChapterTitle();
  }

  /**
   * 显示末页推荐
   */
  void showEndRecommend(int type) {
    if (ActivityStack.isValid((Activity) this)) {
      EndRecommenActivity.start(this, bookId, isRemoteBook());
      // Hides an open menu and stops listening, so neither stays active behind the end-of-book
      // page.
      if (menuView.getVisibility() == View.VISIBLE || backgroundView.getVisibility() == View.VISIBLE) {
        hideMenu(false);
      }
      if (bookStateHelper != null) {
        bookStateHelper.releaseListen();
      }
      Analytics.trackEventValue(this, "20042", "文本阅读_末页推");
    }
  }

  @Override
  protected void onNoNextChapter() {
    super.onNoNextChapter();
    showEndRecommend(-1);
  }

  private void onEmptyEvent(int type) {
  }

  @Override
  protected void enterAnimation() {
    overridePendingTransition(com.tormelin.R.anim.in_from_right, com.tormelin.R.anim.hold);
  }

  @Override
  protected void exitAnimation() {
    overridePendingTransition(com.tormelin.R.anim.hold, com.tormelin.R.anim.out_to_right);
  }

  @Override
  public boolean isNeedExcuteFlingExit() {
    return menuView != null && menuView.getVisibility() == View.VISIBLE;
  }

  /**
   * 打开简介界面
   *
   * @throws Throwable
   */
  final void openBookDetail() throws Throwable {
    openBookDetailFor(false);
  }
  /**
   * 打开简介界面
   *
   * @throws Throwable
   */
  private void openBookDetailFor(boolean isFromRead) throws Throwable {
    if (isFromRead) {
      setItemCountText("");
    }
    //统计 入简介点击率
    Analytics.trackEventValue(this, "20030", "文本阅读_入简介详情入口");

    String primeval = getIntent().getStringExtra("key_primeval_url");
    primeval = AppUtil.convertFunctionCall(primeval);
    String bookId = this.bookId;
    // With no bookId from the activity, it is taken from the original launch URL.
    if (TextUtils.isEmpty(bookId)) {
      bookId = extractBookId(primeval);
    }
    AppUtil.parseBookNameFromUrl(primeval);

    int resType = -1;
    if (primeval != null && !primeval.equals("")) {
      // Resource type is 5 or 8 when the lowercased URL contains restype=5 or restype=8, and -1
      // otherwise.
      primeval = primeval.toLowerCase(Locale.getDefault());
      if (primeval.contains("restype=5")) {
        resType = 5;
      } else if (primeval.contains("restype=8")) {
        resType = 8;
      }
    }
    if (!TextUtils.isEmpty(bookId)) {
      Bundle bundle = new Bundle();
      String code_visit_url = AppUtil.buildReadByteAction(resType, bookId, AppUtil.getUrlParam(primeval, "dstat"));
      bundle.putString("code_visit_url", code_visit_url);
      if (isFromRead) {
        bundle.putBoolean("isFromRead", true);
      }
      bundle.putInt("PARAM_MODEL_CODE", 1);
      AbstractActivityGroup.ActivityGroupHelper.launchInGroup(this, AppUtil.getActivityClassForStyle(code_visit_url), bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    } else {
      // With no bookId, the detail page is found from the rating info stored for the local file
      // path. If there is none, nothing opens.
      AppraisalInfo appraisedInfo = NdDataHelper.getAppraisedInfo(absolutePath);
      if (appraisedInfo != null) {
        Bundle bundle = new Bundle();
        String code_visit_url = AppUtil.buildDetailAction(appraisedInfo.resType, appraisedInfo.bookId);
        bundle.putString("code_visit_url", code_visit_url);
        bundle.putInt("PARAM_MODEL_CODE", 1);
        AbstractActivityGroup.ActivityGroupHelper.launchInGroup(this, AppUtil.getActivityClassForStyle(code_visit_url), bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      }
    }
  }

  /**
   * 自动滚动
   */
  boolean autoScroll;
  /**
   * 自动滚动偏移量
   */
  private int scrollOffset;
  /**
   * 页码
   */
  int pageIndex;

  /**
   * 翻页
   */
  private boolean pageFlipped;

  public void setPageFlipped(boolean flip) {
    pageFlipped = flip;
  }

  public boolean isPageFlipped() {
    return pageFlipped;
  }

  public void setPageIndex(int index) {
    pageIndex = index;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public void setAutoScroll(boolean scroll) {
    autoScroll = scroll;
  }

  public boolean isAutoScroll() {
    return autoScroll;
  }

  public void setScrollOffset(int offset) {
    scrollOffset = offset;
  }

  public int getScrollOffset() {
    return scrollOffset;
  }

  public void setPageIndexDelayed(int index) {
    this.pageIndex = index;
    // Sends message 0 after one second. animHandler must already be set, because this call does
    // not check it for null.
    animHandler.sendEmptyMessageDelayed(0, 1000);
  }

  public void sendRefreshMessage() {
    if (animHandler != null) {
      animHandler.sendEmptyMessage(1);
    }
  }

  @Override
  protected void jumpToOffset(long offset) {
    if (textDraw != null) {
      try {
        textDraw.openBook(offset, 0, 0);
        refreshPercentView();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }


  }

  @Override
  protected void prepareTextViewer() {
    unbindSmartSplit();
  }

  public int getSavedSetting() {
    int result;
    // The preference file name and the key are the same static string.
    SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    result = sp.getInt(prefsName, 0);

    return result;
  }

  public void saveSetting(int setting) {
    SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(prefsName, setting);
    editor.commit();
  }

  /**
   * 是否是网络书籍
   *
   * @return
   */
  public boolean hasLink() {
    return !TextUtils.isEmpty(webBookName);
  }

  /**
   * 是否是压缩文件
   *
   * @return
   */
  public boolean isArchiveFile() {
    return isFileSuffix(".epub") || isFileSuffix(".chm") || isFileSuffix(".rar") || isFileSuffix(".zip");
  }

  /**
   * 是否需要加载
   *
   * @return
   */
  public boolean needsDownload() {
    // Only EPUB files that have a book id need downloading.
    return !StringUtils.isBlank(bookId) && isEpubFile();
  }

  //主题设置
  private File[] schemeFiles;
  private SettingScheme[] schemeList;

  /**
   * 用户已经安装的主题，最后一个是自定义主题
   */
  private SettingScheme[] allSchemes;
  /**
   * 日间模式
   */
  private SettingScheme[] dayOnlySchemes;
  /**
   * 夜间模式
   */
  private SettingScheme[] nightOnlySchemes;
  /**
   * 用户主题列表
   */
  GridView settingGrid;
  /**
   * 主题列表控制器
   */
  private SchemeAdapter schemeAdapter;
  /**
   * 主题数量
   */
  private int schemeCount;
  /**
   * 默认主题
   */
  private SettingScheme[] defaultSchemes;
  /**
   * 日夜模式标志
   */
  boolean isDayMode;

  /**
   * 加载用户主题
   *
   */
  private SettingScheme[] loadSchemes() {
    String path = null;
    com.tormelin.changdulib.storage.CacheEntry ce = StoragePaths.selectStorage("/SettingScheme/", 0L);
    path = ce.hasExternal() ? ce.getExternalPath() : ce.getInternalPath();
    if (path == null)
      return null;
    schemeFiles = new File(path).listFiles(new DirectoryFilter(this));
    int size = schemeFiles == null ? 0 : schemeFiles.length;
    SettingScheme[] list = new SettingScheme[size];
    for (int i = 0; i < size; i++)
      list[i] = BackPageColorConfig.loadSchemeFromDir(schemeFiles[i]);
    return list;
  }

  void buildSchemeLists() {
    if (schemeList == null)
      schemeList = loadSchemes();
    schemeCount = 0;
    if (schemeList != null)
      schemeCount += schemeList.length;
    // With no scheme files on disk, the defaults are written out and the directory is read again,
    // so the list is only empty if saving or reading fails.
    if (schemeCount == 0) {
      saveDefaultSchemes();
      schemeList = loadSchemes();
      if (schemeList != null)
        schemeCount += schemeList.length;
    }
    // Thumbnails are built only on the first call. Later calls keep allThumbs and skip both
    // thumbnail loading and resizing the day and night drawable arrays.
    boolean createAll = allThumbs != null; // 表示thumbs是否已经初始化
    if (!createAll && schemeCount > 0) {
      allThumbs = new Drawable[schemeCount];
      dayDrawables = new Drawable[schemeCount - 1];
      nightDrawables = new Drawable[schemeCount - 1];
    }

    final int TAKEN_SCHEME_COUNT = 0;

    if (schemeList == null)
      ;
    else
      for (int i = 0; i < schemeCount; i++) {
        try {
          if (!createAll && schemeList[i - TAKEN_SCHEME_COUNT].getFontType() == 1)
            allThumbs[i] = loadThumb(i - TAKEN_SCHEME_COUNT);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    // allSchemes is filled once and then reused, so schemes added to schemeList later are not
    // picked up here.
    if (allSchemes == null) {
      allSchemes = new SettingScheme[schemeCount];
      if (schemeList != null)
        for (int i = 0; i < schemeCount; i++)
          allSchemes[i] = schemeList[i - TAKEN_SCHEME_COUNT];
    }
    schemeAdapter = null;
    schemeAdapter = new SchemeAdapter();
    if (ReadSettings.getInstance().getNightSchemeName().equals(ReadSettings.getInstance().getDaySchemeName())) {
      // Day and night names match here, so at most one scheme is expected. The lists are only
      // filled when exactly one exists, and then both hold that same entry.
      assert schemeCount == 0 || schemeCount == 1;
      if (schemeCount == 1) {
        dayOnlySchemes = new SettingScheme[schemeCount];
        dayOnlySchemes[0] = allSchemes[0];
        nightOnlySchemes = new SettingScheme[schemeCount];
        nightOnlySchemes[0] = allSchemes[0];
      }
    } else {
      // Clamps the count to 1 so the schemeCount - 1 arrays below are never sized negative. With
      // no schemes they come out empty.
      if (schemeCount < 1)
        schemeCount = 1;
      dayOnlySchemes = null;
      dayDrawables = null;
      dayOnlySchemes = new SettingScheme[schemeCount - 1];
      dayDrawables = new Drawable[schemeCount - 1];
      int j = 0;
      boolean isColorLabel = AppUtil.isColorLabel(ReadSettings.getInstance().getDaySchemeName());
      // Walks allSchemes, skipping one entry, to fill at most schemeCount - 1 day slots. With a
      // color-label day scheme only index 5 is skipped; otherwise the entry whose name matches the
      // current day scheme is skipped. With 4 schemes, one of them current, the other 3 land in
      // order.
      for (int i = 0; i < schemeCount && j < schemeCount - 1; i++) {
        if (i < allSchemes.length) try
          {
            if ((isColorLabel || allSchemes[i].getSchemeName().equals(ReadSettings.getInstance().getDaySchemeName())) && (!isColorLabel || i == 5))
              continue;
            dayOnlySchemes[j] = allSchemes[i];
            dayDrawables[j] = allThumbs[i];
            j++;
          } catch (Exception e)
          {
            e.printStackTrace();
          }
      }

      //交换dayOnlySchemes第一个和最后一个
      swapEdgeSchemes();


      j = 0;
      nightOnlySchemes = null;
      nightDrawables = null;
      nightOnlySchemes = new SettingScheme[schemeCount - 1];
      nightDrawables = new Drawable[schemeCount - 1];
      isColorLabel = AppUtil.isColorLabel(ReadSettings.getInstance().getNightSchemeName());
      // Same pass as the day list, but it skips on the night scheme name, so the night list leaves
      // out the current night scheme.
      for (int i = 0; i < schemeCount && j < schemeCount - 1; i++) {
        if (i < allSchemes.length) {
          try
          {
            if ((isColorLabel || allSchemes[i].getSchemeName().equals(ReadSettings.getInstance().getNightSchemeName())) && (!isColorLabel || i == 5))
              continue;
            nightOnlySchemes[j] = allSchemes[i];
            nightDrawables[j] = allThumbs[i];
            j++;
          } catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * 交换dayOnlySchemes第一个和最后一个
   */
  private void swapEdgeSchemes() {
    // Swaps the first and last day entries, scheme and drawable lists alike, so the two stay
    // index-aligned.
    if (dayOnlySchemes != null && dayOnlySchemes.length > 1) {
      SettingScheme temp = dayOnlySchemes[0];
      dayOnlySchemes[0] = dayOnlySchemes[dayOnlySchemes.length - 1];
      dayOnlySchemes[dayOnlySchemes.length - 1] = temp;
    }
    if (dayDrawables != null && dayDrawables.length > 1) {
      Drawable temp = dayDrawables[0];
      dayDrawables[0] = dayDrawables[dayDrawables.length - 1];
      dayDrawables[dayDrawables.length - 1] = temp;
    }
  }

  private Drawable loadThumb(int index) {
    Drawable result = null;
    String path = schemeList[index].getFontPath();
    if (!TextUtils.isEmpty(path)) {

      // The thumbnail path is the scheme image path with ".jpg" taken out and "s1.jpg" added, so
      // "a/b.jpg" gives "a/bs1.jpg". replaceAll reads the argument as a regex, so its dot matches
      // any character.
      result = BitmapUtils.loadDrawable(path.replaceAll(".jpg", "") + "s1.jpg");

    }
    return result;
  }

  final boolean isLastPosition(int index) {
    // The custom-scheme slot is the last grid position. With a single scheme that is index 1, one
    // past it; with more it is schemeCount - 1, so with 5 schemes it is index 4.
    return (schemeCount == 1 && index == schemeCount) || (schemeCount > 1 && index == schemeCount - 1);
  }

  /**
   * 应用主题列表中指定位置的主题
   *
   * @param index 主题列表中的位置
   */
  void onSchemeSelected(boolean isSelected, int index) {
    // The last slot applies the custom color scheme. If none is saved, one is built from the day
    // or night colors, points and shadow for the current mode, then loaded by name.
    if (isLastPosition(index)) {
      SettingScheme scheme = BackPageColorConfig.loadSchemeByName(AppUtil.getCustomColorLabel());
      if (scheme != null)
        SettingScheme.apply(scheme);
      else {
        String name = AppUtil.getCustomColorLabel();
        int[] colors;
        float[] shadow;
        PointF[] points;
        if (!ReadSettings.getInstance().isNightMode()) {
          colors = ReadSettings.getDayColors();
          points = ReadSettings.getDayPoints();
          shadow = ReadSettings.getDayShadow();
        } else {
          colors = ReadSettings.getNightColors();
          points = ReadSettings.getNightPoints();
          shadow = ReadSettings.getNightShadow();
        }
        SettingScheme.applyToSettings(name, colors[0], SettingScheme.getTypeCustom(), null, colors[1], points, shadow, null);
        try {
          FileUtils2.loadScheme(name, false);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      applySchemeAt(index);
    }
    // When the selection is applied, not just moved to, the page, receivers and scheme list are
    // refreshed and onResume is re-run so the new colors take effect.
    if (!isSelected) {
      if (textDraw != null) {
        textDraw.setTextBrowseViewBackground();
      }
      BookReadReceiver.sendInvalidate();
      schemeChanged = true;
      onResume();
      refreshSchemeList();
    }
    settingGrid.setSelection(index);
  }

  private void saveDefaultSchemes() {
    try {
      // 保存默认的
      if (defaultSchemes == null)
        defaultSchemes = BackPageColorConfig.loadDefaultSchemes();
      FileUtils2.saveSchemes(defaultSchemes);
      ReadSettings.getInstance().setSchemeSaved(true);
    } catch (Exception e) {
      Logger.warn(e);
    }
  }

  private void applySchemeAt(int index) {
    SettingScheme[] list = null;
    if (isDayMode) {
      list = dayOnlySchemes;
    } else {
      list = nightOnlySchemes;
    }
    // An index outside the list for the current mode is ignored, and nothing is applied.
    if (list != null && list.length > 0 && index < list.length && index >= 0) {
      SettingScheme.apply(list[index]);
    }
  }

  /**
   * 刷新用户主题
   */
  final void refreshSchemeList() {
    buildSchemeLists();
    schemeAdapter.notifyDataSetChanged();
    settingGrid.setAdapter(schemeAdapter);
  }
    public static final int EXTRA_CODE_100014 = 100014;
    private Button moreSettingButton;
    private Button fontSettingButton;
    private Button lightButton;

    private ImageView lightnessReduceView;
    private ImageView lightnessAddView;
    private TextView fontReduceView;
    private TextView fontAddView;
    TextView progressText;
    boolean useSystemLight;
    boolean menuInited;
    private DragGridView bottomGridView;
    private List<Map<String, Object>> bottomMenuItems;
    HorizontalScrollView coverScrollView;
    private boolean suppressMenuHide = false;
	private long lastContentsClickTime = 0L;
    SplitChapterClient readerService;
    boolean nightMode;
    boolean moreMenuPending;
    private View.OnClickListener fontClickListener = new FontSizeClickListener(this);
    private View.OnClickListener lightnessClickListener = new BrightnessClickListener(this);
    private View.OnClickListener settingClickListener = new MenuClickListener2(this);
    private SeekBar.OnSeekBarChangeListener lightSeekListener = new BrightnessSeekBarListener(this);
    private View.OnClickListener searchClickListener = new SearchClickListener2(this);
    private View.OnClickListener shortCutClickListener = new ShortcutClickListener(this);
    private View.OnClickListener updateClickListener = new UpdateReminderClickListener(this);
    private View.OnClickListener errorClickListener = new ReadErrorReportClickListener(this);
    private View.OnClickListener turnPageClickListener = new TabClickListener(this);

    private void setupSchemeGrid() {
        if (settingContent.isNightMode())
            nightMode = true;
        else
            nightMode = false;
        isDayMode = !nightMode;

        buildSchemeLists();
        // Every scheme gets its own column, so the grid width is count × 64dp. Example: 6 schemes
        // at density 2.0 gives 768px, with each column 60dp wide.
        int selected = schemeAdapter.getCount();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                (int) (selected * 64 * density), -1);
        settingGrid.setLayoutParams(parms);
        settingGrid.setColumnWidth((int) (60 * density));
        settingGrid.setHorizontalSpacing(5);
        settingGrid.setStretchMode(0);

        settingGrid.setAdapter(schemeAdapter);
        settingGrid.setNumColumns(selected);
        // A color-label scheme sits in the last cell, so the grid selects that cell.
        if (AppUtil.isColorLabel(ReadSettings.getInstance().getColorScheme()))
            settingGrid.setSelection(schemeAdapter.getCount() - 1);

        initDragGrid();
    }

    private void initSettingViews() {
        useSystemLight = ReadSettings.getInstance().isSystemLight();
        settingPanel = findViewById(com.tormelin.R.id.settingPanel);

        settingGrid = (GridView) findViewById(com.tormelin.R.id.scheme);
        coverScrollView = (HorizontalScrollView) findViewById(com.tormelin.R.id.container_view_edit_cover);

        setupSchemeGrid();


        moreSettingButton = (Button) findViewById(com.tormelin.R.id.more_setting);
        moreSettingButton.setOnClickListener(settingClickListener);
        findViewById(com.tormelin.R.id.ll_more_setting).setOnClickListener(settingClickListener);

        lightnessReduceView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_min);
        lightnessAddView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_max);
        fontReduceView = (TextView) findViewById(com.tormelin.R.id.font_num_min);
        fontAddView = (TextView) findViewById(com.tormelin.R.id.font_num_max);

        progressText = (TextView) settingPanel.findViewById(com.tormelin.R.id.progress);
        progressText.setText(ReadSettings.getInstance().getProgressValue() + "");
        pageTextViews[0] = (TextView) findViewById(com.tormelin.R.id.turn_page_sim_tv);
        pageTextViews[1] = (TextView) findViewById(com.tormelin.R.id.turn_page_sli_tv);
        pageTextViews[2] = (TextView) findViewById(com.tormelin.R.id.turn_page_ud_tv);
        pageTextViews[3] = (TextView) findViewById(com.tormelin.R.id.turn_page_no_tv);
        dividerLines[0] = findViewById(com.tormelin.R.id.line1);
        dividerLines[1] = findViewById(com.tormelin.R.id.line2);
        dividerLines[2] = findViewById(com.tormelin.R.id.line3);

        for (int i = 0; i < pageTextViews.length; i++) {
            pageTextViews[i].setOnClickListener(turnPageClickListener);
        }
        // Clicking the saved turn style's view (0..3, as setPageTurnMode keeps it) runs the shared
        // listener, which applies the highlight state.
        pageTextViews[ReadSettings.getInstance().getFlipAnimationType()].performClick();

        lightnessReduceView.setOnClickListener(lightnessClickListener);
        lightnessAddView.setOnClickListener(lightnessClickListener);
        fontReduceView.setOnClickListener(fontClickListener);
        fontAddView.setOnClickListener(fontClickListener);

        fontSettingButton = (Button) findViewById(com.tormelin.R.id.btn_font);
        fontSettingButton.setOnClickListener(settingClickListener);
        lightButton = (Button) findViewById(com.tormelin.R.id.btn_lighting);
        lightButton.setOnClickListener(settingClickListener);

        brightnessSeekBar = (SeekBar) findViewById(com.tormelin.R.id.light_seekBar);
        brightnessSeekBar.setOnSeekBarChangeListener(lightSeekListener);
        ViewHelper.setSeekBarTouchHandler(brightnessSeekBar, lightSeekListener);

        if (brightnessRegulator != null)
            brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());

        updateLightButton(useSystemLight);

        initMoreMenu();

        refreshDayNightTheme();
    }

    public void onListenClick() {
        // This returns early unless the delegate flags check passes.
        if (!AppUtil.hasDelegateFlags(65809, 1000)) {
            return;
        }

        // Auto scrolling and auto paging must stop before listening starts.
        if (autoRolling || autoPage) {
            setAutoScrollActive(false);
            stopRolling();
        }
        // If the player is in state 1 and still waiting, a second tap is ignored.
        if (bookStateHelper != null
                && bookStateHelper.getPlayerState() == 1
                && isWaiting()) {
            return;
        }
        Analytics.trackEventValue(TextViewerActivity.this, "20011", "文本阅读_朗读");
        if (isPanelShowing()) {
            searchPanel.setVisibility(View.GONE);
        }
        hideMenuWithAnimation();
        // Listening needs orientation 0. If the device is not yet in portrait,
        // listenScreen is flagged and the method returns. Listening then resumes after the
        // orientation switch.
        if (settingContent.getScreenOrientation() != 0) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                listenScreen = true;
                setScreen(0);
                return;
            }
            settingContent.setScreenOrientation(0);
            setScreen(0);
        }
        if (AppConfig.isAndReader) {
            String pn = getPackageName();
            // The first-time options dialog appears only once, for that package below API 21. The
            // flag is marked before the dialog is shown, so a failure in show() still falls
            // through to prepareReadView.
            if (!PlaySettings.hasSelectFirstSet()
                    && pn.compareToIgnoreCase("com.jiasoft.swreader") == 0
                    && Build.VERSION.SDK_INT < 21) {
                try {
                    PlaySettings.markSelectFirstSet();
                    createOptionsDialog().show();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        prepareReadView(true);// 初始化听书控制界面
    }

    void updateLightButton(boolean dorb) {
        if (brightnessSeekBar == null || brightnessRegulator == null)
            return;
        // True means the system light is in use, and the button background follows the night mode.
        // The regulator is told the same choice. This does nothing until both the seek bar and the
        // regulator exist.
        if (dorb) {
            lightButton.setBackgroundDrawable(ThemeResources.getDrawable("text_more_setting_btn_nor", settingContent.isNightMode()));

        } else {
            lightButton.setBackgroundDrawable(ThemeResources.getDrawable("text_setting_system_btn_nor_new", settingContent.isNightMode()));
        }

        brightnessRegulator.userSystemLight(dorb);
    }

    private void setLightSeekBarEnabled(boolean enabled) {
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setEnabled(enabled);
            ViewHelper.refreshProgress(brightnessSeekBar);
        }
    }

    private void initMoreMenu() {
        // Local files (no bookId) and epub files get only search and shortcut. Online books also
        // get update and error report. Index 2 must stay the update item for
        // updateSearchMenuState.
        if (TextUtils.isEmpty(bookId) || isFileSuffix(".epub")) {
            int[] menuNamesIds = new int[2];
            menuNamesIds[0] = com.tormelin.R.string.menu_search_text;
            menuNamesIds[1] = com.tormelin.R.string.menu_short_cut;
            String[] iconNames = new String[2];
            iconNames[0] = "text_top_search_selector";
            iconNames[1] = "text_top_createcut_selector";
            View.OnClickListener[] menuActions = new View.OnClickListener[2];
            menuActions[0] = searchClickListener;
            menuActions[1] = shortCutClickListener;
            guideHelper = new TextMenuBar(this, menuNamesIds, iconNames,
                    menuActions);
        } else {
            int[] menuNamesIds = new int[4];
            menuNamesIds[0] = com.tormelin.R.string.menu_search_text;
            menuNamesIds[1] = com.tormelin.R.string.menu_short_cut;
            menuNamesIds[2] = com.tormelin.R.string.menu_update;
            menuNamesIds[3] = com.tormelin.R.string.error_report;
            String[] iconNames = new String[4];
            iconNames[0] = "text_top_search_selector";
            iconNames[1] = "text_top_createcut_selector";
            iconNames[2] = "text_top_updatetip_selector";
            iconNames[3] = "text_top_error_report";
            View.OnClickListener[] menuActions = new View.OnClickListener[4];
            menuActions[0] = searchClickListener;
            menuActions[1] = shortCutClickListener;
            menuActions[2] = updateClickListener;
            menuActions[3] = errorClickListener;

            guideHelper = new TextMenuBar(this, menuNamesIds, iconNames,
                    menuActions);
        }
    }

    final void updateSearchMenuState() {
        String path = "";
        if (!TextUtils.isEmpty(bookId)) {
            path = findBookPathByName(bookId, "");
        } else if (!TextUtils.isEmpty(webBookId)) {
            path = findBookPathByName(webBookId, "");
        }

        // The toggle applies only to ndl cache files of type 5 whose silent push is off. Item 2 is
        // selected only when push info exists and push is enabled.
        if (!TextUtils.isEmpty(path) && WebBookCache.isNdlFile(path)) {
            ChapterPushInfo info = WebBookCache.createEntryFromFile(path);
            if (info != null && info.resType == 5) {

                boolean subscribe = ChapterPushScheduler.isSilentEnabled(info.bookId);
                if (!subscribe) {
                    ChapterPushInfo pushinfo = ChapterPushScheduler.getChapterPushInfo(info.bookId);
                    // With no push info, the entry's update state is reset to 0.
                    if (pushinfo == null)
                        info.pushState = 0;

                    menuInited = pushinfo != null && pushinfo.notifyChapterPush;
                    if (menuInited) {
                        guideHelper.setItemSelected(2, true);
                    } else {
                        guideHelper.setItemSelected(2, false);
                    }
                }
            }
        }
    }

    private int getBottomMenuIcon(String str) {
        // Unknown titles fall back to the contents icon.
        int res = com.tormelin.R.drawable.text_bottom_contents_selector;
        if (str.equals(getResources().getString(com.tormelin.R.string.contents))) {
            res = com.tormelin.R.drawable.text_bottom_contents_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            res = com.tormelin.R.drawable.text_bottom_skip_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            res = com.tormelin.R.drawable.text_bottom_listen_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            res = com.tormelin.R.drawable.text_bottom_scroll_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            res = com.tormelin.R.drawable.text_bottom_setting_selector;
        }
        return res;
    }


    private void initDragGrid() {
        // A book with no bookId gets no comment entry, so the grid has 4 columns instead of 5.
        // setupBottomMenu relies on this count.
        int gridcount = TextUtils.isEmpty(bookId) ? 4 : 5;
        bottomGridView = (DragGridView) findViewById(com.tormelin.R.id.dragGridView);
        bottomGridView.setNumColumns(gridcount);
        bottomGridView.setCanDrag(false);
        setupBottomMenu(gridcount);
        bottomGridView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    public boolean isScreenScrolling() {
        return autoRolling;
    }

    private void requestBookInfo() {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("bid", bookId);
        String url = netWriter.url(80009);
        // The async request for protocol 80009 on this book feeds CommentCountCallback. Nothing is
        // sent without a bookId.
        dataRequester.fetchAsync(NetDataLoader.DataType.ACT,
                80009, url,
                ProtocolData.Response_80009.class,  null, null,
                new CommentCountCallback(this), true);
    }

    void setItemCountText(String str) {
        // Item 3 is the comment entry only in the five-column layout. With four columns this
        // writes the count onto the setting item, so call it only when bookId is set.
        Object item = bottomGridView.getAdapter().getItem(3);
        if (item instanceof Map) {
            ((Map)item).put("item_count", str);

            if (bottomGridView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter)bottomGridView.getAdapter()).notifyDataSetChanged();
            }
        }


    }

    public boolean setupBottomMenu(int gridcount){
        // Index 3 is the skip (comment) icon only when there are five columns. This keeps icons
        // and titles lined up with the shortened four-item menu used when there is no bookId.
        Integer[] imageIDs = {com.tormelin.R.drawable.text_bottom_contents_selector, com.tormelin.R.drawable.text_bottom_scroll_selector,
                com.tormelin.R.drawable.text_bottom_listen_selector,(gridcount==5)?com.tormelin.R.drawable.text_bottom_skip_selector:com.tormelin.R.drawable.text_bottom_setting_selector,
                com.tormelin.R.drawable.text_bottom_setting_selector};
        String[] titles = getResources().getStringArray(com.tormelin.R.array.text_menu_bottom_item);
        if (gridcount != 5) {
            // With only four columns, slot 3 takes the fifth title (the setting entry). This
            // matches the setting icon picked for index 3 in imageIDs. Titles must list at least
            // five entries.
            titles[3] = titles[4];
        }

        bottomMenuItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < gridcount; i++) {
            Map<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("item_image", imageIDs[i]); // 添加图像资源的ID
            itemMap.put("item_text", titles[i]); // 按序号做ItemText
            itemMap.put("item_count", ""); // 添加评论个数
            bottomMenuItems.add(itemMap);
        }

        MenuGridAdapter adapter = new MenuGridAdapter(this, bottomMenuItems);
        bottomGridView.setAdapter(adapter);
        return false;
    }


    /**
     * 保存下部菜单menu项目
     */
    private void saveMenuData(List<Map<String,Object>> menuData) {

        // Titles are joined as "/a/b/c", and an empty title falls back to the listen label. An
        // empty or null list writes nothing.
        if(menuData != null && menuData.size() > 0) {
            String menuitem = "";
            for(int i = 0;i < menuData.size();i++) {
                if(!TextUtils.isEmpty((String)menuData.get(i).get("item_text")))
                    menuitem += "/" + menuData.get(i).get("item_text");
                else
                    menuitem += "/" + getResources().getString(com.tormelin.R.string.label_reader_book);
            }

            if(!TextUtils.isEmpty(menuitem)) {
                Context ctx = ApplicationInit.appContext;
                SharedPreferences sp = ctx.getSharedPreferences("menu_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedata = sp.edit();
                sharedata.putString("menu_data", menuitem);
                // commit() writes synchronously on the calling thread.
                sharedata.commit();
            }

        }

    }

    private String loadMenuData(){

        Context ctx = ApplicationInit.appContext;
        SharedPreferences sp = ctx.getSharedPreferences("menu_data", Context.MODE_PRIVATE);
        // This returns an empty string when nothing has been saved.
        return sp.getString("menu_data", "");

    }

    public void onMenuItemSelected(String str) {
        if (str.equals(getResources().getString(com.tormelin.R.string.contents))) {
            // Taps on the contents entry less than 2 seconds apart are ignored, which stops a
            // double launch.
            if (System.currentTimeMillis() - lastContentsClickTime < 2000)
                return;
			
			lastContentsClickTime = System.currentTimeMillis();
            Analytics.trackEventValue(TextViewerActivity.this, "20002", "文本阅读_目录");
            hideMenu(false);
            if (isBookmarked())
                needsMenuRefresh = true;

            if (fromSource != null && fromSource.equals("chapteractivity")) {
                String ndAction = getIntent().getStringExtra("key_primeval_url");
                if ((ndAction != null && (ndAction.contains("ndaction:readonline") || ndAction.contains("ndaction:listenonline")))) {
                    checkPurchase();
                }

                return;
            }

            // getIntent().getExtras() is assumed non-null here.
            if ((fromSource != null && fromSource.equals("online"))
                    || (getIntent().getExtras().getString("key_primeval_url") != null
                    && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras()
                    .getString("key_primeval_url").contains("ndaction:listenonline")))) {
                checkPurchase();
                return;
            }

            if (!TextUtils.isEmpty(webBookName)) {
                openWebBookChapter();
                return;
            } else if (isFileSuffix(".ndz")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".ndb")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".umd")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".chm")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".epub")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".rar") || isFileSuffix(".zip")) {
                Intent intent = new Intent(TextViewerActivity.this,
                        CompressFileActivity.class);
                intent.putExtra("compressfilepath", absolutePath);
                String netBookId = extractBookId(
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", absolutePath);
                intent.putExtra(MARK_BOOK_ID_KEY, netBookId);
                intent.putExtra("chapterIndex", chapterIndex);
                intent.putExtra("key_primeval_url",
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", chapterName);
                intent.putExtra("read_location",
                        settingContent.getReadMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset());
                intent.putExtra("percent", statePanel.getPercent());
                intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex());

                startActivity(intent);
                finish();
                return;
            }

            StatisticsReporter.report(36, 0);
            startChapterIdentify(true, 0);
        } else if (str.equals(getResources().getString(com.tormelin.R.string.content_jump))) {
            Analytics.trackEventValue(TextViewerActivity.this, "20005", "文本阅读_跳转");
            if (jumpPanel.getVisibility() != View.VISIBLE) {
                StatisticsReporter.report(33, 0);
                showProgressPanel();
                return;
            }
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            onListenClick();
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            Analytics.trackEventValue(TextViewerActivity.this, "20004", "文本阅读_滚屏");
            if (autoRolling) {
                setAutoScrollActive(true);
            } else {
                textDraw.getGestureState().clear();
                if (settingContent.getReadMode() == 0) {
                    ReadSettings.getInstance().pageScroll = false;
                    applyScrollSetting();
                } else {
                    if (isSupportEnabled()) {
                        if (AppUtil.getScrollModel() == 1) {
                            ReadSettings.getInstance().pageScroll = true;
                            loadNeighborChapters(true);
                        } else
                        {
                            ReadSettings.getInstance().pageScroll = false;
                            loadNeighborChapters(true);

                        }
                        // 开始自动滚屏
                        autoRolling = true;
                        if (autoScroller != null) {
                            autoScroller.show(false);
                        }
                        applySettings();
                    } else {
                        autoRolling = true;
                        loadNeighborChapters(true);

                        if (autoScroller != null) {
                            autoScroller.show(false);
                        }
                        applySettings();
                    }
                }

            }
        } else if (str.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            Analytics.trackEventValue(this, "20033", "文本阅读_更多");
            showSettingPanel();

            // The scroll runs 5ms later, after the setting panel has been shown.
            if (moreMenuPending) {
                moreMenuPending = false;
                new Handler().postDelayed(new ScrollToPageRunnable(this), 5);
            }

        } else if (str.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            try {
                openBookDetailFor(true);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        // suppressMenuHide keeps the menu up for one selection only, and it is always cleared
        // afterwards.
        if (menuView.getVisibility() == View.VISIBLE && !suppressMenuHide)
            hideMenuWithAnimation();

        suppressMenuHide = false;
    }

    final void updateReadProgress() {
        try {
            // Read modes 0 and 1 take their offsets from different TextDraw getters. Any other
            // mode leaves chapterOffset and endCharOffset unchanged from the last call.
            switch (settingContent.getReadMode()) {
                case 0:
                    chapterOffset = textDraw.getLastCharOffset();
                    endCharOffset = textDraw.getCurrentCharIndex();
                    break;
                case 1:
                    chapterOffset = textDraw.getNextStartOffset();
                    endCharOffset = textDraw.getNextCharIndex();
                    break;
            }

            // Percent of the book read: current char position over the loader length, times 100.
            // Example: 2500 of 10000 gives 25.0; rounding to two decimals turns 33.3333 into
            // 33.33.
            percent = ((float) textDraw.getCurrentCharPosition() / chapterLoader.getLength()) * 100f;
            percent = ((float)Math.round(percent*100))/100;
            // The seek bar works in tenths of a percent, so 33.33% becomes progress 333. The bar's
            // max must match this scale, with 1000 for 100%.
            progressSeekBar.setProgress(Math.round(percent * 10));

            percentText.setText(percent + "%");

            // The bookmark button is enabled only while the gesture state is idle, and shown
            // selected only when it is not idle. Any exception here, including a null view or
            // loader, is logged and swallowed, so the fields already set may be left half updated.
            bookmarkButton.setEnabled(textDraw.getGestureState().canGoBack());
            bookmarkButton.setSelected(!textDraw.getGestureState().canGoBack());
        } catch (Exception ex) {
            Logger.error(ex);
        }

    }

    private void updateButtonBackground() {
        if (settingContent.isNightMode()) {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_night);
        } else {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_day);
        }
    }

    final void openNdAction(String ndAction, String markBookId) {
        Bundle readUrl = null;
        NdActionRouter.readUserDoWithType(
                (Activity)mContext,
                ndAction, markBookId,
                readUrl,
                new ReadUserDoCallback(null),
                -1);
    }

    final String getReadUserDoUrl() {
        String ndAction = null;
        if (!TextUtils.isEmpty(ndAction = getIntent().getStringExtra("key_primeval_url"))) {
            // Every "readonline" in the URL becomes "readuserdo". The "&restype=5" parameter is
            // then dropped. When the extra is missing or empty, the method returns that same null
            // or empty value unchanged.
            String readUserDoUrl = ndAction.replace("readonline", "readuserdo");

            if (readUserDoUrl.contains("&restype=5")) {
                readUserDoUrl = readUserDoUrl.replace("&restype=5","");
            }

            // The last comma-separated argument, with its closing parenthesis, is replaced by
            // ",10)". Example: "...(a,b,3)" becomes "...(a,b,10)". Note that replace() swaps every
            // occurrence of that tail, not just the last one.
            if (readUserDoUrl.contains(",")) {
            // 将最后一个参数替换为10
            String params = readUserDoUrl.substring(readUserDoUrl.lastIndexOf(","));
            ndAction = readUserDoUrl.replace(params, ",10)");
            } else {
                // With no comma, ",10" is put before every ")" in the string, so a URL with more
                // than one parenthesis changes in more than one place.
                ndAction = readUserDoUrl.replace(")", ",10)");
            }
        }

        return ndAction;
    }

    public static final int REQUEST_CODE_SETTING = 100001 + 14;
    public static final int REQUEST_CODE_BUY2 = 100001 + 16;

    public static final int FONT_INDEX = 7;
    public static final int NO_SCHEME = -1001;
    public static final int INDEX_NINE = 9;

    boolean needsRefresh = true;

    int selectedSchemeIndex;


    /**
     * 刷新ui 的一些控件的显示
     */
    final void refreshDayNightTheme() {
        // Runs only when the theme changed or a refresh was forced; the flag is cleared first, so
        // an error thrown part way through does not cause a retry on every call.
        if (settingContent.isThemeChanged() || needsRefresh) {
            needsRefresh = false;
            try {
                NavBarColors.applyColors(getWindow());
                guideHelper.setDayMode(settingContent.isDayTheme());
                // Only a BaseAdapter can be told its data changed, so other adapter types keep
                // their current item views.
                if (bottomGridView != null && bottomGridView.getAdapter() != null) {
                    if (bottomGridView.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) bottomGridView.getAdapter()).notifyDataSetChanged();
                    }
                }

                applyDayNightColors(settingContent.isDayTheme());

                progressSeekBar.setThumb(ThemeResources.getDrawable(
                        "seekbar_thumb_text", settingContent.isDayTheme()));
                findViewById(R.id.btn_real_voice).setBackgroundResource(
                        ThemeResources.getResourceId("drawable", "real_voice",
                                settingContent.isDayTheme()));

                if (settingContent.isDayTheme()) {

                    findViewById(R.id.main_menu2).setBackgroundResource(
                            R.color.uniform_block);
                    textContainer
                            .setBackgroundResource(R.color.uniform_block);
                    guideHelper
                            .setBackgroundRes(R.drawable.text_common_menu_bg_day);
                    settingPanel
                            .setBackgroundResource(R.color.uniform_block);

                    jumpPanel.setBackgroundResource(R.color.uniform_block);

                    ViewBackgrounds.setBackground(backgroundView, null);

                    findViewById(R.id.id_line).setBackgroundResource(
                            R.color.uniform_line);

                    int[] padding = new int[4];
                    
                    // The percent label's padding is captured here because the background swap
                    // below would otherwise overwrite it.
                    View v = findViewById(R.id.ll_percent);
                    saveViewPadding(padding, v);
                    // Replacing the background resets the view's padding to the new drawable's own
                    // padding, so the padding saved just before is put back right after.
                    v.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);                                        
                    restoreViewPadding(padding, v);
                                        
                } else {

                    textContainer
                            .setBackgroundResource(R.color.night_main_color);
                    findViewById(R.id.main_menu2).setBackgroundResource(
                            R.color.dn_night_color);
                    guideHelper
                            .setBackgroundRes(R.drawable.text_common_menu_bg);
                    settingPanel
                            .setBackgroundResource(R.color.night_main_color);
                    jumpPanel.setBackgroundResource(R.color.night_main_color);

                    ViewBackgrounds.setBackground(backgroundView, null);

                    findViewById(R.id.id_line).setBackgroundResource(
                            R.color.night_textread_line);

                    int[] padding = new int[4];
                    
                    View v = findViewById(R.id.ll_percent);
                    saveViewPadding(padding, v);
                    // Replacing the background resets the view's padding to the new drawable's own
                    // padding, so the padding saved just before is put back right after.
                    v.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);                                        
                    restoreViewPadding(padding, v);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            // The menu controller may not exist yet when this is first called, so it is checked
            // before refreshing.
            if (null != menuController){
                menuController.refreshTheme(true);
            }

        }
    }
    
    /**
     * 保存一个View的padings
     * 
     * @param padding - int的数组, 由调用者读取
     * @param v - 要读取padding的View
     */
    public void saveViewPadding(int[] padding, View v) {
        padding[0] = v.getPaddingLeft(); 
        padding[1] = v.getPaddingTop(); 
        padding[2] = v.getPaddingRight(); 
        padding[3] = v.getPaddingBottom(); 
    }
    
    /**
     * 反向操作saveViewPadding, 恢复padding
     */
    public void restoreViewPadding(int[] padding, View v) {
        v.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    /**
     * 切换日间/夜间模式的控件颜色
     * 
     * @param isMiod
     *            true:日间模式
     */
    public void applyDayNightColors(boolean isMiod) {
        for (int i = 0; i < pageTextViews.length; i++) {
            // Every slot of pageTextViews is used directly, so all four must be assigned before
            // this runs.
            pageTextViews[i].setBackgroundDrawable(ThemeResources.getDrawable(
                    "text_seting_turnpages_bg", isMiod));
            ColorStateList csl = getResources().getColorStateList(
                    R.color.dn_day_reader_scroll_model_selector);
            if (isMiod) {
                pageTextViews[i].setTextColor(csl);
            } else {
                // Night mode uses a fixed translucent white instead of the day color selector, so
                // pressed and disabled states look the same at night.
                pageTextViews[i].setTextColor(Color.parseColor("#64ffffff"));
            }
        }

        for (int i = 0; i < dividerLines.length; i++) {
            // Divider slots may be empty; null entries are skipped in both modes.
            if (isMiod) {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources()
                            .getColor(R.color.uniform_line));
                }
            } else {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources()
                            .getColor(R.color.night_textread_line));
                }
            }
        }
        Drawable img;
        if (fontReduceView != null) {
            img = ThemeResources.getDrawable("font_reduce", isMiod);
            fontReduceView.setBackgroundDrawable(ThemeResources
                    .getDrawable("texter_speed_slow_bg_selector", isMiod));
            fontReduceView.setCompoundDrawablesWithIntrinsicBounds(img, null,
                    null, null);
            fontReduceView.setTextColor(isMiod ? fontReduceView.getContext()
                    .getResources().getColor(R.color.text_color_selector)
                    : Color.parseColor("#64ffffff"));
        }
        if (fontAddView != null) {
            img = ThemeResources.getDrawable("font_add", isMiod);
            fontAddView.setBackgroundDrawable(ThemeResources
                    .getDrawable("texter_speed_fast_bg_selector", isMiod));
            fontAddView.setCompoundDrawablesWithIntrinsicBounds(img, null,
                    null, null);
            fontAddView.setTextColor(isMiod ? fontAddView.getContext()
                    .getResources().getColor(R.color.text_color_selector)
                    : Color.parseColor("#64ffffff"));
        }
        if (lightnessMinView != null) {
            lightnessMinView.setBackgroundDrawable(ThemeResources.getDrawable(
                    "lightness_min_selector", isMiod));
        }
        if (lightnessMaxView != null) {
            lightnessMaxView.setBackgroundDrawable(ThemeResources.getDrawable(
                    "lightness_max_selector", isMiod));
        }
        if (moreSettingButton != null) {
            Drawable imgMoreSetting = ThemeResources.getDrawable(
                    "more_setting", isMiod);
            moreSettingButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, imgMoreSetting, null);
            moreSettingButton.setTextColor(isMiod ? getResources().getColor(
                    R.color.text_color_selector) : Color.parseColor("#64ffffff"));
        }

        if (fontSettingButton != null) {
            fontSettingButton
                    .setBackgroundDrawable(ThemeResources
                            .getDrawable("text_more_setting_btn_font_new",
                                    isMiod));
        }

        // The light button follows the night-mode flag rather than the day/night argument passed
        // in, so both must be kept in step by callers.
        updateLightButton(nightMode);
    }



    // 底部向导
    private void setBottomWizardShown(boolean isShow) {
        SharedPreferences prefence = ApplicationInit.appContext
                .getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefence.edit();

        editor.putBoolean("menu_bottom_wizard", isShow);

        // commit writes synchronously, so the flag is on disk before this returns.
        editor.commit();
    }

    private boolean isBottomWizardShown() {
        // Without a book id the bottom wizard is reported as already hidden; otherwise it defaults
        // to shown until set to false.
        if (!TextUtils.isEmpty(bookId)) {
            SharedPreferences prefence = ApplicationInit.appContext
                    .getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE);
            return prefence.getBoolean("menu_bottom_wizard", true);
        } else {
            return false;
        }
    }

    // 顶部向导
    void setTopWizardShown(boolean isShow) {
        SharedPreferences prefence = ApplicationInit.appContext
                .getSharedPreferences("menu_top_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefence.edit();

        editor.putBoolean("menu_top_wizard", isShow);

        editor.commit();
    }

    final boolean isTopWizardShown() {
        SharedPreferences prefence = ApplicationInit.appContext
                .getSharedPreferences("menu_top_wizard", Context.MODE_PRIVATE);
        // Defaults to true, so the top wizard counts as shown until explicitly stored as false.
        return prefence.getBoolean("menu_top_wizard", true);
    }
    
    private ImageView lightnessMinView;
    private ImageView lightnessMaxView;

    // 回收Drawable资源，回收失败时也置空
    private void recycleDrawables(Drawable[] drawables) {
        if (drawables != null) {
            for (int i = 0; i < drawables.length; ++i) {
                try {
                    BitmapUtils.recycle(drawables[i]);
                    drawables[i] = null;
                } catch (Exception e) {

                    drawables[i] = null;
                }
            }
            System.gc();
        }
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it; the declared return type
     * lets callers write "throw rethrowUnchecked(e)", but the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the listen notification's button action is handled; other actions are ignored.
            if (intent.getAction().equals(BUTTON_ACTION)) {
                // Button 2 toggles play and pause, button 3 releases the listen panel and closes
                // listening; any other id, including a missing extra, does nothing.
                switch (intent.getIntExtra("ButtonId", 0)) {
                case 2:
                    if (bookStateHelper != null) {
                        // A listen state of 1 resumes playback; otherwise playback is paused only
                        // when it is not paused already, so a repeat tap does not pause twice.
                        if (getTtsSpeed() == 1) {
                            bookStateHelper.setPlayerPlaying(false);
                            bookStateHelper.setListenEnabled(true);
                        } else if (!bookStateHelper.isPaused()) {
                            bookStateHelper.pausePlayer();
                            bookStateHelper.setListenEnabled(false);
                        }
                    }
                    // The notification is refreshed even when there is no listen panel, so its
                    // buttons reflect the current state.
                    showListenNotification();
                    break;
                case 3:
                    if (bookStateHelper != null) {
                        bookStateHelper.releaseListen();
                        // The panel is cleared after release so later taps on button 2 skip it
                        // instead of using a released panel.
                        bookStateHelper = null;
                    }
                    cancelNotification();
                    break;
                default:
                    break;
                }
            }
        }
    }

    class SchemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With exactly one scheme the count is raised to two, so a second, custom-color cell
            // is always shown; e.g. schemeCount 1 gives 2 items, schemeCount 5 gives 5.
            return schemeCount == 1 ? schemeCount + 1 : schemeCount;
        }

        private class SchemeViewHolder {
            public ImageView icon;

            public TextView titleView;

            public TextView timeView;

            public ImageView selectedIcon;

            public ImageView backgroundIcon;

            public SchemeViewHolder(ImageView icon, TextView title, TextView time,
                    ImageView selected, ImageView background) {
                this.icon = icon;
                this.titleView = title;
                this.timeView = time;
                this.selectedIcon = selected;
                this.backgroundIcon = background;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(TextViewerActivity.this,
                        R.layout.text_scheme_item, null);
            }

            // The holder is kept in the view's tag, so a recycled convertView reuses its looked-up
            // children and listeners instead of finding them again.
            SchemeViewHolder holder = (SchemeViewHolder) convertView.getTag();
            if (holder == null) {
                ImageView icon = (ImageView) convertView
                        .findViewById(R.id.magazinemanagerimage);
                TextView titleView = (TextView) convertView
                        .findViewById(R.id.magazine_name);
                TextView timeView = (TextView) convertView
                        .findViewById(R.id.subscribe_time);
                ImageView selectedIcon = (ImageView) convertView
                        .findViewById(R.id.scheme_selected);
                ImageView backgroundIcon = (ImageView) convertView
                        .findViewById(R.id.img_scheme_background);

                holder = new SchemeViewHolder(icon, titleView, timeView,
                        selectedIcon, backgroundIcon);

                // The scheme icon carries its position in its tag (set below), which the shared
                // click and long-click listeners read to tell which scheme was chosen.
                holder.icon.setOnClickListener(confirmListener);
                holder.icon.setOnLongClickListener(itemLongClickListener);

                holder.timeView.setVisibility(View.GONE);

                holder.titleView.setTextColor(getResources().getColor(R.color.common_gray));

                convertView.setTag(holder);
            }

            String schemeName = null;
            if (isDayMode) {
                schemeName = ReadSettings.getInstance().getDaySchemeName();
            } else {
                schemeName = ReadSettings.getInstance().getNightSchemeName();
            }

            Drawable backgroundDrawable = null;
            String title = null;
            SettingScheme item = null;
            boolean isChanged = false;
            int titleColor = 0;

            // The last position is the custom-color cell: a saved custom scheme is used when one
            // loads, otherwise a drawable built from the stored day or night custom colors.
            if (isLastPosition(position)) {
                isChanged = true;
                title = getResources().getString(R.string.custom_color);
                item = BackPageColorConfig.loadScheme(AppUtil.getCustomColorPath());
                if (item != null) {
                    backgroundDrawable = BitmapUtils.createSchemeDrawable(item);
                } else {
                    // This branch checks the global night-mode setting, not isDayMode used
                    // elsewhere in this method, so the two must agree for the colors to match the
                    // list.
                    if (!ReadSettings.getInstance().isNightMode()) {
                        int[] dayColors = ReadSettings.getDayCustomColors();
                        backgroundDrawable = BitmapUtils
                                .createColorDrawable(dayColors[0], dayColors[1], null);
                    } else {
                        int[] nightColors = ReadSettings.getNightCustomColors();
                        backgroundDrawable = BitmapUtils.createColorDrawable(nightColors[0],
                                nightColors[1], null);
                    }
                }

                holder.titleView.setVisibility(View.GONE);

            } else {
                SettingScheme[] mSchemes = null;
                if (isDayMode) {
                    mSchemes = dayOnlySchemes;
                } else {
                    mSchemes = nightOnlySchemes;
                }
                // Positions past the end of the scheme array, or a null entry, leave item null and
                // the cell keeps whatever it showed before.
                if ((mSchemes != null) && (mSchemes.length > 0)
                        && position < mSchemes.length) {
                    item = mSchemes[position];
                    if (item != null) {
                        title = item.getName();
                        Drawable[] mDrawables;
                        if (isDayMode) {
                            mDrawables = dayDrawables;
                        } else {
                            mDrawables = nightDrawables;
                        }

                        try {
                            // 类型1为图片背景
                            if (item.getType() == 1) {
                                if ((mDrawables != null)
                                        && (mDrawables.length > 0)
                                        && position < mDrawables.length) {
                                    backgroundDrawable = mDrawables[position];
                                } else {
                                    backgroundDrawable = null;
                                }

                                // A missing image falls back to the default cover drawable.
                                if (backgroundDrawable == null && !BitmapUtils.isUsable(backgroundDrawable)) {
                                    backgroundDrawable = getResources().getDrawable(
                                                    R.drawable.default_cover);
                                }
                            } else {
                                backgroundDrawable = new ColorDrawable(
                                        item.getBackgroundColor());
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        titleColor = item.getLineSpacing();
                    }

                }
            }

            // The custom cell is filled even with no saved scheme; its date then shows today.
            if (item != null || isChanged) {
                holder.icon.setTag(position);

                holder.icon.setBackgroundDrawable(backgroundDrawable);

                holder.titleView.setText(title);
                holder.titleView.setTextColor(titleColor);

                final String dateStr = AppUtil.formatDate(
                        item == null ? System.currentTimeMillis()
                                : item.getCreateTime(), "yyyy-MM-dd");

                holder.timeView.setText(getResources().getString(
                        R.string.label_create_time)
                        + dateStr);

                holder.selectedIcon.setTag(position);
                // A scheme counts as selected if its name matches the stored one directly or after
                // Chinese conversion; the custom cell also matches a stored name ending in "_"
                // plus its title. The matching position is remembered in selectedSchemeIndex.
                if (schemeName != null && title != null) {
                    if (schemeName.equals(title)
                            || ApplicationInit.chineseConverter.convert(
                                    schemeName).equals(
                                    ApplicationInit.chineseConverter
                                            .convert(title))
                            || ((isChanged && (schemeName.endsWith("_" + title)
                                    || ApplicationInit.chineseConverter
                                            .convert(schemeName).endsWith(
                                                    ApplicationInit.chineseConverter
                                                            .convert("_" + title)))))) {
                        holder.backgroundIcon.setSelected(true);
                        selectedSchemeIndex = position;
                    } else {
                        holder.backgroundIcon.setSelected(false);
                    }
                }
            }

            return convertView;

        }

    }

    /**
     * 获取一本书的作者
     * 
     * @param bookId
     * @return
     */
    public String getBookAutoByBookId(String bookId) {
        // Returns the author of the first matching record, or null when there is none.
        ArrayList<BookItem> book = DatabaseManager.getInstance().findBooks(bookId);
        return ((book != null) && (book.size() > 0)) ? book.get(0).author
                : null;
    }

    /**
     * 获取书的作者
     * 
     * @param fakeBookId
     * @return Book Author
     */
    public String getBookAuthor(String fakeBookId) {
        BookItem book = DatabaseManager.getInstance().findBook(
                fakeBookId);
        return book != null ? book.author : null;
    }

    /**
     * 执行ndaction或在浏览页打开链接
     * 
     * @param url
     */
    public void openUrl(String url) {
        // Links starting with "ndaction:" go to the action router; anything else opens in the info
        // browser page. A null url throws here.
        if (url.indexOf("ndaction:") == 0) {
            NdActionRouter.create(((Activity) mContext)).navigate(null, url,
                    null, null, true);
        } else {
            Intent intent = new Intent(TextViewerActivity.this,
                    ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", url);
            startActivity(intent);
        }
    }

    /**
     * 改变翻页方式
     * 
     * @param mod
     */
    final void setPageTurnMode(int mod) {
        // The old book mode is kept so a relayout happens only when the mode actually changes.
        final int bookMode = ReadSettings.getInstance().getBookMode();
        // Modes 0, 1 and simulated use book mode 1, mode 2 uses book mode 0; only the simulated
        // mode turns the turn animation off. Unknown values change nothing but still mark the mode
        // changed and refresh.
        switch (mod) {
        case 0:
            ReadSettings.getInstance().setBookMode(1);
            ReadSettings.getInstance().setTurnPageStyle(0);
            ReadSettings.getInstance().setTurnAnimation(true);
            break;
        case 1:
            ReadSettings.getInstance().setBookMode(1);
            ReadSettings.getInstance().setTurnPageStyle(1);
            ReadSettings.getInstance().setTurnAnimation(true);
            break;
        case 2:
            ReadSettings.getInstance().setBookMode(0);
            ReadSettings.getInstance().setTurnPageStyle(2);
            ReadSettings.getInstance().setTurnAnimation(true);
            break;
        case MODE_SIMULATED:
            ReadSettings.getInstance().setBookMode(1);
            ReadSettings.getInstance().setTurnPageStyle(3);
            ReadSettings.getInstance().setTurnAnimation(false);
            break;

        default:
            break;
        }
        if (bookMode != ReadSettings.getInstance().getBookMode()) {
            // The relayout uses textDraw, which must exist by the time the book mode actually
            // changes.
            if (ReadSettings.getInstance().needsRelayout()) {
                textDraw.refreshPageLayouts();
            }
        }
        // The changed flag is set before refreshing so the refresh picks up the new turn style; a
        // refresh failure is only logged.
        ReadSettings.getInstance().setModeChanged(true);
        try {
            refreshTextDraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int[] getPageBounds(){
        // Null until the text drawing view exists.
        return textDraw!=null?textDraw.getPageBounds():null;
    }
    
    public String getFromId(){
        return AppUtil.getUrlParam(getIntent().getStringExtra(
                "key_primeval_url"), BookStatUploader.DSTAT_KEY);
    }
    
    public void openVoicePlayer() {
        // Defaults to a voice-player action for this book; a string stored in the real-voice
        // button's tag replaces it.
        String url = String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, 1);
        View realVoiceBtn = findViewById(R.id.btn_real_voice);
        if (realVoiceBtn != null && realVoiceBtn.getTag() != null) {
            url = (String) realVoiceBtn.getTag();
        }
        openUrl(url);
    }
}
