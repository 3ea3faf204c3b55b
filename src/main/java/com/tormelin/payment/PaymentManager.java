/*
 * Sends single and batch purchase requests and turns protocol responses into ResultMessage
 * objects. It also keeps each book's bought chapter ids through PurchasedChapterCache and runs
 * purchases and downloads in two AsyncTasks that report to a PaymentCallback. Each request method
 * returns -90 when no response was parsed. On state 10003 for a logged-in user, each asks once
 * more with isReAuth false if refreshSession() returns true. PurchaseTask produces the
 * ResultMessage that DownloadTask then consumes. DialogBuilder turns such a result into a choice
 * dialog.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.sessionmanage.task.AutoLoginManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaymentManager {

    public void release() {
    }

    /**
     * PurchaseTask and DownloadTask report through this interface. onDownloadReady is called from
     * DownloadTask's worker thread, while onResult arrives from onPostExecute on the main thread.
     */
    public interface PaymentCallback {
        void onResult(ResultMessage msg);

        void onDownloadReady(String url, String bookId, int downloadType);
    }

    public static final String TYPE_FONT_CONFIG = "fontconfig";
    public static final String TYPE_EZINE = "ezine";
    public static final String TYPE_EBOOK = "ebook";
    public static final String TYPE_NOVEL = "novel";
    public static final String TYPE_CARTOON = "cartoon";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_ID = "id";

    /**
     * Shows the result's own text when there is any: getUrl() first, then a colon and each
     * non-empty entry of getUrls() followed by a semicolon. For example, url "Out" with urls ["a",
     * "", "b"] gives "Out:a;b;". It falls back to a string resource only when both are empty.
     */
    public static void showPurchaseError(ResultMessage result) {
        if (result == null)
            return;
        StringBuilder sbMsg = new StringBuilder(TextUtils.isEmpty(result.getUrl()) ? "" : result.getUrl());
        List<String> urls = result.getUrls();
        if (urls != null && !urls.isEmpty()) {
            sbMsg.append(":");
            for (String str : urls) {
                if (!TextUtils.isEmpty(str))
                    sbMsg.append(str).append(";");
            }
        }
        // Codes -11 and -13 get their own messages; every other code shows the generic
        // download-failure text.
        if (TextUtils.isEmpty(sbMsg)) {
            int resId = R.string.download_fail;
            switch (result.getResultCode()) {
                case -11:
                    resId = R.string.network_error;
                    break;
                case -13:
                    resId = R.string.hint_data_format_error;
                    break;
                default:
                    break;
            }
            ToastUtils.showResLong(resId);
        } else {
            ToastUtils.showLong(sbMsg.toString());
        }
    }

    /**
     * Only entities of type 5 are looked up, and always with forceRenew true, so the server is
     * asked even when the cache is fresh. Failures are logged, and the returned set is never null.
     */
    public static Set<String> getPurchasedChapterIds(PaymentEntity selected) {
        Set<String> ids = new HashSet<String>();
        if (selected != null && selected.getType() == 5) {
            try {
                Set<String> cacheIds = fetchPurchasedChapterIds(null, selected.getPurchaseBookId(), selected.getBookType(), true);
                ids.addAll(cacheIds);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return ids;
    }

    /**
     * A chapter counts as bought when either its chapter key or its item id is among the book's
     * ids. The result is false on any exception, a null chapter or an empty or null id set.
     */
    public static boolean isPurchased(String bookId, int type, ChapterInfo chapterInfo) {
        boolean isPurchased = false;
        try {
            Set<String> ids = fetchPurchasedChapterIds(null, bookId, type, false);
            if (chapterInfo != null && ids != null && !ids.isEmpty()) {
                isPurchased = ids.contains(chapterInfo.getChapterKey()) || ids.contains(chapterInfo.getItemId());
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return isPurchased;
    }

    /**
     * Asks the server when forceRenew is set or the book's cache entry is not fresh, and otherwise
     * returns the cached set. Because of short-circuit evaluation, isCacheValid runs only when
     * forceRenew is false, and it stores an expired placeholder for an unknown book.
     */
    public static Set<String> fetchPurchasedChapterIds(String dstat, String bookId, int type, boolean forceRenew) throws Exception {
        Set<String> ids;
        if (forceRenew || !PurchasedChapterCache.isCacheValid(bookId)) {
            ids = new HashSet<String>();
            // When downloads are unavailable, the stream is null, the state is not 10000 or
            // reading throws IOException, an empty set is returned and nothing new is cached.
            if (DownloadManager.isAvailable()) {
                NetWriter writer = new NetWriter();
                writer.append("BookId", bookId);
                String url = writer.url(20005);
                InputStream inputStream = DownloadManager.getRequest(DownloadHelper.HttpMethod.get).openStream(url, -1);
                if (inputStream != null) {
                    try {
                        byte[] rawData = WebBookCache.readAllBytes(inputStream);
                        ProtocolData protocolData = ProtocolData.getInstance();
                        ProtocolData.GetBuyChaptersInfoResponse response = protocolData.new GetBuyChaptersInfoResponse(rawData);
                        if (response.resultState == 10000) {
                            for (Long item : response.items) {
                                // Ids arrive as longs and are kept as decimal strings, for example
                                // 1024 becomes "1024", so isPurchased compares them as strings.
                                ids.add(item.longValue() + "");
                            }
                            PurchasedChapterCache.putCachedIds(bookId, ids, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ids = PurchasedChapterCache.getCachedIds(bookId);
        }
        return ids;
    }

    /**
     * A null or empty array does nothing.
     */
    public static void addPurchasedChapters(String bookId, int bookType, String... itemIds) {
        if (itemIds != null && itemIds.length > 0)
            addPurchasedChapters(bookId, bookType, Arrays.asList(itemIds));
    }

    /**
     * Merges the ids into the book's set. A set taken from the cache, or fetched and cached under
     * state 10000, is the object the cache holds, so adding to it updates the entry in place. A
     * fetched set that was not cached drops the additions. A null set, which only the cache path
     * can return, is replaced by a new one stored with coverOrNot false.
     */
    public static void addPurchasedChapters(String bookId, int bookType, Collection<String> itemIds) {
        if (TextUtils.isEmpty(bookId) || itemIds == null || itemIds.isEmpty())
            return;
        try {
            Set<String> ids = fetchPurchasedChapterIds(null, bookId, bookType, false);
            if (ids != null) {
                ids.addAll(itemIds);
            } else {
                ids = new HashSet<String>();
                ids.addAll(itemIds);
                PurchasedChapterCache.putCachedIds(bookId, ids, false);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /** Renews the cache of the book's bought chapters, as fetchPurchasedChapterIds does. */
    public static Set<String> requestPurchase(String dstat, String bookId, int type, boolean forceRenew) throws Exception {
        return fetchPurchasedChapterIds(dstat, bookId, type, forceRenew);
    }

    /**
     * Both task classes have private constructors, so code outside PaymentManager creates them
     * through these factories.
     */
    public static PurchaseTask newPurchaseTask(PaymentCallback callback) {
        return new PurchaseTask(callback);
    }

    public static DownloadTask newDownloadTask(Activity activity, PaymentEntity entity, String path, PaymentCallback callback) {
        return new DownloadTask(activity, entity, path, callback);
    }

    /**
     * Sends a purchase request of type 20002 and maps the response. It returns -90 for an empty
     * url or an unparsed response, and 10000 with flags, title and any download url on state
     * 10000. Any other state gives -12 with the state and error text, and an exception while
     * mapping gives a bare -12.
     */
    public static ResultMessage requestPurchase(String url, boolean isReAuth) {
        ResultMessage resultMsg = new ResultMessage(-90);
        if (!TextUtils.isEmpty(url)) {
            NetDataLoader netDataLoader = new NetDataLoader(Looper.getMainLooper());
            ProtocolData.BuyResponse response = netDataLoader.fetch(NetDataLoader.DataType.ACT, 20002, url, ProtocolData.BuyResponse.class);
            if (response != null) {
                try {
                    if (response.resultState == 10000) {
                        resultMsg = new ResultMessage(10000);
                        String downloadUrl = response.downloadUrl;
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            resultMsg = new ResultMessage(10000);
                            // Only the file name between the last '/' and the last '.' is encoded,
                            // with any '+' in the encoded text turned into %20. A url with no dot
                            // after its last slash, such as .../v1.2/file, stays unchanged because
                            // end then lies before start.
                            int start = downloadUrl.lastIndexOf("/");
                            int end = downloadUrl.lastIndexOf(".");
                            if (start > 0 && end > start) {
                                String fileName = downloadUrl.substring(start + 1, end);
                                fileName = UrlEncoder.encode(fileName, "utf-8").replace("+", "%20");
                                StringBuilder sb = new StringBuilder(downloadUrl.substring(0, start + 1));
                                sb.append(fileName).append(downloadUrl.substring(end));
                                downloadUrl = sb.toString();
                            }
                            resultMsg.setDefaultUrl(downloadUrl);
                        }
                        resultMsg.setFlags(response.type);
                        resultMsg.setTitle(response.errMsg);

                        // Stats use the book id, chapter and dstat read back from the request
                        // url's own parameters.
                        String bookId = AppUtil.getUrlParam(url, BookStatUploader.BOOK_ID_KEY);
                        String chapterIndexStr = AppUtil.getUrlParam(url, BookStatUploader.CHAPTER_ID_KEY);
                        String dstat = AppUtil.getUrlParam(url, BookStatUploader.DSTAT_KEY);
                        BookStatUploader.sendStat(bookId, BookStatUploader.DO_TYPE_ADD_SHELF, BookStatUploader.DO_TYPE_NONE, dstat, chapterIndexStr, "");
                    } else {
                        String errStr = response.errMsg;
                        resultMsg = new ResultMessage(-12, response.resultState + "", errStr);
                        // Only a retry-enabled call by a logged-in user copies these response
                        // fields: imgUrl to redirectUrl, linkUrl to payMethod, money to count,
                        // giftMoney to type and need to amount.
                        if (isReAuth && UserSessionManager.isLoggedIn()) {
                            resultMsg.redirectUrl = response.imgUrl;
                            resultMsg.payMethod = response.linkUrl;
                            resultMsg.count = response.money;
                            resultMsg.type = response.giftMoney;
                            resultMsg.amount = response.need;
                            // The retry passes isReAuth false, so it cannot retry again, and its
                            // result replaces this one.
                            if (response != null && response.resultState == 10003 && AutoLoginManager.getInstance().refreshSession()) {
                                return requestPurchase(url, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    resultMsg = new ResultMessage(-12);
                    Logger.logError(e);
                }
            }
        }
        return resultMsg;
    }

    /**
     * Checks a batch purchase with request type 20004; the result code is the response state
     * itself. The item's message becomes the url, href the tag and needTips the referer text, and
     * without an item the error text goes into the url.
     */
    public static ResultMessage requestBatchPurchaseCheck(String url, boolean isReAuth) {
        Logger.log(">>>>>>> SumBatchPurchaseUrl: " + url);
        ResultMessage result = new ResultMessage(-90);
        NetDataLoader netDataLoader = new NetDataLoader(Looper.getMainLooper());
        ProtocolData.MultiBuyCheckResponse response = netDataLoader.fetch(NetDataLoader.DataType.ACT, 20004,
                url, ProtocolData.MultiBuyCheckResponse.class);
        if (response != null) {
            result = new ResultMessage(response.resultState);
            if (response.item != null) {
                result.setUrl(response.item.message);
                result.setTag(response.item.href);
                result.setReferer(String.valueOf(response.item.needTips));
            } else {
                result.setUrl(response.errMsg);
            }
        }
        // For a logged-in, retry-enabled call, the same five fields as in requestPurchase are
        // copied whatever the state. State 10011 puts the error text in the url, and 10003
        // triggers one retry.
        if (isReAuth && UserSessionManager.isLoggedIn() && response != null) {
            if (response.resultState == 10011) {
                result.setUrl(response.errMsg);
            }
            result.redirectUrl = response.imgUrl;
            result.payMethod = response.linkUrl;
            result.count = response.money;
            result.type = response.giftMoney;
            result.amount = response.need;
            if (response != null && response.resultState == 10003 && AutoLoginManager.getInstance().refreshSession()) {
                return requestBatchPurchaseCheck(url, false);
            }
        }
        return result;
    }

    /**
     * Sends a batch purchase of type 20003 and converts the response with toResultMessage. It
     * returns -20 for an empty url and -90 for an unparsed response. A 10003 answer to a logged-in
     * user is retried once, and the retry replaces the whole result.
     */
    public static ResultMessage requestBatchPurchase(String url, byte[] requestBody, boolean isReAuth) {
        Logger.log(">>>>>>> BatchPurchaseUrl: " + url);
        ResultMessage resultMsg = new ResultMessage(-90);
        if (!TextUtils.isEmpty(url)) {
            NetDataLoader netDataLoader = new NetDataLoader(Looper.getMainLooper());
            ProtocolData.MultiBuyResponse response = netDataLoader.fetch(NetDataLoader.DataType.ACT, 20003, url, ProtocolData.MultiBuyResponse.class);
            if (response != null) {
                resultMsg = toResultMessage(response);
                if (isReAuth && UserSessionManager.isLoggedIn()) {
                    if (response != null && response.resultState == 10003 && AutoLoginManager.getInstance().refreshSession()) {
                        resultMsg = requestBatchPurchase(url, null, false);
                    }
                }
                // Order stats are sent only when the final code is 10000, using the book id, dstat
                // and chapter ids parameters of the url.
                if (resultMsg.getResultCode() == 10000) {
                    String bookId = AppUtil.getUrlParam(url, BookStatUploader.BOOK_ID_KEY);
                    String dstat = AppUtil.getUrlParam(url, BookStatUploader.DSTAT_KEY);
                    String chapterIds = AppUtil.getUrlParam(url, BookStatUploader.CHAPTER_ID_KEY);
                    BookStatUploader.sendStatWithChapters(bookId, BookStatUploader.DO_TYPE_ORDER, BookStatUploader.DO_TYPE_NONE, dstat, chapterIds, "", response.items);
                }
            }
        } else {
            resultMsg = new ResultMessage(-20);
        }
        return resultMsg;
    }

    /**
     * On state 10000, builds a result with the download count as extra code, the message text as
     * extra info and one download url per item id. Any other state gives -12 with the state and
     * error text, and a null response gives -90.
     */
    public static ResultMessage toResultMessage(ProtocolData.MultiBuyResponse response) {
        ResultMessage result = new ResultMessage(-90);
        if (response != null) {
            try {
                if (response.resultState == 10000) {
                    result = new ResultMessage(10000);
                    result.setExtraCode(response.downloadCount);
                    result.setExtraInfo(response.errMsg);

                    ArrayList<ProtocolData.MultiBuyItem> items = response.items;
                    if (items != null && items.size() > 0) {
                        for (ProtocolData.MultiBuyItem item : items) {
                            if (item != null) {
                                String itemId = item.itemId;
                                // Ids made of exactly three '_'-separated parts shrink to the last
                                // part, so "12_34_567" becomes "567", while "12_567" is kept
                                // whole.
                                String if_pmt_cmt_item[] = itemId.split("_");
                                itemId = (if_pmt_cmt_item.length == 3 ? if_pmt_cmt_item[2] : itemId);

                                String downloadUrl = item.downloadUrl;
                                // Items without an id or without a url are skipped, and the url's
                                // file name is encoded as in requestPurchase.
                                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(downloadUrl)) {
                                    int start = downloadUrl.lastIndexOf("/");
                                    int end = downloadUrl.lastIndexOf(".");
                                    if (start > 0 && end > start) {
                                        String fileName = downloadUrl.substring(start + 1, end);
                                        fileName = UrlEncoder.encode(fileName, "utf-8").replace("+", "%20");
                                        StringBuilder sb = new StringBuilder(downloadUrl.substring(0, start + 1));
                                        sb.append(fileName).append(downloadUrl.substring(end));
                                        downloadUrl = sb.toString();
                                    }
                                    result.putUrl(itemId, downloadUrl);
                                }
                            }
                        }
                    }
                } else {
                    String errStr = response.errMsg;
                    result = new ResultMessage(-12, response.resultState + "", errStr);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return result;
    }

    /**
     * Runs requestPurchase off the main thread and hands the result to the callback's onResult on
     * the main thread.
     */
    public static class PurchaseTask extends AsyncTask<PaymentEntity, Void, ResultMessage> {
        private PaymentCallback callback;

        private PurchaseTask(PaymentCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultMessage doInBackground(PaymentEntity... params) {
            return fetchPurchase(params);
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            deliverResult(result);
        }

        /**
         * Each entity is requested in turn, but only the last result is returned, and no entities
         * gives -20. An entity's own purchase url gets BookId and ChapterId appended; otherwise a
         * type 20002 url is built from them.
         */
        protected ResultMessage fetchPurchase(PaymentEntity... entities) {
            ResultMessage result = new ResultMessage(-20);
            if (entities != null && entities.length > 0) {
                for (PaymentEntity entity : entities) {
                    String url = entity.getPurchaseUrl();
                    if (!TextUtils.isEmpty(url)) {
                        NetWriter writer = new NetWriter(url);
                        writer.append("BookId", entity.getBookId());
                        writer.append("ChapterId", entity.getChapterId());
                        url = writer.url();
                    } else {
                        NetWriter writer = new NetWriter();
                        writer.append("BookId", entity.getBookId());
                        writer.append("ChapterId", entity.getChapterId());
                        url = writer.url(20002);
                    }
                    result = requestPurchase(url, true);
                }
            }
            return result;
        }

        /**
         * With a null callback, the result goes nowhere.
         */
        protected void deliverResult(ResultMessage result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * For each input result with code 0 or 10000, fetches its default url. Type 6 is downloaded to
     * a temporary zip and unpacked into savePath, while other types are handed to onDownloadReady.
     * The final result goes to onResult on the main thread.
     */
    public static class DownloadTask extends AsyncTask<ResultMessage, Void, ResultMessage> {
        private Activity activity;
        private PaymentEntity entity;
        private String savePath;
        private String tempZipPath;
        private PaymentCallback callback;
        private int downloadType;
        private String bookId;

        private DownloadTask(Activity activity, PaymentEntity entity, String savePath, PaymentCallback callback) {
            this.activity = activity;
            this.entity = entity;
            this.savePath = savePath;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. The timestamp gives each task its own
            // temporary zip name, unless two tasks start in the same millisecond.
            savePath = TextUtils.isEmpty(savePath) ? "download/" : savePath;
            bookId = entity.getResourceId();
            downloadType = entity.getType();
            // temp path for download file
            tempZipPath = StoragePaths.resolvePath("temp/") + System.currentTimeMillis() + ".zip";
        }

        @Override
        protected ResultMessage doInBackground(ResultMessage... params) {
            return downloadAndExtract(params);
        }

        protected ResultMessage downloadAndExtract(ResultMessage... params) {
            ResultMessage resultMsg = new ResultMessage(-90);
            if (params != null && params.length > 0) {
                for (ResultMessage msg : params) {
                    if (msg.getResultCode() == 0 || msg.getResultCode() == 10000) {
                        String downloadUrl = msg.getDefaultUrl();
                        // The branch depends on the entity type read in onPreExecute, not on
                        // anything in the message.
                        switch (downloadType) {
                            case 6: {
                                ResultMessage downloadResult = DownloadManager.getRequest(DownloadHelper.HttpMethod.get)
                                        .download(downloadUrl, tempZipPath, -1);
                                // A failed or missing download gives -9. This break leaves only
                                // the switch, so later messages are still handled.
                                if (downloadResult == null || downloadResult.getResultCode() != 0) {
                                    resultMsg = new ResultMessage(-9);
                                    break;
                                }
                                // The temporary zip is deleted only when extraction returns code
                                // 0; on any other outcome it stays on disk.
                                resultMsg = ZipCompressFile.openZipEntry(tempZipPath, savePath, bookId, true);
                                if (resultMsg == null) {
                                    resultMsg = new ResultMessage(-9);
                                    Log.e("PaymentFlowHelper", "DownloadAsyncTask deCompressZip fail");
                                } else if (resultMsg.getResultCode() == 0) {
                                    File f = new File(tempZipPath);
                                    if (f.exists())
                                        f.delete();
                                }
                                break;
                            }
                            default:
                                // This runs on the worker thread and leaves resultMsg at -90, so
                                // for every type but 6, onResult later receives -90.
                                if (callback != null) {
                                    callback.onDownloadReady(downloadUrl, bookId, downloadType);
                                }
                                break;
                        }
                    }
                }
            }
            return resultMsg;
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            deliverResult(result);
        }

        protected void deliverResult(ResultMessage result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * Returns the text after the last '_', so "a_b_42" gives "42". An id without '_' comes back
     * whole because lastIndexOf gives -1, and a null or empty id gives null.
     */
    public static String getIdSuffix(String id) {
        if (!TextUtils.isEmpty(id)) {
            int index = id.lastIndexOf("_");
            return id.substring(index + 1);
        }
        return null;
    }

    /**
     * build() sets the message to the result's url, else its first url entry, else the msg
     * resource. A button is added only when its listener was set, so calling build() before the
     * setters gives a dialog without buttons.
     */
    public static class DialogBuilder {
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        private int positiveButtonText;
        private int negativeButtonText;

        private Activity activity;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ChoiceDialog.ChoiceDialogBuilder build(int titleRes, ResultMessage resultMsg, int msg) {
            ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity);
            builder.setTitle(titleRes);
            if (resultMsg != null && !TextUtils.isEmpty(resultMsg.getUrl())) {
                builder.setMessage(resultMsg.getUrl());
            } else if (resultMsg != null && resultMsg.getUrls() != null && resultMsg.getUrls().size() > 0) {
                builder.setMessage(resultMsg.getUrls().get(0));
            } else {
                builder.setMessage(msg);
            }
            if (positiveListener != null)
                builder.setPositiveButton(positiveButtonText, positiveListener);
            if (negativeListener != null)
                builder.setNegativeButton(negativeButtonText, negativeListener);
            return builder;
        }

        public void setPositiveButton(int buttonResId, DialogInterface.OnClickListener listener) {
            positiveButtonText = buttonResId;
            positiveListener = listener;
        }

        public void setNegativeButton(int buttonResId, DialogInterface.OnClickListener listener) {
            negativeButtonText = buttonResId;
            negativeListener = listener;
        }
    }
}
