/*
 * Turns a chapter into a readable local text file, charging for it when needed, and reports the
 * outcome as a BuyItemInfo whose resultCode is one of the STATUS_ constants. fetchChapter first
 * reuses a non-empty file already on storage, then downloads and unpacks free chapters directly;
 * paid chapters go to buyAndDownload, which needs a logged-in session, may stop at a local payment
 * prompt or a recharge popup, and otherwise sends purchase request 20002 and downloads the archive
 * named in the reply. retryPurchase and downloadChapter each give one more attempt. Purchased
 * chapter ids are cached per manager, and whole fetches are serialized on mLock.
 */
package com.tormelin.purchase;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.BuyMessageFormatter;
import com.tormelin.payment.PaymentManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.zone.batchbuy.RechargePopup;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class PurchaseManager {

    /**
     * Several names share a value: 4 (WAITING, DOWNLOADING), 10 (ERROR_10, EXCEPTION) and 15
     * (PAY_POPUP, PAY_DIALOG), so a result code cannot tell the names in a pair apart.
     */
    public static final int STATUS_PAY_LOCAL = 1;
    public static final int STATUS_WAITING = 4;
    public static final int STATUS_ERROR_10 = 10;
    public static final int STATUS_PAY_POPUP = 15;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_CANCELLED = 3;
    public static final int STATUS_READY = 6;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_NO_CHAPTER = 7;
    public static final int STATUS_NOT_DOWNLOADABLE = 9;
    public static final int STATUS_DOWNLOAD_FAILED = 8;
    public static final int STATUS_11 = 11;
    public static final int STATUS_EXCEPTION = 10;
    public static final int STATUS_NOT_LOGGED_IN = 13;
    public static final int STATUS_EXTRACT_FAILED = 12;
    public static final int STATUS_14 = 14;
    public static final int STATUS_PAY_DIALOG = 15;

    /**
     * Passed to PaymentManager when the purchased-chapter list is fetched.
     */
    private int bookType;

    public PurchaseManager(int bookType) {
        super();
        this.bookType = bookType;
    }

    /**
     * Empty array used only as the monitor for fetchChapter, so concurrent fetches on one manager
     * run one at a time.
     */
    private byte[] mLock = new byte[] {};

    /**
     * Loaded once and then kept even if later calls pass another book id, so a manager reflects
     * only the first book it was asked about; purchases made here add their chapter keys to it.
     */
    private Set<String> purchasedChapters;

    /**
     * Fetches only while the cache is null: a failed fetch is logged, leaves it null and is
     * retried on the next call, and callers get null meanwhile.
     */
    private Set<String> loadPurchasedChapters(String bookId) {
        if (purchasedChapters == null) {
            try {
                purchasedChapters = PaymentManager.fetchPurchasedChapterIds(null,bookId,bookType,false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return purchasedChapters;
    }

    public boolean isChapterPurchased(String bookId, ChapterInfo info) {
        Set<String> chapters = loadPurchasedChapters(bookId);
        // A chapter counts as bought if either its chapter key or its item id is in the set; a
        // null chapter or an unavailable set gives false.
        return info != null && chapters != null && (chapters.contains(info.getChapterKey()) || chapters.contains(info.getItemId()));
    }

    public BuyItemInfo fetchChapterByIndex(Activity activity, ChapterCatalog bookInfo,
                                           ChapterInfo[] infos, int actualIndex, boolean isAutoFlip, IDrawablePullover dataPuller) {
        ChapterInfo info = null;
        // Linear search for the first chapter whose getIndex equals actualIndex; positions in the
        // array do not matter.
        for (ChapterInfo chapterInfo : infos) {
            if (chapterInfo.getIndex() == actualIndex) {
                info = chapterInfo;
                break;
            }
        }
        if (info == null) {
            // With no match, only the result code STATUS_NO_CHAPTER is set; every other field
            // stays at its default.
            BuyItemInfo item = new BuyItemInfo();
            item.setResultCode(STATUS_NO_CHAPTER);
            return item;
        }

        return fetchChapter(activity, bookInfo, info, infos, isAutoFlip, dataPuller);
    }

    public BuyItemInfo fetchChapter(Activity activity, ChapterCatalog bookInfo,
                                    ChapterInfo info, ChapterInfo[] infos, boolean isAutoFlip, IDrawablePullover dataPuller) {
        synchronized (mLock) {
            BuyItemInfo item = new BuyItemInfo();
            item.setChapterInfo(info);
            // Example: contentUrl b1, name c1 and suffix .zip give the archive path
            // /download/b1/c1.zip and the text path /download/b1/c1.txt; a chapter named c1.gif
            // uses /download/b1/c1.gif for both. replace changes every .zip in the string, not
            // only the extension.
            String downDir = "/download/" + info.getContentUrl();
            String filePath, localPath;
            String fileName = info.getChapterName();
            if (!fileName.endsWith(".gif")) {
                String chapterName = fileName + info.getArchiveSuffix();
                filePath = downDir + "/" + chapterName;
                localPath = filePath.replace(".zip", ".txt");
            } else {
                localPath = downDir + "/" + fileName;
                filePath = localPath;
            }
            // The remote address is the book name followed by the chapter's local path, encoded by
            // UrlUtils.encodeUrl.
            final String codedPath = UrlUtils.encodeUrl(info.getLocalPath());
            final String fileURL = bookInfo.getBookName() + codedPath;
            if (StoragePaths.isStored(localPath)) {
                String realPath = StoragePaths.resolveExistingPath(localPath);
                File unkownFile = new File(realPath);
                long length = unkownFile.length();
                // An empty cached file is deleted and the chapter is fetched again; otherwise the
                // cached text path is returned at once without touching the network or the
                // purchase state.
                if (length < 1) {
                    unkownFile.delete();
                } else {
                    item.setResultCode(STATUS_READY);
                    item.setBookTitle(realPath);
                    item.setDescription(fileURL);
                    return item;
                }
            }
            if (!info.isPaid()) {
                ResultMessage resultMessage = DownloadManager.getInstance(DownloadHelper.HttpMethod.get)
                        .download(fileURL, filePath,-1);
                // A download counts as successful only when a ResultMessage with result code 0
                // comes back; the archive is then unpacked and, if unpacking yields no path,
                // deleted.
                if (resultMessage != null && resultMessage.getResultCode() == 0) {
                    String txtFilePath = NovelChapterLoader.decompressChapter(filePath,
                            info.getChapterName());
                    if (TextUtils.isEmpty(txtFilePath)) {
                        File trash = new File(StoragePaths.resolvePath(filePath));
                        if (trash.exists()) {
                            trash.delete();
                        }
                        item.setResultCode(STATUS_EXTRACT_FAILED);
                    } else {
                        item.setResultCode(STATUS_READY);
                        item.setBookTitle(txtFilePath);
                        item.setDescription(fileURL);
                    }
                } else {
                    item.setResultCode(STATUS_DOWNLOAD_FAILED);
                }
            } else {
                item = buyAndDownload(activity, bookInfo, info, infos, filePath, isAutoFlip, dataPuller);
            }
            return item;
        }
    }

    private BuyItemInfo buyAndDownload(Activity activity,
                                       ChapterCatalog bookInfo, ChapterInfo info, ChapterInfo[] infos,
                                       String path, boolean isAutoFlip, IDrawablePullover dataPuller) {
        BuyItemInfo item;
        item = new BuyItemInfo();
        item.setBookInfo(bookInfo);
        item.setNeedPay(bookInfo != null ? bookInfo.isFinished() : true);
        item.setChapterInfo(info);
        item.setChapterInfos(infos);
        item.setBookTitle(path);
        // Without a session nothing is sent and the result is STATUS_NOT_LOGGED_IN.
        if (isLoggedIn()) {
            if (isChapterPurchased(info.getBookId(), info)) {
                // 已经购买
                item.setProgress(0);
            } else {
                item.setProgress(info.getChargeCoins());
            }

            String payUrl = null;
            // && binds tighter than ||, so the prompt is chosen when (charge above 0, purchase
            // hints on, auto-flip, not bought) or (not bought and the book's getChapterCount is
            // 3); a bought chapter never takes this branch.
            if ((info.getChargeCoins() > 0) && AppUtil.isPurchaseHintEnabled()
                    && isAutoFlip && !isChapterPurchased(info.getBookId(), info)
                    || (!isChapterPurchased(info.getBookId(), info)
                    && bookInfo.getChapterCount() == 3)) {
                // 余额不足去充值 || 需要选择是否购买
                String shortDes = BuyMessageFormatter.format(
                        bookInfo.getBuyMessageFormat(), info.getCoinPrice());
                // The regex \\s* strips every whitespace character from the formatted message, so
                // "a b c" becomes "abc".
                shortDes = shortDes.replaceAll("\\s*", "");
                item.setExtra(shortDes);
                item.setResultCode(STATUS_PAY_LOCAL);
                item.paymentStarted = true;
            } else {
                try {
                    NetWriter w = new NetWriter();
                    w.append("BookId", info.getBookId());
                    w.append("ChapterId", info.getChapterKey());
                    String dstat = "";
                    // dstat is sent only when the activity is a TextViewerActivity, falling back
                    // to BookStatUploader.DEFAULT_DSTAT when it reports none; it is reused in the
                    // statistics call after a successful purchase, where it stays empty for other
                    // activities.
                    if (activity instanceof TextViewerActivity) {
                        dstat = ((TextViewerActivity) activity).getFromId();
                        if (TextUtils.isEmpty(dstat)) {
                            dstat = BookStatUploader.DEFAULT_DSTAT;
                        }
                        w.append("dstat", dstat);
                    }
                    payUrl = w.url(20002);
                    NetDataLoader n = new NetDataLoader(Looper.getMainLooper());
                    ProtocolData.BuyResponse buyResponse = n
                            .fetch(NetDataLoader.DataType.ACT, 20002, payUrl,
                                    ProtocolData.BuyResponse.class);
                    // Result state 10000 is the only success; 10003 maps to STATUS_NOT_LOGGED_IN,
                    // 10011 opens the recharge popup, and a null reply or any other state goes to
                    // one retry of the same request.
                    if (buyResponse == null
                            || buyResponse.resultState != 10000) {
                        if (buyResponse != null
                                && buyResponse.resultState == 10003) {
                            item.setResultCode(STATUS_NOT_LOGGED_IN);
                        } else if (buyResponse != null
                                && buyResponse.resultState == 10011) {
                            final RechargePopup.RechargeCallback callback = new PurchaseCallback(this, item, activity);
                            // The popup reads the reply through ResultMessage: result code -12,
                            // the state as text, the error message, and imgUrl, linkUrl, money,
                            // giftMoney and need in redirectUrl, payMethod, count, type and
                            // amount.
                            ResultMessage resultMessage = new ResultMessage(-12,
                                    "" + buyResponse.resultState, buyResponse.errMsg);
                            resultMessage.redirectUrl = buyResponse.imgUrl;
                            resultMessage.payMethod = buyResponse.linkUrl;
                            resultMessage.count = buyResponse.money;
                            resultMessage.type = buyResponse.giftMoney;
                            resultMessage.amount = buyResponse.need;
                            PopupWindow dialog = RechargePopup.getInstance().showRechargePopup(activity, dataPuller, resultMessage, callback, false);
                            item.setResultCode(STATUS_PAY_DIALOG);
                            item.setPopupWindow(dialog);
                        } else {
                            // If the retry also fails, the item comes back with its result code
                            // still 0, since retryPurchase sets a code only once the repeated
                            // request succeeds.
                            retryPurchase(payUrl, path, item);
                        }
                        return item;
                    }
                    BookStatUploader.sendStat(
                            info.getBookId(),
                            BookStatUploader.DO_TYPE_ADD_SHELF,
                            BookStatUploader.DO_TYPE_NONE,
                            dstat, info.getChapterKey(), "");
                    // The chapter key is cached as bought before the download, so a later download
                    // failure does not make the chapter look unpurchased.
                    loadPurchasedChapters(info.getBookId()).add(
                            info.getChapterKey());
                    String downloadURI = buyResponse.downloadUrl;
                    if (!TextUtils.isEmpty(downloadURI)) {
                        int start = downloadURI.lastIndexOf("/");
                        int end = downloadURI.lastIndexOf(".");
                        if (start > 0 && end > start) {
                            String encodeStr = URLEncoder.encode(
                                    downloadURI.substring(start + 1, end),
                                    "utf-8").replace("+", "%20");
                            StringBuilder encodedURL = new StringBuilder(
                                    downloadURI.substring(0, start + 1));
                            encodedURL.append(encodeStr);
                            encodedURL.append(downloadURI.substring(end));
                            downloadURI = encodedURL.toString();
                        }
                        ResultMessage resultMessage = DownloadManager.getInstance(
                                DownloadHelper.HttpMethod.get).download(downloadURI, path, -1);
                        if (resultMessage != null
                                && resultMessage.getResultCode() == 0) {
                            String txtFilePath = NovelChapterLoader
                                    .decompressChapter(path, info.getChapterName());
                            if (TextUtils.isEmpty(txtFilePath)) {
                                File trash = new File(StoragePaths.resolvePath(path));
                                if (trash.exists()) {
                                    trash.delete();
                                }
                                item.setResultCode(STATUS_EXTRACT_FAILED);
                                return item;
                            }
                            item.setResultCode(STATUS_READY);
                            item.setBookTitle(txtFilePath);
                            item.setDescription(downloadURI);
                            item.setErrorMessage(buyResponse.errMsg);
                            return item;
                        }
                        // A failed first download gets one more attempt through downloadChapter,
                        // which records STATUS_DOWNLOAD_FAILED if that also fails.
                        downloadChapter(downloadURI, path, item);
                        return item;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                // Reached after an exception or when the reply has no download address.
                item.setResultCode(STATUS_EXCEPTION);
            }
        } else {
            item.setResultCode(STATUS_NOT_LOGGED_IN);
        }

        return item;
    }

    // 重新请求购买，成功后下载章节
    private void retryPurchase(String payUrl, String path, BuyItemInfo item) {
        // Sends the same payUrl again and acts only on result state 10000; unlike the first
        // attempt it sends no statistics, and an encoding error leaves the file name unencoded.
        ChapterInfo info = item.getChapterInfo();
        ProtocolData.BuyResponse buyResponse = new NetDataLoader(Looper.getMainLooper())
                .fetch(NetDataLoader.DataType.ACT, 20002, payUrl,
                        ProtocolData.BuyResponse.class);
        if (buyResponse != null
                && buyResponse.resultState == 10000) {
            loadPurchasedChapters(info.getBookId()).add(
                    info.getChapterKey());
            String downloadURI = buyResponse.downloadUrl;
            if (!TextUtils.isEmpty(downloadURI)) {
                int start = downloadURI.lastIndexOf("/");
                int end = downloadURI.lastIndexOf(".");
                if (start > 0 && end > start) {
                    String encodeStr = downloadURI.substring(start + 1, end);
                    try {
                        encodeStr = URLEncoder.encode(encodeStr, "utf-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    StringBuilder encodedURL = new StringBuilder(
                            downloadURI.substring(0, start + 1));
                    encodedURL.append(encodeStr);
                    encodedURL.append(downloadURI.substring(end));
                    downloadURI = encodedURL.toString();
                }
                ResultMessage resultMessage = DownloadManager.getInstance(
                        DownloadHelper.HttpMethod.get).download(downloadURI, path, -1);
                if (resultMessage != null
                        && resultMessage.getResultCode() == 0) {
                    String txtFilePath = NovelChapterLoader
                            .decompressChapter(path, info.getChapterName());
                    if (TextUtils.isEmpty(txtFilePath)) {
                        File trash = new File(StoragePaths.resolvePath(path));
                        if (trash.exists()) {
                            trash.delete();
                        }
                        item.setResultCode(STATUS_EXTRACT_FAILED);
                    } else {
                        item.setResultCode(STATUS_READY);
                        item.setBookTitle(txtFilePath);
                        item.setDescription(downloadURI);
                        item.setErrorMessage(buyResponse.errMsg);
                    }
                } else {
                    // A download failure here also falls through to downloadChapter for a last
                    // attempt.
                    downloadChapter(downloadURI, path, item);
                }
            }
        }
    }

    // 下载章节文件并解压
    private void downloadChapter(String downloadURI, String path, BuyItemInfo item) {
        // Single download attempt that always sets a result code: STATUS_DOWNLOAD_FAILED,
        // STATUS_EXTRACT_FAILED after deleting the archive, or STATUS_READY with the text path; it
        // does not copy the server error message.
        ChapterInfo info = item.getChapterInfo();
        ResultMessage resultMessage = DownloadManager.getInstance(
                DownloadHelper.HttpMethod.get).download(downloadURI, path, -1);
        if (resultMessage != null
                && resultMessage.getResultCode() == 0) {
            String txtFilePath = NovelChapterLoader
                    .decompressChapter(path, info.getChapterName());
            if (TextUtils.isEmpty(txtFilePath)) {
                File trash = new File(StoragePaths.resolvePath(path));
                if (trash.exists()) {
                    trash.delete();
                }
                item.setResultCode(STATUS_EXTRACT_FAILED);
            } else {
                item.setResultCode(STATUS_READY);
                item.setBookTitle(txtFilePath);
                item.setDescription(downloadURI);
            }
        } else {
            item.setResultCode(STATUS_DOWNLOAD_FAILED);
        }
    }

    /**
     * Logged in means a current UserSessionManager session exists; checked once at the start of
     * each paid fetch.
     */
    public static boolean isLoggedIn() {
        return UserSessionManager.getCurrentSession() != null;
    }
}
