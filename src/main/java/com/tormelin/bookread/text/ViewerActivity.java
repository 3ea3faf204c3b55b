/*
 * Base reader screen that works out from its starting intent which book file to show, turns
 * container formats (CHM, zip, rar, epub, NDB, UMD) into a concrete readable file in realPath, and
 * then leaves the actual rendering to subclasses through loadContent. A main-thread MessageHandler
 * orders the work: onCreate posts MSG_PREPARE_FILE, prepareFile resolves the path, starts
 * ViewerLoadTask and posts MSG_LOAD_CONTENT, and MSG_REGISTER_ZONE runs a zone refresh in the
 * background. Neighbor lookup fills prevFile, nextFile, prevChapterName and nextChapterName, which
 * jumpToNextChapter and jumpToPreviousChapter read to launch a new TextViewerActivity and usually
 * finish this one. Reading progress and bookmarks go to history and bookmark tables, and web books
 * (webBookName set) take their own path through the database. getIntent is overridden, so a
 * retained or replaced intent takes precedence over the launching intent in every lookup here.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.UniversalDrawablePullover;
import com.tormelin.R;
import com.tormelin.TextReaderActivity;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.chm.loader.ChmIndexLoader;
import com.tormelin.bookread.chm.loader.adapter.ChmBaseAdapter;
import com.tormelin.bookread.epub.EpubBook2;
import com.tormelin.bookread.epub.EpubChapter;
import com.tormelin.bookread.epub.EpubLoader;
import com.tormelin.bookread.epub.EpubRechargeHelper.RechargeCallback;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.sort.FilePinyinComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.compressfile.RarArchive;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.parser.chm.CHMFile;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.setting.SettingAll;
import com.tormelin.setting.TypefaceActivity;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.push.ChapterPushScheduler;
import com.tormelin.zone.style.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件预览界面
 */
public abstract class ViewerActivity extends TextReaderActivity {
	/**
	 * A non-empty webBookName switches the screen into web-book mode: progress goes through
	 * saveWebProgress, chapter jumps query stored web chapters, and openTextChapter builds its
	 * extras from a DbWebChapter record.
	 */
	protected String webBookName = null;
	protected String webBookId = null;
	
	protected String webBookSiteId = null;
	
	/**
	 * Neighbor files set by loadNeighborChapters or by the web-chapter queries in the jump
	 * methods; null means no neighbor in that direction.
	 */
	protected File prevFile = null;
	protected File nextFile = null;
	
	/**
	 * Neighbor names: zip entry names for archives and chapter hrefs for epub; text and HTML files
	 * leave them null.
	 */
	protected String prevChapterName = null;
	protected String nextChapterName = null;
	
	/**
	 * Bundle that startup values are read from: a bundle saved under KEY_BUNDLE, the saved state
	 * itself, or the extras of the chosen intent.
	 */
	protected Bundle extras = null;
	/**
	 * When set, this is the intent returned by the overridden getIntent, so a jump intent restored
	 * after a configuration change replaces the platform's launching intent everywhere in this
	 * class.
	 */
	protected Intent intent = null;

	/**
	 * The path the user opened, such as the .chm or .zip file itself; realPath holds the file that
	 * is actually read.
	 */
	protected String absolutePath = null;
	/**
	 * Sorted sibling file paths or archive entry names; it is forwarded as the "fileList" extra so
	 * the next viewer does not rescan the directory or archive.
	 */
	protected ArrayList<String> fileList = null;
	
	
	
	/**
	 * Extra keys shared with the screens that launch this one and with the next TextViewerActivity
	 * that this class starts.
	 */
	public static final String KEY_ABSOLUTE_PATH = "absolutePath";
	public static final String KEY_REAL_PATH = "real_path";
	
	public static final String KEY_LOCATION = "location";
	public static final String KEY_SECT_OFFSET = "sectOffset";
	public static final String KEY_CHAPTER_NAME = "chapterName";
	public static final String KEY_ACTUAL_OFFSET = "actualOffset";
	public static final String KEY_BOOK_ID = "bookId";
	public static final String KEY_CHAPTER_INDEX = "chapterIndex";
	public static final String KEY_PREVIOUS_CHAPTER = "previous_chapter";
	public static final String KEY_NEXT_CHAPTER = "next_chapter";
	public static final String KEY_ACTION = "action";
	public static final String KEY_IS_LAST = "isLast";
	public static final String KEY_PURCHASE_HINT = "key_purchase_hint";
	public static final String KEY_END_CONTENT_LIST = "key_end_content_list";
	public static final String KEY_AUTO_SCROLL = "key_auto_scroll";
	public static final String KEY_AUTO_PLAYBOOK = "key_auto_playbook";
	public static final String KEY_AUTO_PLAYBOOK_FROM_BOOKSHOP = "key_auto_playbook_from_bookshop";
	public static final String KEY_JUMP_STATE = "key_jump_state";
	public static final String KEY_WEB_BOOK_NAME = "web_book_name";
	public static final String KEY_WEB_BOOK_ID = "web_book_id";
	public static final String KEY_WEB_BOOK_SITE_ID = "web_book_siteid";
	public static final String KEY_WEB_CHAPTER_INDEX = "web_chapter_index";

	/**
	 * MODE_NONE is 0, and loadChapterAt's switch treats genre 0 as a request for the chapter at
	 * the given index.
	 */
	public static final int MODE_NONE             = 0x0;
	public static final int MODE_ONE              = 0x1;
	public static final int MODE_TWO              = 0x2;

	public static final int ERROR_CODE_UNKNOWN_BOOK = -1430;

	public static final int REQUEST_CODE_BOOKMARK = 1654;
	public static final int REQUEST_CODE_SETTING = 1655;
	
	public static final int FLAG_THREE             = 0x3;
	
	public static final int MAX_CACHE_BYTES = 100000;
	
	public static final int PAGE_TURN_NONE      = 0x0000;
	public static final int PAGE_TURN_COVER     = 0x0001;
	public static final int PAGE_TURN_SLIDE     = 0x0002;
	public static final int PAGE_TURN_SCROLL    = 0x0003;
	public static final int PAGE_TURN_SIMULATED = 0x0004;
	
	/**
	 * INVALID_OFFSET is the jump state passed when opening the next epub or CHM chapter, while
	 * text and HTML chapters are opened with 0.
	 */
	public static final int INVALID_INDEX = -1;
	public static final int INVALID_OFFSET = -2;
	public static final int INVALID_STATE = -3;
	
	public static final int ERROR_CODE_NO_NETWORK = 9990; // 无网络
	public static final int ERROR_CODE_GENERIC = 10000; // 错误
	public static final int ERROR_CODE_TIMEOUT = 10010; // 超时
	public static final int ERROR_CODE_LOGIN = 10030; // 需要登陆
	
	/**
	 * RESULT_ codes are sent as message codes to finishHandler when prepareFile abandons a file:
	 * RESULT_ABORTED if the CHM cannot be opened, RESULT_FAILED on a zip or rar extraction
	 * failure, and RESULT_EMPTY when the epub fails to load.
	 */
	public static final int RESULT_OK      =  0; // 执行完毕
	public static final int RESULT_FAILED  = -1; // 执行失败
	public static final int RESULT_EMPTY   = -2; // 执行成功，但是没有结果 
	public static final int RESULT_ABORTED = -3; // 被用户取消
	/**
	 * Static, so every instance shares it; prepareFile clears it when an epub fails to load.
	 */
	public static String lastErrorPath;
	
	/**
	 * 压缩文件
	 */
	class CompressFileCache {
		/**
		 * Single-entry cache that keeps the last opened archive together with its path, so
		 * repeated lookups of the same archive reuse one CompressFile instead of reopening it.
		 */
		private CompressFile compressFile = null;
		private String compressPath = "";
		
		public CompressFileCache() {
			super();
		}

		/**
		 * Returns the cached archive only when zipPath is non-empty, equals the cached path and an
		 * archive is held; otherwise it creates a new one and replaces both fields. Example:
		 * "/a.zip" requested twice opens the archive once, then "/b.zip" replaces it, and a later
		 * "/a.zip" opens it again. zipPath must be non-null because its length is read first.
		 */
		public CompressFile getCompressFile(String zipPath) {
			if (zipPath.length() != 0) {
				if (compressPath.equals(zipPath) && compressFile != null) {
					Logger.info("get CompressFile" + zipPath);
					return compressFile;
				}
			}
			
			// A null result is stored but never served, because the hit test also requires a
			// non-null archive, so the next call tries to create it again.
			compressFile = CompressFileFactory.createCompressFile(zipPath);
			compressPath = zipPath;
			
			return compressFile;
		}
	}//CompressFileCache
	
	/**
	 * Created lazily by ensureCompressCache, or restored from RetainedState so that an open
	 * archive survives a configuration change.
	 */
	protected CompressFileCache compressCache = null;
	
	/**
	 * 阅读进程状态
	 */
	class RetainedState {
		/**
		 * Data handed across a configuration change: onRetainNonConfigurationInstance builds it,
		 * and onCreate reads it back through getLastNonConfigurationInstance to restore the
		 * archive cache, the intent to reopen with, and the auto-scroll and auto-play flags.
		 */
		private CompressFileCache fileCache = null;
		private boolean hasCache = false;
		
		private Intent jumpIntent = null;
		private boolean autoScroll = false;
		private boolean autoPlaybook = false;
		
		public RetainedState(CompressFileCache fileCache, 
				boolean hasCache, 
				Intent jumpIntent,
				boolean autoScroll,
				boolean autoPlaybook) {
			this.fileCache = fileCache;
			this.hasCache = hasCache;

			this.jumpIntent = jumpIntent;
			this.autoScroll = autoScroll;
			this.autoPlaybook = autoPlaybook;
		}
		
		public CompressFileCache getFileCache() {
			return fileCache;
		}
		
		public boolean hasCache() {
			return hasCache;
		}
		
		public Intent getJumpIntent() {
			return jumpIntent;
		}
		
		public boolean isAutoScroll() {
			return autoScroll;
		}
		
		public boolean isAutoPlaybook() {
			return autoPlaybook;
		}
	}
	
	/**
	 * Non-null in onCreate only when the activity is being recreated with retained data; its jump
	 * intent then replaces the launching intent.
	 */
	protected RetainedState retainedState = null;

	
	/**
	 * Created lazily and refilled from the zone's chapter list, or from a single web chapter name
	 * in loadWebChapterPath.
	 */
	protected ArrayList<String> chapterTitles = null;
	/**
	 * Archive entry ids, passed through unchanged to the next archive chapter screen.
	 */
	protected ArrayList<String> compressEntryIds = null;

	protected boolean purchaseHint;


	/**
	 * Created in onCreate only when a path is known; the methods that post to it check for null,
	 * except onNewIntentLoaded, which expects onCreate to have created it.
	 */
	protected Handler uiHandler;

	/**
	 * Codes handled by MessageHandler; every other code goes to handleCustomMessage, including
	 * MSG_SAVE_PROGRESS, which has no case of its own.
	 */
	public static final int MSG_LOAD_CONTENT = 0x1;
	public static final int MSG_PREPARE_FILE = 0x2;

	public static final int MSG_SAVE_PROGRESS = 0x4;
	
	public static final int MSG_PREPARE_NEIGHBORS = 0x05;
	public static final int MSG_LOAD_NEIGHBORS = 0x06;
	public static final int MSG_REGISTER_ZONE = 0x07;

	public static final String KEY_BUNDLE = "bundle";
	
	protected String primevalUrl = null;	// 原始地址
	
	/**
	 * Stored as the checked field of history records and as the actual offset of bookmarks.
	 */
	protected int actualOffset = 0;
	protected boolean reserved = false;

	protected String chapterName;	// the current chapter name
	protected String webChapterTitle;
	protected String compressFilePath = null;
	protected String rarEntryPath = null;
	
	/**
	 * For CHM and epub this is a position in the book's chapter list; in web mode it is a chapter
	 * series number, and only values above 0 are saved across a configuration change or read back
	 * from extras.
	 */
	protected int chapterIndex = 0; // 章节位置
	
	/**
	 * The chapter the file was opened at. It stays -1 until CHM or epub preparation sets it, and
	 * while it is -1 zip extraction picks the entry by name instead of by index.
	 */
	protected int startChapterIndex = -1; // 文件的开始章节
	/**
	 * Chapter used by loadCurrentChapter, by prepareZone(true) and by loadWebChapterPath, as
	 * opposed to chapterIndex, which the other zone calls use.
	 */
	protected int currChapterIndex = 0; //当前章节
	
	protected String bookId = "";
	protected String siteId = "";
	
	/**
	 * Browser file list and position, forwarded unchanged when an archive chapter is opened; a
	 * missing position reads as 0.
	 */
	protected ArrayList<String> filePathList = null;
	protected int filePosition = -1;
	
	/**
	 * Created only in onCreate when a path is known, so it stays null for a screen that was opened
	 * without a file.
	 */
	protected AtomicBoolean loadingFlag;
	protected boolean autoScrollFlag = false;
	protected boolean autoPlaybookFlag = false;
	/**
	 * Set once content loading has been posted to uiHandler.
	 */
	protected boolean loadedFlag = false;

	/**
	 * Lower-cased extension including the dot, for example "/sd/Book.EPUB" gives ".epub". It stays
	 * "" when the path has no dot, so no isFileSuffix test matches and prepareFile keeps realPath
	 * as the opened path.
	 */
	protected String fileSuffix = "";
	
	/**
	 * CHM index, and the positions of the nearest earlier and later entries with a page; both
	 * positions are -1 until loadNeighborChapters finds one.
	 */
	protected ChmBaseAdapter chmIndexList;
	protected int chmNextIndex = -1;
	protected int chmPrevIndex = -1;
	
	protected String realPath = null; // 临时目录下的文件路径，如不存在，和absolutePath一样
	
	protected String currentPath;
	
	/**
	 * Kept open after prepareFile so loadNeighborChapters can extract neighboring pages into the
	 * cache.
	 */
	private CHMFile chmParser;
	
	protected EpubBook2 epubBook;
	
	/**
	 * Epub title list, forwarded as "cTitleList" by buildChapterExtras when the book is an epub.
	 */
	protected ArrayList<String> epubTitleList;
	protected String prevEpubTitle;
	protected String nextEpubTitle;
	
	protected String zoneChapterTitle; // 当前书籍章节标题
	
	/**
	 * Chapter loader for online books, created lazily by prepareZone; isZoneEmpty treats null as
	 * empty.
	 */
	protected NovelChapterLoader novelZone;

	/**
	 * Passed to zone chapter requests and saved as the book type in history; the zone loading
	 * methods also test it against 1.
	 */
	protected int zoneType = 0;
	// Image loader handed to the zone loader for chapter pictures; released when the reader closes.
	protected IDrawablePullover downloadId = new UniversalDrawablePullover(ApplicationInit.appContext);
	/**
	 * Receives the RESULT_ codes when prepareFile gives up on a file.
	 */
	private Handler finishHandler = new ViewerMessageHandler2(this);
	
	/**
	 * Collects startup values in this order: retained data (archive cache, jump intent, auto
	 * flags), then a bundle saved under KEY_BUNDLE or the saved state itself, then the extras of
	 * the chosen intent, and last the intent's data URI path. Work starts only when a path is
	 * found: a delayed progress save, then MSG_PREPARE_FILE, and for web books MSG_REGISTER_ZONE.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent dataIntent = null;
		retainedState = (RetainedState) getLastNonConfigurationInstance();
		if (retainedState != null) {
			compressCache = retainedState.getFileCache();
			
			dataIntent = retainedState.getJumpIntent();
			
			autoScrollFlag = retainedState.isAutoScroll();
			autoPlaybookFlag = retainedState.isAutoPlaybook();
		}

		// Choosing the retained jump intent here means that getIntent, which returns this field,
		// now serves the chapter saved before the configuration change.
		intent = dataIntent == null ? getIntent() : dataIntent;

		if (retainedState == null && savedInstanceState != null) {
			// A nested bundle saved under KEY_BUNDLE is copied into the intent, so later getIntent
			// lookups such as the chapter index or the source URL see it, and it is then removed
			// from the saved state.
			Bundle params = savedInstanceState.getBundle(KEY_BUNDLE);
			if (params != null && params instanceof Bundle) {
				extras = params;
				intent.putExtras(extras);
				
				savedInstanceState.remove(KEY_BUNDLE);
			} else {
				extras = savedInstanceState;
			}
		}

		// Runs when the block above set nothing: on recreation with retained data, or on a fresh
		// start, where the extras of the intent chosen above are used.
		if (extras == null) {
			if (savedInstanceState != null) {
				Bundle params = savedInstanceState.getBundle(KEY_BUNDLE);
				if (params != null && params instanceof Bundle) {
					extras = params;
					intent.putExtras(extras);
					
					savedInstanceState.remove(KEY_BUNDLE);
				} else {
					extras = savedInstanceState;
				}
			} else {
				extras = getIntent().getExtras();
			}
		}
		
		if (extras != null) {
			// in web view
			webBookName = extras.getString(KEY_WEB_BOOK_NAME);
			webBookId = extras.getString(KEY_WEB_BOOK_ID);
			webBookSiteId = extras.getString(KEY_WEB_BOOK_SITE_ID);
			// getInt returns 0 for a missing key, so only a positive web chapter index replaces
			// chapterIndex; the title is then refreshed from novelZone if one exists, or set to
			// empty.
			int tempIndex = extras.getInt(KEY_WEB_CHAPTER_INDEX);
			if(tempIndex > 0){
				chapterIndex = tempIndex;
				updateChapterTitle();
			}
			// normal
			absolutePath = extras.getString(KEY_ABSOLUTE_PATH);
			// realPath starts out equal to absolutePath; prepareFile replaces it for container
			// formats.
			realPath = absolutePath;
			
			chapterName = extras.getString(KEY_CHAPTER_NAME);
			purchaseHint = extras.getBoolean(KEY_PURCHASE_HINT);
			
			filePathList = extras.getStringArrayList("filePathList");
			filePosition = extras.getInt("filePosition");
			compressFilePath = extras.getString("compressFileAbsolutePath");
			compressEntryIds = extras.getStringArrayList("compressEntryIdList");
			
			primevalUrl = extras.getString("key_primeval_url");	// 原始地址
			fromSource = extras.getString("from");
			actualOffset = extras.getInt(ViewerActivity.KEY_ACTUAL_OFFSET);
		}

		// A file opened through a URI with no path extra uses the URI's path instead.
		if (absolutePath == null) {
			Uri data = getIntent().getData();
			if(data != null) {
				absolutePath = getIntent().getData().getPath();
				realPath = absolutePath;
			}
		}

		if (absolutePath != null) {

			int index = absolutePath.lastIndexOf('.');
			fileSuffix = (index >= 0) ? absolutePath.toLowerCase()
					.substring(index) : fileSuffix;
			
			
			uiHandler = new MessageHandler();
			// Progress save 700 ms later; it has no case in MessageHandler, so it arrives in
			// handleCustomMessage with an Integer 0 as its object.
			uiHandler.sendMessageDelayed(
					Message.obtain(uiHandler, MSG_SAVE_PROGRESS, Integer.valueOf(0)),
					700); // 定时保存进度
			
			// Posted rather than called, so prepareFile runs only after onCreate, including any
			// subclass code after super.onCreate, has returned.
			uiHandler.sendEmptyMessage(MSG_PREPARE_FILE);
			
			if(!TextUtils.isEmpty(webBookName)){
				uiHandler.sendEmptyMessage(ViewerActivity.MSG_REGISTER_ZONE);
			}
			
			if(!TextUtils.isEmpty(webBookName)) {
				DatabaseManager.getBookCache().updateSplitState(webBookSiteId, webBookId, 0, 0);
			}
			
			loadingFlag = new AtomicBoolean(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending progress-save messages so none is delivered after destruction; other
		// queued codes are left in place.
		if (uiHandler != null)
			uiHandler.removeMessages(MSG_SAVE_PROGRESS);

		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds the jump intent that onCreate reuses after the configuration change: the current
	 * extras plus absolutePath and, when chapterIndex is above 0, the chapter index under
	 * KEY_CHAPTER_INDEX for local books or under KEY_WEB_CHAPTER_INDEX with the chapter name for
	 * web books. Example: a web book at chapter 12 stores web_chapter_index 12, which onCreate
	 * reads back because it is positive.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainedState = null;
		
		// Only this intent's extras matter, because onCreate reads them back through getIntent
		// rather than starting it.
		Intent intent = new Intent(this, TextViewerActivity.class);
		Bundle extras = new Bundle();

		// This replaces the fresh Bundle created above; getExtras() on an intent with no extras
		// returns null, and the fresh Bundle is then used instead.
		extras = this.intent.getExtras();
		if (extras == null)
			extras = new Bundle();
		extras.putString(ViewerActivity.KEY_ABSOLUTE_PATH, absolutePath);
		
		if(chapterIndex > 0) {
			if (TextUtils.isEmpty(webBookName))
				extras.putInt(ViewerActivity.KEY_CHAPTER_INDEX, chapterIndex);
			else {
				extras.putInt(ViewerActivity.KEY_WEB_CHAPTER_INDEX, chapterIndex);
				extras.putString(KEY_CHAPTER_NAME, chapterName);
			}
		}
		
		intent.putExtras(extras);

		CompressFileCache fileCache = compressCache;
		boolean hasCache = true;
		
		Intent jumpIntent = intent;
		boolean autoScroll = autoScrollFlag;
		boolean autoPlaybook = autoPlaybookFlag;
		// The archive cache is handed over as it is, so an archive opened before rotation is not
		// opened again.
		retainedState = new RetainedState(fileCache, hasCache, jumpIntent, autoScroll, autoPlaybook);

		return retainedState;
	}

	/**
	 * Created in onCreate with the no-argument Handler constructor, so it runs on that thread's
	 * Looper. It dispatches the preparation and loading steps and passes unknown codes to the
	 * subclass.
	 */
	class MessageHandler extends Handler {
		final ViewerActivity viewer = ViewerActivity.this;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After loading, the file at realPath must exist; an empty or missing realPath, or any
			// exception, shows the parse error and closes the screen. The message uses
			// absolutePath in the first case and realPath in the exception case.
			case MSG_LOAD_CONTENT:
				try {
					loadContent(false);
					if (!TextUtils.isEmpty(realPath) && new File(realPath).exists()) {
					} else {
						hideWaiting();
						String errorMsg = String.format(
								getString(R.string.parse_error),
								absolutePath);
						Toast.makeText(ViewerActivity.this, errorMsg, Toast.LENGTH_LONG)
								.show();
						
						ViewerActivity.this.finish();
					}
				} catch (Exception e) {
					Logger.error(e);

					hideWaiting();
					String errorMsg = String.format(
							getString(R.string.parse_error),
							realPath);
					Toast.makeText(ViewerActivity.this, errorMsg, Toast.LENGTH_LONG)
							.show();
					
					ViewerActivity.this.finish();
				}
				
				break;
				
			case MSG_PREPARE_FILE:
				prepareFile();
				break;

				
			// Neighbor preparation runs synchronously on this thread and then posts
			// MSG_LOAD_NEIGHBORS.
			case MSG_PREPARE_NEIGHBORS:
				prepareNeighbors();
				
				break;
				
			case MSG_LOAD_NEIGHBORS:
				try {
					// Unlike MSG_LOAD_CONTENT, a failure here only hides the waiting indicator and
					// the screen stays open.
					loadContent(true);
				} catch (Exception e) {
					hideWaiting();
				}
				
				break;
				
			case MSG_REGISTER_ZONE:
				// The zone refresh runs through BackgroundTask so its work stays off the handler's
				// thread.
				BackgroundTask.execute(new ZoneRefreshTask(this));
				break;

			default:
				// Subclass codes, including MSG_SAVE_PROGRESS, arrive here with their object and
				// data bundle.
				ViewerActivity.this.handleCustomMessage(msg.what, msg.obj, msg.getData());
				break;
			}
		}
		
	}
	
	/**
	 * Chooses realPath by suffix. Text and HTML are read directly. CHM opens the parser, loads its
	 * index, picks the start chapter and extracts that page to the cache. Zip and rar extract the
	 * chapter entry to a cache file, NDB and UMD point to a converted .txt under temp/, and epub
	 * loads the book and points to the unpacked chapter. On success it starts ViewerLoadTask and
	 * posts MSG_LOAD_CONTENT.
	 */
	protected void prepareFile() {
		if (absolutePath == null) {
			// Unlike onCreate, which takes only the URI's path, this uses the full data string.
			absolutePath = getIntent().getDataString();
			realPath = absolutePath;
		} else {
			if (endsWithSuffixRes(R.array.fileEndingText)) {
				
				realPath = absolutePath;
				
			} else if (endsWithSuffixRes(R.array.fileEndingHTML)) {
				realPath = absolutePath;
			} else if (isFileSuffix(".chm")) {
				try {
					chmParser = CHMFile.open(absolutePath);
					if(chmParser == null) {
						// An unopenable CHM reports RESULT_ABORTED and finishes; the return skips
						// loading entirely.
						finishHandler.sendEmptyMessage(RESULT_ABORTED);
						finish();
						return;
					}
					
					HistoryDB sql = DatabaseManager.getReaderCache();
					
					try {
						// For CHM files that already have a history record, image suffixes are
						// passed to the parser as excluded; a lookup failure is logged and
						// ignored.
						if (sql.hasHistory(absolutePath)) {
							String[] suffixArry = getResources().getStringArray(R.array.fileEndingImage);
							chmParser.setExcludedSuffixes(suffixArry);
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					
					chmIndexList = ChmIndexLoader.getIndex(chmParser);
					
					// The found index becomes both the current chapter and the start chapter, and
					// the zone title is refreshed for it.
					chapterIndex = findStartChapterIndex();
					startChapterIndex = chapterIndex;
					updateChapterTitle();
					
					CHMIndex child = chmIndexList.getChapter(chapterIndex);
					if(child != null) {
						chapterName = child.getName();
						String url = child.getUrl();
						// CHM index URLs may use backslashes, which are turned into '/' before
						// extraction; an entry with an empty URL falls back to reading the .chm
						// file itself.
						realPath = TextUtils.isEmpty(url) ? absolutePath 
								: chmParser.extractToCache(url.replace('\\', '/'));
					}
					else{
						 realPath = absolutePath;
					}
				} catch (Exception e) {
					Logger.error(e);
				}

			} else if (isFileSuffix(".zip")) {
				// The cache path depends on the archive and the entry name, and extraction runs
				// only when that file is missing, so reopening a chapter reuses the earlier
				// extraction.
				String cacheFilePath = ZipCompressFile
						.getCachedFilePath(absolutePath, chapterName);
				File cacheFile = new File(cacheFilePath);
				if (!cacheFile.exists()) {
					try {
						ensureCompressCache();
						
						// A wrong archive type or a failed extraction throws into the catch below,
						// which reports RESULT_FAILED and finishes without loading.
						ZipCompressFile compressFile = (ZipCompressFile) compressCache.getCompressFile(absolutePath);
						if (startChapterIndex == -1)
							compressFile.extractEntryByName(chapterName,
									cacheFilePath);
						else {
							compressFile.extractEntryByIndex(chapterName,
									cacheFilePath, startChapterIndex);
						}
					} catch (Exception e) {
						Logger.error(e);
						
						finishHandler.sendEmptyMessage(RESULT_FAILED);
						finish();
						
						return;
					}
				}
				realPath = cacheFilePath;
			} else if (isFileSuffix(".rar")) {
				// Rar uses the archive path from the compressFileAbsolutePath extra rather than
				// absolutePath, and it extracts on every open because no existence check comes
				// first.
				String localFilePath = RarArchive.getCacheFile(compressFilePath,
						chapterName);
				try {
					ensureCompressCache();

					RarArchive rar = (RarArchive) compressCache
							.getCompressFile(compressFilePath);

					// A false result from extraction is handled the same way as an exception:
					// RESULT_FAILED, finish, and no load.
					boolean result = rar.extractTo(chapterName, localFilePath, false);
					if (!result) {
						finishHandler.sendEmptyMessage(RESULT_FAILED);
						finish();
						
						return;
					}
				} catch (Exception e) {
					Logger.error(e);
					
					finishHandler.sendEmptyMessage(RESULT_FAILED);
					finish();
					
					return;
				}
				realPath = localFilePath;
			} else if (isFileSuffix(".ndb")) { // NDB的临时文件
				// Example: "/sd/books/novel.ndb" becomes "temp/novel.txt"; when no existing file
				// is found under a storage root, the relative path is kept.
				String tempPathRemain = "temp/"+absolutePath.substring(absolutePath.lastIndexOf("/") + 1).replace(".ndb", ".txt");
				String temp = StoragePaths.resolveExistingPath(tempPathRemain);
				realPath = temp == null ? tempPathRemain : temp;
			} else if (isFileSuffix(".umd")) {
				// The name lies between the last '/' and the last '.', so "/sd/a/story.umd" gives
				// "temp/story.txt"; the ".umd" suffix check guarantees a dot exists.
				int last = absolutePath.lastIndexOf("/") + 1;
				int i = absolutePath.lastIndexOf(".");
				String name = absolutePath.substring(last, i);
				String tempPathRemain = "temp/" + name + ".txt";
				String temp = StoragePaths.resolveExistingPath(tempPathRemain);
				realPath = temp == null ? tempPathRemain : temp;
			} else if (isFileSuffix(".epub")) {
				try {
					epubBook = EpubLoader.load(absolutePath);
					
					// The chapter comes from the intent and defaults to 0, without the history
					// fallback that CHM uses.
					chapterIndex = getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0);
					startChapterIndex = chapterIndex;
					updateChapterTitle();
					
					EpubChapter epubChapter = epubBook.getChapter(chapterIndex);
					// The chapter file is expected under temp/ at the book's file path followed by
					// the chapter href, the same layout that loadNeighborChapters uses for epub
					// neighbors.
					String url = "temp/" + epubBook.getFilePath()
							+ epubChapter.getHref();

					String path = StoragePaths.resolvePath(url);
					// A bookId that is already set is kept; otherwise the epub's own book id fills
					// it.
					if(TextUtils.isEmpty(bookId)) {
						bookId = epubBook.getBookInfo().getBookId();
					}
					chapterName = epubChapter.getName();
					realPath = path;
				} catch (Exception e) {
					// An epub failure reports RESULT_EMPTY and returns without loading; unlike the
					// other failure branches, finish is not called here.
					lastErrorPath = null;
					Logger.error(e);
					
					finishHandler.sendEmptyMessage(RESULT_EMPTY);
					return;
				}
			}
		}
		
		if (absolutePath != null) {
			// Neighbor lookup in ViewerLoadTask starts before the content load is posted, so the
			// two run independently.
			new ViewerLoadTask(this).execute();
			
			if(uiHandler != null) {
				uiHandler.sendEmptyMessage(MSG_LOAD_CONTENT);
				// loadedFlag is set only when the load message was actually posted.
				loadedFlag = true;
			}
		}
	}

	/**
	 * Both the zip and rar branches and the zip neighbor listing call this before using
	 * compressCache.
	 */
	private void ensureCompressCache() {
		if (compressCache == null)
			compressCache = new CompressFileCache();
	}
	
	/**
	 * Called from MessageHandler on its thread with true for the neighbor variant. An exception
	 * from the MSG_LOAD_CONTENT path closes the screen with a parse error, while one from
	 * MSG_LOAD_NEIGHBORS only hides the waiting indicator.
	 */
	protected abstract void loadContent(boolean prepareNeighbors) throws Exception;
	/**
	 * Receives every message code MessageHandler does not handle itself.
	 */
	protected abstract void handleCustomMessage(int what, Object obj, Bundle extras);
	
	/**
	 * Same shape as the end of prepareFile, but it computes neighbors directly on the calling
	 * thread and then posts MSG_LOAD_NEIGHBORS instead of MSG_LOAD_CONTENT.
	 */
	protected void prepareNeighbors() {
		if (absolutePath == null) {
			absolutePath = getIntent().getDataString();
			currentPath = absolutePath;
		} else {
			if (endsWithSuffixRes(R.array.fileEndingText)) {

			}
		}
		
		if (absolutePath != null) {
			loadNeighborChapters(true);
			
			if(uiHandler != null) {
				uiHandler.sendEmptyMessage(MSG_LOAD_NEIGHBORS);
				loadedFlag = true;
			}
		}
	}
	
	/**
	 * 查找chm文件的开始章节序号
	 */
	private int findStartChapterIndex() {
		// The start index comes from the intent, else the saved history record, else 0, and the
		// loop then moves forward to the first index entry with a non-null URL. Example: start 2,
		// entries 2 and 3 have no URL and entry 4 has one, so 4 is returned. If no entry from the
		// start onward has a URL, the start index is returned unchanged.
		int startIndex = getIntent().getIntExtra(KEY_CHAPTER_INDEX, -1);
		if (startIndex < 0) {
			// getFavoriteRecord looks up by realPath, which at this point still equals the .chm's
			// absolutePath.
			FavoriteItem item = getFavoriteRecord();
			if (item != null) {
				startIndex = item.getChapterIndex();
			}
		}

		if (startIndex < 0)
			startIndex = 0;

		int index = startIndex;
		for (; index < chmIndexList.getCount(); index++) {
			CHMIndex child = chmIndexList.getChapter(index);
			String url = child.getUrl();
			if (url != null) {
				return index;
			}
		}

		return startIndex;
	}
	
	/**
	 * Exact match against the lower-cased fileSuffix, so callers pass a lower-case suffix that
	 * includes the dot.
	 */
	public boolean isFileSuffix(String suffix) {
		return fileSuffix.equals(suffix);
	}
	
	/**
	 * Tests only the current file's extension, not the full path, against the suffixes in the
	 * resource array.
	 */
	protected boolean endsWithSuffixRes(int suffixRes) {
		return matchesSuffixRes(fileSuffix, suffixRes);
	}
	
	protected boolean endsWithSuffix(String fileName, String suffix) {
		return fileName.endsWith(suffix);
	}
	
	protected boolean matchesSuffixRes(String fileName, int suffixRes) {
		return AppUtil.endsWithAnySuffix(fileName, suffixRes);
	}

	/**
	 * Returns true at the first array that matches; an empty list gives false.
	 */
	boolean matchesAnySuffixRes(String fileName, int[] suffixResList) {
		boolean matches = false;
		
		for(int i = 0; i < suffixResList.length; ++i) {
			if(matchesSuffixRes(fileName, suffixResList[i])) {
				matches= true;
				break;
			}
		}
		
		return matches;
	}

	
	/**
	 * Values a subclass reports for saving: percent is a fraction that is stored times 100, and
	 * index is saved as the section offset.
	 */
	protected static class ReadProgress {
		public String label;
		public long offset;
		public float percent;
		public int index;
		
		public ReadProgress(String label, long offset, float percent, int index) {
			this.label = label;
			this.offset = offset;
			this.percent = percent;
			this.index = index;
		}
	}
	/**
	 * Returning null makes saveCurrentProgress skip saving.
	 */
	protected abstract ReadProgress getProgressArgs(); // 子类返回，准备保存进度
	
	/**
	 * Replaces the history of a whole file, or of a single archive entry when zipPath is given,
	 * with a reset record: no offset, zero pages and percent, and the current time. The old record
	 * is marked deleted before the new one is saved.
	 */
	protected void addFavorite(String sourcePath, String zipPath) {
		FavoriteItem item = new FavoriteItem();
		item.setFilePath(sourcePath);
		
		if(zipPath == null) {
			DatabaseManager.getReaderCache().markHistoryDeletedByFile(sourcePath);
		} else {
			DatabaseManager.getReaderCache().markHistoryChapterDeleted(sourcePath, chapterName);
		}
		
		item.setModifiedTime(-1L);
		item.setTimeText("");
		item.setPages(0);
		item.setTimestamp(System.currentTimeMillis());
		item.setPercent(0);
		item.setZipPath(zipPath);

		DatabaseManager.getReaderCache().saveHistory(item);
	}
	
	/**
	 * Synchronized on the activity, so two saves never run at once. Image entries inside archives
	 * only record their position, web books go to saveWebProgress, and everything else marks the
	 * old history rows deleted and then saves a fresh FavoriteItem.
	 */
	protected synchronized void saveReadingProgress(String wholeXPath,
			long wholeOffset, float percent, int sectOffset) {
		if (isFileSuffix(".zip") || isFileSuffix(".rar")) {
			// An image entry inside an archive stores only the entry name and chapter index with
			// offset 0.
			if (matchesSuffixRes(chapterName, R.array.fileEndingImage)) {
				DatabaseManager.getReaderCache()
						.updateReadProgress(compressFilePath, chapterName,
								chapterIndex, 0);

				return;
			}
		}
		
		if(!TextUtils.isEmpty(webBookName)) {
			saveWebProgress(wholeXPath, wholeOffset, percent, sectOffset);
			return;
		}
		
		try {
			Intent launchingIntent = getIntent();
			// Nothing is saved when the intent has no extras.
			if (launchingIntent != null && launchingIntent.getExtras() != null) {
				HistoryDB sql = DatabaseManager.getReaderCache();
				
				String from = launchingIntent.getExtras().getString("from");
				// For every listed format the whole-file history row is marked deleted; any other
				// format only marks the current chapter's row.
				if ( endsWithSuffixRes(R.array.fileEndingText)
						|| endsWithSuffixRes(R.array.fileEndingHTML)
						|| isFileSuffix(".ndb") 
						|| isFileSuffix(".epub")
						|| isFileSuffix(".umd") 
						|| isFileSuffix(".zip") 
						|| isFileSuffix(".rar")
						|| isFileSuffix(".chm")
						) {

					if (endsWithSuffixRes(R.array.fileEndingText)) {
						// For an online book, or one opened from the chapter list, that has a
						// bookId, the book-level record and the per-chapter records are cleared
						// too, so the book keeps a single current entry.
						if ((isOnlineRead() || (from != null && from.equals("chapteractivity"))) 
								&& bookId != null 
								&& !bookId.equals("")) {
							sql.markHistoryDeletedByFile(absolutePath);
							sql.markHistoryDeletedByBook(zoneType, siteId, bookId);
							
							sql.removeChapterRecords(absolutePath);
						} else {
							sql.markHistoryDeletedByFile(absolutePath);
						}
					} else {
						sql.markHistoryDeletedByFile(absolutePath);
					}
				} else {
					sql.markHistoryChapterDeleted(absolutePath, chapterName);
				}

				FavoriteItem item = new FavoriteItem();
				item.setFilePath(absolutePath);
				// Field mapping: modifiedTime holds the whole offset, timeText the label, pages
				// the percent times 100 (0.456 becomes 45 after truncation), percent the section
				// offset, and sourceType the start chapter.
				item.setModifiedTime(wholeOffset);
				item.setTimeText(wholeXPath);
				item.setPages((int) (percent * 100));
				item.setTimestamp(System.currentTimeMillis());
				item.setPercent(sectOffset);
				item.setSourceType(startChapterIndex);
				item.setBookId(bookId);
				item.setGroupId(siteId);
				item.setBookType(zoneType);
				
				// The resolved source URL is stored as the author field, and the book id is taken
				// from it when bookId is empty.
				String primeval = AppUtil.convertFunctionCall(getIntent().getStringExtra("key_primeval_url"));	// 解析函数调用，获取真实目标地址
				
				if(item.getBookId() == null || item.getBookId().equals("")) {
					item.setBookId(extractBookId(primeval));
				}

				item.setAuthor(primeval);	// 保存原始地址
				
				// readcomic 保持为1
				int status = 1;
				// Status from the source URL: readonline or listenonline gives 0, readcomic 1,
				// readbook or listenbook 2, and any other URL or no URL gives -1. The checks run
				// in this order, so a URL containing both readonline and readbook gives 0.
				if (primeval != null && !TextUtils.isEmpty(primeval)) {
					if(primeval.contains("ndaction:readonline") || primeval.contains("ndaction:listenonline")) {
						status = 0;
					} else if(primeval.contains("ndaction:readcomic")) {
						status = 1;
					} else if(primeval.contains("ndaction:readbook") || primeval.contains("ndaction:listenbook")) {
						status = 2;
					} else {
						status = -1;
					}
				} else {
					status = -1;
				}
				
				item.setStatus(status);
				item.setVersion(1);
				item.setChecked(actualOffset);
				
				// The zipPath field holds the shown chapter: the file name for text and HTML, the
				// chapter found at the absolute offset for UMD and NDB, and chapterName otherwise.
				if(endsWithSuffixRes(R.array.fileEndingText) || endsWithSuffixRes(R.array.fileEndingHTML)) {
					item.setZipPath(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
				} else if(isFileSuffix(".umd")) {
					 String chapterName3 = UMDContents.getChapterName(sectOffset + wholeOffset);
					 item.setZipPath(chapterName3);
				} else if(isFileSuffix(".ndb")) {
					long chapterOffset = sectOffset + wholeOffset;
					// The NDB file is loaded into NdbType1Activity's static state only when a
					// different file is current, before its chapter name is looked up by offset.
					if(!NdbType1Activity.isCurrentFile(absolutePath)){	
						NdbType1Activity.loadFile(absolutePath);
					}
					item.setZipPath(NdbType1Activity.getChapterName(chapterOffset));
				} else {
					item.setZipPath(chapterName);
				}

				// 保存阅读进度
				sql.saveHistory(item);
				
				if (isOnlineRead() || (from != null && from.equals("chapteractivity"))) { // 需要保存整本书的历史记录
					sql.saveChapterRecord(item);
				}
			}
		} catch (Exception e) {
			// Every failure is logged and swallowed, so a progress save never throws to its
			// caller.
			Logger.error(e);
		}
	}
	
	/**
	 * Removes the book's existing history rows by site and book id, then writes one record through
	 * replaceHistoryBySite. The author field is "db_web_book_" plus the book name, so a book named
	 * "X" is tagged "db_web_book_X", and the chapter cache then gets the current file path for the
	 * book.
	 */
	private void saveWebProgress(String label, long offset, float percent, int index) {
		HistoryDB sql = DatabaseManager.getReaderCache();
		sql.removeHistoryByBook(webBookSiteId, webBookId);
		FavoriteItem item = new FavoriteItem();
		item.setFilePath(absolutePath);
		item.setModifiedTime(offset);
		item.setTimeText(label);
		item.setPages((int) (percent * 100));
		item.setTimestamp(System.currentTimeMillis());
		item.setPercent(index);
		item.setSourceType(startChapterIndex);
		item.setBookId(webBookId);
		item.setGroupId(webBookSiteId);
		item.setBookType(zoneType);
		item.setVersion(1);
		item.setAuthor("db_web_book_" + webBookName);
		item.setChecked(actualOffset);
		item.setZipPath(chapterName);
		
		sql.replaceHistoryBySite(item);
		// 更新缓存表中书籍路径
		DatabaseManager.getChapterCache().updateBookPath(absolutePath, webBookId, true);
	}
	
	/**
	 * Saves progress from the subclass's values and then, when the intent has a source URL and the
	 * purchase hint setting is off, sets the hint flag for that URL and book id to 1. It inserts
	 * when getHint returns -1 and updates otherwise; errors are logged at debug level only.
	 */
	protected void saveCurrentProgress() {
		try {
			ReadProgress progress = getProgressArgs(); // 子类返回，准备保存进度
			if (progress != null) {
				saveReadingProgress(progress.label, 
						progress.offset, progress.percent, progress.index);
				
				String primevalUrl = getIntent().getStringExtra("key_primeval_url");

				if(primevalUrl != null && !AppUtil.isPurchaseHintEnabled()) {
					String url = AppUtil.convertFunctionCall(primevalUrl);
					String bookId = extractBookId(url);
					
					ChapterDb sql = DatabaseManager.getDownloadCache();
					int hint = sql.getHint(url, bookId);
					if(hint == -1) {
						sql.insertHint(url, bookId, 1);
					} else {
						sql.updateHint(url, bookId, 1);
					}
				}
			}
		} catch (Exception e) {
			Logger.debug(e);
		}
	}

	/**
	 * Keyed by realPath, so after prepareFile it refers to the extracted file for archive and CHM
	 * formats.
	 */
	protected FavoriteItem getFavoriteRecord() {
		return DatabaseManager.getReaderCache().queryHistoryRecord(realPath);
	}

	/**
	 * Builds a bookmark from the position and reports the result by toast: an existing duplicate
	 * or a failed insert returns false, a new one returns true. The parameter chapterName becomes
	 * the label and is used in the duplicate checks, while the field this.chapterName is stored as
	 * the item's chapter name. Only Resources.NotFoundException is caught; other exceptions reach
	 * the caller.
	 */
	protected boolean addBookmark(String chapterName, long wholeOffset, float percent, int sectOffset) {
		BookmarkStore sql = DatabaseManager.getCoverCache();

		BookMarkItem item = new BookMarkItem();

		item.setOffset(wholeOffset);
		item.setLabel(chapterName);
		item.setPercent((int) (percent * 100));
		item.setTimestamp(System.currentTimeMillis());
		item.setSectOffset(sectOffset);
		
		String primeval = getIntent().getStringExtra("key_primeval_url");
		
		// Same status mapping as saveReadingProgress: 0 for read or listen online, 1 for comics, 2
		// for read or listen book, and -1 otherwise.
		int status = -1;
		if (primeval != null && !TextUtils.isEmpty(primeval)) {
			if(primeval.contains("ndaction:readonline") || primeval.contains("ndaction:listenonline")) {
				status = 0;
			} else if(primeval.contains("ndaction:readcomic")) {
				status = 1;
			} else if(primeval.contains("ndaction:readbook") || primeval.contains("ndaction:listenbook")) {
				status = 2;
			} else {
				status = -1;
			}
		}
		item.setStatus(status);
		item.setVersion(1);
		item.setActualOffset(actualOffset);
		
		// The path is absolutePath in every branch; the branches differ only in which chapter
		// index and chapter name they record.
		String path = "";
		if (isFileSuffix(".chm")) {
			path = absolutePath;
			
			item.setChapterIndex(startChapterIndex);
			item.setChapterName(this.chapterName);
		} else if(isFileSuffix(".epub")) {
			path = absolutePath;
			
			item.setChapterIndex(startChapterIndex);
			item.setChapterName(this.chapterName);
		} else {
			path = absolutePath;
			
			// For .txt files the start chapter is recorded, and the chapter name is the web
			// chapter name for web books or the file's own name for local ones.
			if (isFileSuffix(".txt")) {
				item.setChapterIndex(startChapterIndex);
				
				if(!TextUtils.isEmpty(webBookName)) {
					item.setChapterName(this.chapterName);
				} else {
					item.setChapterName(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
				}
			} else {
				item.setChapterName(this.chapterName);
			}

			if(isFileSuffix(".zip")) {
				item.setChapterIndex(startChapterIndex);
			}
		}
		
		if(!TextUtils.isEmpty(webBookName)) {
			item.setFilePath(absolutePath);
			item.setBookId(webBookId);
			// Web bookmarks are tagged "db_web_book_" plus the name, "_" and the site id.
			item.setUrl("db_web_book_" + webBookName + "_" + webBookSiteId);
		} else {
			item.setFilePath(path);
			item.setBookId(bookId);
			item.setUrl(primeval);
			String url = AppUtil.convertFunctionCall(primeval);
			if(item.getBookId() == null || item.getBookId().equals("") )
			{
				item.setBookId(extractBookId(url));	
			}
		}

		boolean success = false;
		
		try {
			boolean siteExist = false;
			// In web mode the URL is the tag set above and so is never empty, which means web
			// bookmarks are checked by book id and chapter index rather than by file path.
			if (item.getUrl() != null && !item.getUrl().equals("") && !TextUtils.isEmpty(webBookName)) {
				siteExist = sql
						.hasWebBookmark(item.getBookId(),
								item.getChapterIndex(),
								chapterName,
								item.getOffset(),
								item.getSectOffset(),
								item.getStatus());
			} else {
				siteExist = sql.hasLocalBookmark(path, 
						chapterName,
						item.getChapterIndex(), 
						item.getChapterName(),
						item.getOffset(),
						item.getSectOffset(),
						item.getStatus());
			}
			if (siteExist) {
				Toast.makeText(this, R.string.textBrowser_label_bookMarkExistAlready,
						Toast.LENGTH_LONG).show();
				success = false;
			} else {
				if (sql.addBookmark(item)) {
					success = true;
					Toast.makeText(this, R.string.textBrowser_label_addSuccess,
							Toast.LENGTH_SHORT).show();
				} else {
					success = false;
					Toast.makeText(this, R.string.textBrowser_label_addFail,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Resources.NotFoundException e) {
			Logger.error(e);
		}

		return success;
	}

	/**
	 * 加载当前章节及前后文件列表
	 * 
	 * @param loadFileList
	 */
	private void loadNeighborChapters(boolean loadFileList) {

		// Fills the neighbor fields by format. Online books request the current chapter once when
		// no zone exists and clear all neighbors. Text and HTML use sibling files, zip uses sorted
		// entry names, epub uses the book's parent and child chapters, and CHM uses the nearest
		// index entries that have a page. Rar leaves the fields as they are.
		try {
			if(isOnlineRead()) {// in online read view
				if(novelZone == null){
					// Arguments map by position to genre, noPayFlag, payOnline, needBattery
					// (loadFileList), needGlance, showCatalog, handler and request.
					this.loadChapter(MODE_NONE, 
							false, 
							false, 
							loadFileList, 
							true, 
							false, 
							null, 
							null);
				}
				
				nextFile = null;
				prevFile = null;
				nextChapterName = null;
				prevChapterName = null;
			} else if (endsWithSuffixRes(R.array.fileEndingText) || endsWithSuffixRes(R.array.fileEndingHTML)) {

				// A list passed in extras is reused; otherwise the parent directory is listed
				// through BookFileFilter2 and sorted with FilePinyinComparator.
				fileList = extras != null ? extras.getStringArrayList("fileList") : null;
				if (fileList == null) {
					File dirFile = new File(absolutePath);

					File[] files = dirFile.getParentFile().listFiles(
							new BookFileFilter2(this));
					if (files == null || files.length == 0) {
						nextFile = null;
						prevFile = null;
					}

					FilePinyinComparator c = new FilePinyinComparator();
					if(files != null) {
						Arrays.sort(files, c);
					}
					
					if (fileList == null) {
						fileList = new ArrayList<String>();
					}
					
					if(files != null) {
						for (int index = 0; index < files.length; ++index) {
							fileList.add(files[index].getAbsolutePath());
						}
					}
				}

				// Neighbors are the entries around the exact match for absolutePath. For example,
				// [a, b, c] at b gives prev a and next c, and at c gives no next. Web books and
				// files missing from the list keep whatever neighbors they had.
				if (fileList.size() <= 1) {
					nextFile = null;
					prevFile = null;
				} else if (TextUtils.isEmpty(webBookName)){
					for (int i = 0; i < fileList.size(); i++) {
						if (fileList.get(i).equals(this.absolutePath)) {
							if (i == fileList.size() - 1)
								nextFile = null;
							else
								nextFile = new File(fileList.get(i + 1));
							if (i == 0)
								prevFile = null;
							else
								prevFile = new File(fileList.get(i - 1));
						}
					}
				}

				// With the names cleared, canGoPrev returns false for text and HTML, while
				// jumpToPreviousChapter still goes by prevFile.
				nextChapterName = null;
				prevChapterName = null;
			} else if (isFileSuffix(".zip")) {
				// Zip reads the extras without a null check, so an archive opened this way needs
				// extras; without a list it reads the entries that pass TextEntryFilter and sorts
				// them by name.
				fileList = extras.getStringArrayList("fileList");
				if (fileList == null) {
					ensureCompressCache();

					// 读zip文件列表
					ZipCompressFile zip = (ZipCompressFile) compressCache
							.getCompressFile(absolutePath);

					ArrayList entries = null;
					try {
						entries = zip.listEntriesMatching(new TextEntryFilter(
								this));
					} catch (IOException e) {
						// An unreadable archive leaves the list empty, so both neighbor names stay
						// as they were.
						Logger.error(e);
					}

					fileList = new ArrayList<String>();
					FilePinyinComparator c = new FilePinyinComparator();
					if(entries != null) {
						Collections.sort(entries, c);
						for (int index = 0; index < entries.size(); ++index) {
							fileList.add(((org.apache.a.a.ZipEntry) entries.get(index)).getName());
						}
					}
				}
				// Neighbors match on the current entry name; both files are then cleared because
				// zip navigation works by entry name only.
				for (int i = 0; i < fileList.size(); i++) {
					if (chapterName.equals(fileList.get(i))) {
						if (i == fileList.size() - 1)
							nextChapterName = null;
						else
							nextChapterName = fileList.get(i + 1);
						if (i == 0)
							prevChapterName = null;
						else
							prevChapterName = fileList.get(i - 1);
					}
				}
				nextFile = null;
				prevFile = null;

			} else if (isFileSuffix(".rar")) {
			} else if (isFileSuffix(".epub")) {
				// A previous chapter is looked up only when chapterIndex is at least 1 and within
				// the chapter count, and its index comes from getParentIndex. At chapterIndex 0,
				// prevFile keeps its earlier value.
				if (chapterIndex - 1 >= 0 && chapterIndex - 1 < epubBook.getChapterCount()) {
					int chapterIndex1 = epubBook.getParentIndex(chapterIndex);

					EpubChapter epubChapter = epubBook.getChapter(chapterIndex1);
					if (epubChapter != null) {
						prevChapterName = epubChapter.getHref();
						prevEpubTitle = epubChapter.getName();
						String url = "temp/" + epubBook.getFilePath()
								+ epubChapter.getHref();
						prevFile = new File(StoragePaths.resolvePath(url));
					}else{
						prevFile = null;
					}

				}

				// A next chapter is looked up only when chapterIndex + 1 is below the count, so
				// with 10 chapters at index 9 nothing is looked up; the index comes from
				// getChildCount.
				if (chapterIndex + 1 >= 0 && chapterIndex + 1 < epubBook.getChapterCount()) {
					int chapterIndex1 = epubBook.getChildCount(chapterIndex);
					EpubChapter epubChapter = epubBook.getChapter(chapterIndex1);
					if (epubChapter != null) {
						nextChapterName = epubChapter.getHref();
						nextEpubTitle = epubChapter.getName();
						String url = "temp/" + epubBook.getFilePath()
								+ epubChapter.getHref();
						nextFile = new File(StoragePaths.resolvePath(url));
					} else {
						nextFile = null;
					}
				}
			} else if (isFileSuffix(".chm")) {
				// Both neighbors are cleared first, so a CHM without an index or without usable
				// entries has none.
				nextFile = null;
				prevFile = null;
				
				if(chmIndexList == null)
					return;
				
				int count = chmIndexList.getCount();
				
				// Walks backward from the entry before the current one to the first entry whose
				// non-empty URL extracts successfully; extraction failures are logged and the
				// search moves on.
				for (int index = chapterIndex - 1; index >= 0 && index < count; --index) {
					CHMIndex child = chmIndexList.getChapter(index);
					if (child != null) {
						String url = child.getUrl();
						if (!TextUtils.isEmpty(url)) {
							try {
								prevFile = new File(chmParser.extractToCache(url.replace(
										'\\', '/')));
								chmPrevIndex = index;
								break;
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					}
				}

				// Walks forward in the same way; the index > 0 condition keeps the walk from
				// starting at 0.
				for (int index = chapterIndex + 1; index > 0 && index < count; index++) {
					CHMIndex child = chmIndexList.getChapter(index);
					if (child != null) {
						String url = child.getUrl();
						if (!TextUtils.isEmpty(url)) {
							try {
								nextFile = new File(chmParser.extractToCache(url.replace(
										'\\', '/')));
								chmNextIndex = index;
								break;
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any other failure is logged at trace level and whatever neighbors were set before it
			// remain.
			Logger.trace(e);
		}
	}
	
	/**
	 * 判断是否可以前往下一个章节
	 * @return
	 */
	protected boolean canGoNext() {
		// Local books can always try to go forward, because the end is only detected inside
		// jumpToNextChapter; web books need both a next file and a next name.
		return TextUtils.isEmpty(webBookName) 
				|| (nextFile != null && nextChapterName != null);
	}
	
	
	/**
	 * Moves forward one chapter. Web books first check the stored chapter files, then progress is
	 * saved, then a .txt with a chapter table jumps within the same file, and otherwise the next
	 * entry, file or chapter opens in a new viewer. Returns false when there is nothing to open.
	 */
	protected boolean jumpToNextChapter(boolean isAutoScroll, int isAutoPlaybook) {

		if(!TextUtils.isEmpty(webBookName)) {
			if(chapterIndex >  0) {
				// load current, previous and next
				List<DbWebChapter> records = DatabaseManager.getReaderCache().queryWebChapterRange(webBookId, webBookSiteId, chapterIndex - 1, 3);
				
				if(records == null || records.size() != 3) {
					onNoNextChapter();
					return false;
				}
				
				if(chapterIndex == 1){
					nextFile = new File(records.get(1).filePath);
				}else{
					nextFile = new File(records.get(2).filePath);
				}
				
				// A missing chapter file shows a tip and returns before progress is saved.
				if (!nextFile.isFile()) {
					nextFile = null;
					Toast.makeText(this, R.string.webbook_load_chapter_pre_tip,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		
		// Saved before leaving, so the history row reflects the current position when the next
		// screen reads it back.
		saveCurrentProgress();

		// A .txt with a chapter table moves within the file: chapter offsets come from the
		// download cache, the current position from history column 2, and the jump goes to the
		// first chapter offset beyond that position. Example: offsets [0, 5000, 12000] with the
		// position at 6000 jump to 12000. If no offset is beyond it, file-level navigation
		// follows.
		if(isFileSuffix(".txt")) {
			final ArrayList<BookMarkItem> items = new ArrayList<BookMarkItem>();
			
			Cursor c = null;
			try {
				ChapterDb sql = DatabaseManager.getDownloadCache();
				c = sql.queryChaptersByBook(absolutePath);
				if(c != null && c.getCount() > 0) {
					c.moveToFirst();
					while(!c.isAfterLast()) {
						BookMarkItem bmItem = new BookMarkItem();
						bmItem.setFilePath(c.getString(0));
						bmItem.setChapterName(c.getString(4));
						bmItem.setLabel(c.getString(1));
						bmItem.setOffset(c.getLong(2));
						bmItem.setPercent(c.getInt(5));
						
						items.add(bmItem);
						
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if(c != null)
					c.close();
			}
			

			if(items.size() > 0) {
				c = null;
				long modifiedTime = -1;
				try {
					HistoryDB sql = DatabaseManager.getReaderCache();
					c = sql.queryHistoryByFile(absolutePath);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						
						modifiedTime = c.getLong(2);
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					if (c != null)
						c.close();
				}
				
				long last = -1;
				int len = items.size();
				for(int i = 0; i < len; ++i) {
					BookMarkItem item = items.get(i);
					if (item.getOffset() > modifiedTime) {
						last = item.getOffset();
						break;
					}
				}
				
				// A target of 0 is never used here, because only a positive offset counts as
				// found.
				if(last > 0) {
					jumpToOffset(last);
					return true;
				}
			}
		}

		if (TextUtils.isEmpty(webBookName)) {
			// For local books, the end is reached when there is no usable next file and no next
			// name; this shows the end toast and calls onNoNextChapter. For web books, a missing
			// file returns false without a toast.
			if ((nextFile == null || !nextFile.isFile()) && nextChapterName == null) {
				Toast.makeText(this, R.string.textBrowser_label_isEnd,
						Toast.LENGTH_SHORT).show();
				onNoNextChapter();
				return false;
			}
		} else {
			if (nextFile == null || !nextFile.isFile()) {
				return false;
			}
		}
		
		if(nextFile != null)
			BookshelfDb.markNone(nextFile.getAbsolutePath());
		
		// The next zip entry opens as text or HTML by its suffix, and this screen finishes either
		// way.
		if (isFileSuffix(".zip")) {
			if (nextChapterName == null)
				return false;

			if (matchesSuffixRes(nextChapterName, R.array.fileEndingText)) {
				openTextChapter(absolutePath, nextChapterName, isAutoScroll, 0, isAutoPlaybook);
			} else if (matchesSuffixRes(nextChapterName, R.array.fileEndingHTML)) {
				openHtmlChapter(absolutePath, nextChapterName, isAutoScroll, 0, isAutoPlaybook);
			}
			
			finish();
		} else if (isFileSuffix(".epub")) {
			// The epub is loaded on demand; the next index comes from getChildCount, and
			// epubPreCheck (true by default) can hold back opening, with ChapterOpenCallback
			// carrying the same arguments.
			if (epubBook == null) {
				epubBook = EpubLoader.load(absolutePath);
			}
			
			int childIndex = epubBook.getChildCount(chapterIndex);
			
			if(epubPreCheck(epubBook, childIndex, new ChapterOpenCallback(this, childIndex, isAutoScroll, isAutoPlaybook)))
				openEpubChapter(childIndex, isAutoScroll, INVALID_OFFSET, isAutoPlaybook);
		} else if(isFileSuffix(".chm")) {
			// Uses chmNextIndex from loadNeighborChapters, which stays -1 if no later entry was
			// found.
			openChapterInViewer(chmNextIndex, isAutoScroll, INVALID_OFFSET, isAutoPlaybook);
		} else {
			if (nextFile == null) {
				if(TextUtils.isEmpty(webBookName)) {
					Toast.makeText(this, R.string.textBrowser_label_isEnd,
							Toast.LENGTH_SHORT).show();
					onNoNextChapter();
				} else {
					Log.e("jumpNext", "nextFile null: " + chapterIndex);
				}
				return false;
			}
			
			// Text files call the prepareTextViewer hook before opening; a next file that is
			// neither text nor HTML leaves this screen open and still returns true.
			if (matchesSuffixRes(nextFile.getAbsolutePath(), R.array.fileEndingText)) {
				prepareTextViewer();
				openTextChapter(nextFile.getAbsolutePath(), null, isAutoScroll, 0, isAutoPlaybook);
				finish();
			} else if (matchesSuffixRes(nextFile.getAbsolutePath(), R.array.fileEndingHTML)) {
				openHtmlChapter(nextFile.getAbsolutePath(), null, isAutoScroll, 0, isAutoPlaybook);
				finish();
			}
		}
		
		return true;
	}
	
	/**
	 * Hook that returns true to open the epub chapter now; an override can return false and open
	 * it later through the callback.
	 */
	protected boolean epubPreCheck(EpubBook2 epubBook, int index, RechargeCallback callback) {
		return true;
	}

	/**
	 * Does nothing by default, so in-file chapter jumps only move the view when a subclass
	 * overrides it.
	 */
	protected void jumpToOffset(long offset) {
		
	}
	
	protected void prepareTextViewer() {
		
	}
	
	protected void onPageChanged() {}
	
	/**
	 * Returns false for a local .txt with no source URL and for HTML files, and also when the
	 * purchase setting is 1, for container formats, or when any source URL is present. It returns
	 * true only for the remaining local files, such as another text suffix opened without a source
	 * URL.
	 */
	protected boolean needsTextReader() {
		if ((TextUtils.isEmpty(getIntent().getStringExtra("key_primeval_url")) && isFileSuffix(".txt"))
				|| matchesSuffixRes(absolutePath, R.array.fileEndingHTML)) {
			return false;
		} else if (settingContent.getPurchaseSet() == 1 || isFileSuffix(".chm")
				|| isFileSuffix(".zip") || isFileSuffix(".epub")
				|| isFileSuffix(".rar") || isFileSuffix(".umd")
				|| isFileSuffix(".ndb")
				|| !TextUtils.isEmpty(getIntent().getStringExtra("key_primeval_url"))) {
			return false;

		}

		return true;
	}
	
	protected boolean canGoPrev() {
		// Both a file and a name are required, which only epub and CHM neighbors, or a web chapter
		// found by the jump methods, can provide together.
		return prevFile != null && prevChapterName != null;
	}
	
	/**
	 * 跳转上一章
	 * 
	 * @param index 跳转状态
	 * @return
	 */
	protected boolean jumpToPreviousChapter(int index) {

		// With no neighbors known in web mode, the previous chapter is fetched from the records
		// starting at chapterIndex - 1, and the first record is accepted only when its series
		// number is exactly chapterIndex - 1.
		if(prevFile == null && prevChapterName == null && !TextUtils.isEmpty(webBookName)){
			if(chapterIndex > 1){
				List<DbWebChapter> records = DatabaseManager.getReaderCache().queryWebChapterRange(webBookId, webBookSiteId, chapterIndex - 1, 3);
				if(records != null && records.size() > 0 && records.get(0).webChp.getSeri_number() == chapterIndex -1){
					prevFile = new File(records.get(0).filePath);
					
					if (!prevFile.isFile()) {
						prevFile = null;
						Toast.makeText(this, R.string.webbook_load_chapter_pre_tip,
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}
		
		saveCurrentProgress();
		
		if(isFileSuffix(".txt")) {
			final ArrayList<BookMarkItem> items = new ArrayList<BookMarkItem>();

			Cursor c = null;
			try {
				ChapterDb sql = DatabaseManager.getDownloadCache();
				c = sql.queryChaptersByBook(absolutePath);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						BookMarkItem bmItem = new BookMarkItem();
						bmItem.setFilePath(c.getString(0));
						bmItem.setChapterName(c.getString(4));
						bmItem.setLabel(c.getString(1));
						bmItem.setOffset(c.getLong(2));
						bmItem.setPercent(c.getInt(5));

						items.add(bmItem);

						c.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if (c != null) {
					c.close();
				}
			}

			if (items.size() > 0) {
				c = null;
				long modifiedTime = -1;
				try {
					HistoryDB sql = DatabaseManager.getReaderCache();
					c = sql.queryHistoryByFile(absolutePath);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();

						modifiedTime = c.getLong(2);
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					if (c != null)
						c.close();
				}

				// 找到当前位置之前两段的偏移；遍历结束时使用倒数第二段
				long last = -1;
				long fallback = -1;
				int len = items.size();
				// Example with offsets [0, 5000, 12000, 20000]: at position 13000 the loop stops
				// at 20000 and takes items[1] = 5000; at 25000 no later offset exists, so the
				// fallback items[2] = 12000 is used; with no history the position is -1, the loop
				// breaks at once and nothing is found.
				int i = 0;
				for (; i < len; ++i) {
					BookMarkItem item = items.get(i);
					if (item.getOffset() > modifiedTime && i > 1) {
						last = items.get(i - 2).getOffset();
						break;
					} else if (modifiedTime > items.get(0).getOffset()) {
						if (modifiedTime >= items.get(len - 1).getOffset() && len > 1) {
							fallback = items.get(len - 2).getOffset();
						}
						continue;
					}
					break;
				}
				if (i == len) {
					last = fallback;
				}

				// Unlike the forward jump, offset 0 is accepted here.
				if (last >= 0) {
					jumpToOffset(last);
					return true;
				}
			}
		}
		
		// With no neighbor at all, the start-of-book toast appears and false is returned.
		if (prevFile == null && prevChapterName == null) {
			Toast.makeText(this, R.string.textBrowser_label_isHead, Toast.LENGTH_SHORT)
					.show();
		} else {
			if(prevFile != null)
				BookshelfDb.markNone(prevFile.getAbsolutePath());
			
			// The previous zip entry opens with the auto flags off and state 0, and this screen
			// finishes.
			if (isFileSuffix(".zip")) {
				if (prevChapterName == null)
					return false;

				if (matchesSuffixRes(prevChapterName, R.array.fileEndingText)) {
					openTextChapter(absolutePath, prevChapterName, false, 0, 0);
				} else if (matchesSuffixRes(prevChapterName, R.array.fileEndingHTML)) {
					openHtmlChapter(absolutePath, prevChapterName, false, 0, 0);
				}
				
				finish();
			} else if (isFileSuffix(".epub")) {
				if (epubBook == null) {
					epubBook = EpubLoader.load(absolutePath);
				}
				
				int parentIndex = epubBook.getParentIndex(chapterIndex);

				// ChapterJumpCallback carries the parent index and the jump state in case opening
				// is deferred.
				if (epubPreCheck(epubBook, parentIndex, new ChapterJumpCallback(this, parentIndex, index)))
					openEpubChapter(parentIndex, false, index, 0);
			} else if (isFileSuffix(".chm")) {
				openChapterInViewer(chmPrevIndex, false, index, 0);
			} else if (matchesSuffixRes(prevFile.getAbsolutePath(), R.array.fileEndingText)) {
				prepareTextViewer();
				// Local files show a toast and open at state 0; this branch does not finish the
				// current screen.
				if(TextUtils.isEmpty(webBookName)) {
					Toast.makeText(getApplicationContext(), getString(R.string.file_head_to_pre), Toast.LENGTH_SHORT).show();
					openTextChapter(prevFile.getAbsolutePath(), null, false, 0, 0);
				} else {
					// open last page
					openTextChapter(prevFile.getAbsolutePath(), null, false, -1, 0);
				}
			} else if (matchesSuffixRes(prevFile.getAbsolutePath(), R.array.fileEndingHTML)) {
				openHtmlChapter(prevFile.getAbsolutePath(), null, false, 0, 0);
			} else {
				return false;
			}
			
			return true;
		}

		return false;
	}
	
	/**
	 * Local books get extras from buildChapterExtras, so the saved position comes along; web books
	 * look up the chapter record by path, and nothing opens when no record exists. Callers finish
	 * this screen themselves.
	 */
	protected void openTextChapter(String path, String chapter, boolean isAutoScroll, int index, int isAutoPlaybook) {
		Intent intent = new Intent(this, TextViewerActivity.class);
		
		if(TextUtils.isEmpty(webBookName)) {
			intent.putExtras(buildChapterExtras(path, chapter));
			intent.putExtra(ViewerActivity.KEY_AUTO_SCROLL, isAutoScroll);
			intent.putExtra(ViewerActivity.KEY_AUTO_PLAYBOOK, isAutoPlaybook);
			intent.putExtra(ViewerActivity.KEY_JUMP_STATE, index);
			startActivity(intent);
		} else {
			DbWebChapter record = DatabaseManager.getReaderCache().queryWebChapterByPath(path);
			if (record != null) {
				Bundle extra = new Bundle();
				extra.putString(KEY_CHAPTER_NAME, record.webChp.getName());
				extra.putString(KEY_ABSOLUTE_PATH, record.filePath);
				extra.putInt(KEY_WEB_CHAPTER_INDEX, record.webChp.getSeri_number());
				extra.putString(KEY_WEB_BOOK_NAME, webBookName);
				extra.putString(KEY_WEB_BOOK_ID, record.bookId);
				extra.putString(KEY_WEB_BOOK_SITE_ID, record.siteId);
				
				intent.putExtra(ViewerActivity.KEY_AUTO_SCROLL, isAutoScroll);
				intent.putExtra(ViewerActivity.KEY_AUTO_PLAYBOOK, isAutoPlaybook);
				intent.putExtra(ViewerActivity.KEY_JUMP_STATE, index);
				intent.putExtras(extra);
				startActivity(intent);
			}
		}

	}
	
	/**
	 * Starts a new screen for a CHM chapter with the section offset reset to 0, then finishes this
	 * one.
	 */
	protected void openChapterInViewer(int index, boolean isAutoScroll, int state, int isAutoPlaybook) {
		Intent intent = new Intent(this, TextViewerActivity.class);
		Bundle extras = new Bundle();
		extras.putString("from", "filebrowser");
		extras.putString(ViewerActivity.KEY_ABSOLUTE_PATH, absolutePath);
		extras.putInt(ViewerActivity.KEY_SECT_OFFSET, 0);
		extras.putInt(ViewerActivity.KEY_CHAPTER_INDEX, index);
		extras.putBoolean(KEY_AUTO_SCROLL, isAutoScroll);
		extras.putInt(KEY_AUTO_PLAYBOOK, isAutoPlaybook);
		extras.putInt(KEY_JUMP_STATE, state);
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	/**
	 * Loads the epub again from absolutePath to read its book id, independently of the epubBook
	 * field, then starts the chapter and finishes this screen.
	 */
	protected void openEpubChapter(int index, boolean isAutoScroll, int state, int isAutoPlaybook) {
		Intent intent = new Intent(this, TextViewerActivity.class);
		Bundle extras = new Bundle();
		extras.putString("from", fromSource);
		extras.putString(ViewerActivity.KEY_ABSOLUTE_PATH, absolutePath);
		extras.putInt(ViewerActivity.KEY_SECT_OFFSET, 0);
		extras.putInt(ViewerActivity.KEY_CHAPTER_INDEX, index);
		extras.putBoolean(KEY_AUTO_SCROLL, isAutoScroll);
		extras.putInt(KEY_AUTO_PLAYBOOK, isAutoPlaybook);
		extras.putInt(KEY_JUMP_STATE, state);
		extras.putString("bookID", EpubLoader.load(absolutePath).getBookInfo().getBookId());

		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	/**
	 * Same extras as the local text path, but without the web-book branch; the caller decides
	 * whether to finish.
	 */
	protected void openHtmlChapter(String path, String chapter, boolean isAutoScroll, int index, int isAutoPlaybook) {
		Intent intent = new Intent(this, TextViewerActivity.class);
		intent.putExtras(buildChapterExtras(path, chapter));
		intent.putExtra(KEY_AUTO_SCROLL, isAutoScroll);
		intent.putExtra(KEY_AUTO_PLAYBOOK, isAutoPlaybook);
		intent.putExtra(KEY_JUMP_STATE, index);
		startActivity(intent);
	}
	
	/**
	 * Restores the saved position: history column 2 becomes KEY_LOCATION and column 3 the section
	 * offset. A chapter name selects the per-entry row, otherwise the whole-file row is used; with
	 * no row the position keys are left out.
	 */
	protected Bundle buildChapterExtras(String path, String chapter) {
		Bundle extras = new Bundle();
		extras.putString(ViewerActivity.KEY_ABSOLUTE_PATH, path);
		if(fileList != null)
			extras.putStringArrayList("fileList", fileList);
		if(isFileSuffix(".epub") && epubTitleList != null) {
			extras.putStringArrayList("cTitleList", epubTitleList);
		}

		Cursor c = null;
		if(chapter != null) {
			extras.putString(ViewerActivity.KEY_CHAPTER_NAME, chapter);
			c = DatabaseManager.getReaderCache().queryHistoryByFileAndChapter(path, chapter);
		} else {
			c = DatabaseManager.getReaderCache().queryHistoryByFile(path);
		}
		
		if(c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				
				extras.putLong(KEY_LOCATION, c.getLong(2));
				extras.putInt(ViewerActivity.KEY_SECT_OFFSET, c.getInt(3));
			}
			
			c.close();
		}
		
		return extras;
	}
	
	/**
	 * The "from" extra, forwarded to epub chapters and to zone chapter requests.
	 */
	protected String fromSource = null;

	/**
	 * Both settings screens receive the opened path and the read path, and their results come back
	 * under REQUEST_CODE_SETTING.
	 */
	protected void openReaderSettings(boolean typefaceOnly) {
		if(typefaceOnly) {
			Intent typefaceIntent = new Intent(this, TypefaceActivity.class);
			typefaceIntent.putExtra(KEY_ABSOLUTE_PATH,
					absolutePath);
			typefaceIntent.putExtra(KEY_REAL_PATH,
					realPath);
			startActivityForResult(typefaceIntent, REQUEST_CODE_SETTING);

		} else {
			Intent settingIntent = new Intent(this, SettingAll.class);
			settingIntent.putExtra(KEY_ABSOLUTE_PATH,
					absolutePath);
			settingIntent.putExtra(KEY_REAL_PATH,
					realPath);
			startActivityForResult(settingIntent, REQUEST_CODE_SETTING);

		}

	}
	
	protected boolean isPageTurnSupported() {
		return false;
	}
	
	protected void onNeighborsReady() {}

	/** Lists the chapters before and after the open one; ViewerLoadTask runs it off the main thread. */
	final void findNeighbors() {
		loadNeighborChapters(true);
	}
	
	/**
	 * Opens an entry of the archive at compressFilePath. A zip entry keeps only its file name, so
	 * "dir/ch1.txt" becomes "ch1.txt", while a rar entry keeps its full path. Text entries restore
	 * their saved position only for a manual open, HTML entries write an empty progress row first,
	 * and image entries open nothing. Results come back under request code 1000.
	 */
	protected void openCompressedChapter(boolean isAutoScroll, int index,
			int isAutoPlaybook) {
		if ((compressFilePath != null)) {
			if (rarEntryPath != null) {
				if(compressFilePath.endsWith(".zip")){
					chapterName = rarEntryPath.substring(rarEntryPath.lastIndexOf("/") + 1);
				}else{
					chapterName = rarEntryPath;
				}
				if (matchesSuffixRes(rarEntryPath, R.array.fileEndingText)) {
					Intent intent = new Intent(ViewerActivity.this,
							TextViewerActivity.class);
					Bundle extras = new Bundle();
					extras.putString("from", "RARBrowser");
					extras.putBoolean(KEY_AUTO_SCROLL, isAutoScroll);
					extras.putInt(KEY_AUTO_PLAYBOOK, isAutoPlaybook);
					extras.putInt(KEY_JUMP_STATE, index);
					extras.putString(ViewerActivity.KEY_ABSOLUTE_PATH, compressFilePath);
					extras.putString(ViewerActivity.KEY_CHAPTER_NAME, chapterName);
					
					if(isAutoPlaybook == 0 && !isAutoScroll && chapterName != null) {
						Cursor c = DatabaseManager.getReaderCache()
								.queryHistoryByFileAndChapter(compressFilePath,
										chapterName);

						if (c != null && c.getCount() > 0) {
							c.moveToFirst();

							extras.putLong("location", c .getLong(2));
							extras.putInt("sectOffset", c.getInt(3));

							c.close();
						} else if (c != null)
							c.close();						
					}

					extras.putStringArrayList("filePathList", filePathList);
					extras.putInt("filePosition", filePosition);
					extras.putString("compressFileAbsolutePath", compressFilePath);
					extras.putStringArrayList("fileList",fileList);
					extras.putInt("chapterIndex", chapterIndex);
					
					extras.putStringArrayList("compressEntryIdList", compressEntryIds);

					intent.putExtras(extras);
					startActivityForResult(intent, 1000);
				} else if (matchesSuffixRes(rarEntryPath, R.array.fileEndingHTML)) {

					Intent intent = new Intent(ViewerActivity.this,
							TextViewerActivity.class);
					Bundle extras = new Bundle();
					extras.putString("from", "RARBrowser");
					extras.putBoolean(KEY_AUTO_SCROLL, isAutoScroll);
					extras.putInt(KEY_AUTO_PLAYBOOK, isAutoPlaybook);
					extras.putInt(KEY_JUMP_STATE, index);
					extras.putString(ViewerActivity.KEY_ABSOLUTE_PATH, compressFilePath);
					extras.putString(ViewerActivity.KEY_CHAPTER_NAME, chapterName);
					
					if (chapterName != null) {

						try {
							HistoryDB sql = DatabaseManager.getReaderCache();
							
							sql.saveReadProgress(compressFilePath, "", 0L, 0, 0L,
									0, 0, chapterName);
						} catch (Exception e) {
							Logger.error(e);
						}

					}

					extras.putStringArrayList("filePathList", filePathList);
					extras.putInt("filePosition", filePosition);
					extras.putString("compressFileAbsolutePath", compressFilePath);
					extras.putStringArrayList("fileList",fileList);
					extras.putInt("chapterIndex", chapterIndex);
					extras.putStringArrayList("compressEntryIdList", compressEntryIds);

					intent.putExtras(extras);
					startActivityForResult(intent, 1000);

				} else if (matchesSuffixRes(rarEntryPath, R.array.fileEndingImage)) {
				}

			}

			// The waiting indicator is hidden whenever an archive path is set, whether or not a
			// screen was started.
			hideWaiting();
		}
	}

	protected boolean isOnlineRead() {
		String primevalUrl = getIntent().getStringExtra(
				"key_primeval_url");
		// The match ignores case, so "NDAction:ReadOnline" also counts as online reading.
		return (primevalUrl != null && (primevalUrl.toLowerCase().contains(
				"ndaction:readonline") || primevalUrl.toLowerCase().contains(
				"ndaction:listenonline")));
	}
	
	/**
	 * Returns the value of the first "&"-separated part whose key is "bookid", ignoring case, or
	 * "" if none matches. Example: "a=1&BookId=42&c=3" gives "42". A key glued to preceding text
	 * in the first part, as in "page?bookid=42", does not match.
	 */
	protected String extractBookId(String url) {
		if (url != null && !url.equals("")) {
			NdAction.ActionUrl ndActionUrl = NdAction.ActionUrl.parse(url);
			if(ndActionUrl != null){
				url = ndActionUrl.getUrl();
			}
			if (!TextUtils.isEmpty(url)) {
				String[] params = url.split("&");
				for (int i = 0; i < params.length; i++) {
					if (params[i].toLowerCase().startsWith("bookid=")) {
						return params[i].substring("bookid=".length());
					}
				}

			}
		}

		return "";
	}
	
	protected BuyItemInfo loadChapter(int genre, boolean noPayFlag, boolean payOnline, 
			boolean needBattery, boolean needGlance, boolean showCatalog, Handler handler, ReadRewardState request) {
		// Uses the field chapterIndex as the target chapter.
		return loadChapterAt(chapterIndex, genre, noPayFlag, payOnline, needBattery, needGlance, showCatalog, handler, request);
	}
	
	/**
	 * For online books, it positions the zone and requests a chapter by genre: -1 or -3 asks for
	 * the previous one, -2 for the next one, and 0 for the given one (the only case that passes
	 * needBattery and the handler). Any other genre requests nothing but still updates the push
	 * record and titles. Non-online books get null.
	 */
	protected BuyItemInfo loadChapterAt(int chapterIndex, int genre, 
			boolean noPayFlag, boolean payOnline, boolean needBattery, 
			boolean needGlance, boolean showCatalog, Handler handler, ReadRewardState request) {
		if (chapterTitles == null)
			chapterTitles = new ArrayList<String>();

		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		
		if ((isOnlineRead() && zoneType == 1)
				||
				(primevalUrl != null && (primevalUrl.toLowerCase().contains("ndaction:readonline") || primevalUrl.toLowerCase().contains("ndaction:listenonline")))
				) {
			refreshZone();

			BuyItemInfo buyInfo = null;
			switch (genre) {
			case -3:
			case -1:
				buyInfo = novelZone.requestChapter(this, 
						chapterIndex - 1, false, zoneType, noPayFlag, fromSource, 
						payOnline, false, needGlance, 
						showCatalog, downloadId, null, request);
				break;
			case -2:
				buyInfo = novelZone.requestChapter(this, 
						chapterIndex + 1, false, zoneType, noPayFlag, fromSource, 
						payOnline, false, needGlance, 
						showCatalog, downloadId, null, request);
				break;
			case 0:
				buyInfo = novelZone.requestChapter(this, 
						chapterIndex, false, zoneType, noPayFlag, fromSource, 
						payOnline, needBattery, needGlance, 
						showCatalog, downloadId, handler, request);
				break;
			default:
				break;
			}
			
			// The push scheduler learns whether the zone is finished after every online request.
			ChapterPushScheduler.updateIsFull(buildZoneRecord(), isZoneEmpty());
			// get title
			if (novelZone != null) {
				final ChapterInfo[] chs = novelZone.getChapters();
				// Titles are replaced only when the zone returns a non-empty chapter list.
				if (chs != null && chs.length > 0) {
					chapterTitles.clear();
					for (ChapterInfo info : chs) {
						chapterTitles.add(info.getChapterName());
					}
				}
			}

			return buyInfo;
		}
		return null;
	}
	
	/**
	 * Like loadChapterAt with genre 0, but positioned at currChapterIndex via prepareZone(true)
	 * and without a handler.
	 */
	protected BuyItemInfo loadCurrentChapter(int genre, boolean noPayFlag, boolean payOnline, 
			boolean needBattery, boolean needGlance, boolean showCatalog, ReadRewardState request) {
		if (chapterTitles == null)
			chapterTitles = new ArrayList<String>();

		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		
		if ((isOnlineRead() && zoneType == 1)
				||
				(primevalUrl != null && (primevalUrl.toLowerCase().contains("ndaction:readonline") || primevalUrl.toLowerCase().contains("ndaction:listenonline")))
				) {
			prepareZone(true);
			BuyItemInfo buyInfo = null;
			buyInfo = novelZone.requestChapter(this, 
					currChapterIndex, false, zoneType, noPayFlag, fromSource, 
					payOnline, needBattery, needGlance, 
					showCatalog, downloadId, null, request);

			ChapterPushScheduler.updateIsFull(buildZoneRecord(), isZoneEmpty());
			// get title
			if (novelZone != null) {
				final ChapterInfo[] chs = novelZone.getChapters();
				if (chs != null && chs.length > 0) {
					chapterTitles.clear();
					for (ChapterInfo info : chs) {
						chapterTitles.add(info.getChapterName());
					}
				}
			}

			return buyInfo;
		}
		return null;
	}
	
	/**
	 * 加载当前web小说章节的路径
	 * @return
	 */
	protected String loadWebChapterPath() {
		// Returns the stored file path of the current web chapter or null, and replaces the title
		// list with that single chapter name.
		if (chapterTitles == null)
			chapterTitles = new ArrayList<String>();

		String result = null;
		DbWebChapter chapter = NovelChapterLoader.loadWebChapter(this, webBookId, webBookSiteId, currChapterIndex);
		if(chapter != null){
			chapterTitles.clear();
			chapterTitles.add(chapter.webChp.getName());
			webChapterTitle = chapter.webChp.getName();
			result = chapter.filePath;
		}

		return result;
	}
	
	protected boolean isZoneEmpty() {
		// True when no zone exists or the zone reports it is finished.
		return novelZone == null || novelZone.isFinished();
	}
	
	protected void refreshZone() {
		prepareZone(false);
	}

	/**
	 * Reuses an existing zone by moving it to the chosen chapter. Otherwise it builds one from the
	 * "info" file in the same folder as absolutePath, for example "/sd/books/x/ch.txt" gives
	 * "/sd/books/x/info". A zone is built only when the intent carries a source URL, and the book
	 * name comes from the URL, falling back to the info file's name.
	 */
	protected void prepareZone(boolean fromCurrentChapter) {
		int currentIndex = fromCurrentChapter ? currChapterIndex : chapterIndex;

		if (novelZone != null) {
			novelZone.setChapterIndex(currentIndex);
		}else{
			Book book = Book.loadBookFromFile(new File(this.absolutePath.substring(0, this.absolutePath.lastIndexOf('/') + 1)+ "info"));
			String primevalUrl = getIntent().getStringExtra(
					"key_primeval_url");
			if (!TextUtils.isEmpty(primevalUrl)) {
				primevalUrl = AppUtil.convertFunctionCall(primevalUrl); // 返回其真实url
				String bookName = AppUtil.parseBookNameFromUrl(primevalUrl);
				NdAction.ActionUrl ndActionUrl = NdAction.ActionUrl.parse(getIntent().getStringExtra("key_primeval_url"));
				String requestUrl = bookId;
				String bookFileRootPath = ndActionUrl == null ? (bookId == null ? "" : book.getLocalPath()) : ndActionUrl.getUrl();
				novelZone = NovelChapterLoader.create(this, requestUrl,
						bookFileRootPath, siteId,
						(TextUtils.isEmpty(bookName) ? (bookName == null ? ""
								: book.getName()) : bookName), null);
				novelZone.setChapterIndex(currentIndex);
			}
		}
		String temp = novelZone.getBookId();
		// When the zone's book id differs from bookId, the zone is moved to the chapter again.
		if(temp == null || !temp.equals(bookId)){
			AppUtil.parseBookNameFromUrl(AppUtil.convertFunctionCall(getIntent().getStringExtra("key_primeval_url")));
			NdAction.ActionUrl.parse(getIntent().getStringExtra("key_primeval_url"));
			Log.e("setRODownloadUtil2", "set currChaptIndex:" + currentIndex);
			novelZone.setChapterIndex(currentIndex);
		}
	}

	protected ChapterPushInfo buildZoneRecord() {
		// Any exception, including one raised when no zone exists, makes this return null.
		ChapterPushInfo info = null;
		try {
			info = new ChapterPushInfo(null, novelZone
					.getBookId(), novelZone.getBookKey(),
					5, WebBookCache
							.getTodayMidnightSeconds(), getIntent()
							.getStringExtra("key_primeval_url"), false,
							novelZone.getPageCount(), 0, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Same parsing as extractBookId but for the "restype" key, so "a=1&ResType=3" gives "3".
	 */
	protected String extractResType(String url) {
		if (url != null && !url.equals("")) {
			NdAction.ActionUrl ndActionUrl = NdAction.ActionUrl.parse(url);
			if(ndActionUrl != null){
				url = ndActionUrl.getUrl();
			}
			
			String[] params = url.split("&");
			for (int i = 0; i < params.length; i++) {
				if (params[i].toLowerCase().startsWith("restype=")) {
					return params[i].substring("restype=".length());
				}
			}

		}

		return "";
	}
	
	/**
	 * Hook called when forward navigation finds no next chapter.
	 */
	protected void onNoNextChapter() {
		
	}
	
	@Override
	public Intent getIntent() {
		return intent != null ? intent : super.getIntent();
	}
	
	/**
	 * Reloads the same extras as onCreate from a new intent, without the web-book fields or
	 * retained data, recomputes the suffix, and posts a progress save and MSG_PREPARE_FILE. A new
	 * intent without extras keeps the previous path, and an empty path keeps the previous suffix.
	 */
	public void onNewIntentLoaded(Bundle args, Intent intent) {
		this.intent = intent;
		
		extras = getIntent().getExtras();

		if (extras != null) {
			// normal
			absolutePath = extras.getString(ViewerActivity.KEY_ABSOLUTE_PATH);
			realPath = absolutePath;
			
			chapterName = extras.getString(KEY_CHAPTER_NAME);
			purchaseHint = extras.getBoolean(KEY_PURCHASE_HINT);
			
			filePathList = extras.getStringArrayList("filePathList");
			filePosition = extras.getInt("filePosition");
			compressFilePath = extras.getString("compressFileAbsolutePath");
			compressEntryIds = extras.getStringArrayList("compressEntryIdList");
			
			primevalUrl = extras.getString("key_primeval_url");	// 原始地址
			fromSource = extras.getString("from");
			actualOffset = extras.getInt(ViewerActivity.KEY_ACTUAL_OFFSET);
		}

		if (absolutePath == null) {
			Uri data = getIntent().getData();
			if(data != null) {
				absolutePath = getIntent().getData().getPath();
				realPath = absolutePath;
			}
		}
		
		if(!TextUtils.isEmpty(absolutePath)) {
			int index = absolutePath.lastIndexOf('.');
			fileSuffix = (index >= 0) ? absolutePath.toLowerCase()
					.substring(index) : fileSuffix;
		}
		
		
		uiHandler.sendMessageDelayed(
				Message.obtain(uiHandler, MSG_SAVE_PROGRESS, Integer.valueOf(0)),
				700); // 定时保存进度
		
		uiHandler.sendEmptyMessage(MSG_PREPARE_FILE);
	}
	
	/**
	 * The title stores the chapter's key, not its name, and is empty when there is no zone or no
	 * chapter with that number.
	 */
	protected void updateChapterTitle(){
		if(novelZone != null){
			ChapterInfo chapter = novelZone.findChapterByNumber(chapterIndex);
			if(chapter != null){
				zoneChapterTitle = chapter.getChapterKey();
			}else{
				zoneChapterTitle = "";
			}
		}else{
			zoneChapterTitle = "";
		}
	}

}
