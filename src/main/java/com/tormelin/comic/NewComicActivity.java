/*
 * Reading screen for a comic that hosts two display modes in one container: a page view and a
 * pull-to-refresh scrolling list. Reading logic is delegated to a presenter. onCreate registers a
 * broadcast receiver, wires the read menu, builds both views and binds them and a chapter loader
 * to the presenter, then reads the intent, and onNewIntent reads later intents the same way. The
 * presenter calls back through the ReaderView methods to switch modes, show progress, open the
 * purchase screen and drive the menu.
 */
package com.tormelin.comic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.cartoon.view.CartoonBottomBar;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.comic.batchbuy.ComicBatchBuyReceiver;
import com.tormelin.comic.cache.BookChapters;
import com.tormelin.comic.cache.ChapterInfo;
import com.tormelin.comic.cache.ChapterLoader;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.CartoonUtils;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.widgets.swipe2SideLayout.TwinklingRefreshLayout;

public class NewComicActivity extends BaseMvpActivity<ReaderContract.ReaderPresenter> implements ReaderContract.ReaderView, NavBarCallbacks.Checker {

    /**
     * Intent keys, written by start and read by handleIntent.
     */
    public static final String EXTRA_BOOK_ID = "BOOK_ID_KEY";
    public static final String EXTRA_CHAPTER_INDEX = "CHAPTER_INDEX_KEY";
    public static final String EXTRA_BOOK_NAME = "BOOK_NAME_KEY";
    public static final String EXTRA_READ_NDACTION = "READ_NDACTION_KEY";

    /**
     * start never writes this key. When it is true and no chapter index is given, handleIntent
     * falls back to the int setting keyed by the book id.
     */
    public static final String EXTRA_FORM_CUT = "form_cut";

    public static final String EXTRA_CHAPTER_PROGRESS = "chapter_progress";

    public static final String EXTRA_FROM_ID = "from_id";


    public static int REQUEST_CODE_BUY = 10001;
    /**
     * Request code for the single-chapter purchase screen that showContent opens.
     */
    private int buyRequestCode = 1000;

    /**
     * Both views are built in onCreate, but only one sits in contentContainer at a time, and
     * switchReadMode chooses which.
     */
    ComicView drawView;
    ComicExpandableListView listView;
    ChapterLoader pageLoader;
    CartoonReadMenu readMenu;
    FrameLayout contentContainer;
    CartoonBottomBar bottomBar;
    /**
     * Wraps listView. This wrapper, not listView itself, is what list mode adds to and removes
     * from the container.
     */
    TwinklingRefreshLayout refreshLayout;

    @Override
    protected ReaderContract.ReaderPresenter createPresenter() {
        return createReaderPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        registerBatchBuyReceiver();
        // Must run after setContentView because it looks up the menu views, and before
        // handleIntent, which sets the menu title.
        initMenu();
        contentContainer = (FrameLayout) findViewById(R.id.content);
        // Neither view is attached to contentContainer here, because switchReadMode does that.
        drawView = new ComicView(this);
        listView = new ComicExpandableListView(this);

        refreshLayout = new TwinklingRefreshLayout(this);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.addView(listView);
        // Order: both views and their size listener are in place before the loader is handed to
        // the presenter and before handleIntent starts reading.
        getPresenter().bindComicView(drawView);
        getPresenter().bindListView(listView);
        // One listener instance serves both views, so a size change in either reaches the same
        // handler.
        ComicSizeListener sizeChangeListener = new ComicSizeListener(this);
        drawView.setOnViewSizeChangeListener(sizeChangeListener);
        listView.setOnViewSizeChangeListener(sizeChangeListener);
        pageLoader = new ChapterLoader(new ComicViewCallback2(this));
        getPresenter().onDataLoaded(pageLoader);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        String bookName = intent.getStringExtra(EXTRA_BOOK_NAME);
        String readNdAction = intent.getStringExtra(EXTRA_READ_NDACTION);
        String chapterIndex = intent.getStringExtra(EXTRA_CHAPTER_INDEX);
        String from_id = intent.getStringExtra(EXTRA_FROM_ID);
        boolean fromCut = intent.getBooleanExtra(EXTRA_FORM_CUT, false);

        // This fallback applies only to cut launches. Other launches must carry a chapter index
        // themselves.
        if (fromCut && TextUtils.isEmpty(chapterIndex)) {
            chapterIndex = "" + CartoonUtils.getIntSetting(bookId);
        }
        int chapterProgress = intent.getIntExtra(EXTRA_CHAPTER_PROGRESS, 0);
        // chapterIndex must be decimal integer text here, because Integer.valueOf throws
        // NumberFormatException for null or non-numeric text.
        getPresenter().saveProgress(bookId, bookName, readNdAction, Integer.valueOf(chapterIndex), chapterProgress, from_id);
        readMenu.setTitleText(StringUtils.isEmpty(bookName) ? "" : bookName);
    }

    private void initMenu() {
        bottomBar = (CartoonBottomBar) findViewById(R.id.bottom_bar);

        readMenu = (CartoonReadMenu) findViewById(R.id.menu);
        readMenu.setBottomMenuListener(new ComicBottomMenuListener(this));
        readMenu.setMenuTopBarListener(new ComicTopBarListener(this));
        // Starts enabled; toggleMenu turns it off.
        readMenu.setCanRightLeftTurn(true);
        readMenu.setPopItemListener(new ComicToolbarListener(this));
        readMenu.setRightBtnListener(new RightButtonClickListener(this));
        readMenu.setMenuItemProgressListener(new MenuProgressListener(this));
        readMenu.setChangeNightDayListener(new NightDayClickListener(this));
    }

    protected ReaderContract.ReaderPresenter createReaderPresenter() {
        return new ComicPresenter(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    protected void onDestroy() {
        // Settings are saved first, then the loader stops and the receiver is unregistered before
        // the presenter is destroyed.
        ReadSettings.saveSettings();
        pageLoader.onStop();
        unregisterBatchBuyReceiver();
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public static void start(Activity activity, String bookId, String bookName, String readNdAction, String chapterIndex, int chapterProgress, String from_id) {
        Intent intent = new Intent(activity, NewComicActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_READ_NDACTION, readNdAction);
        intent.putExtra(EXTRA_BOOK_NAME, bookName);
        // The chapter index travels as a string and is parsed back to an int in handleIntent.
        intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
        intent.putExtra(EXTRA_CHAPTER_PROGRESS, chapterProgress);
        intent.putExtra(EXTRA_FROM_ID, from_id);
        // When an instance already sits in the task, the activities above it are removed. If that
        // instance is reused rather than recreated, the new extras arrive through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void showEmpty() {
        // Shown when there is no next chapter; the text says this is already the last one.
        Toast.makeText(this, "已是最后一话", Toast.LENGTH_LONG).show();
    }

    @Override
    public void refreshView() {
        // Shown when there is no previous chapter; the text says this is already the first one.
        Toast.makeText(this, "已是第一话", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showContent(BookChapters chapters, ChapterInfo chapterInfo) {
        // Example: a template of "Costs {0}" with Coin "20" becomes "Costs 20".
        String buyMessage = chapters.buyMessageFormat.replace("{0}", chapterInfo.response.Coin);
        // The result comes back to onActivityResult under buyRequestCode.
        SingleBuyActivity.start(this, chapters.wmlInfos, buyMessage, chapters.getBookId(), chapterInfo.getTitle(), buyRequestCode, chapters.getTag(), false);
    }

    @Override
    public void showRetry() {
        if (readMenu != null) {
            if (readMenu.isMenuShowing()) {
                readMenu.toggleMenuBars();
            } else {
                readMenu.showMenuBars();
            }
        }
    }

    @Override
    public void showBookInfo(String bookId, String tag) {
        CartoonUtils.showExitBookshelfDialog(this, new DialogButtonListener(this));
    }

    @Override
    public void toggleMenu() {
        if (readMenu != null) {
            readMenu.setCanRightLeftTurn(false);
        }
    }

    @Override
    public void showPage(int currentPage) {
        if (readMenu != null) {
            // The page number is passed as text to the comment-count display.
            readMenu.setCommentCount(currentPage + "");
        }
    }

    @Override
    public void showTitle(String title) {
        // The incoming string is executed as an action rather than displayed.
        executeNdAction(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomBar != null) {
            // Bottom-bar receivers are registered here and unregistered in onPause, so they are
            // active only while the screen is in the foreground.
            bottomBar.registerReceivers();
        }
    }

    @Override
    protected void onPause() {
        if (bottomBar != null) {
            bottomBar.unregisterReceivers();
        }
        getPresenter().onRefresh();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the presenter's isAutoScroll returns true. Otherwise
        // the press is swallowed.
        if (getPresenter().isAutoScroll()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean initTopBar() {
        return true;
    }

    @Override
    public boolean onFlingExitExcute() {
        return false;
    }

    @Override
    public void showPageInfo(int currentPageIndex, int pageCount, int ndActionCode, String title) {
        if (readMenu != null) {
            // Index 0 or zero pages gives 0, and any other page gives (index+1)/count. Example:
            // index 4 of 10 pages gives 0.5, so a bar max of 1000 is set to 500. The zero-count
            // check also prevents division by zero.
            float progressDouble = currentPageIndex == 0 || pageCount == 0 ? 0 : (float) (currentPageIndex + 1) / (float) pageCount;
            int maxProgress = readMenu.getMaxProgress();
            readMenu.setReadProgress((int) (progressDouble * maxProgress));
            bottomBar.setChapterName(title);
            // Displays a 1-based position, so index 4 of 10 shows as 5 of 10.
            bottomBar.setCurrentChapterNum(currentPageIndex+1,pageCount);
        }
    }

    @Override
    public void showDownloadDialog() {
        if (readMenu != null && readMenu.isMenuShowing()) {
            readMenu.toggleMenuBars();
        }
    }

    @Override
    public void setLoadingState(boolean b) {
        readMenu.setUpdateTip(b);
    }

    // Mode 101 shows the scrolling list, any other mode the page view.
    @Override
    public void switchReadMode(int style) {
        if (style == 101) {
            // The indexOfChild checks keep repeated calls from adding a view twice. Removing a
            // view that is not a child leaves the container unchanged.
            if (contentContainer.indexOfChild(refreshLayout) == -1) {
                contentContainer.addView(refreshLayout);
            }
            contentContainer.removeView(drawView);
        } else {
            contentContainer.removeView(refreshLayout);
            if (contentContainer.indexOfChild(drawView) == -1) {
                contentContainer.addView(drawView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only buyRequestCode triggers work here. RESULT_OK reloads the data, and any other
        // result, including a cancel, calls onDetach.
        if (requestCode == buyRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                getPresenter().loadData();
            } else {
                getPresenter().onDetach();
            }
        } else if (REQUEST_CODE_BUY == requestCode) {

        }

    }

    private void registerBatchBuyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ComicBatchBuyReceiver.ACTION_REFRESH);
        registerReceiver(batchBuyReceiver, intentFilter);
    }

    private void unregisterBatchBuyReceiver() {
        unregisterReceiver(batchBuyReceiver);
    }

    /**
     * Field initializers run at construction, before onCreate, so registerBatchBuyReceiver always
     * finds this receiver set.
     */
    BroadcastReceiver batchBuyReceiver = new BookIdReceiver(this);

}
