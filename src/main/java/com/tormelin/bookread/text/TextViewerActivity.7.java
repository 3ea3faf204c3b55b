package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.text.textpanel.ReadStateHolder;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.statistics.StatisticsReporter;
import com.tormelin.download.DownloadData;
import com.tormelin.plugin.PlugInManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.tip.Tip;
import com.tormelin.tip.TipBuilder;
import com.tormelin.tip.TipType;
import com.tormelin.tts.ListenController;
import com.tormelin.tts.PlaySettings;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.batchbuy.ChapterAdvancer;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * 文本阅读窗口
 */
public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker {

    public static final int BIG_PRIME_SEED = 100007;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int MAX_RETRY_COUNT2 = 5;
    public static final int LIMIT_SEVEN = 7;
    public static final int DEFAULT_FONT_INDEX = 9;
    public static final int CHAPTER_STATE_LOADED = 2;
    public final static String FILE_PATH_KEY = "filepath";
    public static final int DEFAULT_WIDTH = 1240;
    public static final int DEFAULT_HEIGHT = 989;
    private static final int REQUEST_TTS_SETTINGS = 4302;
    public static final int NO_INDEX = -1;
    public static final int ERROR_CODE_NO_CHAPTER = -6;
    StatePanelView statePanel;
    int audioIndex;
    TextDraw textDraw = null;
    volatile boolean autoRolling = false;
    TtsListenPanel bookStateHelper = null;
    ReadStateHolder panelState = null;
    public boolean autoSpeak = false;
    boolean firstPageFlag = true;
    String audioUrl = null;
    String audioPath = null;
    public Handler mainHandler;
    private ChapterAdvancer.Listener callbackListener;
    ListenController bookLoader;
    private View.OnClickListener clickListener2;

    class FlagHolder {
        public boolean enabled;

        FlagHolder(boolean status) {
            enabled = status;
        }
    }

    public class TextFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // Accepts names whose ending is in the text-file suffix array.
            return matchesSuffixRes(pathname.getName(), R.array.fileEndingText);
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off stops auto scroll so it does not keep moving while nobody can see the
            // page.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopAutoScroll();
            }
        }
    }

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
                intent.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getTotalOffset() : textDraw.getAltTotalOffset());// 记录阅读位置
                intent.putExtra("percent", statePanel.getPercent());
                intent.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getOffset() : textDraw.getAltOffset());// 生效的阅读位置
                startActivity(intent);
                finish();
            }
        } else if (isFileSuffix(".zip")) {
            finish();
        } else if (isFileSuffix(".ndb")) {
            Bundle extras = new Bundle();
            // Layout mode 1 uses the alternate offsets; every other mode uses the main pair.
            if (settingContent.getLayoutMode() == 1) {
                extras.putLong("totalOffset", textDraw.getAltTotalOffset());
                extras.putInt("offset", textDraw.getAltOffset());
            } else {
                extras.putLong("totalOffset", textDraw.getTotalOffset());
                extras.putInt("offset", textDraw.getOffset());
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
            intent.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getTotalOffset() : textDraw.getAltTotalOffset());
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getOffset() : textDraw.getAltOffset());
            startActivity(intent);
        } else if (isFileSuffix(".umd")) {
            Bundle extras = new Bundle();
            if (settingContent.getLayoutMode() == 1) {
                extras.putLong("totalOffset", textDraw.getAltTotalOffset());
                extras.putInt("offset", textDraw.getAltOffset());
            } else {
                extras.putLong("totalOffset", textDraw.getTotalOffset());
                extras.putInt("offset", textDraw.getOffset());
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
            intent.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getTotalOffset() : textDraw.getAltTotalOffset());
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getOffset() : textDraw.getAltOffset());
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
            in.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getTotalOffset() : textDraw.getAltTotalOffset());
            in.putExtra("percent", statePanel.getPercent());
            in.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getOffset() : textDraw.getAltOffset());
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
            in.putExtra("read_location", settingContent.getLayoutMode() == 0 ? textDraw.getTotalOffset() : textDraw.getAltTotalOffset());
            in.putExtra("percent", statePanel.getPercent());
            in.putExtra("_index", settingContent.getLayoutMode() == 0 ? textDraw.getOffset() : textDraw.getAltOffset());
            startActivityForResult(in, 10010);
        }
    }


    private void saveReadingPosition(ReadPosition readPosition) {
        // Without a TextDraw the position is left unchanged.
        if (textDraw != null) {
            // Layout modes other than 0 and 1 fall back to the main offsets, the same as mode 0.
            switch (settingContent.getLayoutMode()) {
                case 0:
                    readPosition.setTotalOffset(textDraw.getTotalOffset());
                    readPosition.setOffset(textDraw.getOffset());
                    break;
                case 1:
                    readPosition.setTotalOffset(textDraw.getAltTotalOffset());
                    readPosition.setOffset(textDraw.getAltOffset());
                    break;
                default:
                    readPosition.setTotalOffset(textDraw.getTotalOffset());
                    readPosition.setOffset(textDraw.getOffset());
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
        return bookStateHelper != null ? bookStateHelper.getSpeed() : 3;
    }

    /**
     * Shows the power tip unless the view's {@link FlagHolder} tag asks to skip it once.
     *
     * @param anchorViewId ID of the view whose tag is checked and cleared
     * @return true if the tip is being shown
     * @see TipType#POWER
     */
    private boolean requestPowerPermission(int anchorViewId) {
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
    private void turnToPreviousPage(boolean action, boolean checkAnchor, boolean will, boolean prev) {
        this.firstPageFlag = false;
        clearBookCache();
        boolean notifyParent = false;
        // Auto scroll is stopped during the turn, and the saved state records that it was running
        // so it can resume in the new chapter.
        if (autoRolling) {
            setAutoScrollActive(false);
            notifyParent = true;
        }
        waitForRendering();
        if (isOnlineRead() && getIntent().getExtras().getString("key_primeval_url") != null
                && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras()
                .getString("key_primeval_url").contains("ndaction:listenonline"))) {
            panelState = new ReadStateHolder(null);
            panelState.setAutoScroll(notifyParent);

            navigateChapter(will, prev);
        } else if (fromSource != null && fromSource.equals("RARBrowser")) {
            // filePosition 0 is the first archive entry; nothing comes before it.
            if (filePosition <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
            } else {
                if (textDraw != null && textDraw.canTurnWithinView() && will) {
                    textDraw.turnPage(1);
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
                offset = (int) (textDraw.getAltTotalOffset() + textDraw.getAltOffset());
            } else {
                offset = (int) (textDraw.getTotalOffset() + textDraw.getOffset());
            }
            int prevOffset = -1;
            if (isFileSuffix(".umd")) {
                prevOffset = UMDContents.findChapterOffset(offset, 1);
            } else {
                // The NDB chapter index must be built before it can be searched for the chapter
                // offset.
                if (!NdbType1Activity.isIndexed(absolutePath)) {
                    NdbType1Activity.buildIndex(absolutePath);
                }
                prevOffset = NdbType1Activity.findChapterOffset(offset, 1);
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
            if (isPagedBook() && textDraw != null && textDraw.canTurnWithinView() && will) {
                textDraw.turnPage(1);
            } else {
                StatisticsReporter.report(30, 0);
                // Without the anchor check, -3 is passed in place of NO_INDEX.
                if (!jumpToPreviousChapter(!checkAnchor ? -3 : NO_INDEX)) {
                    textDraw.cancelTurn();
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
    private void turnToNextPage(boolean action, boolean checkAnchor, int catalogIndex, boolean will, boolean prev) {
        this.firstPageFlag = false;
        clearBookCache();
        if (autoRolling) {
            setAutoScrollActive(false);
        }
        waitForRendering();

        // A saved panel state overrides the passed flags, so a page turn started earlier resumes
        // with the same auto-scroll, anchor and play mode.
        ReadStateHolder param = panelState;
        if (param != null) {
            action = param.isAutoScroll();
            checkAnchor = param.isAnchorChecked();
            catalogIndex = param.getPlayMode();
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
                if (!isOfflineReadBlocked(catalogIndex) && textDraw != null && textDraw.canTurnWithinView() && will) {

                    // Stores the turn parameters before turnPage(2) so the follow-up call can
                    // restore them.
                    panelState = new ReadStateHolder(null);
                    panelState.setPlayMode(catalogIndex);
                    panelState.setAutoScroll(action);
                    panelState.setAnchorChecked(checkAnchor);
                    textDraw.turnPage(2);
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
                    offset = (int) (textDraw.getAltTotalOffset() + textDraw.getAltOffset());
                } else {
                    offset = (int) (textDraw.getTotalOffset() + textDraw.getOffset());
                }

                int nextOffset = -1;
                if (isFileSuffix(".umd")) {
                    nextOffset = UMDContents.findChapterOffset(offset, 2);
                } else {
                    if (!NdbType1Activity.isIndexed(absolutePath)) {
                        NdbType1Activity.buildIndex(absolutePath);
                    }
                    nextOffset = NdbType1Activity.findChapterOffset(offset, 2);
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
                } else if (isFileSuffix(".txt") || isOfflineReadBlocked(catalogIndex) || !canGoNext() || !(textDraw != null && textDraw.canTurnWithinView() && will)) {
                    if (!jumpToNextChapter(action, catalogIndex)) {
                        textDraw.cancelTurn();
                    } else {
                        applyPageTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                } else {
                    panelState = new ReadStateHolder(null);
                    panelState.setPlayMode(catalogIndex);
                    panelState.setAutoScroll(action);
                    panelState.setAnchorChecked(checkAnchor);
                    textDraw.turnPage(2);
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
                    List<DbWebChapter> chapterLst = DatabaseManager.getReaderCache().getChapters(webBookId,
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
                    epubBook = EpubBook.open(absolutePath);
                }
                openEpubChapter(epubBook.getChapter(chapterIndex), action, -2, will);
            } else if (isFileSuffix(".chm")) {
                openChmChapter(chmNextIndex, action, -2, will);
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
                Bundle bundle = buildChapterBundle(absPath, oldWebChapter != null && TextUtils.isEmpty(entryName) ? oldWebChapter.webChp.getName()
                        : entryName);
                // Post-increment: the bundle gets the index of the chapter being left, and the
                // field moves on by one before the title is refreshed.
                bundle.putInt("web_chapter_index", chapterIndex++);
                updateChapterTitle();
                intent.putExtras(bundle);
            } else {
                intent.putExtras(buildChapterBundle(absPath, entryName));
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
}
