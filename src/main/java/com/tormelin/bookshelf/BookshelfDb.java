/*
 * Keeps the bookshelf's per-book records in a SQLite table, reached through the shared helper dao,
 * with in-memory caches keyed by path. stateMap holds each item's ItemState, timeCache its
 * lastTime, nameCache its display title, and readStateMap the states of NDL-format files only.
 * Writers update the table and then mirror the result into the caches through setState and
 * timeCache. Readers check a cache first and fill it from the table on a miss. reload() rebuilds
 * the state and time caches from every row, and buildItem/buildStaleItem turn a path into a
 * BookItem from its stored row or from the file's own metadata. Several writers lock on dao, and
 * the batch writers run their loops inside a single transaction.
 */
package com.tormelin.bookshelf;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubBook2;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.BookShelfDbHelper;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.task.AsyncTasks.FileTaskCallback;
import com.tormelin.zone.search.SearchData;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class BookshelfDb {
    /**
     * Numeric codes matching the ordinals of ItemState NONE, NEW and SLOP. fromCode switches on
     * them and getCode emits the ordinal, so the two stay in step only while the enum keeps its
     * order.
     */
    public static final int STATE_NONE_CODE = 0;
    public static final int STATE_NEW_CODE = 1;
    public static final int STATE_SLOP_CODE = 2;
    /**
     * Null until the first getBookFilter call builds it from resource arrays; every later call
     * returns the same instance.
     */
    private static FileFilter bookFilter;
    /**
     * Passed as the type argument to WebBookCache.downloadAndPackBook by addOnlineBooks and
     * addCommentBook.
     */
    public static final int DEFAULT_TYPE = 5;

    public static final String INIT_KEY = "bookshelf_item_init";
    public static final String COUNT_KEY = "bookshelf_item_count";
    public static final int MAX_ITEMS = 960;

    /**
     * Maps path to the item's lastTime. An absent key means the path has not been looked up yet,
     * so queryTime and getTimeFromDb fall back to the table and cache what they find.
     */
    private static Hashtable<String, Long> timeCache = new Hashtable<String, Long>();
    /**
     * Maps path to ItemState. containsBook treats the presence of a key as "on the shelf", and
     * isItemInState relies on it alone without touching the table.
     */
    protected static Hashtable<String, ItemState> stateMap = new Hashtable<String, ItemState>();
    /**
     * Shared table helper, also used as the lock object by the synchronized writers below.
     */
    static BookShelfDbHelper dao = DatabaseManager.getChapterCache();
    /**
     * Read once when the class loads, so ApplicationInit.appContext must already be set by then.
     * isDefaultName compares fileName against these names.
     */
    private static String[] defaultNames = ApplicationInit.appContext.getResources()
            .getStringArray(R.array.default_books_name);

    /**
     * One shelf entry: a book file, a folder, or a special folder, told apart by type. category
     * carries the book's title, which buildItem takes from an NDL header or an EPUB's book path.
     */
    public static class BookItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String path = "";
        public String label = "";
        public long lastTime = 0L;
        public ItemState state = ItemState.NONE;
        public String category = "";
        public String source = "";

        /**
         * Group path built by getGroupPath, with the writable root replaced by ROOT_FOLDER_TITLE.
         * getKey joins it with fileName to form the class key that child items are listed under.
         */
        public String parentPath = "";
        // 0 = file, 1 = directory, 2 = special folder
        public int type = 0;

        /**
         * Ordering value. swapOrder exchanges it between two items and stores it through
         * dao.setReadTime.
         */
        public long sortTime = 0L;

        public String author = "";

        public String coverUrl = "";

        public String intro = "";

        public String fileName = "";

        public String summary = "";

        public int fileFlag = 0;

        public long lastReadTime = 0;
        public int chapterCount = 0;

        public int progress = 0;
        public int position = -1;

        /**
         * 1 marks a soft-deleted row (see removeBook with rollDeletion false). buildItem and
         * buildStaleItem purge such a row and rebuild it, and openBook sets this back to 0.
         */
        public int deleted = 0;

        /**
         * Compared in equals, where two nulls count as equal. hashCode leaves it out, which keeps
         * the hash consistent because equal items already share path, type, fileName and
         * parentPath.
         */
        public String digest = "";
        public String hash = "";

        public boolean flag = false;
        public String extra = "";
        public String extraName = "";

        public BookItem(String path) {
            this.path = path;
        }

        /**
         * Drops the last segment of parentPath. For example, "A/B/C" gives "A/B", and a value with
         * no slash gives ROOT_FOLDER_TITLE.
         */
        public String getParentPath() {
            String result;
            int pos = parentPath.lastIndexOf("/");
            if (pos != -1) {
                result = parentPath.substring(0, pos);
            } else {
                result = BookShelfActivity.ROOT_FOLDER_TITLE;
            }

            return result;
        }

        /**
         * Takes the last segment of parentPath, not of path. For example, "A/B/C" gives "C", and a
         * value with no slash gives "". Together with getParentPath this gives the (parent, name)
         * pair that loadParent looks up.
         */
        public String getFileName() {
            String result;
            int pos = parentPath.lastIndexOf("/");
            if (pos != -1) {
                result = parentPath.substring(pos + 1, parentPath.length());
            } else {
                result = "";
            }
            return result;
        }

        public boolean isFile() {
            return type == 0;
        }

        /**
         * TextUtils.equals treats two nulls as equal and never throws on null.
         */
        public boolean isPathEqual(String otherPath) {
            return TextUtils.equals(this.path, otherPath);
        }

        public boolean isDirectory() {
            return type == 1;
        }

        public boolean isSpecialFolder() {
            return type == 2;
        }

        public File toFile() {
            return new File(path);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(label).append("]-[").append(state).append("]-[");
            sb.append(lastTime).append("]: ").append(path).append("-[").append(fileName).append("]");
            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            boolean result = true;
            if (o instanceof SearchData) {
                result = this.equals(((SearchData) o).data);
            } else if (o == null || (o instanceof BookItem == false)) {
                result = false;
            } else {
                if (this != o) {
                    BookItem other = (BookItem) o;
                    try {
                        if (this.path.equals(other.path) && this.type == other.type
                                && this.fileName.equals(other.fileName) && this.parentPath.equals(other.parentPath)) {
                            if (other.digest == null && this.digest == null) {
                                result = true;
                            } else if (other.digest != null && this.digest != null) {
                                result = this.digest.equals(other.digest);
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        result = false;
                    }
                }
            }

            return result;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + type;
            try {
                result = prime * result + path.hashCode();
                result = prime * result + fileName.hashCode();
                result = prime * result + parentPath.hashCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * True only when the path exists on disk and type marks a file. A type-0 item whose file
         * has gone returns false.
         */
        public boolean isLocalFile() {
            File file = new File(path);
            return file != null && file.exists() && isFile();
        }

        /**
         * Checks the disk alone and ignores type.
         */
        public boolean isExistingFolder() {
            File file = new File(path);
            return file.exists() && file.isDirectory();
        }

        /**
         * A type-1 item counts as available even with no folder on disk, so folders that exist
         * only as rows still show.
         */
        public boolean isAvailable() {
            return isDirectory() || isExistingFolder() || isLocalFile();
        }

        /**
         * For example, parentPath "A/B" and fileName "C" give "A/B/C". This is the class value
         * that loadChildren and moveItem use to find the item's children.
         */
        public String getKey() {
            return parentPath + "/" + fileName;
        }

        /**
         * Splits this item's own parentPath into parent and name and reads that folder row through
         * dao.
         */
        public BookItem loadParent() {
            String parentPath = getParentPath();
            String fileName = getFileName();
            return dao.getFileItem(parentPath, fileName);
        }

        /**
         * Files have no children and return null. Folders list rows classed under getKey(), passed
         * through BookShelfOps.filterList.
         */
        public ArrayList<BookItem> loadChildren() {
            return isFile() ? null : listBooks(getKey(), true);
        }
    }

    /**
     * The ordinal doubles as the numeric code; see getCode and fromCode.
     */
    public enum ItemState {
        NONE, NEW, SLOP, COMMENT;
        /**
         * Emits the ordinal as decimal text; for example, NEW gives "1".
         */
        public String getCode() {
            return Integer.toString(this.ordinal());
        }

        /**
         * Parses decimal text. Null or non-numeric input throws NumberFormatException.
         */
        public static ItemState fromName(String name) {
            return fromCode(Integer.valueOf(name));
        }

        /**
         * Maps 2 to SLOP, 1 to NEW and 3 to COMMENT. Every other value, including 0 and negatives,
         * yields NONE.
         */
        public static ItemState fromCode(int value) {
            switch (value) {
            case STATE_SLOP_CODE:
                return SLOP;
            case STATE_NEW_CODE:
                return NEW;
            case 3:
                return COMMENT;
            default:
                return value == 1 ? NEW : NONE;
            }
        }

        public static ItemState fromFlag(boolean flag) {
            return flag ? NEW : NONE;
        }
    }

    /**
     * Returns the live map itself, so a caller's changes alter the cache directly.
     */
    public static HashMap<String, String> getNameCache() {
        return nameCache;
    }

    /**
     * Empties the state and time caches and refills them from every row. nameCache is not cleared;
     * it only gains entries for rows with a non-empty category. If the table is empty, the caches
     * are left empty.
     */
    public static void reload() {
        if (stateMap == null) {
            stateMap = new Hashtable<String, BookshelfDb.ItemState>();
        } else {
            stateMap.clear();
        }
        if (timeCache == null) {
            timeCache = new Hashtable<String, Long>();
        } else {
            timeCache.clear();
        }
        ArrayList<BookItem> items = dao.getAllItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        for (BookItem item : items) {
            setState(item.path, item.state);
            timeCache.put(item.path, item.lastTime);
            if (item != null && !TextUtils.isEmpty(item.category)) {
                nameCache.put(item.path, item.category);
            }
        }
    }

    /**
     * Maps path to display name. It may hold null values, because addFileWithNameAndState and
     * putFileName store whatever name they receive.
     */
    static HashMap<String, String> nameCache = new HashMap<String, String>();

    /**
     * Looks in three places in turn: the cache, then the row's category read through the writable
     * database, then, if still empty for an NDL file, the title from the file's own header. Each
     * hit is cached. The method returns null when nothing is found.
     */
    public static String getBookName(String path) {
        if (nameCache != null) {
            String name;
            if (!nameCache.containsKey(path) && path.toLowerCase().endsWith("")) {
                BookItem item = dao.getItemByPathFromWritable(path);
                if (item != null) {
                    nameCache.put(path, item.category);
                }
            }
            // A key cached with an empty or null name still reaches the NDL header read, so a
            // title stored in the file can fill a blank cache entry.
            if (TextUtils.isEmpty((name = nameCache.get(path))) && WebBookCache.isNdlFile(path)) {
                BookFileInfo bi = WebBookCache.readBookInfo(path);
                if (bi != null) {
                    nameCache.put(path, bi.getTitle());
                }
            }
            name = nameCache.get(path);

            return name;
        }
        return "";
    }

    public static final void removeName(String path) {
        nameCache.remove(path);
    }

    /**
     * Lower-cases before hashing, so paths differing only in letter case share a key. Returns null
     * for an empty or null path.
     */
    public static String toKey(String filePath) {
        return !TextUtils.isEmpty(filePath) ? AppUtil.hashString(filePath.toLowerCase()) : null;
    }

    /**
     * Produces a key only for a file that no longer exists on disk. Existing files and null give
     * null.
     */
    public static String getMissingKey(File file) {
        return (file != null && !file.exists()) ? toKey(file.getAbsolutePath()) : null;
    }

    /**
     * Acts only when a row already exists for the path. The row is rebuilt through buildItem with
     * NEW or NONE and written back. The cached time becomes now, while the stored row keeps its
     * lastTime.
     */
    public static void addBook(String book, boolean existential) {
        if (dao.existsByPath(book)) {
            long nowTime = System.currentTimeMillis();

            BookItem item = buildItem(book, existential ? ItemState.NEW : ItemState.NONE);
            dao.updateItem(item);
            setState(book, item.state);
            timeCache.put(book, nowTime);
        }
    }

    public static void addBookDefault(String book) {
        addBook(book, true);
    }

    /**
     * Checks the state cache first, then the table. A row found in the table is cached, so a
     * repeat call stays in memory.
     */
    public static boolean containsBook(String book) {
        boolean result = stateMap.containsKey(book);
        if (!result) {
            BookItem item = dao.getItemByPathFromWritable(book);
            if (item != null) {
                stateMap.put(book, item.state);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true only for a path that exists on disk and is either already cached as NEW, or
     * uncached with checkLocalFile set. In the second case, a background ShelfItemCheckTask is
     * started and the path is marked NEW. Empty paths, missing files, other cached states, and
     * uncached paths with checkLocalFile false all return false.
     */
    public static boolean addItemIfNeeded(final BookItem item, final boolean checkLocalFile) {
        boolean result = true;
        if (!TextUtils.isEmpty(item.path)) {
            File file = new File(item.path);
            if (file != null && file.exists()) {
                if (stateMap.containsKey(item.path)) {
                    ItemState state = stateMap.get(item.path);
                    result = state == ItemState.NEW;
                } else if (checkLocalFile) {
                    long nowTime = System.currentTimeMillis();

                    // The cache entry is written right after the thread starts, so a repeat call
                    // finds the path cached as NEW and does not start a second check.
                    new Thread(new ShelfItemCheckTask(item, file)).start();

                    setState(item.path, ItemState.NEW);
                    timeCache.put(item.path, nowTime);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Uses only the cache. An uncached path returns false even if the table has a matching row.
     */
    public static boolean isItemInState(BookItem item, ItemState state) {
        boolean result = true;
        if (!TextUtils.isEmpty(item.path)) {
            File file = new File(item.path);
            if (file != null && file.exists()) {
                if(stateMap.containsKey(item.path)) {
                    ItemState s = stateMap.get(item.path);
                    result = s == state;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Uses the stored shelf time and falls back to the file's modification time when queryTime
     * returns 0, which happens when there is no row.
     */
    public static long getLastModified(HashMap<String, Long> timeMap, File file) {
        long result = 0;
        result = queryTime(file.getAbsolutePath());
        if (0 == result)
            result = file.lastModified();
        return result;
    }

    public static final long getTimeOf(String path) {
        return queryTime(path);
    }

    /**
     * Same lookup as queryTime, but on a cache miss the row is read through the caller's database
     * handle instead of the helper's writable one.
     */
    public static long getTimeFromDb(String path, SQLiteDatabase db) {
        if (!TextUtils.isEmpty(path)) {
            Long value = timeCache.get(path);
            if (value != null) {

                return value.longValue();
            }

            BookItem item = dao.getItemByPath(path, db);
            if (item != null) {
                long lastTime = item.lastTime;
                timeCache.put(path, lastTime);
                return lastTime;
            }
        }

        return 0L;
    }

    /**
     * Returns the cached time, or the row's lastTime read through the writable database, or 0 for
     * an empty path or a missing row. A 0 result is not cached, so later calls for that path query
     * the table again.
     */
    public static long queryTime(String path) {
        if (!TextUtils.isEmpty(path)) {
            Long time = timeCache.get(path);
            if (time != null) {

                return time.longValue();
            }
            BookItem item = dao.getItemByPathFromWritable(path);
            if (item != null) {
                long result = item.lastTime;
                timeCache.put(path, result);
                return result;
            }
        }

        return 0L;
    }
    /**
     * Records the file with no name and state NONE.
     */
    public static void addFile(File f, boolean existedCase) {
        addFileWithName(f, null, existedCase);
    }

    public static void addFileWithName(File f, String name, boolean existedCase) {
        addFileWithNameAndState(f, name, existedCase, ItemState.NONE);
    }

    public static void addFileState(File f, boolean existedCase, ItemState value) {
        addFileWithNameAndState(f, null, existedCase, value);
    }


    /**
     * The row is written only when existedCase is true; otherwise the change stays in the caches
     * alone. The name is cached even when null, so getBookName then skips the table for this path.
     */
    public static void addFileWithNameAndState(File file, String name, boolean existedCase, ItemState value) {
        synchronized (dao) {
            if (file != null) {
                String k = file.getAbsolutePath();
                if (existedCase) {
                    BookItem item = buildItem(k, value);
                    dao.updateItem(item);
                }

                setState(k, value);
                nameCache.put(k, name);
            }
        }
    }

    /**
     * Alias for addFileState.
     */
    public static void updateBookState(File f, boolean existedCase, ItemState value) {
        addFileState(f, existedCase, value);
    }

    /**
     * Does not delete anything: the entry is reset to NONE through putFileName and its cached name
     * set to null.
     */
    public static void removeFile(File f) {
        putFileName(f, null);
    }

    /**
     * Uses buildStaleItem, so a freshly built row is dated an hour back, while an existing row
     * keeps its own lastTime and only has its state reset to NONE.
     */
    public static void putFileName(File f, String name) {
        synchronized (dao) {
            if (f != null) {
                String k = f.getAbsolutePath();

                BookItem item = buildStaleItem(k, ItemState.NONE, 0);
                dao.updateItem(item);
                setState(k, ItemState.NONE);
                nameCache.put(k, name);
            }
        }
    }

    /**
     * Builds or reuses the row with state NEW, writes it, and mirrors the state into the caches.
     */
    public static void markNew(File f) {
        synchronized (dao) {
            if (f != null) {
                String k = f.getAbsolutePath();
                BookItem item = buildItem(k, ItemState.NEW);
                dao.updateItem(item);
                setState(k, ItemState.NEW);
            }
        }
    }

    /**
     * All upserts share one transaction. An exception stops the loop, and because
     * setTransactionSuccessful is then skipped, endTransaction rolls back every item. The caches
     * are left untouched.
     */
    public static void saveAll(ArrayList<BookItem> items) {
        synchronized (dao) {
            if (items == null || items.isEmpty()) {
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = dao.getWritableDatabase();
                db.beginTransaction();
                for (BookItem item : items) {
                    dao.upsertItemKeepFlag(db, item);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Logger.error(ex);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Writes the item through a partial upsert, forwarding saveFlag. Exceptions are logged and
     * swallowed, and the caches are not updated.
     */
    public static void saveItem(BookItem item, boolean saveFlag) {
        synchronized (dao) {
            if (item != null) {
                try {
                    SQLiteDatabase dbFromWritable = dao.getWritableDatabase();
                    dao.upsertItemPartial(dbFromWritable, item, saveFlag);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        }
    }

    public static void saveItem(BookItem item) {
        saveItem(item, false);
    }

    public static void addItem(BookItem item, boolean saveFlag) {
        saveItem(item, saveFlag);
    }

    public static void saveBookItem(BookItem item, boolean saveFlag) {
        saveItem(item, saveFlag);
    }

    /**
     * Skips the write when the cached state is already NONE. A path missing from the cache gives a
     * null state, so it is still written.
     */
    public static void markNone(String path) {
        if (!TextUtils.isEmpty(path)) {
            ItemState state = stateMap.get(path);
            if (state != ItemState.NONE) {
                BookItem item = buildItem(path, ItemState.NONE);
                dao.updateItem(item);
                setState(path, ItemState.NONE);
            }
        }
    }

    /**
     * Resets to NONE through setStateInGroup, with the name passed as the group. An empty name
     * does nothing.
     */
    public static void setName(String k, String name) {
        setStateInGroup(k, name, ItemState.NONE);
    }

    /**
     * Ignores an empty key or a null state. NDL files are mirrored into readStateMap so the two
     * maps agree for them.
     */
    public static void setState(String k, ItemState v) {
        if (!TextUtils.isEmpty(k) && v != null) {
            stateMap.put(k, v);
            if (WebBookCache.isNdlFile(k)) {
                readStateMap.put(k, v);
            }
        }
    }

    /**
     * Does nothing for an empty group. Otherwise the flag is written through dao, and every row
     * getItemsByBookId returns for the group is reloaded into the time and state caches. Only rows
     * whose category equals the group ignoring case, and which are NDL files, also go into
     * readStateMap.
     */
    public static void setStateInGroup(String path, String group, ItemState v) {
        if (!TextUtils.isEmpty(group)) {
            dao.updateItemFlag(path, group, v);

            ArrayList<BookItem> items = dao.getItemsByBookId(group);
            if (items == null || items.isEmpty()) {
                return;
            }
            for (BookItem item : items) {
                if (item != null) {
                    timeCache.put(item.path, item.lastTime);

                    stateMap.put(item.path, item.state);
                    if (item.category.equalsIgnoreCase(group)) {
                        if (WebBookCache.isNdlFile(item.path)) {
                            readStateMap.put(item.path, item.state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the path from all three state and time caches; nameCache is kept. With rollDeletion
     * the row is removed; otherwise it is only marked deleted, and buildItem purges it the next
     * time that path is built.
     */
    public static void removeBook(String path, boolean rollDeletion) {
        if (TextUtils.isEmpty(path))
            return;
        stateMap.remove(path);
        readStateMap.remove(path);
        timeCache.remove(path);
        if (rollDeletion)
            dao.deleteByPath(path);
        else
            dao.markDeleted(path);
    }

    public static FileFilter bookFileFilter = new ExcludedDirFilter();
    public static FileFilter folderFilter = new ListExtensionFilter();

    /**
     * Lazily built with double-checked locking on the class. It combines the shelf filter,
     * included-folder and list-extension resource arrays into one DisplayFileFilter.
     */
    public static FileFilter getBookFilter() {
        if (bookFilter == null) {
            synchronized (BookshelfDb.class) {
                if (bookFilter == null) {
                    Resources res = ApplicationInit.appContext.getResources();
                    String[] files = res.getStringArray(R.array.bookShelfFilter);
                    String[] folders = res.getStringArray(R.array.bookShelfIncludeFolder);
                    String[] exts = res.getStringArray(R.array.list_file);
                    BookFileClassifier filter = new BookFileClassifier(files, folders, exts);
                    bookFilter = new DisplayFileFilter(filter);
                }
            }
        }
        return bookFilter;
    }

    /**
     * Subset of stateMap holding only NDL-format paths, kept in step by setState, setStateInGroup,
     * removeBook and moveKey.
     */
    private static Hashtable<String, ItemState> readStateMap = new Hashtable<String, ItemState>();

    /**
     * Returns true for any NDL path, whether or not the key was present. Non-NDL paths return
     * false and leave the map untouched.
     */
    public static boolean removeReadState(String k) {
        boolean result = false;
        if (WebBookCache.isNdlFile(k) && readStateMap != null) {
            readStateMap.remove(k);
            result = true;
        }
        return result;
    }

    public static void clearReadStates() {
        readStateMap.clear();
    }

    /**
     * Rewrites the row stored at oldPath with the item's fields, then moves the state cache from
     * oldPath to the item's path and caches its lastTime.
     */
    public static void replaceItem(BookItem item, String oldPath) {
        synchronized (dao) {
            if (item != null) {
                dao.updateItemByPath(oldPath, item);
                if (stateMap != null) {
                    stateMap.remove(oldPath);
                    setState(item.path, item.state);
                    timeCache.put(item.path, item.lastTime);
                }
            }
        }
    }

    /**
     * One transaction covers all updates. Each NDL item is also scheduled as a ShelfItemLoadTask
     * through the callback. The old state entry is removed before the new one is set, so a path
     * that did not change still ends with the item's current state.
     */
    public static synchronized void saveWithCallback(ArrayList<BookItem> items, FileTaskCallback cb) {
        if (items == null || items.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dao.getWritableDatabase();
            db.beginTransaction();
            for (BookItem item : items) {
                if (WebBookCache.isNdlFile(item.path))
                    FileTaskCallback.schedule(cb, new ShelfItemLoadTask(item));
                dao.updateItem(item);
                if (stateMap != null) {
                    stateMap.remove(item.path);
                    setState(item.path, item.state);
                    timeCache.put(item.path, item.lastTime);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * A live row is returned with only its state changed; its other fields stay as stored. A
     * soft-deleted row is purged and the item is rebuilt from disk. No row and no file gives null.
     * A new item gets its source, group path and current time, then is filled according to its
     * kind.
     */
    public static BookItem buildItem(String path, ItemState state) {
        File f = new File(path);
        BookItem item = dao.getItemByPathFromWritable(path);
        if (null != item) {
            if (item.deleted == 1) {
                dao.deleteByPath(item.path);
            } else {
                item.state = state;
                return item;
            }
        }

        if (f != null && f.exists()) {
            item = new BookItem(path);
            item.source = BookShelfOps.getSource(path);
            item.parentPath = getGroupPath(f);
            item.lastTime = System.currentTimeMillis();
            // NDL is checked first and EPUB second, so neither is ever filled by the plain-file
            // branch. An NDL file whose header cannot be read keeps state NONE and an empty
            // fileName.
            if (WebBookCache.isNdlFile(f.getName())) {// ndl格式文件
                BookFileInfo bi = WebBookCache.readBookInfo(f.getAbsolutePath());
                if (bi != null) {
                    item.state = state;
                    item.category = bi.getTitle();
                    item.author = bi.getAuthor();
                    item.fileName = bi.getFileName();
                    item.coverUrl = bi.getCoverUrl();
                    item.summary = bi.getSummary();
                    item.fileFlag = Integer.valueOf(bi.getFileFlag());
                    item.intro = bi.getIntro();
                    item.lastReadTime = bi.getLastReadTime();
                    item.chapterCount = bi.getChapterCount();
                    item.type = 0;
                }
            } else if (f.getName().endsWith(".epub")) {
                EpubBook2 book = EpubParser.parse(f.getAbsolutePath());
                if (book != null) {
                    EpubBook book1 = book.getBookInfo();
                    item.category = book1.getBookPath();
                    item.author = book1.getAuthor();
                    item.state = state;
                    item.type = 0;
                    item.fileName = BookShelfOps.getFileName(f.getName());
                }
            } else if (f.isFile()) {
                item.state = state;
                item.type = 0;
                item.fileName = BookShelfOps.getFileName(f.getName());
            } else if (f.isDirectory()) {
                item.state = state;
                item.type = 1;
                item.fileName = BookShelfOps.getFileName(f.getName());
            }
        }
        return item;
    }

    private static void renameIfMissing(String oldPath, String newPath) {
        if (!StringUtils.isEmpty(oldPath) && !StringUtils.isEmpty(newPath)) {
            File f = new File(oldPath);
            if (!f.exists()) {
                (new DirectoryCreateTask(oldPath)).execute();
            }
        }
    }

    /**
     * For each server book the dao lookup returns null for, the book is downloaded and packed
     * under the chosen app directory unless the file already exists. A COMMENT row is then built
     * and overwritten with the server's author, intro, cover and chapter count. An empty list from
     * the lookup counts as present and is skipped.
     */
    public static void addOnlineBooks(ArrayList<ProtocolData.Response_8002_Book> books) {
        if (null == books)
            return;

        String defaultPath = StoragePaths.getWritableRoot();
        // When the writable root is the external app directory it is used as is; any other
        // non-empty root is replaced by the internal app directory.
        if (!TextUtils.isEmpty(defaultPath)) {
            if (defaultPath.equals(StoragePaths.getExternalAppDir())) {
                defaultPath = StoragePaths.getExternalAppDir();
            } else {
                defaultPath = StoragePaths.getInternalAppDir();
            }
        }

        File f;
        ProtocolData.Response_8002_Book book;

        ArrayList<BookItem> items;
        BookItem bi = null;

        for (int i = 0, len = books.size(); i < len; i++) {
            book = books.get(i);
            items = dao.getItemsByBookId(String.valueOf(book.bookId));
            if (items == null) {
                // Concatenating with "" turns a null bookName into the text "null" rather than
                // throwing.
                f = new File(defaultPath, book.bookName + "");
                if (!f.exists())
                    WebBookCache.downloadAndPackBook(false, book.bookName, String.valueOf(book.bookId), DEFAULT_TYPE,
                            book.readOnlineHref, book.chapterNum, 0, false, book.authComment);
                // buildItem returns null when neither a row nor a file exists at f, and then
                // nothing is stored for this book.
                bi = buildItem(f.getAbsolutePath(), ItemState.COMMENT);
                if (bi != null) {
                    bi.lastReadTime = System.currentTimeMillis();
                    bi.sortTime = System.currentTimeMillis();
                    bi.state = ItemState.COMMENT;
                    bi.author = book.authorName;
                    bi.intro = book.introduce;
                    bi.coverUrl = book.imgUrl;
                    bi.chapterCount = book.chapterNum;
                    dao.overwriteItem(bi);
                    setState(f.getAbsolutePath(), ItemState.COMMENT);
                }
            }
        }
    }

    /**
     * True whenever the lookup returns a list, even an empty one.
     */
    public static boolean hasLocalBook(String bookId) {
        ArrayList<BookItem> items = dao.getItemsByBookId(bookId);
        return items != null;
    }

    public static boolean hasCommentBook(String bookId) {
        ArrayList<BookItem> items = dao.getFreeItemsByBookId(bookId);
        return items != null;
    }

    /**
     * Single-book version of addOnlineBooks. The book is stored as NEW with no server metadata and
     * a chapter count of -1 passed to the download.
     */
    public static void addCommentBook(String readurlId, String readurlName, String readurlUrl) {
        String defaultPath = StoragePaths.getWritableRoot();
        if (!TextUtils.isEmpty(defaultPath)) {
            if (defaultPath.equals(StoragePaths.getExternalAppDir())) {
                defaultPath = StoragePaths.getExternalAppDir();
            } else {
                defaultPath = StoragePaths.getInternalAppDir();
            }
        }
        File f;
        BookItem bi = null;

        f = new File(defaultPath, readurlName + "");
        if (!f.exists())
            WebBookCache.downloadAndPackBook(false, readurlName, String.valueOf(readurlId), DEFAULT_TYPE, readurlUrl, -1,
                    0, false, "");
        bi = buildItem(f.getAbsolutePath(), ItemState.NEW);
        if (bi != null) {
            bi.lastReadTime = System.currentTimeMillis();
            bi.sortTime = System.currentTimeMillis();
            bi.state = ItemState.NEW;
            dao.overwriteItem(bi);
            setState(f.getAbsolutePath(), ItemState.NEW);
        }
    }

    /**
     * Same as buildItem except that there is no EPUB branch, so EPUB files fall to the plain-file
     * case. A new item's lastTime is also set 3600 × 1000 = 3,600,000 ms, one hour, before now.
     */
    public static BookItem buildStaleItem(String path, ItemState state, int order) {
        File f = new File(path);
        BookItem item = dao.getItemByPathFromWritable(path);
        if (null != item) {
            if (item.deleted == 1) {
                dao.deleteByPath(item.path);
            } else {
                item.state = state;
                return item;
            }
        }

        if (f != null && f.exists()) {
            item = new BookItem(path);
            item.source = BookShelfOps.getSource(path);
            item.parentPath = getGroupPath(f);
            // dated one hour back
            item.lastTime = System.currentTimeMillis() - 3600 * 1000;
            if (WebBookCache.isNdlFile(f.getName())) {
                BookFileInfo bi = WebBookCache.readBookInfo(f.getAbsolutePath());
                if (bi != null) {
                    item.state = state;
                    item.category = bi.getTitle();
                    item.author = bi.getAuthor();
                    item.fileName = bi.getFileName();
                    item.coverUrl = bi.getCoverUrl();
                    item.summary = bi.getSummary();
                    item.fileFlag = Integer.valueOf(bi.getFileFlag());
                    item.intro = bi.getIntro();
                    item.lastReadTime = bi.getLastReadTime();
                    item.chapterCount = bi.getChapterCount();
                    item.type = 0;
                }
            } else if (f.isFile()) {
                item.state = state;
                item.type = 0;
                item.fileName = BookShelfOps.getFileName(f.getName());
            } else if (f.isDirectory()) {
                item.state = state;
                item.type = 1;
                item.fileName = BookShelfOps.getFileName(f.getName());
            }
        }

        return item;
    }

    /**
     * For example, with writable root "/s/app" and file "/s/app/novels/a.txt", the parent
     * "/s/app/novels" becomes ROOT_FOLDER_TITLE + "/novels". A parent outside the root maps to
     * ROOT_FOLDER_TITLE alone.
     */
    public static String getGroupPath(File f) {
        String result;

        result = f.getParentFile().getAbsolutePath();
        result = result.startsWith(StoragePaths.getWritableRoot())
                ? result.replace(StoragePaths.getWritableRoot(), BookShelfActivity.ROOT_FOLDER_TITLE)
                : BookShelfActivity.ROOT_FOLDER_TITLE;

        return result;
    }

    public static interface ItemListener {
        public void onResult(String path, String parentPath);
    }

    /**
     * Clears the state only for an item whose file exists and whose fileName is one of the bundled
     * default names.
     */
    public static void clearStateIfDefault(BookItem item) {
        if (item != null && !TextUtils.isEmpty(item.path)) {
            File file = new File(item.path);
            if (file != null && file.exists()) {
                if (isDefaultName(item)) {
                    item.state = ItemState.NONE;
                }
            }
        }
    }

    /** Readies an item for its table row: a bundled default book is never marked new. */
    public static void normalizeItem(BookItem item) {
        clearStateIfDefault(item);
    }

    /** An item for the file at path, filled from the file where it exists. */
    public static BookItem newBookItem(String path, ItemState state) {
        // Falls back to a bare item stamped with the given state and the current time when
        // buildItem finds neither a row nor a file.
        BookItem item = buildItem(path, state);
        if (item == null) {
            item = new BookItem(path);
            item.state = state;
            item.lastTime = System.currentTimeMillis();
        }
        return item;
    }

    /**
     * Exact, case-sensitive match on fileName. A null fileName throws inside the loop, and the
     * catch leaves the result false.
     */
    public static boolean isDefaultName(BookItem item) {
        boolean result = false;
        for (int i = 0; i < defaultNames.length; i++) {
            try {
                if (item.fileName.equals(defaultNames[i])) {
                    result = true;
                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    public static interface ItemCallback {
        public void onDone();
    }

    /**
     * Returns the file's index in the default-books resource array, but only for a file directly
     * inside the writable root; otherwise -1.
     */
    public static int getDefaultIndex(File file) {
        int result = -1;
        String[] defaultnames = null;
        if (file != null) {
            String key = file.getParentFile().getAbsolutePath().toLowerCase();
            String savePath = StoragePaths.getWritableRoot().toLowerCase();

            if (key.equals(savePath)) {
                defaultnames = ApplicationInit.appContext.getResources().getStringArray(R.array.default_books_name);
                for (int i = 0; i < defaultnames.length; i++) {
                    if (file.getName().toLowerCase().equals(defaultnames[i])) {
                        return i;
                    }
                }
            }
        }

        return result;
    }

    /**
     * With no row, an item is built as NEW and upserted. With a row, the item is undeleted and
     * updated. Either way its state is then cached. If no row exists and buildItem returns null,
     * the method returns before touching the cache.
     */
    public static void openBook(String currentPath) {
        SQLiteDatabase db = null;
        BookItem item = dao.getItemByPathFromWritable(currentPath);
        try {
            if (item == null) {
                item = buildItem(currentPath, ItemState.NEW);
                if (item == null)
                    return;
                db = dao.getWritableDatabase();
                dao.upsertItem(db, item);
            } else {
                db = dao.getWritableDatabase();
                item.deleted = 0;
                dao.updateItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        setState(item.path, item.state);
    }

    /**
     * One transaction covers the whole list. Each path is built as NEW, upserted, cached, and then
     * given folder rows for its group. Null paths and paths buildItem cannot build are skipped.
     */
    public static void markNewPaths(ArrayList<String> paths) {
        synchronized (dao) {
            if (paths == null || paths.isEmpty())
                return;
            SQLiteDatabase db = null;
            try {
                db = dao.getWritableDatabase();
                db.beginTransaction();

                for (String path : paths) {
                    if (path != null) {
                        BookItem item = buildItem(path, ItemState.NEW);
                        if (item == null)
                            continue;
                        dao.upsertItem(db, item);
                        setState(item.path, item.state);
                        addGroupFolders(db, new File(path));
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /** Makes the folder entries of the group that getGroupPath files the book under. */
    private static void addGroupFolders(SQLiteDatabase db, File file) throws Exception {
        File folder = file.getParentFile();
        // Climbs one folder per call and stops at a folder that already has a row or whose group
        // is the root. For example, "root/a/b/x.txt" adds rows for "b" and then "a", then stops
        // because "a" is grouped under the root.
        if (!BookShelfActivity.ROOT_FOLDER_TITLE.equals(getGroupPath(file))
                && dao.getItemByPathFromWritable(folder.getAbsolutePath()) == null) {
            dao.upsertItem(db, buildItem(folder.getAbsolutePath(), ItemState.NONE));
            addGroupFolders(db, folder);
        }
    }

    /**
     * Never returns null: a null result from dao becomes an empty list. When checkNumRead is set
     * and category is non-empty, the rows are passed through BookShelfOps.filterList.
     */
    public static ArrayList<BookItem> listBooks(String category, boolean checkNumRead) {
        ArrayList<BookItem> data = null;
        if (!"".equals(category) && !"".equals(category))
            data = dao.getItemsByClass(category);
        else {
            ArrayList<BookItem> data1 = dao.getItemsByClass("");
            ArrayList<BookItem> data2 = dao.getItemsByClass("");
            data = new ArrayList<BookItem>();
            if (data1 != null) {
                data.addAll(data1);
            }
            if (data2 != null) {
                data.addAll(data2);
            }
        }
        if (data == null) {
            data = new ArrayList<BookItem>();
        }
        boolean needfilter = checkNumRead && !TextUtils.isEmpty(category);
        if (needfilter) {
            data = BookShelfOps.filterList(data, category);
        }
        return data;
    }

    /**
     * dao appends the category's rows into the caller's list, which is then returned, filtered the
     * same way as in listBooks.
     */
    public static ArrayList<BookItem> filterBooks(ArrayList<BookItem> data, String category, boolean checkNumRead) {
        dao.addItemsByClass(data, category);
        if (data == null) {
            data = new ArrayList<BookItem>();
        }
        boolean needfilter = checkNumRead && !TextUtils.isEmpty(category);
        if (needfilter) {
            data = BookShelfOps.filterList(data, category);
        }
        return data;
    }

    public static ArrayList<BookItem> listByGroup(String category) {
        return dao.getItemsByClassIfValid(category);
    }

    public static ArrayList<BookItem> listByFolder(String category) {
        return dao.getBookItemsByClass(category);
    }

    /**
     * Inserts only rows that are absent and leaves existing rows unchanged. Returns true when at
     * least one insert happened; an empty or null list returns false.
     */
    public static boolean updateAll(ArrayList<BookItem> data) {
        synchronized (dao) {
            if (data == null || data.isEmpty())
                return false;
            SQLiteDatabase db = null;
            boolean result = false;
            try {
                db = dao.getWritableDatabase();
                db.beginTransaction();
                for (BookItem item : data) {
                    boolean inserted = dao.insertIfAbsent(db, item);
                    if (inserted)
                        result = true;
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Logger.error(ex);
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

    /**
     * Copies each cache entry to the new path before removing the old one, so state, read state
     * and time carry over. The row itself is renamed through dao.
     */
    public static void moveKey(String oldPath, String newPath) {
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
            ItemState state = stateMap.get(oldPath);
            if (state != null)
                stateMap.put(newPath, state);
            ItemState readState = readStateMap.get(oldPath);
            if (readState != null)
                readStateMap.put(newPath, readState);
            Long time = timeCache.get(oldPath);
            if (time != null)
                timeCache.put(newPath, time);
            stateMap.remove(oldPath);
            readStateMap.remove(oldPath);
            timeCache.remove(oldPath);
            dao.renamePath(oldPath, newPath);
        }
    }

    public static void updateDb(String bookId, String from, String readUrl) {
        dao.setBookIdAndReadUrl(bookId, from, readUrl);
    }

    public static String getGroupName(String bookId) {
        return dao.getRecentBookIds(bookId);
    }

    /**
     * Swaps the two sort times in memory and stores each one under its own category and path.
     */
    public static void swapOrder(final BookItem first, final BookItem second) {
        long timeTmp = first.sortTime;
        first.sortTime = second.sortTime;
        second.sortTime = timeTmp;

        dao.setReadTime(first.sortTime, first.category, first.path);
        dao.setReadTime(second.sortTime, second.category, second.path);
    }

    public static void updateOrder(final long sortTime, String category, final String path) {
        dao.setReadTime(sortTime, category, path);
    }

    public static BookItem getBook(String parendPath, boolean endsWith) {
        return dao.getItemByBookId(parendPath, endsWith);
    }

    public static BookItem findById(String path) {
        return dao.getItemByBookIdAndResType(path);
    }

    public static BookItem findByPath(String path) {
        return dao.getFirstItemByBookId(path);
    }

    /**
     * Directory children are listed under oldKey before renameClass runs, because once their class
     * is renamed they could no longer be found there. Each child folder gets the new key as its
     * parentPath; a folder not on disk also gets its path rebuilt. Each child folder is then moved
     * recursively. For example, if the key changes from "T/a" to "T/b/a", a virtual child "c" gets
     * the path "T/b/a/c".
     */
    public static void moveItem(BookItem bookitem, String oldKey, String oldPath) {
        if (null != bookitem) {
            String newKey = bookitem.getKey();
            List<BookItem> children = BookshelfDb.listBooks(oldKey, false);
            for (int i = 0; i < children.size(); i++) {
                BookItem child = children.get(i);
                if (child.isDirectory()) {
                    String childKey = child.getKey();
                    String childPath = child.path;
                    child.parentPath = newKey;
                    if (!child.isExistingFolder())
                        child.path = "" + child.parentPath + "/" + child.fileName;
                    BookshelfDb.moveItem(child, childKey, childPath);
                }
            }
            // The row stored at oldPath is replaced with the moved item, and its state and time
            // cache entries move to the new path. Finally, every row classed under oldKey is
            // reclassed under newKey.
            dao.replaceItemByPath(oldPath, bookitem);
            if (stateMap != null) {
                stateMap.remove(oldPath);
                timeCache.remove(oldPath);
                setState(bookitem.path, bookitem.state);
                timeCache.put(bookitem.path, bookitem.lastTime);
            }
            dao.renameClass(oldKey, newKey);
        }
    }

}
