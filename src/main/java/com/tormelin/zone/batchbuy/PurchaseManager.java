/*
 * A static hub for the single active chapter download task and its bookkeeping. It holds one
 * ChapterAdvancer that callers install with setInstance, query by type, start, stop and drop with
 * release, plus a shared map of pending per-chapter counts and a total. It also keeps the
 * batch-purchase switch in shared preferences, builds italic-wrapped item id strings and an XML
 * envelope, gzips content, and routes purchase results to login, a recharge popup or an error
 * message.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.payment.PaymentManager;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class PurchaseManager {

    /**
     * This is the single installed task; volatile makes a change from one thread visible to
     * readers on other threads.
     */
    private static volatile ChapterAdvancer m;
    /**
     * Per-chapter counts are keyed itemId_chapterName, and the total is kept under "total" in the
     * same map.
     */
    private static HashMap<String, Integer> counts = new HashMap<String, Integer>();

    public static boolean isBatchPurchaseOff(){
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", 0).getInt("batch_purchase", 0) != 1;
    }

    public static boolean isBatchPurchaseOn()
    {
        // This is true only after setBatchPurchase(true) has stored -1; the default 0 and a stored
        // 1 both give false.
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", 0).getInt("batch_purchase", 0) == -1;
    }

    public static void setBatchPurchase(boolean turn_on)
    {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", 0).edit();
        if(turn_on) {
            editor.putInt("batch_purchase", -1);
        } else {
            editor.putInt("batch_purchase", 1);
        }
        // commit writes synchronously, so the new value is stored before this returns.
        editor.commit();
    }

    private static final String purchaseKey = "batch_purchase";

    private static final String TARGET = "<?xml version=\"1.0\" encoding=\"utf-8\"?><data>%s</data>";

    private static final String italicFormat = "<i>%s</i>";

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_DISABLED = -1;

    private static final String FREE_TYPE_PARAM = "freetype=";

    public static String getFreeTypeParam(String url) {
        // When the string parses as an action URL, its inner URL is searched instead.
        NdAction.ActionUrl au = NdAction.ActionUrl.parse(url);
        if (au != null)
            url = au.getUrl();

        if (!TextUtils.isEmpty(url) && url.contains(FREE_TYPE_PARAM)) {
            // For example, "a?x=1&freetype=2&y=3" becomes "freetype=2&y=3", which splits on & and
            // returns "freetype=2"; without the parameter the result is an empty string.
            String p = url.substring(url.indexOf(FREE_TYPE_PARAM));
            if (!TextUtils.isEmpty(p)) {
                String[] param = TextUtils.split(p, "&");
                if (param != null && param.length > 0) {
                    for (String s : param) {
                        if (!TextUtils.isEmpty(s) && s.toLowerCase().startsWith(FREE_TYPE_PARAM))
                            return s;
                    }
                }
            }
        }

        return "";
    }

    public static String joinWithUnderscore(String first, String second) {
        return String.format("%1$s_%2$s", first, second);
    }

    public static int pageToIndex(int index, int currentPage, int pageSize) {
        // The page is 1-based: with pageSize 100, page 3 and index 5 the result is 205.
        return pageSize * (currentPage - 1) + index;
    }

    public static boolean isBatchPurchaseSupported() {
        return false;
    }

    public static boolean isSingleDownloading() {
        // These running checks require a live task, while isOtherDownloading and
        // isSingleDownloadTask only look at the installed type.
        return isInstanceAlive() && (m instanceof ChapterDownloadTask);
    }

    public static boolean isInstanceAlive() {
        return m != null && m.isAlive();
    }

    public static boolean isChapterDownloading() {
        return isInstanceAlive() && (m instanceof BatchDownloadTask);
    }

    public static boolean isOtherDownloading() {
        return m != null && (m instanceof QtChapterDownloadTask);
    }

    public static boolean isSingleDownloadTask() {
        return m != null && (m instanceof ChapterDownloadTask);
    }

    /**
     * 章节的下载地址（目录中的章节地址）：收费章节有；批量购买从免费章节开始也有，所买的章节要先检查
     */
    public static String getDownloadUrl(ChapterInfo chapter) {
        return chapter != null && (chapter.isPaid() || isOtherDownloading()) ? chapter.getLocalPath() : null;
    }

    public static boolean canDownload(ChapterInfo chapter) {
        // With no installed task, no chapter is downloadable.
        return m != null ? m.canDownload(chapter) : false;
    }

    public static void setInstance(ChapterAdvancer advancer) {
        m = advancer;
    }

    public static void setListener(ChapterAdvancer.Listener listener) {
        if (m != null) {
            m.setListener(listener);
        }
    }

    public static ChapterAdvancer getInstance() {
        return m;
    }

    public static void startIfIdle() {
        // The task is started only when its running flag is false.
        if (m != null && !m.running){
            m.start();
        }
    }

    public static void applyOptions(boolean stop, boolean cancel_download) {
        if (m != null) {
            m.setCancelled(cancel_download);
            m.stop(stop);
        }
    }

    public static void setTitle(String title) {
        if (m != null) {
            // The text is passed to the task's fail method; nothing happens when no task is
            // installed.
            m.fail(title);
        }
    }

    public static void setSavePath(String savePath) {
        if (m != null) {
            m.setCachePath(savePath);
        }
    }

    public static String getCurrentKey() {
        return m != null ? m.getCachePath() : null;
    }

    public static void release() {
        if (m != null){
            // The task's queue and all counts are cleared before the reference is dropped. After
            // that, every status query returns false and getInstance returns null.
            m.clearQueue();
        }
        clearCounts();
        m = null;
    }

    public static String buildItalic(ChapterInfo chapter) {
        StringBuilder code = new StringBuilder();
        if (chapter != null) {
            // For example, item id 42 gives "<i>42</i>", and a null chapter gives an empty string.
            code.append(String.format(italicFormat, chapter.getItemId()));
        }

        return code.toString();
    }

    public static String buildItalicList(List<ChapterInfo> chapters, boolean first) {
        StringBuilder code = new StringBuilder();
        if (chapters != null && !chapters.isEmpty()) {
            // With first set, only the first chapter is used, and only if it is paid. Otherwise
            // every paid chapter is appended in order: A paid, B free and C paid give
            // "<i>A</i><i>C</i>".
            if (first) {
                ChapterInfo chapter = chapters.get(0);
                if (chapter != null && chapter.isPaid()) {
                    code.append(String.format(italicFormat, chapter.getItemId()));
                }
            } else {
                for (ChapterInfo chapter : chapters) {
                    if (chapter != null && chapter.isPaid()) {
                        code.append(String.format(italicFormat, chapter.getItemId()));
                    }
                }
            }
        }

        return code.toString();
    }

    public static String wrapXmlData(String data) {
        // Null or empty data yields the XML declaration followed by an empty data element.
        return String.format(TARGET, TextUtils.isEmpty(data) ? "" : data);
    }

    public static void writeGzipFile(String fileFullName, String stringToWrite) {
        try {
            File file = new File(fileFullName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(fileOutputStream);
            // getBytes() uses the platform default charset. Any error is only logged, so the
            // caller can't tell whether the file was written.
            gzipOutputStream.write(stringToWrite.getBytes());
            gzipOutputStream.flush();
            fileOutputStream.flush();
            // The gzip stream is closed first so that it writes its trailer before the file stream
            // closes.
            gzipOutputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 将要上传的内容 压缩
     */
    public static byte[] compressString(String chapterItemId) {
        if (!TextUtils.isEmpty(chapterItemId)) {
            String uplaod = StoragePaths.resolvePath("/temp/upload.zip");
            File uploadfile = new File(uplaod);
            // If the file can't then be opened for writing, there is nothing to read back, and the
            // method returns null.
            uploadfile.delete();
            GZIPOutputStream out = null;

            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(uplaod));
                out = new GZIPOutputStream(bos);
                out.write(chapterItemId.getBytes("utf-8"));
                out.flush();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (out != null) {
                    try {
                        // Closing the gzip stream writes the gzip trailer and closes the buffered
                        // file stream under it, so the file is complete only after this.
                        out.close();
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            }

            try {
                BufferedInputStream bis = new BufferedInputStream(
                        new FileInputStream(uplaod));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[2048];
                int l = b.length;
                // The whole compressed file is read back into memory and returned. A read failure
                // is logged and falls through to null, as does empty input.
                for (int len = l; (len = bis.read(b, 0, len)) != -1; ) {
                    baos.write(b, 0, len);
                }
                baos.flush();
                return baos.toByteArray();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return null;
    }

    public static void dispatchMessage(Activity activity, ResultMessage result, CompleteListener callback) {
        if (activity != null && result != null) {
            Logger.debug("$$  >>>: dispatchMessage:" + result.getResultCode());
            switch (result.getResultCode()) {
                // session no longer valid: log in again
                case 10003:
                    UserSessionManager.setCurrentSession((UserInfo2) null);
                    // Request code 4500 comes back to this activity's onActivityResult when the
                    // login screen finishes.
                    activity.startActivityForResult(new Intent(activity, UserLoginActivity.class), 4500);
                    Logger.debug("$$  >>>: UserLoginActivityUserLoinActivityUserLoginActivity:");
                    break;
                // offer a recharge
                case 10011: {
                    // The popup reports back through ActivityCallback, which finishes a chapter
                    // activity and calls callback on confirm.
                    ActivityCallback listener = new ActivityCallback(activity, callback);
                    RechargePopup popup = RechargePopup.getInstance();
                    popup.showRechargePopup(activity, DrawablePullerProvider.getInstance(), result, listener, true);
                }
                break;
                default:
                    // Any other code shows the purchase error and closes a TROChapterActivity.
                    PaymentManager.showPurchaseError(result);
                    if (activity != null && activity instanceof TROChapterActivity) {
                        activity.finish();
                    }
                    break;
            }
        }
    }

    public static interface CompleteListener {
        public void onComplete();
    }

    private final static String TOTAL_KEY = "total";

    public static void setTotal(int total) {
        if (counts != null) {
            // The total shares the counts map, so clearCounts also resets it, and getTotal then
            // returns 0.
            counts.put(TOTAL_KEY, total);
        }
    }

    public static int getTotal() {
        return (counts != null && counts.containsKey(TOTAL_KEY)) ? counts.get(TOTAL_KEY) : 0;
    }

    public static int getCount(String key) {
        // A return of -1 marks an absent key, which keeps it apart from a stored 0.
        return (counts != null && counts.containsKey(key)) ? counts.get(key) : -1;
    }

    public static boolean hasCount(String key) {
        return counts != null && counts.containsKey(key);
    }

    public static void putCount(String key, int value) {
        if (counts != null) {
            counts.put(key, value);
        }
    }

    public static void removeCount(String key) {
        if (counts != null) {
            counts.remove(key);
        }
    }

    public static void clearCounts() {
        if (counts != null) {
            counts.clear();
        }
    }
}
