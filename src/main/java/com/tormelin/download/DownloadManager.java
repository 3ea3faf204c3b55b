/*
 * Three groups of static helpers sit here. create hands out lazily made shared downloaders, one
 * for POST and one for GET, and the GET one also becomes defaultDownloader. The many aliases all
 * end in create, while createClient and newTask always build fresh instances. The network checks
 * read the active NetworkInfo and treat any failure as no network. The download-list helpers work
 * out file names and folders and, through enqueue, bind DownloadManagerService with a
 * DownloadDataCallback that carries the DownloadData.
 */
package com.tormelin.download;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ServiceHelper;
import com.tormelin.zone.ndaction.DownloadNdAction;
import com.tormelin.zone.ndaction.NdAction;

import org.w3c.dom.Document;

/**
 * Hands out the downloaders, one shared instance per HTTP method (GET runs through
 * HttpDownloader, POST through DownloadClient, which can carry a body), and answers the network
 * checks that come before a download. A file download for the download list is handed to
 * DownloadManagerService.
 */
public abstract class DownloadManager extends DownloadHelper {

    /**
     * Each is created on first use and then kept; nothing in this class clears them.
     */
    private static BaseDownloader getDownloader;
    private static BaseDownloader postDownloader;

    public abstract byte[] fetchBytes(String url, int timeout);

    public abstract Document fetchDocument(String url, int timeout);

    /**
     * synchronized so that two threads asking at once get the same instance. Any method other than
     * post, null included, gets the GET downloader.
     */
    public static synchronized BaseDownloader create(HttpMethod method) {
        if (method == HttpMethod.post) {
            if (postDownloader == null) {
                postDownloader = new DownloadClient(ApplicationInit.appContext);
            }
            return postDownloader;
        }
        if (getDownloader == null) {
            getDownloader = new HttpDownloader(ApplicationInit.appContext);
            // The first GET downloader also becomes defaultDownloader.
            defaultDownloader = getDownloader;
        }
        return getDownloader;
    }

    /**
     * The same as create; the methods down to getInstance() are aliases with no behaviour of their
     * own.
     */
    public static BaseDownloader forMethod(HttpMethod method) {
        return create(method);
    }

    public static BaseDownloader getDownloader(HttpMethod method) {
        return create(method);
    }

    public static BaseDownloader getHelper(HttpMethod method) {
        return create(method);
    }

    public static BaseDownloader getInstance(HttpMethod method) {
        return create(method);
    }

    public static BaseDownloader getRequest(HttpMethod method) {
        return create(method);
    }

    public static BaseDownloader request(HttpMethod method) {
        return create(method);
    }

    /**
     * No argument means GET.
     */
    public static BaseDownloader getInstance() {
        return create(HttpMethod.get);
    }

    /** A downloader of its own, for a request whose body is set by the caller. */
    public static BaseDownloader createClient(HttpMethod method) {
        // A new DownloadClient on each call, not the shared POST instance, so its state is not
        // shared with other callers.
        return new DownloadClient(ApplicationInit.appContext);
    }

    public static BaseDownloader newTask(HttpMethod method) {
        // A fresh instance per call: POST as createClient does, anything else a new
        // HttpDownloader.
        return method == HttpMethod.post ? createClient(method) : new HttpDownloader(ApplicationInit.appContext);
    }

    // ---- network state ----

    private static NetworkInfo activeNetwork() {
        // Any exception, like a missing ConnectivityManager, reads as no network and returns null.
        try {
            ConnectivityManager cm = (ConnectivityManager) ApplicationInit.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * This and the next four methods are aliases of isNetworkAvailable.
     */
    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkReady() {
        return isNetworkAvailable();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // True only for connected WiFi; other connected types give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    /** On a mobile network, where the operator's proxy applies. */
    public static boolean isAppEnabled() {
        NetworkInfo info = activeNetwork();
        // True when connected over a mobile network; WiFi gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** WiFi, or a mobile network of the 3G generation or later. */
    public static boolean isHighSpeedNetwork() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected non-mobile network counts as fast without further checks.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Only these 2G subtypes count as slow; any other subtype, an unknown one included, counts
        // as fast.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /** There is a network and a writable storage to download to. */
    public static boolean canDownload() {
        // Both must hold, and StoragePaths decides what counts as mounted.
        return isNetworkAvailable() && StoragePaths.isExternalMounted();
    }

    public static boolean isDownloadReady() {
        return canDownload();
    }

    /** Tells the user when there is no network. */
    public static boolean checkNetwork() {
        boolean available = isNetworkAvailable();
        if (!available) {
            // Uses the application context, so callers need not pass one.
            Toast.makeText(ApplicationInit.appContext, R.string.common_message_netConnectFail,
                    Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    // ---- downloads of the download list ----

    /** The text of the download-finished dialog: "<name> downloaded", then the description if any. */
    public static String buildCompleteMessage(String name, String description) {
        String message = ApplicationInit.appContext.getString(R.string.download_complete, name);
        // A null or empty description leaves the message without the extra line.
        return TextUtils.isEmpty(description) ? message : message + "\n" + description;
    }

    /** The extension of the url's file name, else the one of the file type (DownloadData.getFileType()). */
    public static String getUrlExtension(String url, int type) {
        // Only the last path segment is looked at, so a query string does not count; a path ending
        // in setup.APK gives .apk.
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        // Requiring a dot after the first character skips names without a dot and names whose only
        // dot leads, such as .hidden; these fall back to the type's extension.
        if (name != null && name.lastIndexOf('.') > 0) {
            return name.substring(name.lastIndexOf('.')).toLowerCase();
        }
        return DownloadData.typeToExtension(type);
    }

    /** The folder that downloads of this kind are saved to. */
    public static String getSaveDir(String folderName, int type) {
        // An empty or null folder name falls back to the category's folder.
        String folder = TextUtils.isEmpty(folderName) ? DownloadData.dirForCategory(type) : folderName;
        // The trailing slash lets buildFilePath append a file name directly.
        return StoragePaths.getFilePath(folder + "/", 20 * 1024 * 1024L);
    }

    /** The file a download is saved as: its name in its folder, with the name the server gave. */
    public static String buildFilePath(DownloadData data, String serverFileName) {
        // A name from the server wins; otherwise the name stored in the data is used.
        String name = TextUtils.isEmpty(serverFileName) ? data.getName() : serverFileName;
        return getSaveDir(data.getFolderName(), data.getType()) + name;
    }

    public static void download(Activity activity, String url) {
        // An empty url, or no network (which also shows checkNetwork's toast), ends here without a
        // download.
        if (TextUtils.isEmpty(url) || !checkNetwork()) {
            return;
        }
        DownloadData data = new DownloadData();
        // The last path segment becomes the file name; a url without a path gets the current time
        // in milliseconds instead.
        String name = Uri.parse(url).getLastPathSegment();
        data.setUrl(url);
        // a link is known by its url (DownloadManagerService.findByUrl)
        data.setId(url);
        data.setName(TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name);
        // A bare link has no category: it goes to the plain download folder.
        data.setType(DownloadData.CATEGORY_UNKNOWN);
        // Taken from the data's own default once the url, name and type are set.
        data.setPath(data.getDefaultPath());
        // The data reaches the service through the bind callback, so nothing here waits for the
        // download.
        enqueue(activity, data);
    }

    /** Downloads what the action names; the flag tells whether a toast reports the end. */
    public static void startDownload(Activity activity, NdAction.ActionUrl item, boolean showToast) {
        if (item == null || !checkNetwork()) {
            return;
        }
        DownloadData data = DownloadNdAction.toDownloadData(item);
        // The action may yield no data, in which case nothing is queued.
        if (data != null) {
            data.setShowToast(showToast);
            enqueue(activity, data);
        }
    }

    static void enqueue(Context context, DownloadData data) {
        // Binds through the application context, so the binding does not depend on the activity
        // passed in. BIND_AUTO_CREATE starts the service if it is not running.
        ServiceHelper.getInstance().bindService(context.getApplicationContext(), DownloadManagerService.class,
                null, new DownloadDataCallback(data), Context.BIND_AUTO_CREATE, true);
    }
}
