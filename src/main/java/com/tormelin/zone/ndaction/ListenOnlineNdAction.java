/*
 * Opens a book for listen-online reading from an action URL. onLoad checks storage, may start a
 * background download and update shelf and cache records, then routes by source type. A local .txt
 * opens TextViewerActivity, either through chapterHandler for a favorite novel or directly for a
 * cached read record. Anything without a usable local file goes to openOnlineBook, which shows a
 * waiting indicator and hands loading to ListenOnlineLoadThread.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.UrlParser;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.NdlInfoDb;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.ROChapterActivity;

import java.io.File;

public class ListenOnlineNdAction extends ReadMetaNdAction {
	/**
	 * These are message codes for chapterHandler: openTextBook sends MODE_ONLINE when the current
	 * activity is an ROChapterActivity, and MODE_BOOK otherwise.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_TEXT = 1;
	private static final int MODE_BOOK = 2;
	private static final int MODE_ONLINE = 3;
	
	private final int REQUEST_CODE = 332;
	String filePath;
	String url;
	String bookPath = null;
	ActionUrl request;
	boolean fromShelf;
	int location;
	ChapterCatalog bookInfo;
	boolean autoScroll = false;
	Book book;
	/** BookMarkItem, BookNote or FavoriteItem the book is opened from */
	Object bookRecord;
	/**
	 * Set from bsWebView in onLoad. When true, text-viewer launches turn auto scroll off and add
	 * the auto-playbook flag.
	 */
	boolean isBatch;
	Handler chapterHandler = new ActionMessageHandler(this);
	Handler playbackHandler = new ChapterMessageHandler(this);
	ChapterInfo chapterLoader;

	@Override
	public String getActionName() {
		return "listenonline";
	}

	@Override
	protected void onLoad(ActionUrl actionUrl, NdActionHandler handler, boolean bsWebView) {
		isBatch = bsWebView;
		super.onLoad(actionUrl, handler, bsWebView);
		// Everything below runs only if checkStorageAvailable accepts 1024 bytes; otherwise this
		// action does nothing more.
		if (AppUtil.checkStorageAvailable(1024L, R.string.availale_not_enough_shelf)) {
			Book book = UrlParser.parseBookInfoWithName(actionUrl.getUrl());
			// A background download starts only for a web-view request that has no bookFile from
			// ReadMetaNdAction and a non-empty book id.
			if (bsWebView && bookFile == null && book.getId() != null && !book.getId().equals("")) {
				String bookName = book.getName();
				int bookType = book.getLevel();

				WebBookCache.startBookDownload(false, bookName, book.getId(), bookType,
						actionUrl.toString());
			}

			String idOrIndex = actionUrl.getIndex();
			boolean bookDownload = false;
			// A current file from FileBrowserHelper is added to the shelf if needed. If that
			// reports false, or there is no file, the book's new-update mark is cleared in the
			// book cache, and any failure is only logged.
			if (FileBrowserHelper.currentFile != null) {
				bookDownload = BookshelfDb.addItemIfNeeded(new BookshelfDb.BookItem(
						FileBrowserHelper.currentFile.getAbsolutePath()), true);
			}
			if (!bookDownload) {
				NdlInfoDb db = DatabaseManager.getBookCache();
				try {
					db.clearNewUpdate(book.getId());
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
			AppUtil.setPurchaseHintEnabled(true);

			// 加载txt阅读的书籍
			if (actionUrl.getSourceType() == 1) {
				openTextBook(handler, book, actionUrl);
			} else if (actionUrl.getSourceType() == 2) {
				// Source type 2 opens online, using the favorite book's own source type as the
				// index.
				openOnlineBook(handler, actionUrl, book, actionUrl.getFavoriteBook().getSourceType(),
						actionUrl.getFavoriteBook());
			} else {
				Activity act = getActivity();
				// From the bookshelf the index is ignored, so the cached read record decides. A
				// non-empty index with no favorite comic opens online at that index, and parseInt
				// throws on a non-numeric index.
				if (act != null && act instanceof BookShelfActivity) {
					idOrIndex = "";
				}

				if (!TextUtils.isEmpty(idOrIndex) && (null == actionUrl.getFavoriteComic())) {
					openOnlineBook(handler, actionUrl, book, Integer.parseInt(idOrIndex), null);
				} else {
					openCachedBook(handler, book, actionUrl);
				}
			}
		}

	}

	/**
	 * An existing .txt file, in any letter case, goes to TextViewerActivity through
	 * chapterHandler. A missing file goes online at the saved chapter index, and an existing file
	 * of another type is left unopened.
	 */
	private void openTextBook(NdActionHandler handler, Book book, ActionUrl actionUrl) {
		String path = StoragePaths.resolvePath(actionUrl.getFavoriteNovel().getFilePath());
		File f = new File(path);
		if (f.exists()) {
			String path2 = path.toLowerCase();
			if (path2.endsWith(".txt")) {
				Intent intent = new Intent(getActivity(), TextViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("absolutePath", path);
				bundle.putLong("location", actionUrl.getFavoriteNovel().getLocation());
				bundle.putInt("sectOffset", actionUrl.getFavoriteNovel().getSectOffset());
				bundle.putString("key_primeval_url", actionUrl.getFavoriteNovel().getPrimevalUrl());
				bundle.putInt("actualOffset", actionUrl.getFavoriteNovel().getActualOffset());
				intent.putExtra("bookID",
						actionUrl.getFavoriteNovel().getBookId());
				intent.putExtra("chapterIndex", actionUrl
						.getFavoriteNovel().getChapterIndex());
				int index = path2.lastIndexOf("/");
				// An "info" file beside the book marks the reader as opened from online; for
				// example, /a/b/book.txt checks /a/b/info.
				String absfileInfo = path2.substring(0, index + 1) + "info";
				if (new File(absfileInfo).exists()) {
					bundle.putString("from", "online");
				}
				if (isBatch) {
					bundle.putBoolean("key_auto_scroll", false);
					bundle.putInt("key_auto_playbook_from_bookshop", 1);
				}
				intent.putExtras(bundle);
				// 先隐藏其他Activity,使用handler跳转修正type小于1.6时，到阅读界面不能立即点击提示
				Message m = chapterHandler.obtainMessage(
						(getActivity() instanceof ROChapterActivity) ? MODE_ONLINE : MODE_BOOK,
						intent);
				chapterHandler.sendMessage(m);
			}
		} else {
			openOnlineBook(handler, actionUrl, book, actionUrl.getFavoriteNovel().getChapterIndex(),
					actionUrl.getFavoriteNovel());

		}
	}

	/**
	 * Looks up the read record for the book id and site id. A found row is copied into a
	 * FavoriteItem stored on the action URL, and then the local file opens if it is .txt, or the
	 * book goes online at the record's source type. If there is no row, the book goes online at
	 * index 0 with no record.
	 */
	private void openCachedBook(NdActionHandler handler, Book book,
			ActionUrl action_url) {

		Cursor cursor = null;
		try {
			cursor = DatabaseManager.getReaderCache().queryReadRecord(book.getId(), book.getSiteId(), 0);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				FavoriteItem bookRecord = new FavoriteItem();

				// Fixed column indexes of the read-record query: 0 path, 1 time text, 2 modified
				// time, 3 percent, 4 version, 5 timestamp, 7 pages, 8 zip path, 9 source type, 13
				// publisher, 15 checked.
				String absolutePath = StoragePaths.resolvePath(cursor.getString(0));
				bookRecord.setFilePath(absolutePath);
				bookRecord.setPages(cursor.getInt(7));
				bookRecord.setTimestamp(cursor.getLong(5));
				bookRecord.setModifiedTime(cursor.getLong(2));
				bookRecord.setTimeText(cursor.getString(1));
				bookRecord.setPercent(cursor.getInt(3));
				bookRecord.setChecked(cursor.getInt(15));
				bookRecord.setZipPath(cursor.getString(8));
				bookRecord.setSourceType(cursor.getInt(9));
				bookRecord.setPublisher(cursor.getString(13));
				bookRecord.setAuthor(action_url.toString());
				bookRecord.setVersion(cursor.getInt(4));

				action_url.setFavoriteComic(bookRecord);
				action_url.setSourceType(0);

				// 链接可能是损坏的，如果小于1字节，直接删除
				File tmpFile = new File(absolutePath);
				// A file that does not exist also reports length 0, so delete does nothing there,
				// and the exists check below sends the book online.
				if (tmpFile.length() < 1) {
					tmpFile.delete();
				}
				if (tmpFile.exists()) {
					final String absolutePath2 = absolutePath.toLowerCase();
					if (absolutePath2.endsWith(".txt")) {

						Intent intent = new Intent(getActivity(), TextViewerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("absolutePath", absolutePath);
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putString("key_primeval_url", action_url.toString());
						bundle.putInt("actualOffset", cursor.getInt(15));
						intent.putExtra("bookID", book.getId());
						intent.putExtra("chapterIndex", action_url
								.getFavoriteComic().getSourceType());
						int index = absolutePath2.lastIndexOf("/");
						String absfileInfo = absolutePath.substring(0, index + 1) + "info";
						if (new File(absfileInfo).exists()) {
							bundle.putString("from", "online");
						}
						if (isBatch) {
							bundle.putBoolean("key_auto_scroll", false);
							bundle.putInt("key_auto_playbook_from_bookshop", 1);
						}
						intent.putExtras(bundle);
						// The reader starts only while this page is current, but an open
						// TextViewerActivity is finished either way, so the new reader replaces
						// it.
						if (isCurrentPage()) {
							getActivity().startActivity(intent);
						}
						if (getActivity() instanceof TextViewerActivity) {
							getActivity().finish();
						}
					}
				} else {
					openOnlineBook(handler, action_url, book, bookRecord.getSourceType(), bookRecord);
				}
			} else {

				openOnlineBook(handler, action_url, book, 0, null);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

	}

	/**
	 * When the activity is a BaseActivity, handler gets message 3102 and a waiting indicator
	 * shows. ListenOnlineLoadThread then loads the book, index, URL and record off the calling
	 * thread.
	 */
	private void openOnlineBook(NdActionHandler handler,
			ActionUrl action_url, Book book, int index, Object favoriteItem) {

		Activity _act = getActivity();
		if (_act != null && _act instanceof BaseActivity) {
			if (handler != null) {
				handler.sendEmptyMessage(3102);
			}
			((BaseActivity) _act).showWaiting(false, 1, true);
		}
		ListenOnlineLoadThread loadThread = new ListenOnlineLoadThread(this, book, index,
				action_url, favoriteItem);
		loadThread.start();
	}

}
