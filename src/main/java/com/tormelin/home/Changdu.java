/*
 * Hosts the app's home screen as an activity group: tab pages such as the shelf and the store run
 * as child activities inside one container, while a side drawer shows the user's profile, coin
 * balances, level icons, a menu grid and a topic list. onCreate builds the shell in a fixed order
 * (content view, drawer, preferences, tabs and menu) and then starts a series of network requests
 * through one NetDataLoader, whose callback objects call back into the package-private methods
 * below. Tab indices, the pending store URL, the guide state and the static instance are shared
 * between those callbacks, the handlers and the lifecycle methods. Key and touch events pass
 * through here first, where drawer toggling, back-to-exit and swipe handling decide whether the
 * current child page sees them.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.AdaptConfig;
import com.tormelin.Analytics;
import com.tormelin.Annotations;
import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.FeedbackHelper;
import com.tormelin.R;
import com.tormelin.StartupHelper;
import com.tormelin.TimeRecord;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.FetchCountTask;
import com.tormelin.bugs.KeyboardVisibilityListener;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.VersionUtils;
import com.tormelin.circle.CircleAccountActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UninstalledObserver;
import com.tormelin.common.cache.CacheManager;
import com.tormelin.common.cache.PriorityExecutorManager;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.TabGroup;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.finder.FindActivity;
import com.tormelin.floating.SignFloatView;
import com.tormelin.floating.VoiceFloatView;
import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.home.newmenu.HeadMenuLinearLayout;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.push.NewMessageListener;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.purchase.UrlUtils;
import com.tormelin.push.PushManager;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.setting.SettingAll;
import com.tormelin.sign.SignActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.task.UpdateChecker;
import com.tormelin.tip.Tip;
import com.tormelin.tip.TipBuilder;
import com.tormelin.tip.TipType;
import com.tormelin.util.AppUtil;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.FileOpener;
import com.tormelin.util.ResourceArrayUtil;
import com.tormelin.util.SwipeGestureListener;
import com.tormelin.webbook.WebBookRepository;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.batchbuy.PurchaseCache;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.SessionHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.sessionmanage.task.AutoLoginTask;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.ralmetix.app.PayAppContext;
import com.ralmetix.payment.config.PayConfig;
import com.ralmetix.util.DensityUtil2;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Stack;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered in onCreate as PushManager's count listener and in initTabsAndMenu as the click
 * listener of the drawer's head grid, whose item positions arrive in onMenuItemClick; onDestroy
 * replaces the PushManager registration with null.
 */
public class Changdu extends AbstractActivityGroup implements HeadGridLinearLayout.CountListener, NewMessageListener {

    /**
     * Receives the result of the store-configuration load started in onCreate. Its flag comes from
     * !needUpgrade, so it is true only when the version string resource is not empty, and it is
     * handed unchanged to AdvManager.loadAdv.
     */
    class SignResponseCallback implements PullListener {
        private boolean checkUpdate;

        public SignResponseCallback(boolean b) {
            checkUpdate = b;
        }

        @Override
        public void onPulled(int id, Object result, NetDataLoader.LoadOptions options) {
            // The result is cast without a check, so this listener may only be given to a request
            // whose response type is Response_10011; any other type throws ClassCastException
            // here.
            onSignResponse(id, (ProtocolData.Response_10011) result, options);
        }

        @Override
        public void onError(int id, int errorCode, NetDataLoader.LoadOptions options) {
            // advManager2 may still be null when the load fails, and the null test keeps an early
            // error from throwing. The field is volatile, so a value written on another thread is
            // seen here.
            if (advManager2 != null) {
                advManager2.setKeepContainerVisible(true);
            }
        }

        /**
         * Stores the sign time and text, caches the per-game key and channel pairs, starts a fresh
         * advert load and records the quick-recharge defaults; each part runs whether or not the
         * ones before it had data.
         */
        public void onSignResponse(int protocolId, ProtocolData.Response_10011 serializable, NetDataLoader.LoadOptions options) {
            TipBuilder tipBuilder = new TipBuilder(Changdu.this);
            tipBuilder.setType(TipType.NECESSARY);
            Tip tip = tipBuilder.build();
            if (!tip.isAutoDismiss()) {

            }
            // Only non-empty values overwrite what is stored, so a response with an empty signTime
            // or signMsg keeps the earlier value.
            if (!TextUtils.isEmpty(serializable.signTime)) {
                AppUtil.setSignTime(serializable.signTime);
            }
            if (!TextUtils.isEmpty(serializable.signMsg)) {
                AppUtil.setSignText(serializable.signMsg);
            }

            if (serializable.cpGameMap != null && serializable.cpGameMap.size() > 0) {

                SharedPreferences hgameinfo = ApplicationInit.appContext.getSharedPreferences("hgameinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = hgameinfo.edit();
                // Each entry writes two pairs into the "hgameinfo" preferences: its gameId as text
                // mapped to key, and its packageId mapped to channel. An entry with gameId 7, key
                // "k", packageId "p" and channel "c" adds "7" to "k" and "p" to "c"; a later entry
                // with the same id or package overwrites the earlier value.
                for (int i = 0; i < serializable.cpGameMap.size(); i++) {
                    editor.putString(String.valueOf(serializable.cpGameMap.get(i).gameId), serializable.cpGameMap.get(i).key);
                    editor.putString(serializable.cpGameMap.get(i).packageId, serializable.cpGameMap.get(i).channel);
                }
                // commit runs once after the loop, so all pairs land in one synchronous write.
                editor.commit();
            }

            // Each sign response assigns a new AdvManager; onDestroy closes whichever instance the
            // field holds at that time.
            advManager = new AdvManager();
            advManager.loadAdv(Changdu.this, checkUpdate, new NoOpDownloadCallback(this));
            if (serializable.quickRecharge != null) {
                try {
                    // Chl and DefaultMoney arrive as text; a value that does not parse as a number
                    // throws, the Throwable is swallowed and the default is simply not set.
                    // LeastMoney below is stored either way.
                    DensityUtil2.setQuickRechargeDefault(Changdu.this,
                            Integer.valueOf(serializable.quickRecharge.Chl).intValue(),
                            Double.valueOf(serializable.quickRecharge.DefaultMoney).doubleValue());
                } catch (Throwable e) {
                }

                DensityUtil2.setLeastMoney(Changdu.this, serializable.quickRecharge.LeastMoney);
            }
        }

    }

    public static final String ACCOUNT_KEY = "account";
    protected static final long LAUNCH_DELAY_MS = 3000L;
    /**
     * The five MSG_ codes from 1101 to 1105 are the what values handleMessage dispatches on;
     * showShelfGuide, onNewMessageReceive and onMenuItemClick send theirs through mainHandler.
     */
    private static final int MSG_SELECT_SHELF_TAB = 1101;
    private static final int MSG_CLOSE_DRAWER = 1102;
    private static final int MSG_SHOW_GUIDE = 1103;
    private static final int MSG_EXIT_TAB = 1104;
    private static final int MSG_REFRESH_SHELF_BUTTONS = 1105;
    /**
     * Message code sent to mainHandler with a Boolean argument: true after real user info is
     * applied, false after a profile edit or when the user is logged out. It shares the value 1000
     * with REQUEST_META_MESSAGE, which is an activity request code, so the two are never compared
     * in the same place.
     */
    private static final int MSG_SET_NAME = 1000;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on REQUEST_EDIT_PROFILE,
     * REQUEST_META_MESSAGE and REQUEST_BIND_PHONE and passes every other code, REQUEST_LOGIN
     * included, to the superclass.
     */
    private static final int REQUEST_BIND_PHONE = 11100;
    private static final int REQUEST_META_MESSAGE = 1000;
    private static final int REQUEST_EDIT_PROFILE = 9;
    public static final String INTENT_URL_KEY = "intent_url";
    /**
     * What codes for initHandler: MSG_RETRY_INIT is posted by retryInit and MSG_LOAD_MENU once at
     * the end of initTabsAndMenu.
     */
    private static final int MSG_RETRY_INIT = 10000;
    private static final int MSG_LOAD_MENU = 10001;
    public static final String BOOK_SHOP = "BOOK_SHOP";
    public static final String LAST_VERSION_URL_KEY = "lastVersionUrl";
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_TEN = 10;
    public static final int VALUE_TWENTY_THREE = 23;
    public static final int VALUE_ONE_HUNDRED_TEN = 110;
    public static final int VALUE_THREE = 3;
    public static final int CODE_8701 = 8701;
    public static final int CODE_2000 = 2000;
    public static final int VALUE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int CODE_3310 = 3310;
    public static final int CODE_3311 = 3311;
    public static final int TRUE_VALUE = 1;
    public static final int REQUEST_LOGIN = 1100;

    /**
     * Restored from the saved bundle in onCreate and reset to false in onDestroy, so it tells
     * whether the live instance was rebuilt from saved state.
     */
    public static boolean wasRecreated;
    public static TextView titleView;
    /**
     * Set in onCreate and cleared in onDestroy; refreshSessionUi and initMenuList test it before
     * use, and handleMessage passes it to GuideManager.
     */
    public static Changdu instance;
    static final String TAG = Changdu.class.getSimpleName();
    /**
     * Bundle key written as true by onSaveInstanceState; reading it from a restored bundle is what
     * sets wasRecreated.
     */
    public static String ALREADY_CREATED_KEY = "changdu_already_created";
    private static String TAB_INDEX_KEY = "tab_index";
    private static String CUR_MSG_COUNT_KEY = "cur_msg_count";
    public static boolean loadingShown = false;
    public static boolean canEnterDrawer = true;
    private static boolean staticInitDone = false;
    private static final String logFileName = AppConfig.nomediaPatch;
    /**
     * Sign and guide float state shared across instances: updateSignFloat moves it from 0 to 1
     * (sign button shown) or 2 (guide layer shown), onResume reads 1, 2 and 3 to decide what to
     * redisplay, and exitApp resets it to 0.
     */
    public static int guideState = 0;
    /**
     * Built from ApplicationInit.appContext while the class is initialised, so that context must
     * already be set before Changdu is first loaded, or class initialisation fails with a
     * NullPointerException.
     */
    public static final String HIDE_ACTION = ApplicationInit.appContext.getPackageName() + ".hide";
    // Scrolls and pulls on the home pages all tuck the floating views to the screen edge.
    public static final String ACTION_FLOAT_TO_EDGE = HIDE_ACTION;
    /**
     * All these aliases hold the same action string as HIDE_ACTION, so a receiver registered for
     * one of them also receives broadcasts sent under any of the others.
     */
    public static final String ACTION_PULL_REFRESH = HIDE_ACTION;
    public static final String ACTION_WEB_SCROLL = HIDE_ACTION;
    public static final String ACTION_BOOKSHELF_PULL = HIDE_ACTION;
    public static final String ACTION_STYLE_SCROLL = HIDE_ACTION;

    /**
     * Animation timers for the "+n" label and the main coin counter; giftCoinTimer below belongs
     * to the same group, and onDestroy cancels and clears all three.
     */
    Timer addNumTimer;
    Timer coinTimer;
    UpdateChecker updateChecker;
    private View menuHeaderView;
    RoundedImageView avatarView;
    private View vipView;
    private LinearLayout loginShowLayout;
    TextView nameView;
    TextView nameTipView;
    View userPanelView;
    private View changduCoinView;
    View giftCoinView;
    TextView changduCoinText;
    TextView giftCoinText;
    TextView addNumText;
    private ImageView vipCrown1;
    private ImageView vipCrown2;
    private ImageView vipSun1;
    private ImageView vipSun2;
    private ImageView vipMonth1;
    private ImageView vipMonth2;
    private ImageView vipStar1;
    private ImageView vipStar2;
    LinearLayout vipStarLayout;
    private ImageView phoneBindIcon;
    /**
     * Bitmap shown in the avatar view; onActivityResult and onDestroy recycle it only while
     * ownsAvatarBitmap is true.
     */
    Bitmap avatarBitmap;
    private ScreenSize screenSize;
    private DrawerLayout drawerLayout;
    private View menuView;
    private LinearLayout menuAddLayout;
    private ViewGroup shellPanel;
    TabGroup tabGroup;
    /**
     * Set in onCreate only when the version string is non-empty and BookShelfOps reports the shelf
     * as not ready.
     */
    boolean showUpdateDialog;
    NetDataLoader dataManager;
    long startTime;
    private boolean fromSavedState;
    /**
     * Time of the last back press that showed the exit toast, 0 when none is pending; a second
     * press within 2000 ms of it starts the exit.
     */
    private long lastBackPressTime;
    private AdvManager advManager;
    volatile AdvManager2 advManager2;
    private SwipeGestureListener swipeListener;
    /**
     * hasVersion and noVersion are always opposite, both derived from whether the version string
     * resource is empty; onInitComplete requests the advert only when noVersion holds.
     */
    private boolean hasVersion;
    /**
     * Counts posted init retries; retryInit stops at 3, and autoLoginIfNeeded sets it to 3 when a
     * session already exists so no further retry is posted.
     */
    private int retryCount;
    private boolean noVersion;
    SignFloatView signFloatView;
    VoiceFloatView voiceFloatView;
    PopupWindow popupWindow;
    ImageView signButton;
    private GestureDetector gestureDetector;
    boolean isAppStore;
    private ScreenSize editIcon;
    View nameContainer;
    int nameContainerWidth;
    private IDrawablePullover pullover;
    boolean drawerReady;
    /**
     * Values the gift and main coin counters count up to; startGiftCoinAnim and startCoinAnim set
     * them before their timers start.
     */
    int goldTarget;
    int coinTarget;
    private HeadMenuLinearLayout headMenuLayout;
    HeadGridLinearLayout headGridLayout;
    SharedPreferences circlePrefs;
    /**
     * The eight level icons in a fixed order; showExpIcons fills them by index, so this order is
     * the order the icons appear in.
     */
    ImageView[] vipCrownArray;
    private PushAgent pushAgent;
    KeyboardVisibilityListener bugReporter;
    Timer giftCoinTimer;
    /**
     * tabIdsDefault is the array getTabPosition searches; it starts as the changdu_tabs_ids
     * resource and setupTabs replaces it with tabIdsAlt or tabIdsFallback, the latter read from
     * the same resource.
     */
    int[] tabIdsDefault = ResourceArrayUtil.getResourceIdArray(R.array.changdu_tabs_ids);
    int[] tabIdsAlt = ResourceArrayUtil.getResourceIdArray(R.array.changdu_tabs_ids_3);
    int[] tabIdsFallback = ResourceArrayUtil.getResourceIdArray(R.array.changdu_tabs_ids);
    /**
     * Field initialisers run in declaration order, so tabIdsDefault is filled before these
     * getTabPosition calls; an id missing from the array yields index 0. setupTabs recomputes all
     * four after swapping the array.
     */
    int shelfTabIndex = getTabPosition(R.id.changdu_tab_book_shelf);
    private int storeTabIndex = getTabPosition(R.id.changdu_tab_book_store);
    private int finderTabIndex = getTabPosition(R.id.changdu_tab_finder);
    int lastReadTabIndex = getTabPosition(R.id.changdu_tab_last_read);
    /**
     * Tab to reselect when a child stack ends; onCreate overwrites it from the "lastVisitPage"
     * setting or the saved bundle, and getBaseStackId returns it.
     */
    int currentTabIndex = shelfTabIndex;
    /**
     * URL taken from the INTENT_URL_KEY extra or from openTargetUrl; openBookStore consumes it and
     * sets it back to null. The value BOOK_SHOP opens the store itself rather than a page.
     */
    String pendingUrl = null;
    /**
     * Set before a store switch, to true by onNewIntent and to the animate argument by
     * openTargetUrl.
     */
    boolean pendingFromIntent = false;
    int pendingTabIndex = -9874;
    /**
     * While true, a back key-down goes straight to handleBackPress before any drawer or child
     * handling.
     */
    boolean exitConfirmPending = false;
    boolean ownsAvatarBitmap = false;
    boolean userInfoLoaded = false;
    /**
     * Offset and alpha of the "+n" label; showAddNum resets them to 0 and 255 before starting its
     * timer.
     */
    int addNumOffset = 0;
    int addNumAlpha = 255;
    private boolean pendingShopOpen = false;
    /**
     * Badge flags combined by updateMenuBadges: any of them being true marks the shelf as having
     * news.
     */
    boolean hasUnreadComment = false;
    private boolean signNeeded = false;
    private boolean newFans = false;
    /**
     * Loaded from the "CIRCLE" preferences with default true and written as false once the
     * reading-circle item is opened.
     */
    private boolean showCircleBadge = true;
    private final String circleKey = "CIRCLE";
    private final String appStoreKey = "isAppStore";
    /**
     * Mirror of the count kept in the cur_msg_count preferences by loadUnreadCount and
     * setUnreadCount.
     */
    private int unreadCount = 0;
    /**
     * Defaults to true, so no store red-point work happens before onCreate reads the real value.
     */
    private boolean storeOpenedToday = true;
    /**
     * Guards onLaunchFinished so its init work runs once per instance even if start-up is reported
     * more than once.
     */
    private boolean initStarted = false;
    private WindowManager windowManager = null;
    /**
     * When false, onChildActivityChanged leaves the tab bar alone; onResume lowers it while it
     * forces a tab switch itself.
     */
    private boolean tabSelectEnabled = true;
    /**
     * The listener and handler objects below are each built with this instance and call back into
     * its package-private methods.
     */
    private View.OnClickListener headerClickListener = new HeaderActionClickListener(this);
    public IUmengRegisterCallback registerCallback = new PushRegisterCallback(this);
    private SwipeGestureListener.Callback touchCallback = new BackPressHandler(this);
    private AdvManager2.OnAdvFinishedListener advCallback = new StartupCallback(this);
    private AdvManager2.OnAdClickListener advStateListener = new UrlActionHandler(this);
    private Handler shelfHandler = new StartHandler(this);
    Handler mainHandler = new MessageHandler(this);
    Handler delayHandler = new LoadedHandler(this);
    private DrawerLayout.DrawerListener drawerListener = new HomeDrawerListener(this);
    private GuideManager.GuideDismissListener guideCallback = new GuideCallback(this);
    private Handler initHandler = new HomeHandler(this);
    private TabGroup.OnTabChangeListener tabChangeListener = new TabChangeListener(this);
    private TabGroup.ClickAgainListener tabClickAgainListener = new TabClickListener(this);
    /**
     * Counts signed-in results with a campaign already shown today in updateSignFloat; only the
     * first one hides the guide layer.
     */
    AtomicInteger requestCounter = new AtomicInteger(0);
    private PullListener<ProtocolData.GetUserInfoResponse> userInfoListener = new UserInfoPullCallback(this);
    private PullListener<ProtocolData.Response_40054> commentListener = new BookListCallback(this);
    private View.OnClickListener clickListener = new HomeMenuClickListener(this);
    private PullListener<ProtocolData.TopicQuickResponse> topicListener = new TopicQuickPullListener(this);
    Handler handlerJ = new FadeOutHandler(this);
    Handler handlerK = new CountUpHandler(this);
    Handler handlerL = new ShareResultHandler(this);

    /**
     * dispatchTouchEvent skips fling handling until this has run, since it tests gestureDetector
     * for null.
     */
    public void initGesture() {
        gestureDetector = new GestureDetector(this, new HomeFlingListener(this));
    }

    /**
     * Returns true only when the drawer existed, was open and has now been asked to close, so
     * callers can tell "closed it" from "nothing to do".
     */
    private boolean closeDrawerIfOpen() {
        if ((drawerLayout != null)
                && drawerLayout.isDrawerOpen(menuView)) {
            drawerLayout.closeDrawer(menuView);
            return true;
        }
        return false;
    }

    /**
     * Opens without any check; drawerLayout and menuView must already be set by onCreate.
     */
    private boolean openDrawer() {
        drawerLayout.openDrawer(menuView);
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // The item is consumed when tabGroup is still null, or when the drawer was open, in which
        // case closeDrawerIfOpen has just closed it; only with tabs ready and the drawer closed
        // does the superclass see the item.
        return tabGroup != null && !closeDrawerIfOpen() ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtil.setSuspendingCampaign(false, null, null);
        SkinManager.init(this);
        // Reads the stored unread message count before any view exists.
        unreadCount = loadUnreadCount();

        swipeListener = new SwipeGestureListener(this, touchCallback);

        // The same start time goes to TimeRecord, from which onLaunchFinished computes the launch
        // duration.
        TimeRecord.startTime = startTime = System.currentTimeMillis();

        lastBackPressTime = 0;
        instance = this;

        AppUtil.hideNavBarForModel(getWindow().getDecorView());
        hasVersion = !VersionUtils.isEmpty(getString(R.string.version));
        noVersion = VersionUtils.isEmpty(getString(R.string.version));
        boolean needUpgrade = VersionUtils.isEmpty(getString(R.string.version));
        // The update dialog flag needs a non-empty version string and a shelf that BookShelfOps
        // does not report ready.
        showUpdateDialog = !VersionUtils.isEmpty(getString(R.string.version)) && !BookShelfOps.isShelfReady(this);

        AppUtil.enableHardwareAcceleration(getWindow());

        super.onCreate(savedInstanceState);
        // dataManager must exist before handleViewIntent runs, because that method fetches book
        // data through it and skips the fetch when it is null.
        dataManager = new NetDataLoader();
        PushManager.getInstance(ApplicationInit.appContext).setCountListener((HeadGridLinearLayout.CountListener) this);
        // When handleViewIntent reports a relaunch it has already called finish, and finish runs
        // again here; nothing else in onCreate runs, so that instance gets no views, requests or
        // push setup.
        if (handleViewIntent()) {
            finish();
        } else {
            storeOpenedToday = AppUtil.checkBooksStoreOpenedToday();
            pendingUrl = getIntent().getStringExtra(INTENT_URL_KEY);

            setContentView(R.layout.layout_shell);
            SmartBarUtils.setTranslucentStatus(this, true);
            if (SmartBarUtils.hasSmartBar()) {
                SmartBarUtils.hideActionBarByActivity(this);
            }
            initDrawer();
            SharedPreferences setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
            // Start tab is the "lastVisitPage" setting, default 0; a restored bundle overrides it
            // below.
            currentTabIndex = setting.getInt("lastVisitPage", VALUE_ZERO);
            if (savedInstanceState != null) {
                wasRecreated = savedInstanceState.getBoolean(ALREADY_CREATED_KEY, false);
                currentTabIndex = savedInstanceState.getInt(TAB_INDEX_KEY);
                // A restored last-read tab is not reopened: the shelf tab is chosen instead and
                // the stored page is reset to 0.
                if (currentTabIndex == lastReadTabIndex) {
                    currentTabIndex = shelfTabIndex;
                    setting.edit().putInt("lastVisitPage", VALUE_ZERO).commit();
                }
                // Marks a restore; openBookStore passes it to the store under TAB_INDEX_KEY.
                fromSavedState = true;
            }

            pullover = DrawablePullerProvider.getInstance();
            retryCount = VALUE_ZERO;
            Bundle extra = getIntent().getExtras();

            if (extra != null) {
                extra.getBoolean("isFromRabbitMq", false);
            }
            // Must come after setContentView, because initTabsAndMenu looks up the tab group and
            // menu views, and it loads circlePrefs before initTabsAndMenu reads it.
            loadPreferencesAndViews();
            // shelfHandler gets a what 0 message after 100 ms, once the current onCreate pass has
            // finished.
            shelfHandler.sendEmptyMessageDelayed(VALUE_ZERO, 100);
            createLogFile();

            // the store's configuration on the phone (the server's latest) is kept; only a missing one is copied from the bundle
            ZoneConfig.loadZone(dataManager, false, new SignResponseCallback(!needUpgrade));

            UrlUtils.detectTaiwanRegion();

            // Both Exception and Error are caught so a failure in tracking or feedback sync cannot
            // abort onCreate.
            try {
                Analytics.initTracking(this);
                FeedbackHelper.syncConversation(this);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            applyOnlineConfig();
            StartupHelper.init(this);
            // Payment setup runs 3000 ms after the decor view receives the runnable, away from the
            // first frames.
            getWindow().getDecorView().postDelayed(new PayInitRunnable(this), 3000L);

            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes any notification left under PushManager.PRIVATE_NOTIFY_ID.
            notificationManager.cancel(PushManager.PRIVATE_NOTIFY_ID);
            try {
                // The push channel is the device id; a registration id that is already available
                // is sent at once, and registerCallback is handed to enable for the registration
                // itself.
                pushAgent = PushAgent.getInstance(this);
                pushAgent.setMessageChannel(ApplicationInit.deviceId);
                pushAgent.onAppStart();
                pushAgent.enable(registerCallback);
                String umengPushToken = pushAgent.getRegistrationId();
                if (!TextUtils.isEmpty(umengPushToken)) {
                    updateDeviceToken(umengPushToken);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setup uninstall
            try {
                // The uninstall tag is the URL of protocol 50017 with the app version, the SDK
                // level and a root flag of 1 or 0 appended; it is stored before the observer
                // starts.
                NetWriter netWriter = new NetWriter();
                netWriter.append("softver", ApplicationInit.appVersion);
                netWriter.append("sdkint", Build.VERSION.SDK_INT);
                netWriter.append("isroot", UninstalledObserver.hasRootPermission() ? VALUE_ONE : VALUE_ZERO);
                ApplicationInit.pendingTag = netWriter.url(50017);
                UninstalledObserver.startUninstalledObserver();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            // Protocol 50016 is reported only when the store has not been opened today;
            // dataManager is re-created first if it is null.
            if (!storeOpenedToday) {
                String params = new NetWriter().url(50016);
                if (this.dataManager == null) {
                    this.dataManager = new NetDataLoader();
                }
                this.dataManager.fetchAsync(NetDataLoader.DataType.ACT, 50016, params, ProtocolData.BaseResponse.class, null, null, new FirstStartCallback(this), true);
            }

            // The voice float receives advManager2 as it is at this moment, which may still be
            // null.
            voiceFloatView = new BarHeightCalculator(this, this, drawerLayout, advManager2);
            initGesture();
            initBugReporter();
            // In debug builds on Honeycomb or later the clipboard is set to "!#1!#", which
            // checkClipboardCode in onResume reads as content code "1".
            if (AppConfig.debugLogEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("!#1!#");
            }
        }
    }

    /**
     * Takes the text between the first "!#" and the next "!#" on the clipboard as a content code
     * and reports it with protocol 40075. For "ab!#X12!#cd", index1 is 2, the suffix is "X12!#cd",
     * index2 is 3 and the code is "X12"; text without a closing marker, or with nothing between
     * the markers, sends nothing. The listener also receives the clipboard manager.
     */
    private void checkClipboardCode() {
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && cm.hasText()) {
            String example = cm.getText().toString();
            int index1 = example.indexOf("!#");
            if (index1 >= 0) {
                String suffix = example.substring(index1 + "!#".length());
                int index2 = suffix.indexOf("!#");
                if (index2 >= 0) {
                    String code = suffix.substring(0, index2);

                    if (!StringUtils.isEmpty(code)) {
                        NetWriter netWriter = new NetWriter();
                        netWriter.append("ContentCode", code);
                        String trackUrl = netWriter.url(40075);
                        dataManager.fetchAsync(NetDataLoader.DataType.ACT, 40075, trackUrl, ProtocolData.Response_40075.class, null, null, new ClipboardPullListener(this, cm), true);
                    }
                }
            }
        }
    }

    void handlePacket(ProtocolData.PacketData resp) {
        // Hands a packet response to PacketDialog for display over this activity.
        PacketDialog.show(this, resp);
    }

    private void initBugReporter() {
        // Created once in onCreate, with a PanelVisibilityListener as its callback.
        bugReporter = new KeyboardVisibilityListener(this);
        bugReporter.setCallback(new PanelVisibilityListener(this));
    }

    private void applyOnlineConfig() {
        // Each online parameter overrides its static default only when non-empty, so a missing key
        // leaves the built-in value. Derived addresses are rebuilt from a new base: the payment
        // base also resets PAY_URL and PAY_URL_FORMAT, the upgrade host resets the update URL, and
        // the image host resets its two resource URLs.
        String apiUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "api_req_url");
        if (!TextUtils.isEmpty(apiUrl)) {
            AppConstants.apiUrlHead = apiUrl;
        }
        String paySrvUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "mpay_req_url_https");
        if (!TextUtils.isEmpty(paySrvUrl)) {
            PayConfig.BASE_URL = paySrvUrl;
            PayConfig.PAY_URL = PayConfig.BASE_URL + "/paysdk.ashx";
            PayConfig.PAY_URL_FORMAT = PayConfig.BASE_URL + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
        }
        String upgradeHost = OnlineConfigAgent.getInstance().getConfigParams(this, "softupdate_req_url_new");
        if (!TextUtils.isEmpty(upgradeHost)) {
            AppConstants.upgradeHost = upgradeHost;
            AppConstants.urlAppUpdate = AppConstants.upgradeHost + "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
        }
        String imageHost = OnlineConfigAgent.getInstance().getConfigParams(this, "img_req_url");
        if (!TextUtils.isEmpty(imageHost)) {
            AppConstants.imageHost = imageHost;
            AppConstants.viaFlyApkUrl = AppConstants.imageHost + "/resource/ViaFly.apk";
            AppConstants.smileyImageZipUrl = AppConstants.imageHost + "/resource/smiley_image.zip";
        }
        String feeBackUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "feedback_url");
        if (!TextUtils.isEmpty(feeBackUrl)) {
            AppConfig.feedBackUrl = feeBackUrl;
        }
        String findTabUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "find_tab_url_new");
        if (!TextUtils.isEmpty(findTabUrl)) {
            AppConstants.configFinderUrl = findTabUrl;
        }
        String lazyerUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "lazy_find_book_url");
        if (!TextUtils.isEmpty(lazyerUrl)) {
            AppConstants.lazyerUrl = lazyerUrl;
        }

        String accountUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "commission_recharge");
        if (!TextUtils.isEmpty(accountUrl)) {
            CircleAccountActivity.accountUrl = accountUrl;
        }
        String helpUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "commission_traffic");
        if (!TextUtils.isEmpty(helpUrl)) {
            CircleAccountActivity.helpUrl = helpUrl;
        }

        String sbv = OnlineConfigAgent.getInstance().getConfigParams(this, "show_prise_chapter_dis");
        if (!TextUtils.isEmpty(sbv)) {
            try {
                // A non-numeric value throws inside the try, is printed, and leaves
                // defaultSdkVersion as it was.
                AppConstants.defaultSdkVersion = Integer.valueOf(sbv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String coinPayTip = OnlineConfigAgent.getInstance().getConfigParams(this, "coin_pay_tip");
        if (!TextUtils.isEmpty(coinPayTip)) {
            PayConfig.NOTICE_TEXT = coinPayTip;
        }

        String shareBaseUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "share_base_url");
        if (!TextUtils.isEmpty(shareBaseUrl)) {
            AppConstants.shareBaseUrl = shareBaseUrl;
        }
    }

    private void initClickTarget() {
        // The sign float is built once, against the main panel inside the drawer, and shown again
        // with the header click listener on every call; updateChecker may still be null when it is
        // built.
        if (null == signFloatView) {
            signFloatView = new SignFloatView(this, drawerLayout.findViewById(R.id.panel_main), updateChecker);
        }
        signFloatView.show(headerClickListener);
    }

    void dismissGuideController() {
        if (null != signFloatView) {
            signFloatView.hide();
        }
    }

    /**
     * Reads the status_bar_height id from the platform's internal dimen class by reflection and
     * converts it to pixels; any failure on the way returns 0.
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            x = (Integer) c.getField("status_bar_height").get(obj);
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    private void showGuideLayer() {
        // Shows the guide layer by asking the sign float to load with false; nothing happens
        // before initClickTarget has created the float.
        setFloatVisible(false);
    }

    private void setFloatVisible(boolean b) {
        if (null != signFloatView) {
            signFloatView.loadSign(b);
        }
    }

    private void hideGuideLayer() {
        if (null != signFloatView) {
            signFloatView.loadSignTemporarily();
        }
    }

    protected void updateDeviceToken(String umengPushToken) {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one; onCreate and onResume call it on the main thread.
        new Handler().post(new DeviceTokenUpdateRunnable(this, umengPushToken));
    }

    private void initDrawer() {
        drawerReady = false;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerListener(drawerListener);
    }

    /**
     * Widens the drawer's left-edge drag zone by reaching the support library's private drag
     * helper through reflection. The new edge is the larger of the current one and the first value
     * of AppUtil.getScreenSize() times the ratio: 1080 and 0.1 give 108, so an edge of 60 grows to
     * 108 while one of 150 stays. If the private field names differ, the exception is logged and
     * the edge is left unchanged.
     */
    public static void setDrawerEdgeSize(Activity activity, DrawerLayout drawerLayout, float imageSizeRatio) {
        if (activity == null || drawerLayout == null) {
            return;
        }
        try {
            Field f = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            f.setAccessible(true);
            ViewDragHelper vdh = (ViewDragHelper) f.get(drawerLayout);
            Field edgeField = vdh.getClass().getDeclaredField("mEdgeSize");
            edgeField.setAccessible(true);
            edgeField.setInt(vdh, Math.max(edgeField.getInt(vdh), (int) (AppUtil.getScreenSize()[0] * imageSizeRatio)));
        } catch (NoSuchFieldException e) {
            Logger.error(e);
        } catch (IllegalArgumentException e) {
            Logger.error(e);
            Logger.error(e);
        } catch (IllegalAccessException e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a marked code on the clipboard is reported each time the home
        // screen returns to the front.
        checkClipboardCode();

        // The shelf guide is queued only when a record exists, the guide has not been shown, the
        // current child page carries the Marker annotation and the drawer is closed.
        if (FileOpener.hasRecords() && !GuideManager.isShown(GuideManager.GuideType.shelf)
                && getCurrentActivity() != null && getCurrentActivity().getClass().isAnnotationPresent(Annotations.Marker.class)
                && !drawerLayout.isDrawerOpen(menuView)) {
            showShelfGuide();
        }

        // With no child page showing, the shelf tab is selected; the false argument is passed
        // straight to TabGroup.
        if (getCurrentActivity() == null && tabGroup != null) {
            tabGroup.setSelectedTabIndex(shelfTabIndex, false);
        }

        // The stored push token is sent again on every resume.
        String umengPushToken = AppUtil.getUmengPushToken();
        if (!TextUtils.isEmpty(umengPushToken)) {
            updateDeviceToken(umengPushToken);
        }

        // Three cases follow. With no sign float pending and no campaign, the guide controller is
        // dismissed when needsGuideDismiss holds. With only a campaign, the guide layer is shown
        // when a float exists and guideState is above 0. With a sign float pending, state 1 shows
        // the sign, and states 2 or 3 with the float in show state 2 and the drawer closed refresh
        // it when a campaign is due today or a campaign image exists.
        if ((!AppUtil.isSuspendingSignShow())) {
            if ((!AppUtil.isSuspendingCampaignShow())) {
                if (needsGuideDismiss()) {
                    dismissGuideController();
                }
            } else {
                if (null != signFloatView && guideState > 0) {
                    showGuideLayer();
                }
            }
        } else {
            if (null != signFloatView) {

                if (guideState == 1) {
                    signFloatView.showSign();
                } else if ((guideState == 2 || guideState == 3)
                        && !needsGuideDismiss()) {

                    if (!drawerLayout.isDrawerOpen(menuView)) {
                        if ((AppUtil.isSuspendingCampaignShow())
                                && !AppUtil.isCampaignShownToday()) {
                            signFloatView.refresh();
                        } else if (!TextUtils.isEmpty(AppUtil
                                .getSuspendingCampaignImg())) {
                            signFloatView.refresh();
                        }
                    }
                }

            }
        }
        // 是否需要直接跳转到书城
        if (shouldShowShop()) {
            // Each flag is cleared before acting so the forced switch happens once.
            // tabSelectEnabled is lowered so the child changes caused by finishAllActivities do
            // not move the tab bar, and the store switch then selects index 1 directly.
            setShowShop(false);
            tabSelectEnabled = false;
            closeDrawerIfOpen();
            finishAllActivities();
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(1);
            }
        } else {
            tabSelectEnabled = true;
        }

        if (shouldShowShelf()) {
            // The shelf check runs second and selects index 0; its else branch sets
            // tabSelectEnabled back to true, so the flag stays false after onResume only when this
            // shelf switch ran.
            setShowShelf(false);
            tabSelectEnabled = false;
            closeDrawerIfOpen();
            finishAllActivities();
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(0);
            }
        } else {
            tabSelectEnabled = true;
        }

        if (voiceFloatView != null) {
            voiceFloatView.updatePosition();
        }
        RequestPlayStateReceiver.requestPlayState(this);
    }

    /**结束所有activity**/
    private void finishAllActivities() {
        // The count is fixed before the loop, and each pass finds one activity matching
        // SecondaryPageFilter and finishes it; a pass that finds none does nothing, so at most
        // that many activities are finished.
        int count = ActivityStack.getInstance().getActivityCount();
        for (int i = 0; i < count; i++) {
            BaseActivity activity = ActivityStack.getInstance().findActivity(
                    new SecondaryPageFilter(this));
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Any popup already showing is dismissed first, so only one is up. The popup fills the window,
     * shows the given text, and its two buttons get LoginClickListener and DismissClickListener;
     * the background drawable together with setFocusable lets it receive the back key and outside
     * touches.
     */
    protected void showLoginPopup(String b) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.lk_check_pop_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_tip = (TextView) popView.findViewById(R.id.content);
        tv_tip.setText(b);
        tv_tip.setVisibility(View.VISIBLE);
        popView.findViewById(R.id.btn_ok).setOnClickListener(new LoginClickListener(this));
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(this));
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void onChildActivityChanged(boolean end, int requestCode) {
        super.onChildActivityChanged(end, requestCode);
        if (tabSelectEnabled) {
            if (end) {
                if (tabGroup != null) {
                    tabGroup.setSelectedTabIndex(currentTabIndex);
                }
            } else {
                Activity currentActivity = getCurrentActivity();
                if (null != currentActivity && tabGroup != null) {
                    if (currentActivity instanceof BookShelfActivity) {
                        tabGroup.setSelectedTabIndex(shelfTabIndex, false, true);
                    } else if (currentActivity instanceof BookStoreActivity || currentActivity instanceof SearchActivity) {
                        tabGroup.setSelectedTabIndex(storeTabIndex, false, true);
                    } else if (currentActivity instanceof FindActivity) {
                        tabGroup.setSelectedTabIndex(finderTabIndex, false, true);
                    } else if (currentActivity instanceof StyleActivity) {
                        // With tabs shelf 0, store 1, finder 2 and last-read 3, request code 2
                        // selects tab 2 while request code 7 selects the store tab.
                        tabGroup.setSelectedTabIndex(requestCode > lastReadTabIndex ? storeTabIndex : requestCode, false, true);
                    }

                }
            }
        }
    }

    /**
     * Linear search of tabIdsDefault; an id that is not found returns 0, the first tab, rather
     * than an error value.
     */
    public int getTabPosition(int tabId) {
        int newPos = 0;
        for (int i = 0; i < tabIdsDefault.length; i++) {
            if (tabIdsDefault[i] == tabId) {
                newPos = i;
                break;
            }
        }
        return newPos;
    }

    public void showShelfGuide() {
        // Goes through mainHandler, so the guide is shown from that handler's looper after the
        // current work finishes.
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(MSG_SHOW_GUIDE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The -908767 pair refreshes the coin labels from the session and then the user info; this
        // check stands apart from the chain below, so such a result also reaches the final else
        // and the superclass.
        if (requestCode == -908767 && resultCode == -908767) {
            UserInfo2 userInfo = UserSessionManager.getCurrentSession();
            if (userInfo != null) {
                if (changduCoinText != null) {
                    changduCoinText.setText(String.valueOf(userInfo.getMoney()));
                }
                if (giftCoinText != null) {
                    giftCoinText.setText(String.valueOf(userInfo.getGiftMoney()));
                }
            }
            refreshUserInfo();
        }
        if (requestCode == REQUEST_EDIT_PROFILE) {
            // This branch expects the result extras to hold a non-null "name" and, optionally,
            // "img" bytes; an empty name leaves the label unchanged.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                String userName = bundle.getString("name");
                if (nameView != null && !userName.equals("")) {
                    nameView.setText(userName);
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_SET_NAME, Boolean.valueOf(false)).sendToTarget();
                    }
                }
                byte[] buffer = bundle.getByteArray("img");
                if (avatarView != null && buffer != null) {
                    Bitmap map = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    // The old bitmap is recycled only if this class decoded it; ownsAvatarBitmap
                    // is then set so the next replacement or onDestroy may recycle the new one.
                    if (ownsAvatarBitmap && !BitmapUtils.isNullOrRecycled(avatarBitmap)) {
                        avatarBitmap.recycle();
                    }
                    ownsAvatarBitmap = true;
                    avatarBitmap = screenSize != null ? AppUtil.scaleBitmap(map, screenSize.width, screenSize.height) : map;
                    BitmapUtils.recycleIfDifferent(map, avatarBitmap);
                    avatarView.setImageBitmap(avatarBitmap);
                }
                ToastUtils.showResShort(R.string.usergrade_edit_success);
                refreshUserInfo();
            } else {
                // With no result data only the coin labels and the user info are refreshed.
                UserInfo2 userInfo = UserSessionManager.getCurrentSession();
                if (userInfo != null) {
                    if (changduCoinText != null) {
                        changduCoinText.setText(String.valueOf(userInfo.getMoney()));
                    }
                    if (giftCoinText != null) {
                        giftCoinText.setText(String.valueOf(userInfo.getGiftMoney()));
                    }
                }
                refreshUserInfo();
            }
        } else if (requestCode == REQUEST_META_MESSAGE) {
            if (resultCode == Activity.RESULT_OK
                    && intent != null) {
                String meta = intent.getStringExtra("meta");
                if (!TextUtils.isEmpty(meta)) {
                    // MetaDetail.Meta.valueOf throws IllegalArgumentException for a name that is
                    // not a constant; only the message meta with need_notify set starts a shelf
                    // count fetch.
                    if (MetaDetail.Meta.valueOf(meta) == MetaDetail.Meta.message) {
                        boolean notify = intent.getBooleanExtra("need_notify",
                                false);
                        if (notify) {
                            FetchCountTask fetchCountTask = new FetchCountTask(new ShelfDataCallback(this));
                            fetchCountTask.execute(new String[]{""});
                        }
                    }
                }
            }
        } else if (REQUEST_BIND_PHONE == requestCode) {
            // 绑定手机成功
            if (RESULT_OK == resultCode) {

                if (phoneBindIcon != null) {
                    // The show_slide_bind_phone resource decides whether the phone number or the
                    // e-mail is checked; the icon is hidden only when that value is non-empty and
                    // differs from the usergrade_edit_none_email placeholder string.
                    if (getResources().getBoolean(R.bool.show_slide_bind_phone)) {
                        if ((!TextUtils.isEmpty(UserSessionManager.getCurrentSession().getPhone())) && !UserSessionManager.getCurrentSession().getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email))) {
                            phoneBindIcon.setVisibility(View.GONE);
                        }
                    } else {
                        if ((!TextUtils.isEmpty(UserSessionManager.getCurrentSession().getEMail())) && !UserSessionManager.getCurrentSession().getEMail().equals(getResources().getString(R.string.usergrade_edit_none_email))) {
                            phoneBindIcon.setVisibility(View.GONE);
                        }
                    }

                }
                refreshUserInfo();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void startTopicLoad(int state) {
        // Starts a BookShelfRefreshTask for the given state with an empty argument array.
        BookShelfRefreshTask task = new BookShelfRefreshTask(this, state);
        task.execute(new Void[0]);
    }

    @Override
    protected ViewGroup createContainer() {
        // Child pages are hosted in shellPanel, which initTabsAndMenu looks up; before that this
        // returns null.
        return shellPanel;
    }

    protected boolean isNotShelfActivity(String currentActivityName) {
        // An empty or null name counts as not the shelf.
        if (TextUtils.isEmpty(currentActivityName)) {
            return true;
        }
        return !BookShelfActivity.class.getName().equals(currentActivityName);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checks run in order: a pending exit confirmation claims back first; back while the
        // drawer is open is always consumed, toggling the drawer only on key-down over the shelf;
        // menu over the shelf toggles the drawer; otherwise back goes to the current child and
        // falls through to handleBackPress when the child does not handle it.
        if (exitConfirmPending) {
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackPress();
                return true;
            }
        }
        Activity currentActivity = getCurrentActivity();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && isDrawerOpen()) {
            if (null != currentActivity && currentActivity instanceof BookShelfActivity) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    openDrawerIfAllowed(true);
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && currentActivity != null
                && currentActivity instanceof BookShelfActivity) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                openDrawerIfAllowed(true);
            }
            return true;
        } else {
            // On back key-up over the shelf the title is refreshed; an exception from the shelf is
            // printed and ignored.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && currentActivity != null
                    && currentActivity instanceof BookShelfActivity) {
                try {
                    ((BookShelfActivity) currentActivity).updateTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (currentActivity != null
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (currentActivity.onKeyDown(event.getKeyCode(), event)) {
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        handleBackPress();
                    }
                }
                // The back key-down is consumed whether or not the child handled it, so it never
                // reaches the superclass while a child page exists.
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    private void handleBackPress() {
        // A first press at time t stores t and shows the exit toast; a second press before t+2000
        // ms resets the time and posts a RefreshHandler message after 300 ms. A second press at
        // t+2500 counts as a new first press.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            lastBackPressTime = 0;
            RefreshHandler l = new RefreshHandler(this);
            l.sendEmptyMessageDelayed(VALUE_ZERO, 300);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showResShort(R.string.exit_tip);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is reported to the sign float. A gesture recognised by the fling listener
        // over the shelf opens the drawer when no popup is up and the shelf is not editing, in
        // grid mode only on its first page and in list mode always; such a touch is consumed.
        // Otherwise the swipe listener may consume it, and an exception there counts as not
        // consumed.
        if (signFloatView != null) {
            signFloatView.onUserTouch();
        }
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            if (getCurrentActivity() instanceof BookShelfActivity) {
                BookShelfActivity shelfActivity = (BookShelfActivity) getCurrentActivity();
                if (shelfActivity != null && !shelfActivity.isPopupShowing()) {
                    if (!shelfActivity.isListModeOn() && !shelfActivity.isEditing()
                            && shelfActivity.isAtFirstPage()) {
                        drawerLayout.openDrawer(menuView);
                        return true;
                    }
                    if (shelfActivity.isListModeOn() && !shelfActivity
                            .isEditing()) {
                        drawerLayout.openDrawer(menuView);
                        return true;
                    }
                }
            }
        }
        boolean result = false;
        try {
            result = swipeListener.onTouch(event);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        if (result) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Every key except volume up and volume down is consumed here; only those two reach the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            default:
                b = true;
                break;
        }
        if (b || super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    private synchronized void checkUserUpdate() {
        // A NECESSARY tip is built; when isAutoDismiss reports true it is shown with a
        // BackKeyListener, otherwise onInitComplete runs straight away. Both methods are
        // synchronized on this instance.
        TipBuilder builder = new TipBuilder(this);
        builder.setType(TipType.NECESSARY);
        Tip tip = builder.build();
        if (tip.isAutoDismiss()) {
            tip.show(new BackKeyListener(this));
        } else {
            onInitComplete();
        }
    }

    final synchronized void onInitComplete() {
        // Posts an init retry, then schedules push alarms as AdaptConfig allows, requests the
        // advert only when the version string was empty and a shelf page is in the stack, and
        // finally starts the update check.
        retryInit();
        if (AdaptConfig.getInstance().isPushEnabled()) {
            PushAppAlarmScheduler.scheduleDaily();
        }
        if (!AdaptConfig.getInstance().isNoSysPushEnabled()) {
            PushAlarmScheduler.schedule();
        }
        BaseActivity currentActivity = ActivityStack.getInstance()
                .findActivity(new BookShelfFilter(this));
        if (noVersion && currentActivity != null && currentActivity instanceof BookShelfActivity) {
            requestAdvert();
        }
        showAdIfNeeded();
    }

    public void requestAdvert() {
        // Protocol 3009 is fetched with a cache name built from the same type, id and response
        // class, and AdPushDataCallback receives the result; nothing is sent once onDestroy has
        // released dataManager.
        if (dataManager == null) {
            return;
        }
        String url = new NetWriter().url(3009);
        String cacheName = dataManager.buildCacheName(NetDataLoader.DataType.QT, 3009, null,
                null, ProtocolData.Response_3009.class);
        dataManager.fetchAsync(NetDataLoader.DataType.QT, 3009, url,
                ProtocolData.Response_3009.class, null, cacheName,
                new AdPushDataCallback(this), true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the created flag and the current tab before the superclass saves its own state;
        // onCreate reads both back.
        outState.putBoolean(ALREADY_CREATED_KEY, true);
        outState.putInt(TAB_INDEX_KEY, currentTabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug("$$  finish activity: " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // delayHandler gets a what 0 message 2000 ms after each pause; initTabsAndMenu sends the
        // same message after 3000 ms.
        delayHandler.sendEmptyMessageDelayed(0, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Floats, loader, image puller, popup, bitmap and timers are released inside one try so a
        // failure there still reaches super.onDestroy. After it the advert managers are closed,
        // shared caches cleared, queued executor work cancelled, and the static instance and
        // wasRecreated reset.
        try {

            if (voiceFloatView != null) {
                voiceFloatView.destroy();
            }
            if (dataManager != null) {
                dataManager.release();
                dataManager = null;
            }
            if (pullover != null) {
                pullover.clearCache(this);
                pullover.releaseResource();
                pullover.releaseHolderCache();
                pullover.destroy();
                pullover = null;
            }
            if (signFloatView != null) {
                signFloatView.destroy();
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }

            if (ownsAvatarBitmap && !BitmapUtils.isNullOrRecycled(avatarBitmap)) {
                avatarBitmap.recycle();
                avatarBitmap = null;
            }
            if (addNumTimer != null) {
                addNumTimer.cancel();
                addNumTimer = null;
            }
            if (giftCoinTimer != null) {
                giftCoinTimer.cancel();
                giftCoinTimer = null;
            }
            if (coinTimer != null) {
                coinTimer.cancel();
                coinTimer = null;
            }
            // Replaces this activity as PushManager's count listener with null.
            PushManager.getInstance(ApplicationInit.appContext).setCountListener((HeadGridLinearLayout.CountListener) null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        if (advManager != null) {
            advManager.close();
            advManager = null;
        }
        if (advManager2 != null) {
            advManager2.markClosed();
            advManager2 = null;
        }
        if (updateChecker != null) {
            updateChecker.prepare();
        }

        PurchaseCache.getInstance().clear();
        PriorityExecutorManager.getInstance().cancelAll();
        CacheManager.getInstance().release();
        instance = null;
        wasRecreated = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Activity intent was replaced by new intent
        setIntent(intent);

        pendingUrl = getIntent().getStringExtra(INTENT_URL_KEY);
        if (!TextUtils.isEmpty(pendingUrl)) {
            // Close if drawer is opened
            if (isDrawerOpen()) {
                openDrawerIfAllowed(false);
            }

            if (tabGroup != null) {
                pendingFromIntent = true;
                tabGroup.setSelectedTabIndex(storeTabIndex);
            }
        }
    }

    public void openTargetUrl(String url, boolean animate) {
        // Same as onNewIntent for a URL given in code, with animate stored in pendingFromIntent; a
        // null or empty URL is stored but changes nothing else.
        pendingUrl = url;
        if (!TextUtils.isEmpty(pendingUrl)) {
            // Close if drawer is opened
            if (isDrawerOpen()) {
                openDrawerIfAllowed(false);
            }

            if (tabGroup != null) {
                pendingFromIntent = animate;
                tabGroup.setSelectedTabIndex(storeTabIndex);
            }
        }
    }

    public void openDrawerIfAllowed(boolean bFromUser) {
        // Toggles the drawer when AppUtil.hasDelegateFlags accepts the drawer's hash code and 350:
        // an open drawer is closed by closeDrawerIfOpen, which returns true and skips opening,
        // while a closed one is opened.
        if (drawerLayout != null
                && AppUtil.hasDelegateFlags(drawerLayout.hashCode(), 350)
                && !closeDrawerIfOpen()) {
            openDrawer();
        }
    }

    /**
     * These static helpers act only when the given activity's parent is a Changdu instance with a
     * tab group, and do nothing for activities started outside the group.
     */
    public static void setTabGroupVisibility(Activity activity, int visibility) {
        if (null != activity) {
            Activity parentActivity = activity.getParent();
            if (null != parentActivity && parentActivity instanceof Changdu) {
                Changdu cActivity = (Changdu) parentActivity;
                if (null != cActivity.tabGroup) {
                    cActivity.tabGroup.setVisibility(visibility);
                }
            }
        }
    }

    public static void setTabGroupHidden(Activity activity, boolean hidden) {
        if (null != activity) {
            Activity parentActivity = activity.getParent();
            if (null != parentActivity && parentActivity instanceof Changdu) {
                Changdu cActivity = (Changdu) parentActivity;
                if (null != cActivity.tabGroup) {
                    cActivity.tabGroup.setVisibility(hidden ? View.GONE
                            : View.VISIBLE);
                }
            }
        }
    }

    public static void setTabGroupClickable(Activity activity, boolean clickable) {
        if (null != activity) {
            Activity parentActivity = activity.getParent();
            if (null != parentActivity && parentActivity instanceof Changdu) {
                Changdu cActivity = (Changdu) parentActivity;
                if (null != cActivity.tabGroup) {
                    cActivity.tabGroup.setClickableByUser(clickable);
                }
            }
        }
    }

    private void loadPreferencesAndViews() {
        loadPreferences();
        initTabsAndMenu();
    }

    final void handleMessage(int what) {
        // Unknown what values are ignored. MSG_CLOSE_DRAWER uses the toggle and so acts only while
        // the drawer is open; MSG_SHOW_GUIDE shows the shelf guide after 100 ms.
        if (MSG_SELECT_SHELF_TAB == what) {
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(shelfTabIndex);
            }
        } else if (MSG_CLOSE_DRAWER == what) {
            if (isDrawerOpen()) {
                openDrawerIfAllowed(false);
            }
        } else if (MSG_SHOW_GUIDE == what) {
            GuideManager.showDelayed(instance, GuideManager.GuideType.shelf, guideCallback, 100);
        } else if (MSG_EXIT_TAB == what) {
            exitApp();
        } else if (MSG_REFRESH_SHELF_BUTTONS == what) {
            refreshShelfButtons();
            updateMenuBadges();
        }
    }

    @SuppressLint("NewApi")
    private void initTabsAndMenu() {
        // Order matters: circlePrefs decides which tab set setupTabs builds before any tab is
        // selected, the tab selection uses the indices setupTabs just computed, and the header
        // goes into menuAddLayout before initMenuList adds the topic menu below it.
        shellPanel = (ViewGroup) findViewById(R.id.panel_shell);
        tabGroup = (TabGroup) findViewById(R.id.tab_group);
        ViewBackgrounds.setBackground(tabGroup,
                SkinManager.getInstance().getDrawable("changdu_tab_bg"));

        isAppStore = circlePrefs.getBoolean(appStoreKey, false);
        if (isAppStore) {
            setupTabs(tabIdsAlt);
        } else {
            setupTabs(tabIdsFallback);
        }
        String url = new NetWriter().url(601);
        // Protocol 601 is requested with id 0, no cache name and false as the last flag;
        // AppstoreDataCallback receives the result.
        dataManager.fetchAsync(NetDataLoader.DataType.ACT, 0, url, ProtocolData.Response_601.class, null, null, new AppstoreDataCallback(this), false);

        tabGroup.setTabTitleColorStateListResource(SkinManager.getInstance().getColorStateList("tab_title_state_list"));
        tabGroup.setTabCompoundPadding(AppUtil.dpToPxDensity(3.5f));
        tabGroup.setBottomMargin(AppUtil.dpToPxDensity(2.0f));
        tabGroup.setTopMargin(AppUtil.dpToPxDensity(3.0f));
        tabGroup.setTabTextSize(10);
        tabGroup.setClickAgainListener(tabClickAgainListener);

        if (delayHandler != null) {
            delayHandler.sendEmptyMessageDelayed(0, 3000);
        }

        // A pending URL opens the store tab instead of the remembered one.
        if (pendingUrl != null) { // Change to store if has URL
            tabGroup.setSelectedTabIndex(storeTabIndex, false);
        } else {
            if (currentTabIndex != shelfTabIndex) { // Preload shelf if current
                // tab is not shelf
                ApplicationInit.preloadPage(VALUE_ONE);
            }
            tabGroup.setSelectedTabIndex(currentTabIndex, false);
        }

        // The last-read tab is disabled in the tab bar even though it may be part of the set.
        tabGroup.disableTabs(new int[]{lastReadTabIndex});

        menuHeaderView = View.inflate(this, R.layout.layout_shell_menu_header, null);
        nameContainer = menuHeaderView.findViewById(R.id.panel_name);

        ViewTreeObserver observer = nameContainer.getViewTreeObserver();
        // The name container's size is known only after layout, so a global layout listener
        // handles it.
        observer.addOnGlobalLayoutListener(new LayoutListener(this));
        refreshLoginLayout();

        avatarView = (RoundedImageView) menuHeaderView.findViewById(R.id.avatar);
        vipView = menuHeaderView.findViewById(R.id.vip);
        avatarView.setBorderWidth(AppUtil.dpToPxDensity(1.0f));
        // -1 is the ARGB colour 0xFFFFFFFF, opaque white.
        avatarView.setBorderColor(ColorStateList.valueOf(-1));
        avatarView.setOval(true);
        avatarView.setOnClickListener(clickListener);
        // A NullPointerException while reading the session is printed and the avatar is left as
        // laid out.
        try {
            UserInfo2 userInfo = UserSessionManager.getCurrentSession();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserHeadImg())) {
                loadAvatar(userInfo.getUserHeadImg(), userInfo.isVip);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        nameView = (TextView) menuHeaderView.findViewById(R.id.name);
        nameView.setOnClickListener(clickListener);
        nameTipView = (TextView) menuHeaderView.findViewById(R.id.tv_name_tip);
        nameTipView.setOnClickListener(clickListener);
        vipStarLayout = (LinearLayout) menuHeaderView.findViewById(R.id.layout_vip_star);
        vipCrown1 = (ImageView) menuHeaderView.findViewById(R.id.vip_crown1);
        vipCrown2 = (ImageView) menuHeaderView.findViewById(R.id.vip_crown2);
        vipSun1 = (ImageView) menuHeaderView.findViewById(R.id.vip_sun1);
        vipSun2 = (ImageView) menuHeaderView.findViewById(R.id.vip_sun2);
        vipMonth1 = (ImageView) menuHeaderView.findViewById(R.id.vip_month1);
        vipMonth2 = (ImageView) menuHeaderView.findViewById(R.id.vip_month2);
        vipStar1 = (ImageView) menuHeaderView.findViewById(R.id.vip_star1);
        vipStar2 = (ImageView) menuHeaderView.findViewById(R.id.vip_star2);
        vipCrownArray = new ImageView[]{vipCrown1,
                vipCrown2, vipSun1, vipSun2, vipMonth1, vipMonth2, vipStar1,
                vipStar2};
        userPanelView = menuHeaderView.findViewById(R.id.user_panel);
        changduCoinText = (TextView) userPanelView.findViewById(R.id.changdu_coin_textview);
        giftCoinText = (TextView) userPanelView.findViewById(R.id.gift_coin_textview);
        phoneBindIcon = (ImageView) menuHeaderView.findViewById(R.id.iv_phone_bind);
        phoneBindIcon.setOnClickListener(clickListener);
        menuHeaderView.findViewById(R.id.rl_sign_area).setOnClickListener(clickListener);
        menuHeaderView.findViewById(R.id.rl_charge_area).setOnClickListener(clickListener);
        changduCoinView = userPanelView.findViewById(R.id.changdu_coin);
        changduCoinView.setOnClickListener(clickListener);
        giftCoinView = userPanelView.findViewById(R.id.gift_coin);
        giftCoinView.setOnClickListener(clickListener);
        addNumText = (TextView) menuHeaderView.findViewById(R.id.add_num_show);
        menuView = findViewById(R.id.menu);
        signButton = (ImageView) menuHeaderView.findViewById(R.id.sign_button);
        ViewBackgrounds.setBackground(menuView,
                SkinManager.getInstance().getDrawable("bg_shelf_menu"));
        ViewBackgrounds.setBackground(menuHeaderView,
                SkinManager.getInstance().getDrawable("touxiang_bg"));

        menuAddLayout = (LinearLayout) findViewById(R.id.ll_menu_add);
        menuAddLayout.addView(menuHeaderView);
        menuHeaderView.setPadding(menuHeaderView.getPaddingLeft(), SmartBarUtils.getNavigationBarPaddingTop(this), menuHeaderView.getPaddingRight(), menuHeaderView.getPaddingBottom());
        headGridLayout = (HeadGridLinearLayout) findViewById(R.id.headGridLinearLayout);
        headGridLayout.setOnClicklisten(this);

        initMenuList();
        // The menu load is posted through initHandler rather than run here.
        initHandler.sendEmptyMessage(MSG_LOAD_MENU);
    }

    void setupTabs(int[] tabArray) {
        // Swaps the tab id array and recomputes the four indices from it, then builds one Tab per
        // id with its label and skin icon; an id outside the switch gets an empty label and a null
        // icon. For an array of shelf, store and finder only, the last-read id is not found, so
        // lastReadTabIndex becomes 0, the shelf's index.
        tabIdsDefault = tabArray;
        shelfTabIndex = getTabPosition(R.id.changdu_tab_book_shelf);
        storeTabIndex = getTabPosition(R.id.changdu_tab_book_store);
        finderTabIndex = getTabPosition(R.id.changdu_tab_finder);
        lastReadTabIndex = getTabPosition(R.id.changdu_tab_last_read);

        TabGroup.Tab[] tabs = new TabGroup.Tab[tabIdsDefault.length];
        for (int i = 0; i < tabs.length; i++) {
            String text = "";
            Drawable icon = null;
            switch (tabIdsDefault[i]) {
                case R.id.changdu_tab_book_shelf:
                    text = getString(R.string.label_bookcase);
                    icon = SkinManager.getInstance().getDrawable("tab_shelf_selector");
                    break;
                case R.id.changdu_tab_finder:
                    text = getString(R.string.label_finder);
                    icon = SkinManager.getInstance().getDrawable("tab_find_selector");
                    break;
                case R.id.changdu_tab_book_store:
                    text = getString(R.string.pad_text_shop);
                    icon = SkinManager.getInstance().getDrawable("tab_shop_selector");
                    break;
                case R.id.changdu_tab_last_read:
                    text = getString(R.string.label_last);
                    icon = SkinManager.getInstance().getDrawable("tab_last_selector");
                    break;
            }
            tabs[i] = new TabGroup.Tab(text, icon);
        }
        tabGroup.setTabs(tabs);
        // The change listener is registered together with the index of the last tab, tabs.length -
        // 1.
        tabGroup.setOnTabChangeListener(tabChangeListener, tabs.length - 1);
    }

    private void initMenuList() {
        // Adds the topic menu only once, sized to the display width, and only while instance is
        // set.
        if (headMenuLayout == null && Changdu.instance != null) {
            headMenuLayout = new HeadMenuLinearLayout(this, pullover, getWindowManager().getDefaultDisplay().getWidth());
            headMenuLayout.clearItems();
            menuAddLayout.addView(headMenuLayout);
        }
    }

    private void loadPreferences() {
        // Reads the edit icon size and the "CIRCLE" preferences, which initTabsAndMenu needs right
        // after for isAppStore.
        editIcon = BitmapUtils.getResourceSize(R.drawable.icon_user_edit);
        circlePrefs = getSharedPreferences(circleKey, Context.MODE_PRIVATE);
        showCircleBadge = circlePrefs.getBoolean(circleKey, true);
    }

    final void retryInit() {
        // At most three retries are posted in total, each 300 ms after its call.
        if (initHandler != null && retryCount < 3) {
            retryCount++;
            initHandler.sendEmptyMessageDelayed(MSG_RETRY_INIT, 300);
        }
    }

    final void autoLoginIfNeeded() {
        // Without a session an AutoLoginTask starts with HomeUserInfoCallback; with one,
        // retryCount is set to 3 so retryInit posts nothing more.
        if (UserSessionManager.getCurrentSession() == null) {
            AutoLoginTask loginTask = new AutoLoginTask(getBaseContext(), new HomeUserInfoCallback(this));
            loginTask.execute(new String[0]);
        } else {
            retryCount = 3;
        }
    }

    public static void refreshSessionUi() {
        // Static entry for other screens that does nothing until instance and its tab group exist;
        // a logged-in user reloads the user info, otherwise null goes to applyUserInfo, which
        // falls back to a stored session or shows the logged-out header.
        if (null != instance && null != instance.tabGroup) {
            boolean loggedIn = UserSessionManager.isLoggedIn();
            if (loggedIn) {
                instance.refreshUserInfo();
            } else {
                instance.applyUserInfo((ProtocolData.GetUserInfoResponse) null);
            }
        }
    }

    /**
     * With no current session the user counts as not logged in.
     */
    final void updateSignButton() {
        UserInfo2 session = UserSessionManager.getCurrentSession();
        // The unsigned icon and signNeeded need both no logged-in session and a pending sign-in
        // from NdDataHelper; signNeeded also feeds updateMenuBadges.
        boolean state = (session == null || !session.loggedIn)
                && NdDataHelper.needSignIn();
        if (state) {
            // 签到按钮图标
            signButton
                    .setBackgroundResource(R.drawable.menu_header_unsign_icon_selector);
            signNeeded = true;
        } else {
            // 已签到，签到按钮置灰
            signButton
                    .setBackgroundResource(R.drawable.menu_header_signed_icon_selector);
            signNeeded = false;
        }
        // The shelf gets the state at once when it is in the stack; otherwise a BookShelfHandler
        // with the same state is posted after 300 ms.
        BaseActivity activity = ActivityStack.getInstance().findActivity(
                new BookShelfFilter2(this));
        boolean sent = false;
        if (null != activity && activity instanceof BookShelfActivity) {
            ((BookShelfActivity) activity).setHasNewAdvert(state);
            sent = true;
        }
        if (!sent) {
            BookShelfHandler shWrapper = new BookShelfHandler(this, state);
            shWrapper.sendEmptyMessageDelayed(0, 300);
        }

    }

    final void updateSignBadge(int delta) {
        // The badge is on only when the user is logged in and delta is positive, so delta 0 or a
        // logged-out user turns it off. Without a shelf activity in the stack the value is not
        // sent.
        boolean state = UserSessionManager.isLoggedIn() && delta > 0;
        BaseActivity activity = ActivityStack.getInstance().findActivity(
                new BookShelfActivityFilter(this));
        if (null != activity && activity instanceof BookShelfActivity) {
            ((BookShelfActivity) activity).setHasNewAdvert(state);
        }
    }

    @Override
    public int getBaseStackId() {
        // The group keys its child stacks by this id, so each tab index has its own stack.
        return currentTabIndex;
    }

    public void selectShelfTab() {
        // Sets currentTabIndex to 1 and pendingShopOpen, which openBookStore consumes to reset the
        // store stack, then selects that tab; tabGroup must already exist.
        currentTabIndex = VALUE_ONE;
        pendingShopOpen = true;
        tabGroup.setSelectedTabIndex(currentTabIndex);
    }

    private boolean hasChildActivities() {
        // True when the stack for the current stack id holds at least one entry.
        Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
        return stack != null && !stack.isEmpty();
    }

    final void openBookStore() {
        // Three cases: a pending URL opens either the store (for BOOK_SHOP) or a StyleActivity
        // page for that URL and is then cleared; an existing stack is reset to a fresh store when
        // pendingShopOpen is set, and otherwise shows its top page; an empty stack starts the
        // store. When the store was not opened earlier today, the red point on tab 1 is switched
        // off.
        if (pendingUrl != null) {
            if (pendingUrl.equals(BOOK_SHOP)) {
                startChildActivity(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (!storeOpenedToday) {
                    Drawable drawable = SkinManager.getInstance().getDrawable("tab_shop_selector");
                    tabGroup.setTabRedPoint(VALUE_ONE, false, drawable);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", pendingUrl);
                bundle.putBoolean("from_book_shop", true);
                startChildActivityWithName(null, StyleActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
            }
            pendingUrl = null;
        } else if (hasChildActivities()) {
            try {
                if (pendingShopOpen) {
                    clearToRoot(); // reset book store
                    Bundle extras = new Bundle();
                    extras.putBoolean(TAB_INDEX_KEY, fromSavedState);
                    startChildActivity(BookStoreActivity.class, extras, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    pendingShopOpen = false;
                    if (!storeOpenedToday) {
                        Drawable drawable = SkinManager.getInstance().getDrawable("tab_shop_selector");
                        tabGroup.setTabRedPoint(VALUE_ONE, false, drawable);
                    }
                } else {
                    showTopActivity();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Bundle extras = new Bundle();
            extras.putBoolean(TAB_INDEX_KEY, fromSavedState);
            startChildActivity(BookStoreActivity.class, extras, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (!storeOpenedToday) {
                Drawable drawable = SkinManager.getInstance().getDrawable("tab_shop_selector");
                tabGroup.setTabRedPoint(VALUE_ONE, false, drawable);
            }
        }
    }

    public boolean isDrawerOpen() {
        // Any exception from the drawer is printed and reported as closed.
        boolean open = false;
        try {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(menuView)) {
                open = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return open;
    }

    final void exitApp() {
        // Clears both forced-tab flags, marks the stack as exiting, finishes the top activity once
        // per counted activity, then releases the book cache, databases, web progress,
        // notification and image puller and starts cache cleanup; guideState is reset for a later
        // launch in the same process.
        setShowShop(false);
        setShowShelf(false);
        int count = ActivityStack.getInstance().getActivityCount();
        ActivityStack.getInstance().isExiting = true;
        for (int i = 0; i < count; i++) {
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        NdbBook.clearCache();
        ActivityStack.getInstance().clear();
        DatabaseManager.closeAll();
        WebBookRepository.INSTANCE.clearProgress();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PushManager.PRIVATE_NOTIFY_ID);
        ApplicationInit.exit();
        if (ApplicationInit.cacheList != null) {
            ApplicationInit.cacheList.clear();
            ApplicationInit.cacheList = null;
        }
        DrawablePullerProvider.release();
        startCleanupThread();
        System.gc();
        guideState = 0;
    }

    private void startCleanupThread() {
        // Cleanup runs on a new plain thread, so exitApp does not wait for it.
        new Thread(new CacheCleaner(this)).start();
    }

    /**
     * Empty hook that onLaunchFinished calls first.
     */
    public void onLaunchStart(boolean success) {
    }

    /** A page opened in the group at start-up (the shelf, or the last book read) is up. */
    public void onStartup(boolean success) {
        onLaunchFinished(success);
    }

    /** Shows or hides the red point of the store tab. */
    public void refreshTabState(boolean redPoint) {
        if (tabGroup != null) {
            tabGroup.setTabRedPoint(storeTabIndex, redPoint, SkinManager.getInstance().getDrawable("tab_shop_selector"));
        }
    }

    /** A push message arrived; it may come off the main thread, so the badges are redone there. */
    @Override
    public void onNewMessageReceive() {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(MSG_REFRESH_SHELF_BUTTONS);
        }
    }

    public void onLaunchFinished(boolean success) {
        // The launch duration is now minus TimeRecord.startTime, set in onCreate. The rest runs
        // once per instance: checkUserUpdate, then on success protocol 1014 with the MAC token and
        // a PushStatusCallback.
        TimeRecord.launchDuration = System.currentTimeMillis() - TimeRecord.startTime;
        onLaunchStart(success);
        if (!initStarted) {
            checkUserUpdate();
            initStarted = true;
            if (success) {
                NetWriter netWriter = new NetWriter();
                netWriter.append("MacToken", AppUtil.getMacToken());
                String url = netWriter.url(1014);
                if (dataManager == null) {
                    dataManager = new NetDataLoader();
                }
                dataManager.fetchAsync(NetDataLoader.DataType.ACT, 1014, url, ProtocolData.Response_1014.class, null, null,
                        new PushStatusCallback(this), true);
            }
        }
    }

    public void setDrawerEnabled(boolean enabled) {
        if (drawerLayout != null) {
            // 0 and 1 are DrawerLayout's unlocked and locked-closed modes.
            drawerLayout.setDrawerLockMode(enabled ? 0 : 1);
        }
    }

    private void refreshUserInfo() {
        // Only with a logged-in user and a live loader is protocol 1001 fetched, with the device
        // id and fixed IMEI and a cache name, for userInfoListener; the login hint layout is
        // refreshed either way.
        if (UserSessionManager.isLoggedIn() && dataManager != null) {
            String cacheName = dataManager.buildCacheName(NetDataLoader.DataType.QT, 1001, null, null,
                    ProtocolData.GetUserInfoResponse.class);
            ContentValues values = new ContentValues();
            values.put("chl", ApplicationInit.deviceId);
            values.put("FixIMEI", DeviceInfo.getFixImei());
            String url = MetaDetailHelper.getUrl(1001, values);
            dataManager.fetchAsync(NetDataLoader.DataType.QT, 1001, url, ProtocolData.GetUserInfoResponse.class, null, cacheName,
                    userInfoListener, true);
        }
        refreshLoginLayout();
    }

    /**
     * Asks for the books offered to a new reader of the chosen gender; BookListCallback puts them
     * on the shelf, and the status keeps them from being asked for again.
     */
    static void loadGenderBooks(Changdu activity, int gender) {
        if (activity == null || activity.dataManager == null) {
            return;
        }
        NetWriter netWriter = new NetWriter();
        netWriter.append("sex", gender);
        String url = netWriter.url(40054);
        activity.dataManager.fetchAsync(NetDataLoader.DataType.ACT, 40054, url, ProtocolData.Response_40054.class, null, null,
                new BookListCallback(activity), true);
        // The loaded status is written as 1 right after the request is queued, before any reply
        // has arrived.
        ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE).edit()
                .putInt("has_load_online_books_status", 1).commit();
    }

    final void requestUnreadComments() {
        // Requests protocol 40054 without the sex parameter and sends the reply to
        // commentListener; only a logged-in user with a live loader triggers it.
        if (UserSessionManager.isLoggedIn() && dataManager != null) {
            String url = new NetWriter().url(40054);
            dataManager.fetchAsync(NetDataLoader.DataType.ACT, 40054, url, ProtocolData.Response_40054.class, null, null,
                    commentListener, false);
        }
    }

    public void updateSignFloat(ProtocolData.GetUserInfoResponse response) {
        // Makes sure the float exists and stores or clears the campaign from the response, then
        // moves guideState. Not signed in: from 0 or 3 it becomes 1 with the sign button shown
        // when a sign float is pending, else 2 with the guide layer; from 2 the sign button is
        // hidden; from 1 nothing changes. Signed in with a campaign not shown today: 0 becomes 2
        // and the guide layer is shown. Signed in with a campaign already shown: only the first
        // such result hides the layer.
        initClickTarget();
        if (!TextUtils.isEmpty(response.activityImg) && !TextUtils.isEmpty(response.activityUrl)) {
            AppUtil.setSuspendingCampaign(true, response.activityImg, response.activityUrl);
        } else {
            AppUtil.setSuspendingCampaign(false, null, null);
        }
        if (!response.signIn) {
            if (guideState != 0 && guideState != 3) {
                if (guideState == 2) {
                    hideSignFloat();
                }
            } else if (AppUtil.isSuspendingSignShow()) {
                guideState = 1;
                showSignFloat(true);
            } else {
                guideState = 2;
                showGuideLayer();
            }
        } else if (AppUtil.isSuspendingCampaignShow() && !AppUtil.isCampaignShownToday()) {
            if (guideState == 0) {
                guideState = 2;
            } else if (guideState != 3 && guideState == 2) {
            }
            showGuideLayer();
        } else if (AppUtil.isSuspendingCampaignShow()) {
            if (requestCounter.incrementAndGet() == 1) {
                hideGuideLayer();
            }
        } else if (needsGuideDismiss()) {
            dismissGuideController();
        }
    }

    private void hideSignFloat() {
        showSignFloat(false);
    }

    private void showSignFloat(boolean visible) {
        if (signFloatView != null) {
            signFloatView.showSignButton(visible);
        }
    }

    public boolean needsGuideDismiss() {
        // True when there is no sign float or its show state is anything but 2.
        return signFloatView == null || signFloatView.getShowState() != 2;
    }

    public synchronized void checkFirstInstall(long time) {
        // Acts only when "is_first_in" is true, default false. The flag is cleared and committed
        // before the auth call and the stats thread start, so a second call does nothing, and
        // synchronized keeps two callers from both passing the check.
        SharedPreferences setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (setting.getBoolean("is_first_in", false)) {
            SharedPreferences.Editor editor = setting.edit();
            editor.putBoolean("is_first_in", false);
            editor.commit();
            Logger.error("first install ========================");
            new AuthHelper().authOnInstall(this);
            new StatsReportThread(this, time).start();
        }
    }

    void applyUserInfo(ProtocolData.GetUserInfoResponse response) {
        // A null response is rebuilt from the current session, or else from the login session
        // saved in SessionDatabase, which also becomes the current session; a rebuilt response
        // gets resultState 10000. A response with state 10000 fills the header, any other state
        // only resets the sign button, and with no response at all the header shows the logged-out
        // look.
        if (response == null) {
            if (UserSessionManager.getCurrentSession() != null) {
                ProtocolData.GetUserInfoResponse empty = ProtocolData.getInstance().new GetUserInfoResponse(null);
                response = new UserInfo2().toUserInfoResponse(empty, UserSessionManager.getCurrentSession());
                response.resultState = 10000;
                response.userHeadImg = trimAvatarUrl(response.userHeadImg);
            } else {
                UserInfo2 loginSession = new SessionDatabase().getLoginSession();
                // setCurrentSession runs even when the saved login session is null.
                UserSessionManager.setCurrentSession(loginSession);
                if (loginSession != null) {
                    ProtocolData.GetUserInfoResponse empty = ProtocolData.getInstance().new GetUserInfoResponse(null);
                    response = new UserInfo2().toUserInfoResponse(empty, loginSession);
                    response.resultState = 10000;
                    response.userHeadImg = trimAvatarUrl(response.userHeadImg);
                }
            }
        }
        if (response != null) {
            PayAppContext.getInstance().userInfo.account = response.account;
            PayAppContext.getInstance().userInfo.nickName = response.nickName;
            PayAppContext.getInstance().userInfo.money = response.money;
            PayAppContext.getInstance().userInfo.giftMoney = response.giftMoney;
            PayAppContext.getInstance().userInfo.userId = response.userId;
            UserInfo2 session = UserSessionManager.getCurrentSession();
            UserSessionManager.setCurrentSession(new UserInfo2()
                    .fillFromUserInfoResponse(session != null ? session : new UserInfo2(), response));
            // The session is persisted only with a positive user id and a non-empty account.
            if (response.userId > 0L && !TextUtils.isEmpty(response.account)) {
                new SessionDatabase().saveSession(UserSessionManager.getCurrentSession());
            }
            if (response.resultState == 10000) {
                loadAvatar(response.userHeadImg, response.isVip);
                if (nameView != null) {
                    nameView.setText(response.nickName);
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_SET_NAME, Boolean.valueOf(true)).sendToTarget();
                    }
                }
                if (nameTipView != null) {
                    nameTipView.setVisibility(View.GONE);
                }
                if (vipStarLayout != null) {
                    // The level icons are split from expImg and shown only when expLv is above 0.
                    if (response.expLv > 0) {
                        vipStarLayout.setVisibility(View.VISIBLE);
                        showExpIcons(splitExpImages(response.expImg), vipCrownArray);
                    } else {
                        vipStarLayout.setVisibility(View.GONE);
                    }
                }
                if (userPanelView != null) {
                    userPanelView.setVisibility(View.VISIBLE);
                }
                if (changduCoinText != null) {
                    changduCoinText.setText(String.valueOf(response.money));
                }
                if (giftCoinText != null) {
                    giftCoinText.setText(String.valueOf(response.giftMoney));
                }
                if (giftCoinView != null) {
                }
                updateSignButton();
                updatePhoneBindIcon(response.phone);
                userInfoLoaded = true;
            } else {
                userInfoLoaded = false;
                updateSignButton();
            }
        } else {
            if (avatarView != null) {
                avatarView.setImageResource(R.drawable.default_big_avatar);
            }
            if (nameView != null && mainHandler != null) {
                mainHandler.obtainMessage(MSG_SET_NAME, Boolean.valueOf(false)).sendToTarget();
            }
            if (nameTipView != null) {
                nameTipView.setVisibility(View.VISIBLE);
            }
            if (vipStarLayout != null) {
                vipStarLayout.setVisibility(View.GONE);
            }
            if (userPanelView != null) {
                userPanelView.setVisibility(View.GONE);
            }
            userInfoLoaded = false;
            updateSignButton();
        }
    }

    void updatePhoneBindIcon(String phone) {
        // The bind icon is shown while the phone is null or empty and hidden once one is set.
        if (phoneBindIcon != null) {
            if (TextUtils.isEmpty(phone)) {
                phoneBindIcon.setVisibility(View.VISIBLE);
            } else {
                phoneBindIcon.setVisibility(View.GONE);
            }
        }
    }

    final void openSign() {
        // The click is tracked even offline; the sign alarm is cancelled and SignActivity opened
        // only when DownloadManager.checkNetwork passes.
        if (signFloatView != null) {
            signFloatView.onUserTouch();
        }
        Analytics.trackEventValue(this, "50001", "本地签到1（个人中心）");
        if (DownloadManager.checkNetwork()) {
            SignAlarmScheduler.cancel();
            startActivity(new Intent(this, SignActivity.class));
        }
    }

    private boolean handleViewIntent() {
        // A VIEW intent with a positive numeric bookid fetches that book with protocol 8004;
        // Long.parseLong throws NumberFormatException for a missing or non-numeric id, which
        // becomes 0 and is skipped. The return value concerns relaunches only: "hasOpened" is set
        // once a launch arrives with exactly FLAG_ACTIVITY_NEW_TASK.
        Intent intent = getIntent();
        try {
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String value = uri.getQueryParameter("bookid");
                    long bookId;
                    try {
                        bookId = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        bookId = 0;
                    }
                    if (bookId > VALUE_ZERO && dataManager != null) {
                        NetWriter netWriter = new NetWriter();
                        netWriter.append("BookId", value);
                        String url = netWriter.url(8004);
                        dataManager.fetchAsync(NetDataLoader.DataType.ACT, 8004, url, ProtocolData.Response_8004_Book.class, null, null, new OpenedBookPullListener(this), true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences setting = getSharedPreferences("APPINFO",
                Context.MODE_PRIVATE);
        // Flags are compared with ==, so a launch carrying any extra flag matches none of these
        // checks.
        if (intent != null
                && intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            setting.edit().putBoolean("hasOpened", true).commit();
        }
        boolean result = false;
        boolean hasOpened = setting.getBoolean("hasOpened",
                false);
        // A relaunch brought to front after the first open just closes this instance
        if (hasOpened
                && intent != null
                && (intent.getFlags() == (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                || intent.getFlags() == (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) || intent
                .getFlags() == (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))) {
            this.finish();
            result = true;
        }
        return result;
    }

    public void requestUserInfo() {
        // Public alias of refreshUserInfo for other classes.
        refreshUserInfo();
    }

    public void onRefreshComplete() {

    }

    @Override
    public void onMenuItemClick(int pos) {
        // Grid positions: 0 reading circle, 1 bookmarks and history, 2 membership, 3 private
        // messages, 4 comments, 5 settings, and 9999 a badge refresh. Items 0, 2 and 3 open
        // UserLoginActivity with REQUEST_LOGIN when logged out, and item 0 also needs the user
        // info to be loaded.
        switch (pos) {
            case 0:
                if (UserSessionManager.isLoggedIn() && userInfoLoaded) {
                    Analytics.trackEventValue(this, "60007", "侧边栏_菜单_阅读圈");
                    Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
                    intent.putExtra("code_visit_url", AppConfig.url);
                    this.startActivity(intent);
                    if (headGridLayout != null) {
                        showCircleBadge = false;
                        circlePrefs.edit().putBoolean(circleKey, showCircleBadge).commit();
                    }
                } else {
                    Intent intent = new Intent(
                            this,
                            UserLoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
                break;
            case 1:
                Analytics.trackEventValue(this, "60002", "侧边栏_菜单_书签/历史");
                this.startActivity(new Intent(this, FavoritesActivity.class));
                break;
            case 2:
                if (UserSessionManager.isLoggedIn()) {
                    Analytics.trackEventValue(this, "60004", "侧边栏_菜单_会员");
                    NdActionRouter.create(this).navigateUrl(AppConfig.doToVipAction, true);
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
                break;
            case 3:
                if (UserSessionManager.isLoggedIn()) {
                    Analytics.trackEventValue(this, "10029", "侧边栏_私信红点");
                    Intent intent = new Intent(this, MetaDetailActivity.class);
                    UserInfo2 session = UserSessionManager.getCurrentSession();
                    MetaDetailHelper.Entry entry = new MetaDetailHelper.Entry();
                    entry.templet = MetaDetailHelper.Entry.Templet.auto;
                    entry.code = "Message";
                    entry.title = session.getNickName();
                    entry.iconResURL = trimAvatarUrl(session.getUserHeadImg());
                    intent.putExtra("meta_data", entry);
                    intent.putExtra("newfans", newFans);
                    intent.putExtra("isFriendModule", true);
                    startActivityForResult(intent, REQUEST_META_MESSAGE);

                    MessageMetaDBHelper helper = DatabaseManager
                            .getMessageDB();
                    if (helper != null) {
                        // unreadCount takes the database's unread count, then setUnreadCount
                        // stores 0 and sets unreadCount to 0 as well.
                        unreadCount = helper.countNoRead();
                        setUnreadCount(0);
                    }
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
                break;
            case 4:
                Analytics.trackEventValue(this, "60005", "侧边栏_菜单_评论");
                this.startActivity(new Intent(this, MyCommentActivity.class));
                if (UserSessionManager.isLoggedIn()) {

                    // Opening comments clears grid item 4's badge only for a logged-in user.
                    if (headGridLayout != null) {
                        headGridLayout.setItemChecked(false, 4);
                    }
                }
                break;
            case 5:
                Analytics.trackEventValue(this, "60006", "侧边栏_菜单_设置");
                this.startActivity(new Intent(this, SettingAll.class));
                break;
            case 9999:
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(MSG_REFRESH_SHELF_BUTTONS);
                }
                break;
            default:
                break;
        }

    }

    public void refreshLoginLayout() {
        // The hint layout is looked up again from the header each call; it is hidden when
        // UserSessionManager reports a login or SessionHelper returns a session, shown otherwise,
        // and nothing changes before the header exists.
        UserInfo2 sessionId = SessionHelper.getLoggedInSession(this);
        if (menuHeaderView != null) {
            loginShowLayout = (LinearLayout) menuHeaderView.findViewById(R.id.login_show);
        }
        if (loginShowLayout != null) {
            if (UserSessionManager.isLoggedIn() || sessionId != null) {
                loginShowLayout.setVisibility(View.GONE);
            } else {

                loginShowLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    // ------------------话题---------------------------

    final void requestTopics() {
        // Fetches the quick topic list, protocol 10004, with a cache name for topicListener;
        // nothing happens once onDestroy has released the loader.
        if (dataManager != null) {
            String cacheName = dataManager.buildCacheName(NetDataLoader.DataType.ACT, 10004, null, null,
                    ProtocolData.TopicQuickResponse.class);
            String url = MetaDetailHelper.getUrl(10004, null);
            dataManager.fetchAsync(NetDataLoader.DataType.ACT, 10004, url,
                    ProtocolData.TopicQuickResponse.class, null, cacheName,
                    topicListener, true);
        }
    }

    protected void onTopicsLoaded(ProtocolData.TopicQuickResponse resp) {
        // A missing or empty topic list clears the menu and a non-empty one fills it;
        // headMenuLayout must already exist, because the divider call below uses it without a
        // check.
        if (resp != null && menuAddLayout != null) {
            if (resp.topics == null || resp.topics.size() == 0) {
                if (headMenuLayout != null) {
                    headMenuLayout.clearItems();
                }
            } else {
                if (headMenuLayout != null) {
                    headMenuLayout.setTopicItems(resp.topics);
                }
            }

            headMenuLayout.setMenuLVDividerHeight();
            menuAddLayout.invalidate();
        }
    }

    public synchronized void showAdIfNeeded() {
        // Creates and starts the update checker only while none exists and AdaptConfig reports
        // panel visibility 0; if newInstance returns null, a later call tries again.
        if (AdaptConfig.getInstance().getPanelVisibility() == 0 && updateChecker == null) {
            updateChecker = UpdateChecker.newInstance(this, false, true, false);
            if (updateChecker != null) {
                updateChecker.startCheck(true);
            }
        }
    }

    public void showAddNum(final int num) {
        // Shows "+num" in bold at full alpha and zero offset, then runs JTickTimerTask every 70 ms
        // from now on a new Timer that replaces addNumTimer.
        this.addNumAlpha = 255;
        this.addNumOffset = 0;
        addNumText.setVisibility(View.VISIBLE);
        addNumText.getPaint().setFakeBoldText(true);
        addNumText.setText("+" + String.valueOf(num));
        addNumTimer = new Timer();
        addNumTimer.schedule(new JTickTimerTask(this), 0, 70);

    }

    public ProtocolData.UserSignResponse getCurrentSignGift() {
        // Calls fetch rather than fetchAsync for protocol 4002 and returns its result, or null;
        // dataManager is re-created first if it was released.
        String url = new NetWriter().url(4002);
        if (dataManager == null) {
            dataManager = new NetDataLoader();
        }
        ProtocolData.UserSignResponse responseData = dataManager
                .fetch(NetDataLoader.DataType.ACT, 4002, url.toString(),
                        ProtocolData.UserSignResponse.class);
        if (responseData != null) {
            return responseData;
        }
        return null;
    }

    public void startGiftCoinAnim(int eventGold) {
        // The target is the number shown plus the event amount: label "120" and eventGold 30 give
        // goldTarget 150, after which KTickTimerTask runs every 5 ms. A label that is not an
        // integer throws NumberFormatException before any timer starts.
        int userGold = Integer.valueOf(giftCoinText.getText().toString())
                .intValue();
        int totalGold = userGold + eventGold;
        goldTarget = totalGold;
        giftCoinTimer = new Timer();
        giftCoinTimer.schedule(new KTickTimerTask(this), 0, 5);
    }

    public void startCoinAnim(int eventCoin) {
        // Same for the main coins: label plus eventCoin becomes coinTarget, and LTickTimerTask
        // ticks every 100 ms.
        int userCoin = Integer.valueOf(changduCoinText.getText().toString())
                .intValue();
        int totalCoin = userCoin + eventCoin;
        coinTarget = totalCoin;
        coinTimer = new Timer();
        coinTimer.schedule(new LTickTimerTask(this), 0, 100);
    }

    public int getCoinStep(int result) {
        // Step size by amount: below 100 it is 1, 100 to 499 gives 10, 500 to 999 gives 50, 1000
        // to 9999 gives 100, and 10000 or more gives 1000; negative values also give 1.
        int step = 1;
        if (result < 10000) {
            if (result >= 1000 && result < 10000) {
                step = 100;
            } else if (result >= 500 && result < 1000) {
                step = 50;
            } else if (result >= 100 && result < 500) {
                step = 10;
            }
        } else {
            step = 1000;

        }
        return step;
    }

    void updateCommentBadge(ProtocolData.GetUserInfoResponse info) {
        // Grid item 4 shows a badge while unReadComment is above 0, and hasUnreadComment mirrors
        // that for updateMenuBadges; a null info changes nothing.
        if (info != null) {
            if (headGridLayout != null) {
                if (info.unReadComment > VALUE_ZERO) {
                    hasUnreadComment = true;
                    headGridLayout.setItemChecked(hasUnreadComment, 4);
                } else {
                    hasUnreadComment = false;
                    headGridLayout.setItemChecked(hasUnreadComment, 4);
                }
            }

        }
    }

    void onUserInfoIgnored(ProtocolData.GetUserInfoResponse resp) {
    }

    final void refreshShelfButtons() {

    }

    public void updateMenuBadges() {
        // The shelf's news marker is on while any of unread comments, a pending sign or new fans
        // holds; without a shelf activity in the stack nothing is sent.
        BaseActivity activity = ActivityStack.getInstance().findActivity(
                new BookShelfActivityFilter2(this));
        if (null != activity && activity instanceof BookShelfActivity) {
            if (hasUnreadComment || signNeeded || newFans) {
                ((BookShelfActivity) activity).setHasNewAdvert(true);
            } else {
                ((BookShelfActivity) activity).setHasNewAdvert(false);
            }
        }
    }

    public int loadUnreadCount() {

        // Reads and caches the stored count, 0 when none was stored; onCreate calls it before the
        // views exist.
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                CUR_MSG_COUNT_KEY, Context.MODE_PRIVATE);
        unreadCount = sp.getInt(CUR_MSG_COUNT_KEY, 0);
        return unreadCount;
    }

    public void setUnreadCount(int count) {
        // commit writes synchronously, so the count is on disk before this returns.
        unreadCount = count;
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                CUR_MSG_COUNT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CUR_MSG_COUNT_KEY, count);
        editor.commit();
    }

    private void createLogFile() {
        // Creates an empty file named by AppConfig.nomediaPatch in the external storage root when
        // no such file exists; any failure is ignored.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File nomedia = new File(path + File.separator + logFileName);
        if (!nomedia.isFile()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
            }
        }
    }

    void showExpIcons(String[] expImages, ImageView[] showArray) {

        // All icons are hidden first, then up to eight non-empty entries are loaded into the view
        // at the same index; showArray must hold a view for every index used, up to eight.
        int i = 0;
        for (int j = 0; j < showArray.length; j++) {
            showArray[j].setVisibility(View.GONE);
        }
        if (expImages != null && expImages.length > 0) {
            for (; i < expImages.length && i < 8; i++) {
                if (!TextUtils.isEmpty(expImages[i])) {
                    loadIcon(showArray[i], expImages[i]);
                }
            }
        }
    }

    String[] splitExpImages(String sourceStr) {
        // Splits the markup on the opening <img src=' marker and strips the closing '/> from the
        // first eight pieces. "<img src='a'/><img src='b'/>" gives "", "a" and "b": the leading
        // empty piece leaves the first icon view hidden, so at most seven images fill the row.
        // Null or empty input returns null.
        String[] expImgs = null;
        if (!TextUtils.isEmpty(sourceStr)) {
            expImgs = sourceStr.split("<img src='");
            for (int i = 0; i < expImgs.length && i < 8; i++) {
                if (!TextUtils.isEmpty(expImgs[i])) {
                    expImgs[i] = expImgs[i].replace("<img src='", "");
                    expImgs[i] = expImgs[i].replace("'/>", "");
                }
            }
        }

        return expImgs;
    }

    private void loadIcon(ImageView imageView, String url) {
        // Strips any leftover markers; the view is made visible as soon as a URL remains, before
        // the drawable arrives, and the image reaches it through ImageViewDrawableListener.
        String innerUrl = "";
        if (!TextUtils.isEmpty(url)) {
            innerUrl = url.replace("<img src='", "").replace("'/>", "");
        }
        if (imageView != null && !TextUtils.isEmpty(innerUrl)) {
            if (pullover != null) {
                pullover.pullDrawable(this, innerUrl, 0, 0, 0, new ImageViewDrawableListener(this, imageView));
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private boolean shouldShowShop() {
        // The "needshop" preferences hold two one-shot flags, showshop and showshelf, which
        // onResume reads and clears and exitApp also clears.
        SharedPreferences setting = ApplicationInit.appContext
                .getSharedPreferences("needshop", Context.MODE_PRIVATE);
        return setting.getBoolean("showshop", false);
    }

    private void setShowShop(boolean shouldShow) {
        SharedPreferences setting = ApplicationInit.appContext
                .getSharedPreferences("needshop", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = setting.edit();
        ed.putBoolean("showshop", shouldShow);
        ed.commit();
    }

    private boolean shouldShowShelf() {
        SharedPreferences setting = ApplicationInit.appContext
                .getSharedPreferences("needshop", Context.MODE_PRIVATE);
        return setting.getBoolean("showshelf", false);
    }

    private void setShowShelf(boolean shouldShow) {
        SharedPreferences setting = ApplicationInit.appContext
                .getSharedPreferences("needshop", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = setting.edit();
        ed.putBoolean("showshelf", shouldShow);
        ed.commit();
    }

    public void loadAvatar(String avatarUrl, boolean isVip) {
        // The URL is trimmed and pulled with default_big_avatar as the resource argument, for
        // AvatarBitmapListener; vipView must already be set, since it is used outside the null
        // check.
        if (avatarView != null && pullover != null) {
            String real_url = trimAvatarUrl(avatarUrl);
            pullover.pullDrawable(this, real_url, R.drawable.default_big_avatar, 0, 0, new AvatarBitmapListener(this));
        }
        vipView.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
    }

    String trimAvatarUrl(String url) {
        // Cuts the URL at the first comma after its "?" when both lie past index 0:
        // "a.jpg?w=1,h=2" gives "a.jpg?w=1". Without a "?" firstIdx is -1 and the URL is returned
        // unchanged; null or empty is returned as is.
        if (!TextUtils.isEmpty(url)) {
            int firstIdx = url.indexOf("?");
            int lastIdx = url.indexOf(",", firstIdx);
            if (firstIdx > 0 && lastIdx > 0) {
                url = url.substring(0, lastIdx);
            }
        }
        return url;
    }

    final int getFirstSelectGender() {
        // Returns 3 when no gender has been stored.
        SharedPreferences setting = getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return setting.getInt("first_select_gender", VALUE_THREE);
    }

    /**
     * Holder for two text views with gap and row values; the constructor sets only the two views,
     * leaving the numbers at 0.
     */
    public class TextViewPair {
        public int gapX;
        public int gapY;
        public TextView first;
        public TextView second;
        public int rowIndex;

        public TextViewPair(TextView textView1, TextView textView2) {
            first = textView1;
            second = textView2;
        }
    }

}
