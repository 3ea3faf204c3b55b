/*
 * Runs the bookshelf screen. reloadBooks fills bookshelfItems with the current folder's entries,
 * plus at the root the books still downloading, then sorts them and adds marker items; the cover
 * pager and the list adapter both draw from that one list. Edit mode keeps its selection in
 * delItems, search refills the same list with matches, and folder navigation changes currentFolder
 * and isRootFolder together before reloading. Refreshes run reloadBooks, refreshGrid,
 * refreshVisibleList and updateTitle in that order, and requestRefresh and many actions ask for
 * one by sending message 1 to uiHandler. Adverts and recommended books arrive through
 * NetDataLoader callbacks.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.bookshelf.synopsis.SynopsisHelper;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.CommonMenu;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.guide.ShelfGuideController;
import com.tormelin.common.guide.ShelfGuideSettings;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.BookShelfLayout;
import com.tormelin.common.view.BookShelfViewPager;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.BookShelfDbHelper;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.storage.NdlInfoDb;
import com.tormelin.zone.ChapterUpdateManager;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架：以封面网格（分页）或列表显示当前文件夹的书籍，支持文件夹、编辑、搜索、排序、推荐书和广告。
 * The listeners, handlers and tasks beside this class do the work of each control; this class
 * holds the shelf state they share.
 */
public class BookShelfActivity extends BaseActivity implements BookShelfDataSource {

    /**
     * Read from the application context when the class is initialised, so that context must exist
     * first. The same string is both the root's title and its folder key: isRootFolder compares
     * with it, and sortItems replaces it with the writable root path.
     */
    public static final String ROOT_FOLDER_TITLE = ApplicationInit.appContext.getString(R.string.book_shelf_root_title);
    private static final String PREFS_NAME = "bookshelf";
    /**
     * Request codes told apart in onActivityResult; a cover result is acted on only while the edit
     * panel is open.
     */
    private static final int REQUEST_COVER = 1020;
    private static final int REQUEST_WIFI = 10030;

    /**
     * Set in onCreate and again in every onResume. onDestroy clears it only if it still points at
     * this activity, so an older shelf cannot clear a newer one.
     */
    public static BookShelfActivity instance;

    Context shelfContext;
    BookShelfDbHelper bookStore;
    BookmarkStore favoriteStore;
    HistoryDB dataSource;
    File rootDirectory;
    BookFileClassifier filterConfig;

    BookShelfLayout listLayout;
    BookShelfViewPager shelfPager;
    BookShelfPagerAdapter pagerAdapter;
    BookShelfAdapter listAdapter;
    BookShelfDragHelper dragHelper;
    BookShelfEditPanel editPanel;
    ShelfEditPanel toolbar;
    ShelfMarkerHelper markerHelper;
    CommonMenu popupMenu;
    View.OnClickListener modeSwitchListener;
    View headerView;
    View guideView;
    View wifiButton;
    View deleteCheckbox;
    View fileBrowserAd;
    PagerIndicator shelfIndicator;
    PagerIndicator advertIndicator;
    ViewPager advertPager;
    AdvertPagerAdapter advertAdapter;

    Handler uiHandler;
    Handler slideHandler;
    Handler deleteHandler;
    Runnable payHelper;
    ActionBarRefresher pullRefresher;

    /**
     * Either ROOT_FOLDER_TITLE or a folder key whose levels are joined by '/'. isRootFolder must
     * change with it, which loadPathBooks ensures.
     */
    String currentFolder = ROOT_FOLDER_TITLE;
    boolean isRootFolder = true;
    boolean isEditMode;
    boolean isSearchMode;
    boolean isListMode;
    /**
     * Set by MoveTargetListener before a move task starts; other code reads it through
     * isLoadingLocked.
     */
    boolean isLoadingLocked;
    /**
     * Becomes true at the end of onCreate; from then on onResume may reload.
     */
    boolean hasLoaded;
    boolean isAdRequested;
    boolean isAdvertClosed;
    /**
     * Whether the delete dialog's checkbox is ticked; confirmDelete resets it to false for each
     * dialog.
     */
    boolean deleteResource;
    boolean returnFromSearch;
    boolean searchPanelShown;
    String searchKeyword = "";
    int currentPage;
    int lastPage = -1;
    int lastSelectedIndex;
    int pageCount;
    /**
     * Copied to listOffset by every reloadBooks. loadPathBooks sets it to 0 so that a newly opened
     * folder starts at the top.
     */
    int pendingScroll;
    int listOffset;
    int[] titleBarLocation = new int[2];

    /**
     * Never replaced, only cleared and refilled under its own lock, so adapters holding the object
     * see the new contents. Tasks that need a stable set are given a copy.
     */
    private final ArrayList<BookItem> bookshelfItems = new ArrayList<BookItem>();
    /**
     * The edit selection, compared with equals. syncDelItems drops entries no longer on the shelf,
     * and setEditMode(false) empties it.
     */
    private final ArrayList<BookItem> delItems = new ArrayList<BookItem>();
    /**
     * Every assignment shown sets this to bookshelfItems; during search that list itself holds the
     * results.
     */
    List<BookItem> visibleItems = bookshelfItems;
    final ArrayList<ProtocolData.Response_8002_Book> recommendedBooks = new ArrayList<ProtocolData.Response_8002_Book>();
    final ArrayList<ProtocolData.Response_40025_Item> advertItems = new ArrayList<ProtocolData.Response_40025_Item>();
    final HashMap<String, Integer> pendingDownloadProgress = new HashMap<String, Integer>();
    /**
     * New chapter counts, keyed both by book name and by absolute file name so either can be
     * looked up. refreshNewUpdates swaps its contents under its own lock.
     */
    private final HashMap<String, Integer> newUpdateMap = new HashMap<String, Integer>();
    /**
     * Rebuilt by reloadBooks with finished downloads and non-book downloads removed. The lookups
     * below match shelf items against it by path or by name.
     */
    ArrayList<DownloadData> downloadingItems = new ArrayList<DownloadData>();

    DownloadService downloadService;
    DownloadCallback downloadCallback;
    DownloadServiceConnection serviceConnection;
    boolean serviceBinding;

    private ShelfGridMetrics displayInfo;
    /**
     * The sort mode and folder-position mode used by the last sortItems; both are -1 until the
     * first sort. settingsChanged compares the current settings with them.
     */
    private int sortModeSeen = -1;
    private int folderSiteSeen = -1;
    private boolean hasNewAdvert;
    private boolean refreshing;
    /**
     * Set by markLayoutsDirty. The next refreshBookshelf then reloads even when asked not to, and
     * reloadBooks clears the flag.
     */
    private boolean layoutsDirty;
    /**
     * The recommendation item shown last; showAdImage uses its image URL to drop bitmaps that
     * arrive for an older item.
     */
    private ProtocolData.Response_3009_Item adItem;
    private final NetDataLoader dataLoader = new NetDataLoader(Looper.getMainLooper());

    /**
     * Cells of the cover grid: the column count fits the screen width, the row count what is left
     * of its height.
     */
    public static class ShelfGridMetrics {
        private final int columnCount;
        private final int rowCount;
        private final int itemWidth;
        private final int itemHeight;
        private final int rowHeight;

        /**
         * Computed once, in onCreate, from the current orientation. Portrait 1080 x 1920 at
         * density 3 gives 3 columns of 360, items 480 high, rows of 480 + 72 = 552 and usable
         * height 1920 - 480 = 1440, so 2 rows. Landscape 1920 x 1080 gives 5 columns of 384, items
         * 512 high, rows of 584 and usable height 1080 - 480 = 600, so 1 row.
         */
        ShelfGridMetrics(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = Math.min(dm.widthPixels, dm.heightPixels);
            int height = Math.max(dm.widthPixels, dm.heightPixels);
            columnCount = dm.widthPixels > dm.heightPixels ? 5 : 3;
            itemWidth = (dm.widthPixels > dm.heightPixels ? height : width) / columnCount;
            itemHeight = itemWidth * 4 / 3;
            rowHeight = itemHeight + (int) (24 * dm.density);
            int usable = (dm.widthPixels > dm.heightPixels ? width : height) - (int) (160 * dm.density);
            // At least one row, even when the screen is shorter than the reserved 160 dp plus one
            // row.
            rowCount = Math.max(1, usable / rowHeight);
        }

        public int getColumnCount() {
            return columnCount;
        }

        public int getRowCount() {
            return rowCount;
        }

        public int getItemWidth() {
            return itemWidth;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        public int getRowHeight() {
            return rowHeight;
        }
    }

    /** The pull on the shelf header starts a check for chapter updates. */
    class ActionBarRefresher {
        void refresh() {
            // refreshing stays true until refreshNewUpdates runs and sets it back to false.
            refreshing = true;
            new ChapterUpdateManager().startUpdate(true, new ReloadListener(BookShelfActivity.this));
        }
    }

    /** Pages of the advert strip: one image per advert, cycling. */
    class AdvertPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With more than one advert, the pager reports a huge page count and instantiateItem
            // maps each position onto the list with modulo, so swiping seems endless. One advert
            // gives one page and none gives none, so the modulo never divides by zero.
            return advertItems.size() > 1 ? Integer.MAX_VALUE / 2 : advertItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is built for each page, and destroyItem removes it, so only the
            // pages the pager keeps alive stay in the container.
            final ProtocolData.Response_40025_Item item = advertItems.get(position % advertItems.size());
            ImageView image = new ImageView(BookShelfActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            DrawablePullerProvider.getInstance().pullForImageView(item.imgUrl, image);
            image.setOnClickListener(new AdvertClickListener(BookShelfActivity.this, item.linkUrl));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Holds the activity and the advert's link; onAdClick ignores an empty link.
     */
    static class AdvertClickListener implements View.OnClickListener {
        final BookShelfActivity activity;
        final String url;

        AdvertClickListener(BookShelfActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            activity.onAdClick(url);
        }
    }

    /**
     * Order matters here. The databases, displayInfo, the handlers and markerHelper must exist
     * before initViews and reloadBooks use them, and isListMode is read before initViews and
     * initMenu choose the mode and the menu label. The download service is then bound on a
     * separate thread, the shelf is filled and drawn, and export, the update check and the advert
     * request start last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        shelfContext = this;
        setContentView(R.layout.bookshelf_main);
        bookStore = DatabaseManager.getChapterCache();
        favoriteStore = DatabaseManager.getCoverCache();
        dataSource = DatabaseManager.getReaderCache();
        rootDirectory = new File(StoragePaths.getWritableRoot());
        filterConfig = new BookFileClassifier(new String[0], getResources().getStringArray(R.array.bookShelfIncludeFolder),
                getResources().getStringArray(R.array.list_file));
        isListMode = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("list_mode", false);
        displayInfo = new ShelfGridMetrics(this);
        uiHandler = new ShelfUiHandler(this);
        slideHandler = new ShelfMessageHandler(this);
        deleteHandler = new BookShelfHandler(this);
        payHelper = new AutoScrollRunnable(this);
        pullRefresher = new ActionBarRefresher();
        markerHelper = new ShelfMarkerHelper(this);
        initViews();
        initMenu();
        downloadCallback = new DownloadCallback(this);
        serviceConnection = new ServiceConnectCallback(this);
        new Thread(new BindDownloadServiceTask(this)).start();
        reloadBooks();
        refreshGrid();
        // From here on, onResume reloads the shelf whenever it is not in edit or search mode.
        hasLoaded = true;
        new ExportBooksTask(this).execute(new File[0]);
        pullRefresher.refresh();
        requestAdvert();
        if (ShelfGuideSettings.getInstance().isShow()) {
            showGuide(savedInstanceState);
        }
        // The shelf is the first page of the home screen: its start-up work can run now.
        if (getParent() instanceof Changdu) {
            ((Changdu) getParent()).onLaunchFinished(true);
        }
    }

    /** On the first run the guide's pages cover the shelf until the reader leaves them. */
    private void showGuide(Bundle savedInstanceState) {
        // The flag is cleared first, so the guide appears only once.
        ShelfGuideSettings.getInstance().setShow(false);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // After create, the content's first child is the guide. The shelf view is added back at
        // index 0, beneath it, and the guide is made clickable so touches on it do not fall
        // through to the shelf.
        View shelf = content.getChildAt(0);
        new ShelfGuideController(this, false, 0).create(savedInstanceState);
        guideView = content.getChildAt(0);
        guideView.setClickable(true);
        content.addView(shelf, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removes the guide when the activity comes back from being stopped, leaving the shelf
        // alone in the content.
        if (guideView != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            guideView = null;
        }
    }

    /** While books are being edited in the cover grid or a folder, the drag helper follows each touch. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // List mode never drags; the helper is consulted only in the cover grid while edit mode or
        // the folder edit panel is on.
        if ((isEditMode || editPanel.isShown()) && !isListMode && dragHelper != null
                && !dragHelper.onTouchEvent(event)) {
            // false: a book is being dragged, and the pager must not scroll under it
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Wires the pager, the list, the search header, the advert strip, the title bar buttons and
     * the drag helper. switchMode runs last, so both adapters are set before a mode is chosen.
     */
    private void initViews() {
        listLayout = (BookShelfLayout) findViewById(R.id.shelf_content);
        shelfPager = listLayout.getViewPager();
        pagerAdapter = new BookShelfPagerAdapter(this, this);
        pagerAdapter.setClickListener(new MenuClickListener(this));
        pagerAdapter.setLongClickListener(new ViewLongClickListener(this));
        shelfPager.setAdapter(pagerAdapter);
        shelfPager.addOnPageChangeListener(new ViewPagerListener(this));
        shelfPager.setOnScrollListener(new PageSelectedListener(this));
        shelfPager.setOnTouchListener(new PageTouchListener(this));

        listAdapter = new BookShelfAdapter(this);
        listLayout.setAdapter(listAdapter);
        listLayout.setOnItemClickListener(new ItemClickListener(this));
        listLayout.setOnItemLongClickListener(new ItemLongClickListener(this));
        listLayout.setOnRefreshListListener(new BookShelfLayoutListener(this));

        headerView = findViewById(R.id.shelf_top_navbar);
        // the search bar and adverts are the shelf layout's pull-down header
        ((ViewGroup) headerView.getParent()).removeView(headerView);
        listLayout.addHeaderView(headerView);
        EditText searchText = (EditText) headerView.findViewById(R.id.search_text);
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        searchText.setOnEditorActionListener(new SearchSubmitListener(this, searchText));
        searchText.setOnFocusChangeListener(new FocusChangeListener(this));
        searchText.setOnTouchListener(new TouchListener(this));
        listLayout.setOnFocusAndInputMehtod(new SearchLayoutListener(this, searchText));
        headerView.findViewById(R.id.search_start_button).setOnClickListener(new SearchClickListener(this, searchText));

        advertPager = (ViewPager) findViewById(R.id.shelf_advert_pager);
        advertAdapter = new AdvertPagerAdapter();
        advertPager.setAdapter(advertAdapter);
        advertPager.addOnPageChangeListener(new ShelfPageChangeListener(this));
        advertIndicator = (PagerIndicator) findViewById(R.id.shelf_advertindic);
        ((BookShelfAdvertWrapper) findViewById(R.id.advert_container)).setTouchEvent(new AdTouchListener(this));
        findViewById(R.id.advert_close).setOnClickListener(new AdvertCloseListener(this));

        shelfIndicator = (PagerIndicator) findViewById(R.id.shelf_viewflowindic);
        wifiButton = findViewById(R.id.shelf_wifi_img);
        wifiButton.setOnClickListener(new MenuToggleListener(this));
        findViewById(R.id.shelf_search_img).setOnClickListener(new SearchClickListener2(this));
        findViewById(R.id.shelf_left_rl).setOnClickListener(new PrimaryActionClickListener(this));
        findViewById(R.id.shelf_complete_btn).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.add_to_shelf).setOnClickListener(new ShelfSettingsClickListener(this));
        View titleBar = findViewById(R.id.shelf_titlebar);
        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ScreenPositionListener(this, titleBar));

        dragHelper = new BookShelfDragHelper(shelfPager);
        dragHelper.setContainer((ViewGroup) findViewById(R.id.layout_drag));
        dragHelper.setCallback(new BookShelfEditCallback(this));
        editPanel = new BookShelfEditPanel(this);
        // The folder edit panel lays out its grid with the same row height and column count as the
        // shelf.
        editPanel.setItemHeight(displayInfo.getRowHeight());
        editPanel.setColumnCount(displayInfo.getColumnCount());
        editPanel.setPanelListener(new ItemActionListener(this));
        toolbar = new ShelfEditPanel(this, new ToolbarActionListener(this));
        listLayout.switchMode(isListMode ? 1 : 0);
    }

    private void initMenu() {
        modeSwitchListener = new ViewModeClickListener(this);
        // The three arrays are parallel by index. Entry 0 is the list/cover toggle, which
        // enableListMode later replaces in place.
        int[] labels = {isListMode ? R.string.menu_shelf_mode : R.string.menu_list_mode, R.string.localfile,
                R.string.menu_wifi, R.string.menu_lib_shelf_manger, R.string.menu_lib_shelf_sort};
        int[] icons = {isListMode ? R.drawable.switch_mode_selector_shelf : R.drawable.switch_mode_selector_list,
                R.drawable.goto_local_icon, R.drawable.wifi_selector_shelf, R.drawable.icon_menu_delete,
                R.drawable.sort_selector_shelf};
        View.OnClickListener[] listeners = {modeSwitchListener, new LocalFileClickListener(this),
                new WifiTransferClickListener(this), new ManageBooksClickListener(this),
                new SortMenuClickListener(this)};
        popupMenu = new CommonMenu(this, labels, icons, listeners, new RotateCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // Skipped in edit and search mode, so a reload does not replace the selection or the
        // search results.
        if (hasLoaded && !isEditMode && !isSearchMode) {
            onResumeLoad();
            new ExportBooksTask(this).execute(new File[0]);
        }
        // Restarted here because onPause removes the pending scroll.
        startAdvertAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        slideHandler.removeCallbacks(payHelper);
        saveSettings();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // Calls on the bound service may throw; the error is logged and the rest of the teardown
        // still runs.
        if (downloadService != null && downloadCallback != null) {
            try {
                downloadService.unregisterCallback(downloadCallback);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (serviceBinding) {
            ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, serviceConnection, false);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COVER && editPanel.isShown()) {
            editPanel.refreshLastCover();
        } else if (requestCode == REQUEST_WIFI) {
            refreshBookshelf(true);
        } else if (requestCode == SynopsisActivity.REQUEST_CODE && resultCode == 1 && data != null) {
            NdActionRouter.create(this).navigateUrl(data.getStringExtra(SynopsisActivity.EXTRA_READ_URL), false);
        }
    }

    void showSortPanel() {
        new SortPanelDialog(this, new SortOrderChangeListener(this)).showAtBottom();
    }

    @Override
    public boolean onFlingExitExcute() {
        // Each call closes one layer, in this order: menu, folder edit panel, edit mode, search,
        // then one folder level up. Only at the root with none of these open does the base class
        // handle it.
        if (popupMenu.isShowing()) {
            popupMenu.hide();
            return true;
        }
        if (editPanel.isShown()) {
            editPanel.exitEdit(true);
            return true;
        }
        if (isEditMode) {
            exitEditMode();
            return true;
        }
        if (isSearchMode) {
            searchKeyword = "";
            setSearchMode(false);
            hideSearchPanel();
            uiHandler.sendEmptyMessage(1);
            updateTitle();
            return true;
        }
        if (!isRootFolder) {
            navigateUp();
            return true;
        }
        return super.onFlingExitExcute();
    }

    /** Back closes what is open on the shelf as a fling does; on the shelf's top it is left to the main screen's double-press exit. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The condition lists the same cases that onFlingExitExcute closes; at the root with
        // nothing open, it returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return (popupMenu.isShowing() || editPanel.isShown() || isEditMode || isSearchMode || !isRootFolder)
                    && onFlingExitExcute();
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- data of the shelf ----

    @Override
    public List<BookItem> getBookshelfItems() {
        return bookshelfItems;
    }

    public ArrayList<BookItem> getDelItems() {
        return delItems;
    }

    @Override
    public boolean isEditing() {
        return isEditMode;
    }

    @Override
    public Map<String, Integer> getNewUpdateMap() {
        return newUpdateMap;
    }

    @Override
    public ShelfGridMetrics get_tmpDisplayInfo() {
        return displayInfo;
    }

    public String getCurrentFolder() {
        return currentFolder;
    }

    public static boolean isNdlFile(String path) {
        return path != null && path.toLowerCase().endsWith(".ndl");
    }

    @Override
    public DownloadData getDownLoadData(BookItem item) {
        // The first download whose path equals the item's path, or whose name equals its file
        // name, wins.
        if (item == null || downloadingItems == null) {
            return null;
        }
        for (DownloadData data : downloadingItems) {
            if (TextUtils.equals(data.getPath(), item.path) || TextUtils.equals(data.getName(), item.fileName)) {
                return data;
            }
        }
        return null;
    }

    public DownloadData findDownloadData(String name) {
        if (name == null || downloadingItems == null) {
            return null;
        }
        // Matches either the download's own name or the last component of its path.
        for (DownloadData data : downloadingItems) {
            if (name.equals(data.getName()) || name.equals(new File(data.getPath()).getName())) {
                return data;
            }
        }
        return null;
    }

    public boolean isDownloading(String name) {
        return findDownloadData(name) != null;
    }

    /** Index on the shelf of the book that the download of this id fills, or -1. */
    public int findItemPosition(String downloadId) {
        if (downloadingItems == null) {
            return -1;
        }
        // Finds the download with this id, then the first shelf entry with the same path or name.
        // The returned index also counts folders and marker items.
        for (DownloadData data : downloadingItems) {
            if (TextUtils.equals(data.getId(), downloadId)) {
                for (int i = 0; i < bookshelfItems.size(); i++) {
                    BookItem item = bookshelfItems.get(i);
                    if (TextUtils.equals(data.getPath(), item.path) || TextUtils.equals(data.getName(), item.fileName)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /** Loads the items of the current folder, with the books being downloaded at the root. */
    public void reloadBooks() {
        ArrayList<BookItem> items = isRootFolder ? BookshelfDb.listBooks(ROOT_FOLDER_TITLE, false)
                : BookshelfDb.listBooks(currentFolder, true);
        downloadingItems = DatabaseManager.getShelfCache().getDownloads();
        if (downloadingItems == null) {
            downloadingItems = new ArrayList<DownloadData>();
        }
        // Walks backwards so that remove(i) does not skip the next entry. At the root, a book
        // download with no shelf item yet gets a placeholder BookItem named after it, added before
        // sorting so the sort decides its place.
        for (int i = downloadingItems.size() - 1; i >= 0; i--) {
            DownloadData data = downloadingItems.get(i);
            // Finished downloads and downloads of other kinds are dropped from the list the
            // lookups use.
            if (data.getStatus() == DownloadManagerService.STATUS_DONE || data.getType() != DownloadData.CATEGORY_BOOK) {
                downloadingItems.remove(i);
            } else if (isRootFolder && getItemByPath(items, data.getPath()) == null) {
                BookItem item = new BookItem(data.getPath());
                item.fileName = data.getName();
                item.parentPath = ROOT_FOLDER_TITLE;
                items.add(0, item);
            }
        }
        sortItems(items);
        // Markers are added after the sort, under the list's lock. Their flags depend on
        // isEditMode and isSearchMode, so both must be set before this runs.
        synchronized (bookshelfItems) {
            bookshelfItems.clear();
            bookshelfItems.addAll(items);
            markerHelper.addMarkers(bookshelfItems, isRootFolder && !isEditMode, isSearchMode || isEditMode, currentFolder);
        }
        if (!isSearchMode) {
            visibleItems = bookshelfItems;
        }
        listOffset = pendingScroll;
        layoutsDirty = false;
    }

    private static BookItem getItemByPath(List<BookItem> items, String path) {
        for (BookItem item : items) {
            if (TextUtils.equals(item.path, path)) {
                return item;
            }
        }
        return null;
    }

    private void sortItems(ArrayList<BookItem> items) {
        ReadSettings settings = ReadSettings.getInstance();
        sortModeSeen = settings.getShelfSortMode();
        folderSiteSeen = settings.getFolderSiteMode();
        java.util.Comparator<Object> comparator = null;
        try {
            // The comparator is chosen for the folder's path on disk, with the root title replaced
            // by the writable root. If this fails, the error is logged and the database order is
            // kept.
            comparator = com.tormelin.browser.filebrowser.FileBrowserHelper.getSortComparator(
                    currentFolder.replace(ROOT_FOLDER_TITLE, StoragePaths.getWritableRoot()), sortModeSeen);
            if (comparator != null) {
                java.util.Collections.sort(items, comparator);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // folders before (0) or after (1) the books
        ArrayList<BookItem> folders = new ArrayList<BookItem>();
        // Folders are pulled out backwards and inserted at index 0, which keeps their order, then
        // put back at the front (mode 0) or at the end. For example, B1, F1, B2, F2 becomes F1,
        // F2, B1, B2 in mode 0 and B1, B2, F1, F2 otherwise.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).isFile()) {
                folders.add(0, items.remove(i));
            }
        }
        items.addAll(folderSiteSeen == 0 ? 0 : items.size(), folders);
    }

    /** True when the sort settings changed since the shelf was last sorted. */
    public boolean settingsChanged() {
        ReadSettings settings = ReadSettings.getInstance();
        // Also true when ReadSettings reports a change of its own.
        return settings.getShelfSortMode() != sortModeSeen || settings.getFolderSiteMode() != folderSiteSeen
                || settings.isSettingsChanged();
    }

    public void saveSettings() {
        // apply writes the preferences asynchronously. This runs from onPause and whenever the
        // view mode changes.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean("list_mode", isListMode)
                .putString("folder", currentFolder).apply();
        ReadSettings.saveSettings();
    }

    public void refreshNewUpdates() {
        // The counts are built in a local map and swapped in under the lock, so a reader of
        // newUpdateMap never sees a half-filled map.
        HashMap<String, Integer> updates = new HashMap<String, Integer>();
        NdlInfoDb db = DatabaseManager.getBookCache();
        Cursor cursor = null;
        try {
            cursor = db.queryNotifyBookShelf();
            while (cursor != null && cursor.moveToNext()) {
                com.tormelin.bookread.webcache.ChapterPushInfo info = NdlInfoDb.cursorToBookInfo(cursor);
                // Only books with new chapters are kept, under both their name and their file
                // path.
                if (info != null && info.newChapterCount > 0) {
                    if (!TextUtils.isEmpty(info.bookName)) {
                        updates.put(info.bookName, info.newChapterCount);
                    }
                    if (!TextUtils.isEmpty(info.absoluteFileName)) {
                        updates.put(info.absoluteFileName, info.newChapterCount);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // This is reached even when the query failed, so the cursor may be null here.
            db.closeCursor(cursor);
        }
        synchronized (newUpdateMap) {
            newUpdateMap.clear();
            newUpdateMap.putAll(updates);
        }
        // Ends the refresh that ActionBarRefresher started, even when reading failed.
        refreshing = false;
    }

    // ---- showing the shelf ----

    public void refreshBookshelf(boolean reload) {
        if (reload || layoutsDirty) {
            reloadBooks();
        }
        CoverCache.getInstance();
        refreshGrid();
        refreshVisibleList();
        updateTitle();
        if (reload) {
            // The task gets a copy, so later reloads do not change the list it works on.
            new AddBooksTask(this, new ArrayList<BookItem>(bookshelfItems)).execute();
        }
    }

    public void requestRefresh() {
        uiHandler.sendEmptyMessage(1);
    }

    public void onResumeLoad() {
        refreshBookshelf(true);
        updateSyncPanel();
    }

    public void refreshGrid() {
        pagerAdapter.notifyDataSetChanged();
        int count = pagerAdapter.getShelfPageCount();
        if (shelfIndicator != null) {
            shelfIndicator.setCount(count);
            // The page dots show only in cover mode with more than one page.
            shelfIndicator.setVisibility(!isListMode && count > 1 ? View.VISIBLE : View.INVISIBLE);
            shelfIndicator.setIndex(Math.min(shelfPager.getCurrentItem(), count - 1));
        }
        // When the page count drops below the current page, the pager moves to the new last page.
        if (currentPage >= count) {
            currentPage = count - 1;
            shelfPager.setCurrentItem(currentPage);
        }
        // The empty-shelf view follows whether bookshelfItems is empty.
        findViewById(R.id.no_book).setVisibility(bookshelfItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void refreshVisibleList() {
        listAdapter.setEditMode(isEditMode);
        listAdapter.setItems(visibleItems);
        listAdapter.notifyDataSetChanged();
    }

    public void markLayoutsDirty() {
        // The reload waits for the next refreshBookshelf, while the covers and both adapters
        // redraw now.
        layoutsDirty = true;
        pagerAdapter.refreshCovers();
        pagerAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    public void clearLayoutState() {
        if (dragHelper != null) {
            // Ends any drag: the helper, the floating views in the drag layer and each page's own
            // drag state are reset together.
            dragHelper.reset();
        }
        ((ViewGroup) findViewById(R.id.layout_drag)).removeAllViews();
        for (int i = 0; i < pagerAdapter.getShelfPageCount(); i++) {
            View page = pagerAdapter.getPageView(i);
            if (page instanceof BookShelfTableLayout) {
                ((BookShelfTableLayout) page).resetDrag();
            }
        }
    }

    public int currentPageOffset() {
        // The index of the first item on the current cover page; for example, 2 rows of 3 on page
        // 2 gives 12. List mode has no pages and gives 0.
        return isListMode ? 0 : shelfPager.getCurrentPage() * displayInfo.getRowCount() * displayInfo.getColumnCount();
    }

    public void setBookDisplay(int page) {
        // Clamped to the pages that exist; with no pages, it becomes 0.
        currentPage = Math.max(0, Math.min(page, pagerAdapter.getShelfPageCount() - 1));
        refreshGrid();
    }

    /** After a drop made a folder: true when the pages left now need one page less. */
    public boolean pullToCreateFolder(int itemCount, int removed) {
        int pageSize = displayInfo.getRowCount() * displayInfo.getColumnCount();
        // Compares the page index of the last item before and after the removal. With pages of 6,
        // 7 items less 1 gives 6 / 6 = 1 against 5 / 6 = 0, so true; 8 items less 1 gives 1
        // against 1, so false.
        return (itemCount - 1) / pageSize != (itemCount - 1 - removed) / pageSize;
    }

    public void updateDownloadItem(int position, int state, int progress) {
        // Positions outside the shelf are ignored. State 1 asks for a full refresh, and any other
        // state just redraws the adapter in use.
        if (position < 0 || position >= bookshelfItems.size()) {
            return;
        }
        if (state == 1) {
            uiHandler.sendEmptyMessage(1);
            return;
        }
        if (isListMode) {
            listAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void updateItemView(View itemView, BookItem item) {
        View delete = itemView.findViewById(R.id.shelf_delete);
        if (delete != null) {
            // The delete mark shows only in edit mode and is selected when the item is in
            // delItems.
            delete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            delete.setSelected(delItems.contains(item));
        }
    }

    public void bindItem(View itemView, Integer position, boolean refresh) {
        // The ShelfEntry tag set here is what onItemClick, renameItem and sortItem later read back
        // from the cover view.
        if (position == null || position < 0 || position >= bookshelfItems.size()) {
            return;
        }
        BookItem item = bookshelfItems.get(position);
        BookShelfImageView cover = (BookShelfImageView) itemView.findViewById(R.id.shelf_cover);
        if (cover != null) {
            cover.setCurrentBookShelfItem(item);
            cover.setTag(new ShelfEntry(position, item, ""));
            if (refresh) {
                cover.invalidate();
            }
        }
        updateItemView(itemView, item);
    }

    public void updateBookProgress(BookItem item) {
        // Saves before redrawing, and redraws only the cover grid.
        BookshelfDb.saveItem(item);
        pagerAdapter.notifyDataSetChanged();
    }

    public void setBlurImage(boolean blur) {
        View edit = findViewById(R.id.shelf_edit_main_view);
        // Turning the blur off is ignored while the folder edit panel is shown, so the blur stays
        // behind the panel.
        if (edit != null && !blur && editPanel.isShown()) {
            return;
        }
        findViewById(R.id.bookshelf_bg).setVisibility(blur ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshPull() {
        listLayout.refreshHeaderComplete();
    }

    public void updateTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        if (title == null) {
            return;
        }
        if (isSearchMode) {
            title.setText(getString(R.string.menu_search_text));
        } else if (isRootFolder) {
            title.setText(ROOT_FOLDER_TITLE);
        } else {
            // A folder shows only the last segment of its key.
            title.setText(currentFolder.substring(currentFolder.lastIndexOf('/') + 1));
        }
        // The left button is hidden only at the root, outside edit and search mode.
        findViewById(R.id.shelf_left_rl).setVisibility(isRootFolder && !isEditMode && !isSearchMode
                ? View.INVISIBLE : View.VISIBLE);
    }

    public void updateSyncPanel() {
        View panel = findViewById(R.id.searching_panel);
        if (panel != null) {
            panel.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        }
    }

    public void updateSearchResultHeader() {
        TextView header = (TextView) findViewById(R.id.search_content_tv);
        if (header == null) {
            return;
        }
        if (isSearchMode) {
            header.setText(getString(R.string.search_result_count, visibleItems.size()));
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        if (isEditMode) {
            toolbar.updateButtonState(delItems, delItems);
        }
    }

    public boolean isTopVisible(int[] location) {
        // True only when the given screen position lies below the top edge and the list's header
        // is visible.
        return location != null && location.length > 1 && location[1] > 0 && listLayout.isHeaderVisible();
    }

    public boolean isAtFirstPage() {
        return shelfPager.getCurrentItem() == 0;
    }

    public void goToFirstPage() {
        if (isListMode) {
            listLayout.getListView().setSelection(0);
        } else {
            shelfPager.setCurrentItem(0);
        }
    }

    public boolean hasActiveActivity() {
        return !isFinishing() && isEnable();
    }

    // ---- list and cover modes ----

    public boolean isListModeOn() {
        return isListMode;
    }

    public void enableListMode() {
        isListMode = true;
        listLayout.switchMode(1);
        // Swaps menu entry 0 to the cover-mode toggle; the mode is saved at once.
        popupMenu.setItem(0, R.drawable.switch_mode_selector_shelf, R.string.menu_shelf_mode, modeSwitchListener);
        refreshBookshelf(false);
        saveSettings();
    }

    public void switchToShelfMode() {
        isListMode = false;
        listLayout.switchMode(0);
        new ListModeHandler(this).sendEmptyMessage(0);
        refreshBookshelf(false);
        saveSettings();
    }

    // ---- folders ----

    public void navigateUp() {
        if (isRootFolder) {
            return;
        }
        // The parent is the key up to its last '/', so A/B/C gives A/B. A key without such a '/'
        // after its first char leads to the root.
        int index = currentFolder.lastIndexOf('/');
        loadPathBooks(index > 0 ? currentFolder.substring(0, index) : ROOT_FOLDER_TITLE);
    }

    public void loadPathBooks(String folder) {
        // An empty or null folder means the root. isRootFolder is derived from the same value, so
        // the two cannot disagree.
        currentFolder = TextUtils.isEmpty(folder) ? ROOT_FOLDER_TITLE : folder;
        isRootFolder = ROOT_FOLDER_TITLE.equals(currentFolder);
        pendingScroll = 0;
        reloadBooks();
        shelfPager.setCurrentItem(0);
        refreshGrid();
        refreshVisibleList();
        updateTitle();
        if (!isRootFolder) {
            new FolderGuideHandler(this).sendEmptyMessage(0);
        }
    }

    /** A folder left empty by a removal goes away; the shelf then shows its parent. */
    static void onItemMessage(BookShelfActivity activity, BookItem folder) {
        // An emptied folder that the shelf is showing sends the shelf one level up, and that
        // reload also refreshes it; every other case refreshes with a reload.
        if (folder.isDirectory() && (folder.loadChildren() == null || folder.loadChildren().isEmpty())) {
            activity.bookStore.queryTime(folder.path);
            if (TextUtils.equals(activity.currentFolder, folder.getKey())) {
                activity.navigateUp();
                return;
            }
        }
        activity.refreshBookshelf(true);
    }

    public boolean renameItem(View target, String name) {
        Object tag = target == null ? null : target.findViewById(R.id.shelf_cover).getTag();
        if (!(tag instanceof ShelfEntry) || TextUtils.isEmpty(name)) {
            return false;
        }
        BookItem item = ((ShelfEntry) tag).getBook();
        if (item.isDirectory()) {
            String newKey = item.parentPath + "/" + name;
            // A folder's key is its parent's key, then '/', then its name. If openBook finds that
            // key already taken, the rename stops with a message.
            if (bookStore.openBook(newKey)) {
                ToastUtils.showResShort(R.string.group_exist);
                return false;
            }
            BookshelfDb.moveKey(item.getKey(), newKey);
            item.fileName = name;
        } else {
            BookshelfDb.setName(item.path, name);
            item.fileName = name;
        }
        BookshelfDb.saveItem(item);
        // The new name is kept in the item, and the shelf is redrawn without a reload.
        refreshBookshelf(false);
        return true;
    }

    /** Moves a book into the folder of the given name (or back to the shelf root). */
    void renameBookPath(BookItem item, String folder) {
        BookShelfOps.moveItemTo(item, TextUtils.isEmpty(folder) ? ROOT_FOLDER_TITLE : folder, bookStore);
    }

    public void sortItem(View bookView) {
        if (bookView != null && bookView.getTag() instanceof ShelfEntry) {
            ShelfEntry entry = (ShelfEntry) bookView.getTag();
            // Stamps the item's order value with the current time, then asks for a refresh.
            BookshelfDb.updateOrder(System.currentTimeMillis(), entry.getBook().category, entry.getBook().path);
            uiHandler.sendEmptyMessage(1);
        }
    }

    // ---- taps ----

    public void onItemClick(View view, int downloadCount) {
        Object tag = view.getTag();
        if (!(tag instanceof ShelfEntry)) {
            return;
        }
        ShelfEntry entry = (ShelfEntry) tag;
        BookItem item = entry.getBook();
        // Checks run in this order: marker items, downloading books (ignored), edit-mode
        // selection, folders, recommended books, then normal opening.
        if (ShelfMarkerHelper.isLastAddBook(item)) {
            markerHelper.onAddBookClick();
            return;
        }
        if (ShelfMarkerHelper.isLastGameBook(item)) {
            markerHelper.onMoreGamesClick();
            return;
        }
        if (isDownloading(item.fileName) || isDownloading(item.toFile().getName())) {
            return;
        }
        if (isEditMode) {
            // remove returns false when the item was not selected, so one tap toggles it.
            if (!delItems.remove(item)) {
                delItems.add(item);
            }
            View parent = (View) view.getParent();
            View delete = parent == null ? null : parent.findViewById(R.id.shelf_delete);
            if (delete != null) {
                delete.setSelected(delItems.contains(item));
            }
            syncDelItems();
            return;
        }
        if (item.isDirectory() || item.isSpecialFolder()) {
            loadPathBooks(item.getKey());
            return;
        }
        if (SynopsisHelper.isRecommendedFile(item.toFile())) {
            // a recommended book shows its synopsis first, which hands back its reading link
            Intent intent = new Intent(this, SynopsisActivity.class);
            intent.putExtra(SynopsisActivity.EXTRA_BOOK_PATH, item.path);
            intent.putExtra(SynopsisActivity.EXTRA_NDL_FILE, WebBookCache.readBookInfo(item.path));
            startActivityForResult(intent, SynopsisActivity.REQUEST_CODE);
            return;
        }
        BookShelfOps.openBook(item.toFile(), favoriteStore, dataSource);
        BookshelfDb.markNone(item.path);
    }

    public void onItemClick(BookShelfImageView cover, int downloadCount) {
        // The cover's tag is the ShelfEntry set by bindItem, so the cover can stand in for the
        // item view.
        onItemClick((View) cover, downloadCount);
    }

    public void onToolbarButtonClick() {
        // The same button leaves edit mode, leaves search, or enters edit mode, in that order of
        // preference.
        if (isEditMode) {
            exitEditMode();
        } else if (isSearchMode) {
            searchKeyword = "";
            setSearchMode(false);
            hideSearchPanel();
            uiHandler.sendEmptyMessage(1);
        } else {
            setEditMode(true);
        }
        updateTitle();
    }

    public void onAdClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            NdActionRouter.create(this).navigateUrl(url, true);
        }
    }

    // ---- edit mode ----

    public void setEditMode(boolean edit) {
        isEditMode = edit;
        if (!edit) {
            delItems.clear();
        }
        Activity parent = getParent();
        // The main screen's drawer is disabled while editing.
        if (parent instanceof Changdu) {
            ((Changdu) parent).setDrawerEnabled(!edit);
        }
        toolbar.setPanelVisible(edit);
        showEditPanel(edit);
        // isEditMode is set before reloadBooks, because the marker flags there depend on it.
        reloadBooks();
        refreshGrid();
        refreshVisibleList();
        syncDelItems();
        updateTitle();
    }

    public void exitEditMode() {
        if (isEditMode) {
            setEditMode(false);
        }
        if (editPanel.isShown()) {
            // Both the shelf edit mode and the folder edit panel are closed, whichever is on.
            editPanel.exitEdit(false);
        }
        listLayout.refreshHeaderComplete();
        setBlurImage(false);
    }

    public void refreshEditState(boolean reload) {
        if (!isEditMode) {
            setEditMode(true);
        } else if (reload) {
            reloadBooks();
            refreshGrid();
        }
        syncDelItems();
    }

    /** Drops from the selection what is no longer on the shelf and refreshes the edit buttons. */
    public void syncDelItems() {
        // Runs backwards so that a removal does not skip an entry; contains compares with equals.
        for (int i = delItems.size() - 1; i >= 0; i--) {
            if (!bookshelfItems.contains(delItems.get(i))) {
                delItems.remove(i);
            }
        }
        updateButtons();
        pagerAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    public void updateButtons() {
        toolbar.updateButtonState(delItems, delItems);
        // The select-all text is reset unless every shelf entry is selected.
        if (delItems.size() == 0 || delItems.size() < bookshelfItems.size()) {
            toolbar.resetSelectText();
        }
    }

    public void updateBottomBar() {
        toolbar.setPanelVisible(isEditMode);
        updateButtons();
    }

    void showEditPanel(boolean show) {
        findViewById(R.id.shelf_edit_panel).setVisibility(show ? View.VISIBLE : View.GONE);
        // In edit mode, the complete button takes the wifi button's place.
        findViewById(R.id.shelf_complete_btn).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.shelf_wifi_img).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Shows or hides the edit toolbar. */
    static void access$10700(BookShelfActivity activity, boolean show) {
        activity.showEditPanel(show);
    }

    /** Opens (true) or closes the shelf menu. */
    static void access$8000(BookShelfActivity activity, boolean show) {
        if (show) {
            activity.popupMenu.show();
        } else {
            activity.popupMenu.hide();
        }
    }

    public void hideEditMainView() {
        if (editPanel.isShown()) {
            editPanel.exitEdit(false);
        }
        findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
    }

    public boolean isLoadingLocked() {
        return isLoadingLocked;
    }

    public void setLoadingLocked(boolean locked) {
        isLoadingLocked = locked;
    }

    public void toggleSelectAll() {
        // When the toolbar reports all selected, the selection becomes every item except the two
        // marker kinds; otherwise it is emptied.
        if (toolbar.isAllSelected()) {
            delItems.clear();
            for (BookItem item : bookshelfItems) {
                if (!ShelfMarkerHelper.isLastAddBook(item) && !ShelfMarkerHelper.isLastGameBook(item)) {
                    delItems.add(item);
                }
            }
        } else {
            delItems.clear();
        }
        syncDelItems();
        updateSearchResultHeader();
    }

    public void confirmDelete() {
        if (delItems.isEmpty()) {
            return;
        }
        View content = View.inflate(this, R.layout.layout_delete_confirm, null);
        deleteCheckbox = content.findViewById(R.id.delete_checkbox);
        // Each dialog starts with the resource checkbox off. CheckboxToggleListener flips it on
        // taps anywhere in the content, and DeleteConfirmListener acts on the answer.
        deleteResource = false;
        deleteCheckbox.setBackgroundResource(R.drawable.checkbox_2_unsel);
        content.setOnClickListener(new CheckboxToggleListener(this));
        ViewDialog dialog = new ViewDialog(this, R.string.delete_books_title, content, R.string.cancel,
                R.string.common_btn_confirm);
        dialog.setListener(new DeleteConfirmListener(this));
        dialog.show();
    }

    /** Removes the chosen books in the background. */
    void findFirstFile(List<BookItem> items) {
        // A copy is passed, so changes to the selection after this call do not reach the task.
        new BatchItemTask(this, new ArrayList<BookItem>(items)).execute(new Integer[0]);
    }

    public void moveSelected() {
        if (delItems.isEmpty()) {
            return;
        }
        final ArrayList<String> folders = new ArrayList<String>();
        // Targets are the root and the root's folders that are not themselves selected, so a
        // folder cannot be moved into itself; deeper folders are not offered. folders and names
        // share indexes, which MoveTargetListener relies on.
        folders.add(ROOT_FOLDER_TITLE);
        for (BookItem item : BookshelfDb.listBooks(ROOT_FOLDER_TITLE, false)) {
            if (item.isDirectory() && !delItems.contains(item)) {
                folders.add(item.getKey());
            }
        }
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            String key = folders.get(i);
            // Only the last segment of each key is shown.
            names[i] = key.substring(key.lastIndexOf('/') + 1);
        }
        new android.app.AlertDialog.Builder(this).setTitle(R.string.mov_book_title)
                .setItems(names, new MoveTargetListener(this, folders)).show();
    }

    static class MoveTargetListener implements android.content.DialogInterface.OnClickListener {
        final BookShelfActivity activity;
        final ArrayList<String> folders;

        MoveTargetListener(BookShelfActivity activity, ArrayList<String> folders) {
            this.activity = activity;
            this.folders = folders;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // Loading is locked before the task starts; which picks the target from the same list
            // the dialog showed.
            activity.isLoadingLocked = true;
            new DeleteBooksTask(activity, folders.get(which)).execute(new Void[0]);
        }
    }

    /** Opens the edit panel of the one chosen book or folder. */
    public void locateSelected() {
        if (delItems.size() != 1) {
            return;
        }
        BookItem item = delItems.get(0);
        int index = bookshelfItems.indexOf(item);
        View anchor = null;
        if (!isListMode && index >= 0) {
            View page = pagerAdapter.getPageView(shelfPager.getCurrentItem());
            // The cover is found on the current page by row and column. With 3 columns and a page
            // offset of 6, index 10 gives local 4, so row 1, column 1.
            int local = index - currentPageOffset();
            if (page instanceof ViewGroup && local >= 0) {
                ViewGroup table = (ViewGroup) page;
                int columns = displayInfo.getColumnCount();
                if (local / columns < table.getChildCount()) {
                    anchor = ((ViewGroup) table.getChildAt(local / columns)).getChildAt(local % columns);
                }
            }
        }
        // In list mode, or when the item is not on the current page, a detached view bound to the
        // item stands in as the anchor.
        if (anchor == null) {
            anchor = View.inflate(this, R.layout.shelf_book_layout, null);
            bindItem(anchor, index, false);
        }
        setBlurImage(true);
        editPanel.openEdit(item, anchor);
    }

    public void dismissPopupMenu() {
        if (popupMenu.isShowing()) {
            popupMenu.hide();
        }
    }

    public boolean isPopupShowing() {
        return popupMenu.isShowing();
    }

    // ---- search ----

    public void setSearchMode(boolean search) {
        isSearchMode = search;
        // Leaving search points visibleItems back at bookshelfItems, which still holds the results
        // until reloadBooks runs.
        if (!search) {
            visibleItems = bookshelfItems;
        }
        updateSyncPanel();
    }

    public void searchBooks(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ArrayList<BookItem> result = new ArrayList<BookItem>();
        List<BookItem> found = bookStore.searchItems(keyword);
        if (found != null) {
            result.addAll(found);
        }
        setSearchMode(true);
        // The results replace the shelf list's contents, so while searching, bookshelfItems holds
        // matches rather than the folder's entries.
        synchronized (bookshelfItems) {
            bookshelfItems.clear();
            bookshelfItems.addAll(result);
        }
        visibleItems = bookshelfItems;
        refreshGrid();
        refreshVisibleList();
        updateSearchResultHeader();
        updateTitle();
        if (result.isEmpty()) {
            ToastUtils.showResShort(R.string.search_no_result);
        }
    }

    public boolean isSearchVisible() {
        View panel = findViewById(R.id.search_panel);
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void showSearchPanel(View header) {
        searchPanelShown = true;
        setSearchPanel(header, false);
    }

    public void setSearchPanel(View header, boolean reset) {
        View panel = header.findViewById(R.id.search_panel);
        if (panel != null) {
            // reset true hides the panel and clears searchPanelShown; false shows it.
            panel.setVisibility(reset ? View.GONE : View.VISIBLE);
        }
        if (reset) {
            searchPanelShown = false;
        }
    }

    public void hideSearchPanel() {
        setSearchPanel(headerView, true);
    }

    public void requestFocusHide() {
        View search = headerView.findViewById(R.id.search_text);
        search.clearFocus();
        com.tormelin.util.AppUtil.hideKeyboard(search);
    }

    // ---- adverts and recommended books ----

    public void setHasNewAdvert(boolean hasNew) {
        hasNewAdvert = hasNew;
        if (hasNew) {
            requestAdvert();
        }
    }

    public void requestAdvert() {
        NetWriter writer = new NetWriter();
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 40025, writer.url(40025),
                ProtocolData.Response_40025.class, null, null, new AdvertPullListener(this), hasNewAdvert);
        // The flag is passed to a single request and then cleared.
        hasNewAdvert = false;
    }

    public void startAdvertAutoScroll() {
        // Any pending scroll is removed first, so only one is ever queued. Auto scroll needs more
        // than one advert and fires after 3000 ms.
        slideHandler.removeCallbacks(payHelper);
        if (advertItems.size() > 1) {
            slideHandler.postDelayed(payHelper, 3000);
        }
    }

    public void refreshAdvertViews() {
        advertAdapter.notifyDataSetChanged();
        if (advertItems.size() > 1) {
            // Starts far from position 0 so the reader can swipe back as well as forward; for
            // example, 4 adverts start at 4000, and 4000 % 4 = 0 shows the first advert.
            advertPager.setCurrentItem(advertItems.size() * 1000, false);
        }
        findViewById(R.id.advert_container).setVisibility(advertItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Asks for the books recommended to an empty shelf. */
    public void loadRecommend() {
        isAdRequested = false;
        NetWriter writer = new NetWriter();
        // The shelf is refreshed with a reload right away, without waiting for the reply.
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 3009, writer.url(3009),
                ProtocolData.Response_3009.class, null, null, new AdLoadCallback(this), true);
        refreshBookshelf(true);
    }

    public ProtocolData.Response_3009_Item getAdItem(ProtocolData.Response_3009 data) {
        // Only the first item of the reply is used; the result is null when there is none.
        if (data == null || data.items == null || data.items.isEmpty()) {
            return null;
        }
        return data.items.get(0);
    }

    /** Shows the banner and, on an empty shelf, the recommended books to pick from. */
    public void showAdItem(ProtocolData.Response_3009_Item item) {
        // adItem is set before the null check, so a null item also makes showAdImage drop late
        // bitmaps.
        adItem = item;
        if (item == null) {
            return;
        }
        View panel = findViewById(R.id.ad_panel);
        ImageView banner = (ImageView) panel.findViewById(R.id.ad_banner);
        if (!TextUtils.isEmpty(item.imgUrl)) {
            DrawablePullerProvider.getInstance().pullDrawable(this, item.imgUrl, 0, 0, 0, new ImageLoadCallback(this));
            banner.setOnClickListener(new AdBannerClickListener(this, item));
            panel.findViewById(R.id.ad_close).setOnClickListener(new AdPanelDismissListener(this));
        }
        // Recommended books are offered only while the shelf is empty.
        if (item.books == null || item.books.isEmpty() || !bookshelfItems.isEmpty()) {
            return;
        }
        LinearLayout booksView = (LinearLayout) findViewById(R.id.shelf_ad_view);
        ViewGroup grid = (ViewGroup) booksView.findViewById(R.id.panel_recommend_content);
        grid.removeAllViews();
        recommendedBooks.clear();
        for (ProtocolData.Response_8002_Book book : item.books) {
            View bookView = View.inflate(this, R.layout.shelf_recommend_item, null);
            ImageView cover = (ImageView) bookView.findViewById(R.id.shelf_cover);
            ImageView check = (ImageView) bookView.findViewById(R.id.pay_check);
            ((TextView) bookView.findViewById(R.id.book_name)).setText(book.bookName);
            DrawablePullerProvider.getInstance().pullForImageView(book.imgUrl, cover);
            recommendedBooks.add(book);
            // Each book starts checked and already in recommendedBooks.
            check.setSelected(true);
            cover.setOnClickListener(new BookSelectWithViewListener(this, book, check));
            check.setOnClickListener(new BookSelectListener(this, book));
            grid.addView(bookView);
        }
        findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_shelf_selctor);
        booksView.findViewById(R.id.recommend_more).setOnClickListener(new AdPanelDismissAltListener(this));
        booksView.setVisibility(View.VISIBLE);
        // The main screen's tab bar is hidden while the recommendations show.
        Changdu.setTabGroupVisibility(this, View.GONE);
    }

    public void showAdImage(Bitmap bitmap, String url) {
        // Ignores bitmaps that arrive after adItem changed or that belong to another URL.
        if (bitmap == null || adItem == null || !TextUtils.equals(url, adItem.imgUrl)) {
            return;
        }
        ((ImageView) findViewById(R.id.ad_banner)).setImageBitmap(bitmap);
        findViewById(R.id.ad_panel).setVisibility(View.VISIBLE);
    }

    public void addRecommendToShelf() {
        // With recommendedBooks empty, a message asks the reader to select books first.
        if (recommendedBooks.isEmpty()) {
            ToastUtils.showResShort(R.string.select_books_first);
            return;
        }
        new DownloadBooksTask(this).execute(new Void[0]);
    }
}
