/*
 * Fetches and installs an ad resource package. processConfig reads a parsed config document and,
 * on result code "0", records the package version in static state and starts downloading the
 * package zip to AdView.AD_ZIP_PATH. installAdPackage, given error code 0, clears the old content
 * directory, checks every zip entry, extracts the zip into AdView.AD_CONTENT_DIR, saves the
 * version and update time to AdView.AdPrefs, then deletes the zip. The adVersion it saves is the
 * one processConfig recorded, so processConfig must run first. Any failure during install clears
 * initialized, and a one-shot refresh timer is started and cancelled under the class lock.
 */
package com.tormelin.zone;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.ndb.view.AdView;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdManager {
    private static Timer refreshTimer;
    /**
     * Set by markInitialized and reset to false when installing the package throws.
     */
    static boolean initialized;
    private static String adVersion;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day: the delay before the single CacheCleanTask
     * run.
     */
    private static long REFRESH_INTERVAL = 24L * 60L * 60L * 1000L;

    public synchronized static void markInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }

    public synchronized static void stop() {
        cancelRefresh();
    }

    private static void processConfig(Document doc) {
        if (doc == null) return;

        Element root = doc.getDocumentElement();
        String resultCode = XmlUtils.getChildText(root, "resultState/code");
        // Any other code leaves adVersion unchanged and downloads nothing.
        if ("0".equals(resultCode)) {
            adVersion = XmlUtils.getChildText(root, "data/version");
            String downloadUrl = XmlUtils.getChildText(root, "data/files");
            DownloadManager.create(DownloadHelper.HttpMethod.get).download(downloadUrl, AdView.AD_ZIP_PATH, new ZoneDownloadCallback(), -1);
        }
    }

    static void installAdPackage(int errCode) {
        if (errCode == 0) {
            try {
                String contentDir = null;
                // Uses the resolved storage path when it exists, otherwise the plain
                // AD_CONTENT_DIR path.
                CacheEntry ic = StoragePaths.selectStorage(AdView.AD_CONTENT_DIR, 0L);
                if (ic.exists()) contentDir = ic.getPath();

                if (contentDir == null) {
                    contentDir = AdView.AD_CONTENT_DIR;
                }

                FileUtils2.deleteRecursive(new java.io.File(contentDir));

                ic = StoragePaths.selectStorage(AdView.AD_ZIP_PATH, 0L);

                String adZipPath = null;
                if (ic.exists()) adZipPath = ic.getPath();

                // Runs before extraction, so a bad entry throws into the catch block and nothing
                // is extracted. If the zip was not found, adZipPath is null and opening it here
                // also throws.
                checkEntriesInside(adZipPath, AdView.AD_CONTENT_DIR);

                ZipCompressFile zipFile = new ZipCompressFile(adZipPath);
                zipFile.extractAllWithTimes(AdView.AD_CONTENT_DIR, true);

                AdView.AdPrefs.setVersion(ApplicationInit.appContext, adVersion);
                AdView.AdPrefs.setUpdateTime(ApplicationInit.appContext, System.currentTimeMillis());

                new File(adZipPath).delete();
            } catch (Exception ex) {
                initialized = false;
                Logger.error(ex);
            }
        }
    }

    private static void checkEntriesInside(String zipPath, String destDir) throws IOException {
        File base = new File(destDir).getCanonicalFile();
        String basePath = base.getPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The canonical form resolves ".." and symbolic links. For example, entry "../x"
                // under /data/ad becomes /data/x and fails the prefix test. The trailing separator
                // in basePath stops /data/adx from passing.
                File target = new File(base, entry.getName()).getCanonicalFile();
                if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
            }
        } finally {
            zip.close();
        }
    }

    private synchronized static void scheduleRefresh() {
        // A cancelled Timer rejects new tasks, so the old one is dropped and a fresh timer thread
        // is created on each call.
        cancelRefresh();

        refreshTimer = new Timer("ad_manager");
        refreshTimer.schedule(new CacheCleanTask(), REFRESH_INTERVAL);
    }

    public synchronized static void cancelRefresh() {
        // Cancel any pending timer
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // Nulling the field lets later calls to scheduleRefresh and stop see that no timer is
            // pending.
            refreshTimer = null;
        }
    }
}
