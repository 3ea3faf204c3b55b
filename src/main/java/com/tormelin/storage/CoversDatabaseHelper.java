/*
 * Stores one SQLite row per book file or folder, keyed by FileUtils2.hashKey of the lowercased
 * path, with its type, cover path, short path, size, content hash, modify time, upload state and
 * delete flag. A static map mirrors the key, type and cover path of rows that are not deleted.
 * fillFromCache builds that map on its first call; until then putCache and removeCache do nothing.
 * Record writes go through updateItem, which deletes the old row by key, inserts a fresh one and
 * refreshes the map. Moves and bulk imports build INSERT … SELECT statements as text.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.ItemInfo;
import com.tormelin.bookshelf.ShelfBook;
import com.tormelin.changdulib.crypto.Md5Util;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 书封面数据库<br/>
 */
public class CoversDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "BookShelf.db";
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NAME = "CoversTable";
	/**
	 * Used only by onCreate on a fresh install; onUpgrade adds the columns after cover_path to a
	 * version 1 table.
	 */
	private static final String CREATE_TABLE_SQL =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
					" (_id integer primary key autoincrement," +
					" filename_md5 text," +
					" type int," +
					" cover_path text," +
					" short_path text," +
					" file_size long," +
					" content_md5 text," +
					" last_modify_time long," +
					" upload_state int," +
					" lib_root text," +
					" delete_flag int" +
					") ";

	/**
	 * Shared by every time column written by Java code here and by parseTime, so stored times must
	 * keep this pattern to be read back.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Set by onCreate and deleteByContentMd5, and closed by close along with the helper's own
	 * connection.
	 */
	private static SQLiteDatabase database;
	/**
	 * Maps a row key to an ItemInfo whose count holds type and whose name holds cover_path; it
	 * stays null until fillFromCache loads it.
	 */
	private static HashMap<String, ItemInfo> coverCache = null;

	public CoversDatabaseHelper() {
		super(ApplicationInit.appContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * Any failure, including a null from the open call, is logged and the row is dropped without
	 * notice to the caller.
	 */
	private void insertValues(ContentValues contentValues) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				db.insert(TABLE_NAME, null, contentValues);
			}
		} catch (Exception ex) {
			Logger.error("BookShelfDataBase Error" + ex.toString());
		}
	}

	/**
	 * Copies ShelfBook fields to columns by fixed pairs, e.g. kind to type, lastTime to file_size,
	 * coverUrl to content_md5, subtitle to last_modify_time and progress to delete_flag; loadAll
	 * reads them back with the same pairs.
	 */
	private void insertItem(ShelfBook cover) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("filename_md5", cover.title);
		contentValues.put("type", cover.kind);
		contentValues.put("cover_path", cover.folderName);
		contentValues.put("short_path", cover.author);
		contentValues.put("file_size", cover.lastTime);
		contentValues.put("content_md5", cover.coverUrl);
		contentValues.put("last_modify_time", cover.subtitle);
		contentValues.put("upload_state", cover.order);
		contentValues.put("lib_root", cover.bookSource);
		contentValues.put("delete_flag", cover.progress);
		insertValues(contentValues);
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so a value can sit inside a '…' SQL literal; e.g. a'b becomes
		// a''b.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 来自外部的调用,如果要增加文件
	 */
	public void addCover(String fileOrDir, int bookType, String coverPath) {
		// A path that does not exist is only logged and no row is added; short_path is left unset
		// and content_md5 is stored as an empty string.
		File inputFile = new File(fileOrDir);
		if (!inputFile.exists()) {
			Logger.log();
		} else {
			// The key is taken from the lowercased path, so paths that differ only in case share
			// one row key.
			String fileName = FileUtils2.hashKey(fileOrDir.toLowerCase());
			ContentValues cv = new ContentValues();
			cv.put("filename_md5", fileName);
			cv.put("type", bookType);
			cv.put("cover_path", coverPath);
			cv.put("file_size", inputFile.length());
			cv.put("content_md5", "");
			Date curDate = new Date(inputFile.lastModified());
			cv.put("last_modify_time", dateFormat.format(curDate));
			cv.put("upload_state", 0);
			cv.put("lib_root", "lib");
			cv.put("delete_flag", 0);
			insertValues(cv);
			putCache(fileName, bookType, coverPath);
		}
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryAll() {
		return getWritableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * 按content_md5删除记录<br/>
	 *
	 * @param contentMd5 内容md5<br/>
	 */
	public void deleteByContentMd5(String contentMd5) {
		try {
			// Also replaces the static database field, which close later closes.
			database = getWritableDatabase();
			database.delete(TABLE_NAME, "content_md5=?", new String[]{contentMd5});
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	public synchronized void close() {
		// Closes the helper's connection and then the static one, which may be the same object.
		super.close();
		if (database != null) {
			database.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a version 1 table gets the new columns; any other old version is left unchanged.
		if (oldVersion == 1) { //只有从1升到2才修改原数据
			try {
				String sql = "alter table " + TABLE_NAME + " add short_path text";
				db.execSQL(sql);
				sql = "alter table " + TABLE_NAME + " add file_size long";
				db.execSQL(sql);
				sql = "alter table " + TABLE_NAME + " add content_md5 text";
				db.execSQL(sql);
				sql = "alter table " + TABLE_NAME + " add last_modify_time long";
				db.execSQL(sql);
				sql = "alter table " + TABLE_NAME + " add upload_state int";
				db.execSQL(sql);
				sql = "alter table " + TABLE_NAME + " add lib_root text";
				db.execSQL(sql);
				sql = "alter table " + TABLE_NAME + " add delete_flag int";
				db.execSQL(sql);
				// If any ALTER fails, the error is logged and the later columns are not added.
				db.setVersion(newVersion);
			} catch (Exception ex) {
				Logger.error("BookShelfCoversDBHelper Error:" + ex.toString());
			}
		}
	}

	/**
	 * Runs one UPDATE per key; an exception stops the loop, so the keys after it stay unmarked.
	 */
	public void markUploaded(ArrayList<String> fileMd5s) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("upload_state", 1);
			int size = fileMd5s.size();
			for (int i = 0; i < size; i++) {
				db.update(TABLE_NAME, contentValues, "filename_md5=?", new String[]{fileMd5s.get(i)});
			}
		} catch (Exception ex) {
			Logger.error("BookShelfDataBase Error" + ex.toString());
		}
	}

	/**
	 * Changes only type, cover_path and the time (set to now), and only for a row that already has
	 * this key; nothing is inserted when none matches.
	 */
	public void updateCover(String fileName, int type, String bitmapPath) {
		String fileNameMd5 = FileUtils2.hashKey(fileName.toLowerCase());
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("type", type);
			contentValues.put("cover_path", bitmapPath);
			Date curDate = new Date();
			contentValues.put("last_modify_time", dateFormat.format(curDate));
			db.update(TABLE_NAME, contentValues, "filename_md5=?",
					new String[]{fileNameMd5});
		} catch (Exception ex) {
			Logger.error("BookShelfDataBase Error" + ex.toString());
		}
	}

	// 格式: yyyy-MM-dd HH:mm:ss
	public long parseTime(String time) {
		// Returns -1 for an empty or unparseable string, so callers comparing it with the clock
		// treat such input as older than now.
		long lTime = -1;
		if (!StringUtils.isEmpty(time)) {
			try {
				lTime = dateFormat.parse(time).getTime();
			} catch (Exception e) {
				Logger.log(" error time format " + time);
				Logger.log(e);
			}
		}
		return lTime;
	}

	/**
	 * Returns null for zero or negative times.
	 */
	public String formatTime(long time) {
		if (time > 0) {
			try {
				Date date = new Date(time);
				return dateFormat.format(date);
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		return null;
	}

	/**
	 * Adds rows for the files and folders under strDest that have no row yet, keying each by the
	 * matching path under strSrc.
	 */
	public void importDirectory(String strSrc, String strDest) {
		try {
			boolean first = true;
			StringBuffer sb = new StringBuffer();
			// One INSERT … SELECT is run for each entry whose destination file
			// exists. Each row gets type 0, a null cover_path, a short_path relative to storage, a
			// content hash for files only, the local time, upload_state 0, lib_root "lib" and
			// delete_flag 0.
			String format = "insert into CoversTable(filename_md5,type,cover_path,short_path,file_size,content_md5,last_modify_time,upload_state,lib_root,delete_flag) select ";
			sb.append(format);
			// Keys that already have a row are removed from the map here, so only new entries
			// reach the INSERT.
			HashMap<String, String[]> fileMap = filterUnindexed(new File(StoragePaths.resolvePath(strSrc)),
					new File(StoragePaths.resolvePath(strDest)));
			if (fileMap != null && fileMap.size() != 0) {
				Iterator<Map.Entry<String, String[]>> it = fileMap.entrySet().iterator();
				Md5Util md5Capture = new Md5Util();
				while (it.hasNext()) {
					Map.Entry<String, String[]> entry = it.next();
					String fileNameMd5 = entry.getKey();
					String[] filePaths = entry.getValue();
					File fileCover = new File(filePaths[1]);
					if (fileCover.exists()) {
						// Each statement holds one row, so the one built for the previous entry is
						// run before the buffer is reset; the last one runs after the loop.
						if (!first) {
							getWritableDatabase().execSQL(sb.toString());
							sb.setLength(0);
							sb.append(format);
						} else {
							first = false;
						}
						sb.append("'").append(fileNameMd5).append("',");
						sb.append("0,");
						sb.append("null,"); // cover_path 为null
						sb.append("'").append(escapeSql(StoragePaths.toRelativePath(filePaths[0]))).append("',");
						sb.append(fileCover.length()).append(",");
						// The hash is taken from the source path, but only when the destination
						// entry is a plain file; folders get an empty string.
						sb.append("'" + (fileCover.isFile() ? md5Capture.hashFile(new File(filePaths[0]).getAbsolutePath())
								: "") + "',");
						sb.append("datetime('now', 'localtime'),");
						sb.append("0,'lib',0");
					} else {
						Logger.error("file not exist !");
					}
				}
				// Runs the statement left in the buffer after the loop.
				SQLiteDatabase db = getWritableDatabase();
				if (db != null) {
					db.execSQL(sb.toString());
				}
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Walks the to tree and moves from down the same child names, so each pair holds a source path
	 * and its matching destination path; folders are recorded as well as files.
	 */
	private void collectFiles(File from, File to, HashMap<String, String[]> fileMap) {
		if (to.isDirectory()) {
			fileMap.put(FileUtils2.hashKey(from.getAbsolutePath().toLowerCase()), new String[]{from.getAbsolutePath(),
					to.getAbsolutePath()});
			File[] files = to.listFiles();
			for (int i = 0; i < files.length; i++) {
				collectFiles(new File(from.getAbsolutePath() + File.separator + files[i].getName()), files[i], fileMap);
			}
		} else {
			fileMap.put(FileUtils2.hashKey(from.getAbsolutePath().toLowerCase()), new String[]{from.getAbsolutePath(),
					to.getAbsolutePath()});
		}
	}

	/**
	 * Returns every collected pair whose key is not yet in the table, or null if the database
	 * cannot be opened.
	 */
	private HashMap<String, String[]> filterUnindexed(File from, File to) {
		Cursor cursor = null;
		HashMap<String, String[]> fileMap = new HashMap<String, String[]>();
		collectFiles(from, to, fileMap);
		try {
			SQLiteDatabase db = null;
			// The loop body runs at most once; break and the returns only serve to leave early.
			for (; ; ) {
				db = getWritableDatabase();
				if (db == null) {
					return null;
				}
				cursor = db.query(TABLE_NAME, new String[]{"filename_md5"}, null, null, null, null, null);
				if (cursor == null) {
					return fileMap;
				}
				int count = cursor.getCount();
				if (count == 0) {
					return fileMap;
				}
				for (int i = 0; i < count; i++) {
					cursor.moveToPosition(i);
					String temp = cursor.getString(0);
					if (fileMap.get(temp) != null) {
						fileMap.remove(temp);
					}
				}
				break;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return fileMap;
	}

	/**
	 * strSrc and strDst must each contain '/', since the parent is cut at the last one before the
	 * try and substring throws otherwise.
	 */
	public void moveCovers(String strSrc, String strDst, boolean moveMyself) {
		int position = strSrc.lastIndexOf('/');
		int lastindex2 = strDst.lastIndexOf('/');
		String strSrcTemp = strSrc.substring(0, position);
		String strDstTemp = strDst.substring(0, lastindex2);
		// Any row already keyed by the destination is dropped first, so the copied row can take
		// its key.
		String fileNameResovle = FileUtils2.hashKey(StoragePaths.resolvePath(strDst).toLowerCase());
		// TODO：这个地方如果存在书籍在目标目录那么可能删掉　或者说覆盖逻辑
		deleteByFileMd5(fileNameResovle);

		Cursor cursor = null;
		try {
			SQLiteDatabase db = null;
			for (; ; ) {
				db = getWritableDatabase();
				if (db == null) {
					return;
				}
				String strWhere;
				// Moving a single item matches its exact short_path; otherwise rows under strSrc
				// by prefix and the row of its parent path are matched, and in both cases only
				// rows not marked deleted.
				if (moveMyself) {
					strWhere = "short_path ='" + escapeSql(strSrc) + "'" + " and delete_flag=0";
				} else {
					strWhere = "(short_path like '" + escapeSql(strSrc) + "%'" + " or short_path = '" + escapeSql(strSrcTemp) + "') and delete_flag=0";
				}
				cursor = db.query(TABLE_NAME, new String[]{"filename_md5", "type", "cover_path", "short_path", "file_size",
						"content_md5", "last_modify_time", "upload_state", "lib_root", "delete_flag"}, strWhere, null,
						null, null, null);

				StringBuffer sb = new StringBuffer(8 * 1024);
				sb.append("insert into ");
				sb.append(TABLE_NAME);
				sb.append("(filename_md5,type,cover_path,short_path,file_size,content_md5,last_modify_time,upload_state,lib_root,delete_flag)");
				sb.append(" select ");
				if (cursor != null) {
					int i, count = cursor.getCount();
					if (count == 0) {
						break;
					}
					for (i = 0; i < count; i++) {
						cursor.moveToPosition(i);
						if (i != 0) {
							sb.append(" union all select ");
						}
						String strNewShortPath;
						// A row matched as the item itself or its parent takes strDst as is;
						// others keep the rest of their old path after the parent and its
						// separator, appended to strDst.
						if (moveMyself || cursor.getString(3).equals(strSrcTemp)) {
							strNewShortPath = strDst;
						} else {
							strNewShortPath = strDst + cursor.getString(3).substring(strSrcTemp.length() + 1);
						}
						// The new key comes from the resolved new short path, and the cache entry
						// moves from the old key to it with the same type and cover path.
						String fileName = FileUtils2.hashKey(StoragePaths.resolvePath(strNewShortPath).toLowerCase());
						sb.append('\'').append(fileName);
						removeCache(cursor.getString(0));
						putCache(fileName, cursor.getInt(1), cursor.getString(2));
						sb.append("',");
						sb.append(cursor.getString(1)).append(",");
						if (cursor.isNull(2)) {// cover_path
							sb.append("null");
						} else {
							sb.append(cursor.getInt(2));
						}
						sb.append(",'").append(escapeSql(strNewShortPath)).append("',");
						sb.append(cursor.getLong(4)).append(",");
						sb.append("'").append(cursor.getString(5)).append("',");
						Date curDate = new Date();
						String strDate;
						// A stored time no later than the clock, or an empty one, becomes now; a
						// later one gets one second added, so the copy's time is never behind the
						// source.
						String strLastModifyDate = cursor.getString(6);
						// 用当前时间
						if (Long.valueOf(parseTime(strLastModifyDate)) <= curDate.getTime())
							strDate = dateFormat.format(curDate);
						else {
							Date modifyDate = new Date(parseTime(strLastModifyDate) + 1000);
							strDate = dateFormat.format(modifyDate);
						}
						sb.append("'").append(strDate);
						sb.append("',").append(cursor.getInt(7));
						sb.append(",'").append(cursor.getString(8));
						sb.append("',").append(cursor.getInt(9)); // delete_flag
					}
				}
				// All copies go in one statement, joined by UNION ALL.
				db.execSQL(sb.toString());
				// 原文件夹设置为已经删除
				sb.delete(0, sb.length());
				sb.append("update ");
				sb.append(TABLE_NAME);
				sb.append(" set ");
				sb.append("delete_flag = 1, ");
				sb.append("last_modify_time = ");
				sb.append("datetime('now', 'localtime') ");
				sb.append(" where ");
				sb.append(strWhere);
				// The source rows are kept but flagged deleted with a fresh time, using the same
				// filter that chose them, after the copies are in place.
				db.execSQL(sb.toString());
				return;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Reloads the live row for the path and rewrites it with the current time; a path with no live
	 * row gets a new one.
	 */
	public void refreshCover(String filePathRelation) {
		ShelfBook cover = new ShelfBook();
		fetchItem(filePathRelation, cover);
		updateItem(cover, filePathRelation, true);
	}

	// bUpdateModifyTime 为 true 时总是刷新修改时间
	public void updateItem(ShelfBook cover, String filePathRelation, boolean bUpdateModifyTime) {
		// Rebuilds the record from the file on disk before storing it: the content hash is filled
		// for files when empty, and size is the file length, or 0 for a folder.
		if (cover == null) {
			return;
		}
		File curFileCover = new File(filePathRelation);
		if (curFileCover.exists()) {
			if (StringUtils.isEmpty(cover.coverUrl)) {
				if (curFileCover.isFile()) {
					Md5Util md5Capture = new Md5Util();
					cover.coverUrl = md5Capture.hashFile(filePathRelation);
				} else {
					cover.coverUrl = null;
				}
			}
			// When the caller keeps the time, an empty one is taken from the file's last modified
			// time.
			if (!bUpdateModifyTime && StringUtils.isEmpty(cover.subtitle)) {
				Date curDate = new Date(curFileCover.lastModified());
				cover.subtitle = dateFormat.format(curDate);
			}
			if (curFileCover.isFile()) {
				cover.lastTime = curFileCover.length();
			} else {
				cover.lastTime = 0;
			}
		}
		// A time that is requested anew, or still empty, follows the same rule as moveCovers: now,
		// or one second past a stored time that is ahead of the clock.
		if (bUpdateModifyTime || StringUtils.isEmpty(cover.subtitle)) {
			Date curDate = new Date();
			if (Long.valueOf(parseTime(cover.subtitle)) <= curDate.getTime()) {
				cover.subtitle = dateFormat.format(curDate);
			} else {
				Date modifyDate = new Date(parseTime(cover.subtitle) + 1000);
				cover.subtitle = dateFormat.format(modifyDate);
			}
		}
		// A record with a cover path is set to type 2.
		if (!StringUtils.isEmpty(cover.folderName)) {
			cover.kind = 2;
		}
		cover.author = StoragePaths.toRelativePath(filePathRelation);
		if (StringUtils.isEmpty(cover.title)) {
			cover.title = FileUtils2.hashKey(filePathRelation.toLowerCase());
		}
		// Delete and insert act as a replace, so each key keeps a single row.
		deleteByFileMd5(cover.title);
		insertItem(cover);
		putCache(cover.title, cover.kind, cover.folderName);
	}

	/**
	 * Does nothing until fillFromCache has created the map.
	 */
	private void putCache(String label, int position, String thumbnail) {
		if (coverCache != null) {
			ItemInfo lastRecord = new ItemInfo();
			lastRecord.name = thumbnail;
			lastRecord.count = position;
			coverCache.put(label, lastRecord);
		}
	}

	public void removeCache(String label) {
		if (coverCache != null) {
			coverCache.remove(label);
		}
	}

	/**
	 * Sets progress, which is stored as delete_flag, to 1 and rewrites the row; the cache entry
	 * that updateItem adds back is then removed, since fetchItem always sets the title to this
	 * key.
	 */
	public void markDeleted(String filePathRelation) {
		ShelfBook cover = new ShelfBook();
		fetchItem(filePathRelation, cover);
		cover.progress = 1;
		updateItem(cover, filePathRelation, true);
		removeCache(FileUtils2.hashKey(filePathRelation.toLowerCase()));
	}

	public void deleteByPath(String filePathRelation) {
		deleteByFileMd5(FileUtils2.hashKey(filePathRelation.toLowerCase()));
	}

	/**
	 * Removes the row and its cache entry; a failure is logged and the cache is left as it was.
	 */
	public void deleteByFileMd5(String fileMd5) {
		try {
			getWritableDatabase().delete(TABLE_NAME, "filename_md5=?", new String[]{fileMd5});
			removeCache(fileMd5);
		} catch (Exception ex) {
			Logger.error("BookShelfDataBase Error" + ex.toString());
		}
	}

	/**
	 * Returns every row, deleted ones included; a missing content hash is computed from the file
	 * for the returned object but not written back.
	 */
	public synchronized ArrayList<ShelfBook> loadAll() {
		Cursor cursor = null;
		ArrayList<ShelfBook> items = new ArrayList<ShelfBook>();
		try {
			cursor = getReadableDatabase().query(TABLE_NAME,
					new String[]{
							"filename_md5",
							"type",
							"cover_path",
							"short_path",
							"file_size",
							"content_md5",
							"last_modify_time",
							"upload_state",
							"lib_root",
							"delete_flag"
					},
					"1==1", null, null, null, null);
			if (cursor != null) {
				int i = 0;
				int count = cursor.getCount();
				while (i < count) {
					cursor.moveToPosition(i);
					ShelfBook item = new ShelfBook();
					item.title = cursor.getString(0); // 即filename_md5
					// type, file_size, upload_state and delete_flag are read as numbers. A null in
					// any of them reads as 0.
					item.kind = cursor.getInt(1);
					item.folderName = cursor.getString(2);
					item.author = cursor.getString(3); // 即short_path
					item.lastTime = cursor.getLong(4);
					item.coverUrl = cursor.getString(5);
					item.subtitle = cursor.getString(6);
					item.order = cursor.getInt(7);
					item.bookSource = cursor.getString(8); // 即lib_root
					item.progress = cursor.getInt(9);
					// short_path is stored relative, so it is resolved to a full path before the
					// file is checked.
					String tempPath = StoragePaths.resolvePath(item.author);
					// 数据库中无md5的先做计算
					if (StringUtils.isEmpty(item.coverUrl)) {
						File curFile = new File(tempPath);
						if (curFile.exists() && curFile.isFile()) {
							Md5Util md5Capture = new Md5Util();
							item.coverUrl = md5Capture.hashFile(StoragePaths.resolvePath(item.author));
						}
					}
					items.add(item);
					i++;
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Marks every row whose content hash equals name, not the path key.
	 */
	public void markUploadedByMd5(String name) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("upload_state", 1);
			db.update(TABLE_NAME, contentValues, "content_md5=?", new String[]{name});
		} catch (Exception ex) {
			Logger.error("BookShelfDataBase Error" + ex.toString());
		}
	}

	/**
	 * The first call loads the key, type and cover_path of each row not marked deleted into the
	 * static map; a load error returns false and leaves the map empty but created.
	 */
	public synchronized boolean fillFromCache(BookshelfDb.BookItem item) {
		String path = item.path;
		// Later calls use the map as it is, so rows written while it is null are only seen on the
		// first load.
		if (coverCache == null) {
			coverCache = new HashMap<String, ItemInfo>();
			Cursor cursor = null;
			try {
				cursor = getReadableDatabase().query(TABLE_NAME, new String[]{"filename_md5", "type", "cover_path",},
						"delete_flag = 0", null, null, null, null);
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						int i = 0;
						cursor.moveToFirst();
						while (i < count) {
							ItemInfo lastRecord = new ItemInfo();
							lastRecord.count = Integer.parseInt(cursor.getString(1));
							lastRecord.name = cursor.getString(2);
							String label = cursor.getString(0); // filename_md5
							coverCache.put(label, lastRecord);
							cursor.moveToNext();
							i++;
						}
					}
				}
			} catch (Exception e) {
				Logger.error("BookShelfDataBase Error" + e.toString());
				return false;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		// Returns true whenever the key is in the map, even when its type is 0 and no fields are
		// copied.
		item.label = FileUtils2.hashKey(path.toLowerCase());
		ItemInfo lastRecord = coverCache.get(item.label);
		if (lastRecord != null) {
			// For a non-zero type, cover_path must hold an integer; Integer.valueOf throws
			// otherwise, outside any try.
			if (lastRecord.count != 0) {
				item.progress = lastRecord.count;
				item.position = Integer.valueOf(lastRecord.name);
			}
			return true;
		}
		return false;
	}

	/**
	 * Retrieve a book from database.
	 *
	 * @param filePathRelation The relation path of the book.
	 * @param bookItem         Parse the value into this parameter.
	 * @return true - succeed to retrieve the record, false otherwise.
	 */
	public synchronized boolean fetchItem(String filePathRelation, ShelfBook bookItem) {
		// Only rows not marked deleted are read; type is read as text and parsed, so a null type
		// falls into the catch and returns false.
		String fileNameMd5 = FileUtils2.hashKey(filePathRelation.toLowerCase());
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(TABLE_NAME,
					new String[]{"type", "cover_path", "file_size", "content_md5", "short_path",
							"last_modify_time", "lib_root", "delete_flag",},
					"delete_flag = 0 And filename_md5=?", new String[]{fileNameMd5}, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				bookItem.title = fileNameMd5;
				bookItem.kind = Integer.parseInt(cursor.getString(0));
				bookItem.folderName = cursor.getString(1);
				bookItem.lastTime = cursor.getLong(2);
				bookItem.coverUrl = cursor.getString(3);
				bookItem.author = cursor.getString(4);
				bookItem.subtitle = cursor.getString(5);
				bookItem.bookSource = cursor.getString(6);
				bookItem.progress = cursor.getInt(7);
				return true;
			}
			// On a miss or an error, the key, type 0 and an empty cover path are still set, so
			// updateItem can store a new row under this key.
			bookItem.title = fileNameMd5;
			bookItem.kind = 0;
			bookItem.folderName = "";
			return false;
		} catch (Exception e) {
			Logger.error("BookShelfDataBase Error" + e.toString());
			bookItem.title = fileNameMd5;
			bookItem.kind = 0;
			bookItem.folderName = "";
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

    /**
     * Deletes the row and its cache entry for the path; no files are touched here.
     */
    public void removeImages(String filePathRelation) {
        deleteByPath(filePathRelation);
    }
}
