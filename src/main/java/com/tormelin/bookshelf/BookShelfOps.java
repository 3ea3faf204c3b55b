/*
 * Static helpers that turn book paths into display names and into MD5 file keys, and use those
 * keys to place covers and cached text in the cover and cache folders. They also keep the shelf
 * database, bookmarks, history, covers and files in step when a book is moved, imported, opened or
 * removed. Every path-based cover or cache name comes from toFileKey, so the same path string
 * always resolves to the same file. Folder deletion recurses through the children before removing
 * the folder's own entry. Book deletion clears bookmarks and history first, then the shelf record
 * and cover, and the file last.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.crypto.Md5Util;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.home.Changdu;
import com.tormelin.storage.BookShelfDbHelper;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架上书籍的文件操作：文件名、缓存与封面的键和路径、移动、删除、打开、导入。
 */
public class BookShelfOps {
    /**
     * Relative folder names resolved through StoragePaths.resolvePath; getCoverDir and getCacheDir
     * create them again on every call.
     */
    private static final String COVER_DIR = "/covers/";
    private static final String CACHE_DIR = "/cache/";
    private static final String COVER_SUFFIX = ".jpg";
    /**
     * Every cover path built here ends in ".jpg", while isCoverFile also accepts the other
     * suffixes listed here.
     */
    private static final String[] COVER_SUFFIXES = {".jpg", ".png", ".bpt"};

    // ---- names ----

    /** The file name without its folder and extension. */
    public static String getFileName(String name) {
        // Null gives an empty string, so callers can pass the result straight to setText.
        if (name == null) {
            return "";
        }
        // lastIndexOf returns -1 when there is no slash, so adding one keeps the whole string;
        // "/sdcard/books/a.b.txt" leaves "a.b.txt".
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a leading dot as part of the name: "a.b.txt" gives "a.b",
        // ".hidden" stays ".hidden" and "readme" stays "readme".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getBookName(String name) {
        return getFileName(name);
    }

    public static String toDisplayName(String name) {
        return getFileName(name).trim();
    }

    public static String formatTitle(String title) {
        // The extension and folder are cut before underscores become spaces, so "/x/My_Book.txt"
        // becomes "My Book".
        return title == null ? "" : toDisplayName(title).replace('_', ' ');
    }

    /** The name of the cached image of a cover url. */
    public static String toImageFileName(String imageUrl) {
        // Uses the same toFileKey hash as the cover paths, so the file name is the url's hash plus
        // ".jpg".
        return toFileKey(imageUrl) + COVER_SUFFIX;
    }

    public static void bindBookName(BookItem item, TextView view, int height) {
        // An empty fileName falls back to the name taken from the path.
        String name = TextUtils.isEmpty(item.fileName) ? getFileName(item.path) : item.fileName;
        view.setText(name);
        // A height of zero or less leaves the view's maximum height as it was.
        if (height > 0) {
            view.setMaxHeight(height);
        }
    }

    /** A marker's path is no file: the add-book entry is named by what it does, the game entry has no name. */
    public static void setTitleText(BookItem item, TextView view, int maxLength) {
        // The two marker checks come before the fallback, because a marker's path would otherwise
        // be shown as a file name.
        String name = ShelfMarkerHelper.isLastAddBook(item) ? view.getContext().getString(R.string.join_the_bookshelf)
                : ShelfMarkerHelper.isLastGameBook(item) ? ""
                : TextUtils.isEmpty(item.fileName) ? getFileName(item.path) : item.fileName;
        // Cuts to maxLength characters with no ellipsis; with maxLength 5, "Journey" shows
        // "Journ".
        view.setText(name.length() > maxLength ? name.substring(0, maxLength) : name);
    }

    // ---- keys ----

    public static String toFileKey(String text) {
        // A null text is hashed as the empty string, so null and "" give the same key.
        return new Md5Util().hash(text == null ? "" : text);
    }

    public static String getKeyHash(String rawKey) {
        return toFileKey(rawKey);
    }

    /** Key of a book's cached text: its id, web name or path. */
    public static String buildKey(String id) {
        return toFileKey(id);
    }

    public static String getShelfKey(String id) {
        return buildKey(id);
    }

    /** Key of a file by its name. */
    public static String getFileKey(String path) {
        // Only the last path segment is hashed, so "/a/x.txt" and "/b/x.txt" share a key, unlike
        // getFilePathKey.
        return toFileKey(new File(path).getName());
    }

    /** Key of a file by its whole path. */
    public static String getFilePathKey(String path) {
        return toFileKey(path);
    }

    /** The key part of a cache file name. */
    public static String getFileId(String cacheFileName) {
        // Undoes a suffix added to a key: "abc123.cover" gives "abc123"; a name with no dot, or
        // with its only dot first, is returned whole.
        int dot = cacheFileName.lastIndexOf('.');
        return dot > 0 ? cacheFileName.substring(0, dot) : cacheFileName;
    }

    // ---- covers and cache ----

    public static File getCoverDir() {
        // The result of mkdirs is ignored, and the File is returned even if the folder could not
        // be made.
        File dir = new File(StoragePaths.resolvePath(COVER_DIR));
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir() {
        File dir = new File(StoragePaths.resolvePath(CACHE_DIR));
        dir.mkdirs();
        return dir;
    }

    /** The cover file of a book. */
    public static String getSource(String bookPath) {
        // Hashes the whole book path, so a file moved to another folder gets a different cover
        // path.
        return getCoverDir().getAbsolutePath() + "/" + toFileKey(bookPath) + COVER_SUFFIX;
    }

    public static String resolveSource(String bookPath) {
        return getSource(bookPath);
    }

    public static String getCoverPath(String bookPath) {
        return getSource(bookPath);
    }

    public static String getCoverFilePath(String bookPath) {
        return getSource(bookPath);
    }

    public static String getCoverImagePath(String bookPath) {
        return getSource(bookPath);
    }

    /** The cover drawn at shelf size, kept apart from the picture for quick loading. */
    public static String getCoverCachePath(String bookPath) {
        // Sits in the cache folder under the same hash with a ".cover" suffix, so getFileId on its
        // name gives back the book's key.
        return new File(getCacheDir(), toFileKey(bookPath) + ".cover").getAbsolutePath();
    }

    public static boolean isCoverFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Compared in lower case, so "COVER.JPG" matches too.
        String lower = filePath.toLowerCase();
        for (String suffix : COVER_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The cover in the cover folder whose name holds the given part, or null. */
    public static String findCoverFile(String namePart, String[] coverFileNames) {
        // A null list or an empty part gives null, rather than matching every name.
        if (coverFileNames == null || TextUtils.isEmpty(namePart)) {
            return null;
        }
        for (String name : coverFileNames) {
            // The first name in array order that contains the part wins, and the part may sit
            // anywhere in the name.
            if (name != null && name.contains(namePart)) {
                return getCoverDir().getAbsolutePath() + "/" + name;
            }
        }
        return null;
    }

    /** Sets the cover slot the user chose for a book. */
    public static void updateBookPosition(String path, int position, BookShelfDbHelper store) {
        store.setCoverType(path, position);
    }

    // ---- the shelf ----

    /** Keeps what can still be shown: folders, online books and local files that exist. */
    public static ArrayList<BookItem> filterList(ArrayList<BookItem> data, String category) {
        // Builds a new list and leaves the input as it was.
        ArrayList<BookItem> result = new ArrayList<BookItem>();
        for (BookItem item : data) {
            // Null entries and items with any nonzero deleted flag are skipped.
            if (item == null || item.deleted != 0) {
                continue;
            }
            // Only files with an absolute path outside "/" plus the category count as local and
            // must exist on disk. With category "web", "/sdcard/a.txt" is checked, while "/web/x"
            // and folders are kept without a check.
            boolean localFile = item.isFile() && item.path.startsWith("/") && !item.path.startsWith("/" + category);
            if (!localFile || item.toFile().exists()) {
                result.add(item);
            }
        }
        return result;
    }

    public static void setItemPath(List<BookItem> items, int index, String folderKey, BookShelfDbHelper store) {
        // An index out of range is ignored instead of throwing.
        if (index >= 0 && index < items.size()) {
            moveItemTo(items.get(index), folderKey, store);
        }
    }

    /** Puts a book or folder into the folder of the given key; a folder takes its books along. */
    public static void moveItemTo(BookItem item, String folderKey, BookShelfDbHelper store) {
        // The old key and path are read before any field changes, because BookshelfDb.moveItem
        // needs them to find the previous record.
        String oldKey = item.getKey();
        String oldPath = item.path;
        item.parentPath = folderKey;
        item.sortTime = System.currentTimeMillis();
        // A folder that is not an existing folder gets a path rebuilt under the new parent: key
        // "root" and name "Novels" give "root/Novels". Files keep their path.
        if (item.isDirectory() && !item.isExistingFolder()) {
            item.path = folderKey + "/" + item.fileName;
        }
        // The database move runs before store.updateItem writes the changed item.
        BookshelfDb.moveItem(item, oldKey, oldPath);
        store.updateItem(item);
    }

    /**
     * Adds to the shelf the books found under the root, and in the folders that the filter
     * includes (not shown, but scanned into the shelf's root), that it does not hold yet.
     */
    public static boolean exportBooks(File root, BookFileClassifier filter) {
        // A missing root, or one that is not a folder, adds nothing and returns false.
        if (root == null || !root.isDirectory()) {
            return false;
        }
        boolean added = false;
        // listFiles gives null on an I/O error or when access is refused; then nothing is added.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                BookFileClassifier.FileDisplayType type = filter.classify(file);
                if (type == BookFileClassifier.FileDisplayType.NoDisplayButInclude) {
                    // Results are ORed, so a book found deep inside an included folder still makes
                    // the top call return true.
                    added |= exportBooks(file, filter);
                } else if (type == BookFileClassifier.FileDisplayType.NeedDisplay && file.isFile()
                        && !BookshelfDb.containsBook(file.getAbsolutePath())) {
                    BookshelfDb.BookItem item = BookshelfDb.buildItem(file.getAbsolutePath(), BookshelfDb.ItemState.NONE);
                    // Every found book goes to the shelf root, whatever folder it was found in.
                    item.parentPath = BookShelfActivity.ROOT_FOLDER_TITLE;
                    BookshelfDb.dao.updateItem(item);
                    added = true;
                }
            }
        }
        return added;
    }

    /** The shelf has been filled once on this install. */
    public static boolean isShelfReady(Changdu activity) {
        // The same name serves as both the preferences file and the key; the value stays false
        // until clearPendingUpdate writes true.
        return activity.getSharedPreferences(BookshelfDb.INIT_KEY, Context.MODE_PRIVATE)
                .getBoolean(BookshelfDb.INIT_KEY, false);
    }

    /** Forgets which adverts were seen, so that they show as new again. */
    public static void clearPendingAd(Changdu activity) {
        if (activity != null) {
            // apply writes to disk in the background, but the in-memory values are cleared at
            // once.
            activity.getSharedPreferences("advert_sp", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /** Marks the shelf as filled, so that the first-run update check is not offered again. */
    public static void clearPendingUpdate(Changdu activity) {
        if (activity != null) {
            activity.getSharedPreferences(BookshelfDb.INIT_KEY, Context.MODE_PRIVATE).edit()
                    .putBoolean(BookshelfDb.INIT_KEY, true).apply();
        }
    }

    // ---- opening and shortcuts ----

    public static void openBook(File file, BookmarkStore marks, HistoryDB history) {
        // Opens the file through the activity on top of the stack; when there is none, the call
        // does nothing.
        BaseActivity top = ActivityStack.getInstance().getCurrentActivity();
        if (top != null) {
            FileBrowserHelper.create(top).openFile(file, true);
        }
    }

    public static void createShortcut(Context context, File file) {
        // Each call starts a new thread, so the caller returns before the shortcut is made.
        new Thread(new ShortcutFileRunnable(context, file)).start();
    }

    /** The action button of the edit panel puts the book on the home screen. */
    static void performAction(BookShelfActivity activity, BookItem book) {
        if (book != null) {
            new Thread(new ShortcutBookRunnable(activity, book)).start();
        }
    }

    // ---- moving and removing ----

    public static void prepareFile(File file) {
        // Creates any missing parent folders; a bare name with no parent needs none.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /** Clears the way for the source to take the target's place. */
    public static void mergeFiles(File target, File source) {
        // The target is deleted only when it is an existing file and not the source itself; a
        // folder at the target is left in place before its parents are made.
        if (target.exists() && !target.equals(source) && target.isFile()) {
            target.delete();
        }
        prepareFile(target);
    }

    public static void saveItem(BookItem item, BookmarkStore marks, HistoryDB history, boolean deleteFile) {
        delete(item, marks, history, deleteFile);
    }

    public static void applyItem(BookItem item, BookmarkStore marks, HistoryDB history, boolean deleteFile) {
        delete(item, marks, history, deleteFile);
    }

    /** Takes a book or a folder with its books off the shelf; with the flag, deletes the files too. */
    public static void delete(BookItem item, BookmarkStore marks, HistoryDB history, boolean deleteFile) {
        // Null is ignored, so a children list holding nulls recurses without failing.
        if (item == null) {
            return;
        }
        // Anything that is not a file is treated as a folder: its children go first, depth first,
        // then its own shelf entry and its chapter cache by path.
        if (!item.isFile()) {
            ArrayList<BookItem> children = item.loadChildren();
            if (children != null) {
                for (BookItem child : children) {
                    delete(child, marks, history, deleteFile);
                }
            }
            BookshelfDb.removeBook(item.path, false);
            DatabaseManager.getChapterCache().deleteByPath(item.path);
            return;
        }
        File file = item.toFile();
        // deleteBook runs only when the flag is set and the file exists; otherwise the shelf entry
        // and cover are removed, the file stays on disk, and bookmarks and history are kept.
        if (deleteFile && file.isFile()) {
            deleteBook(file, marks, history);
        } else {
            BookshelfDb.removeBook(item.path, false);
            new File(getSource(item.path)).delete();
        }
    }

    /** Deletes a book file with its bookmarks, reading history, cover and shelf entry. */
    public static void deleteBook(File file, BookmarkStore marks, HistoryDB history) {
        // The absolute path is the key for bookmarks, history and cover, so it is read before
        // anything is removed.
        String path = file.getAbsolutePath();
        if (marks != null) {
            marks.removeByPath(path);
        }
        if (history != null) {
            history.removeHistoryByFile(path);
        }
        // All records are removed before the file itself is deleted.
        removeFileRecord(ApplicationInit.appContext, file);
        file.delete();
    }

    /** Removes the reading records of a book: history, bookmarks and cover. */
    public static void removeRecord(String bookPath) {
        DatabaseManager.getReaderCache().removeHistoryByFile(bookPath);
        DatabaseManager.getCoverCache().removeByPath(bookPath);
        new File(getSource(bookPath)).delete();
    }

    /** Forgets a deleted file on the shelf. */
    public static void removeFileRecord(Context context, File file) {
        BookshelfDb.removeFile(file);
        // The cover is found by the same path hash as getSource, so this must be the absolute path
        // the cover was saved under.
        new File(getSource(file.getAbsolutePath())).delete();
    }

    /** Drops what is cached of a book's text. */
    public static void clearBookCache(TextViewerActivity activity, File file) {
        // One key names both the in-memory page entry and the cache file, so both are dropped
        // together.
        String key = getShelfKey(file.getAbsolutePath());
        ApplicationInit.getPageCache().remove(key);
        new File(getCacheDir(), key).delete();
    }

    private BookShelfOps() {
    }
}
