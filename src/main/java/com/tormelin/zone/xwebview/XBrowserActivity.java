/*
 * Hosts an HTML game full-screen in an X5 web view. It adds a floating popup menu for refresh,
 * shortcut, close and center actions, and implements the XBrowserCallback actions. onCreate copies
 * the game details from intent extras into GameInfo and builds signedUrl from the visit URL plus
 * session parameters. It does this at once when signing info is cached; otherwise it asks for the
 * info asynchronously through CpGameInfoLoader. It then sets up the window and the menu, sends a
 * start request and creates the web view, which loads signedUrl only if it is already set by then.
 * The back key and the exit action both go through a confirmation dialog. Share results are passed
 * back to the page by calling its script from callShareJs.
 */
package com.tormelin.zone.xwebview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.WebGameJsInterface;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.external.animation.AnimatorFactory;
import com.external.animation.NumberAnimator;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;
import java.lang.ref.WeakReference;

public class XBrowserActivity extends Activity implements XBrowserCallback {

    private static final String TAG = "XBrowserActivity";

    /**
     * Intent extra keys read in onCreate; the visit URL itself arrives under the literal key
     * code_visit_url, not under one of these constants.
     */
    public static final String EXTRA_COME_FROM = "come_from";
    public static final String EXTRA_GAME_TYPE = "game_type";
    public static final String EXTRA_GAME_ICON = "game_icon";
    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_GAME_ND = "game_nd";
    public static final String EXTRA_GAME_NAME = "game_name";
    public static final String EXTRA_GAME_COVER = "game_cover";
    public static final String EXTRA_IS_HIDE = "is_hide";

    /**
     * Written as the fileFlag of every bookshelf entry that addToBookshelf creates.
     */
    public static final int BOOKSHELF_SOURCE_ID = 4399;

    private static final int MENU_TEXT_SIZE = 14;

    public static final String GAME_CLASS = ResourceUtil2.getString(R.string.game_class);
    /**
     * Bookshelf folder for games: the root folder title, a slash, then the game class string.
     * isInBookshelf looks it up with a leading slash added.
     */
    public static final String BOOKSHELF_GAME_PATH = BookShelfActivity.ROOT_FOLDER_TITLE + '/' + GAME_CLASS;

    /**
     * Game details copied from the extras in onCreate and reused by onShare and by the exit check
     * in confirmExit.
     */
    GameInfo gameInfo;

    X5WebView webView;
    private ViewGroup webContainer;
    ProgressBar progressBar = null;

    private NetDataLoader requestManager;

    /**
     * 刷新按钮
     */
    private View refreshButton;

    /**
     * 快捷方式按钮
     */
    private View shortcutButton;

    /**
     * 关闭按钮
     */
    View closeButton;

    /**
     * 中心按钮
     */
    private View centerButton;

    PopupWindow popupMenu;

    /**
     * visitUrl is the raw page address; signedUrl is that address plus the session query, and it
     * stays empty until appendSessionParams runs.
     */
    String visitUrl = "";
    String signedUrl = "";

    private WebGameJsInterface jsInterface = null;

    /**
     * 是否从中心页跳转过来的
     */
    private boolean comeFrom = false;

    boolean isHide = false;

    /**
     * Set by onInfo and read by openInfoPageIfRequested once the close path has run.
     */
    boolean infoRequested = false;


    boolean[] optionFlags = new boolean[]{true, true, true, true, false, false, true};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        if (getIntent() != null) {
            try {
                // A null extras bundle throws on the next call; the catches below print the error
                // and skip the rest of this block.
                Bundle extras = getIntent().getExtras();
                visitUrl = extras.getString("code_visit_url");
                comeFrom = extras.getBoolean(EXTRA_COME_FROM, false);
                isHide = extras.getBoolean(EXTRA_IS_HIDE, false);

                gameInfo = new GameInfo();

                // Type 1 switches the screen to landscape; any other value, including the default
                // 0, keeps the manifest orientation.
                int type = extras.getInt(EXTRA_GAME_TYPE, 0);
                gameInfo.id = extras.getString(EXTRA_GAME_ID);
                gameInfo.nd = extras.getString(EXTRA_GAME_ND);
                gameInfo.visitUrl = extras.getString("code_visit_url");
                gameInfo.icon = extras.getString(EXTRA_GAME_ICON);
                gameInfo.cover = extras.getString(EXTRA_GAME_COVER);
                gameInfo.name = extras.getString(EXTRA_GAME_NAME);
                gameInfo.type = type;//类型1为横屏
                gameInfo.shareable = true;//默认可以分享

                if (type == 1) {//横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // Cached signing info for this game id. If it is present the signed URL is built
                // now, before initWebView runs, so initWebView loads it. If not, the info is
                // fetched and CpGameInfoLoader receives the response.
                String hgameinfo = AppUtil.getHgameInfo(gameInfo.id);
                if (TextUtils.isEmpty(hgameinfo)) {// 获取签名信息
                    String url = new NetWriter().url(40067);
                    // Created lazily on the main looper; the same check before the start request
                    // below keeps onCreate to a single loader.
                    if (requestManager == null) {
                        requestManager = new NetDataLoader(Looper.getMainLooper());
                    }

                    requestManager.fetchAsync(NetDataLoader.DataType.ACT, 40067, url, ProtocolData.Response_40067.class, null, null, new CpGameInfoLoader(this), true);
                } else {// 组装请求参数
                    appendSessionParams(visitUrl, hgameinfo);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Build.VERSION.SDK is the API level as a string, so it is parsed before being
            // compared with Honeycomb (API 11), from which hardware acceleration is requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

            // Android requires requestWindowFeature before setContentView; the try keeps a failure
            // in these flags from stopping the rest of onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_x_webview);

        webContainer = (ViewGroup) findViewById(R.id.webView1);

        View ll_suspend_btn = findViewById(R.id.ll_suspend_btn);
        // initSuspendMenu sets this visibility again from isHide, so the final state follows
        // isHide.
        ll_suspend_btn.setVisibility(View.VISIBLE);

        initSuspendMenu();

        if (requestManager == null) {
            requestManager = new NetDataLoader(Looper.getMainLooper());
        }

        NetWriter netWriter = new NetWriter();
        // Start request carrying the game id. Its response is read only as a BaseResponse and is
        // handled by FirstStartCallback.
        netWriter.append("GameId", gameInfo.id);

        String url = netWriter.url(50049);

        requestManager.fetchAsync(NetDataLoader.DataType.ACT, 50049, url, ProtocolData.BaseResponse.class, null, null, new FirstStartCallback(this), true);

        // Set before initWebView constructs the X5WebView.
        X5WebView.setSmallWebViewEnabled(true);

        initWebView();
    }

    void appendSessionParams(String url, String hgameinfo) {
        UserInfo2 currentSession = UserSessionManager.getCurrentSession();
        signedUrl = url;
        if (currentSession != null) {
            if (url.contains("?")) {
                signedUrl += "&";
            } else {
                signedUrl += "?";
            }

            signedUrl += "sid=" + NetWriter.getSessionID() + "&ver=150&from=1&uid=" + currentSession.getUserId() + "&nick=" + currentSession.getNickName() + "&headurl=" + currentSession.getUserHeadImg() + "&ts=" + ApplicationInit.deviceInfo;
            // The signature is NetWriter.getMd5String over userId, nickname, head image, device
            // info and hgameinfo joined with no separators, in that fixed order.
            String sign = NetWriter.getMd5String(currentSession.getUserId() + currentSession.getNickName() + currentSession.getUserHeadImg() + ApplicationInit.deviceInfo + hgameinfo);
            signedUrl += "&sign=" + sign;
        }
    }

    /**
     * Builds the floating button and its popup menu. The button and all four menu items share
     * clickListener, which is initialised when the activity object is constructed, before
     * onCreate, so it is already non-null here.
     */
    private void initSuspendMenu() {
        View root = findViewById(R.id.ll_suspend_btn);
        if (isHide) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
        }

        root.setOnClickListener(clickListener);

        View menuView = View.inflate(this, R.layout.game_pop_menu, null);
        refreshButton = menuView.findViewById(R.id.tv_suspend_refresh);
        shortcutButton = menuView.findViewById(R.id.tv_suspend_shortcut);
        closeButton = menuView.findViewById(R.id.tv_suspend_close);
        centerButton = menuView.findViewById(R.id.tv_suspend_center);

        refreshButton.setOnClickListener(clickListener);
        shortcutButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        centerButton.setOnClickListener(clickListener);

        // Opened from the center page, so the button that leads to the center is hidden.
        if (comeFrom) {
            centerButton.setVisibility(View.GONE);// 从中心页来，隐藏中心按钮
        }

        popupMenu = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it; focusable lets it take key input while shown.
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setOutsideTouchable(true);
        popupMenu.setFocusable(true);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // Max 100 matches the 0 to 100 page-load progress range.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.x_color_progressbar));
    }

    /**
     * Creates the web view in code, fills the container with it and gives this activity to its
     * client, chrome client and download listener. It then configures settings and loads signedUrl
     * if one is ready.
     */
    private void initWebView() {
        webView = new X5WebView(this);

        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        initProgressBar();

        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));

        if (jsInterface == null) {
            jsInterface = new WebGameJsInterface(this);
        }
        // Page script reaches the WebGameJsInterface object under the name "reader". The object is
        // created only once, even if this method runs again.
        webView.addJavascriptInterface(jsInterface, "reader");

        WebSettings webSetings = webView.getSettings();
        webSetings.setAllowFileAccess(true);
        // 设置网页自适应屏幕大小
        webSetings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 开启js支持
        webSetings.setJavaScriptEnabled(true);
        webSetings.setGeolocationEnabled(true);
        webSetings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetings.setSupportZoom(true);
        webSetings.setBuiltInZoomControls(true);
        webSetings.setUseWideViewPort(true);
        webSetings.setSupportMultipleWindows(false);
        webSetings.setAppCacheEnabled(true);
        webSetings.setDomStorageEnabled(true);

        // No cap on app cache size. getDir with mode 0 (MODE_PRIVATE) creates or returns private
        // app directories for the cache, databases and geolocation data.
        webSetings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetings.setAppCachePath(getDir("appcache", 0).getPath());
        webSetings.setDatabasePath(getDir("databases", 0).getPath());
        webSetings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());

        // Empty when the signing info is still being fetched, in which case nothing is loaded
        // here.
        if (!TextUtils.isEmpty(signedUrl))
            webView.loadUrl(signedUrl);

        // createInstance has to come before getInstance, or there is no sync manager to return.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent to the exit confirmation, so the key never walks the
        // web view's history; other keys keep their default handling.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Loads the new intent's data URI into the existing web view; it does nothing when there
        // is no data or the view isn't created yet.
        if (intent != null && webView != null && intent.getData() != null) {
            webView.loadUrl(intent.getData().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    public void startShareTask(Activity activity, String gameName, String gameId, String gameIconUrl, String gameCoverUrl, String gamend, String gameUrl, boolean iconFlag, int type) {
        // Builds and runs a ShortcutCreateTask with this activity and the given game details.
        ShortcutCreateTask task = new ShortcutCreateTask(this, activity, gameIconUrl, gameName, gameUrl, type, gameCoverUrl, gameId, gamend);
        task.execute();
    }

    public void startShareTaskSimple(Activity activity, String gameName, String gameIconUrl, String gameId, String gamend) {
        // Same as startShareTask but with a ShortcutIconTask, which takes no URL, cover or type.
        ShortcutIconTask task = new ShortcutIconTask(this, activity, gameIconUrl, gameName, gameId, gamend);
        task.execute();
    }

    /**
     * Adds the game as a bookshelf item under the game folder. It returns without writing anything
     * when isInBookshelf finds no such folder. The file is named after the game, so "Foo" becomes
     * <root>/Foo.ndl, and that path is the item's key and the input to getSource.
     */
    public void addToBookshelf(String name, String url, Bitmap bitmap, String summary, String category) {

        if (!isInBookshelf())
            return;

        String root = StoragePaths.getWritableRoot();

        // If the writable root equals the external app dir it is kept; any other non-empty root is
        // replaced by the internal app dir. An empty root is left empty.
        if (!TextUtils.isEmpty(root)) {
            if (root.equals(StoragePaths.getExternalAppDir())) {
                root = StoragePaths.getExternalAppDir();
            } else {
                root = StoragePaths.getInternalAppDir();
            }
        }
        File file = new File(root, name + ".ndl");

        BookshelfDb.BookItem bookItem = new BookshelfDb.BookItem(file.getAbsolutePath());
        bookItem.lastTime = System.currentTimeMillis();
        bookItem.state = BookshelfDb.ItemState.NONE;
        bookItem.category = category;
        bookItem.parentPath = BOOKSHELF_GAME_PATH;
        bookItem.source = BookShelfOps.getSource(bookItem.path);
        bookItem.author = "";
        bookItem.coverUrl = url;
        bookItem.fileName = name;
        bookItem.summary = summary;
        bookItem.fileFlag = BOOKSHELF_SOURCE_ID;
        bookItem.intro = name;

        // Reading state starts at zero, since nothing has been read yet.
        bookItem.lastReadTime = 0;
        bookItem.chapterCount = 0;
        bookItem.progress = 0;
        bookItem.position = 0;

        // The cover is stored before the item is saved. The flag is set only after the save, to
        // mark the shelf as changed.
        CoverCache.getInstance().saveCover(bookItem, bitmap);

        BookshelfDb.saveBookItem(bookItem, true);

        AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
    }

    /**
     * First checks the chapter cache for the "/"-prefixed folder path. If that misses, it looks
     * for an item named after the game class inside the root folder.
     */
    private boolean isInBookshelf() {
        String fileName = "/" + BOOKSHELF_GAME_PATH;

        if (DatabaseManager.getChapterCache().containsPath(fileName))
            return true;

        BookshelfDb.BookItem item = DatabaseManager.getChapterCache().findItem(fileName, GAME_CLASS, BookShelfActivity.ROOT_FOLDER_TITLE);

        return null != item;
    }

    /**
     * 显示确认退出
     */
    final void confirmExit() {
        View view = null;
        // Without a comment book, a selected check item is inflated and given its own click
        // listener. With one, the dialog gets a null view and shows only the text and buttons.
        boolean comment = BookshelfDb.hasCommentBook(gameInfo.id);

        if (!comment) {
            view = View.inflate(this, R.layout.h5_check_item, null);
            view.setOnClickListener(new SuspendViewClickListener(this));
            view.setSelected(true);
            view.setEnabled(!comment);
            view.findViewById(R.id.comfirm_txt).setEnabled(!comment);
        }

        showExitDialog(view);
    }

    private void showExitDialog(View view) {

        // Shows the exit tip and the optional view, with a "no" button and a confirm button.
        // ExitDialogButtonListener receives the view so it can read its selected state.
        ViewDialog dialog = new ViewDialog(this, R.string.web_game_exit_tip, view, R.string.web_game_exit_no, R.string.common_btn_confirm);

        dialog.setListener(new ExitDialogButtonListener(this, view, dialog));

        dialog.show();
    }

    private View.OnClickListener clickListener = new SuspendMenuClickListener(this);


    /**
     * Does nothing unless onInfo set infoRequested. Otherwise it opens the game center URL, signed
     * by UrlHelper, in ShowInfoBrowserActivity.
     */
    final void openInfoPageIfRequested() {
        if (infoRequested) {
            Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", UrlHelper.signUrl(AppConstants.shelfGameCenterUrl));
            startActivity(intent);
        }
    }

    private enum FontSize {
        FONT_SIZE_SMALLEST, FONT_SIZE_SMALLER, FONT_SIZE_NORMAL, FONT_SIZE_LARGER, FONT_SIZE_LARGEST;
    }

    private FontSize fontSize = FontSize.FONT_SIZE_NORMAL;

    /**
     * Plays the given float values over duration linearly, with RotationListener turning each
     * value into a drawable level. reverse plays the values from last to first.
     */
    void animateRotation(final RotateDrawable drawable, long duration, boolean reverse, float... value) {
        NumberAnimator animation = AnimatorFactory.ofFloat(value).setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.addUpdateListener(new RotationListener(drawable));
        if (reverse) {
            animation.reverse();
        } else {
            animation.start();
        }
    }

    @Override
    public void onExit() {
        // The dialog is shown first, then the popup is dismissed if it exists.
        confirmExit();
        if (popupMenu != null) popupMenu.dismiss();
    }

    @Override
    public void onRefresh() {
        // getUrl is empty before the first load, for example while the signing info is still
        // pending, so there is nothing to reload then.
        if (!TextUtils.isEmpty(webView.getUrl()))
            webView.reload();
    }

    @Override
    public void onShare() {
        // Shares the game held in gameInfo through startShareTask, then dismisses the popup.
        startShareTask(this, gameInfo.name, gameInfo.id, gameInfo.icon, gameInfo.cover, gameInfo.nd, gameInfo.visitUrl, gameInfo.shareable, gameInfo.type);
        if (popupMenu != null) popupMenu.dismiss();
    }

    @Override
    public void onInfo() {
        // Runs the same path as the menu's close button; the flag lets openInfoPageIfRequested
        // launch the info page afterwards.
        infoRequested = true;
        closeButton.performClick();
    }

    @Override
    public void onShareContent(final String thumbnailUrl, String title, String content, String targetUrl, String targetClass) {
        final ShareResultListener listener = new ShareResultListener(this);
        // The content is set statically before startShare so the share screen can read it; the
        // listener receives the result.
        ShareDownUpActivity.setShareContent(title, content, thumbnailUrl, targetUrl);
        ShareDownUpActivity.startShare(this, targetClass, listener);
    }

    /**
     * Plain holder for the game details read from the launching intent.
     */
    class GameInfo {
        public String id;
        public String nd;
        public String visitUrl;
        public String icon;
        public String cover;
        public String name;
        public int type;
        public boolean shareable;
    }

    /**
     * Holds the drawable only weakly, so a running animation doesn't keep it alive; updates stop
     * having effect once it is collected.
     */
    class RotationListener implements NumberAnimator.UpdateListener {
        /**
         * Drawable levels run from 0 to 10000.
         */
        private static final float MAX_LEVEL = 10000.0f;
        WeakReference<RotateDrawable> drawableRef;

        public RotationListener(RotateDrawable drawable) {
            drawableRef = new WeakReference<>(drawable);
        }

        @Override
        public void onAnimationUpdate(NumberAnimator animation) {
            RotateDrawable drawable = drawableRef.get();
            if (drawable != null) {
                // An animated value of 0.25 gives level 2500, and 1.0 gives the full 10000.
                float value = (Float) animation.getAnimatedValue();
                drawable.setLevel((int) (value * MAX_LEVEL));
            }
        }
    }

    /**
     * Calls the page's h5.shareCall with '1' for success or '0' for failure. It returns at once if
     * the web view doesn't exist yet.
     */
    void callShareJs(boolean shareSuccess) {
        if (webView == null)
            return;

        // The web view must be called on the main thread, so calls from other threads are posted
        // to the view through LoadingStateRunnable instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                String js = "javascript:h5.shareCall('" + (shareSuccess ? 1 : 0) + "')";

                // evaluateJavascript exists from API 19; older versions run the same script by
                // loading it as a javascript: URL. Any Throwable is logged rather than thrown.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(js, new WebValueCallback(this));
                } else {
                    webView.loadUrl(js);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        } else {
            webView.post(new LoadingStateRunnable(this, shareSuccess));
        }
    }
}
