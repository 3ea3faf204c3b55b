package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.tormelin.Analytics;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.epub.EpubRechargeHelper;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.snapshot.ReadDrawable;
import com.tormelin.bookread.text.snapshot.ReadSnapshot;
import com.tormelin.bookread.text.snapshot.TextCacheCleaner;
import com.tormelin.bookread.text.snapshot.TitleRenderer;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.parser.chm.ChmCache;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.RollingPanel;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.TextMenuBar;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkWindow;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.IBookLoaderCallback;
import com.tormelin.tts.PlayerHelper;
import com.tormelin.util.AppUtil;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.zone.batchbuy.ActionCallback;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker {

    public static final String CHAPTER_INDEX_KEY = "chapterIndex";
    public static final int MAX_RETRY_COUNT = 3;
    public static final int DEFAULT_WIDTH = 1240;
    public static final int LOAD_TIMEOUT_MSG = 100006;
    static final boolean DEBUG = false;
    public static Bundle savedBundle;

    ChoiceDialog progressDialog;
    TextMenuBar guideHelper;
    boolean refreshPending;
    StatePanelView statePanel;
    private EarphoneChangeBroadcastReceiver earphoneReceiver;
    private BroadcastReceiver netReceiver;

    PopupWindow bottomPopup;
    PopupWindow searchPopup;

    public Handler mainHandler;

    private Drawable[] allThumbs, dayDrawables, nightDrawables;
    BrightnessRegulator brightnessRegulator;
    private StatusBarTrustee fontPanel;
    private ReadTimeTracker downloadHelper;

    NetDataLoader dataRequester;
    View.OnClickListener clickListener;

    private boolean initialized = false;
    public boolean autoPage;
    volatile boolean autoRolling = false;
    int settingMode;
    private boolean bitmapReady = true;

    private long lastBitmapOpCount = 0;
    private Runnable delayedChapterTask;
    private Runnable delayedAuthorTask;
    private ChoiceDialog progressDialog2;
    Handler uiHandler2;

    String pendingText = null;
    String pendingExtraText = null;
    PlayerHelper playerHelper;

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

    RollingPanel autoScroller;
    public ButtonBroadcastReceiver buttonReceiver;
    public ReadPhoneReceiver phoneReceiver;
    Handler animHandler;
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
            downloadHelper.b();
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
            switch (settingContent.getScrollMode()) {
                // Page mode: when a ready page exists, all three offsets are reset to 0. Otherwise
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
                // Roll mode stores the next start offset and a second char index, because rolling
                // positions are tracked differently from pages.
                case 1:
                    chapterOffset = textDraw.getNextStartOffset();
                    endCharOffset = textDraw.getCurrentCharIndex2();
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

        handlePrimevalUrl(getIntent().getStringExtra("key_primeval_url"));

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
                ReadSnapshot bookRecord;

                bookRecord = new ReadSnapshot(bookPath, bookId,
                                       getIntent().getExtras().getString("key_primeval_url"),
                                       chapterIndex, getChapterTitle());
                bookRecord.setTitleRenderer(new TitleRenderer(ChapterTitleLayout.getInstance()));

                // Page mode stores every visible page with its own offset. Roll mode stores only
                // the center page.
                if (settingContent.getScrollMode() == 0) {
                    ArrayList<PageLayout> visiblePages = textDraw.getVisiblePages();

                    ArrayList<ReadDrawable> drawables = new ArrayList<>(visiblePages.size());
                    for (PageLayout page : visiblePages) {
                        ReadDrawable drawable = TextCacheCleaner.createDrawable(page.getBitmap());
                        drawable.setPageMode(true);
                        drawable.setBackground(page.getBackground());
                        drawable.setOffset(page.getOffset());

                        drawables.add(drawable);
                    }

                    bookRecord.setPages(drawables);

                } else { // Roll

                    PageLayout centerPage = textDraw.getCenterPage();

                    ReadDrawable drawable = TextCacheCleaner.createDrawable(centerPage.getBitmap());
                    drawable.setPageMode(false);
                    drawable.setBackground(centerPage.getBackground());

                    // The roll snapshot offset is taken from the first line's start index. With no
                    // lines, the drawable keeps its default offset.
                    LinkedList<PageItem> items = centerPage.getLines();
                    if (items != null && items.size() > 0) {
                        PageItem item = items.get(0);
                        drawable.setOffset(item.getOffset(item.getStartIndex()));
                    }

                    ArrayList<ReadDrawable> drawables = new ArrayList<>(1);
                    drawables.add(drawable);

                    bookRecord.setPages(drawables);
                }

                // The cache key uses bookId unless it is empty or "0". In that case it falls back
                // to webBookName, or to bookPath when webBookName is also empty.
                String key = TextUtils.isEmpty(bookId) || "0".equals(bookId) ? (TextUtils.isEmpty(webBookName) ? BookShelfOps.buildKey(bookPath) : BookShelfOps.buildKey(webBookName))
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

        if (pageAdapter != null) {
            pageAdapter.releaseResource();
            pageAdapter.releaseHolderCache();
            pageAdapter.destroy();
            pageAdapter = null;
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
            novelZone.release();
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
            updateProgress();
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
                    if (bookPath.equals(AbsPath) && textDraw != null
                            && (chapterName == null || chapterName.equals(filename))) {
                        textDraw.getGestureState().reset();

                        long offset = extras.getLong("location");
                        int charIndex = extras.getInt("sectOffset");

                        uiHandler.sendEmptyMessage(4);
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                            textDraw.setOffset(offset, charIndex, true, false);
                        }
                        updateProgress();
                        return;
                    }
                    bookPath = data.getExtras().getString("absolutePath");
                    chapterName = data.getExtras().getString("chapterName");

                    // The suffix is derived after the last dot and lowercased. For example,
                    // "/a/B.TXT" gives ".txt". Without a dot, the old suffix stays.
                    int dotDivider = bookPath.lastIndexOf('.');
                    if (dotDivider >= 0) {
                        fileSuffix = bookPath.toLowerCase().substring(dotDivider);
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
                loadChapter(newChapterIndex, false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                int newChapterIndex = data.getIntExtra(CHAPTER_INDEX_KEY, 0);
                loadChapterSecondary(newChapterIndex, false, 0, 0);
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

                        updateProgress();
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
                int paraIndex = bundle.getInt(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX);
                String filePath = bundle.getString(ParagraphMarkActivity.KEY_FILE_PATH);
                String pId = bundle.getString(ParagraphMarkActivity.KEY_PARAGRAPH_ID);

                ProtocolData.PCommentEntity entity = CommentCache.getFirstComment(pId, filePath, paraIndex);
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

    TextDraw textDraw = null;
    private RelativeLayout textContainer = null;
    LineReader chapterLoader = null, chapterLoader2 = null;
    TextCache chapterCache = null;
    EditText gotoEditText = null;
    private Button searchButton = null;

    final void markRefreshPending() {
        refreshPending = true;
    }

    private Bundle cachedExtras = null;
    private int endCharOffset = 0;
    long chapterOffset = 0;

    EditText inputEdit = null;
    private boolean jumpPending = false;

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

    private void refreshTextDraw() {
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
    private int[] computeScrollStates(int textLength) {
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
    private void setAutoScrollActive(boolean active) {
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
    private void jumpToProgress(float percent) {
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
                // The target is the loader position scaled by percent. For example, position 1000
                // with percent 0.25 gives 250.
                long jumpTo = (long) ((chapterLoader2 != null ? chapterLoader2.getPosition()
                        : chapterLoader.getPosition()) * percent);
                // A full jump (percent exactly 1) with a target above 40 lands 40 short. For
                // example, 1000 gives 960. Targets of 40 or less are used as they are.
                offset = percent == 1F && jumpTo > 40 ? jumpTo - 40 : jumpTo;
            } catch (Exception e) {
                // If reading the position fails, offset stays 0 and the jump goes to the start.
                Logger.error(e);
            }
            textDraw.setOffset(offset, 0, false, true);
            Logger.debug("jump to" + offset + "," + percent);
            updateProgress();
        }
    }

    int lastScreenMode, lastPageIndex;
    IBookLoaderCallback bookStateHelper = null;

    boolean firstPageFlag = true;
    boolean firstLoad = true;

    private Handler initFinishHandler;

    private ParagraphMarkWindow paragraphMarkDialog;

    public class TextFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return matchesSuffixRes(pathname.getName(),
                    com.tormelin.R.array.fileEndingText);
        }
    }

    HashSet<Integer> readChapters = new HashSet<Integer>();
}
