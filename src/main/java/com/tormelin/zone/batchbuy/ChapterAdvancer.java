/*
 * Background thread that downloads a book's chapters one after another. run checks connectivity
 * and isReady, then calls the subclass's downloadNext while hasNext holds and the end is not
 * reached, and stops if the network drops. Each chapter's progress is stored in PurchaseManager
 * under an itemId_chapterName key and pushed to the Listener. The instance registers itself with
 * PurchaseManager when constructed and unregisters after run or stop. Files go under a download/
 * folder taken from the folder or book name, and paid chapters go through a purchase request
 * followed by an unzip of the returned archive.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadHelper;
import com.tormelin.purchase.UrlUtils;
import com.tormelin.payment.PaymentManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.TROChapterActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class ChapterAdvancer extends Thread {
	public static final int FULL_PROGRESS = 100;

	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_DONE = 3;

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;
	public static final int NO_LIMIT = Integer.MAX_VALUE;

	private static final String THREAD_NAME = "chapter_advancer";
	protected Activity activity;

	protected List<ChapterInfo> chapters;
	public int index;

	protected Listener listener;

	private boolean paused;
	/**
	 * When set, downloadFile and downloadAndUnzip treat a finished transfer as failed and skip
	 * extraction.
	 */
	private boolean cancelled2;
	/**
	 * Set when notifyListener first fires and never reset here, so a second onChapterDone needs
	 * setNotified(false) first.
	 */
	private boolean notified;

	private String baseName;
	private String folderName; // will be used to name the downloaded folder

	/**
	 * Supplies the host for chapter URLs and the base purchase URL. It defaults to a
	 * ChapterCatalog.
	 */
	protected ChapterSource source;
	/**
	 * Ends the run loop when set, even while hasNext is still true.
	 */
	private boolean reachedEnd;
	/**
	 * Set by run and cleared by stop. Its value when the loop ends decides whether run does its
	 * own cleanup.
	 */
	protected boolean running;
	protected boolean interrupted;

	private String cachePath;
	private String saveDir;

	/**
	 * Entries here make isPending false for a chapter whose item id matches. fail adds entries and
	 * dequeue removes them.
	 */
	private HashSet<String> queuedIds;

	private String chapterId;
	private String catalogId;
	private String bookId;

	private String pageUrl;

	private boolean enabled;

	private String position;

	private boolean autoAdvance;

	private boolean autoCheck = true;

	public ChapterAdvancer(String bookName, String folderName) {
		super(THREAD_NAME);
		// The registration exists from construction, before start, until run ends or stop clears
		// it.
		PurchaseManager.setInstance(this);

		this.baseName = bookName;
		this.folderName = folderName;

		source = new ChapterCatalog();// default
		queuedIds = new HashSet<String>();

		pageUrl = null;
		enabled = true;

		position = null;
		autoAdvance = true;

		paused = false;
		reachedEnd = false;
		cancelled2 = false;
		notified = false;
	}

	public void setPageUrl(String url) {
		pageUrl = url;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String pos) {
		this.position = pos;
	}

	public boolean isAutoAdvance() {
		return autoAdvance;
	}

	public void setAutoAdvance(boolean auto) {
		autoAdvance = auto;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String path) {
		cachePath = path;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isCancelled() {
		return cancelled2;
	}

	public void setCancelled(boolean cancelled) {
		cancelled2 = cancelled;
	}

	public boolean isNotified() {
		return notified;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity act) {
		activity = act;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public List<ChapterInfo> getChapters() {
		return chapters;
	}

	protected final void notifyListener() {
		if (!isNotified() && listener != null) {
			setNotified(true);
			listener.onChapterDone(this, isPaused(), getCachePath());

		}
	}

	protected void finishActivity() {
		if (activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
	}

	protected void reportProgressRange(int total, String key, int from, int to) {
		reportProgress(total, key, randomBetween(from, to));
	}

	/**
	 * The count is stored before onProgress fires, so a listener reading PurchaseManager under
	 * that key sees the new value.
	 */
	protected void reportProgress(int total, String key, int progress) {
		PurchaseManager.putCount(key, progress);
		if (listener != null) {
			listener.onProgress(total, key);
		}
	}

	/**
	 * Returns a random int between x and y.
	 * 
	 * @return int
	 */
	private int randomBetween(int x, int y) {
		// Math.random is in [0,1), so after rounding the result runs from x to y inclusive. For
		// x=50, y=86 and a draw of 0.5 it gives 18+50 = 68, and 86 comes out once the draw is at
		// least 35.5/36.
		return (int) Math.round(Math.random() * (y - x) + x);
	}

	/**
	 * An interrupt is only logged. It cuts the pause short and leaves the thread's interrupted
	 * flag cleared.
	 */
	private void pauseBriefly() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Logger.exception(e);
		}
	}

	protected void updateState(int state) {
		PurchaseManager.setTotal(state);
	}

	/**
	 * Skips chapters already on disk. Otherwise it reports a random starting progress, 0-37 for
	 * zip chapters and 0-49 for plain files, then downloads.
	 */
	protected void downloadChapter(ChapterInfo ci) {
		if (ci == null)
			return;

		final String itemId = ci.getItemId();
		String relChapterName = ci.getChapterName();
		String key = PurchaseManager.joinWithUnderscore(itemId, relChapterName);

		String chapterPath = getChapterPath(ci.getChapterName(),
				ci.getArchiveSuffix());

		if (TextUtils.isEmpty(chapterPath))
			return;

		final String existFileName = StoragePaths.resolvePath(chapterPath);

		// The chapter's local path is URL-encoded and appended to the host. The host is the
		// source's book name or, if that is empty, the save directory. With neither set, the
		// chapter is only logged as failed.
		final String urlPath = ci.getLocalPath();
		String urlFile = UrlUtils.encodeUrl(urlPath);

		String host = source.getBookName();

		if (TextUtils.isEmpty(host)) {
			host = getSaveDir();
		}

		if (!TextUtils.isEmpty(host)) {
			String chapterUrl = host + urlFile;

			// 检查本地文件是否存在，若存在则不走下载流程
			boolean exists = false;

			// A .zip chapter counts as present if the path with .zip swapped for .gif is stored.
			// It also counts if the path with any .gif swapped for .txt is stored and the resolved
			// file is non-empty. Other paths need only the stored check.
			if (chapterPath.endsWith(".zip")) {
				if (StoragePaths.isStored(chapterPath.replace(".zip", ".gif")))
				{
					exists = true;
				} else {
					if (StoragePaths.isStored(chapterPath.replace(".gif", ".txt"))
							&& (new File(existFileName).length() > 0)) {
						exists = true;
					}
				}
			} else if (StoragePaths.isStored(chapterPath)) {
				exists = true;
			}

			if (exists) {
				return;
			}

			if (chapterPath.endsWith(".zip")) {
				reportProgressRange(ci.getPageCount(), key, 0, 37);
				downloadFile(ci.getPageCount(), itemId, relChapterName,
						chapterUrl, chapterPath, true);
			} else {
				reportProgressRange(ci.getPageCount(), key, 0, 49);
				downloadFile(ci.getPageCount(), itemId, relChapterName,
						chapterUrl, chapterPath, false);
			}
		} else {
			Logger.error("$$  == Download chapter fail: " + relChapterName
					+ " ==");
		}
	}

	/**
	 * 100 is reported and the chapter counts as a success only when the transfer code is 0, the
	 * task is not cancelled, and extraction, for zipped chapters, returns a non-empty result.
	 * Zipped chapters report 50-86 before extracting.
	 */
	protected void downloadFile(int pageCount, String itemId,
			String chapterName, String url, String path, boolean zipped) {
		Logger.debug(url);
		ResultMessage result = DownloadManager
				.getDownloader(DownloadHelper.HttpMethod.get)
				.download(url, StoragePaths.resolveWritablePath(path, 20971520L), -1);

		boolean success = false;
		boolean extracted = true;
		if (result != null && !cancelled2) {
			if (result.getResultCode() == 0) {
				String key = PurchaseManager.joinWithUnderscore(itemId, chapterName);
				if (zipped) {
					reportProgressRange(pageCount, key, 50, 86);
					// a failed extraction leaves the chapter marked as not downloaded
					extracted = !TextUtils.isEmpty(NovelChapterLoader.decompressChapter(path, chapterName));
				}
				if (extracted) {
					reportProgress(pageCount, key, 100);
					pauseBriefly();
					success = true;
				}
			} else if (result.getResultCode() != -90) {
				new File(StoragePaths.resolvePath(path)).delete();
				ToastUtils.showShort(result.getErrorMessage());
				List<String> details = result.getErrorDetails();
				if (details != null) {
					for (String detail : details) {
						Logger.error(detail);
					}
				}
			}
		}

		if (!success) {
			Logger.error("$$ == Download chapter fail:" + chapterName + " ==");
		}
	}

	/**
	 * Adds BookId and ChapterId only when the base lacks them and the chapter has a value, so base
	 * x?a=1 with book id "b 1" becomes x?a=1&BookId=b+1. An encoding failure leaves that parameter
	 * out. Only code 10000 leads to downloading the returned default URL; a null result or any
	 * other code returns silently.
	 */
	protected void checkPurchase(final ChapterInfo ci, boolean isPipe) {
		if (ci == null)
			return;

		String url = "";
		String tRequestUrl = source.getBookId();

		if (!tRequestUrl.contains("BookId")) {
			if (!TextUtils.isEmpty(ci.getBookId())) {
				try {
					tRequestUrl = tRequestUrl
							+ "&BookId="
							+ URLEncoder.encode(ci.getBookId(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		if (!tRequestUrl.contains("ChapterId")) {
			if (!TextUtils.isEmpty(ci.getChapterKey())) {
				try {
					tRequestUrl = tRequestUrl
							+ "&ChapterId="
							+ URLEncoder.encode(ci.getChapterKey(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		url = tRequestUrl;

		ResultMessage result = PaymentManager.requestPurchase(url, true);
		if (result == null)
			return;

		if (result.getResultCode() == 10000) {
			downloadAndUnzip(ci.getItemId(), ci.getChapterName(),
					result.getDefaultUrl(), ci.getPageCount());
		}
	}

	/**
	 * Saves the archive as a temp/ file named by the current time in milliseconds, then extracts
	 * the entry named after chapterId into the download folder. Empty arguments or cancellation
	 * stop it before any network use, and a failed or cancelled transfer deletes the temp file.
	 */
	protected void downloadAndUnzip(String bookId, String chapterId,
			String urlPath, int pageCount) {
		// Check parameters
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)
				|| TextUtils.isEmpty(urlPath))
			return;

		if (cancelled2)
			return;

		String key = PurchaseManager.joinWithUnderscore(bookId, chapterId);
		reportProgressRange(pageCount, key, 0, 37);

		String downloadFile = StoragePaths.resolvePath("temp/")
				+ System.currentTimeMillis() + ".zip";

		ResultMessage e = DownloadManager
				.getDownloader(DownloadHelper.HttpMethod.get)
				.download(urlPath, downloadFile, -1);

		if (e == null || e.getResultCode() != 0 || cancelled2) {
			new File(downloadFile).delete();
			Logger.error("$$  == Download chapter fail: " + chapterId + " ==");
			return;
		}

		reportProgressRange(pageCount, key, 50, 87);

		ResultMessage rm = ZipCompressFile.openZipEntry(downloadFile,
				getDownloadDir(), chapterId, true);

		// The temp zip is deleted and full progress reported only after a successful extraction. A
		// failed extraction leaves it in temp/.
		if (rm.getResultCode() == 0) {
			File f = new File(downloadFile);
			if (f.exists()) {
				f.delete();
			}
			reportProgress(pageCount, key, 100);
		}

		pauseBriefly();
	}

	/**
	 * Hook called by setChapters with the raw array and a null source. Any exception it throws is
	 * logged there.
	 */
	public void onChaptersReady(ChapterInfo[] chapters, String source)
			throws Exception {
		// do nothing
	}

	@Override
	public final void run() {
		running = true;
		// Without a connection only a toast is shown. If isReady is false, nothing is downloaded,
		// but the cleanup at the end still runs.
		if (DownloadManager.isConnected()) {
			if (isReady()) {
				if (listener != null) {
					listener.onStateChanged(0);
					updateState(0);
				}

				boolean downloaded = false;
				// An exception from downloadNext is logged and the loop goes on. Once any call
				// succeeds, downloaded stays true through later failures. Losing the connection
				// reports STATE_NETWORK_FAIL and clears downloaded, so onDownloadEnd is skipped
				// unless the chapter list is empty.
				while (running && hasNext() && !isReachedEnd()) {
					if (DownloadManager.isConnected()) {
						try {
							downloadNext();
							downloaded = true;
						} catch (Exception e) {
							Logger.exception(e);
						}
						continue;
					}

					// connection lost while downloading
					if (listener != null) {
						listener.onState(Listener.STATE_NETWORK_FAIL);
					}
					downloaded = false;
					break;
				}

				// With nothing downloaded and no chapters, the end state 100 is reported straight
				// away.
				if (listener != null && !downloaded
						&& (chapters == null || chapters.isEmpty())) {
					listener.onStateChanged(100);
					updateState(100);
				}

				if (downloaded || chapters == null || chapters.isEmpty()) {
					onDownloadEnd();
				}
			}
		} else {
			ToastUtils.showResShort(R.string.common_message_netConnectFail);
		}

		// stop clears running and does this same cleanup itself, so this block runs only when the
		// loop ended on its own.
		if (running) {
			if (chapters != null) {
				chapters.clear();
			}
			clearQueue();
			PurchaseManager.setInstance(null);
			running = false;
		}
	}

	/**
	 * 获取下载数据的目录
	 */
	private String getDownloadDir() {
		// The folder name wins when non-empty, otherwise the book name. Either passes through
		// AppUtil.extractHost, so the path is always under download/.
		return "download/"
				+ AppUtil.extractHost(TextUtils.isEmpty(folderName) ? baseName
						: folderName);
	}

	/**
	 * 返回章节下载时的存储文件的路径，有可能是zip，也可能是单独的gif
	 */
	protected String getChapterPath(String relChapterName, String suffix) {
		// c1 with suffix .zip becomes <download dir>/c1.zip, while p.gif gets no suffix. An empty
		// name returns null, which downloadChapter treats as nothing to do.
		if (!TextUtils.isEmpty(relChapterName)) {
			String fileName = relChapterName
					+ (relChapterName.endsWith(".gif") ? "" : suffix);
			return getDownloadDir() + File.separator + fileName;
		}

		return null;
	}

	public boolean shouldContinue(boolean finalCheck) {
		return true;
	}

	public void onDownloadEnd() {
		// After stop has cleared running this does nothing, so a stopped task shows no completion
		// toast.
		if (running) {
			if (listener != null)
				listener.onState(Listener.STATE_FINISHED);
			ToastUtils.showResLong(R.string.end_chapter_download);
		}
	}

	public boolean isReachedEnd() {
		return reachedEnd;
	}

	public void setReachedEnd(boolean e) {
		reachedEnd = e;
	}

	@Override
	public synchronized void start() {
		// onStart runs on the caller's thread, before the worker thread exists.
		if (listener != null) {
			listener.onStart();
		}

		super.start();
	}

	/**
	 * A null chapter is never downloadable. For a ChapterDownloadTask, the value
	 * PurchaseManager.pageToIndex gives for the chapter's index and page count on a FULL_PROGRESS
	 * scale must also reach the task's getChapterIndex. Other subclasses only need the chapter not
	 * to be queued.
	 */
	public final boolean canDownload(ChapterInfo ci) {
		if (ci != null) {
			if (this instanceof ChapterDownloadTask) {
				final int limit = ((ChapterDownloadTask) this)
						.getChapterIndex();
				return PurchaseManager.pageToIndex(ci.getIndex(),
						ci.getPageCount(), FULL_PROGRESS) >= limit
						&& isPending(ci);
			} else {
				return isPending(ci);
			}
		} else {
			return false;
		}
	}

	private boolean isPending(ChapterInfo ci) {
		// A null queue counts every chapter as pending. Membership is checked by item id.
		return ci != null
				&& (queuedIds == null || (queuedIds != null && !queuedIds
						.contains(ci.getItemId())));
	}

	/**
	 * Marks the task interrupted and queues the given name, which then keeps out any chapter whose
	 * item id equals it. The listener gets the same name through onError.
	 */
	public void fail(String chapterName) {
		interrupted = true;
		enqueue(chapterName);
		if (listener != null) {
			listener.onError(chapterName);
		}
	}

	/**
	 * Clearing running ends the loop only after the current downloadNext returns. The list, the
	 * queue and the PurchaseManager registration are cleared at once, on the calling thread.
	 */
	public void stop(boolean notice) {
		running = false;
		if (chapters != null) {
			chapters.clear();
		}

		clearQueue();

		PurchaseManager.setInstance(null);
		if (listener != null) {
			listener.onError(null);// null 表示停止下载
		}

		if (notice) {
			ToastUtils.showResShort(R.string.hint_stop_download);
		}
	}

	/**
	 * True only if the id was queued. An empty id returns false.
	 */
	public boolean dequeue(String itemId) {
		if (!TextUtils.isEmpty(itemId)) {
			return queuedIds.remove(itemId);
		} else {
			return false;
		}
	}

	public void clearQueue() {
		if (queuedIds != null)
			queuedIds.clear();
	}

	/**
	 * False for an empty id or one already queued.
	 */
	public boolean enqueue(String itemId) {
		if (queuedIds != null && !TextUtils.isEmpty(itemId)) {
			return queuedIds.add(itemId);
		}

		return false;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public String getBookId() {
		return bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	/**
	 * Whether the purchase check may buy a paid chapter on its own, without asking first.
	 */
	public boolean isAutoCheck() {
		return autoCheck;
	}

	public void setAutoCheck(boolean autoCheck) {
		this.autoCheck = autoCheck;
	}

	/**
	 * The chapters of the page the task starts on. The offset is where that page begins in the
	 * book; each chapter carries its own page, so the task reads positions from the chapters.
	 */
	public void setChapters(ChapterInfo[] chapters, int offset) {
		// Copied into an ArrayList because Arrays.asList is fixed-size, and run and stop call
		// clear on this list. Null stays null, which run treats like an empty list.
		this.chapters = chapters != null ? new ArrayList<ChapterInfo>(Arrays.asList(chapters)) : null;
		try {
			onChaptersReady(chapters, null);
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	public void setIds(String bookId, String chapterId, String catalogId) {
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.catalogId = catalogId;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public abstract boolean isReady();

	public abstract void downloadNext() throws Exception;

	public abstract boolean hasNext();

	/**
	 * Callbacks fire on the advancer's thread, except onStart, which runs on the thread calling
	 * start, and onError from stop, which runs on stop's caller.
	 */
	public abstract static class Listener {
		public static final int STATE_FINISHED = 0;
		public static final int STATE_NETWORK_FAIL = 1;

		public void onResult(ResultMessage message) {
			// do nothing
		}

		public void onStateChanged(int state) {
			// do nothing
		}

		public abstract void onStart();

		public abstract void onState(int newState);

		public abstract void onProgress(int totalPages, String itemId);

		public abstract void onChapterDone(ChapterAdvancer advancer,
				boolean paused, String cachePath);

		public abstract void onError(String msgOrId);
	}
}
