/*
 * Opens a chapter of an online book for reading. onLoad checks storage, may start a cache download
 * for the whole book, clears the book's new-update mark, then dispatches on source type: TYPE_READ
 * opens a saved novel's local file, TYPE_ONLINE loads from a favorite book, and anything else
 * reads the read-record database or uses the chapter index in the URL. A missing file leads to
 * startLoading, which shows a waiting indicator and starts a ReadOnlineThread. fetchChapter finds
 * the chapter in a 100-entry catalog page, then reuses a cached file, downloads a free chapter, or
 * passes a paid chapter to the purchase step. Results reach the UI as handler2 codes 0 to 3 and
 * downloadHandler codes 2 and 4, and the shared fields are set before each downloadHandler
 * message.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.UrlParser;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.payment.PaymentManager;
import com.tormelin.purchase.UrlUtils;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.NdlInfoDb;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;

import java.io.File;

public class ReadOnlineNdAction extends ReadMetaNdAction {
	private final static int STATE_IDLE = 0;
	private final static int STATE_LOADING = 1;
	private final static int STATE_DONE = 2;
	private final static int STATE_FAILED = 3;

	/**
	 * fetchChapter fills request, book, chapterIndex, favorite and cachedPath before it posts to
	 * downloadHandler, which then reads them from these fields.
	 */
	ActionUrl request;
	String cachedPath = null;
	Book book;
	int chapterIndex;
	/** BookMarkItem, BookNote or FavoriteItem, told apart by the request's source type */
	Object favorite;
	boolean pending = false;

	/**
	 * Also set by fetchChapter; purchased is set only on the paid, connected path, just before
	 * message 4.
	 */
	ChapterInfo chapter;
	boolean purchased;
	String downloadDir;
	String chapterPath;

	private Boolean loading = false;

	/**
	 * Gets message 2 when a cached chapter file was found and message 4 when a paid chapter must
	 * go through the purchase check.
	 */
	Handler downloadHandler = new ReadOnlineJumpHandler(this);

	/**
	 * Gets 1 on failure, 0 when fetchChapter finishes, and 2 or 3 carrying a TextViewerActivity
	 * intent.
	 */
	Handler handler2 = new ReadOnlineUiHandler(this);
	/**
	 * Replaced on every fetchChapter call; its getBookName() is the prefix of free-chapter
	 * download paths.
	 */
	ChapterCatalog chapterLoader;

	@Override
	protected void onLoad(ActionUrl actionUrl, NdActionHandler _handler,
			boolean hasView) {
		super.onLoad(actionUrl, _handler, hasView);

		// When the storage check fails, none of the loading below runs.
		if (!AppUtil.checkStorageAvailable(1024,
				com.tormelin.R.string.availale_not_enough_shelf))
			return;

		String url = actionUrl.getUrl();
		// This parsed book is a local that hides the book field.
		Book book = UrlParser.parseBookInfoWithName(url);

		// Starts a whole-book cache download only with a view, no local file recorded in bookFile,
		// and a non-empty book id.
		if (hasView && bookFile == null && book.getId() != null
				&& !book.getId().equals("")) {
			String bookName = book.getName();
			int level = book.getLevel();
			WebBookCache.startBookDownload(false, bookName, book.getId(),
					level, actionUrl.toString());
		}

		String chapterIndexStr = actionUrl.getIndex();

		// Counts as determined only when a current browser file exists and adding it to the shelf
		// returns true; otherwise the book's new-update mark is cleared, and any failure there is
		// only logged.
		boolean determined = (FileBrowserHelper.currentFile != null && BookshelfDb
				.addItemIfNeeded(new BookshelfDb.BookItem(FileBrowserHelper.currentFile
						.getAbsolutePath()), true));
		if (!determined) {
			NdlInfoDb mNdlInfoDb = DatabaseManager.getBookCache();
			try {
				mNdlInfoDb.clearNewUpdate(book.getId());
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		AppUtil.setPurchaseHintEnabled(true);
		
		
		if (actionUrl.getSourceType() == TYPE_READ) {
			openLocalFile(_handler, book, actionUrl);
		} else if (actionUrl.getSourceType() == TYPE_ONLINE) {
			// For TYPE_ONLINE, the favorite book's source type is passed as the chapter index.
			startLoading(_handler, actionUrl, book, actionUrl.getFavoriteBook()
					.getSourceType(), actionUrl.getFavoriteBook());
		} else {
			// A BookShelfActivity host clears the index, which forces the database path.
			Activity activity = getActivity();
			if (activity != null && activity instanceof BookShelfActivity) {
				chapterIndexStr = "";
			}
			if (TextUtils.isEmpty(chapterIndexStr)
					|| actionUrl.getFavoriteComic() != null) {
				openFromDatabase(_handler, book, actionUrl);
			} else {
				// A non-numeric index throws NumberFormatException out of onLoad; for example
				// "237" later selects catalog page 3, slot 37.
				startLoading(_handler, actionUrl, book,
						Integer.parseInt(chapterIndexStr), null);
			}
		}

	}

	private void openLocalFile(final NdActionHandler _handler,
			final Book book, final ActionUrl actionUrl) {
		// The favorite novel's stored path is resolved through StoragePaths before the existence
		// check.
		String oldFilePath = actionUrl.getFavoriteNovel().getFilePath();
		String filePath = StoragePaths.resolvePath(oldFilePath);
		File file = new File(filePath);
		if (file.exists()) {
			// The lowercase copy is used only for the suffix checks and the info path; the bundle
			// gets the path as resolved.
			String onlineUrl = filePath.toLowerCase();
			// Only a .txt file with flag 0 opens the viewer; any other suffix, or flag 1, opens
			// nothing.
			if (onlineUrl.endsWith(".txt") && actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件
				Intent i = new Intent(getActivity(), TextViewerActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString(
						"absolutePath",
						filePath);
				bundle.putLong("location",
						actionUrl.getFavoriteNovel().getLocation());
				bundle.putInt("sectOffset",
						actionUrl.getFavoriteNovel().getSectOffset());
				bundle.putString("key_primeval_url",
						actionUrl.getFavoriteNovel().getPrimevalUrl());
				bundle.putInt("actualOffset",
						actionUrl.getFavoriteNovel().getActualOffset());
				i.putExtra("bookID", actionUrl
						.getFavoriteNovel().getBookId());
				i.putExtra("chapterIndex", actionUrl
						.getFavoriteNovel().getChapterIndex());

				// An "info" file in the same directory marks the intent from=online; for example
				// "/sd/b/1.txt" is checked against "/sd/b/info".
				String infofile = onlineUrl.substring(0,
						onlineUrl.lastIndexOf("/") + 1)
						+ "info";
				File info = new File(infofile);
				if (info.exists()) {
					bundle.putString("from", "online");
				}
				if (actionUrl != null) {
					if ("1".equals(actionUrl.getParam("need_to_jump_next"))) {
						bundle.putBoolean("need_to_jump_next", true);
					}
				}
				i.putExtras(bundle);
				// wrapIntent picks code 3 or 2 depending on the activity stack.
				handler2.sendMessage(wrapIntent(i));

			} else if (onlineUrl.endsWith(".gif") && actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件

			}

		} else {
			// When the file is missing, the chapter is fetched again using the novel's chapter
			// index, with the novel passed as the favorite.
			if (actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件
				startLoading(_handler, actionUrl, book, actionUrl
						.getFavoriteNovel().getChapterIndex(), actionUrl.getFavoriteNovel());
			}
		}

	}

	private void openFromDatabase(final NdActionHandler _handler,
			final Book book, final ActionUrl actionUrl) {
		Cursor cursor = null;
		try {
			// Reads the read record for this book and site; only the first row is used.
			cursor = DatabaseManager.getReaderCache().queryReadRecord(book.getId(),
					book.getSiteId(), 0);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				// Columns are read by position; column 2 later serves as location, 3 as
				// sectOffset, 15 as actualOffset and 9 as the chapter index.
				FavoriteItem favorite = new FavoriteItem();
				String filePath = StoragePaths.resolvePath(cursor.getString(0));

				favorite.setFilePath(filePath);
				favorite.setPages(cursor.getInt(7));
				favorite.setTimestamp(cursor.getLong(5));
				favorite.setModifiedTime(cursor.getLong(2));
				favorite.setTimeText(cursor.getString(1));
				favorite.setPercent(cursor.getInt(3));
				favorite.setChecked(cursor.getInt(15));
				String zipPath = cursor.getString(8);
				favorite.setZipPath(zipPath);
				favorite.setSourceType(cursor.getInt(9));
				favorite.setPublisher(cursor.getString(13));
				// The author field holds the action URL, which fetchChapter reads back as
				// key_primeval_url.
				favorite.setAuthor(actionUrl.toString());
				favorite.setVersion(cursor.getInt(4));

				actionUrl.setFavoriteComic(favorite);
				// Resetting to TYPE_NONE makes fetchChapter treat the favorite as a FavoriteItem
				// and makes buildMessage send code 2.
				actionUrl.setSourceType(TYPE_NONE);

				File file1 = new File(filePath);
				// A zero-length file is deleted first, so it counts as missing and the chapter is
				// fetched again.
				if (file1.length() < 1) {
					file1.delete();
				}
				if (file1.exists()) {
					String onlineUrl = filePath.toLowerCase();
					if (onlineUrl.endsWith(".txt")
							&& actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件
						Intent i = new Intent(getActivity(),
								TextViewerActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString(
								"absolutePath",
								filePath);
						bundle.putLong(
								"location",
								cursor.getLong(2));
						bundle.putInt("sectOffset",
								cursor.getInt(3));
						bundle.putString(
								"key_primeval_url",
								actionUrl.toString());
						bundle.putInt("actualOffset",
								cursor.getInt(15));
						i.putExtra("bookID", book.getId());
						i.putExtra("chapterIndex", actionUrl
								.getFavoriteComic().getSourceType());

						String infofile = filePath.substring(0,
								onlineUrl.lastIndexOf("/") + 1)
								+ "info";
						File info = new File(infofile);
						if (info.exists()) {
							bundle.putString("from", "online");
						}
						if ("1".equals(actionUrl.getParam("need_to_jump_next"))) {
							bundle.putBoolean("need_to_jump_next", true);
						}
						i.putExtras(bundle);

						// The viewer opens only when this is still the latest click, but a
						// TextViewerActivity host is finished either way.
						if (isCurrentPage())
							getActivity().startActivity(i);

						if (getActivity() instanceof TextViewerActivity) {
							getActivity().finish();
						}

					} else if (onlineUrl.endsWith(".gif")
							&& actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件

					}

				} else {
					if (AppConfig.isAndReader) {
						int sourceType = favorite.getSourceType();

						if (TextUtils.isEmpty(filePath) && sourceType > 0) {
							sourceType -= 1;
						}
					}

					startLoading(_handler, actionUrl, book,
							favorite.getSourceType(), favorite);// sourceType=原先的章节值
				}
			} else {
				// With no read record, loading starts at chapter 0 with no favorite.
				startLoading(_handler, actionUrl, book, 0, null);
			}
		} catch (Exception e) {
			// Any failure here is only logged; the cursor is still closed in finally.
			Logger.error(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	// 重新加载启动阅读，设置需要加载的书的相关信息。
	private void startLoading(final NdActionHandler _handler,
			final ActionUrl actionUrl, final Book book1, final int index,
			final Object favorite) {
		Activity activity = getActivity();
		if(activity != null && activity instanceof BaseActivity){
			if(_handler!=null){
				// Code 3102 goes to the caller's handler only for a BaseActivity host.
				_handler.sendEmptyMessage(3102);
			}
			if(actionUrl.getFlag() == 0){
				Logger.error("log ReadOnlineNdAction show wait");
				((BaseActivity)activity).showWaiting(false, 1, true);
			}
		}
		// Each call starts a new thread with all the load parameters.
		new ReadOnlineThread(this, _handler, actionUrl, book1, index, favorite).start();
	}

	final void fetchChapter(final NdActionHandler _handler,
			final ActionUrl actionUrl, final Book book1, final int index,
			final Object favorite) {
		Logger.error("log ReadOnlineNdAction begin" );
		// Becomes false only on the paid, connected path, so finally skips message 0 while the
		// purchase step goes on through message 4.
		boolean done = true;
		try {
			chapterLoader = new ChapterCatalog();

			String bookId = book1.getId();
			String bookName = book1.getName();
			String siteId = book1.getSiteId();
			String chapterURL = book1.getLocalPath();

			Book book = new Book();
			book.setId(bookId);
			book.setName(bookName);
			book.setSiteId(siteId);
			book.setLocalPath(chapterURL);
			book.setLastReadChapter(0);

			// 锁定章节
			int fromPage = index / 100 + 1;
			int contentIndex = index % 100;
			// 读取url
			String url = AppUtil.extractReadOnlineUrl(actionUrl.getUrl());
			ChapterInfo[] chapters = chapterLoader.loadChapters(bookId,
					bookName, siteId, fromPage, 100, false, url);

			// 请稍后再试
			if (null == chapters || (contentIndex + 1) > chapters.length) {
				if(actionUrl.getFlag()==0)
					handler2.sendEmptyMessage(1);
				return;
			}
			// 获取对应章节
			ChapterInfo chapterInfo = chapters[contentIndex];

			this.chapter = chapterInfo;
			// The download directory comes from the book name, or from the id when the name is
			// empty.
			downloadDir = "/download/"
					+ AppUtil.extractHost(TextUtils.isEmpty(bookName) ? bookId
							: bookName);

			chapterPath = chapterInfo .getChapterName();
			
			// Names that don't end in .gif get the chapter's archive suffix before the directory
			// is prepended.
			if (!chapterPath.endsWith(".gif")) {
				chapterPath = chapterPath + chapterInfo.getArchiveSuffix();
			}
			chapterPath = (downloadDir + "/" + chapterPath);

			boolean bNeedBuy = chapterInfo.isPaid();
			// Only free chapters look for a cached file here; paid ones look in their own branch.
			String existingFree = bNeedBuy ? null : NovelChapterLoader
					.findExistingFile(chapterPath);

			if (!bNeedBuy
					&& !TextUtils.isEmpty(existingFree)) {
				// The state is stored before message 2 so that downloadHandler can read it.
				this.request = actionUrl;
				this.book = book1;
				this.chapterIndex = index;
				this.favorite = favorite;
				this.cachedPath = existingFree;
				this.cachedPath = StoragePaths.resolvePath(cachedPath);
				downloadHandler.sendEmptyMessage(2);

			} else if (!bNeedBuy) {
				// The remote path is the URL-encoded chapter path prefixed with the catalog's book
				// name.
				String localPath = chapterInfo.getLocalPath();
				
				localPath = UrlUtils.encodeUrl(localPath);
				
				localPath = chapterLoader.getBookName() + localPath;
					
				
				// Runs on the calling thread; a result code of 0 counts as a completed download.
				ResultMessage result = DownloadManager
						.create(DownloadHelper.HttpMethod.get).download(
								localPath,
								StoragePaths.getFilePath(chapterPath,20*1024*1024),
								-1);
				boolean success = false;
				String url3;
				if (result != null
						&& result.getResultCode() == 0) {
					// An empty decompression result counts as failure and leads to message 1.
					url3 = NovelChapterLoader.decompressChapter(chapterPath,
							chapterInfo.getChapterName());
					if (!TextUtils.isEmpty(url3)) {
						success = true;

						if (actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件

							Intent i = new Intent(getActivity(),
									TextViewerActivity.class);

							i.putExtra("absolutePath", url3);

							i.putExtra("ro", true);

							i.putExtra("from",
									"chapteractivity");
							
							
							i.putExtra("chapterIndex",index);
							i.putExtra("siteID",siteId);
							i.putExtra("bookID", bookId);
							i.putExtra("siteFlag",1);
							i.putExtra("chapterURL", chapterURL);

							
							// The favorite's type follows the source type: BookMarkItem for
							// TYPE_READ, BookNote for TYPE_ONLINE, FavoriteItem otherwise; a
							// mismatched cast is caught below and sends 1.
							if (favorite != null) {
								if (actionUrl.getSourceType() == TYPE_READ) {
									BookMarkItem newFavorite = (BookMarkItem) favorite;
									i.putExtra(
											"key_primeval_url",
											newFavorite.getPrimevalUrl());
									i.putExtra(
											"location",
											newFavorite.getLocation());
									i.putExtra(
											"sectOffset",
											newFavorite.getSectOffset());
									i.putExtra(
											"actualOffset",
											newFavorite.getActualOffset());

								} else if (actionUrl.getSourceType() == TYPE_ONLINE) {

									BookNote bookNote = (BookNote) favorite;

									i.putExtra(
											"key_primeval_url",
											bookNote.getPrimevalUrl());
									i.putExtra(
											"location",
											bookNote.getLocation());
									i.putExtra(
											"sectOffset",
											bookNote.getSectOffset());
									i.putExtra(
											"actualOffset",
											(int) bookNote.getOffset());
								} else {
									// These getters return the values openFromDatabase stored: the
									// URL, column 2, column 3 and column 15.
									FavoriteItem favorite1 = (FavoriteItem) favorite;

									i.putExtra(
											"key_primeval_url",
											favorite1.getAuthor());
									i.putExtra(
											"location",
											favorite1.getModifiedTime());
									i.putExtra(
											"sectOffset",
											favorite1.getPercent());
									i.putExtra(
											"actualOffset",
											favorite1.getChecked());

								}
							} else {
								// Without a favorite, the URL itself is the primeval URL and
								// reading starts at offset 0.
								i.putExtra(
										"key_primeval_url",
										actionUrl.toString());
								i.putExtra(
										"actualOffset",
										0);
							}
							
							if (actionUrl != null) {
								if ("1".equals(actionUrl.getParam("need_to_jump_next"))) {
									i.putExtra("need_to_jump_next", true);
								}
							}

							handler2.sendMessage(buildMessage(actionUrl, i));
						}
					}
				}
				if (!success && actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件
					handler2.sendEmptyMessage(1);
				}

			} else {
				// Paid chapter: the state is kept for downloadHandler, whether a cache hit or the
				// purchase check follows.
				this.request = actionUrl;
				this.book = book1;
				this.chapterIndex = index;
				this.favorite = favorite;

				String existing = NovelChapterLoader
						.findExistingFile(chapterPath);
				if (existing != null) {
					this.cachedPath = StoragePaths.resolvePath(existing);
					downloadHandler.sendEmptyMessage(2);
				} else if (!DownloadManager.isConnected()) {
					handler2.sendEmptyMessage(1);
				} else if (actionUrl.getFlag() == 0) {//flag为1时，跳过加载章节文件
					done = false;
					this.purchased = PaymentManager.isPurchased(bookId,
							ResTypes.parseResType(chapterURL), chapterInfo);
					downloadHandler.sendEmptyMessage(4);
				}
			}
		} catch (Exception e) {
			// On an exception, 1 is sent and then finally sends 0.
			Logger.logException(e);
			if (actionUrl.getFlag() == 0) { //flag为1时，跳过加载章节文件
				handler2.sendEmptyMessage(1);
			}
		} finally {
			if (done && actionUrl.getFlag() == 0) {//flag为1时，跳过加载章节文件
				handler2.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * TYPE_READ and TYPE_ONLINE go through wrapIntent; any other source type always gets code 2.
	 */
	Message buildMessage(ActionUrl actionUrl, Intent i) {
		if (actionUrl.getSourceType() == TYPE_READ) {
			return wrapIntent(i);
		} else if (actionUrl.getSourceType() == TYPE_ONLINE) {
			return wrapIntent(i);
		} else {
			return handler2.obtainMessage(
					2, i);
		}
	}

	@Override
	public String getActionName() {
		return "readonline";
	}

	private Message wrapIntent(Intent i) {
		Message msg = null;
		// Code 3 is chosen only when the activity at stack position 1 is a TextViewerActivity;
		// otherwise it is 2.
		BaseActivity activity = ActivityStack.getInstance()
				.getActivityAt(1);
		if (activity != null && activity instanceof TextViewerActivity) {
			msg = handler2.obtainMessage(3,
					i);
		} else {
			msg = handler2.obtainMessage(2,
					i);
		}
		return msg;

	}
}
