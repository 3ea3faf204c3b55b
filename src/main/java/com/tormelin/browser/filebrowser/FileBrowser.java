/*
 * Runs the local book import screen, which has two tabs: a smart-import list filled by a scan in
 * BookImportAdapter, and a phone-directory browser on a ListView backed by ImportFileAdapter. In
 * phone mode, openPath does one of three things: it lists the volume roots when the path is empty,
 * starts a FileListLoadTask for a directory, or passes a file to FileBrowserHelper.openFile. After
 * a listing, loadFiles rebuilds the shared item lists and updateList binds displayItems to the
 * adapter. A keyword search runs in FileSearchTask over every storage root, reports progress
 * through SearchProgress and ends by posting MSG_SEARCH_PROGRESS to uiHandler. The fields
 * currentPath, busy, searching and inSearchMode are shared by the handlers and listeners, and they
 * decide what Back does. Bookshelf paths are cached in a set that refreshAll reloads on each
 * resume.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.iconifiedText.BookImportAdapter;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.browser.iconifiedText.ImportFileAdapter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.PinnedHeaderListView;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.BookShelfDbHelper;
import com.tormelin.storage.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Most state is package-private, within reach of the listener, handler and task classes that are
 * each constructed with this activity.
 */
public class FileBrowser extends BaseActivity {

    /**
     * Intent extra naming the path to open first; when it is absent or empty, the screen starts at
     * ROOT_PATH.
     */
    public static final String PATH_EXTRA = "Path";
    public static final String DOWNLOAD_DIR = "download/";
    public static final String TEMP_DIR = "temp/";
    public static final String SKIN_DIR = "skin/";

    //读取文件模式(智能模式和手机目录)
    public static final int MODE_SMART = 0;
    public static final int MODE_PHONE = 1;

    /**
     * Tab positions: DEFAULT_TAB_INDEX is selected at the end of onCreate, and in the tab order
     * set there index 0 is the smart-import tab and index 1 the phone-directory tab.
     */
    public static final int SEARCH_TAB_INDEX = 1;
    public static final int DEFAULT_TAB_INDEX = 0;
    public static final int SORT_MODE_DEFAULT = 2;

    /**
     * Ids handled by onCreateDialog; each builds one ChoiceDialog, and any other id yields null.
     */
    private static final int DIALOG_IMPORT = 6030;
    private static final int DIALOG_DELETE = 6040;
    private static final int DIALOG_SEARCH_TYPE = 6050; // 搜索类型对话框
    private static final int DIALOG_SEARCH_SIZE = 6060; // 搜索文件大小对话框
    private static final int DIALOG_SORT = 6070; // 排序对话框


    /**
     * What codes posted to uiHandler: MSG_SEARCH_DONE on a resume with no search running,
     * MSG_SEARCH_RESULT with a focus index after the roots are listed, and MSG_SEARCH_PROGRESS
     * with a focus index once a search finishes.
     */
    private static final int MSG_SEARCH_DONE = 7030;
    private static final int MSG_SEARCH_RESULT = 7040;
    private static final int MSG_SEARCH_PROGRESS = 7050; // 搜索结果
    public static String DEFAULT_PATH = AppConfig.rootPath;
    /**
     * 初始路径
     */
    public static final String ROOT_PATH = StoragePaths.getWritableRoot();
    /**
     * Created in onCreate and set to null in onDestroy; openFile, searchFiles and clearCache are
     * called through this instance.
     */
    FileBrowserHelper fileHelper;
    /**
     * Set from the launching intent; when true, goToParent closes the activity instead of climbing
     * one level.
     */
    private boolean noBack = false;
    private DownloadServiceConnection serviceConnection;
    /**
     * 手机目录文件Adapter
     */
    ImportFileAdapter fileAdapter;
    private View phoneView;
    private View smartView;
    private View smartProgress;
    private PinnedHeaderListView smartList;

    /**
     * 智能导入书籍列表Adapter
     */
    BookImportAdapter smartAdapter;
    /**
     * Holds whichever background job started last, a directory listing or a search; openPath,
     * startSearch and onDestroy each cancel it before going on.
     */
    AsyncTask searchTask;

    TabGroup tabGroup;

    /**
     * Storage volume roots; an empty currentPath means the phone list shows these roots rather
     * than a folder's contents.
     */
    public String[] rootPaths;
    public String currentPath;
    /**
     * 导航栏
     */
    NavigationBar navigationBar;
    /**
     * Rebuilt by every loadFiles call: directory entries go to phoneItems, file entries go to
     * smartItems, and mergeFileInfos combines both into displayItems, which is the list bound to
     * the phone adapter.
     */
    private ArrayList<ArrayList<FileInfo>> smartItemGroups = new ArrayList<ArrayList<FileInfo>>();
    private ArrayList<FileInfo> phoneItems = new ArrayList<FileInfo>();
    private ArrayList<FileInfo> smartItems = new ArrayList<FileInfo>();
    /**
     * 目前在使用的FileInfo列表
     */
    ArrayList<FileInfo> displayItems = new ArrayList<FileInfo>();
    /**
     * Row restored on resume; -1 until openItem opens a row or updateList receives a focus index
     * other than -1.
     */
    private int selectedPosition = -1;
    /**
     * Passed as the fileList extra when onActivityResult forwards to the text viewer; loadFiles
     * recreates it if it is null.
     */
    private ArrayList<String> pathHistory = new ArrayList<String>();
    /**
     * Reentry guard: openItem and toggleItem do nothing while it is set, onKeyDown only clears the
     * helper cache, and a search sets it in onPreExecute.
     */
    boolean busy = false;
    /**
     * Chosen rows of the type and size dialogs; a type index of 0 makes the titles use the generic
     * file string instead of a name from searchTypeNames.
     */
    int searchTypeIndex = 0;
    int searchSizeIndex = 0;
    private String searchKeyword = ""; // 通过用户输入得到
    /**
     * Set by startSearch and cleared by goToParent and handleBack; while it is true, loadFiles
     * keeps the hits in the order found and updateTitle shows a count instead of the folder.
     */
    boolean searching = false; // 正在搜索中
    private Activity activity = this; // 本activity
    DownloadService downloadService = null;
    /**
     * The files the list was last built from: the volume roots for an empty path, or the hits of
     * the last search. updateTitle reads its length while searching.
     */
    File[] searchResults = null;
    String[] searchTypeNames = null;
    String[] searchSizeNames = null;
    /**
     * Made fresh in each search's onPreExecute and passed to searchFiles, so the helper can report
     * back through the task's callback.
     */
    SearchProgress searchProgress = null;
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    private Animation slideInAnimation = null;
    private Animation slideOutAnimation = null;
    /**
     * Read by handleBack to choose between normal back navigation and leaving search; handleBack
     * also resets it.
     */
    boolean inSearchMode = false;

    int selectedCount = 0;

    private View searchPanel = null;
    View resultPanel = null;
    private View searchingPanel = null;
    private View searchingPanelContent = null;
    private Button smartSearchButton = null;
    private Button cancelButton = null;
    private Button selectAllButton = null;
    private Button deleteButton = null;
    private Button importAllButton = null;
    private EditText searchEdit = null;
    private TextView leftText = null;
    private TextView rightText = null;
    private TextView rightView;
    /**
     * 手机目录对应列表
     */
    ListView listView = null;
    TextView typeText = null;
    TextView sizeText = null;
    private TextView searchingMessage = null;
    private TextView resultMessage = null;
    private ProgressBar progressBar = null;
    private View progressView = null;

    /**
     * Instance copies of the mode constants, used by switchMode and handleBack; currentMode starts
     * at -1, so the first switchMode call to either mode always applies.
     */
    private final int MODE_PHONE_VALUE = MODE_PHONE;
    private final int MODE_SMART_VALUE = MODE_SMART;
    int currentMode = -1;
    /**
     * Database helper that supplies the bookshelf path set and deletes rows by path.
     */
    private BookShelfDbHelper bookshelfManager = DatabaseManager.getChapterCache();
    /**
     * Null until the first refreshBookshelfs, which runs on every resume through refreshAll.
     */
    private HashSet<String> bookshelfPaths = null;
    private Button smartSelectAllButton = null;
    private Button smartDeleteButton = null;
    private Button smartImportButton = null;

    /**
     * Built once per activity instance, so onResume re-attaches the same listener objects each
     * time.
     */
    private TabGroup.OnTabChangeListener tabChangeListener = new FileBrowserTabListener(this);
    PinnedHeaderListView.OnPinnedItemClickListener smartItemClickListener = new PinnedItemClickListener(this);
    PinnedHeaderListView.OnPinnedItemLongClickListener smartItemLongClickListener = new PinnedNoOpListener(this);
    private AdapterView.OnItemClickListener phoneItemClickListener = new ItemClickListener(this);
    AdapterView.OnItemLongClickListener phoneItemLongClickListener = new ItemLongClickListener(this);

    Handler uiHandler = new FileBrowserHandler(this);
    private DialogInterface.OnClickListener dialogClickListener = new FileBrowserDismissExtraListener(this);
    private View.OnClickListener clickListener = new BrowserClickListener(this);

    /**
     * Replaces the cached set with one read from the database; all three bookshelf accessors lock
     * the activity, so reads and writes of the field from different threads are serialized.
     */
    public synchronized void refreshBookshelfs() {
        bookshelfPaths = bookshelfManager.getPathSet();
    }

    /**
     * Deletes the given paths from the bookshelf table only; the cached set stays as it was until
     * refreshBookshelfs runs again, so getBookshelfs can still list the deleted paths.
     */
    public synchronized void saveBookshelfs(ArrayList<String> deletedPaths) {

        bookshelfManager.deleteByPaths(deletedPaths);
    }

    /**
     * Returns the cached set object as it stands, which is null before the first refresh.
     */
    public synchronized HashSet<String> getBookshelfs() {
        return this.bookshelfPaths;
    }

    /**
     * Lets a caller on a worker thread report a result count: a FileOperationDoneRunnable carrying
     * dataLength is posted to the main thread through mContext cast to BaseActivity.
     */
    public void runOnUiThreadWithIndex(int dataLength) {
        Runnable runnable = new FileOperationDoneRunnable(this, dataLength);
        ((BaseActivity) mContext).runOnUiThread(runnable);
    }

    /**
     * 图书本地导入主程序
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ListScrollBar);
        setContentView(R.layout.lib_layout);
        // The volume roots are read before any navigation, because getTitleText, goToParent and
        // the empty-path listing in openPath all depend on them.
        this.rootPaths = StoragePaths.listVolumePaths(this);
        this.fileHelper = FileBrowserHelper.create(this);
        // 设置初始路径
        this.currentPath = ROOT_PATH;

        // noBack defaults to false when the extras lack it, and a path extra replaces ROOT_PATH
        // only when it is non-empty.
        if (getIntent().getExtras() != null) {
            this.noBack = getIntent().getExtras().getBoolean("noBack");
            String path = getIntent().getStringExtra(PATH_EXTRA);
            if (!TextUtils.isEmpty(path))
                currentPath = path;
        }
        // 手机view
        phoneView = findViewById(R.id.phone);
        // 智能view
        smartView = findViewById(R.id.smart);
        resultPanel = findViewById(R.id.result_panel);
        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);

        //菜单标题
        this.navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.local_directory_title));
        navigationBar.setUpLeftListener(clickListener);

        //加载进度显示
        progressView = findViewById(R.id.progress);
        // 本地导入列表
        listView = (ListView) findViewById(R.id.list);
        listView.setFastScrollEnabled(true);
        listView.setSelection(0);
        listView.setDivider(getResources().getDrawable(R.color.common_background));
        // A divider height of 0 hides the divider drawable set on the line above, and cache color
        // hint 0 makes the scrolling cache transparent.
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);
        listView.setFooterDividersEnabled(true);

        // Both phone list listeners are set again in onResume whenever currentPath is non-empty.
        listView.setOnItemClickListener(phoneItemClickListener);
        // 长按响应
        listView.setOnItemLongClickListener(phoneItemLongClickListener);

        // The right view starts as a search icon with empty text; setRightViewState switches it
        // between this look and a sort label.
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_shop_search_selector"));
        rightView = (TextView) findViewById(R.id.right_view);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("");
        rightView.setOnClickListener(clickListener);
        rightText.setOnClickListener(clickListener);

        selectAllButton = (Button) findViewById(R.id.btn_select_all);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        importAllButton = (Button) findViewById(R.id.btn_import_all);

        selectAllButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        importAllButton.setOnClickListener(clickListener);


        // 智能列表

        smartSelectAllButton = (Button) findViewById(R.id.btn_select_all_smart);
        smartDeleteButton = (Button) findViewById(R.id.btn_delete_smart);
        smartImportButton = (Button) findViewById(R.id.btn_import_all_smart);
        smartSelectAllButton.setOnClickListener(clickListener);
        smartDeleteButton.setOnClickListener(clickListener);
        smartImportButton.setOnClickListener(clickListener);
        smartList = (PinnedHeaderListView) findViewById(R.id.list_smart);
        smartProgress = findViewById(R.id.progress_smart);

        smartList.setEmptyView(findViewById(R.id.smart_empty));
        // The adapter is given its loading view and the three smart action buttons; it is filled
        // later, when switchMode calls startScan.
        smartAdapter = new BookImportAdapter(this);
        smartAdapter.setLoadingView(smartProgress);
        smartAdapter.setActionButtons(smartSelectAllButton, smartDeleteButton, smartImportButton);
        smartList.setAdapter(smartAdapter);
        smartList.setOnItemClickListener(smartItemClickListener);
        smartList.setOnItemLongClickListener(smartItemLongClickListener);

        // 顶部搜索智能和手机目录
        tabGroup = (TabGroup) findViewById(R.id.tabGroup);

        tabGroup.setTabs(new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.filebrowser_tab_smartimport)), new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.filebrowser_tab_phonepath)));
        tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
        tabGroup.setTabBackgroundResource(R.drawable.title_selector);
        tabGroup.setTabPadding(0, 0, 0, 0);
        tabGroup.setOnTabChangeListener(tabChangeListener);
        // Done last, so any mode switch it causes finds smartAdapter and both panel views already
        // assigned.
        tabGroup.setSelectedTabIndex(DEFAULT_TAB_INDEX);
    }

    /**
     * 手机目录模式切换
     *
     * @param newMode
     */
    void switchMode(int newMode) {
        // A call with the current mode does nothing, so reselecting smart mode does not restart
        // the scan. Entering smart mode always starts a scan, while phone mode only swaps
        // visibility and loads nothing here.
        if (this.currentMode != newMode) {
            this.currentMode = newMode;
            if (currentMode == MODE_SMART_VALUE) {
                phoneView.setVisibility(View.GONE);
                smartView.setVisibility(View.VISIBLE);
                smartAdapter.startScan();
            } else if (currentMode == MODE_PHONE_VALUE) {
                phoneView.setVisibility(View.VISIBLE);
                smartView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bookshelf paths are reloaded before either adapter redraws, so both show current shelf
     * state; the smart list is left untouched while its scan is still running.
     */
    public void refreshAll() {
        this.refreshBookshelfs();
        if (fileAdapter != null) {
            fileAdapter.refreshButtons();
            fileAdapter.notifyDataSetChanged();
        }

        if (smartAdapter != null && smartAdapter.isScanFinished()) {
            smartAdapter.refreshButtons();
            smartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a current path, the last opened row is restored and the phone listeners are
        // re-attached; the empty root path skips this.
        if (!StringUtils.isEmpty(currentPath)) {
            listView.setSelection(selectedPosition);
            listView.setOnItemClickListener(phoneItemClickListener);
            listView.setOnItemLongClickListener(phoneItemLongClickListener);
        }
        if (!searching) {//不在查找
            uiHandler.sendEmptyMessage(MSG_SEARCH_DONE);
        }
        if (bookshelfManager != null) {
            refreshAll();
        }

        // A new connection is created and bound on every resume; onPause unbinds only when
        // serviceBound shows that this bind succeeded.
        serviceConnection = new ListLoadListener(this);
        serviceBound = ServiceHelper.getInstance().bindService(this.getApplicationContext(), DownloadManagerService.class, null,
                serviceConnection, Context.BIND_AUTO_CREATE, true);

        if (isFromBrowser) {
            finish();
        }
    }

    private boolean serviceBound;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the searching panel is visible, a touch is passed on only if it lands inside the
        // cancel button's screen bounds; any other touch is consumed by returning true. E.g., for
        // a button spanning x 100 to 300, a touch at x 50 is swallowed without dispatch.
        boolean result = true;
        if (searchingPanel != null && searchingPanel.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            cancelButton.getLocationOnScreen(location);
            if (event.getX() >= location[0] && event.getX() <= location[0] + cancelButton.getWidth()) {
                if (event.getY() >= location[1] && event.getY() <= location[1] + cancelButton.getHeight()) {
                    result = super.dispatchTouchEvent(event);
                }
            }
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // The running task is cancelled first, before the lists it feeds are cleared below.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        // The last folder is saved only when the writable root is the external app folder and
        // currentPath lies outside the internal-storage subfolder, compared without case; openPath
        // applies the same test after opening a file.
        String intialPrefix = StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder();
        if (StoragePaths.getWritableRoot().equals(intialPrefix) // 使用外部存储
                && !currentPath.toLowerCase().startsWith((StoragePaths.INTERNAL_ROOT + StoragePaths.getInternalSubDir()).toLowerCase())) // 导入路径不是内置存储
        {
            String lastAccessPath = currentPath;
            SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
            preferences.edit().putString("last_accessPath", lastAccessPath).commit();
        }
        if (smartItems != null) {
            smartItems.clear();
        }
        if (phoneItems != null) {
            phoneItems.clear();
        }
        // displayItems and smartItemGroups are set to null as well, while phoneItems and
        // smartItems are only emptied.
        if (displayItems != null) {
            displayItems.clear();
            displayItems = null;
        }
        if (smartItemGroups != null) {
            smartItemGroups.clear();
            smartItemGroups = null;
        }
        if (smartAdapter != null) {
            smartAdapter.cancelScan();
        }

        fileHelper = null;

        super.onDestroy();
    }

    /**
     * 更新显示目录（处理搜索和非搜索保持）
     */
    final void updateTitle() {
        // While searching, shows the hit count and type name and hides the up-level link.
        // Otherwise it shows the folder title and offers the up-level link everywhere except the
        // root list. A null searchResults or an unassigned view is absorbed by the outer
        // NullPointerException catch.
        try {
            if (searching) {
                this.rightText.setVisibility(View.GONE);

                int count = searchResults.length;
                if (count <= 0) {
                    this.leftText.setText(getString(R.string.title_hint_result_none));
                } else {
                    String type = null;
                    if (searchTypeIndex > 0) {
                        type = searchTypeNames[searchTypeIndex];
                    } else {
                        type = getString(R.string.file);
                    }
                    // When AppConstants.pendingFlag is set, the text is passed through the
                    // application's Chinese converter before display; the folder title below gets
                    // the same treatment.
                    this.leftText.setText(getString(R.string.title_hint_result, count, AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(type) : type));
                }
            } else {
                try {
                    String currentOpenPath = getTitleText();
                    this.leftText.setText(AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(currentOpenPath) : currentOpenPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isRootPath()) {
                    //在第一层没有返回上层文档
                    this.rightText.setVisibility(View.GONE);
                } else {
                    this.rightText.setVisibility(View.VISIBLE);
                    this.rightText.setText(R.string.menu_up_level);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 目录头显示
     *
     * @return
     */
    private String getTitleText() {
        // Label plus the part of currentPath after the last slash of the first root it starts
        // with. E.g., root /mnt/sdcard gives index 5, so /mnt/sdcard/Books yields the label
        // followed by sdcard/Books. With no match, an empty path or no roots, only the label is
        // returned.
        String defaultTitle = getString(R.string.SD_card_string);
        if (StringUtils.isEmpty(currentPath) || rootPaths == null) {
            return defaultTitle;
        }

        for (String root : rootPaths) {
            int index = root.lastIndexOf("/") + 1;
            if (currentPath.startsWith(root)) {
                return defaultTitle + currentPath.substring(index);
            }
        }
        return defaultTitle;
    }

    /**
     * 处理退出和返回上层目录
     */
    final void goToParent() {
        // Leaving a search lists currentPath again unchanged, and Back at the root list closes the
        // activity. At a volume root, compared without case, the path is emptied so openPath shows
        // the root list; deeper paths lose their last segment, e.g. /mnt/sdcard/Books/a becomes
        // /mnt/sdcard/Books.
        if (noBack) {
            finish();
        } else {
            if (searching) {
                // 如果正在搜索则返回显示原始文件列表
                searching = false;
                openPath(currentPath);
            } else if (isRootPath()) {
                // 如果返回根路径
                finish();
            } else {
                if (rootPaths != null) {
                    for (String root : rootPaths) {
                        if (currentPath.equalsIgnoreCase(root)) {
                            currentPath = "";
                            break;
                        }
                    }
                }

                if (!StringUtils.isEmpty(currentPath)) {
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
                }
                openPath(currentPath);
            }
        }
    }

    /**
     * 打开指定路径的文件夹或文件
     *
     * @param path 指定路径
     */
    void openPath(String path) {
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        currentPath = path;
        // An empty path lists the volume roots at once on the calling thread and posts the focus
        // index as MSG_SEARCH_RESULT. A directory is loaded off-thread by FileListLoadTask while
        // the spinner shows, and anything else is treated as a file.
        if (StringUtils.isEmpty(path) && rootPaths != null) {
            int count = rootPaths.length;
            searchResults = new File[count];
            for (int i = 0; i < count; i++) {
                searchResults[i] = new File(rootPaths[i]);
            }
            int index = loadFiles(searchResults);
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_SEARCH_RESULT, index));
        } else {
            File file = new File(path);
            if (file.isDirectory()) {//目录
                showLoading(false);
                searchTask = new FileListLoadTask(this).execute(file);
            } else {//文件
                try {
                    // After a file opens, currentPath moves to its parent folder and busy is
                    // released here. The catch keeps a missing parent, or a helper already nulled
                    // by onDestroy, from propagating.
                    fileHelper.openFile(file);

                    currentPath = file.getParentFile().getAbsolutePath();
                    String intialPrefix = StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder();
                    if (StoragePaths.getWritableRoot().equals(intialPrefix) // 使用外部存储
                            && !currentPath.toLowerCase().startsWith((StoragePaths.INTERNAL_ROOT + StoragePaths.getInternalSubDir()).toLowerCase())) // 导入路径不是内置存储
                    {
                        String lastAccessPath = currentPath;
                        SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
                        preferences.edit().putString("last_accessPath", lastAccessPath).commit();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                busy = false;
            }
        }
    }

    /**
     * Shows exactly one of the spinner and the list: false shows the spinner and hides the list,
     * true does the reverse.
     */
    void showLoading(boolean finished) {
        progressView.setVisibility(finished ? View.GONE : View.VISIBLE);
        listView.setVisibility(finished ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds every item list from files and returns the displayItems index that indexOfName
     * finds for the chosen title. Search hits are only split by isDirectory and keep their found
     * order, while a normal folder goes through FileBrowserHelper.sortFiles. The two shown callers
     * run it on the UI thread, and it changes the lists the adapter displays.
     */
    int loadFiles(File[] files) {
        if (pathHistory == null) {
            pathHistory = new ArrayList<String>();
            pathHistory.clear();
        }
        phoneItems.clear();
        smartItems.clear();
        smartItemGroups.clear();
        displayItems.clear();
        ArrayList<File> filesList = new ArrayList<File>();
        ArrayList<File> directories = new ArrayList<File>();
        File parentPath = new File(currentPath);
        if (searching) {//搜索
            splitFiles(files, filesList, directories);
        } else {
            //排序
            FileBrowserHelper.sortFiles(new File(currentPath), files, filesList, directories);
        }

        // Directories go into phoneItems and files into smartItems; each collector returns a title
        // that may pick the row to focus, and the directory title wins.
        String lastTitle = FileBrowserHelper.collectChm(directories, phoneItems, parentPath, true);

        String fileTitle = FileBrowserHelper.collectEpubAndText(filesList, smartItems, parentPath, true);

        //合并列表到displayItems
        FileBrowserHelper.mergeFileInfos(displayItems, smartItems, phoneItems);

        try {
            // A failure while preparing descriptions is printed and does not stop the focus index
            // from being returned.
            initItems(displayItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty directory title falls back to the file title; when both are empty, indexOfName
        // receives null.
        if (TextUtils.isEmpty(lastTitle)) {
            if (!TextUtils.isEmpty(fileTitle)) {
                lastTitle = fileTitle;
            } else {
                lastTitle = null;
            }
        }

        return FileBrowserHelper.indexOfName(displayItems, lastTitle);
    }

    /**
     * Calls getDescription with this activity on every item, ignoring the return values; loadFiles
     * runs it once per rebuild.
     */
    private void initItems(ArrayList<FileInfo> items) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            items.get(i).getDescription(this);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every case builds a ChoiceDialog. The type and size lists preselect the current indexes,
        // while the sort list starts with no row checked (-1). The type and size titles have the
        // full-width colon removed.
        Dialog dialog = null;
        switch (id) {

            case DIALOG_IMPORT:
                ChoiceDialog.Builder importDialogBuilder = new ChoiceDialog.Builder(this);

                importDialogBuilder.setTitle(R.string.file_lib_import).setMessage(getResources().getString(R.string.file_lib_import_hit)).setNegativeButton(R.string.cancel, new FileBrowserCancelListener(this)).setPositiveButton(R.string.common_btn_confirm, new DismissRetryListener(this));
                dialog = importDialogBuilder.build();
                break;
            case DIALOG_DELETE:

                ChoiceDialog.Builder deleteDialogBuilder = new ChoiceDialog.Builder(this);
                deleteDialogBuilder.setTitle(R.string.delete_hint).setMessage(getResources().getString(R.string.hint_deletebook)).setNegativeButton(R.string.cancel, new FileBrowserCancelListener(this)).setPositiveButton(R.string.common_btn_confirm, new FileBrowserConfirmListener(this));
                dialog = deleteDialogBuilder.build();
                break;
            case DIALOG_SEARCH_TYPE:
                ChoiceDialog.Builder searchTypeDialogBuilder = new ChoiceDialog.Builder(this);
                searchTypeDialogBuilder.setTitle(activity.getResources().getString(R.string.book_type_title).replace("：", ""));
                searchTypeDialogBuilder.setSingleChoiceItems(R.array.list_whole_search, searchTypeIndex, new FileBrowserChoiceListener(this));
                searchTypeDialogBuilder.setNegativeButton(R.string.cancel, new FileBrowserDismissListener(this));
                dialog = searchTypeDialogBuilder.build();
                break;
            case DIALOG_SEARCH_SIZE:
                ChoiceDialog.Builder searchSizeDialogBuilder = new ChoiceDialog.Builder(this);
                searchSizeDialogBuilder.setTitle(activity.getResources().getString(R.string.book_size_title).replace("：", ""));
                searchSizeDialogBuilder.setSingleChoiceItems(R.array.search_file_size_tip, searchSizeIndex, new FileBrowserItemChoiceListener(this));
                searchSizeDialogBuilder.setNegativeButton(R.string.cancel, new FileBrowserDismissDialogListener(this));
                dialog = searchSizeDialogBuilder.build();
                break;
            case DIALOG_SORT:
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                builder.setTitle(activity.getResources().getString(R.string.book_sort_title));
                builder.setSingleChoiceItems(R.array.search_file_sort_tip, -1, new FileBrowserSelectionListener(this));
                builder.setNegativeButton(R.string.cancel, new FileBrowserDismissAltListener(this));
                dialog = builder.build();
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Creates the phone adapter and wires its buttons on first use; later calls only rebind
     * displayItems and notify. A needPosition of -1 leaves both the scroll position and
     * selectedPosition unchanged.
     */
    void updateList(int needPosition) {
        if (fileAdapter == null) {
            fileAdapter = new ImportFileAdapter(this);
            fileAdapter.setButtons(selectAllButton, deleteButton, importAllButton);
            fileAdapter.setItems(this.displayItems);
            this.listView.setAdapter(fileAdapter);
        } else {
            fileAdapter.setItems(this.displayItems);
            fileAdapter.notifyDataSetChanged();
        }
        if (needPosition != -1) { //查找到指定的文件名，定位光标。
            this.selectedPosition = needPosition;
            this.listView.setSelection(needPosition);
        }
    }

    /**
     * 分割文件和目录
     *
     * @param files
     * @param filesList
     * @param directories
     */
    private void splitFiles(File[] files, ArrayList<File> filesList, ArrayList<File> directories) {
        // Returns without change on null or empty input; otherwise each output list keeps the
        // input order.
        if (files == null || files.length <= 0 || filesList == null || directories == null) {
            return;
        }

        for (File item : files) {
            if (item.isDirectory()) {
                directories.add(item);
            } else {
                filesList.add(item);
            }
        }
    }

    /**
     * 打开文件和目录
     *
     * @param position 列表中的位置
     */
    final void openItem(int position) {
        // busy blocks a second tap until this one is handled. If the file has vanished since
        // listing, it is released at once, and a toast appears only when the row is not the first.
        if (!busy) {
            busy = true;

            File file = null;
            if (searching) {
                file = new File(displayItems.get(position).getPath());
            } else {
                file = new File(displayItems.get(position).getPath());
            }

            if (file.exists()) {
                this.selectedPosition = position;
                openPath(file.getAbsolutePath());
            } else {
                if (position > 0) {
                    ToastUtils.showResLong(R.string.file_not_exist);
                    busy = false;
                } else {
                    busy = false;
                }
            }
        }
    }

    /**
     * Marks or unmarks a row for import; fileAdapter must already exist, so updateList has to have
     * run. busy is held only during the call, so this just refuses toggles made while an open or a
     * search holds it.
     */
    final void toggleItem(int position) {
        if (!busy) {
            busy = true;
            fileAdapter.importItem(position);
            busy = false;
        }
    }

    /**
     * 判定是否为根路径
     *
     * @return 如果是根目录，返回true；否则，false
     */
    private boolean isRootPath() {
        // Root here means the volume list shown for an empty path, not a folder on disk.
        return StringUtils.isEmpty(currentPath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While busy, every key is consumed and only clears the helper cache. Otherwise Back goes
        // to handleBack without closing at once, and other keys get default handling.
        boolean result = true;
        if (busy) {
            fileHelper.clearCache();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.handleBack(false);
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 989, result code 45 forwards the returned extras to TextViewerActivity with
        // pathHistory as fileList, and code 82 also adds from and autosplitstring. For requests
        // 10000 and 10010, an OK result forwards the data with from and a zero sectOffset.
        if (requestCode == 989) {
            if (resultCode == 45) {
                Bundle bundle = data.getExtras();
                bundle.putStringArrayList("fileList", pathHistory);
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                this.startActivity(intent);
            } else if (resultCode == 82) {
                Bundle bundle = data.getExtras();
                bundle.putStringArrayList("fileList", pathHistory);
                bundle.putString("from", "filebrowser");
                bundle.putString("autosplitstring", "autosplit");
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(data);
                intent.putExtra("from", "filebrowser");
                intent.putExtra("sectOffset", 0);
                startActivity(intent);
            }

        } else if (requestCode == 10010) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(data);
                intent.putExtra("from", "filebrowser");
                intent.putExtra("sectOffset", 0);
                startActivity(intent);
            }

        }

    }

    /**
     * True only when currentPath ends with ROOT_PATH and the name is one of five fixed folder
     * names (matched with case), or starts with readme in any case.
     */
    private boolean isSpecialFolder(String name) {
        boolean special = false;
        if (this.currentPath.endsWith(ROOT_PATH)) {
            if (name.equals("Images")) {
                special = true;
            } else if (name.equals("RSS")) {
                special = true;
            } else if (name.equals("TXT")) {
                special = true;
            } else if (name.equals("covers")) {
                special = true;
            } else if (name.equals("download")) {
                special = true;
            } else if (name.toLowerCase().startsWith("readme")) {
                special = true;
            }
        }
        return special;
    }

    /**
     * 返回事件处理
     *
     * @param closeNow 是否直接关闭
     */
    void handleBack(boolean closeNow) {
        // With no search state, phone mode climbs a level (or closes when closeNow is set) and
        // smart mode closes. Otherwise Back leaves search: the tabs reappear, the search panel
        // slides out if shown, the right view turns back into the search icon, both flags clear,
        // and currentPath is listed again.
        if (!inSearchMode && !searching && (searchPanel == null || searchPanel.getVisibility() != View.VISIBLE)) {
            if (currentMode == MODE_PHONE_VALUE) {
                if (closeNow) {
                    finish();
                } else {
                    goToParent();
                }
            } else {
                finish();
            }
        } else {
            tabGroup.setVisibility(View.VISIBLE);
            if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
                hideSearchPanel();
            }
            setRightViewState(false);
            inSearchMode = false;
            searching = false;
            //恢复标题
            this.navigationBar.setTitle(getString(R.string.local_directory_title));
            openPath(currentPath);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the list's own selected position whenever window focus changes.
        listView.setSelection(listView.getSelectedItemPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds only after a successful bind; the final argument is true when the shelf cache
        // has entries.
        if (serviceBound) {
            ServiceHelper.getInstance().unbindService(this.getApplicationContext(), DownloadManagerService.class, serviceConnection, !DatabaseManager.getShelfCache().isEmpty());
        }
    }

    /**
     * 开始查找
     */
    final void startSearch() {
        // showSearchingPanel must run before execute, because onPreExecute runs inside execute and
        // sets the maximum on progressBar, which the panel setup assigns. searchEdit must also
        // exist, which means showSearchPanel has run. The keyword is trimmed before it is handed
        // to the task.
        this.searching = true;
        showSearchingPanel();

        if (searchTask != null) {
            searchTask.cancel(true);
        }

        this.searchKeyword = searchEdit.getText().toString().trim();
        searchTask = new FileSearchTask(this.searchKeyword, this.rootPaths).execute();
    }


    /**
     * 切换导航栏右侧按钮样式
     *
     * @param showIcon
     */
    void setRightViewState(boolean showIcon) {

        // true turns the right view into a text button with the sort label; false restores the
        // empty-text search icon set in onCreate.
        if (showIcon) {

            rightView.setVisibility(View.VISIBLE);
            navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
            rightView.setText(getString(R.string.menu_sort1));
        } else {
            navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_shop_search_selector"));
            rightView.setVisibility(View.VISIBLE);
            rightView.setText("");

        }
    }

    /**
     * 显示搜索面板
     */
    final void showSearchPanel() {
        // Views and name arrays are looked up on the first call only. The type and size labels are
        // refreshed from the current indexes on every call, so both arrays must cover those
        // indexes.
        navigationBar.setTitle(getString(R.string.smart_search_label));

        if (searchPanel == null) {
            this.searchTypeNames = getResources().getStringArray(R.array.list_whole_search);
            this.searchSizeNames = getResources().getStringArray(R.array.search_file_size_tip);
            this.searchPanel = findViewById(R.id.search_panel);

            this.searchEdit = (EditText) findViewById(R.id.search_content_tv);

            this.smartSearchButton = (Button) findViewById(R.id.smart_search_btn);
            this.typeText = (TextView) findViewById(R.id.file_type_tv);
            this.sizeText = (TextView) findViewById(R.id.file_size_tv);

            this.smartSearchButton.setOnClickListener(this.clickListener);
            this.typeText.setOnClickListener(this.clickListener);
            this.sizeText.setOnClickListener(this.clickListener);
        }
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.in_from_right);
            slideInAnimation.setAnimationListener(new BrowserSlideInListener(this));
        }
        this.typeText.setText(searchTypeNames[searchTypeIndex]);
        this.sizeText.setText(searchSizeNames[searchSizeIndex]);
        searchPanel.setVisibility(View.VISIBLE);
        searchPanel.startAnimation(slideInAnimation);
    }

    /**
     * 隐藏搜索面板
     */
    final void hideSearchPanel() {
        // searchPanel is assigned in showSearchPanel, so that must have run first; the view is set
        // GONE before the slide-out animation starts.
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.out_to_right);
            slideOutAnimation.setAnimationListener(new BrowserAnimationListener(this));
        }
        searchPanel.setVisibility(View.GONE);
        searchPanel.startAnimation(slideOutAnimation);
    }

    /**
     * 搜索时进入
     */
    private void showSearchingPanel() {
        // Views are looked up once and the show animation is cached, but a new 400 ms fade-in is
        // loaded on each call. The result line starts at a count of zero with the type name or the
        // generic file word.
        if (searchingPanel == null) {
            searchingPanel = findViewById(R.id.searching_panel);
            searchingPanelContent = findViewById(R.id.searching_panel_content);
            searchingMessage = (TextView) findViewById(R.id.message_searching);
            resultMessage = (TextView) findViewById(R.id.message_result);
            progressBar = (ProgressBar) findViewById(R.id.message_progress);
            cancelButton = (Button) findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(clickListener);
        }

        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_jump_bottom_anim);
        }
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        anim.setDuration(400);
        searchingPanel.startAnimation(anim);
        searchingPanel.setVisibility(View.VISIBLE);
        searchingPanelContent.startAnimation(showAnimation);
        searchingPanelContent.setVisibility(View.VISIBLE);
        String message = null;
        //根据文类型
        if (searchTypeIndex > 0) {
            message = searchTypeNames[searchTypeIndex];
        } else {
            message = getString(R.string.file);
        }
        resultMessage.setText(getString(R.string.title_hint_result, 0, message));
    }

    /**
     * 隐藏搜索界面
     */
    final void hideSearchingPanel() {

        // Reverses showSearchingPanel: the content is hidden with a cached animation, and a new
        // 400 ms fade-out carrying a BrowserAnimationListener hides the outer panel.
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_jump_bottom_anim);
        }
        searchingPanelContent.setVisibility(View.GONE);
        searchingPanelContent.startAnimation(hideAnimation);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        anim.setAnimationListener(new BrowserAnimationListener(this));
        anim.setDuration(400);
        searchingPanel.startAnimation(anim);
        searchingPanel.setVisibility(View.GONE);
    }

    /**
     * 查找
     */
    class FileSearchTask extends AsyncTask<File, SearchProgress, Pair<Integer, Integer>> {

        final FileBrowser browser = FileBrowser.this;

        /** For the search callback, which runs on the worker thread. */
        void postProgress(SearchProgress progress) {
            publishProgress(progress);
        }
        private final String keyword;
        private final String[] searchRoots;
        private FileSearchCallback callback;
        /**
         * Measured in progress units: lastProgress never goes down, and stepCount adds small steps
         * inside the current checkpoint so the bar keeps creeping.
         */
        private int progressCount = 0;
        private int lastProgress = 0;
        private int stepCount = 0;
        private String[] searchedPaths = null;
        private String progressTitle = null;
        private int totalProgress = 0;
        private File[] foundFiles = null;

        public FileSearchTask(String keyword, String[] searchRoots) {
            super();
            this.keyword = keyword;
            this.searchRoots = searchRoots;
        }

        /**
         * Runs on the UI thread inside execute: marks the activity busy, builds the shared
         * SearchProgress and lists each root's children as checkpoints. E.g., roots with 3 and 5
         * children give 8 checkpoints and a bar maximum of 800.
         */
        @Override
        /**
         * 初始化，监控进度
         */
        protected void onPreExecute() {
            busy = true;
            this.callback = new ProgressUpdateListener(this);
            searchProgress = new SearchProgress(this.callback);
            List<String> roots = new ArrayList<String>();
            //搜索前获取路径下文件和目录
            if (searchRoots != null) {
                for (String item : searchRoots) {
                    // listFiles() returns null for a root that is missing or unreadable; such a
                    // root contributes no entries.
                    File[] children = new File(item).listFiles();
                    if (children == null) {
                        continue;
                    }
                    for (File f : children) {
                        roots.add(f.getAbsolutePath());
                    }
                }
            }

            int size = roots.size();
            totalProgress = size * 100;

            searchedPaths = new String[size];
            for (int i = 0; i < size; i++) {
                searchedPaths[i] = roots.get(i);
            }

            //设置进度
            if (searchTypeIndex > 0) {
                progressTitle = searchTypeNames[searchTypeIndex];
            } else {
                progressTitle = getString(R.string.file);
            }

            //最大进度
            progressBar.setMax(totalProgress);
        }

        @Override
        protected Pair<Integer, Integer> doInBackground(File... files) {
            try {
                // Waits 100 ms before searching; an interruption is only logged and the search
                // goes ahead.
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.error(e);
            }

            File[] result = null;
            List<File> fileArray = new ArrayList<File>();
            //取匹配关键字的文件列表
            for (String path : searchRoots) {
                // Hits from every root are collected in root order; searchProgress lets the helper
                // report as it walks.
                for (File file : fileHelper.searchFiles(new File(path), keyword, searchTypeIndex, searchSizeIndex, searchProgress)) {
                    fileArray.add(file);
                }
            }
            int size = fileArray.size();
            result = new File[size];
            for (int i = 0; i < size; i++) {
                result[i] = fileArray.get(i);
            }

            Pair<Integer, Integer> size2Index = null;
            if (result != null) {
                // searchResults and the shared item lists are rebuilt on the UI thread through
                // loadFiles in onPostExecute; the UI sees them after MSG_SEARCH_PROGRESS is handled.
                foundFiles = result;
                size2Index = new Pair<Integer, Integer>(result.length, -1);
            }

            return size2Index;
        }

        /**
         * A null pair skips the rebuild. Otherwise the hits become searchResults, and loadFiles
         * turns them into display items, its return value replacing the -1 placeholder as the
         * focus index.
         */
        @Override
        /**
         * 显示搜索结果
         */
        protected void onPostExecute(Pair<Integer, Integer> size2Index) {
            if (size2Index != null) {
                searchResults = foundFiles;
                size2Index = new Pair<Integer, Integer>(size2Index.first, loadFiles(searchResults));
            }
            onSearchResult(size2Index);
        }

        @Override
        protected void onProgressUpdate(SearchProgress... pro) {
            onSearchProgress(pro);
        }

        /**
         * 搜索结果
         *
         * @param size2Index
         */
        protected void onSearchResult(Pair<Integer, Integer> size2Index) {

            // Fills the bar to its full maximum (one 100-unit share per checkpoint), shows the
            // final hit count and passes the focus index to uiHandler as MSG_SEARCH_PROGRESS.
            if (size2Index != null) {
                if (searchedPaths != null && progressBar != null) {
                    progressBar.setProgress(searchedPaths.length * 100);
                }
                resultMessage.setText(getString(R.string.title_hint_result, size2Index.first, progressTitle));
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_SEARCH_PROGRESS, size2Index.second));
            }
        }

        /**
         * 进度刷新
         *
         * @param pro
         */
        protected void onSearchProgress(SearchProgress... pro) {
            // A done update carries a path: its checkpoint value moves the bar forward only, never
            // backward, and never into the last 100 units, which onSearchResult fills. With 800
            // units, 200 applies but 750 is held back because the cap is 700. Other updates show
            // getPercent as the count in the result line.
            if (pro != null && pro.length > 0) {
                if (pro[0].isDone()) {
                    progressCount = calcProgress(pro[0].getText());
                    if (lastProgress <= progressCount) {
                        if (progressCount < totalProgress - 100) {
                            // A jump of more than one checkpoint resets stepCount, so the small
                            // steps start again from the new checkpoint.
                            if (progressCount - lastProgress > 100) {
                                stepCount = 0;
                            }
                            lastProgress = progressCount;
                            progressBar.setProgress(lastProgress);
                        }
                    }
                    searchingMessage.setText(pro[0].getText());
                } else {

                    resultMessage.setText(getString(R.string.title_hint_result, pro[0].getPercent(), progressTitle));
                }
            }
        }

        /**
         * 计算搜索进度
         *
         * @param path
         * @return
         */
        private int calcProgress(String path) {
            // A path equal to the first checkpoint gives 100. Otherwise the first later checkpoint
            // it starts with gives index times 100 plus stepCount, which grows by one per match;
            // e.g. the third child gives 200 plus stepCount. No match gives length times 100 plus
            // stepCount, above the cap, so the bar stays put. An empty path or no checkpoints give
            // 0.
            int index;
            int progress = 0;
            if (!TextUtils.isEmpty(path) && searchedPaths != null) {
                if (!path.equals(searchedPaths[0])) {
                    for (index = 1; index < searchedPaths.length; index++) {
                        if (path.startsWith(searchedPaths[index])) {
                            stepCount++;
                            break;
                        }
                    }
                    return (index * 100) + stepCount;
                }
                progress = 100;
            }
            return progress;
        }

    }
}
