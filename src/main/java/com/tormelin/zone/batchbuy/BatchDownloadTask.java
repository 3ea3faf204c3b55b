/*
 * Downloads a book's chapters one catalog page at a time, with up to 100 chapters per page, as a
 * ChapterAdvancer. isReady resets the paging, and each downloadNext loads the next page from
 * source, fetches uncached free chapters, asks PaymentManager about paid ones and reports progress
 * as a share of all pages. pageCount is read again from source on every page, so hasNext follows
 * the catalog's current size. Pending per-chapter counts in PurchaseManager are removed as
 * chapters are handled, and all of them are cleared when the run ends.
 */
package com.tormelin.zone.batchbuy;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.payment.PaymentManager;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;

public class BatchDownloadTask extends ChapterAdvancer {

    /**
     * This is the next catalog page to load and it is 1-based; hasNext goes on while it does not
     * exceed pageCount.
     */
    private int pageIndex = 1;
    private int pageCount = 1;

    public BatchDownloadTask(String chapterId, String savePath) {
        super(chapterId, savePath);
    }

    @Override
    public boolean isReady() {
        // Every readiness check restarts the paging at the first page.
        pageIndex = 1;
        pageCount = 1;
        return source != null && !TextUtils.isEmpty(getBaseName()) && !TextUtils.isEmpty(getFolderName());
    }

    @Override
    public void downloadNext() throws Exception {
        int counts = 0;
        boolean isPurchasedSucc = false;
        int batchDownloadRet = -1;

        String cId = getBaseName();
        ChapterInfo[] allChapterInfo = source.loadChapters(getBaseName(), getFolderName(), getChapterId(), pageIndex, 100);
        // It is incremented before the result is checked, so a failed page is not retried on the
        // next call.
        pageIndex++;

        pageCount = source.getPreviousIndex(); // the catalog's page count

        // An empty or missing page counts as a failure: the toast picks its message by whether the
        // network is up, and the exception ends this step.
        if (null == allChapterInfo || 0 >= allChapterInfo.length) {
            ToastUtils.showResShort((DownloadManager.isNetworkAvailable() == true) ? R.string.network_error : R.string.common_message_netConnectFail);
            throw new Exception("download fail!");
        }

        // 下载免费章节
        for (ChapterInfo currentChapterInfo : allChapterInfo) {
            // This pass only looks for one uncached, downloadable free chapter; finding it stores
            // the start-free-download text through setCachePath before the real pass.
            if (null != currentChapterInfo && canDownload(currentChapterInfo)) {
                String freeContent = NovelChapterLoader.getChapterFilePath(currentChapterInfo);
                if (TextUtils.isEmpty(freeContent)) {
                    if (!currentChapterInfo.isPaid()) {
                        isPurchasedSucc = true;
                        break;
                    }
                }
            }
        }

        if (isPurchasedSucc)
            setCachePath(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));

        for (ChapterInfo currentChapterInfo : allChapterInfo) {
            counts++;
            // The network is checked for each chapter, so losing it mid-page throws and leaves the
            // rest of the page undone.
            if (DownloadManager.isNetworkAvailable() == false) {
                throw new Exception("net connect fail: bookname: " + getFolderName() + ", pageIndex: " + pageIndex);
            } else {
                if (currentChapterInfo != null && canDownload(currentChapterInfo)) {
                    String content = NovelChapterLoader.getChapterFilePath(currentChapterInfo);
                    if (TextUtils.isEmpty(content)) {
                        if (currentChapterInfo.isPaid()) {
                            // A result of 1 means already bought and goes to checkPurchase. A
                            // result of 2 marks the end as reached, and the break below leaves the
                            // page loop, so that chapter's count and progress are never reported.
                            batchDownloadRet = PaymentManager.isPurchased(cId, ResTypes.parseResType(getBookId()), currentChapterInfo) ? 1 : 2;

                            switch (batchDownloadRet) {
                                case 1:
                                    checkPurchase(currentChapterInfo, true);
                                    break;
                                case 2:
                                    setReachedEnd(true);
                                    break;
                            }

                            if (batchDownloadRet == 2)
                            {
                                break;
                            }
                        } else {
                            // 下载
                            downloadChapter(currentChapterInfo);
                        }

                        // The key has the itemId_chapterName form that the PurchaseManager counts
                        // use.
                        String key = PurchaseManager.joinWithUnderscore(currentChapterInfo.getItemId(), currentChapterInfo.getChapterName());
                        PurchaseManager.removeCount(key);
                        if (listener != null) {
                            listener.onProgress(currentChapterInfo.getPageCount(), key);
                        }

                        // A stop is noticed only after an uncached chapter has been handled, not
                        // while cached chapters are skipped.
                        if (!running) {
                            break;
                        }
                    }
                }

                if (listener != null) {
                    // Progress covers all pages. With 4 pages and 50 of 100 chapters done on page
                    // 2 (pageIndex is now 3), it is 50*100/100/4 = 12, plus (3-2)*100/4 = 25,
                    // which gives 37.
                    int c = (int) ((counts) * 100f / allChapterInfo.length / pageCount);
                    if (pageIndex > 2) {
                        c = c + (pageIndex - 2) * 100 / pageCount;
                    }
                    listener.onStateChanged(c);
                    updateState(c);
                }
                notifyListener();
            }
        }

        //更新队列状态
        if(listener != null && running){
            // At the end of a page, whole pages done are reported: after page 2 of 4, pageIndex is
            // 3 and the state is 2*100/4 = 50.
            int state = (pageIndex - 1) * 100 / pageCount;
            listener.onStateChanged(state);
            updateState(state);
        }
    }

    @Override
    public void onDownloadEnd() {
        super.onDownloadEnd();
        // This drops every pending count once the run ends, including the stored total.
        PurchaseManager.clearCounts();
    }

    @Override
    public boolean hasNext() {
        return pageIndex <= pageCount;
    }

    @Override
    public String getBookId() {
        return super.getBookId();
    }
}
