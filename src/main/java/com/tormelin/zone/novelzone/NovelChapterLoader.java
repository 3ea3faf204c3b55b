/*
 * Keeps one chapter loader per book as a static singleton and serves chapters a page (100
 * chapters) at a time. create() makes or reuses the instance. requestChapter maps a chapter index
 * to its page, loads that page into chapterBuffer through ChapterCatalog, and renumbers the
 * buffer. It then fetches the chapter through PurchaseManager and may start a
 * ChapterPrefetchThread that reads the same buffer and currentPage. The static downloadThread is
 * replaced under LOCK, so a new request stops the previous prefetch. Static helpers open
 * .txt/.NDE/.zip chapter files in reader activities, find cached chapter files, extract zipped
 * chapters, and download web chapters missing locally.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.ReadRewardState;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.download.ResourceDownloader;
import com.tormelin.payment.PaymentManager;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.purchase.PurchaseManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.webbook.WebBookRepository;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.NovelZoneChapterHolder;
import com.tormelin.zone.ResTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * 在线读书章节加载类
 */
public class NovelChapterLoader {
    public static final int SOURCE_NETWORK = 0;
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_CACHE = 2;

    /**
     * Monitor that requestChapter and startDownloadThread take when they stop or replace the
     * shared prefetch thread.
     */
    private static byte[] LOCK = new byte[0];
    private static NovelChapterLoader instance = null;
    /**
     * Static, so at most one prefetch thread is referenced at a time across loaders; a new request
     * stops the previous one.
     */
    private static StoppableThread downloadThread;

    private int index;
    /**
     * Refreshed from repository.getCurrentPage() after every page load, and saved as the book
     * index in saveBookProgress.
     */
    private int pageCount;
    /**
     * Last chapter requested without isPickPrev; requestChapter derives the prefetch start from
     * it.
     */
    private int chapterIndex;
    /**
     * 1-based page number of the chapters in chapterBuffer, also read by the prefetch thread.
     * fetchChapters sets it only when the buffer holds chapters after a load.
     */
    int currentPage;
    /**
     * Copied from repository.isLoggedIn() after each page load and returned by isFinished.
     */
    private boolean finished;
    /**
     * Set by loadChapters and cleared at the end of fetchChapters, so a load requested while one
     * is running is dropped.
     */
    private boolean loading = false;

    /** 当前页的章节缓存，用于定位正在阅读的chapter */
    NovelZoneChapterHolder chapterBuffer = new NovelZoneChapterHolder();

    /**
     * Lazily filled by loadPurchasedIds; stays null when the fetch throws, so the next call tries
     * again.
     */
    private Set<String> purchasedIds;
    private String sourceUrl;
    String bookKey;
    ChapterCatalog repository;
    String bookId;
    String bookName;
    private ResourceDownloader downloader = null;// 下载下一章的句柄
    private ChapterListener listener;

    /**
     * Free chapters, and paid chapters with a positive coin price, count as owned only if the
     * purchased set contains their chapter key or item id. A paid chapter priced at 0 coins is
     * always treated as owned. Example: a paid chapter at 10 coins whose item id is in the set
     * returns true; at 0 coins it returns true without the set being loaded.
     */
    public boolean isChapterOwned(ChapterInfo ci) {
        if (!ci.isPaid() || ci.getChargeCoins() > 0) {
            //非付费章节或金币价格大于0 时才查询已购记录
            //否则 返回true
            Set<String> p = loadPurchasedIds();
            return ci != null && p != null && (p.contains(ci.getChapterKey()) || p.contains(ci.getItemId()));
        }
        return true;
    }

    /**
     * Loads the purchased ids for this book once, using the resource type parsed from sourceUrl;
     * failures are logged and give null.
     */
    private Set<String> loadPurchasedIds() {
        if (purchasedIds == null) {
            try {
                purchasedIds = PaymentManager.fetchPurchasedChapterIds(null, bookId, ResTypes.parseResType(sourceUrl), false);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
        return purchasedIds;
    }

    public static NovelChapterLoader create(Activity activity, String bookId, String sourcUrl, String siteId, String bookName, ChapterListener pl) {
        // Only one loader lives at a time; a different book id (compared case-insensitively)
        // replaces it, while the same book keeps its buffer and page state and only takes the new
        // listener, url and site id. The loader keeps the site id in bookName and the book name
        // in bookKey.
        if (instance == null || instance.getBookId() == null || !instance.getBookId().equalsIgnoreCase(bookId)) {
            instance = new NovelChapterLoader(bookId, sourcUrl, siteId, bookName, pl);
        } else {
            instance.listener = pl;
            instance.sourceUrl = sourcUrl;
            instance.bookName = siteId;
        }
        return instance;
    }

    // 单例模式
    public static NovelChapterLoader getInstance(Context context) {
        // The context is ignored; this returns null until create has run or after
        // releaseInstance/clearInstance.
        return instance;
    }

    /**
     * 该构造器为私有的单例模式，所以在产生类时有参数指定
     *
     * @param bookId   作品ID
     * @param sourceUrl 源的url
     * @param bookName 作品名称
     * @param bookKey 作品文件名
     */
    private NovelChapterLoader(String bookId, String sourceUrl, String bookName, String bookKey, ChapterListener pl) {
        this.bookId = bookId;
        this.sourceUrl = sourceUrl;
        this.bookName = bookName;
        this.bookKey = bookKey;
        listener = pl;
        // Each new loader gets its own catalog, so a change of book also drops the previous
        // catalog state.
        repository = new ChapterCatalog();
    }

    /**
     * 用于本地阅读
     *
     */
    public static void openLocalFile(Activity activity, String localFile) {
        // A .txt file opens in TextViewerActivity, with any saved reading progress passed in
        // (cursor columns 2 and 3 as location and sectOffset). A .zip file opens through the
        // intent from ZipCompressFile, started for result with request code 0. Any other extension
        // does nothing.
        Bundle params = new Bundle();
        if (localFile.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            params.putString("absolutePath", localFile);
            Cursor cursor = DatabaseManager.getReaderCache().queryReadProgress(localFile);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                params.putLong("location", cursor.getLong(2));
                params.putInt("sectOffset", cursor.getInt(3));
            }
            if (cursor != null) {
                // The cursor is closed whether or not it held a row.
                cursor.close();
            }
            params.putString("from", "online");
            intent.putExtras(params);
            activity.startActivity(intent);
        } else if (localFile.endsWith(".zip")) {
            Intent intent;
            try {
                intent = ZipCompressFile.createOpenIntent(activity, localFile, params, 0);
                if (intent == null) return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * @param localFile zip文件路径,一个绝对路径
     * @param chapterIndex 章节索引
     * @param siteId 站点Id
     * @param bookKey 图书Key
     * @param from 来源
     */
    public static void openChapter(Activity activity, String localFile, int chapterIndex, String siteId, String bookKey, String from, String returnMsg) {
        // Same routing as openLocalFile, but the text viewer also gets the chapter index, site id,
        // book key, the caller's "from" value and the online-reading flags.
        Bundle params = new Bundle();
        if (localFile.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            params.putString("absolutePath", localFile);
            Cursor cursor = DatabaseManager.getReaderCache().queryReadProgress(localFile);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                params.putLong("location", cursor.getLong(2));
                params.putInt("sectOffset", cursor.getInt(3));
            }
            if (cursor != null) {
                cursor.close();
            }
            params.putString("from", from);
            params.putInt("chapterIndex", chapterIndex);
            params.putString("siteID", siteId);
            params.putString("bookID", bookKey);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);// 是阅读在线图书
            intent.putExtras(params);
            activity.startActivity(intent);
        } else if (localFile.endsWith(".zip")) {
            Intent intent;
            try {
                intent = ZipCompressFile.createOpenIntent(activity, localFile, params, 0);
                if (intent == null) return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * @param localFile zip文件路径,或者txt文件路径
     * @param chapterIndex 章节的索引
     * @param siteId 站点Id
     * @param bookKey 图书Key
     * @param from 来源
     * @param primevalUrl 原始url
     * @param autoScroll 是否自动滚动
     * @param autoPlaybook 自动播放书籍
     * @param jumpState 跳转状态
     */
    public static void openChapterWithOptions(Activity activity, String localFile, int chapterIndex, String siteId, String bookKey, String from, String primevalUrl, String returnMsg, boolean autoScroll, int autoPlaybook,
                                              int jumpState, boolean isOpenDirect) {
        // No saved progress is looked up here. When the caller is already a TextViewerActivity, it
        // is reused instead of starting a new one: it jumps straight to the chapter when
        // isOpenDirect is set, otherwise it is handed the intent built above. A null activity
        // opens nothing for text files.
        Bundle params = new Bundle();
        if (localFile.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            params.putString("absolutePath", localFile);
            params.putBoolean("key_auto_scroll", autoScroll);
            params.putInt("key_auto_playbook", autoPlaybook);
            params.putString("from", from);
            params.putInt("chapterIndex", chapterIndex);
            params.putString("siteID", siteId);
            params.putString("bookID", bookKey);
            params.putString("key_primeval_url", primevalUrl);
            params.putInt("key_jump_state", jumpState);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);// 是阅读在线图书
            intent.putExtra("returnMsg", returnMsg);
            intent.putExtras(params);

            if (activity != null && activity instanceof TextViewerActivity) {
                if (isOpenDirect) {
                    ((TextViewerActivity) activity).openChapter(chapterIndex);
                } else {
                    // 假如TextViewerActivity是相同Task的
                    // 重新设置数据，并刷新Activity
                    ((TextViewerActivity) activity).onNewIntentLoaded(null, intent);
                }
            } else if (activity != null) {
                activity.startActivity(intent);
            }
        } else if (localFile.endsWith(".zip")) {
            Intent intent;
            try {
                intent = ZipCompressFile.createOpenIntent(activity, localFile, params, 0);
                if (intent == null) return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * @param localFile zip文件路径,或者txt文件路径
     * @param chapterIndex 章节的索引
     * @param siteId 站点Id
     * @param bookKey 图书Key
     * @param from 来源
     * @param primevalUrl 原始url
     * @param autoScroll 是否自动滚动
     * @param jumpState 跳转状态
     * @param autoPlaybook 自动播放书籍
     */
    public static void openChapterForRead(Activity activity, String localFile, int chapterIndex, String siteId, String bookKey, String from, String primevalUrl, boolean autoScroll, int jumpState, int autoPlaybook,
                                          boolean isOpenDirect) {
        // Also accepts .NDE files as text. AppUtil.isTextViewerMode decides whether the current
        // activity is reused, and the cast assumes the activity is a TextViewerActivity whenever
        // that check passes.
        Bundle params = new Bundle();
        if (localFile.endsWith(".txt") || localFile.endsWith(".NDE")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            params.putString("absolutePath", localFile);
            params.putBoolean("key_auto_scroll", autoScroll);
            params.putInt("key_auto_playbook", autoPlaybook);
            params.putInt("key_jump_state", jumpState);
            params.putString("from", from);
            params.putInt("chapterIndex", chapterIndex);
            params.putString("siteID", siteId);
            params.putString("bookID", bookKey);
            params.putString("key_primeval_url", primevalUrl);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);// 是阅读在线图书
            intent.putExtras(params);

            if (AppUtil.isTextViewerMode(activity, autoPlaybook)) {
                if (isOpenDirect) {
                    ((TextViewerActivity) activity).openChapter(chapterIndex);
                } else {
                    // 假如TextViewerActivity是相同Task的
                    // 重新设置数据，并刷新Activity
                    ((TextViewerActivity) activity).onNewIntentLoaded(null, intent);
                }
            } else {
                activity.startActivity(intent);
            }
        } else if (localFile.endsWith(".zip")) {
            Intent intent;
            try {
                intent = ZipCompressFile.createOpenIntent(activity, localFile, params, 0);
                if (intent == null) return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Only switches the file of an already open text viewer; it never starts an activity, and
     * empty paths or other extensions are ignored.
     */
    public static void openChapterAt(Activity activity, String localFile, int chapterIndex, int autoPlaybook) {
        if (!TextUtils.isEmpty(localFile)) {
            if (localFile.endsWith(".txt") || localFile.endsWith(".NDE")) {
                if (AppUtil.isTextViewerMode(activity, autoPlaybook)) {
                    ((TextViewerActivity) activity).setFilePath(localFile, chapterIndex);
                }
            }
        }
    }

    /**
     * @param siteId 站点Id
     * @return lastChapter 最后阅读的章节
     */
    public static int getLastChapter(Context context, String siteId) {
        // -1 means no download record exists for the site id; otherwise column 4 of the first
        // record is returned.
        int lastChapter = -1;
        Cursor cursor = DatabaseManager.getDownloadCache().queryDownloadRecord(siteId, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastChapter = cursor.getInt(4);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastChapter;
    }

    /** 保存书籍进度（最后阅读的章节） */
    public void saveBookProgress(int lastChapter) {
        // The book record is keyed by bookKey. Because of the swap done in create, bookKey holds
        // the book name and bookName holds the site id, so the site id saved here comes from
        // bookName.
        Book bookInfo = new Book();
        bookInfo.setName(bookKey);
        try {
            bookInfo.setId(String.valueOf(bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookInfo.setBookIndex(pageCount);
        bookInfo.setSiteId(bookName);
        bookInfo.setLastReadChapter(lastChapter);
        bookInfo.setLocalPath(sourceUrl);
        Book.saveBook(bookKey, bookInfo);
    }

    public static void releaseInstance() {
        // Only drops the static reference; a running prefetch thread is not stopped.
        instance = null;
    }

    public interface ChapterListener {
        void onChaptersChanged();
    }

    /**
     * Loads synchronously on the caller's thread; maxCount is not forwarded, since fetchChapters
     * always asks for 100.
     */
    public void loadChapters(int page, int maxCount) {
        if (!loading) {
            loading = true;
            fetchChapters(page, maxCount);
        }
    }

    /** 停止Chapter文件下载 */
    public void cancelDownload() {
        // Sets the flag only; the thread sees it between chapters, so a fetch already in progress
        // still completes.
        if (downloadThread != null) {
            downloadThread.setStopped(true);
            downloadThread = null;
        }
    }

    /**
     * Example: chapterIndex 250 gives startPage 3 and lastPage 50. Both renumbering branches
     * reduce to chapterIndex - lastPage + i, so buffer slot 0 becomes 200, slot 50 becomes 250 and
     * slot 51 becomes 251. Returns null when loadPurchased is false, when the buffer is empty, or
     * when the offset lies beyond a short page.
     */
    public synchronized BuyItemInfo requestChapter(Activity activity, int chapterIndex, boolean isPickPrev, int downloadMode, boolean loadPurchased, String isReaderMode, boolean isFork, boolean isHttpMode, boolean isFirstLoad, boolean isDownloadMode, IDrawablePullover pullover, Handler openHandler, ReadRewardState needRefresh) {
        BuyItemInfo result = null;
        
        // 取消下载
        synchronized (NovelChapterLoader.LOCK) {
            if (downloadThread != null) {
                downloadThread.setStopped(true);
                downloadThread = null;
            }
        }
        
        // Picking the previous chapter leaves the stored index alone, so prefetch keeps following
        // the last forward request.
        if (!isPickPrev) {
            this.chapterIndex = chapterIndex;
        }
        int startPage = chapterIndex / 100 + 1;// 当前章节所在的页码
        int lastPage = chapterIndex % 100;// 要加载的章节与页码起始的偏移量

        // 当前章节所在的页，和缓存中的页不相同时重新加载缓存
        if (startPage != this.currentPage) {
            // A page load runs inside this synchronized method, blocking other requests until the
            // page arrives.
            this.loadChapters(startPage, 1);
        }

        // 不加载章节内容时只更新缓存参数
        if (!loadPurchased) {
            if (chapterBuffer.getChapters() != null) {
                // 更新参数
                for (int i = 0; i <= chapterBuffer.getChapters().length - 1; i++) {
                    chapterBuffer.getChapters()[i].setBookId(bookId);
                    chapterBuffer.getChapters()[i].setContentUrl(bookKey);
                    chapterBuffer.getChapters()[i].setPageCount(startPage);
                    if (i <= lastPage) {
                        chapterBuffer.getChapters()[i].setIndex(chapterIndex - (lastPage - i));
                    } else {
                        chapterBuffer.getChapters()[i].setIndex(i - lastPage + chapterIndex);
                    }
                }
                // 当缓存中包括当前点击的位置时,划开下载下一章
                if (lastPage < chapterBuffer.getChapters().length && (isFirstLoad || isDownloadMode)) {
                    final PurchaseManager cpt = new PurchaseManager(ResTypes.parseResType(sourceUrl));
                    startDownloadThread(activity, cpt, isFork, isHttpMode ? this.chapterIndex : this.chapterIndex - 1,
                            pullover);
                }
            }
            return result;
        }

        // 当缓冲区存在数据的时候
        if (!chapterBuffer.isEmpty()) {
            // 更新参数
            for (int i = 0; i <= chapterBuffer.getChapters().length - 1; i++) {
                chapterBuffer.getChapters()[i].setBookId(bookId);
                chapterBuffer.getChapters()[i].setContentUrl(bookKey);
                chapterBuffer.getChapters()[i].setPageCount(startPage);
                if (i <= lastPage) {
                    chapterBuffer.getChapters()[i].setIndex(chapterIndex - (lastPage - i));
                } else {
                    chapterBuffer.getChapters()[i].setIndex(i - lastPage + chapterIndex);
                }
            }
            // A page shorter than lastPage + 1 chapters can't hold the requested chapter; e.g.
            // offset 50 on a 30-chapter last page returns null.
            if (lastPage > chapterBuffer.getChapters().length - 1) {
                // 越界
                return result;
            } else {
                final PurchaseManager cpt = new PurchaseManager(ResTypes.parseResType(sourceUrl));
                result = cpt.fetchChapterByIndex(activity, this.repository, chapterBuffer.getChapters(), chapterIndex, isFork, pullover);
                result.setReady(isDownloadMode);
                // The background prefetch starts only for result code 6, and only on a first load
                // or in download mode.
                if (result.getResultCode() == 6 && (isFirstLoad || isDownloadMode)) {// 预下载后续章节
                    startDownloadThread(activity, cpt, isFork, this.chapterIndex, pullover);
                }
            }
        }

        return result;
    }

    /**
     * Overwrites downloadThread without stopping the old one; requestChapter stops the previous
     * thread at its start before reaching here.
     */
    private void startDownloadThread(Activity activity, PurchaseManager loadChapterTask, boolean loadImmediately, int startIndex, IDrawablePullover pullover) {
        synchronized (LOCK) {
            downloadThread = new ChapterPrefetchThread(this, startIndex, loadChapterTask, activity, loadImmediately, pullover);
            downloadThread.start();
        }
    }

    /**
     * 停止 章文件下载
     */
    public void stopDownload() {
        // Stops the current downloader and deletes its temporary file; does nothing while no
        // downloader is set.
        if (downloader != null) {
            downloader.stop();
            downloader.deleteTempFile();
        }
    }

    /**
     * @param page 所在章节加载的页码
     * @param maxCount 未使用，每页固定加载100条
     */
    private void fetchChapters(int page, int maxCount) {
        // The listener is attached to the buffer before the new chapters are stored. The page
        // argument becomes currentPage only when the buffer ends up non-null.
        try {
            if (listener != null) {
                chapterBuffer.setListener(listener);
            }
            chapterBuffer.setChapters(repository.loadChapters(bookId, bookKey, bookName, page, 100));
        } catch (Exception e) {
            Logger.error(e);
        }
        // 假如为空，则不把页码当做全局变量
        if (chapterBuffer.getChapters() != null) {
            currentPage = page;
        }
        // These reflect the repository's state after the load attempt, whether it succeeded or
        // not.
        pageCount = repository.getCurrentPage();
        finished = repository.isLoggedIn();
        loading = false;
    }

    public ChapterInfo[] getChapters() {
        return chapterBuffer.getChapters();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int p) {
        currentPage = p;
    }

    public int getStartIndex() {
        return index;
    }

    public String getBookKey() {
        return bookKey;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Builds "/download/<host>/<chapter name + archive suffix>" from the content url, or from the
     * book id when that url is empty, and returns the first existing local variant. Names already
     * ending in .gif get no suffix. Returns null for a null chapter or when no file exists.
     */
    public static synchronized String getChapterFilePath(ChapterInfo ci) {
        String filePath = null;
        if (ci != null) {
            StringBuilder sb = new StringBuilder();
            String url = ci.getBookId();
            if (!TextUtils.isEmpty(ci.getContentUrl())) {
                url = ci.getContentUrl();
            }
            String dir = AppUtil.extractHost(url);
            sb.append("/download/").append(dir);

            String chapterName = ci.getChapterName();

            // Gif 必须特殊处理
            if (!chapterName.endsWith(".gif")) {
                chapterName += ci.getArchiveSuffix();
            }
            sb.append(File.separator).append(chapterName);

            filePath = findExistingFile(sb.toString());
        }
        return filePath;
    }

    /**
     * The returned path is the relative form; only the existence check uses
     * StoragePaths.resolvePath. For a .zip path the .txt variant is tried first, then .gif, and
     * the zip itself is never returned. String.replace swaps every ".zip" occurrence, e.g.
     * "/download/h/c1.zip" becomes "/download/h/c1.txt".
     */
    public static synchronized String findExistingFile(String filePath) {
        String ret = null;
        if (filePath.endsWith(".zip")) {
            String tmp = filePath.replace(".zip", ".txt");
            File file = new File(StoragePaths.resolvePath(tmp));
            if (file.exists()) {
                ret = tmp;
            }
            if (ret == null) {
                tmp = filePath.replace(".zip", ".gif");
                file = new File(StoragePaths.resolvePath(tmp));
                if (file.exists()) {
                    ret = tmp;
                }
            }
        } else {
            // 本地收藏章节不压缩
            File file = new File(StoragePaths.resolvePath(filePath));
            if (file.exists()) {
                ret = filePath;
            }
        }
        return ret;
    }

    /**
     * A path not ending in .zip is returned unchanged. A zip is read from primary storage, or from
     * backup when primary isn't available. Its first entry is extracted next to it, named ci plus
     * the entry's extension; e.g. entry "x/a.txt" with ci "ch5" gives "ch5.txt". Gif entries keep
     * the zip's name with .gif. Any failure is logged and returns null.
     */
    public static String decompressChapter(String ret, String ci) {
        if (ret.endsWith(".zip")) {
            String dir = AppUtil.extractHost(ret);
            CacheEntry cacheEntry = StoragePaths.selectStorage(dir, 0);
            String path;
            if (cacheEntry.isPrimaryAvailable()) {
                path = cacheEntry.getPrimaryPath();
            } else {
                path = cacheEntry.getBackupPath();
            }
            ret = null;
            ZipCompressFile zipCompressFile = null;
            try {
                zipCompressFile = new ZipCompressFile(path);
                String srcPath = zipCompressFile.getEntryNames().get(0);
                String destName = ci + srcPath.substring(srcPath.lastIndexOf("."));
                String dest = path.substring(0, path.lastIndexOf("/")) + "/" + destName;
                if (dest.endsWith(".gif")) {// 特殊处理
                    dest = path.replace(".zip", ".gif");
                }
                ret = zipCompressFile.extractFirstEntryWithProgress(dest, true);
                zipCompressFile.release();
            } catch (Exception e) {
                Logger.error("deCompressZip error @@@@@@@@@");
            }
        }
        return ret;
    }

    /**
     * The stored web chapters whose number lies in [fromIndex, fromIndex + count), in chapter
     * order.
     */
    private static List<DbWebChapter> queryWebChapters(String bookId, String siteId, int fromIndex, int count) {
        List<DbWebChapter> result = new ArrayList<DbWebChapter>();
        List<DbWebChapter> all = DatabaseManager.getReaderCache().queryWebChapters(bookId, siteId);
        if (all != null) {
            for (DbWebChapter chapter : all) {
                int number = chapter.webChp.getSeri_number();
                // Half-open range: fromIndex 10 with count 5 keeps chapters numbered 10 to 14.
                if (number >= fromIndex && number < fromIndex + count) {
                    result.add(chapter);
                }
            }
        }
        Collections.sort(result, new Comparator<DbWebChapter>() {
            @Override
            public int compare(DbWebChapter a, DbWebChapter b) {
                return a.webChp.getSeri_number() - b.webChp.getSeri_number();
            }
        });
        return result;
    }

    /**
     * Returns the lowest-numbered stored chapter in [chapterIndex, chapterIndex + 5), which is not
     * the requested one if that chapter isn't stored. All five, and the previous chapter when
     * chapterIndex > 1, are queued for download if their files are missing. Returns null when none
     * is stored.
     */
    public static DbWebChapter loadWebChapter(final ViewerActivity activity, String bookId, String siteId, int chapterIndex) {
        List<DbWebChapter> chapters = queryWebChapters(bookId, siteId, chapterIndex, 5);
        DbWebChapter result = null;
        if (chapters != null && chapters.size() > 0) {
            //取得要读的章节的本地文件路径
            result = chapters.get(0);
            //判断这5个章节是否有已经被删除的,有的话,就先下载下来
            downloadMissingChapters(chapters, siteId, bookId, chapterIndex);
        }

        //加载要读的章节的前一个章节,以保证用户在点击上一章的时候章节已经下载了
        if (chapterIndex > 1) {
            List<DbWebChapter> leadingChapters = queryWebChapters(bookId, siteId, chapterIndex - 1, 1);
            if (leadingChapters != null && leadingChapters.size() > 0) {
                downloadMissingChapters(leadingChapters, siteId, bookId, chapterIndex);
            }
        }
        return result;
    }

    /**
     * A chapter is downloaded when its file path is empty or no longer points to a file, but only
     * if it has a url.
     */
    private static void downloadMissingChapters(List<DbWebChapter> dbWebChapters, String siteId, String bookId, int currentChapter) {
        for (int i = 0; i < dbWebChapters.size(); i++) {
            DbWebChapter otherWebChapter = dbWebChapters.get(i);
            if (TextUtils.isEmpty(otherWebChapter.filePath)) {
                //如果没有url地址,可能是没有入库,忽略这个Chapter
                if (!TextUtils.isEmpty(otherWebChapter.webChp.getUrl()))
                    WebBookRepository.INSTANCE.downloadChapterContent(siteId, bookId, otherWebChapter.webChp);
            } else {//文件路径非空
                if (!(new File(otherWebChapter.filePath)).isFile()) {//本地文件不存在的
                    //如果没有url地址,可能是没有入库,忽略这个Chapter
                    if (!TextUtils.isEmpty(otherWebChapter.webChp.getUrl()))
                        WebBookRepository.INSTANCE.downloadChapterContent(siteId, bookId, otherWebChapter.webChp);
                }
            }
        }
    }

    /**
     * Cooperative stop: run loops check isStopped themselves, and setStopped does not interrupt
     * the thread.
     */
    class StoppableThread extends Thread {
        public boolean stopped = false;

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public boolean isStopped() {
            return stopped;
        }
    }

    public ChapterCatalog getRepository() {
        return repository;
    }

    /**
     * Searches only the currently buffered page, by the index assigned during renumbering;
     * chapters on other pages give null.
     */
    public ChapterInfo findChapterByNumber(int no) {
        if (!chapterBuffer.isEmpty() && chapterBuffer.getChapters().length > 0) {
            for (ChapterInfo chapterInfo : chapterBuffer.getChapters()) {
                if (chapterInfo.getIndex() == no) {
                    return chapterInfo;
                }
            }
        }

        return null;
    }

    public static void clearInstance() {
        // Same effect as releaseInstance; getInstance returns null until create runs again.
        instance = null;
    }
}
