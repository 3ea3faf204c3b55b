/*
 * Drives the comic chapter list screen: it requests chapter pages with request 117, falling back
 * to a cached copy when offline, routes chapter taps either to a purchase screen or to the reader,
 * and manages per-chapter page downloads through a bound download service. Page responses arrive
 * in ChapterPageCallback, and download URL lists from request 20022 arrive in ChapterUrlCallback,
 * which hands them to queueChapterDownloads. Task events arrive in DownloadStatusListener, which
 * updates each ChapterHolder's endIndex state. onResumeLoad binds the service, and
 * DownloadServiceCallback sets downloadService, before queueChapterDownloads, cancelTasks or
 * pauseDownloads can reach it; onPausePersist unbinds it again.
 */
package com.tormelin.comic.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ListView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.cleanup.EzineDatabase;
import com.tormelin.comic.cache.BookChapters;
import com.tormelin.comic.cache.ChapterInfo;
import com.tormelin.comic.cache.PageFilePathResolver;
import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.Model;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.CartoonUtils;
import com.tormelin.util.NetworkUtil;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 显示章节列表
 */
public class ChapterListPresenter extends BasePresenter implements ComicCategoryContract.CategoryPresenter {

    /**
     * Null until DownloadServiceCallback assigns it after binding, and reset to null in
     * onPausePersist; package-private so that callback can set it.
     */
    DownloadService downloadService = null;
    DownloadClient2 downloadListener;
    private DownloadServiceConnection serviceCallback;
    /**
     * Holds the result of bindService, so onResumeLoad binds at most once per resume and
     * onPausePersist only unbinds what was bound.
     */
    private boolean serviceBound;
    /**
     * Shared with ChapterPageCallback, whose error path reads the cached page through it.
     */
    NetDataLoader netRequester;

    public ChapterListPresenter(ComicCategoryContract.CategoryView view) {
        super(view);
        downloadListener = new DownloadStatusListener(this);
        netRequester = new NetDataLoader();
    }

    @Override
    public Model createModel() {
        return createChapterListModel();
    }

    public ComicCategoryContract.CategoryModel createChapterListModel() {
        return new ChapterListModel();
    }

    @Override
    public void init(long bookId, String storageDir, String chapterId, String extraInfo) {
        ((ComicCategoryContract.CategoryModel) getModel()).setBookId(bookId);
        ((ComicCategoryContract.CategoryModel) getModel()).setStorageDir(storageDir);
        ((ComicCategoryContract.CategoryModel) getModel()).setChapterId(chapterId);
        ((ComicCategoryContract.CategoryModel) getModel()).setExtraInfo(extraInfo);
    }

    @Override
    public void loadChapters() {
        // Passes the page count as the page index, so the request goes for the last page; with
        // lastIndex 250 that is page 3 of size 100.
        onPageSelected(((ComicCategoryContract.CategoryModel) getModel()).getPageCount(),
            ((ComicCategoryContract.CategoryModel) getModel()).getPageSize());
    }

    /**
     * Stores the index as lastIndex, which changes what getPageCount, and so loadChapters, will
     * request next.
     */
    @Override
    public void onPageChanged(int pageIndex) {
        ((ComicCategoryContract.CategoryModel) getModel()).setLastIndex(pageIndex);
    }

    @Override
    public void onPageJump(int pageIndex, int pageSize, boolean completeByLoading) {
        // onPageSelected, and so loadChapters, pass true; the reloads after an activity result
        // pass false and show no dialog.
        if (completeByLoading) {
            ((ComicCategoryContract.CategoryView) getView()).showWaitingDialog();
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", ((ComicCategoryContract.CategoryModel) getModel()).getBookId());
        netWriter.append("pi", pageIndex);
        netWriter.append("ps", pageSize);
        String chapterId = ((ComicCategoryContract.CategoryModel) getModel()).getChapterId();
        // ChapterId is sent only while useChapterId is still true, that is before the first
        // response or error turns it off.
        if (!TextUtils.isEmpty(chapterId) && ((ComicCategoryContract.CategoryModel) getModel()).isUseChapterId()) {
            netWriter.append("ChapterId", chapterId);
        }

        String chapterUrl = netWriter.url(117);
        // The cache file name is derived from book id, page size and index, so each page has its
        // own cached copy that loadCachedPage and ChapterPageCallback.onError read back.
        String cacheName = CartoonUtils.getCachePath(ApplicationInit.appContext,
            ((ComicCategoryContract.CategoryModel) getModel()).getBookId() + "", pageSize, pageIndex, "");

        if (NetworkUtil.isNetworkAvailable()) {
            netRequester.fetchAsync(NetDataLoader.DataType.ACT
                , 117
                , chapterUrl.toString()
                , ProtocolData.Response_117.class
                , null
                , cacheName
                , new ChapterPageCallback(this, cacheName)
                , true);
        } else {
            loadCachedPage(cacheName);
        }
    }

    void loadCachedPage(String cacheName) {
        ProtocolData.Response_117 response_117 = netRequester.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_117.class, cacheName);
        if (getView() != null) {
            // A cached response whose resultState is not 10000 is ignored silently; only a missing
            // file shows the connection-failure message, and the waiting indicator is hidden in
            // every case while a view exists.
            if (response_117 != null) {
                if (10000 == response_117.resultState) {
                    ((ComicCategoryContract.CategoryModel) getModel()).setResponse(response_117);
                    updateChapterView();
                }
            } else if (getView() != null) {
                ((ComicCategoryContract.CategoryView) getView()).showMessage(ResourceUtil2.getString(R.string.common_message_netConnectFail));
            }
            ((ComicCategoryContract.CategoryView) getView()).hideWaiting();
        }
    }

    @Override
    public void onPageSelected(int pageIndex, int pageSize) {
        onPageJump(pageIndex, pageSize, true);
    }

    @Override
    public void handleChapterClick(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo) {
        long comicId = ((ComicCategoryContract.CategoryModel) getModel()).getBookId();
        String cid = chapterInfo.Id;
        String storageDir = ((ComicCategoryContract.CategoryModel) getModel()).getStorageDir();

        // A chapter with License "1" for a book that CartoonUtils reports as not synced goes to
        // the purchase screen instead of the reader; the chapter is kept as currentChapter so
        // onActivityResultHandled can open it after a successful purchase.
        if (chapterInfo.License.equals("1") && CartoonUtils.isNotSynced("" + ((ComicCategoryContract.CategoryModel) getModel()).getBookId())) {
                String coin = chapterInfo.Coin;
                // Fills the server's format string, e.g. "Pay {0}" with Coin "5" becomes "Pay 5";
                // requires a loaded response.
                String buyMessage = ((ComicCategoryContract.CategoryModel) getModel()).getResponse().BuyMessageFormat.replace("{0}", coin);
                // Request code 10000 is the one onActivityResultHandled checks to open
                // currentChapter.
                SingleBuyActivity.start(
                    activity,
                    ((ComicCategoryContract.CategoryModel) getModel()).getWmlInfoList(),
                    buyMessage,
                    ((ComicCategoryContract.CategoryModel) getModel()).getBookId() + "",
                    chapterInfo.Id,
                    10000,
                    ((ComicCategoryContract.CategoryModel) getModel()).getExtraInfo(),
                    false);

            ((ComicCategoryContract.CategoryModel) getModel()).setCurrentChapter(chapterInfo);
            return;
        }

        openReader(chapterInfo);
    }

    final void updateChapterView() {
        ((ComicCategoryContract.CategoryView) getView()).showChapters(((ComicCategoryContract.CategoryModel) getModel()).getResponse(),
            ((ComicCategoryContract.CategoryModel) getModel()).getLastIndex(),
            ((ComicCategoryContract.CategoryModel) getModel()).getChapterId());
    }

    @Override
    public void onResumeLoad() {
        // The callback is created once and reused until onPausePersist clears it.
        if (serviceCallback == null) {
            serviceCallback = new DownloadServiceCallback(this);
        }

        if (!serviceBound) {
            serviceBound = ServiceHelper.getInstance().bindService(
                activity.getApplicationContext(),
                DownloadManagerService.class, null, serviceCallback,
                Context.BIND_AUTO_CREATE, true);
        }
    }

    @Override
    public void onPausePersist() {
        if (serviceBound) {
            try {
                // Clearing the listener stops status events reaching this presenter; the Throwable
                // catch also covers downloadService still being null when binding has not
                // completed.
                downloadService.registerListener(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The last argument is true only when EzineDatabase reports no pending downloads.
            ServiceHelper.getInstance().unbindService(((ComicCategoryContract.CategoryView) getView()).getContext(),
                DownloadManagerService.class, serviceCallback,
                !EzineDatabase.hasPendingDownloads());

            // Resetting all three fields lets the next onResumeLoad create a fresh callback and
            // bind again.
            downloadService = null;
            serviceCallback = null;
            serviceBound = false;
        }
    }

    @Override
    public void cancelTasks(String bookId, String chapterId, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapter) {
        chapter.allSelected = false;
        // Works on a copy so removeAll does not change the holder's list; ids already in
        // purchasedIds, which DownloadStatusListener.remove fills, are skipped.
        Collection<?> tasks = new ArrayList<Object>(chapter.downloadingIds);
        tasks.removeAll(chapter.purchasedIds);
        for (Object task : tasks) {
            if (task instanceof String) {
                try {
                    // Each remaining id is matched against the holder's DownloadData by task id
                    // and that task is passed to submitTask; ids with no match are skipped.
                    for (int i = 0; i < chapter.downloads.size(); i++) {
                        DownloadData d = chapter.downloads.get(i);
                        if (String.valueOf(d.getTaskId()).equals(task)) {
                            downloadService.submitTask(d);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void beginDownload(String bookId, String chapterId, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapter) {
        PageFilePathResolver resolver = new PageFilePathResolver();
        resolver.setComicId(((ComicCategoryContract.CategoryModel) getModel()).getStorageDir());
        String headerPageSaveTo = resolver.formatHeader(chapter.item.Name);
        File chapterFolder = new File(headerPageSaveTo).getParentFile();
        // Deletes the whole chapter folder, the parent of the header page path, then resets the
        // holder to state 1 with nothing selected and redraws its row.
        FileUtils2.deleteByRename(chapterFolder);
        chapter.endIndex = 1;
        chapter.clearSelection();
        refreshItem(chapter);
    }

    @Override
    public void pauseDownloads(String bookId, String chapterId, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapter) {
        Collection<?> tasks = new ArrayList<Object>(chapter.downloadingIds);
        tasks.removeAll(chapter.purchasedIds);
        for (Object task : tasks) {
            if (task instanceof String) {
                try {
                    // Type 19 matches the type given to every task in queueChapterDownloads.
                    downloadService.pauseTask(19,
                        (String) task);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void openReader(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo) {
        // The view's context must be an Activity, since it is cast for the router.
        NdActionRouter.create((Activity) ((ComicCategoryContract.CategoryView) getView()).getContext()).navigate(null, chapterInfo.ReadNdaction, null, null, true);
    }

    @Override
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // After a purchase (10000) the stored chapter opens and the last page reloads without
            // the waiting dialog; 10001 only reloads.
            if (requestCode == 10000) {
                openReader(((ComicCategoryContract.CategoryModel) getModel()).getCurrentChapter());
                onPageJump(((ComicCategoryContract.CategoryModel) getModel()).getPageCount(),
                    ((ComicCategoryContract.CategoryModel) getModel()).getPageSize(), false);
            }
            if (requestCode == 10001) {
                onPageJump(((ComicCategoryContract.CategoryModel) getModel()).getPageCount(),
                    ((ComicCategoryContract.CategoryModel) getModel()).getPageSize(), false);
            }
        }
    }

    void updateDownloadState(String downloadId, int newState) {
        ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapter = findItemById(downloadId);
        // Events are dropped while the holder is fully selected or already in that state, so
        // repeated events cause one redraw; endIndex doubles as the download state code.
        if (chapter != null && !chapter.allSelected && chapter.endIndex != newState) {
            chapter.endIndex = newState;
            refreshItem(chapter);
        }
    }

    private void refreshItem(ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapter) {
        if (getView() != null) {
            ((ComicCategoryContract.CategoryView) getView()).updateChapterItem(chapter);
        }
    }

    @Override
    public void fetchChapterUrls(String bookId, String token, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapter) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterId", token);
        String chapterUrl = netWriter.url(20022);

        NetDataLoader dataLoader = new NetDataLoader();
        // Page size and index are 0 and the chapter token is the last argument, so this cache
        // entry is kept apart from page caches.
        String cacheName = CartoonUtils.getCachePath(ApplicationInit.appContext, bookId, 0, 0, token);
        // A fresh loader is used rather than netRequester; ChapterUrlCallback fills the holder's
        // chapterIds and then calls queueChapterDownloads.
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT
            , 20022
            , chapterUrl.toString()
            , ProtocolData.Response_20022.class
            , null
            , cacheName
            , new ChapterUrlCallback(this, chapter)
            , true);
    }

    public void queueChapterDownloads(ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> urlList) {
        PageFilePathResolver resolver = new PageFilePathResolver();
        resolver.setChapterInfo(
            new BookChapters(((ComicCategoryContract.CategoryView) getView()).getContext(),
                "" + ((ComicCategoryContract.CategoryModel) getModel()).getBookId(),
                ((ComicCategoryContract.CategoryModel) getModel()).getStorageDir()));
        Iterator<String> iterator = urlList.chapterIds.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            DownloadData downloadData = new DownloadData();
            // The item's Index must parse as an int, or Integer.valueOf throws
            // NumberFormatException; the resolver turns the chapter and URL into the page's save
            // path.
            String pageSaveTo = resolver.formatTitle(new ChapterInfo(urlList.item.Id, urlList.item.Name, Integer.valueOf(urlList.item.Index), urlList.item), url);
            downloadData.setSavePath(pageSaveTo);
            downloadData.setUrl(url);
            downloadData.setType(19);
            downloadData.setNotify(false);
            // The task id is the URL's hash code as a string; it is the key that findItemById,
            // cancelTasks and the status listener use to match events to this holder.
            String taskId = String.valueOf(url.hashCode());
            urlList.downloadingIds.add(taskId);
            downloadData.setTaskId(taskId);
            downloadData.setResumable(true);
            urlList.downloads.add(downloadData);
        }

        // Submits every entry in downloads, including any added by earlier calls; downloadService
        // must already be bound, and a RemoteException only skips that task.
        for (DownloadData download : urlList.downloads) {
            try {
                downloadService.submitTask(download);
            } catch (RemoteException e) {
                continue;
            }
        }
    }

    ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> findItemById(String downloadId) {
        if (getView() != null) {
            ListView listView = ((ComicCategoryContract.CategoryView) getView()).getListView();
            // Returns the first adapter item whose downloadingIds contains the id, or null when
            // there is no view, the adapter is not a ComicCategoryAdapter, or nothing matches.
            if (listView != null && listView.getAdapter() instanceof ComicCategoryAdapter) {
                List<ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>> items = ((ComicCategoryAdapter) listView.getAdapter()).getItems();
                if (items != null) {
                    for (ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> item : items) {
                        if (item.downloadingIds.contains(downloadId)) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }
}
