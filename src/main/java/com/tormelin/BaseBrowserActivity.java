/*
 * Abstract base for screens that show web content: subclasses supply the container, the main
 * WebView and several hooks, while this class manages an optional search WebView and the search
 * panel over it. onCreate takes the copy, session and origin flags from the intent or the saved
 * state, then initViews builds the views, and the search view is set up only if the layout
 * contains it. The visible view decides where history, reload and title updates go. The static
 * pendingRefresh flag, set through requestRefresh, makes the next instance to resume reload its
 * visible page.
 */
package com.tormelin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ZoneWebViewClient;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.thirdpart.SearchPanel;

import java.io.File;

/**
 * 基础网页Activity
 */
@SuppressLint("NewApi")
public abstract class BaseBrowserActivity extends BaseActivity {
    // -----自定义的常量--------
    // 网页滚动时间量级
    private static final int SCROLL_DURATION = 1000;

    // -------上一环境键-----------------
    // 最后一次访问的网址
    public static final String EXTRA_VISIT_URL = "code_visit_url";
    // 是否可复制
    public static final String EXTRA_CAN_COPY = "cancopy";
    // 最后一次访问的分区
    public static final String EXTRA_STATE_ZONE = "code_state_zone";
    // 查字典内容
    public static final String EXTRA_TEXT_SEARCH = "code_text_search";
    // 显示用户信息
    public static final String EXTRA_SHOW_USER_INFO = "ShowUserInfo";
    /**
     * goBackInHistory closes the screen instead of stepping back when the previous history entry
     * ends with this path.
     */
    public static final String POST_QUESTION_PATH = "NewResComment.ashx?action=postquestion";
    public static final String REWARD_COMMENT_ACTION = "action=postrewardcomment";

    // ----------本地常量------------------
    // 最后一次访问的网址
    public static final String LAST_URL_KEY = "last_url";
    // 正在操作的按钮
    public static final String LAST_BUTTON_KEY = "last_button";
    // sessionid
    public static final String LAST_SESSION_KEY = "last_settion_id";
    // 正在操作的供应商索引
    public static final String LAST_SELECT_INDEX_KEY = "last_select_index";
    // 作者好书
    public static final String FROM_BOOK_SHOP_KEY = "from_book_shop";
    // 书城界面
    public static final String FROM_BOOK_STORE_KEY = "from_book_store";
    // 书架界面
    public static final String FROM_BOOK_SHELF_KEY = "from_book_shelf";
    // 查询书
    public static final String SEARCH_BOOK_KEY = "search_book";
    // 是否附加sessionid,默认附加
    public static final String APPEND_SESSION_KEY = "need_to_append_sessionid";

    // 页面渲染模式
    public static final String LAYOUT_REFRESH_KEY = "layout_to_refresh_enable";

    // 左右滑动切换以打开
    public static final String SLIDE_TO_EXIT_KEY = "slide_to_exit";

    // -----取得本地的动作代码------------
    public static final int REQUEST_STATE_CODE = 4;

    /**
     * onActivityResult reloads the main page when a request with this code or
     * REQUEST_ACTIVITY_CODE returns RESULT_OK.
     */
    public static final int REQUEST_VISIT_CODE = 666;
    public static final int REQUEST_ACTIVITY_CODE = 555;


    // --------自定义变量--------------
    // 访问网址或文本
    private String visitUrl;

    // 主页面的WebView
    WebGroup.InnerWebView mainWebView;
    // 第三方的WebView
    WebGroup.InnerWebView searchWebView;

    // 标题栏布局
    private View topView;
    private View primaryBarView;

    // 标题视图
    TextView titleView;
    private NavigationBar navigationBar;

    // 返回按钮
    private View backView;

    // 公共的往回按钮
    private View commonBackView;

    // 刷新
    private View refreshView;

    // 主选项
    private View menuView;

    // 分享
    private View shareView;

    // 搜索
    private View searchView;

    // 收藏夹
    private View favoriteView;

    // 首页
    private View homeView;

    // 加载布局
    private View loadLayout;
    // 加载图标
    private View loadView;

    // 内容容器
    private ViewGroup contentContainer;

    // 第三方辅助类
    private SearchPanel thirdPartHelper;

    /**
     * Cleared on every resume.
     */
    String pendingUrl = "";

    protected boolean hasPendingLoad = false;

    /** 此标识为真表示需要附加sessionid */
    public boolean needAppendSessionId = true;

    /** 此标识为真表示来自作者好书 */
    public boolean fromBookShop = false;

    /** 此标识为真表示来自书架 */
    public boolean fromBookShelf = false;

    protected boolean needRefresh = false;

    /** 此标识为真表示可以进行复制 */
    protected boolean canCopy = false;

    /**
     * Static, so one requestRefresh call is shared by all instances; the first one to resume
     * reloads its visible page and clears the flag.
     */
    private static boolean pendingRefresh = false;

    // -----------------------------------------事件定义------------------------------------
    /** 刷新按钮的事件 */
    protected View.OnClickListener refreshClickListener = new ReloadClickListener(this);

    protected SuperWebViewClient.WebClientListener webClientListener = new BrowserWebCallback(this);

    private SuperWebViewClient.WebClientListener zoneWebClientListener = new BrowserErrorCallback(this);

    private View.OnTouchListener webTouchListener = new ActivityTouchListener(this);

    private SearchPanel.SearchPanelListener thirdPartListener = new KeywordCallback(this);

    // ----------------------基础方法---------------------------------------

    protected abstract void setLayoutMode(int mode);

    /**
     * 取得主页面的容器
     */
    protected abstract ViewGroup createContentContainer();

    /**
     * 主页面
     */
    protected abstract WebGroup.InnerWebView createMainWebView();

    protected abstract void onPrepareWebView();

    protected abstract void onLoadContent();

    protected abstract void onBindViews();
    
    protected abstract void onPostInit();
    
    /**
     * 取得处理点击事件的方法
     */
    protected abstract NdActionHandler getNdActionHandler();

    // -----------------------Activity实现--------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 基类创建
        super.onCreate(savedInstanceState);

        // The origin flags always come from the intent, even when state is being restored, unlike
        // the other flags below.
        fromBookShop = getIntent().getBooleanExtra(FROM_BOOK_SHOP_KEY, false);
        fromBookShelf = getIntent().getBooleanExtra(FROM_BOOK_SHELF_KEY, false);

        // This class saves only the URL and the copy flag, so the button index falls back to -1
        // and session appending to true unless a subclass saves them.
        if (savedInstanceState != null) {
            // 恢复当前的地址
            visitUrl = savedInstanceState.getString(LAST_URL_KEY);

            // 是否可复制
            canCopy = savedInstanceState.getBoolean(EXTRA_CAN_COPY, false);

            // 恢复页面状态
            onLastButtonRestored(savedInstanceState.getInt(LAST_BUTTON_KEY, -1));

            // 是否需要sessionid
            needAppendSessionId = savedInstanceState.getBoolean(APPEND_SESSION_KEY, true);

        } else { // 初始界面
            // 当前地址
            visitUrl = getIntent().getStringExtra(EXTRA_VISIT_URL);

            // 是否可复制
            canCopy = getIntent().getBooleanExtra(EXTRA_CAN_COPY, false);

            needAppendSessionId = getIntent().getBooleanExtra(APPEND_SESSION_KEY, true);
        }

        // Runs after the flags are set, because initViews passes canCopy to the search WebGroup.
        initViews();
    }

    @Override
    protected void onResume() {
        // 父类
        super.onResume();
        // Reloads the search view when it is visible, otherwise the main view if it still exists.
        if (pendingRefresh) {
            if (isSearchWebShowing()) {
                searchWebView.reload();
            } else if (mainWebView != null) {
                mainWebView.reload();
            }
            pendingRefresh = false;
        }

        onResumeExtra();

        if (pendingUrl.length() != 0) {
            pendingUrl = "";
        }
        if (thirdPartHelper != null) {
            thirdPartHelper.refreshHistory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 储存访问的地址
        outState.putString(LAST_URL_KEY, (mainWebView != null ? mainWebView.getUrl() : getLastUrl()));
        // 是否可复制
        outState.putBoolean(EXTRA_CAN_COPY, canCopy);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (thirdPartHelper != null) {
            thirdPartHelper.onResume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press-down counts as a user touch; moves and releases go straight to the base
        // class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 取得按下状态
            onUserTouch();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen and is reported as handled; it does not walk web history,
        // which goBackInHistory does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        } else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * 加载源URL
     */
    protected void loadOriginalUrl() {
        // Reloads the original URL of the visible view after signing it with UrlHelper.signUrl2:
        // the main view when the search view is hidden, else the search view when the panel is
        // hidden; errors are logged.
        try {
            if (!isSearchWebShowing() && mainWebView != null) {
                mainWebView.loadUrl(UrlHelper.signUrl2(mainWebView.getOriginalUrl()));
            } else if (!isThirdPartShowing() && searchWebView != null) {
                searchWebView.loadUrl(UrlHelper.signUrl2(searchWebView.getOriginalUrl()));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10 the page is reloaded only when a user session exists; the checks
        // below run independently of this one.
        if (requestCode == 10) {
            if (UserSessionManager.isLoggedIn()) {
                loadOriginalUrl();
            }
        }
        if (requestCode == BaseBrowserActivity.REQUEST_VISIT_CODE) {
            if (resultCode == RESULT_OK) {
                if (mainWebView != null) {
                    mainWebView.reload();
                }
            }
        } else if (requestCode == REQUEST_ACTIVITY_CODE) {
            // 编辑信息后刷新界面
            if (resultCode == RESULT_OK && mainWebView != null) {
                mainWebView.reload();
            }
        }
    }

    /**
     * Hook for subclasses; receives -1 when the saved state has no button index.
     */
    protected void onLastButtonRestored(int lastIndex) {
    }

    // -----------------对外的接口----------------------------------

    protected boolean handleBackPress() {
        boolean processed = false;
        if (isThirdPartShowing()) {
            resetToWebView();
            processed = true;
        } else if (searchWebView != null) {
            searchWebView.loadUrl("about:blank");
            searchWebView.clearView();
            searchWebView.clearHistory();
            showThirdPartBar(false);
        }
        return processed;
    }

    /**
     * Returns false only when neither the search panel nor the search view is showing, leaving the
     * key to the caller.
     */
    protected boolean handleBackNavigation() {
        boolean processed = true;
        if (isThirdPartShowing()) {
            thirdPartHelper.show();
        } else if (isSearchWebShowing()) {
            searchWebView.reload();
        } else {
            processed = false;
        }
        return processed;
    }

    /**
     * Expects both web views to exist; the onPrepareWebView hook runs before the main view is made
     * visible and the search view hidden.
     */
    protected void resetToWebView() {
        if (thirdPartHelper != null)
            thirdPartHelper.hide();

        onPrepareWebView();

        mainWebView.setVisibility(View.VISIBLE);
        searchWebView.setVisibility(View.GONE);

        // 更新标题
        updateTitle();
    }

    /**
     * @param show 是否显示
     */
    protected void showThirdPartBar(boolean show) {
        // The panel is created on first use; if SearchPanel.create returns null, showing or hiding
        // does nothing.
        if (thirdPartHelper == null) {
            thirdPartHelper = SearchPanel.create(contentContainer);
            if (thirdPartHelper != null)
                thirdPartHelper.setListener(thirdPartListener);
        }

        if (thirdPartHelper != null) {
            thirdPartHelper.setShown(show);
        }
    }

    /**
     * true表示第三方输入条是可见的
     */
    protected boolean isThirdPartShowing() {
        return thirdPartHelper != null && thirdPartHelper.isShowing();
    }

    /**
     * Only VISIBLE counts; an INVISIBLE or GONE search view is treated as hidden.
     */
    protected boolean isSearchWebShowing() {
        return searchWebView != null && searchWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * 关闭当前界面
     */
    public void closeActivity() {
        // When opened from the bookshelf, the bookshelf is launched with FLAG_ACTIVITY_CLEAR_TOP
        // instead of finishing this activity directly.
        if (fromBookShelf) {
            AbstractActivityGroup.ActivityGroupHelper.setCurrentName(this);
            AbstractActivityGroup.ActivityGroupHelper.launch(this, BookShelfActivity.class,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            this.finish();
        }
    }

    // ----------------------自定义的功能方法--------------------------------

    public void scrollToTop() {
        if (mainWebView != null) {
            // Scrolls to the top over SCROLL_DURATION milliseconds.
            mainWebView.smoothScrollTo(0, 0, SCROLL_DURATION);
        }
    }

    /**
     * 返回历史记录
     */
    protected void goBackInHistory() {
        // Goes back in the history of the visible view, or closes the screen when the main view
        // has nowhere to go.
        onUserTouch();
        if (isSearchWebShowing()) {
            if (searchWebView.canGoBack()) {
                WebBackForwardList webBackForwardList = searchWebView
                        .copyBackForwardList();
                if (webBackForwardList != null) {
                    int nPos = webBackForwardList.getCurrentIndex() - 1;
                    if (nPos >= 0 && nPos < webBackForwardList.getSize()) {
                        WebHistoryItem item = webBackForwardList.getItemAtIndex(nPos);
                        // An about:blank entry is where the search view started, so going back to
                        // it would show an empty page; the view is cleared and its bar hidden
                        // instead. E.g. history [about:blank, result] at index 1 gives nPos 0,
                        // which is blank, so it resets.
                        if (item != null && "about:blank".equals(item.getUrl()) ) {
                            searchWebView.stopLoading();
                            searchWebView.loadUrl("about:blank");
                            searchWebView.clearView();
                            searchWebView.clearHistory();
                            showThirdPartBar(false);
                        } else {
                            searchWebView.goBack();
                        }
                    }
                }
            } else {
                // No search history at all ends the same way: clear the search view and hide its
                // bar.
                searchWebView.stopLoading();
                searchWebView.loadUrl("about:blank");
                searchWebView.clearView();
                searchWebView.clearHistory();
                showThirdPartBar(false);
            }
        } else {
            // 如果能向后访问
            if (mainWebView.canGoBack()) {
                WebBackForwardList webBackForwardList = mainWebView
                        .copyBackForwardList();

                if (webBackForwardList != null) {
                    int nPos = webBackForwardList.getCurrentIndex() - 1;
                    if (nPos >= 0 && nPos < webBackForwardList.getSize()) {
                        WebHistoryItem item = webBackForwardList.getItemAtIndex(nPos);
                        // The posted-question page is not revisited; reaching it as the previous
                        // entry closes the screen.
                        if (item != null && item.getUrl().endsWith(POST_QUESTION_PATH)) {
                            closeActivity();
                            return;
                        }
                    }
                }

                if (mainWebView != null) {
                    String errorURL = mainWebView.getUrl();
                    // handleErrorUrl always returns false, so when history exists network
                    // error pages step back by two entries to skip the error page and the page
                    // that failed; other pages step back one entry.
                    if (!handleErrorUrl(errorURL) && mainWebView.canGoBack()) {
                        if (isNetErrorUrl(errorURL)) {
                            mainWebView.goBackOrForward(-2);
                        } else {
                            mainWebView.goBack();
                        }
                    } else {
                        closeActivity();
                    }
                }
            } else
                // 关闭此Activity
                closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // The client is detached and loading stopped before the owner is released; the fields are
        // nulled so later null checks skip the released views.
        if (thirdPartHelper != null) {
            thirdPartHelper.release();
            thirdPartHelper = null;
        }
        if (mainWebView != null) {
            mainWebView.setWebViewClient(null);
            mainWebView.stopLoading();
            mainWebView.getOwner().release();
            mainWebView = null;
        }
        if (searchWebView != null) {
            searchWebView.getOwner().release();
            searchWebView = null;
        }
        super.onDestroy();
    }

    /**
     * 清空sessionid
     */
    protected void clearSessionId() {
        // Writing null for "sessionid" removes that key from the USERDATA preferences; commit
        // writes it at once.
        SharedPreferences.Editor editor = getSharedPreferences(
                "USERDATA", Context.MODE_PRIVATE).edit();
        editor.putString("sessionid", null);
        editor.commit();
    }

    // --------------------------get,set方法---------------------------
    // 最后一次的访问地址
    protected String getLastUrl() {
        // Returns the URL from the intent or restored state, not the page the main view is showing
        // now.
        return visitUrl;
    }


    /**
     * 在接触屏幕的时候做的事情
     */
    public void onUserTouch() {
    }

    public void showLoadingView() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadLayout != null) {
            // INVISIBLE keeps the layout's space, so hiding the loader does not shift the page.
            loadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * False when the layout has no loading view.
     */
    public boolean isLoadingVisible() {
        return loadLayout != null && loadLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the primary bar and hides the back button, whatever the history holds.
     */
    protected void showTopBarViews() {
        if (primaryBarView != null) {
            primaryBarView.setVisibility(View.VISIBLE);
        }
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新返回按钮
     */
    protected void updateBackButton() {
        // The back button follows the main view's history: visible only when it can go back.
        if (backView != null) {
            if (mainWebView != null && mainWebView.canGoBack()) {
                backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新标题
     */
    protected void updateTitle() {
        // Only the main view sets titles; empty titles or ones containing "#" leave the current
        // text. When AppConstants.pendingFlag is set, the title goes through chineseConverter
        // before being shown in both the title view and the navigation bar.
        if (!isSearchWebShowing()) {
            final String title = mainWebView.getTitle();
            if (!TextUtils.isEmpty(title) && !title.contains("#")) {
                if (titleView != null) {
                    titleView.setText(AppConstants.pendingFlag ? ApplicationInit.chineseConverter
                            .replaceText(title) : title);
                }
                if (navigationBar != null) {
                    navigationBar.setTitle(AppConstants.pendingFlag ? ApplicationInit.chineseConverter
                            .replaceText(title) : title);
                }
            }
        }
    }

    private void initViews() {
        contentContainer = (ViewGroup) findViewById(R.id.shop_content);
        // The container is looked up before the subclass creates the main view; the main view
        // takes focus and the shared touch listener.
        mainWebView = createMainWebView();
        mainWebView.setFocusable(true);
        mainWebView.requestFocus();
        mainWebView.setOnTouchListener(webTouchListener);
        mainWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Without R.id.search_webview in the layout, searchWebView stays null and the search
        // branches guarded by null checks are skipped.
        if (findViewById(R.id.search_webview) != null) {
            WebGroup webgroup = (WebGroup) findViewById(R.id.search_webview);
            searchWebView = webgroup.getWebView();
            webgroup.setIsCanCopy(canCopy);
            searchWebView.setFocusable(true);
            searchWebView.setOnTouchListener(webTouchListener);
            searchWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            searchWebView.setWebChromeClient(chromeClient);
            ZoneWebViewClient webclient = new ZoneWebViewClient(this);
            webclient.setWebClientListener(zoneWebClientListener);
            webclient.setNdActionHandler(getNdActionHandler());

            searchWebView.setWebViewClient(webclient);
            WebSettings webSetting = searchWebView.getSettings();
            // The search view runs JavaScript, may open windows from scripts, does not save forms
            // or passwords, and caches under a temp folder in the writable storage root.
            webSetting.setJavaScriptEnabled(true);
            // 不保存表单与密码
            webSetting.setSaveFormData(false);
            webSetting.setSavePassword(false);

            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

            webSetting.setAppCacheEnabled(true);
            webSetting.setAppCachePath(StoragePaths.getWritableRoot() + File.separator + "temp");
        }

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        updateTitle();
        loadLayout = findViewById(R.id.zone_load_layout);
        loadView = findViewById(R.id.zone_load);
        // The loader starts hidden only when both its layout and icon are present.
        if (loadView != null && loadLayout != null) {
            loadLayout.setVisibility(View.INVISIBLE);
        }
        backView = findViewById(R.id.back);

        commonBackView = findViewById(R.id.common_back);
        topView = findViewById(R.id.top);
        // The top bar title doubles as a refresh button.
        final TextView topBarTitleView = (TextView) findViewById(R.id.topBarTitle);
        if (topBarTitleView != null) {
            topBarTitleView.setText(R.string.refresh);
            topBarTitleView.setOnClickListener(refreshClickListener);
        }
    }

    private void onResumeExtra() {
    }

    public static void requestRefresh() {
        pendingRefresh = true;
    }

    /**
     * Subclasses may override; a true result makes goBackInHistory close the screen instead of
     * stepping back.
     */
    protected boolean handleErrorUrl(String errorURL) {
        // 如果是错误地址
        boolean needHandle = isNetErrorUrl(errorURL);

        if (needHandle) {
            WebBackForwardList webBackForwardList = mainWebView
                    .copyBackForwardList();
            if (webBackForwardList != null
                    && webBackForwardList.getSize() > 1) {
                webBackForwardList
                        .getItemAtIndex(webBackForwardList.getSize() - 2)
                        .getUrl().toString();
            }
        }
        return false;
    }

    public boolean isNetErrorUrl(String errorURL) {
        // Matches the bundled network error page by prefix; null or empty URLs give false.
        return !TextUtils.isEmpty(errorURL) && errorURL.startsWith("file:///android_asset/NetConnectError.htm");
    }

    /**
     * Instance initializers run before onCreate, so this client already exists when initViews
     * attaches it, even though it is declared last.
     */
    private WebChromeClient chromeClient = new BrowserChromeClient(this);
}
