/*
 * Sorts bookshelf items, files and zip entries so the most recently read come first, and falls
 * back to FilePinyinComparator name order on a tie. A BookItem's time is its sortTime. A pair of
 * existing directories uses the newest time among each one's children. A path uses the favorite
 * cache, then the reading-history database. Lookups are memoized until clearCache, so one instance
 * can serve a whole sort without repeating them.
 */
package com.tormelin.browser.sort;

import android.text.TextUtils;

import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.favorite.FavoriteCache;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipEntry;

/**
 * 阅读时间比较类
 */
public class ReadTimeComparator implements SortComparator<Object> {
	private FilePinyinComparator fallback = new FilePinyinComparator();
	private HistoryDB store = DatabaseManager.getReaderCache();
	/**
	 * Holds directory paths mapped to their newest child time and file paths mapped to history
	 * timestamps; both kinds of key share this map.
	 */
	private HashMap<String, Long> timeCache = new HashMap<String, Long>();
	/**
	 * Book info read from files, keyed by path, so each file is parsed once per cache lifetime;
	 * null results are stored as well.
	 */
	private HashMap<String, BookFileInfo> bookCache = new HashMap<String, BookFileInfo>();

	@Override
	public void clearCache() {
		if (timeCache != null) {
			timeCache.clear();
		}
		if (bookCache != null) {
			bookCache.clear();
		}
	}

	@Override
	public int compare(Object f1, Object f2) {
		// 为了保证在排序时能够取到收藏夹信息，提前进行初始化
		if (!FavoriteCache.getInstance().isLoaded()) {
			FavoriteCache.getInstance().reload();
		}

		if (f1 == null || f2 == null) {
			throw new IllegalArgumentException("The file of one is null");
		}

		String path1 = null;
		String path2 = null;

		File file1 = null;
		File file2 = null;

		BookshelfDb.BookItem book1 = null;
		BookshelfDb.BookItem book2 = null;

		ZipEntry zipEntry1 = null;
		ZipEntry zipEntry2 = null;

		boolean isBook = false;
		boolean isDirectory = false;

		if (f1 instanceof BookshelfDb.BookItem && f2 instanceof BookshelfDb.BookItem) {
			isBook = true;
			if(f1 instanceof BookshelfDb.BookItem && f2 instanceof BookshelfDb.BookItem){
				book1 = ((BookshelfDb.BookItem) f1);
				book2 = ((BookshelfDb.BookItem) f2);
			}
		} else if (f1 instanceof File && f2 instanceof File) {
			if(f1 instanceof File && f2 instanceof File){
				file1 = (File) f1;
				file2 = (File) f2;
			}
			if ((file1 != null) && file1.exists() && (file2 != null)
					&& file2.exists()) {
				// Directory timing applies only when both are directories; a file paired with a
				// directory is timed by path.
				isDirectory = (file1.isDirectory() && file2.isDirectory());
				path1 = file1.getAbsolutePath();
				path2 = file2.getAbsolutePath();
			}
		} else if (f1 instanceof ZipEntry && f2 instanceof ZipEntry) {
			if(f1 instanceof ZipEntry && f2 instanceof ZipEntry){
				zipEntry1 = (ZipEntry) f1;
				zipEntry2 = (ZipEntry) f2;
			}

			path1 = zipEntry1.getName();
			path2 = zipEntry2.getName();
		}

		long d1 = 0l;
		long d2 = 0l;
		// A failed lookup is logged and leaves the remaining times at 0, so the pair may fall
		// through to name order.
		try {
			if (isDirectory) {
				d1 = getDirectoryTime(file1);
			} else {
				if (isBook) {
					d1 = book1.sortTime;
				} else {
					d1 = getTimeByPath(path1);
				}
			}

			if (isDirectory) {
				d2 = getDirectoryTime(file2);
			} else {
				if (isBook) {
					d2 = book2.sortTime;
				} else {
					d2 = getTimeByPath(path2);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		// The sign is reversed so larger times come first: d1 = 5 and d2 = 9 return 1, so f2 sorts
		// ahead.
		if (d1 < d2) {
			return 1;
		} else if (d1 > d2) {
			return -1;
		} else {
			// On a tie, files directly inside the external or internal app directory are first
			// ordered by their BookshelfDb default index; other ties go straight to name order.
			if (file1 != null && file2 != null
					&& (file1.getParentFile().getAbsolutePath().equalsIgnoreCase(StoragePaths.getExternalAppDir())
					|| file1.getParentFile().getAbsolutePath().equalsIgnoreCase(StoragePaths.getInternalAppDir()))) {
				int result = compareByIndex(f1, f2);
				if (result != 0) {
					return result;
				}
			}

			return fallback.compare(f1, f2);
		}
	}

	private int compareByIndex(Object file1, Object file2) {
		int value = 0;

		if (file1 instanceof File && file2 instanceof File) {

			File f1 = (File) file1;
			File f2 = (File) file2;

			int index1 = BookshelfDb.getDefaultIndex(f1);
			int index2 = BookshelfDb.getDefaultIndex(f2);
			// An index of -1 counts as absent. If neither file has an index the result is 0. If
			// only one has an index, that file sorts after the other.
			if(index1 != -1 || index2 != -1) {
				if(index1 != -1 && index2 != -1) {
					value = index1 > index2 ? 1 : -1;
				}else{
					value = index1 != -1 ? 1 : -1;
				}
			}
		}

		return value;
	}

	private long getDirectoryTime(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return 0;
		}

		long t1 = 0;
		String key = directory.getAbsolutePath();
		Long value = timeCache.get(key);
		// Each directory's newest time is computed once and then cached by absolute path.
		if (value == null) {
			t1 = getMaxTime(directory.listFiles());
			timeCache.put(key, t1);
		} else {
			t1 = value;
		}

		return t1;
	}

	public long getMaxTime(File[] list) {
		long maxTime = 0;
		if (list != null && list.length > 0) {
			// Only direct children are scanned. With the favorite cache loaded, times come from
			// memory. Otherwise each child's history record is queried, and the first failing
			// query ends the scan with the maximum found so far.
			if (FavoriteCache.getInstance().isLoaded()) {
				// 如果收藏夹已经加载，则通过内存获取
				for (File file : list) {
					long t = getFileTime(file.getAbsolutePath());
					// 查找最大时间值
					maxTime = Math.max(maxTime, t);
				}
			} else {
				// 如果收藏夹还未加载，则从数据库获取
				try {
					for (File file : list) {
						FavoriteItem history = null;
						history = store.queryHistoryRecord(file.getAbsolutePath());
						long historyTime = history == null ? 0 : history.getTimestamp();

						// 查找最大时间值
						maxTime = Math.max(maxTime, historyTime);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}

		return maxTime;
	}

	private long getFileTime(String bookPath) {
		// Returns -1 only when the favorite cache is not loaded, which tells getTimeByPath to ask
		// the history database. A loaded cache with no entry yields 0.
		long t = -1;
		if (FavoriteCache.getInstance().isLoaded()) {
			if (WebBookCache.isNdlFile(bookPath)) {
				// For ndl files the book id comes from the file name, or failing that from book
				// info read from the file; the timestamp is then looked up by that id.
				String ID = BookshelfDb.getBookName(bookPath);
				if (TextUtils.isEmpty(ID)) {
					Logger.error("BookShelfItemHelper.getBookIDbyFilePath error !!! ");

					BookFileInfo info = bookCache.get(bookPath);
					if (info == null) {
						info = WebBookCache.readBookInfo(bookPath);
						bookCache.put(bookPath, info);
					}
					if (info != null) {
						ID = info.getBookId();
					}
				}

				t = !TextUtils.isEmpty(ID) ? FavoriteCache.getInstance().getTimestamp(ID) : -1;
			} else {
				// Other files are looked up by their path relative to storage.
				bookPath = StoragePaths.toRelativePath(bookPath);
				t = FavoriteCache.getInstance().getCachedTime(bookPath);
			}
			if (t == -1) {
				t = 0;
			}
		}

		return t;
	}

	private long getTimeByPath(String bookPath) {
		long t = getFileTime(bookPath);
		FavoriteItem history = null;
		// The database fallback runs only on -1. Its result, 0 when no record exists, is cached
		// per path, so each path queries the database at most once.
		if (t == -1) {
			if (!TextUtils.isEmpty(bookPath)) {
				Long value = timeCache.get(bookPath);
				if (value == null) {
					if (WebBookCache.isNdlFile(bookPath)) {
						String ID = BookshelfDb.getBookName(bookPath);
						// the book info is only read here when it is not cached yet
						if (TextUtils.isEmpty(ID) && bookCache.get(bookPath) == null) {
							BookFileInfo info = WebBookCache.readBookInfo(bookPath);
							bookCache.put(bookPath, info);
							ID = info.getBookId();
						}

						try {
							history = !TextUtils.isEmpty(ID) ? store
									.queryHistoryByBookId(ID) : null;
						} catch (Exception e) {
							Logger.print(e);
						}
					} else {
						try {
							history = store.queryHistoryRecord(bookPath);
						} catch (Exception e) {
							Logger.print(e);
						}
					}
					if (history != null) {
						t = history.getTimestamp();
					} else {
						t = 0;
					}
					timeCache.put(bookPath, t);
				} else {
					t = value.longValue();
				}
			} else {
				t = 0;
			}
		}
		return t;
	}
}
