/*
 * Shows one book's online chapter list, PAGE_SIZE chapters per page, and opens, buys or downloads
 * the chapter the user taps. onCreate reads the book from the intent, works out which page holds
 * the requested chapter, and calls loadChapter, which runs a ChapterLoadThread under a 30-second
 * timeout timer. Results come back through the Handler fields, which share this object's page,
 * chapter and flag fields. A tap reaches handleChapterClick: a chapter already on disk is opened
 * through loadResultHandler; otherwise purchaseChapter shows the full-book dialog or starts the
 * payment flow under a download timer. The loading flag keeps taps and page changes out while
 * either is running.
 */
package com.tormelin.zone.novelzone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.util.AppUtil;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.FullBookBuyDialog;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.download.DownloadManager;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentManager;
import com.tormelin.zone.batchbuy.BatchBuyHelper;
import com.tormelin.zone.batchbuy.ChapterAdvancer;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

/**
 * 在线书的章节目录：按页（每页100章）从服务器取目录，点击章节时购买、下载并在阅读器中打开
 */
public class ROChapterActivity extends ContentActivity {
	/** 每页的章节数 */
	static final int PAGE_SIZE = 100;
	/** 目录加载的超时，毫秒 */
	private static final long LOAD_TIMEOUT = 30000;

	/**
	 * 章节下载的参数：下载起始的章节序号与章节数
	 */
	public static class ChapterLoadArgs {
		/**
		 * All three fields are set once in the constructor, so an instance describes a single
		 * download request.
		 */
		public final int index;
		public final int chapter;
		public final boolean autoDownload;

		public ChapterLoadArgs(int index, int chapter, boolean autoDownload) {
			this.index = index;
			this.chapter = chapter;
			this.autoDownload = autoDownload;
		}
	}

	/**
	 * 目录加载完成后要打开的章节（页内序号）
	 */
	static class ChapterTarget {
		/**
		 * chapter is a row within a page, 0 to PAGE_SIZE - 1, as openChapter builds it with index
		 * % PAGE_SIZE.
		 */
		final int chapter;
		final boolean shouldRead;

		ChapterTarget(int chapter, boolean shouldRead) {
			this.chapter = chapter;
			this.shouldRead = shouldRead;
		}
	}

	/**
	 * 目录加载的请求，随加载结果交给waitingHandler
	 */
	static class ChapterRequest {
		final ChapterTarget target;
		final boolean immediate;

		ChapterRequest(ChapterTarget target, boolean immediate) {
			this.target = target;
			this.immediate = immediate;
		}
	}

	/**
	 * Filled from intent extras in onCreate; each is null when the caller left that extra out.
	 */
	String bookId;
	String bookName;
	String siteId;
	/** 章节下载目录的标识 */
	String catalogId;
	String chapterId;
	String chaptersUrl;
	String onlineUrl;
	String chapterFilePath;
	Book book;

	/**
	 * Supplies login state, site id and payment entities to purchaseChapter, and is shared with
	 * chapterLoader.
	 */
	ChapterCatalog readerConfig = new ChapterCatalog();
	BatchBuyHelper chapterLoader;
	ChapterListAdapter chapterAdapter;
	/**
	 * Rows of the page on screen, indexed by position within the page; refillData prepares each
	 * newly loaded page.
	 */
	ChapterInfo[] chapters;
	/** 第一次取到的目录页，批量下载从这里开始 */
	ChapterInfo[] backupChapters;
	ChapterInfo[] pendingChapters;

	/**
	 * Each handler is built on this activity. requestRefresh posts 4300 to pageRefreshHandler, and
	 * a chapter on disk is opened by posting 0 to loadResultHandler once chapterFilePath is set.
	 */
	Handler pageRefreshHandler = new ChapterMessageHandler(this);
	Handler loadResultHandler = new ChapterOpenHandler(this);
	Handler waitingHandler = new ChapterLoadHandler(this);
	Handler chapterHandler = new ChapterStateHandler(this);
	private Handler eventHandler = new ChapterEventHandler(this);
	ChapterAdvancer.Listener ndListener = new ChapterSyncListener(this);
	ChapterAdvancer.Listener ndOnlineListener = new ChapterSyncUiListener(this);
	/**
	 * At most one of each timer runs, because every start cancels the previous timer first;
	 * reloadCurrentChapter, startDownload, doExit and onDestroy also cancel them.
	 */
	Timer loadTimeoutTimer;
	Timer downloadTimer;
	private NetDataLoader dataLoader = new NetDataLoader();
	/**
	 * The last set of bought chapter ids that was fetched; it is kept when a later fetch fails or
	 * returns null.
	 */
	private Set<String> purchasedIds;

	/** 当前显示的目录页，从1开始 */
	int pageIndex = 1;
	/**
	 * pageCount and totalPageCount bound goToPage; refillData keeps totalPageCount at the largest
	 * pageCount seen.
	 */
	int pageCount = 1;
	int totalPageCount;
	int chapterPageCount;
	/** 要阅读的章节的全书序号 */
	int chapterIndex;
	/** 批量下载的起止目录页（下载中按目录的页数再算结束页） */
	int chapterNumber = 1;
	int rangeFlag = 1;
	int pageOffset;
	int startIndex;
	int loadedIndex;
	/**
	 * currentIndex, currentPosition and currentSubIndex record the page and row of the last tapped
	 * chapter; reloadCurrentChapter reopens row currentSubIndex.
	 */
	int currentIndex;
	int currentPosition;
	int currentSubIndex;
	int readingPageIndex = 1;
	int readingChapterIndex = -1;
	int readingPosition;
	int recordedPageCount = -1;
	int recordedPosition;
	String recordedKey;
	String recordedValue;
	int pendingAction;
	int pendingVisibleItem;
	int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Integer.MIN_VALUE means no list position was saved.
	 */
	int savedPosition = Integer.MIN_VALUE;

	/**
	 * loading blocks onItemClick and goToPage; it is set when a load or purchase starts and
	 * cleared by reloadCurrentChapter.
	 */
	boolean loading;
	boolean initialized;
	boolean loadSucceeded;
	boolean exitPending;
	boolean listScrolled;
	boolean positionRestored;
	boolean jumpToStart;
	boolean jumpToEnd;
	boolean clickEventPending;
	boolean forceRefreshPayment;

	@Override
	public ActivityType getActivityType() {
		return BaseActivity.ActivityType.ro_chapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If the layout fails to inflate, the activity closes before any field is read or any view
		// is used.
		try {
			super.onCreate(savedInstanceState);
		} catch (InflateException e) {
			Logger.error(e);
			finish();
			return;
		}
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookid");
		siteId = intent.getStringExtra("siteid");
		bookName = intent.getStringExtra("bookname");
		chaptersUrl = intent.getStringExtra("chaptersurl");
		onlineUrl = intent.getStringExtra("key_primeval_url");
		catalogId = TextUtils.isEmpty(chaptersUrl) ? bookId : chaptersUrl;
		// A negative or missing chapter index becomes 0, the first chapter.
		chapterIndex = Math.max(intent.getIntExtra("chapterIndex", 0), 0);
		if (savedInstanceState != null) {
			savedPosition = savedInstanceState.getInt("saved_position", Integer.MIN_VALUE);
		}
		// 打开要阅读章节所在的页，并定位到该章节
		pageIndex = chapterIndex / PAGE_SIZE + 1;
		readingPageIndex = pageIndex;
		readingPosition = chapterIndex % PAGE_SIZE;
		readingChapterIndex = readingPosition;

		// chapterId is still null here; loadChapter below sets it.
		chapterLoader = new BatchBuyHelper(this, bookId, 0, chapterId, readerConfig, dataLoader,
				intent.getStringExtra(EXTRA_FROM_ID));
		// The callbacks are attached before init, so they are in place when it runs.
		chapterLoader.setDownloadCallback(new ChapterLoadCallback(this));
		chapterLoader.setSelectListener(new ChapterErrorCallback(this));
		chapterLoader.setCancelListener(new ChapterCacheClearCallback(this));
		chapterLoader.init();
		// PurchaseManager keeps this listener statically until onDestroy clears it.
		PurchaseManager.setListener(ndListener);

		// Both flags are set before the first load, so taps and page changes wait for its result.
		loading = true;
		initialized = true;
		showWaiting(false, 0);
		// chapterId holds the site id from here on: the download tasks and the refresh read it under that name.
		loadChapter(bookId, siteId, pageIndex, PAGE_SIZE, false, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends message 2 on every resume, including the first.
		eventHandler.sendEmptyMessage(2);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// listView comes from ContentActivity; onCreate reads this value back into savedPosition.
		outState.putInt("saved_position", listView.getFirstVisiblePosition());
	}

	/**
	 * 在后台取一页目录，结果由waitingHandler处理
	 */
	void loadChapter(String bookId, String chapterId, int index, int size, boolean forceRefresh, ChapterTarget target) {
		this.chapterId = chapterId;
		setProgressState(1);
		// Cancelling the old timer first means only the latest load's RefreshTimerTask can fire.
		if (loadTimeoutTimer != null) {
			loadTimeoutTimer.cancel();
		}
		loadTimeoutTimer = new Timer();
		loadTimeoutTimer.schedule(new RefreshTimerTask(this), LOAD_TIMEOUT);
		// The catalog takes the book id first, then the site id.
		new ChapterLoadThread(this, bookId, siteId, index, size, forceRefresh, target).start();
	}

	/**
	 * Adds the statistics tag the store passed in ("from_id") to a request address.
	 */
	String appendDstat(String url) {
		// The tag is appended with '&', so url must already carry a query string: 'x?a=1' with tag
		// 7 gives 'x?a=1&dstat=7'. With no tag, url is returned unchanged.
		String dstat = getIntent().getStringExtra(EXTRA_FROM_ID);
		return TextUtils.isEmpty(dstat) ? url : url + "&dstat=" + dstat;
	}

	boolean hasSession() {
		return UserSessionManager.isLoggedIn();
	}

	/**
	 * 已购买的章节，取不到时用上次的结果
	 */
	Set<String> loadPurchasedChapters() {
		// forceRefreshPayment is cleared only after a fetch that did not throw, so a forced
		// refresh that failed is tried again on the next call.
		try {
			Set<String> ids = PaymentManager.fetchPurchasedChapterIds(getIntent().getStringExtra(EXTRA_FROM_ID),
					bookId, 5, forceRefreshPayment);
			forceRefreshPayment = false;
			if (ids != null) {
				purchasedIds = ids;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		// Never returns null: when no set has ever been fetched, callers get a new empty set.
		return purchasedIds != null ? purchasedIds : new HashSet<String>();
	}

	/**
	 * Free chapters count as bought. A paid chapter matches by item id or by chapter key, and
	 * nothing matches before purchasedIds is loaded.
	 */
	boolean isPurchased(ChapterInfo chapter) {
		if (chapter == null) {
			return false;
		}
		if (!chapter.isPaid()) {
			return true;
		}
		return purchasedIds != null
				&& (purchasedIds.contains(chapter.getItemId()) || purchasedIds.contains(chapter.getChapterKey()));
	}

	/**
	 * 新取到的一页目录补上书的信息，并记下要阅读的章节在本页的位置
	 */
	void refillData() {
		// chapters must not be null here. Each row is stamped with the book id and its page
		// number.
		for (ChapterInfo chapter : chapters) {
			if (chapter != null) {
				chapter.setBookId(bookId);
				chapter.setPageCount(pageIndex);
			}
		}
		pendingChapters = chapters;
		// For example, page 3 gives an offset of 200, the whole-book index of row 0.
		pageOffset = (pageIndex - 1) * PAGE_SIZE;
		totalPageCount = Math.max(totalPageCount, pageCount);
		if (readingPageIndex == pageIndex) {
			// Applies only on the reading page. The row is capped to the last one, so row 34 on a
			// 20-row page becomes 19, and an empty page gives -1.
			readingChapterIndex = Math.min(readingPosition, chapters.length - 1);
		}
	}

	/**
	 * 0: 隐藏进度条，1: 显示
	 */
	void setProgressState(int state) {
		if (progressBar != null) {
			// Only state 1 shows the bar; any other value hides it.
			progressBar.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 0: 有目录，1: 没有目录
	 */
	void setLoadResult(int result) {
		// Any nonzero result shows the empty state.
		showState(result == 0 ? STATE_HAS_CONTENT : STATE_NONE);
	}

	/**
	 * Bit 2 redraws the chapter rows, so bought and downloaded marks follow the latest state.
	 */
	void applyLoadFlags(int flags) {
		// Other bits are ignored here, and owned ids are pushed to the adapter only once a set has
		// been fetched.
		if ((flags & 2) != 0 && chapterAdapter != null) {
			if (purchasedIds != null) {
				chapterAdapter.setOwnedChapterIds(purchasedIds);
			}
			chapterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks pageRefreshHandler to redraw the list; safe from any thread.
	 */
	void requestRefresh() {
		if (pageRefreshHandler != null) {
			pageRefreshHandler.sendEmptyMessage(4300);
		}
	}

	/**
	 * 点击本页第index个章节：本地已有则直接打开，否则购买并下载
	 */
	void handleChapterClick(final int index) {
		// Out-of-range and empty rows are ignored. The row and page are recorded so that
		// reloadCurrentChapter can reopen this chapter after a download.
		if (chapters == null || index < 0 || index >= chapters.length || chapters[index] == null) {
			return;
		}
		final ChapterInfo chapter = chapters[index];
		currentSubIndex = index;
		currentPosition = index;
		currentIndex = pageIndex;
		// A chapter already on disk opens without a network check; only a missing file needs a
		// connection.
		String localFile = NovelChapterLoader.getChapterFilePath(chapter);
		if (localFile != null && new File(StoragePaths.resolvePath(localFile)).exists()) {
			chapterFilePath = StoragePaths.resolvePath(localFile);
			loadResultHandler.sendEmptyMessage(0);
			return;
		}
		if (!DownloadManager.isNetworkConnected()) {
			ToastUtils.showResShort(R.string.common_message_netConnectFail);
			return;
		}
		// The payment flow runs on handlers, so it is started on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				purchaseChapter(index, chapter);
			}
		});
	}

	private void purchaseChapter(int index, ChapterInfo chapter) {
		// loading stays true until reloadCurrentChapter runs. An unbought chapter with a logged-in
		// user goes to the full-book dialog; a bought chapter, or any chapter without login, goes
		// to the payment flow.
		loading = true;
		if (!isPurchased(chapter) && readerConfig.isLoggedIn()) {
			// 全本销售的书只能购买全本
			showWaiting(false, 0);
			new FullBookBuyDialog(this, bookId, bookName, readerConfig.getSiteId(), new BuyBookCallback(this, index))
					.showAtBottom();
			return;
		}
		showWaiting(false, 0);
		if (downloadTimer != null) {
			downloadTimer.cancel();
		}
		downloadTimer = new Timer();
		// If the flow has not ended within 30 seconds, ChapterTimeoutTask runs.
		downloadTimer.schedule(new ChapterTimeoutTask(this), LOAD_TIMEOUT);
		// The chapter's file, as ReadOnlineNdAction names it: the payment flow looks there first and saves it there.
		String dir = "/download/" + AppUtil.extractHost(TextUtils.isEmpty(bookName) ? bookId : bookName);
		// A chapter name already ending in .gif is used as it is; any other name gets
		// getArchiveSuffix() appended.
		String path = dir + "/" + chapter.getChapterName() + (chapter.getChapterName().endsWith(".gif") ? "" : chapter.getArchiveSuffix());
		PaymentEntity entity = readerConfig.toPaymentEntity(chapter, path, 0, PurchaseManager.isBatchPurchaseOn());
		ChapterPaymentCallback payment = new ChapterPaymentCallback(this, this, entity, chapter.getItemId(), chapter);
		// The payment callback's return address is the download directory.
		payment.setReturnUrl(dir);
		payment.startPayFlow();
	}

	/**
	 * 下载已购买的章节，下载完成后由ndOnlineListener打开
	 */
	void startDownload(String chapterId) {
		if (downloadTimer != null) {
			downloadTimer.cancel();
		}
		// Passes the chapter straight to ChapterLoadCallback.onChapterDownload with 2 and no third
		// argument.
		new ChapterLoadCallback(this).onChapterDownload(2, chapterId, null);
	}

	/**
	 * 把下载任务交给PurchaseManager；前一个任务还在运行时先停止，稍后再开始
	 */
	void startChapterLoader(ChapterAdvancer task, int mode) {
		// mode is kept in pendingVisibleItem. If a task is still running, it is asked to stop
		// through applyOptions(true, false), and this task is offered again 500 ms later through
		// ChapterDataTask.
		pendingVisibleItem = mode;
		if (PurchaseManager.isInstanceAlive()) {
			PurchaseManager.applyOptions(true, false);
			listView.postDelayed(new ChapterDataTask(this, task), 500);
			return;
		}
		// The task is installed before the purchase check; when the check fails, this method only
		// hides the waiting view.
		PurchaseManager.setInstance(task);
		// 购买检查不通过时任务不开始
		if (!task.shouldContinue(PurchaseManager.isBatchPurchaseOn())) {
			hideWaiting();
			return;
		}
		task.start();
		if (chapterLoader != null) {
			chapterLoader.scheduleProgressUpdate();
		}
	}

	/**
	 * 下载结束后：当前章节的文件已存在则打开，否则只刷新目录
	 */
	void reloadCurrentChapter() {
		if (downloadTimer != null) {
			downloadTimer.cancel();
		}
		loading = false;
		hideWaiting();
		requestRefresh();
		// Only the last tapped row is reopened, and only if its file now exists; otherwise the
		// user sees just the refreshed list.
		if (chapters != null && currentSubIndex >= 0 && currentSubIndex < chapters.length) {
			String localFile = NovelChapterLoader.getChapterFilePath(chapters[currentSubIndex]);
			if (localFile != null && new File(StoragePaths.resolvePath(localFile)).exists()) {
				chapterFilePath = StoragePaths.resolvePath(localFile);
				loadResultHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 打开全书第index章，不在当前页时先取那一页
	 */
	void openChapter(int index) {
		// For example, index 234 while page 3 is shown opens row 34 at once; from any other page,
		// the method switches to page 3 and loads it with ChapterTarget(34, true).
		int page = index / PAGE_SIZE + 1;
		if (page == pageIndex && chapters != null) {
			handleChapterClick(index % PAGE_SIZE);
		} else {
			pageIndex = page;
			// Passing chapterId leaves that field unchanged.
			loadChapter(bookId, chapterId, page, PAGE_SIZE, false, new ChapterTarget(index % PAGE_SIZE, true));
		}
	}

	/**
	 * index is a row within the current page, handled like a tap.
	 */
	void readChapter(int index) {
		handleChapterClick(index);
	}

	/**
	 * 保存最后阅读的章节
	 */
	void flushRecord() {
		// Saved under the book name, or under the id when the name is empty; nothing is saved
		// while book is null.
		if (book != null) {
			Book.saveBook(TextUtils.isEmpty(bookName) ? bookId : bookName, book);
		}
	}

	/**
	 * 离开目录：opened为true时已打开阅读器并保存阅读记录，failed为true时加载失败并关闭界面
	 */
	void doExit(boolean opened, boolean failed) {
		// The timers are cancelled in every case. The record is saved only when the reader was
		// opened, and the screen closes only on failure.
		exitPending = true;
		if (loadTimeoutTimer != null) {
			loadTimeoutTimer.cancel();
		}
		if (downloadTimer != null) {
			downloadTimer.cancel();
		}
		if (opened) {
			flushRecord();
		}
		if (failed) {
			finish();
		}
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Taps during a load or purchase are dropped; the row is resolved on a ChapterIndexThread.
		if (!loading) {
			clickEventPending = false;
			new ChapterIndexThread(this, position).start();
		}
	}

	@Override
	protected void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Once the list has moved, listScrolled stays true; nothing here resets it.
		this.scrollState = scrollState;
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			listScrolled = true;
		}
	}

	@Override
	protected void onPrevPageClick(View view) {
		super.onPrevPageClick(view);
		// Wraps round: from page 1 back to the last page.
		goToPage(pageIndex <= 1 ? pageCount : pageIndex - 1);
	}

	@Override
	protected void onNextPageClick(View view) {
		super.onNextPageClick(view);
		// Wraps round: from the last page back to page 1.
		goToPage(pageIndex >= pageCount ? 1 : pageIndex + 1);
	}

	@Override
	protected void onChapterJump(String page) {
		super.onChapterJump(page);
		try {
			// Surrounding spaces are trimmed; non-numeric text is logged and the page does not
			// change.
			goToPage(Integer.parseInt(page.trim()));
		} catch (NumberFormatException e) {
			Logger.error(e);
		}
	}

	private void goToPage(int page) {
		// Ignored during a load. For example, with pageCount 5 and totalPageCount 7, page 9
		// becomes 7 and page 0 becomes 1.
		if (loading) {
			return;
		}
		pageIndex = Math.max(1, Math.min(page, Math.max(pageCount, totalPageCount)));
		loading = true;
		showWaiting(false, 0);
		loadChapter(bookId, chapterId, pageIndex, PAGE_SIZE, false, null);
	}

	@Override
	protected boolean interceptBack() {
		// Back is always consumed and handled by onBackClicked.
		onBackClicked();
		return true;
	}

	@Override
	protected void onBackClicked() {
		super.onBackClicked();
		// 正在下载时先确认是否停止下载
		if (PurchaseManager.isInstanceAlive()) {
			ConfirmDialog dialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.exit_download_hint,
					R.string.cancel, R.string.common_btn_confirm);
			dialog.setListener(new PurchaseDialogListener(this, dialog));
			dialog.show();
			return;
		}
		// With no download running, the record is saved and the screen closes at once.
		exitPending = true;
		flushRecord();
		finish();
	}

	@Override
	protected void onDestroy() {
		// The timers are cancelled so no timeout task runs after destruction. The static
		// PurchaseManager listener is cleared so it no longer holds ndListener, which was built on
		// this activity.
		exitPending = true;
		if (loadTimeoutTimer != null) {
			loadTimeoutTimer.cancel();
		}
		if (downloadTimer != null) {
			downloadTimer.cancel();
		}
		PurchaseManager.setListener(null);
		if (chapterLoader != null) {
			chapterLoader.dismissDialog();
		}
		super.onDestroy();
	}
}
