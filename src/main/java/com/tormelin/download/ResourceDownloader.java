/*
 * Copies a resource from an asset location into a file under a storage directory, unpacking it
 * when asked and the archive holds exactly one entry. downloadFile ensures the directory exists,
 * skips the work when a .txt counterpart is already present, streams the source into a .temp file,
 * then renames it into place or extracts its entry. stop clears running, which ends the copy loop
 * and makes the call fail; fileName may change during a call and getFilePath reports the current
 * one.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.ping.UrlStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * 资源下载
 *
 */
public class ResourceDownloader {

    private Context context;
    private String dirPath, assetPath, fileName;
    /**
     * Checked on each pass of the copy loop; cleared by stop and at the end of an extracting
     * download.
     */
    private boolean running = true;

    public ResourceDownloader(Context c, String assetPath, String dirPath, String fileName) {
        this.context = c;
        this.assetPath = assetPath;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.running = true;
    }

    /**
     * 下载资源时候，选择项目退出，暂停下载
     */
    public void stop() {
        if (running) {
            running = false;
        }
    }

    /**
     * Removes the partial .temp copy from whichever of internal and external storage holds it; a
     * copy missing from one side is skipped.
     */
    public void deleteTempFile() {
        CacheEntry entry = StoragePaths
                .selectStorage(dirPath + "/" + fileName + ".temp", 0);
        if (entry.hasInternal() || entry.hasExternal()) {
            if (entry.hasInternal()) {
                new File(entry.internalPath()).delete();
            }
            if (entry.hasExternal()) {
                new File(entry.externalPath()).delete();
            }
        }
    }

    public String getFilePath() {
        return dirPath + "/" + fileName;
    }

    /**
     * Returns false if the source can't be opened, copying throws or is stopped, or no temp file
     * exists; extraction errors also give false.
     */
    public boolean downloadFile(boolean bExtract) {
        boolean bSuccess = true;
        CacheEntry entry = StoragePaths.selectStorage(dirPath, 0);
        // Neither storage holds the directory yet, so it is created under both the external and
        // internal roots; mkdir makes only the last level.
        if (!entry.hasInternal() && !entry.hasExternal()) {
            File fExternal = new File(StoragePaths.EXTERNAL_ROOT
                    + StoragePaths.getAppFolder() + "/" + dirPath);
            fExternal.mkdir();
            File fInternal = new File(StoragePaths.INTERNAL_ROOT
                    + StoragePaths.getInternalSubDir() + "/" + dirPath);
            fInternal.mkdir();
        }
        // For a name like data.zip this checks for data.txt; if found, fileName switches to it and
        // nothing is downloaded.
        String tempFileName = fileName.replace(".zip", ".txt");
        entry = StoragePaths.selectStorage(dirPath + "/" + tempFileName, 0);

        if (entry.hasInternal() || entry.hasExternal()) {
            Logger.debug("exit");
            fileName = tempFileName;
            return bSuccess;
        }

        File tempFile = null, file = null;
        try {
            InputStream in = UrlStreams.openUrl(context, assetPath);
            if (in == null)
                return false;
            String path = StoragePaths.getFilePath(dirPath + "/"
                    + fileName + ".temp", in.available());
            tempFile = new File(path);
            if (!tempFile.exists())
                tempFile.getParentFile().mkdirs();
            path = StoragePaths.getFilePath(dirPath + "/"
                    + fileName, in.available());
            file = new File(path);

            FileOutputStream out = new FileOutputStream(tempFile);
            byte[] buf = new byte[1024];
            // Copies 1024 bytes at a time until end of stream or until stop clears running.
            while (running) {
                int len = in.read(buf);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }

            out.flush();
            in.close();
            out.close();
            // A stopped copy keeps its partial .temp file; deleteTempFile is the way to remove it.
            if (!running) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }

        if (tempFile == null || !tempFile.exists())
            return false;
        if (!bExtract) {
            tempFile.renameTo(file);
        } else {
            try {
                ZipCompressFile zipFile = null;
                org.apache.a.a.ZipEntry zipEntry = null;
                zipFile = new ZipCompressFile(tempFile.getAbsolutePath());
                int entrycount = 0;
                Enumeration entrys = zipFile
                        .entries();
                while (entrys.hasMoreElements()) {
                    zipEntry = (org.apache.a.a.ZipEntry) entrys.nextElement();
                    entrycount++;
                }
                // Archives with no entries or several entries are not unpacked; the temp file is
                // renamed to the final name as is and true is returned.
                if (entrycount == 0 || entrycount > 1) {
                    tempFile.renameTo(file);
                    return true;
                }

                String zipName = zipEntry.getName();
                // Keeps the base name and swaps in the entry's extension: fileName book.zip with
                // entry text.txt becomes book.txt.
                fileName = fileName.substring(0, fileName.lastIndexOf('.') + 1)
                        + zipName.substring(zipName.lastIndexOf('.') + 1);
                InputStream in = zipFile.getInputStream(zipEntry);

                String path = StoragePaths.getFilePath(dirPath + "/"
                        + fileName, in.available());
                file = new File(path);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }

                FileOutputStream out = new FileOutputStream(file);

                out.write(0xEF);
                out.write(0xBB);
                out.write(0xBF);

                byte[] buf = new byte[512];
                int len = -1;

                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.close();
                in.close();
                zipFile.close2();
                tempFile.delete();
            } catch (Exception e) {
                bSuccess = false;
            }
            running = false;
        }
        return bSuccess;
    }
}
