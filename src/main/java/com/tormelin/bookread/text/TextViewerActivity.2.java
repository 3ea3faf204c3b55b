package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.io.Info;
import com.tormelin.changdulib.io.Label;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.zone.novelzone.ChapterInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker {
    static final boolean DEBUG;
    public static final int DEFAULT_PAGE_SIZE;
    public static final int DEFAULT_PAGE_MODE = 2;
    public static final String FILE_PATH_KEY = "filepath";
    public static final String bookActionUrl = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int DEFAULT_HEIGHT = 989;
    public static final int DEFAULT_WIDTH = 1240;
    public static Bundle savedBundle;
    StatePanelView statePanel;
    PopupWindow popupWindow;
    LineReader chapterLoader = null;
    TextDraw textDraw = null;
    private RelativeLayout textContainer = null;
    private int endCharOffset = 0;
    long chapterOffset = 0L;
    View menuView = null;
    private Button searchButton = null;
    private View hintBarHead = null;
    private View hintBarEnd = null;
    boolean firstLoad = true;
    boolean chapterPending = false;
    String chapterKey = null;
    int searchResultCount = 0;
    boolean searchFinished = false;
    private boolean chapterSplitNeeded = false;
    private Bundle cachedExtras = null;
    private Bundle pendingState = null;
    public int jumpMode = 0;
    public boolean autoPage;
    Boolean endOfBook = false;
    int screenWidth = -1;
    int screenHeight = -1;
    boolean firstLoad2 = false;
    boolean firstPageFlag = true;
    private View.OnClickListener otherJumpListener;
    private View.OnClickListener jumpListener;
    Handler drawFinishHandler;
    private Handler historyHandler;
    private Handler initFinishHandler;
    Handler adjustScrollHandler;
    Handler toolControlHandler;

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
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
            textDraw.reset();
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
                            statePanel.getPercent(), this.textDraw.getCurrentCharIndex2());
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
                    com.tormelin.changdulib.util.Logger.e(ex);
                }
                break;
            case 100016:
                try {
                    this.showNextChapter();
                } catch (Exception ex) {
                    com.tormelin.changdulib.util.Logger.e(ex);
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
                .getCurrentCharIndex() : textDraw.getCurrentCharIndex2()));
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

    private void appendChapterComment(ChapterItem chapterItem, int chapterIndex) {
        if (!TextUtils.isEmpty(bookId)) {
            if (isFileSuffix(".epub") && ResourceUtil2.getBoolean2(com.tormelin.R.bool.is_support_epub_para_comment)) {
                // EPUB paragraph comments key each chapter by its 1-based number, so chapter index
                // 0 becomes source "1".
                chapterItem.setSource((chapterIndex + 1) + "");
            } else {
                ChapterInfo info = null;
                try {
                    info = novelZone.getChapterInfo(chapterIndex);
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
                        info = novelZone.getChapterInfo(chapterIndex);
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

    NetDataLoader dataRequester;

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
        if (matchesSuffixRes(absolutePath, com.tormelin.R.array.fileEndingWebText) || (retainedState != null && retainedState.isActive())) {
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
            this.textDraw = new TextDraw(this, absolutePath, null, null, chapterIndex, chapterName, getSourcePath());
            textDraw.setBookInfo(chapterLoader, absolutePath, bookId, getIntent().getStringExtra("key_primeval_url"), chapterIndex, chapterName, getSourcePath());
            addTextDraw();
            syncMenuVisibility();
            firstPageFlag = true;
            loadOnlineInfo();
        } catch (Exception ex) {
            com.tormelin.changdulib.util.Logger.e(ex);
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
    PullListener<ProtocolData.Response_30010> authorWordListener;

    final void loadOnlineInfo() {
        if (!TextUtils.isEmpty(bookId) && novelZone != null) {
            ChapterInfo info = novelZone.getChapterInfo(chapterIndex);
            // Author words are requested only when no zone chapter title is set or the chapter key
            // matches it, ignoring case.
            if (info != null && (TextUtils.isEmpty(zoneChapterTitle) || info.getChapterKey().equalsIgnoreCase(zoneChapterTitle)))
                requestAuthorWord(info);
        }
    }

    private void applyChapterOnlineInfo(ProtocolData.Response_30010 response) {
        // This cast requires the loader to be a TextCache; the caller checks only that it is not
        // null.
        TextCache textCache = (TextCache) chapterLoader;
        Info info = null;
        if (DEBUG) {
            Logger.e("setChapterOnLineInfo:" + response);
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
            Logger.e("loadAuthorWord:" + chapterInfo);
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
            if (statePanel != null) {
                statePanel.setChapterName(tmpWebBookName);
            }
            this.firstPageFlag = true;
            String name = currentPath;
            textDraw.setNextChaptLoad(chapterLoader, name, getIntent().getStringExtra("key_primeval_url"), currChapterIndex, tmpWebBookName);

        } catch (Exception ex) {
            com.tormelin.changdulib.util.Logger.e(ex);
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
            ChapterInfo chapterInfo = novelZone.getChapterInfo(currChapterIndex);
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

    public class TextFileFilter implements FileFilter {

        @Override
        // 过滤txt
        public boolean accept(File file) {
            // Accepts files whose names end with one of the text endings from the resource array.
            return matchesSuffixRes(file.getName(), com.tormelin.R.array.fileEndingText);
        }
    }
}
