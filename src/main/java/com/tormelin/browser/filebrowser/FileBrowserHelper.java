/*
 * Turns a chosen book file, or a saved favorite, into the viewer Activity that can read it, and
 * supplies the listing, searching and sorting helpers the browser uses. openFile and openRecord
 * pick a branch by file extension. They read the last reading position from a HistoryDB cursor or
 * a FavoriteItem, pack it into Intent extras and start the matching screen. The ZIP, text, EPUB
 * and web-book branches first build chapter or sibling-file lists. Sorting goes through one static
 * cached SortComparator, shared by every instance and by the static sorting helpers.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.Analytics;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.TimeRecord;
import com.tormelin.bookread.epub.EpubBook2;
import com.tormelin.bookread.epub.EpubBookLoader;
import com.tormelin.bookread.epub.EpubChapter;
import com.tormelin.bookread.epub.EpubRechargeHelper;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.sort.SortComparator;
import com.tormelin.browser.sort.FilePinyinComparator;
import com.tormelin.browser.sort.PinyinComparator;
import com.tormelin.browser.sort.ReadTimeComparator;
import com.tormelin.browser.sort.RecentFileComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.browser.iconifiedText.FileItem;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ToastUtils;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.FileOpener;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.webbook.WebBookParser;
import com.tormelin.webbook.WebBookPrefs;
import com.tormelin.webbook.WebBookRepository;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.zip.ZipJNIInterface;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileBrowserHelper {
	static final String TAG = FileBrowserHelper.class.getSimpleName();

    /**
     * Type codes. sortType starts at TYPE_LOCAL, the same value getSortComparator uses for
     * recent-file ordering, but the null comparator still forces a build on the first call.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int MAX_COUNT = 12;
    public static final String FROM_EXTERNAL_KEY = "isFromExternal";
    /**
     * Evaluated once at class load from File.separator plus a localized string resource, so
     * ApplicationInit.appContext must be set before this class is first touched; isScannableDir
     * compares app-relative paths against this prefix.
     */
    private final static String fontDirPath = File.separator + ApplicationInit.appContext.getString(R.string.font);
    private ReadSettings settings;
   
    private HistoryDB dbHelper;

    /**
     * Static, so all helpers share it. openFileInternal sets it to the file being opened and
     * resets it to null at the end and on the ZIP early returns.
     */
    public static File currentFile = null;

    Activity activity;
    /**
     * Indexed by the position of a type in R.array.list_file; slot 0 stays null and means no
     * filtering.
     */
    private FileFilter[] fileFilters;

    /**
     * Process-wide comparator cache used by getSortComparator, listSortedFiles and sortFiles. It
     * is rebuilt only when the requested type differs from sortType or nothing is cached yet.
     */
    private static SortComparator<Object> sortComparator = null;
    private static int sortType = TYPE_LOCAL;

    /**
     * Reads the list_file string array once and builds one SuffixFileFilter per entry after the
     * first, so fileFilters has the same length as the array.
     */
    private FileBrowserHelper(Activity activity) {
        this.activity = activity;
        settings = ReadSettings.getInstance();

        dbHelper = DatabaseManager.getReaderCache();

        String[] fileTypes = activity.getResources().getStringArray(R.array.list_file);
        int length = fileTypes.length;
        fileFilters = new FileFilter[length];
        // The loop starts at 1, so entry 0 gets no filter and getFileFilter(0) returns null. With
        // a three-entry array, fileFilters becomes [null, filter of entry 1, filter of entry 2].
        for (int i = 1; i < length; i++) {
            fileFilters[i] = new SuffixFileFilter(fileTypes[i]);
        }

    }
    
    /**
     * Delegates to the single-argument constructor; isLocal reaches no field, so the result
     * matches create(activity).
     */
    private FileBrowserHelper(Activity activity, boolean isLocal){
    	this(activity);
    }

    /**
     * Each call builds a new helper; nothing is pooled, so the filters and the history database
     * handle are fetched again for each instance.
     */
    public static FileBrowserHelper create(Activity activity) {
        return new FileBrowserHelper(activity);
    }
    
    public static FileBrowserHelper create(Activity activity, boolean isLocal){
    	return new FileBrowserHelper(activity, isLocal);
    }

    /**
     * getInstance, createHelper and from are plain aliases of create and return a fresh helper on
     * every call.
     */
    public static FileBrowserHelper getInstance(Activity activity) {
        return create(activity);
    }

    public static FileBrowserHelper createHelper(Activity activity) {
        return create(activity);
    }

    public static FileBrowserHelper from(Activity activity) {
        return create(activity);
    }
    
    /**
     * 获取排序比较器，当前比较器类型和正在搜索类型一致时则直接返回，否则构造新的重新排序
     * @param comparatorType 排序类型
     * @param path 路径
     * @return 排序比较器
     */
    public static SortComparator<Object> getSortComparator(String path,int comparatorType) {
    	// 系统文件不用按照最近打开排序
    	if(!path.startsWith(StoragePaths.getAppRootPath())) {
    		// Paths outside the app root always get comparator type 0, so a recent-file or
    		// read-time request for a folder elsewhere on storage still yields
    		// FilePinyinComparator.
    		comparatorType = 0;
    	}
    	
        // The cache key is only the type: a later type-1 call for another directory gets back the
        // comparator built with the earlier path. Callers clear the comparator's cache after
        // sorting rather than discarding the comparator.
        if (sortType != comparatorType || sortComparator == null) {
            switch (comparatorType) {
                case 1:
                    // Type 1 receives the directory path here; the createComparator overloads pass
                    // the file array or list instead.
                    sortComparator = new RecentFileComparator(new String(path));
                    break;
                case 2:
                    sortComparator = new ReadTimeComparator();
                    break;
                case 0:
                default:
                    sortComparator = new FilePinyinComparator();
            }
            sortType = comparatorType;
        }
        return sortComparator;
    }

    /**
     * Unlike getSortComparator, this builds a fresh comparator on each call, with no caching and
     * no app-root check. Type 1 ranks the given files by recency, 2 by read time, and any other
     * value by pinyin name.
     */
    public static SortComparator<Object> createComparator(File[] files, int comparatorType) {
        SortComparator<Object> comparator = null;
        switch (comparatorType) {
            case 1:
                comparator = new RecentFileComparator(files);
                break;
            case 2:
                comparator = new ReadTimeComparator();
                break;
            case 0:
            default:
                comparator = new FilePinyinComparator();
        }

        return comparator;
    }

    /**
     * Same mapping as the File[] overload, seeded with the list; splitAndSort uses this one.
     */
    public static SortComparator<Object> createComparator(ArrayList<File> arrayList, int comparatorType) {
        SortComparator<Object> comparator = null;
        switch (comparatorType) {
            case 1:
                comparator = new RecentFileComparator(arrayList);
                break;
            case 2:
                comparator = new ReadTimeComparator();
                break;
            case 0:
            default:
                comparator = new FilePinyinComparator();
        }

        return comparator;
    }


    /**
     * 指定的目录下搜索匹配fileSearchType类型、最小大小、关键字的文件或目录
     * @param parent 要搜索的目录
     * @param keyword 文件、目录关键字
     * @param fileSearchType 搜索目录
     * @param minSize 文件、目录最小大小
     * @return 搜索结果
     */
    public File[] searchImageFiles(File parent, String keyword, int fileSearchType, int minSize, SearchProgress progress) {
        // FileUtils2 walks parent and keeps the entries that ImageFileFilter accepts for the type,
        // minimum size and keyword, reporting progress through the callback.
        return FileUtils2.listFilesWithProgress(parent,new ImageFileFilter(fileSearchType, minSize, keyword), progress);
    }

    /**
     * 指定的目录下搜索匹配fileSearchType类型、最小大小、关键字的文件或目录
     * @param parent 要搜索的目录
     * @param keyword 文件、目录关键字
     * @param fileSearchType 搜索目录
     * @param minSize 文件、目录最小大小
     * @return 搜索结果
     */
    public File[] searchFiles(File parent, String keyword, int fileSearchType, int minSize, SearchProgress progress) {
        // Same walk as searchImageFiles, with FileSearchFilter deciding which entries match.
        return FileUtils2.listFilesWithProgress(parent,new FileSearchFilter(fileSearchType, minSize, keyword), progress);
    }

    /**
     * 指定的目录下按关键字搜索文档文件
     * @param f 要搜索的路径
     * @param text 搜索关键字
     * @return 搜索结果
     */
    public File[] searchDocuments(File f, String text, boolean includeSubdirs) {
    	// Delegates to FileUtils2.listFiles with a DocumentSearchFilter built from text.
    	return FileUtils2.listFiles(f, new DocumentSearchFilter(text), true);
    }
    
    /**
     * 指定的目录开始，过滤路径后按关键字搜索文档文件
     * @param f 要搜索的路径
     * @param text 搜索关键字
     * @param filterPath 要排除的路径，可以是多个
     * @return 搜索结果
     */
    public File[] searchDocuments(File f, String text, boolean includeSubdirs, String[] filterPath) {
    	// Same search, but FileUtils2 leaves out the paths named in filterPath.
    	return FileUtils2.listFilesExcluding(f, new DocumentSearchFilter(text), true, filterPath);
    }

    /**
     * 获取本地文档浏览、搜索时使用的文件过滤器
     * @param filter 类型，0为不过滤
     * @return 一种类型的过滤器
     */
    public FileFilter getFileFilter(int filter) {
        // Zero or a negative value returns null, which FileUtils2 receives as no filter. A value
        // at or beyond the array length throws ArrayIndexOutOfBoundsException.
        return filter > 0 ? fileFilters[filter] : null;
    }

    /**
     * 返回指定的目录下的文件、目录列表
     * @param f 要列出的目录
     * @param type 文件类型，0为不过滤
     * @return 文件、目录列表
     */
    public File[] listFiles(File f, int type, boolean ignoreHidden) {
        // type goes through getFileFilter, so 0 lists every entry; ignoreHidden is passed on to
        // FileUtils2.
        return FileUtils2.listFiles(f, getFileFilter(type), ignoreHidden);
    }

    public void clearCache() {
        FileUtils2.clearCatalogCache();
    }

    /**
     * open the file
     */
	public void openFile(File file) {
		// Passes an empty dstat; only the EPUB branch uses it, through AppUtil.resolveDstat.
		openFile(file, "");
	}

    /**
     * open the file
     * 
     * @param file the selected file
     */
    public void openFile(File file, String dstat) {
        // A null or missing file stops here with a toast, before any thread or activity is
        // started.
        if (file == null || !file.exists()) {
            ToastUtils.showResShort(R.string.file_not_exist);
            return;
        }

        // BookInsertTask runs on its own thread while opening continues on this one, so the two
        // are not ordered with respect to each other.
        new Thread(new BookInsertTask(this,file)).start();
        openFileInternal(file, false, dstat);
    }

    public void openFile(File file, boolean tryToOpenReadingState) {
        // Skips the existence check and BookInsertTask of openFile(File, String), so the caller
        // must pass an existing file. With tryToOpenReadingState true, openFileInternal marks the
        // shelf entry through BookshelfDb.markNone when it finishes.
        openFileInternal(file, tryToOpenReadingState, "");
    }

    /**
     * Dispatches on the lowercased file name in a fixed order: ZIP/RAR, text, HTML, NDB, UMD,
     * CBR/CBZ, CHM, EPUB, NDL web book, then PDF. The first match wins, and a name that matches
     * none opens nothing.
     */
    public void openFileInternal(File file, boolean tryToOpenReadingState, String dstat) {

        // Stamped before the storage check, so the time is recorded even when that check ends the
        // call.
        TimeRecord.lastStartTime = System.currentTimeMillis();
        // When AppUtil's storage check with these arguments fails, the call ends without opening
        // anything.
        if (!AppUtil.checkStorageAvailable(1024L, R.string.availale_not_enough_shelf)) {
            return;
        }

        // Holds the file for the length of this call; it is cleared at the end and on the ZIP
        // early returns.
        currentFile = file;
        // Extension tests use the lowercased name, while currentFilePath keeps its original case
        // for database queries and Intent extras.
        String fileName = file.getName().toLowerCase();
        String currentFilePath = file.getAbsolutePath();
        // Archives are tested first, so a .zip or .rar name never reaches the later branches.
        if (isZipOrRar(fileName)) {// ZIP RAR格式
            try {
                if (fileName.endsWith(".zip")) {
                    // Each format records its own fixed analytics event id before it opens.
                    Analytics.trackEventValue(activity, "10036", "\u4e66\u67b6_zip\u4e66\u7c4d");
                } else if (fileName.endsWith(".rar")) {
                    Analytics.trackEventValue(activity, "10035", "\u4e66\u67b6_rar\u4e66\u7c4d");
                }
                // History row columns as read here: 0 path, 1 chapter name, 2 location, 3 section
                // offset, 5 read time, 7 progress, 8 extra info, 9 chapter index, 15 actual
                // offset.
                Cursor cursor = dbHelper.queryHistoryByFile(currentFilePath);
                try {

                    // A history row means the archive was read before, so the saved chapter is
                    // reopened directly; without a row the archive browser is shown instead.
                    if (cursor != null && cursor.getCount() > 0) {
                        BookMarkItem bookMarkItem = new BookMarkItem();
                        cursor.moveToFirst();
                        // The stored path may name a storage location that no longer exists.
                        // resolveExistingPath maps it to one that does, and the raw value is kept
                        // when it returns null.
                        String existingPath = StoragePaths.resolveExistingPath(cursor.getString(0));
                        bookMarkItem.setFilePath(existingPath != null ? existingPath : cursor.getString(0));
                        bookMarkItem.setProgress(cursor.getInt(7));
                        bookMarkItem.setReadTime(cursor.getLong(5));
                        bookMarkItem.setLocation(cursor.getLong(2));
                        bookMarkItem.setChapterName(cursor.getString(1));
                        bookMarkItem.setSectOffset(cursor.getInt(3));
                        bookMarkItem.setExtraInfo(cursor.getString(8));
                        bookMarkItem.setChapterIndex(cursor.getInt(9));
                        bookMarkItem.setActualOffset(cursor.getInt(15));
                        if (fileName.endsWith(".zip")) {// ZIP格式
                            // For ZIP the viewer needs two orderings: fileNameList sorted by
                            // pinyin, and the text or HTML entries sorted by pinyin with their
                            // original entry index kept.
                            CompressFile compressFile = CompressFileFactory.createCompressFile(currentFilePath);
                            ArrayList<FileInfo> mList = new ArrayList<FileInfo>();
                            ArrayList<String> filePathList = new ArrayList<String>();
                            ArrayList<String> compressEntryIdList = new ArrayList<String>();
                            ArrayList<String> fileNameList = compressFile.getFileNames();
                            ArrayList<String> compressEntryNameList = compressFile.getEntryNames();

                            // A ZIP whose names cannot be read ends the call early. The shelf mark
                            // and the currentFile reset are repeated here because the end of this
                            // method is skipped.
                            if (fileNameList == null) {
                                if (tryToOpenReadingState) {
                                    BookshelfDb.markNone(file.getAbsolutePath());
                                }
                                currentFile = null;
                                return;
                            }
                            if (compressEntryNameList == null) {
                                if (tryToOpenReadingState) {
                                    BookshelfDb.markNone(file.getAbsolutePath());
                                }
                                currentFile = null;
                                return;
                            }

                            Collections.sort(fileNameList, new PinyinComparator(ApplicationInit.appContext));

                            // Only entries ending in an HTML or text suffix are kept. setType
                            // stores each entry's position in the unsorted entry list, the same
                            // number compared with the saved chapterIndex.
                            for (int i = 0;i < compressEntryNameList.size();i++) {
                                if (AppUtil.endsWithAnySuffix(compressEntryNameList.get(i), R.array.fileEndingHTML)
                                        || AppUtil.endsWithAnySuffix(compressEntryNameList.get(i), R.array.fileEndingText)) {
                                    FileInfo fileInfo = new FileInfo(compressEntryNameList.get(i));
                                    fileInfo.setType(i);
                                    mList.add(fileInfo);
                                }
                            }
                            Collections.sort(mList, new PinyinComparator(ApplicationInit.appContext));

                            // -1 means no kept entry matched the saved chapter index. Example:
                            // entries [cover.jpg, b.txt, a.txt] keep b.txt (index 1) and a.txt
                            // (index 2); sorted, mList is [a.txt, b.txt], so a saved chapterIndex
                            // of 1 gives filePosition 1.
                            int filePosition = -1;

                            for (int j = 0;j < mList.size(); j++) {
                                filePathList.add(mList.get(j).getName());
                                int index = mList.get(j).getType();
                                compressEntryIdList.add(Integer.toString(index));
                                filePosition = index == bookMarkItem.getChapterIndex() ? j : filePosition;
                            }
                            // The suffix of the saved chapter name picks the viewer setup; the
                            // text case here and the HTML case below pass the same extras.
                            if (endsWithAny(bookMarkItem.getChapterName(), this.activity.getResources().getStringArray(R.array.fileEndingText))) {
                                // selectStorage is asked about the stored book path. Its existing
                                // path is preferred, then its default path, then the raw stored
                                // path when both are null.
                                CacheEntry entry = StoragePaths.selectStorage(bookMarkItem.getFilePath(), 0L);
                                String bookPath = entry.hasExisting()?entry.getExistingPath():entry.getDefaultPath();
                                if(bookPath == null){
                                	bookPath = bookMarkItem.getFilePath();
                                }
                                
                                // compressFileAbsolutePath carries the archive itself.
                                // filePathList, compressEntryIdList and filePosition line up index
                                // by index with the sorted entries built above.
                                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("chapterName", bookMarkItem.getChapterName());
                                bundle.putString("absolutePath", bookPath);
                                bundle.putLong("location", bookMarkItem.getLocation());
                                bundle.putInt("sectOffset", bookMarkItem.getSectOffset());
                                bundle.putInt("actualOffset", bookMarkItem.getActualOffset());
                                bundle.putInt("chapterIndex", bookMarkItem.getChapterIndex());
                                bundle.putString("from", "RARBrowser");
                                bundle.putStringArrayList("filePathList", filePathList);
                                bundle.putStringArrayList("fileList", fileNameList);
                                bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
                                bundle.putInt("filePosition", filePosition);
                                bundle.putString("compressFileAbsolutePath", currentFilePath);
                                intent.putExtras(bundle);
                                this.activity.startActivity(intent);
                            } else if (endsWithAny(bookMarkItem.getChapterName(), ApplicationInit.appContext.getResources().getStringArray(R.array.fileEndingHTML))) {
                                // Same storage choice and extras as the text case, reached when
                                // the saved chapter name has an HTML suffix.
                                CacheEntry entry = StoragePaths.selectStorage(bookMarkItem.getFilePath(), 0L);
                                String bookPath = entry.hasExisting()?entry.getExistingPath():entry.getDefaultPath();
                                if(bookPath == null){
                                	bookPath = bookMarkItem.getFilePath();
                                }
                                
                                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("chapterName", bookMarkItem.getChapterName());
                                bundle.putString("absolutePath", bookPath);
                                bundle.putLong("location", bookMarkItem.getLocation());
                                bundle.putInt("sectOffset", bookMarkItem.getSectOffset());
                                bundle.putInt("actualOffset", bookMarkItem.getActualOffset());
                                bundle.putInt("chapterIndex", bookMarkItem.getChapterIndex());
                                bundle.putString("from", "RARBrowser");
                                bundle.putStringArrayList("filePathList", filePathList);
                                bundle.putStringArrayList("fileList", fileNameList);
                                bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
                                bundle.putInt("filePosition", filePosition);
                                bundle.putString("compressFileAbsolutePath", currentFilePath);
                                intent.putExtras(bundle);
                                this.activity.startActivity(intent);
                            }
                        } else if (fileName.endsWith(".rar")) {// RAR格式
                            // RAR chapters open through FileOpener, which receives a
                            // FavoriteSaveTask holding the bookmark built from the history row.
                            FileOpener.openCompressedChapter(activity, bookMarkItem.getFilePath(), bookMarkItem.getChapterName(),
                                    new FavoriteSaveTask(this,bookMarkItem));
                        }
                    } else {
                        // With no history, the whole archive opens in CompressFileActivity so the
                        // reader can pick an entry.
                        Intent intent = new Intent(this.activity, CompressFileActivity.class);
                        intent.putExtra("compressfilepath", currentFilePath);
                        this.activity.startActivity(intent);
                    }
                } catch (Exception e) {
                	// Any failure while reading history or the archive marks this path's history
                	// deleted and falls back to the archive browser, so a broken record does not
                	// block reopening.
                	Logger.error(e);
                    DatabaseManager.getReaderCache().markHistoryDeletedByPath(currentFilePath);
                    Intent intent = new Intent(this.activity, CompressFileActivity.class);
                    intent.putExtra("compressfilepath", currentFilePath);
                    this.activity.startActivity(intent);
                } finally {
                    // Closes the cursor on every path, including the early returns inside the ZIP
                    // branch.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Catches failures thrown by the fallback itself, such as startActivity, so they
                // are only logged.
                Logger.error(e);
            }
        } else if (hasExtension(fileName, R.array.fileEndingText)) {// TXT格式
            Analytics.trackEventValue(activity, "10037", "\u4e66\u67b6_txt\u4e66\u7c4d");
            // Text files pass the pinyin- or setting-sorted list of same-type files from their
            // folder as fileList.
            openTextWithList(currentFilePath, null, listSortedFiles(file, R.array.fileEndingText), tryToOpenReadingState);
        } else if (hasExtension(fileName, R.array.fileEndingHTML)) {// HTML格式
            Analytics.trackEventValue(activity, "10038", "\u4e66\u67b6_html\u4e66\u7c4d");
            // HTML takes the same route, with the sibling list filtered by the HTML suffixes.
            openTextWithList(currentFilePath, null, listSortedFiles(file, R.array.fileEndingHTML), tryToOpenReadingState);
        } else if (hasExtension(fileName, R.array.fileEndingNDB)) {// NDB格式
            // NDB files go to MagazineDispatchActivity without an analytics event.
            openNdb(file);
        } else if (hasExtension(fileName, R.array.fileEndingUMD)) {// UMD格式
            Analytics.trackEventValue(activity, "10043", "\u4e66\u67b6_umd\u4e66\u7c4d");
            // UMD opens in UMDContents with only the path; no history position is read here.
            Intent intent = new Intent(this.activity, UMDContents.class);
            intent.putExtra("absolutePath", currentFilePath);
            intent.putExtra("from", "FileBrowser");
            this.activity.startActivity(intent);
        } else if (hasExtension(fileName, R.array.fileEndingCBR) || hasExtension(fileName, R.array.fileEndingCBZ)) {// CBZ/CBR格式
            Analytics.trackEventValue(activity, "10039", "\u4e66\u67b6_cbr\u548ccbz\u4e66\u7c4d");
            // Comic archives travel as a file Uri in the Intent data rather than as an extra.
            Intent intent = new Intent(this.activity, ComicActivity.class);
            intent.setData(Uri.fromFile(new File(currentFilePath)));
            this.activity.startActivity(intent);
        } else if (isChm(fileName)) {// CHM格式
            Analytics.trackEventValue(activity, "10040", "\u4e66\u67b6_chm\u4e66\u7c4d");
            // CHM has no chapter list here; openTextChapter resumes from the file's history row.
            openTextChapter(currentFilePath, null, tryToOpenReadingState);
        } else if (isEpub(fileName)) {// EPUB格式
            Analytics.trackEventValue(activity, "10041", "\u4e66\u67b6_epub\u4e66\u7c4d");
            // The EPUB branch is the only one that uses dstat.
            openEpub(currentFilePath, null, tryToOpenReadingState, dstat);
        } else if (WebBookCache.isNdlFile(fileName)) {// WEBBOOK
            Analytics.trackEventValue(activity, "10042", "\u4e66\u67b6_\u4e66\u57ce\u4e66\u7c4d");
            // NDL files are recognized by WebBookCache and opened through their embedded
            // BookInfo.xml.
            openWebBook(currentFilePath, tryToOpenReadingState);
        }else if (isPdf(fileName)) {
        	Analytics.trackEventValue(activity, "10044", "\u4e66\u67b6_pdf\u4e66\u7c4d");
			// PDF opens at the page index saved in history, or at page 0.
			openPdf(currentFilePath);
		}
        // Runs after whichever branch ran, including when no branch matched.
        if(tryToOpenReadingState){
        	BookshelfDb.markNone(file.getAbsolutePath());
        }
        currentFile = null;
    }

    /**
     * Reopens a bookmark or favorite using the position stored in the item instead of the history
     * database. The checks run in order: external NDB locator, non-empty dstat, file existence,
     * then extension.
     */
    public void openRecord(FavoriteItem favoriteItem) {
        String path = favoriteItem.getAbsolutePath();
        
        // Paths the locator marks as external go straight to MagazineDispatchActivity, without the
        // existence check below.
        NdbLocator locator = new NdbLocator(path);
        if(locator.isExternal()){
        	Intent intent = new Intent(this.activity,MagazineDispatchActivity.class);
        	intent.putExtra("absolutePath",path);
        	this.activity.startActivity(intent);
        	return;
        }
        String dstat = favoriteItem.getDstat();
        // A non-empty dstat hands the whole item to NdActionRouter, so this case needs no local
        // file.
        if(dstat != null && !dstat.equals("")){
        	NdActionRouter.create(activity).addFavorite(favoriteItem);
        	return;
        }
        File file = new File(path);
        if(!file.exists()){
        	ToastUtils.showResShort(R.string.common_message_fileNotExist);
        	return;
        }
        // .txt, .zip, .rar, .ndb, .umd, .cbr/.cbz and .pdf are compared after lowercasing; .html,
        // .htm, .chm and .epub are compared on the path as stored, so their upper-case forms match
        // no branch.
        if (path.toLowerCase().endsWith(".txt")) {
            Intent intent = new Intent(this.activity, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", favoriteItem.getAbsolutePath());
            bundle.putLong("location", favoriteItem.getLocation());
            bundle.putInt("sectOffset", favoriteItem.getSectOffset());
            bundle.putInt("actualOffset", favoriteItem.getActualOffset());
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        } else if (path.toLowerCase().endsWith(".zip")) {
            // Rebuilds the same sorted entry lists as the ZIP history path of openFileInternal,
            // with the position taken from the favorite.
            CompressFile compressFile = CompressFileFactory.createCompressFile(favoriteItem.getAbsolutePath());
            ArrayList<FileInfo> mList = new ArrayList<FileInfo>();
            ArrayList<String> filePathList = new ArrayList<String>();
            ArrayList<String> compressEntryIdList = new ArrayList<String>();
            ArrayList<String> fileNameList = compressFile.getFileNames();
            ArrayList<String> compressEntryNameList = compressFile.getEntryNames();

            // An unreadable archive returns here without a toast.
            if (fileNameList == null || compressEntryNameList == null) {
                return;
            }

            Collections.sort(fileNameList, new PinyinComparator(ApplicationInit.appContext));

            for (int i = 0;i < compressEntryNameList.size();i++) {
                if (AppUtil.endsWithAnySuffix(compressEntryNameList.get(i), R.array.fileEndingHTML)
                        || AppUtil.endsWithAnySuffix(compressEntryNameList.get(i), R.array.fileEndingText)) {
                    FileInfo fileInfo = new FileInfo(compressEntryNameList.get(i));
                    fileInfo.setType(i);
                    mList.add(fileInfo);
                }
            }
            Collections.sort(mList, new PinyinComparator(ApplicationInit.appContext));

            int filePosition = -1;

            for (int j = 0;j < mList.size(); j++) {
                filePathList.add(mList.get(j).getName());
                int index = mList.get(j).getType();
                compressEntryIdList.add(Integer.toString(index));
                // filePosition ends as the sorted slot whose original entry index equals the
                // favorite's chapterIndex, or -1.
                filePosition = index == favoriteItem.getChapterIndex() ? j : filePosition;
            }

            Intent intent = new Intent(this.activity, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chapterName", favoriteItem.getChapterName());
            // absolutePath and compressFileAbsolutePath are both the archive path here, whereas
            // openFileInternal takes absolutePath from the storage selection.
            bundle.putString("absolutePath", favoriteItem.getAbsolutePath());
            bundle.putLong("location", favoriteItem.getLocation());
            bundle.putInt("sectOffset", favoriteItem.getSectOffset());
            bundle.putInt("actualOffset", favoriteItem.getActualOffset());
            bundle.putInt("chapterIndex", favoriteItem.getChapterIndex());
            bundle.putString("from", "RARBrowser");
            bundle.putStringArrayList("filePathList", filePathList);
            bundle.putStringArrayList("fileList", fileNameList);
            bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
            bundle.putInt("filePosition", filePosition);
            bundle.putString("compressFileAbsolutePath", favoriteItem.getAbsolutePath());
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        } else if (path.toLowerCase().endsWith(".rar")) {
            String chapterName = favoriteItem.getChapterName();
            // RAR favorites open through FileOpener, with a ServerSyncTask holding the path and
            // chapter name.
            FileOpener.openCompressedChapter(activity, favoriteItem.getAbsolutePath(), favoriteItem.getChapterName(), 
                    new ServerSyncTask(this,path,chapterName));
        } else if (path.toLowerCase().endsWith(".ndb")) {
            // NdbBook.open may return null or a book that is not valid; both cases show a dialog
            // naming the file.
            NdbBook book = NdbBook.open(favoriteItem.getAbsolutePath());
            if (book != null && book.isValid()) {
                final int bookType = book.getBookType();
                // Book type 1 opens as text with the stored offsets; types 2 and 3 go to
                // MagazineDispatchActivity by data Uri; any other type starts nothing.
                if (bookType == 1) {
                    Intent intent = new Intent(this.activity, TextViewerActivity.class);
                    intent.putExtra("absolutePath", favoriteItem.getAbsolutePath());
                    intent.putExtra("location", favoriteItem.getLocation());
                    intent.putExtra("sectOffset", favoriteItem.getSectOffset());
                    intent.putExtra("actualOffset", favoriteItem.getActualOffset());
                    this.activity.startActivity(intent);
                } else if (bookType == 2 || bookType == 3) {
                    Intent intent = new Intent(this.activity, MagazineDispatchActivity.class);
                    intent.setDataAndType(Uri.fromFile(new File(favoriteItem.getAbsolutePath())), "nd.android.file/ndb");
                    this.activity.startActivity(intent);
                }
            } else {
                String newLiteral = ApplicationInit.appContext.getString(R.string.can_not_open_ndb);
                DialogHelper.showTextDialog(this.activity, newLiteral, favoriteItem.getAbsolutePath());
            }
        } else if (favoriteItem.getAbsolutePath().toLowerCase().endsWith(".umd")) {
            Intent intent = new Intent(this.activity, UMDContents.class);
            intent.putExtra("absolutePath", favoriteItem.getAbsolutePath());
            intent.putExtra("from", "FileBrowser");
            this.activity.startActivity(intent);
        } else if (favoriteItem.getAbsolutePath().endsWith(".html") || favoriteItem.getAbsolutePath().endsWith(".htm")) {

            Intent intent = new Intent(this.activity, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", favoriteItem.getAbsolutePath());
            bundle.putLong("location", favoriteItem.getLocation());
            bundle.putInt("sectOffset", favoriteItem.getSectOffset());
            bundle.putInt("actualOffset", favoriteItem.getActualOffset());
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        } else if (favoriteItem.getAbsolutePath().endsWith(".chm")) {

            Intent intent = new Intent(this.activity, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", favoriteItem.getAbsolutePath());
            bundle.putLong("location", favoriteItem.getLocation());
            bundle.putInt("sectOffset", favoriteItem.getSectOffset());
            bundle.putInt("actualOffset", favoriteItem.getActualOffset());
            bundle.putInt("chapterIndex", favoriteItem.getChapterIndex());
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        } else if (favoriteItem.getAbsolutePath().endsWith(".epub")) {

            // EPUB favorites open directly in TextViewerActivity; the cache loading and recharge
            // check of openEpub do not run on this path.
            Intent intent = new Intent(this.activity, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", favoriteItem.getAbsolutePath());
            bundle.putLong("location", favoriteItem.getLocation());
            bundle.putInt("sectOffset", favoriteItem.getSectOffset());
            bundle.putInt("actualOffset", favoriteItem.getActualOffset());
            bundle.putInt("chapterIndex", favoriteItem.getChapterIndex());
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }  else if (favoriteItem.getAbsolutePath().toLowerCase().endsWith(".cbr") || favoriteItem.getAbsolutePath().toLowerCase().endsWith(".cbz")) {// CBZ/CBR格式
            Intent intent = new Intent(this.activity, ComicActivity.class);
            intent.setData(Uri.fromFile(new File(favoriteItem.getAbsolutePath())));
            this.activity.startActivity(intent);
        } else if (favoriteItem.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
        	// For PDF, the favorite's chapter index is used as the page index.
        	PdfViewActivity.openWithPlugin(activity, favoriteItem.getAbsolutePath(),favoriteItem.getChapterIndex());
		}
    }

	private void openPdf(String filePath) {
		// Default page when there is no history row or the query fails.
		int selectPageIndex = 0;
		
		try {
			FavoriteItem fi = dbHelper.queryHistoryRecord(filePath);
			if(fi != null)
				selectPageIndex = fi.getChapterIndex();
		} catch (Exception e) {
			Logger.error(e);
		}
		
		PdfViewActivity.openWithPlugin(activity, filePath,selectPageIndex);
	}

    /**
     * @param String absolutePath 文件绝对路径
     * @param String chapterName 章节名,为null表示不指定章节
     * @param ArrayList<String> fileList 同目录的文件列表
     * @param boolean tryToOpenReadingState 是否是在书架上打开
     */
    private void openTextWithList(String absolutePath, String chapterName, ArrayList<String> fileList, boolean tryToOpenReadingState) {

        // Builds the viewer Intent for a text or HTML file: the path, the sibling list and, when
        // history has a row, location, sectOffset and actualOffset.
        Intent intent = new Intent(this.activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", absolutePath);
        bundle.putStringArrayList("fileList", fileList);

        Cursor c = null;
        try {
            // With a chapter name the row is looked up by file and chapter; both callers in
            // openFileInternal pass null, so they use the by-file lookup below.
            if (chapterName != null) {
                bundle.putString("chapterName", chapterName);
                 c = dbHelper.queryHistoryByFileAndChapter(absolutePath,chapterName);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    bundle.putLong("location", c.getLong(2));
                    bundle.putInt("sectOffset", c.getInt(3));
                    bundle.putInt("actualOffset", c.getInt(15));
                }
                c.close();
            } else {
                // By-file lookup; with no row, the viewer gets no position extras.
                c = dbHelper.queryHistoryByFile(absolutePath);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    bundle.putLong("location", c.getLong(2));
                    bundle.putInt("sectOffset", c.getInt(3));
                    bundle.putInt("actualOffset", c.getInt(15));
                    c.close();
                }
            }
        } catch (Exception e) {
        	Logger.error(e);
        } finally {
            // Closes the cursor if a branch above left it open or an exception cut it short.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        bundle.putString("from", "filebrowser");

        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * Works like openTextWithList but passes no sibling list, and also restores chapterIndex from
     * column 9; each lookup closes its cursor through dbHelper.closeCursor.
     */
    private void openTextChapter(String absolutePath, String chapterName, boolean tryToOpenReadingState) {
        Cursor cursor = null;
        // CHM格式
        Intent intent = new Intent(this.activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", absolutePath);
        try {
            if (chapterName != null) {
                bundle.putString("chapterName", chapterName);
                try {
                    cursor = dbHelper.queryHistoryByFileAndChapter(absolutePath,chapterName);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        bundle.putInt("chapterIndex", cursor.getInt(9));
                    }
                } catch (Exception e) {
                	Logger.error(e);
                } finally {
                	dbHelper.closeCursor(cursor);
                }
            } else {
                try {
                    cursor = dbHelper.queryHistoryByFile(absolutePath);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        bundle.putInt("chapterIndex", cursor.getInt(9));
                    }
                } catch (Exception e) {
                	Logger.error(e);
                } finally {
                	dbHelper.closeCursor(cursor);
                }
            }
        } catch (Exception e) {
        	Logger.error(e);
        }

        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * Loads the EPUB synchronously through EpubBookLoader and restores the position from history.
     * EpubRechargeHelper then decides whether the viewer starts here or through its callback.
     */
    private void openEpub(String absolutePath, String chapterName, boolean tryToOpenReadingState, String dstat) {
        // EPUB格式
        Intent intent = new Intent(this.activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        // resolveDstat receives the caller's dstat and BookStatUploader.DEFAULT_DSTAT;
        // openFile(File) passes an empty string.
        bundle.putString("epub_dstat", AppUtil.resolveDstat(dstat, BookStatUploader.DEFAULT_DSTAT));
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", absolutePath);
        try {
            if (chapterName != null) {
                bundle.putString("chapterName", chapterName);
                Cursor c = null;
                try {
                    c = dbHelper.queryHistoryByFileAndChapter(absolutePath,chapterName);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        bundle.putLong("location", c.getLong(2));
                        bundle.putInt("sectOffset", c.getInt(3));
                        bundle.putInt("actualOffset", c.getInt(15));
                        bundle.putInt("chapterIndex", c.getInt(9));
                    }
                } catch (Exception e) {
                	Logger.error(e);
                } finally {
                	dbHelper.closeCursor(c);
                }
            } else {
                Cursor cursor = null;
                try {
                    cursor = dbHelper.queryHistoryByFile(absolutePath);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        bundle.putInt("chapterIndex", cursor.getInt(9));
                    }
                } catch (Exception e) {
                	Logger.error(e);
                } finally {
                	dbHelper.closeCursor(cursor);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        // Reads back the chapter index put in the bundle above; it is 0 when history had no row,
        // so a first open starts at chapter 0.
        int chapterIndex = bundle.getInt("chapterIndex", 0);
        // An existing file at the cache path is taken as a sign that loading will be quick, so the
        // waiting indicator is shown only when that file is absent.
        String tempPath = EpubBookLoader.getCachePath(absolutePath);
        boolean isFileExits = false;
        if(tempPath!=null){
        	File file = new File(tempPath);
        	isFileExits = file.exists();
        }
        boolean flag = false;
        if(!isFileExits){
	        // Only a BaseActivity can show the indicator. flag records whether it was shown, so
	        // hideWaiting runs only when showWaiting did.
	        if(this.activity instanceof BaseActivity){
	        	 ((BaseActivity)this.activity).showWaiting(false, 0);
	        	 flag = true;
	        }
        }
        // Loads on the calling thread, so the caller blocks until parsing ends.
        EpubBook2 epubBook = EpubBookLoader.load(absolutePath);
        
        EpubChapter chapter = epubBook.getChapter(chapterIndex);

        if(flag){
        	 ((BaseActivity)this.activity).hideWaiting();
        }
        // bookID comes from the loaded book's info and is added before either launch path, so the
        // bundle handed to the recharge callback carries it too.
        bundle.putString("bookID",epubBook.getBookInfo().getBookId());
        if (chapter != null) {
			// A true result means the helper has taken over and holds a StartActivityCallback with
			// this intent and bundle; on false the viewer is started here directly.
			if (!EpubRechargeHelper.tryRechargeWithCallback(activity,
					epubBook, chapterIndex,
					new StartActivityCallback(this, intent, bundle))) {
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
        } else  {
        	// When getChapter returns null, a parse-failure toast is shown and no activity starts.
        	Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_SHORT).show();
        }
          
    }
    
    /**
     * Lists the files in the parent folder that TypeFileFilter accepts for the given suffix array,
     * sorts them with the cached comparator for that folder and returns their absolute paths. The
     * result is an empty list, never null, when nothing matches or the listing fails.
     */
    public ArrayList<String> listSortedFiles(File file,int type){
    	File file1 = file.getParentFile();
        File[] sortedFileList = file1.listFiles(new TypeFileFilter(this, type));
        ArrayList<String> fileList = null;// 文件路径列表
        if (sortedFileList != null && sortedFileList.length > 0) {
        	
        	fileList = new ArrayList<>(sortedFileList.length);
            
        	SortComparator comparator = null;
            try {
            	 // 排序
            	comparator = getSortComparator(file1.getAbsolutePath(),settings.getFileSortType());
                // A sorting failure is logged and leaves the array in listing order; the paths are
                // still returned.
                Arrays.sort(sortedFileList, comparator);
            } catch (Exception com) {
                Logger.error(com);
            } finally{
            	// clearCache runs after every sort attempt because the comparator itself stays in
            	// the static cache for the next call.
            	if(comparator != null)
               	 comparator.clearCache();
            }

            for (int j = 0; j < sortedFileList.length; j++) {
            	fileList.add(sortedFileList[j].getAbsolutePath());
            }
        }else{
        	fileList = new ArrayList<>(0);
        }
        
        return fileList;
    }
 
    /**
     * NDB files are sent as a typed ACTION_VIEW Uri with the same MIME type that openRecord uses.
     */
    private void openNdb(File file) {
        Intent intent = new Intent(activity, MagazineDispatchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "nd.android.file/ndb");
        intent.putExtra("from", "FileBrowser");

        activity.startActivity(intent);
    }

    /**
     * Only the file name is lowercased, so the suffixes in the array must already be lowercase; a
     * null name returns false without reading the resource.
     */
    public static boolean hasExtension(String filename, int idRes) {
        boolean b = false;
        if (filename != null) {
            String[] extensions = ApplicationInit.appContext.getResources().getStringArray(idRes);
            for (String ext : extensions) {
                if (filename.toLowerCase().endsWith(ext)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Case-sensitive, unlike hasExtension, and a null filename throws NullPointerException.
     */
    public boolean endsWithAny(String filename, String[] extensions) {
        boolean b = false;
        for (String ext : extensions) {
            if (filename.endsWith(ext)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Lowercases with the default locale, then checks the two archive suffixes.
     */
    public static boolean isZipOrRar(String path) {
        if (path.toLowerCase().endsWith(".zip") || path.toLowerCase().endsWith(".rar")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEpub(String path) {
        if (path.toLowerCase().endsWith(".epub")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isChm(String path) {
        if (path.toLowerCase().endsWith(".chm")) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isPdf(String path) {
        // Passes the default locale explicitly; the sibling checks call toLowerCase() without an
        // argument, which also uses the default locale.
        if (path.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Extracts BookInfo.xml from the .ndl archive into a fixed temp file and reads readUrl from
     * it. A URL not starting with readwebbook is routed through NdActionRouter; otherwise the
     * chapter for the site and book named in the URL is opened.
     */
    public void openWebBook(String ndlPath, boolean tryToOpenReadingState) {
        // 解压文件
        boolean result = false;
        // Every call shares this one temp path.
        String bookInfoFilePath = StoragePaths.resolvePath("/temp/BookInfo.xml");
        File tempBookInfoFile = new File(bookInfoFilePath);
        // Creates the temp folder so the native extraction has a directory to write into.
        if (!tempBookInfoFile.exists()) {
            File parent = tempBookInfoFile.getParentFile();
            parent.mkdirs();
        }
        try {
            // Native extraction with "GBK" as the encoding argument; a false result ends the
            // method with no message.
            result = ZipJNIInterface.UnZipEntry(ndlPath, "BookInfo.xml", bookInfoFilePath, "GBK");

            if (result) {
                Document doc = XmlUtils.parse(tempBookInfoFile);
                // Unparseable XML and an empty readUrl both show a toast and delete the temp file.
                if (doc == null) {
                    ToastUtils.showResShort( R.string.ndl_error);
                    tempBookInfoFile.delete();
                    return;
                }

                Element root = doc.getDocumentElement(); // get the
                // root
                // element
                final String readUrl = XmlUtils.getChildText(root, "readUrl");
                if (TextUtils.isEmpty(readUrl)) {
                    ToastUtils.showResShort(R.string.ndl_error);
                    tempBookInfoFile.delete();
                    return;
                }

                // Any other URL is converted by WebBookCache and navigated to by NdActionRouter
                // instead of being opened here.
                if (!readUrl.startsWith("readwebbook")) {
                    String vitualUrl = WebBookCache.toWebBookReadUrl(readUrl);
                    NdActionRouter.create(activity).navigateUrl(vitualUrl, false);
                    return;
                }

                // Arguments sit between the first '(' and the last ')'. Example:
                // readwebbook(12,345) yields parSet [12, 345], read as siteId 12 and bookId 345.
                // first must be above 0, so a string starting with '(' is rejected.
                int first = readUrl.indexOf('(');
                int last = readUrl.lastIndexOf(')');
                String[] parSet = null;
                if (first > 0 && last > first) {
                    parSet = readUrl.substring(first + 1, last).split(",");
                }

                // Anything other than exactly two comma-separated arguments returns silently, for
                // example readwebbook(12) or readwebbook(1,2,3).
                if (parSet == null || parSet.length != 2) {
                    return;
                }

                String bookName = XmlUtils.getChildText(root, "bookname");

                // chapterId -1 makes openWebChapter pick the chapter by the number saved in
                // history.
                openWebChapter(activity, parSet[0], parSet[1], bookName,-1);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a web-book chapter for the given site and book ids. The reading position comes from
     * history, and the chapter row comes from the reader cache by id or by number. The viewer
     * starts only when the chapter file is on disk; otherwise ChapterCheckThread takes over, and
     * nothing happens when no row is found.
     */
    public static void openWebChapter(Activity activity, final String siteId, final String bookId, 
    		String bookName,long chapterId) {
        // Defaults used when there is no history: chapter number 1 at offset 0.
        int chapterIndex = 1;
        long location = 0;
        int sectOffset = 0;
        int actualOffset = 0;
        Cursor c = null;
        try {
            // 判断是否已经缓存过该书

            c = DatabaseManager.getReaderCache().queryHistoryBySiteAndBook(bookId, siteId);

            // Column 9 gives the chapter number and columns 2, 3 and 15 the offsets, the same
            // layout openFileInternal reads.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                chapterIndex = c.getInt(9);
                location = c.getLong(2);
                sectOffset = c.getInt(3);
                actualOffset = c.getInt(15);
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (null != c) {
                c.close();
            }
        }
        
        DbWebChapter chapter = null;
        // A positive chapterId selects that exact chapter; 0 or a negative value, as openWebBook
        // passes, falls back to the chapter number from history.
        if(chapterId > 0) {
        	chapter = DatabaseManager.getReaderCache().queryWebChapterById(bookId, siteId, chapterId);
        } else {
        	 chapter = DatabaseManager.getReaderCache().queryWebChapterByNumber(bookId, siteId, chapterIndex);
        }
        
        BaseActivity baseActivity = null;
        try {
			// For an Activity that is not a BaseActivity the cast throws ClassCastException, which
			// is caught and leaves baseActivity null, so no waiting indicator is shown.
			baseActivity = (BaseActivity)activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        if(chapter!=null){
        	// A cached chapter row whose file is gone goes to ChapterCheckThread with the waiting
        	// indicator showing; the thread receives both activity references.
        	if (!new File(chapter.filePath).exists()) {
				if (baseActivity != null) {
					baseActivity.showWaiting(false, 0);
				}
				new ChapterCheckThread(chapter, baseActivity, activity)
						.start();
			} else {
				// Position extras come from history, while web_chapter_index is the chapter row's
				// series number rather than the history chapter number.
				Intent intent = new Intent(activity, TextViewerActivity.class);
				Bundle data = new Bundle();
				data.putString("chapterName", chapter.webChp.getName());
				data.putString("absolutePath", chapter.filePath);
				data.putLong("location", location);
				data.putInt("sectOffset", sectOffset);
				data.putInt("actualOffset", actualOffset);
				data.putInt("web_chapter_index",
						chapter.webChp.getSeri_number());
				data.putString("web_book_name", bookName);
				data.putString("web_book_id", bookId);
				data.putString("web_book_siteid", siteId);
				intent.putExtras(data);
				activity.startActivity(intent);
			}
        }
    }
    
    // 按站点规则重新抓取章节内容并保存
    static boolean updateChapterContent(DbWebChapter chapter) {
    	// Finds the site rules for chapter.siteId, fetches the chapter page with them and stores
    	// the extracted text. Returns true only when non-empty content was saved; returns false
    	// when no rule set matches or extraction yields nothing.
    	IdData siteData = null;
		// resetRegret runs before the stored value is read, so the reads below see whatever it
		// leaves in WebBookPrefs.
		WebBookPrefs.resetRegret();
    	String regrets = WebBookPrefs.getString2(WebBookPrefs.REGRET_KEY);
    	try {
			// The stored value is decrypted with WebBookPrefs.decryptDes, URL-decoded as UTF-8 and
			// parsed into site entries; a failure anywhere in that chain is printed and leaves
			// siteData null.
			String s = URLDecoder.decode(
					WebBookPrefs.decryptDes(
							WebBookPrefs.getString2(WebBookPrefs.REGRET_KEY),
							"DES_KEY_PLACEHOLDER"), "utf-8");
			List<IdData> lst = WebBookRepository.INSTANCE
					.parseSiteData(s).getSitedatas();
			// The first entry whose site id equals the chapter's wins; null entries are skipped.
			for (IdData data : lst) {
				if (data != null && chapter.siteId.equals(data.getSiteid())) {
					siteData = data;
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	if(siteData == null)
    		return false;
    	
    	// fetchAndExtract receives the chapter URL plus the site's regex list, site code and
    	// replace regex.
    	String content = WebBookParser.fetchAndExtract(chapter.webChp.getUrl(),
				siteData.getRegexList(), siteData.getSiteCode(),
				siteData.getReplaceRegex());
        
        if(!TextUtils.isEmpty(content)){
        	WebBookRepository.INSTANCE.saveChapterContent(chapter.siteId, chapter.bookId, chapter.webChp.getId(),
        			chapter.webChp.getMainchapterid(), chapter.webChp.getSeri_number(),
        			chapter.webChp.getName(), content);
        	return true;
        }
        return false;
    }

    /**
     * Returns the index of the first entry whose name equals nextFileName ignoring case, or -1 for
     * a null or empty list or a null name. Each step calls indexOf, which compares with equals, so
     * an entry equal to an earlier one reports the earlier index.
     */
    public static int indexOfName(ArrayList<FileInfo> mList, String nextFileName) {
        if (mList != null && mList.size() > 0) {
            Iterator<FileInfo> itr = mList.iterator();
            int location = -1;
            while (itr.hasNext()) {
                int index = mList.indexOf(itr.next());
                if (nextFileName != null && nextFileName.toLowerCase().equals(mList.get(index).getName().toLowerCase())) {
                    location = index;
                    return location;
                }
            }
        }
        return -1;
    }

    /**
     * Same lookup for FileItem lists.
     */
    public static int indexOfName2(ArrayList<FileItem> mList, String nextFileName) {
        if (mList != null && mList.size() > 0) {
            Iterator<FileItem> itr = mList.iterator();
            int location = -1;
            while (itr.hasNext()) {
                int index = mList.indexOf(itr.next());
                if (nextFileName != null && nextFileName.toLowerCase().equals(mList.get(index).getName().toLowerCase())) {
                    location = index;
                    return location;
                }
            }
        }
        return -1;
    }

    /**
     * Copies the existing text-or-book files of mFileList into mList as FileInfo entries and
     * returns the name of the entry whose path equals currentBook's, ignoring case, or null.
     * currentBook counts only when it exists. With shouldClear the source list is emptied even
     * when nothing was copied.
     */
    public static String collectEpubAndText(ArrayList<File> mFileList,
                                            ArrayList<FileInfo> mList, File currentBook, boolean shouldClear) {
        String currentBookName = null;

        if (mFileList != null && !mFileList.isEmpty() && mList != null) {

            String path = null;
            if (currentBook != null && currentBook.exists()) {
                path = currentBook.getAbsolutePath().toLowerCase();
            }
            for (File itemEntryFile : mFileList) {
                String fileName = itemEntryFile.getName();
                String filePath = itemEntryFile.getAbsolutePath();

                // 判断以下文件是否是epub或text格式
                if (isEpubOrTextFile(itemEntryFile)) {
                    FileInfo fileInfo = new FileInfo(fileName, filePath);
                    mList.add(fileInfo);
                }


                // The current-book match is checked for every entry, not only for those added to
                // mList.
                if (!TextUtils.isEmpty(path)
                        && path.equals(itemEntryFile.getAbsolutePath().toLowerCase())) {
                    currentBookName = fileName;
                }
            }
        }

        // 清空数组内容
        if (shouldClear && mFileList != null) {
            mFileList.clear();
        }
		return currentBookName;

    }

    /**
     * Same pass as collectEpubAndText, but it keeps image files as FileItem entries.
     */
    public static String collectBooks(ArrayList<File> mFileList,
                                      ArrayList<FileItem> mList, File currentBook, boolean shouldClear) {

        String currentBookName = null;

        if (mFileList != null && !mFileList.isEmpty() && mList != null) {

            String path = null;
            if (currentBook != null && currentBook.exists()) {
                path = currentBook.getAbsolutePath().toLowerCase();
            }
            for (File itemEntryFile : mFileList) {
                String fileName = itemEntryFile.getName();
                String filePath = itemEntryFile.getAbsolutePath();
                // 判断以下文件是否是图片，
                if (isImageFile(itemEntryFile)) {
                    FileItem fileInfo = new FileItem(fileName, filePath);
                    mList.add(fileInfo);
                }

                if (!TextUtils.isEmpty(path) &&
                        path.equals(itemEntryFile.getAbsolutePath().toLowerCase())) {
                    currentBookName = fileName;
                }

            }
        }

        // 清空数组内容
        if (shouldClear && mFileList != null) {
            mFileList.clear();
        }
		return currentBookName;
    }

    /**
     * Keeps only directories that isScannableDir accepts, as FileInfo entries; the current-book
     * name is reported only when it belongs to one of those kept directories.
     */
    public static String collectChm(ArrayList<File> mFileList,
                                    ArrayList<FileInfo> mList, File currentBook, boolean shouldClear) {
        String currentBookName = null;

        String path = null;

        if (mFileList != null && !mFileList.isEmpty() && mList != null) {

            if (currentBook != null && currentBook.exists()) {
                path = currentBook.getAbsolutePath().toLowerCase();
            }
            for (File itemEntryFile : mFileList) {

                // 过滤系统文件
                if (isScannableDir(itemEntryFile)) {
                    String fileName = itemEntryFile.getName();
                    String filePath = itemEntryFile.getAbsolutePath();
                    FileInfo fileInfo = new FileInfo(fileName, filePath);
                    mList.add(fileInfo);

                    if (!TextUtils.isEmpty(path) &&
                            path.toLowerCase().equals(itemEntryFile.getAbsolutePath().toLowerCase())) {
                        currentBookName = fileName;
                    }
                }

            }

        }

        // 清空数组内容
        if (shouldClear && mFileList != null) {
            mFileList.clear();
        }

		return currentBookName;
    }

    /**
     * Same as collectChm, with FileItem entries.
     */
    public static String collectPdf(ArrayList<File> mFileList,
                                    ArrayList<FileItem> mList, File currentBook, boolean shouldClear) {
        String currentBookName = null;

        String path = null;

        if (mFileList != null && !mFileList.isEmpty() && mList != null) {

            if (currentBook != null && currentBook.exists()) {
                path = currentBook.getAbsolutePath().toLowerCase();
            }
            for (File itemEntryFile : mFileList) {

                // 过滤系统文件
                if (isScannableDir(itemEntryFile)) {
                    String fileName = itemEntryFile.getName();
                    String filePath = itemEntryFile.getAbsolutePath();
                    FileItem fileInfo = new FileItem(fileName, filePath);
                    mList.add(fileInfo);

                    if (!TextUtils.isEmpty(path) &&
                            path.toLowerCase().equals(itemEntryFile.getAbsolutePath().toLowerCase())) {
                        currentBookName = fileName;
                    }
                }

            }

        }

        // 清空数组内容
        if (shouldClear && mFileList != null) {
            mFileList.clear();
        }
        return currentBookName;
    }

    /**
     * Splits allFiles into folders and files and sorts both with the cached comparator for file's
     * path and the configured sort type. Folders named legacy are left out, and entries that are
     * neither file nor folder are dropped. Nothing happens when allFiles is empty or either output
     * list is null.
     */
    public static void sortFiles(File file, File[] allFiles, ArrayList<File> mFileList,
                                 ArrayList<File> mFolderList) {

        if (allFiles != null && allFiles.length > 0 && mFileList != null && mFolderList != null) {

            for (File f : allFiles) {
                if (f.isDirectory()) {
                    String folderName = f.getName();
                    if (!folderName.equals("legacy")) {
                        mFolderList.add(f);
                    }
                    continue;
                }
                if (f.isFile()) {
                    mFileList.add(f);
                }
            }

            SortComparator<Object> comparator = null;
            try {
                comparator = getSortComparator(file.getAbsolutePath(),ReadSettings.getInstance().getFileSortType());
                // Both lists share one comparator; new entries are appended to the lists' existing
                // contents and each whole list is then sorted.
                Collections.sort(mFolderList, comparator);
                Collections.sort(mFileList, comparator);
            } catch (Exception e) {
            	Logger.error(e);
            } finally {
            	if(comparator != null){
                	comparator.clearCache();
                }
			}
        }
    }
    
	/**
	 * Like sortFiles, but with a fresh comparator from createComparator seeded with result, no
	 * legacy exclusion and no app-root check.
	 */
	public static void splitAndSort(ArrayList<File> result, ArrayList<File> mFileList,
			ArrayList<File> mFolderList) {
		SortComparator comparator = null;
		if (result != null && !result.isEmpty() && mFileList != null
				&& mFolderList != null) {

			for (File tempFile : result) {
				if (tempFile.isDirectory()) {
					mFolderList.add(tempFile);
					continue;
				}
				if (tempFile.isFile()) {
					mFileList.add(tempFile);
				}
			}
			try {
				// 排序
				comparator = createComparator(result, ReadSettings.getInstance().getFileSortType());
				Collections.sort(mFolderList, comparator);
				Collections.sort(mFileList, comparator);

			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if(comparator != null)
				comparator.clearCache();
			}
		}

	}
    
	/**
	 * Appends files before folders when the file-list order setting is 1, and folders first for
	 * any other value; null or empty parts are skipped, and a null result does nothing.
	 */
	public static void mergeFileInfos(ArrayList<FileInfo> result,
			ArrayList<FileInfo> mFileList, ArrayList<FileInfo> mFolderList) {

		if (result != null) {
			int readingorder = ReadSettings.getInstance().getFileListOrder();

			if (readingorder == 1) {

				if (mFileList != null && !mFileList.isEmpty()) {
					result.addAll(mFileList);
				}

				if (mFolderList != null && !mFolderList.isEmpty()) {
					result.addAll(mFolderList);
				}

			} else {
				if (mFolderList != null && !mFolderList.isEmpty()) {
					result.addAll(mFolderList);
				}

				if (mFileList != null && !mFileList.isEmpty()) {
					result.addAll(mFileList);
				}
			}
		}
	}

	/**
	 * Same ordering rule for FileItem lists.
	 */
	public static void mergeFileItems(ArrayList<FileItem> result,
			ArrayList<FileItem> mFileList, ArrayList<FileItem> mFolderList) {

		if (result != null) {
			int readingorder = ReadSettings.getInstance().getFileListOrder();

			if (readingorder == 1) {

				if (mFileList != null && !mFileList.isEmpty()) {
					result.addAll(mFileList);
				}

				if (mFolderList != null && !mFolderList.isEmpty()) {
					result.addAll(mFolderList);
				}

			} else {
				if (mFolderList != null && !mFolderList.isEmpty()) {
					result.addAll(mFolderList);
				}

				if (mFileList != null && !mFileList.isEmpty()) {
					result.addAll(mFileList);
				}
			}
		}
	}
	    
	/**
	 * Only existing regular files can pass; directories and missing paths return false.
	 */
	public static boolean isEpubOrTextFile(File f){
    	if(f == null || !f.exists() || !f.isFile())
    		return false;
    	return isTextOrBookName(f.getName());
    }
   

    public static boolean isTextOrBookName(String absName){
    	// The regex is case-sensitive and anchored at the end: a.txt matches, while a.TXT and
    	// a.txt.bak do not.
    	return absName.matches(".*\\.(txt|ndl|epub|umd|rar|zip|cbr|cbz|html|chm|ndb|pdf)$");
    }
   
    public static boolean isImageFile(File f){
    	if(f == null || !f.exists() || !f.isFile())
    		return false;
    	return isImageName(f.getName());
    }
    
    public static boolean isImageName(String absName){
    	// Same case-sensitive rule: photo.jpg matches, photo.JPG does not.
    	return absName.matches(".*\\.(png|jpg|jpeg)$");
    }
    /**
     * 路径是否是不需要过滤的
     */
   public static boolean isScannableDir(File f){
	   // Only existing directories can pass; plain files always return false.
	   if(f == null || !f.exists() || !f.isDirectory())
		   return false;
	   // The path is made relative to the app folder, so the prefixes below are compared against a
	   // form such as /temp/x rather than the full storage path.
	   String path = StoragePaths.toRelativePath(f.getAbsolutePath());
	   // Prefix tests reject whole subtrees: /temp, /tempfiles and /temp/a all fail. /tmp is
	   // rejected only as itself or under /tmp/, so /tmpdata passes.
	   return !(path.startsWith("/temp") 
			   || path.startsWith(fontDirPath)
			   || path.equalsIgnoreCase("/tmp")
			   || path.startsWith("/tmp/")
			   || path.startsWith("/SettingScheme")
			   || path.startsWith("/smiley_image"));
   }
   
   public static boolean isRootOrStorage(File f){
	   if(f != null){
		   // True when the absolute path is a leading part of the separator string, which holds
		   // for the filesystem root.
		   boolean isRoot = File.separator.startsWith(f.getAbsolutePath());
		   if(!isRoot){
			    // Otherwise compares the path, ignoring case, with the app folder on the SD card
			    // root.
			    isRoot = (StoragePaths.sdcardRoot + StoragePaths.getAppDirName()).equalsIgnoreCase(f.getAbsolutePath());
		   }
		   // Either kind of match still requires a directory.
		   return f.isDirectory() && isRoot;
	   }
	   return false;
   }
   
   /**
	 * 创建排序对话框
	 */
	public static Dialog createSortDialog(Activity activity,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		// Returns null when activity is null; otherwise returns a ViewDialog wrapping the sort
		// layout.
		ViewDialog dialog = null;
		if (activity != null) {
			View progressView = View.inflate(activity,
					R.layout.layout_speech_dialog, null);
			View leftItem = progressView.findViewById(R.id.panel_sort_fname);

			View righItem = progressView.findViewById(R.id.panel_sort_lib_time);

			View leftSelector = progressView.findViewById(R.id.rdo_fname);
			View rightSelector = progressView.findViewById(R.id.rdo_lib_time);

			// The file-name option starts selected each time the dialog is built; the stored sort
			// type is not read here.
			leftSelector.setSelected(true);
			// One listener, built from the two selectors, serves both rows and both selectors.
			SortOptionClickListener listener = new SortOptionClickListener(
									leftSelector, rightSelector);
			leftItem.setOnClickListener(listener);
			righItem.setOnClickListener(listener);
			leftSelector.setOnClickListener(listener);
			rightSelector.setOnClickListener(listener);

			dialog = new ViewDialog(activity, R.string.hite_humoral,
					progressView, R.string.cancel, R.string.speech_install);
			// ViewerDialogListener is given the dialog, the right-hand selector and the activity.
			dialog.setListener(new ViewerDialogListener(dialog,
					rightSelector, activity));
		}
		return dialog;
	}


/**
 * The hosting Activity must forward its onActivityResult here so that EpubRechargeHelper receives
 * the results addressed to it.
 */
public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	EpubRechargeHelper.onActivityResult(requestCode, resultCode, data);
}
}
