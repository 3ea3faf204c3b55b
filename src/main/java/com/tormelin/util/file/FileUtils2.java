/*
 * Static file helpers for the reader app cover several jobs: aging out old files, copying trees,
 * recursive listing and size totals, deletion, and reading and writing scheme.ini files under
 * SettingScheme/ folders. The scheme writers build text with toSchemeString, usually from
 * SettingScheme.fromCurrentSettings(), and write it with writeTextFile. loadScheme first carries
 * over the first two lines of an existing scheme.ini. The recursive scans in listFiles,
 * listFilesExcluding and listFilesWithProgress share the static collecting flag: each scan sets it
 * to true on entry, and stopCollecting clears it so every later recursion step returns at once and
 * leaves a partial result. deleteRecursive also removes bookshelf records, and
 * deleteMatchingWithListener reports each removal to a DeleteListener.
 */
package com.tormelin.util.file;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookFileClassifier;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.filebrowser.SearchProgress;
import com.tormelin.changdulib.crypto.Md5Util;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.SettingScheme;
import com.tormelin.util.AppUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FileUtils2 {

    // cleared by stopCollecting() to abort a running recursive scan
    private static boolean collecting = true;

    /**
     * Callback used by deleteMatchingWithListener, which reports each removed entry through
     * onFileDeleted.
     */
    public interface DeleteListener {

        void onStart();

        /**
         * localPath is the path the entry had before it was renamed for deletion, and fileSize is
         * the length read just before that rename.
         */
        void onFileDeleted(String localPath, long fileSize);

        void onEnd();
    }

    /**
     * 删除超时未修改的文件
     *
     * @param lastTime 上次修改时间超过current - lastTime
     */
    public static boolean deleteExpired(File file, long lastTime) throws IOException {
        // Files older than lastTime milliseconds are deleted, and younger ones count as success.
        // For a directory, the returned value comes from the last delete call only; the children's
        // results are not checked. Example: with lastTime = 86400000 (one day), a file last
        // modified 25 hours ago is deleted, while one modified 23 hours ago is kept and gives
        // true.
        boolean isSucceed = false;
        if (file != null) {
            if (file.isFile()) {
                Date date = new Date();
                long t = date.getTime() - file.lastModified();
                if (t >= lastTime) {
                    Logger.info("deleteTemp" + file.getAbsolutePath());
                    isSucceed = file.delete();
                } else {
                    isSucceed = true;
                }
            } else {
                // Directories named CatalogCache1 or tmp are not entered, so their contents are
                // never aged out here. The delete that follows removes such a directory only when
                // it is already empty, because File.delete fails on a non-empty directory.
                if (file.isDirectory() && !file.getName().equals("CatalogCache1") && !file.getName().equals("tmp")) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            deleteExpired(files[i], lastTime);
                        }
                    }
                    // This attempt runs after the pass over the children, so it removes the
                    // directory once every child was expired and deleted. Its result is ignored.
                    file.delete();
                }
                isSucceed = file.delete();
            }
        }
        return isSucceed;
    }

    /**
     * 删除目录缓存文件
     */
    public static void clearCatalogCache() {
        // TextUtils.isEmpty covers both a null and an empty result. The exists/isDirectory check
        // below skips a path that is absent or is a plain file.
        String dir = StoragePaths.resolveExistingPath("/temp/CatalogCache1");
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (file.exists() && file.isDirectory()) {
                deleteContents(file);
            }
        }
    }

    /**
     * Deletes the files inside a directory tree; the directories themselves are kept.
     */
    public static boolean deleteContents(File dir) {
        // Recursion reaches every file, and the first file that cannot be deleted stops the walk
        // with false, leaving later siblings in place. An empty directory returns true, and a
        // plain File passed in is simply deleted.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteContents(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return true;
        } else {
            return dir.delete();
        }
    }

    /**
     * 键的MD5(十六进制)，如封面库以小写路径的MD5为filename_md5
     */
    public static String hashKey(String key) {
        return new Md5Util().hash(key);
    }

    /**
     * Renames the SettingScheme/oldKey folder to newKey in every storage root where it exists.
     */
    public static void moveKey(String oldKey, String newKey) {
        // If either key is empty, nothing happens, so a rename can never target the SettingScheme
        // folder itself.
        if (TextUtils.isEmpty(newKey) || TextUtils.isEmpty(oldKey)) {
            return;
        }

        // The scheme folder may exist under the external app folder, the internal one, or both, so
        // each root is tried. A root without oldKey is skipped, and the renameTo result is not
        // checked.
        String roots[] = {StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder() + File.separator, StoragePaths.INTERNAL_ROOT + StoragePaths.getInternalSubDir() + File.separator};

        for (String root : roots) {
            File oldKeyFile = new File(root + "SettingScheme/" + oldKey);
            if (oldKeyFile.exists()) {
                oldKeyFile.renameTo(new File(root + "SettingScheme/" + newKey));
            }
        }
    }

    public static void deleteScheme(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Uses the same two roots as moveKey. Each existing copy is removed with deleteRecursive,
        // which also drops the bookshelf record of every path inside it.
        String roots[] = {StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder() + File.separator, StoragePaths.INTERNAL_ROOT + StoragePaths.getInternalSubDir() + File.separator};

        for (String root : roots) {
            File file = new File(root + "SettingScheme/" + key);
            if (file.exists()) {
                deleteRecursive(file);
            }
        }
    }

    /**
     * Rewrites scheme.ini for key from the current reading settings, carrying over the first two
     * lines of an existing file.
     */
    public static void loadScheme(String key, boolean readOnly) throws Exception {
        String base = "SettingScheme/";
        // With AppConstants.pendingFlag set, the key goes through ApplicationInit.chineseConverter
        // first, so the folder name can differ from the key passed in.
        String langType = AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(key) : key;
        String schemePath = StoragePaths.resolveExistingPath(base + langType + "/scheme.ini");
        // readOnly only protects a scheme that already exists; a missing one is still created
        // below.
        if (schemePath != null && readOnly) {
            return;
        }
        RandomAccessFile file = null;
        // The new scheme starts from the current reading settings, and only the values read from
        // the old file replace them.
        SettingScheme scheme = SettingScheme.fromCurrentSettings();
        try {
            if (schemePath != null) {
                file = new RandomAccessFile(new File(schemePath), "r");
                // Each line is read as a fixed key prefix plus a value. substring(15) drops
                // "backgroundType=" (15 characters), substring(20) drops "backgroundImagePath="
                // and substring(16) drops "backgroundColor=", matching the first two lines
                // toSchemeString writes. Example: a file starting "backgroundType=1" then
                // "backgroundImagePath=/a/b.jpg" sets fontType to 1 and fontPath to "/a/b.jpg".
                scheme.setFontType(Integer.parseInt(file.readLine().substring(15)));
                if (scheme.getFontType() == 1) {
                    scheme.setFontPath(file.readLine().substring(20));
                } else {
                    scheme.setSize(Integer.parseInt(file.readLine().substring(16)));
                }
            }
        } catch (Exception e) {
            // Lands here on a missing line (readLine gives null), a line shorter than its prefix,
            // or a non-numeric value. The error is logged, and the file is still rewritten from
            // whatever was set so far.
            Logger.warn(e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The write target comes from resolvePath, and its parent folders are made before writing.
        // writeTextFile replaces the whole content, so createtime and every field after the first
        // two are refreshed from the current settings.
        String fullPathName = StoragePaths.resolvePath(base + langType + "/scheme.ini");
        File f = new File(fullPathName);
        f.getParentFile().mkdirs();
        if (!f.exists()) {
            f.createNewFile();
        }
        String out = toSchemeString(scheme);
        writeTextFile(out, f);
    }

    public static void saveDefaultScheme(String key) throws Exception {
        String base = "SettingScheme/";
        // Unlike loadScheme, this uses the key without language conversion and always overwrites
        // an existing file with the current settings.
        SettingScheme scheme = SettingScheme.fromCurrentSettings();
        String fullPathName = StoragePaths.resolvePath(base + key + "/scheme.ini");
        File file = new File(fullPathName);
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
        String out = toSchemeString(scheme);
        writeTextFile(out, file);
    }

    /**
     * 获取外部或内部SettingScheme路径
     *
     */
    public static String getSchemeDir() {
        String dir = "SettingScheme/";
        return StoragePaths.resolvePath(dir);
    }

    public static void writeTextFile(String content, File file) {
        // Empty content or a null file writes nothing, so the "" that toSchemeString returns for a
        // null scheme never truncates an existing file. FileOutputStream replaces any old content,
        // and getBytes uses the platform default charset. Failures are logged, not thrown, so
        // callers cannot tell that a write failed.
        if (!TextUtils.isEmpty(content) && file != null) {
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(content.getBytes());
                out.flush();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {

                        Logger.debug(e);
                    }
                }
            }
        }
    }

    /**
     * 拷贝文件或目录
     *
     * @param filter 不为空时，只拷贝被判定为 NeedDisplay 的文件
     */
    public static void copyWithFilter(String sfile, String tfile, BookFileClassifier filter) {
        FileInputStream in = null;
        FileOutputStream out = null;
        File file = new File(sfile);
        if (file.exists()) {
            File targetFile = new File(tfile);
            // An existing target file is never overwritten, so repeating a copy of a tree skips
            // the files already copied.
            if (targetFile.isFile() && targetFile.exists()) {
                return;
            } else if (filter == null
                    || !file.isFile()
                    || filter.classify(file) == BookFileClassifier.FileDisplayType.NeedDisplay) {
                // The filter is consulted only for files, and directories always pass, so the
                // whole tree is walked. Example: for a folder holding a.txt and sub/b.pdf where
                // only a.txt is classified NeedDisplay, the copy holds a.txt and an empty sub
                // folder.
                if (file.isFile()) {
                    try {
                        File parent = targetFile.getParentFile();
                        // Parents are made with mkdirs, so a single file can be copied into a
                        // folder that does not exist yet.
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        // createNewFile gives false if the file appeared after the check above;
                        // nothing is copied then.
                        boolean result = targetFile.createNewFile();
                        if (result) {
                            in = new FileInputStream(file);
                            out = new FileOutputStream(targetFile);
                            // Data is streamed through an 8 KB buffer, and only the len bytes each
                            // read returns are written, so a short last chunk is not padded.
                            byte[] buffer = new byte[8192];
                            int len = -1;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                                Logger.debug(e);
                            }
                        }

                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                Logger.debug(e);
                            }
                        }
                    }
                } else if (file.isDirectory()) {
                    if (!targetFile.exists()) {
                        // mkdir makes only the last level; if it fails, the files below still
                        // create their parent folders through mkdirs.
                        targetFile.mkdir();
                    }
                    String[] filelist = file.list();
                    for (int i = 0; i < filelist.length; i++) {
                        // Child paths are joined with File.separator so the target mirrors the
                        // source layout under tfile.
                        copyWithFilter(sfile + File.separator + filelist[i], tfile + File.separator + filelist[i], filter);
                    }
                }
            }
        }
    }

    /**
     * A null filter copies every file in the tree.
     */
    public static void copy(String sfile, String tfile) {
        copyWithFilter(sfile, tfile, null);
    }

    public static String toSchemeString(SettingScheme scheme) {
        StringBuffer buff = new StringBuffer();
        // A null scheme gives "" and no lines. Otherwise the output is key=value lines separated
        // by \n.
        if (scheme != null) {
            buff.append("backgroundType=");
            // A fontType of 1 writes backgroundType=1 plus the font path. Any other value writes
            // backgroundType=2 plus the size. These are the two lines loadScheme parses back.
            if (scheme.getFontType() == 1) {
                buff.append(1);
                buff.append("\n");
                buff.append("backgroundImagePath=");
                buff.append(scheme.getFontPath());
                buff.append("\n");
            } else {
                buff.append(2);
                buff.append("\n");
                buff.append("backgroundColor=");
                buff.append(scheme.getSize());
                buff.append("\n");
            }
            buff.append("textColor=");
            buff.append(scheme.getLineSpacing());
            buff.append("\n");
            buff.append("textSize=");
            buff.append(scheme.getLetterSpacing());
            buff.append("\n");
            buff.append("styleIndex=");
            buff.append(scheme.getTopMargin());
            buff.append("\n");
            buff.append("hSpacing=");
            buff.append(scheme.getLeftMargin());
            buff.append("\n");
            buff.append("vSpacing=");
            buff.append(scheme.getRightMargin());
            buff.append("\n");
            buff.append("boldFlag=");
            buff.append(scheme.getBackground());
            buff.append("\n");
            buff.append("underLineFlag=");
            buff.append(scheme.getTextColor());
            buff.append("\n");
            buff.append("italicFlag=");
            buff.append(scheme.getBgImage());
            buff.append("\n");
            buff.append("createtime=");
            // createtime is the clock at build time, so two calls on the same scheme give
            // different text.
            buff.append(System.currentTimeMillis());
            buff.append("\n");
            buff.append("pointX=");
            // getPoints() and getOffsets() must each hold at least two entries, since index 1 is
            // read for the secend keys.
            buff.append(scheme.getPoints()[0].x);
            buff.append("\n");
            buff.append("pointY=");
            buff.append(scheme.getPoints()[0].y);
            buff.append("\n");
            buff.append("secendPointX=");
            buff.append(scheme.getPoints()[1].x);
            buff.append("\n");
            buff.append("secendPointY=");
            buff.append(scheme.getPoints()[1].y);
            buff.append("\n");
            buff.append("tansPercent=");
            buff.append(scheme.getOffsets()[0]);
            buff.append("\n");
            buff.append("secendTansPercent=");
            buff.append(scheme.getOffsets()[1]);
            buff.append("\n");
            buff.append("chapterLineColor=");
            buff.append(scheme.getShadow());
            buff.append("\n");
            buff.append("titleLineColor=");
            buff.append(scheme.getOpacity());
            buff.append("\n");
            buff.append("chapterBgColor=");
            buff.append(scheme.getIndent());
            buff.append("\n");
            buff.append("chapterTextColor=");
            // The last line has no trailing newline.
            buff.append(scheme.getAlign());
        }
        return buff.toString();
    }

    public static void saveSchemes(SettingScheme[] schemes) throws Exception {
        // Walks from the last element to the first. Since saveScheme never overwrites, when two
        // schemes share a name, the one later in the array is the one kept.
        for (int i = schemes.length - 1; i > -1; i--) {
            saveScheme(schemes[i]);
        }
    }

    /**
     * The class lock makes the existence check and the write of concurrent saveScheme calls happen
     * one at a time. A file is written only when resolveExistingPath finds no scheme.ini for the
     * name, and FileOutputStream in writeTextFile creates it.
     */
    public synchronized static void saveScheme(SettingScheme scheme) throws Exception {
        if (scheme != null) {
            // The scheme name is used as it stands, without the language conversion loadScheme
            // applies.
            String langSchemeName = "SettingScheme/" + scheme.getSchemeName();
            String path = StoragePaths.resolveExistingPath(langSchemeName + "/scheme.ini");
            if (null != path) {
                return; // 已存在，不覆盖
            } else {
                String fullPathName = StoragePaths.resolvePath(langSchemeName + "/scheme.ini");
                File f = new File(fullPathName);
                f.getParentFile().mkdirs();
                writeTextFile(toSchemeString(scheme), f);
            }
        }
    }

    public static void ensureScheme(String dir, String fileName, boolean readOnly) throws Exception {
        // dir is joined by plain concatenation, so it must end with a separator. Example: dir
        // "/data/app/" and fileName "night" give /data/app/SettingScheme/night/scheme.ini.
        String base = dir + "SettingScheme/";
        String filePath = base + fileName;
        File file = new File(filePath + "/scheme.ini");

        // With readOnly, an existing file is left alone. Otherwise the file is overwritten from
        // the current settings, and a missing one is created along with its folders.
        if (file.exists() && readOnly) {
            return; // 禁止覆盖
        }

        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        writeTextFile(toSchemeString(SettingScheme.fromCurrentSettings()), file);
    }

    /**
     * @param assSource 资源文件
     * @param des 目标文件全路径
     */
    public static void copyAssetFile(Context context, String assSource, String des) throws IOException {
        AppUtil.saveFileText(context, assSource, des);
    }

    /**
     * 根据路径删除书籍
     *
     * @param delFile 删除文件
     * @return 删除是否成功
     */
    public static boolean deleteRecursive(File delFile) {
        boolean isDel = false;
        if (delFile != null) {
            // The bookshelf entry is removed before the disk delete and whatever its outcome, for
            // directories as well as files.
            BookshelfDb.removeBook(delFile.getAbsolutePath(), true);

            if (delFile.isFile()) {
                BookShelfOps.removeFileRecord(ApplicationInit.appContext, delFile);

                isDel = delFile.delete();
            } else if (delFile.isDirectory()) {
                // Children go first, so the directory is empty when its own delete runs. A child
                // that fails leaves the directory in place, and only the top path's result is
                // returned.
                File[] files = delFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }

                BookShelfOps.removeFileRecord(ApplicationInit.appContext, delFile);

                isDel = delFile.delete();
            }
        }
        return isDel;
    }

    public static boolean deleteMatching(File delFile, FileFilter filter) {
        // A directory with accepted children is never deleted itself: only those children are
        // processed, and the result is that of the last one. A directory with no accepted child,
        // or one that cannot be listed, is deleted if the filter accepts it, which works only when
        // it is empty. Example: a folder with a.tmp and b.txt, and a filter accepting .tmp files
        // and directories, loses a.tmp and keeps b.txt and itself. filter must be non-null.
        boolean isDel = false;
        if (delFile != null) {
            if (delFile.isDirectory()) {
                File[] subList = delFile.listFiles(filter);
                if (subList != null && subList.length > 0) {
                    for (File f : subList) {
                        isDel = deleteMatching(f, filter);
                    }
                } else {
                    // no matching children
                    if (filter.accept(delFile)) {
                        isDel = delFile.delete();
                    }
                }
            } else if (delFile.isFile()) {
                if (filter.accept(delFile))
                    isDel = delFile.delete();
            }
        }
        return isDel;
    }

    public static File[] listFiles(File dir, boolean recursive) {
        // A null filter lists every child and, when recursive, enters every subdirectory.
        return listFiles(dir, null, recursive);
    }

    public static File[] listFiles(File startDir, FileFilter filter, boolean recursive) {
        File[] fileList;
        // Recursive mode returns only non-directories, gathered depth-first. Non-recursive mode
        // returns the direct children, files and directories alike.
        if (startDir != null && startDir.exists()) {
            if (recursive) {
                // Every new scan re-arms the shared flag, so a stopCollecting made before this
                // call has no effect on it.
                collecting = true;
                List<File> collected = new ArrayList<File>();
                // The filter also decides which subdirectories are entered. A filter accepting
                // only names ending in .txt rejects every subdirectory, so only the top level is
                // searched. A start that is a file comes back as a one-element array.
                collectFiles(collected, startDir, filter);
                fileList = new File[collected.size()];
                collected.toArray(fileList);
            } else {
                if (filter == null) {
                    fileList = startDir.listFiles();
                } else {
                    fileList = startDir.listFiles(filter);
                }
            }
        } else {
            fileList = new File[0];
        }

        // File.listFiles gives null for a non-directory or an I/O error, and that becomes an empty
        // array, so the result is never null.
        return fileList == null ? new File[0] : fileList;
    }

    public static File[] listFilesExcluding(File startDir, FileFilter filter, boolean recursive, String[] excludePaths) {
        File[] fileList;
        // Works as listFiles, except that excluded paths are not entered in recursive mode. In
        // non-recursive mode, excludePaths is not used.
        if (startDir != null && startDir.exists()) {
            if (recursive) {
                collecting = true;
                List<File> collected = new ArrayList<File>();
                collectFilesExcluding(collected, startDir, filter, excludePaths);

                fileList = new File[collected.size()];
                collected.toArray(fileList);
            } else {
                if (filter == null) {
                    fileList = startDir.listFiles();
                } else {
                    fileList = startDir.listFiles(filter);
                }
            }
        } else {
            fileList = new File[0];
        }

        return fileList == null ? new File[0] : fileList;
    }

    private static void collectFiles(List<File> files, File curDir, FileFilter filter) {
        // Returns at once when collecting is false, so after stopCollecting every remaining step
        // unwinds and the list keeps what was found. An empty or unlistable directory adds
        // nothing.
        if (curDir != null && collecting) {
            if (curDir.isDirectory()) {
                File[] fileList;
                if (filter == null) {
                    fileList = curDir.listFiles();
                } else {
                    fileList = curDir.listFiles(filter);
                }
                if (fileList != null && fileList.length > 0) {
                    for (File child : fileList) {
                        collectFiles(files, child, filter);
                    }
                }
            } else {
                // is file
                files.add(curDir);
            }
        }
    }

    private static void collectFilesExcluding(List<File> files, File curDir, FileFilter filter, String[] excludePaths) {
        if (curDir != null && collecting) {
            boolean isValid = true;
            // Each entry is compared as a case-insensitive prefix against the writable root plus
            // "/" plus the entry. Example: with root /sdcard/app and entry "temp", both
            // /sdcard/app/temp/x and /sdcard/App/Temp2 match, because only the start of the string
            // is compared. excludePaths must be non-null.
            for (String ep : excludePaths) {
                if (curDir.getAbsolutePath().toLowerCase().startsWith((StoragePaths.getWritableRoot() + "/" + ep)
                        .toLowerCase())) {
                    isValid = false;
                    break;
                }
            }

            // A matching path is not descended into, but the else branch still adds it. An
            // excluded directory therefore appears as one entry in place of its contents, and an
            // excluded file is listed as usual.
            if (curDir.isDirectory() && isValid) {
                File[] fileList;
                if (filter == null) {
                    fileList = curDir.listFiles();
                } else {
                    fileList = curDir.listFiles(filter);
                }
                if (fileList != null && fileList.length > 0) {
                    for (File child : fileList) {
                        collectFilesExcluding(files, child, filter, excludePaths);
                    }
                }
            } else {
                // file, or an excluded directory
                files.add(curDir);
            }
        }
    }

    public static void stopCollecting() {
        // The running scan stops at its next step and returns what it has collected.
        collecting = false;
    }

    public static boolean isCollecting() {
        // Stays true until stopCollecting, and each scan sets it back to true when it starts.
        return collecting;
    }

    public static boolean hasEnoughSpace(String dir, long size) {
        StatFs sf = new StatFs(dir);
        Long blocks = new Long(sf.getAvailableBlocks());
        // Free space is available blocks times block size, computed as long because blocks is
        // unboxed from Long. Example: 4096-byte blocks with 1000 available give 4,096,000 bytes,
        // and a size of exactly 4,096,000 returns false because the check is strict.
        long availSize = sf.getBlockSize() * blocks;
        return (size < availSize);
    }

    public static long totalSize(File file, FileFilter filter) {
        // The filter is tested on the starting file too and must be non-null. A rejected directory
        // is skipped along with all its contents, and a directory's own length is never counted.
        // Example: an accepted folder with accepted files of 100 and 250 bytes gives 350.
        long total = 0;
        if (file != null) {
            if (file.isFile() && filter.accept(file)) {
                total += file.length();
            }
            if (file.isDirectory() && filter.accept(file)) {
                File[] subList = file.listFiles();
                if (subList != null) {
                    for (int i = 0; i < subList.length; i++) {
                        total += totalSize(subList[i], filter);
                    }
                }
            }

        }
        return total;
    }

    public static String formatSize(long totalBytes) {
        // Uses binary units with two decimals: 1536 gives 1.50KB and 1572864 gives 1.50MB.
        // Anything under 1 MiB, including 0, is shown in KB. String.format uses the default
        // locale, so the decimal separator follows it.
        if (totalBytes < 1024 * 1024) {
            return String.format("%.2fKB",
                    (float) totalBytes / 1024); // K
        } else if (totalBytes < 1024 * 1024 * 1024) {
            return String.format("%.2fMB",
                    (float) totalBytes / (1024 * 1024)); // M
        } else {

            return String.format("%.2fGB",
                    (float) totalBytes / (1024 * 1024 * 1024)); // G
        }
    }

    /**
     * When true, deleteMatchingWithListener returns false at once and deletes nothing.
     */
    public static boolean disabled = false;

    public static boolean enabled = true;

    public static boolean deleteMatchingWithListener(File delFile, FileFilter filter, DeleteListener listener) {
        if (disabled) {
            return false;
        }
        boolean isDel = false;
        // delFile and filter must be non-null, and a missing path returns false. An accepted file
        // is first renamed to its path plus the current millis (a.txt becomes a.txt1000 at millis
        // 1000), then removed under that name. The listener gets the original path.
        if (delFile.exists()) {
            if (delFile.isFile() && filter.accept(delFile)) {
                long fileSize = delFile.length(); // local file size
                String nameNew = delFile.getAbsolutePath();
                File toBeDel = new File(nameNew + System.currentTimeMillis());
                delFile.renameTo(toBeDel);
                isDel = toBeDel.delete();
                if (isDel && listener != null)
                    listener.onFileDeleted(delFile.getAbsolutePath(), fileSize);
            } else if (delFile.isDirectory() && filter.accept(delFile)) {
                // Only an accepted directory is processed; a rejected one keeps all its contents,
                // accepted files included. Its children go first so the renamed directory can be
                // removed. If anything is left inside, the delete fails and the directory gets its
                // old name back.
                File[] files = delFile.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteMatchingWithListener(files[i], filter, listener);
                    }
                }

                // For a directory, the size reported is File.length of the directory entry itself,
                // not the total of its contents.
                long fileSize = delFile.length(); // local file size
                // delete DIRECTORY
                String nameNew = delFile.getAbsolutePath();
                File toBeDel = new File(nameNew + System.currentTimeMillis());
                delFile.renameTo(toBeDel);
                isDel = toBeDel.delete();
                if (!isDel) { // delete failed, rename back
                    toBeDel.renameTo(delFile);
                }

                if (isDel && listener != null)
                    listener.onFileDeleted(delFile.getAbsolutePath(), fileSize);
            }
        }
        return isDel;
    }

    public static LinkedList<File> listAllMatching(File startFile, FileFilter filter) {
        // Walks breadth-first, with scaning as the queue. The result holds accepted files and
        // accepted directories, and holds startFile itself only when it is a file. null comes back
        // when startFile is rejected, missing or unlistable, and a start that is neither file nor
        // directory gives an empty list. filter must be non-null.
        LinkedList<File> back = new LinkedList<File>();
        LinkedList<File> scaning = new LinkedList<File>();

        if (filter.accept(startFile)) {
            if (startFile.exists()) {
                if (startFile.isFile()) {
                    back.add(startFile);
                    return back;
                }
                if (startFile.isDirectory()) {
                    File[] files = startFile.listFiles();
                    if (files == null) {
                        return null;
                    }

                    for (int i = 0; i < files.length; i++) {
                        if (filter.accept(files[i])) {
                            if (files[i].exists()) {
                                if (files[i].isFile()) {
                                    back.add(files[i]);
                                }
                                if (files[i].isDirectory()) {
                                    back.add(files[i]);
                                    scaning.add(files[i]);
                                }
                            }
                        }
                    }

                    // Each dequeued directory is checked against the filter and for existence
                    // again before it is listed, and one that cannot be listed is skipped.
                    // Example: a start holding a.txt and sub/, with sub holding b.txt and all
                    // accepted, gives a.txt and sub in listing order, then b.txt.
                    while (!scaning.isEmpty()) {
                        File f = scaning.removeFirst();

                        if (filter.accept(f)) {
                            if (f.exists()) {
                                if (f.isFile()) {
                                    back.add(f);
                                }
                                if (f.isDirectory()) {
                                    files = f.listFiles();

                                    if (files != null) {
                                        for (int i = 0; i < files.length; i++) {
                                            if (filter.accept(files[i])) {
                                                if (files[i].exists()) {
                                                    if (files[i].isFile()) {
                                                        back.add(files[i]);
                                                    }
                                                    if (files[i].isDirectory()) {
                                                        back.add(files[i]);
                                                        scaning.add(files[i]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return back;
            }
        }
        return null;
    }

    public static String normalize(String name) {
        // null and empty names come back unchanged.
        if (!TextUtils.isEmpty(name)) {
            return name.replaceAll("", "");
        }
        return name;
    }

    public static String getFileName(String path) {
        String name = null;
        if (!TextUtils.isEmpty(path)) {
            // Only a separator after the first character counts. "/sdcard/books/x.txt" gives
            // "x.txt", while "/x.txt" and "x.txt" come back whole, and a trailing separator gives
            // "". A null or empty path gives null.
            int index = path.lastIndexOf(File.separator);
            if (index > 0) {
                name = path.substring(index + 1);
            } else {
                name = path;
            }
        }
        return name;
    }

    public static String substringAfter(String path, String subfix) {
        String name = null;
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(subfix)) {
            // Returns the text after the first character of the last occurrence of subfix.
            // Example: "book.v2.txt" with "." gives "txt". When subfix is absent or occurs only at
            // position 0, the whole path comes back. Either argument null or empty gives null.
            int index = path.lastIndexOf(subfix);
            if (index > 0) {
                name = path.substring(index + 1);
            } else {
                name = path;
            }
        }
        return name;
    }

    public static byte[] readBytes(File src) {
        byte[] buffer = null;
        FileInputStream in = null;
        try {
            // The buffer is sized from src.length() before the stream opens and filled by one read
            // call. On an exception, the error is logged and the buffer is returned as it stands,
            // or null when it was never allocated.
            buffer = new byte[(int) src.length()];
            in = new FileInputStream(src);
            in.read(buffer);
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    public static File[] listFilesWithProgress(File startDir, FileFilter filter, SearchProgress progress) {
        File[] ret;
        if (startDir != null && startDir.exists()) {
            // Always recursive. It re-arms the shared flag like the other scans, so stopCollecting
            // ends it early with a partial result. progress must be non-null when the start
            // exists.
            collecting = true;
            List<File> collected = new ArrayList<File>();
            collectFilesWithProgress(collected, startDir, filter, progress);
            ret = new File[collected.size()];
            collected.toArray(ret);
        } else {
            ret = new File[0];
        }
        return ret;
    }

    private static void collectFilesWithProgress(List<File> files, File curDir, FileFilter filter, SearchProgress sProgress) {
        if (curDir != null && collecting) {
            if (curDir.isDirectory()) {
                // setText gets the path of each directory as it is entered.
                sProgress.setText(curDir.getAbsolutePath());
                File[] fileList;
                if (filter == null) {
                    fileList = curDir.listFiles();
                } else {
                    fileList = curDir.listFiles(filter);
                }
                if (fileList != null && fileList.length > 0) {
                    for (File child : fileList) {
                        collectFilesWithProgress(files, child, filter, sProgress);
                    }
                }
            } else {
                // is file
                files.add(curDir);
                // setPercent gets the running count of files found (1, 2, 3, ...), not a share of
                // a total.
                sProgress.setPercent(files.size());
            }
        }
    }

    /**
     * 查找指定目录下所有指定后缀的文件(递归查找)
     * 
     * @param path
     *            查找路径
     * @param text
     *            文件扩展名
     */
    public static ArrayList<File> findFilesWithSuffix(File path, String text) {
        ArrayList<File> fileList = new ArrayList<File>();
        try {
            // Every subdirectory is entered, with no stop flag, and matching is case-sensitive:
            // with text ".txt", a.txt matches and b.TXT does not. If path cannot be listed,
            // listFiles gives null and the loop throws. The catch then returns what that level had
            // gathered, so an unreadable folder adds nothing.
            for (File curdir : path.listFiles()) {
                if (curdir.isFile()) {
                    if (curdir.getName().endsWith(text)) {
                        fileList.add(curdir);
                    }
                } else {
                    fileList.addAll(findFilesWithSuffix(curdir, text));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /** A name to show: null gives "", line breaks become spaces and the ends are trimmed. */
    public static String cleanName(String name) {
        if (name == null) {
            return "";
        }
        // Example: " A\r\nB " gives "A  B", with one space for each break character.
        return name.replace('\r', ' ').replace('\n', ' ').trim();
    }

    /** Makes the app folder on the writable storage; false when no external storage is mounted. */
    public static boolean ensureStorage() {
        // The folder is made even when storage is not mounted, and a failed mkdirs is ignored;
        // only the mount state decides the result.
        boolean mounted = StoragePaths.isExternalMounted();
        new File(StoragePaths.getWritableRoot()).mkdirs();
        return mounted;
    }

    /**
     * Makes the folders the app keeps its books and reading schemes in, on the external storage
     * when there is one; tells whether they stand.
     */
    public static boolean createFile(Context context, boolean hasStorage) {
        String root = hasStorage ? StoragePaths.getExternalAppDir() : StoragePaths.getInternalAppDir();
        File books = new File(root, "download");
        File schemes = new File(root, "SettingScheme");
        books.mkdirs();
        schemes.mkdirs();
        // mkdirs gives false for folders that already exist, so the result comes from isDirectory,
        // which holds for both new and existing folders.
        return books.isDirectory() && schemes.isDirectory();
    }

    /** The shelf has been filled once, so the tab state can be shown from it. */
    public static boolean isTabReady(int tabIndex) {
        // A negative index returns false without reading preferences. Otherwise the answer is the
        // boolean stored under BookshelfDb.INIT_KEY in the preferences file of the same name, or
        // false when it was never written.
        return tabIndex >= 0 && ApplicationInit.appContext
                .getSharedPreferences(BookshelfDb.INIT_KEY, Context.MODE_PRIVATE)
                .getBoolean(BookshelfDb.INIT_KEY, false);
    }

    /** Writes the scheme file of key from the current reading settings, keeping its font. */
    public static void prepareSchemeFile(String key) throws Exception {
        // With readOnly false, this always writes: an existing scheme.ini keeps its first two
        // lines and has the rest refreshed.
        loadScheme(key, false);
    }

    public static boolean deleteByRename(File file) {
        boolean ret = false;
        if (file != null) {
            // The temporary name is only the current millis inside the same parent folder. If
            // renameTo fails, the delete runs on the new name, not the original, so the original
            // stays and the result is false. A directory is removed only when it is empty.
            String nameNew = file.getParent() + File.separator + System.currentTimeMillis();
            File toBeDel = new File(nameNew);
            file.renameTo(toBeDel);
            ret = toBeDel.delete();
        }

        return ret;
    }

    public static boolean deleteByRename(String path) {
        File file = new File(path);
        return deleteByRename(file);
    }
}
