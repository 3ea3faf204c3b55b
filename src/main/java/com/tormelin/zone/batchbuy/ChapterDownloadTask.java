/*
 * Downloads a range of chapter catalog pages for one book, buying paid chapters first.
 * onChaptersReady picks the current chapter from the loaded list. shouldContinue sends a purchase
 * check built from the check URL and keeps the purchase URL it returns. isReady makes the
 * purchase, keeps the returned chapter-key map and sets the cache path. While hasNext holds,
 * downloadNext loads one page per call and fetches each chapter that has no local file yet. Each
 * step reads fields the step before it writes, so they must run in that order; onDownloadEnd
 * clears the PurchaseManager counts.
 */
package com.tormelin.zone.batchbuy;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentManager;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;

import java.util.HashMap;

/**
 * 章节下载Task
 * 
 */
public class ChapterDownloadTask extends ChapterAdvancer {

	/* 开始页 */
	private int startIndex = 1;
	/* 章节当前页 */
	private int pageIndex = 1;
	/* 结束页 */
	private int endIndex = 1;
	private int rangeFlag = 0;
	/**
	 * Position of the current chapter in the array passed to onChaptersReady; it stays -1 until
	 * setParams runs.
	 */
	private int chapterIndex = -1;
	private String downloadUrl;//下载url
	private HashMap<String, String> chapterParams;//章节URL参数
	private ChapterInfo chapter;//当前章节
	/**
	 * Extra pages past startIndex for the QtChapterDownloadTask range, computed in isReady from
	 * the purchase response.
	 */
	private int pageOffset = 0;
	/** 购买前检查的地址，参数随检查请求一起发出 */
	private String checkUrl;
	/** 检查通过后购买章节的地址 */
	private String purchaseUrl;

	public ChapterDownloadTask(String bookId, String bookName) {
		super(bookId, bookName);
	}

	/**
	 * pageIndex restarts at startIndex, so calling setParams again runs the range again from its
	 * first page.
	 */
	public void setParams(int index, int startIndex, int endIndex, int rangeFlag) {
		this.chapterIndex = index;
		this.startIndex = startIndex;
		this.pageIndex = startIndex;
		this.endIndex = endIndex;
		this.rangeFlag = rangeFlag;
	}

	/**
	 * Set in onChaptersReady; pauseBriefly returns it, or one less while paused, and that value is
	 * used in the first-page progress divisor.
	 */
	private int pageCount;

	public void setCheckUrl(String url) {
		this.checkUrl = url;
	}

	public String getCheckUrl() {
		return checkUrl;
	}

	public void setPurchaseUrl(String url) {
		this.purchaseUrl = url;
	}

	public String getPurchaseUrl() {
		return purchaseUrl;
	}

	@Override
	public void onChaptersReady(ChapterInfo[] chapters, String version) throws Exception {
		this.pageCount = PurchaseManager.pageToIndex(this.chapterIndex, this.pageIndex, 100);
		// A null or empty list leaves chapter null, which makes shouldContinue and isReady return
		// false without sending any request.
		this.chapter = chapters != null && chapters.length > 0 ? chapters[chapterIndex] : null;
	}

	@Override
	public boolean shouldContinue(boolean charge) {
		boolean shouldContinue = false;
		ResultMessage result = null;
		if (chapter != null) {
			downloadUrl = PurchaseManager.getDownloadUrl(chapter);//组合出一个下载url
			if (!TextUtils.isEmpty(downloadUrl)) {
				// Every query parameter of the check URL is copied after BookId and ChapterId, so
				// the check carries both the chapter ids and the caller's parameters.
				HashMap<String, String> params = NetWriter.splitParameters(getCheckUrl());
				NetWriter writer = new NetWriter();
				writer.append("BookId", chapter.getBookId());
				writer.append("ChapterId", chapter.getChapterKey());
				for (String key : params.keySet()) {
					writer.append(key, params.get(key));
				}
				result = PaymentManager.requestBatchPurchaseCheck(writer.url(), true);//检查
				// In the 10000 branch the returned tag becomes the purchase URL for isReady; an
				// empty getUrl continues regardless of charge, otherwise charge decides.
				if (result.getResultCode() == 10000) {
					String bookId = result.getUrl();
					this.setPurchaseUrl(result.getTag());
					if (TextUtils.isEmpty(bookId)) {//表示直接就OK了
						shouldContinue = true;
					} else {
						shouldContinue = charge;
					}
				} else if (result.getResultCode() != 10003 && result.getResultCode() != 10011 && result.getResultCode() != 10001) {
					ToastUtils.showResShort(R.string.network_error);
					finishActivity();
				}
			} else {
				// With no download URL there is nothing to check, so a ResultMessage with code 0
				// is made and the task goes on.
				result = new ResultMessage(0);
				shouldContinue = true;
			}
			// The listener gets the result whenever this returns false, because false with code
			// 10000 can only come from charge being false. Example: code 10000, a non-empty url
			// and charge false return false and report.
			if ((!charge || result.getResultCode() != 10000) && !shouldContinue && listener != null) {
				listener.onResult(result);
			}
		}
		return shouldContinue;
	}

	@Override
	public boolean isReady() {
		boolean isReady = false;
		if (chapter != null) {
			ResultMessage result = null;
			// downloadUrl and purchaseUrl are set in shouldContinue; if either is missing the
			// chapter is treated as free and no purchase is made.
			if (!TextUtils.isEmpty(downloadUrl) && getPurchaseUrl() != null) {
				result = PaymentManager.requestBatchPurchase(UrlHelper.signUrl2(getPurchaseUrl()), null, true);
				if (result.getResultCode() == 10000) {
					// The map is keyed by chapter key; downloadNext looks up paid chapters here,
					// and the keys are recorded as purchased.
					chapterParams = result.getUrlMap();
					if (chapterParams != null && !chapterParams.isEmpty()) {
						PaymentManager.addPurchasedChapters(getBaseName(), ResTypes.parseResType(getBookId()),
								chapterParams.keySet());
					}
					if (this instanceof QtChapterDownloadTask) {
						// pageOffset is the ceiling of (extraCode + getDownloadDir() + 1) / 100,
						// less one. Example: 150 + 49 + 1 = 200 gives 2, so the offset is 1; 150 +
						// 50 + 1 = 201 gives 3, so the offset is 2.
						this.pageOffset = ((result.getExtraCode() + getDownloadDir() + 1) % 100 == 0) ? (result
								.getExtraCode() + getDownloadDir() + 1) / 100 : (result.getExtraCode() + getDownloadDir() + 1) / 100 + 1;
						// Floored at 0, so for this task endIndex never falls below startIndex.
						this.pageOffset = (this.pageOffset > 0) ? this.pageOffset - 1 : 0;
						setCachePath(result.getExtraInfo());
						//普通单章下载
					} else {
						// This string marks the cache path; downloadNext clears it when a page has
						// nothing left to fetch.
						setCachePath(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
					}
					isReady = true;
				} else {
					// For -12 the message holds a numeric code; 10003 and 10011 leave the activity
					// open, and a non-numeric message only reaches the listener.
					if (result.getResultCode() == -12) {
						String code = result.getMessage();
						if (NumberParser.isDigits(code)) {
							int errorCode = Integer.parseInt(code);
							if (errorCode != 10003 && errorCode != 10011) {
								ToastUtils.showResShort(R.string.pay_fail);
								finishActivity();
							}
						}
					} else if (result.getResultCode() == -9) {
						ToastUtils.showResShort(R.string.pay_fail);
						finishActivity();
					}
					if (listener != null) {
						listener.onResult(result);
					}
				}
			} else {// 不用购买，免费
				setCachePath(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
				isReady = true;
			}
		}
		return isReady;
	}

	@Override
	public boolean hasNext() {
		return pageIndex <= endIndex;
	}

	@Override
	public void downloadNext() throws Exception {
		ChapterInfo[] chapters = source.loadChapters(getBaseName(), getFolderName(), getChapterId(), pageIndex, 100);
		// pageIndex moves on right after the load, so the code below sees the number of pages done
		// as pageIndex - startIndex.
		pageIndex++;
		// Recomputed on every page, so hasNext follows the latest range.
		endIndex = (this instanceof QtChapterDownloadTask) ? startIndex + pageOffset : source.getPreviousIndex(); // the catalog's page count
		if (chapters != null && chapters.length > 0) {
			boolean isFreeChapter = false;
			boolean initChapterKey = false;
			// The first pass only asks whether any chapter on the page can be downloaded and has
			// no local file; it stops at the first such chapter.
			for (ChapterInfo ch : chapters) {
				if (ch != null) {
					isFreeChapter = canDownload(ch);
					if (isFreeChapter && TextUtils.isEmpty(NovelChapterLoader.getChapterFilePath(ch))) {
						initChapterKey = true;
						break;
					}
				}
			}
			// When there is nothing to fetch, the free-download marker set in isReady is replaced
			// by an empty cache path.
			if (!initChapterKey
					&& ApplicationInit.appContext.getString(R.string.start_free_chapter_download)
							.equals(getCachePath())) {
				setCachePath("");
			}
			for (int i = 0; i < chapters.length; i++) {
				ChapterInfo ch = chapters[i];
				// The network is checked before every chapter; if it is gone, a toast is shown and
				// an exception ends the page partway through.
				if (DownloadManager.isNetworkAvailable()) {
					if (ch != null && canDownload(ch) && TextUtils.isEmpty(NovelChapterLoader.getChapterFilePath(ch))) {
						String bookId = ch.getItemId();
						String chapterId = ch.getChapterName();
						String key = PurchaseManager.joinWithUnderscore(bookId, chapterId);
						if (ch.isPaid()) { //  从购买记录中，根据key获取下载url
							downloadAndUnzip(bookId, chapterId, chapterParams.get(ch.getChapterKey()), ch.getPageCount());
						} else {
							downloadChapter(ch);
						}
						// Each key's count is removed after its fetch; onDownloadEnd clears any
						// that are left.
						PurchaseManager.removeCount(key);
						if (listener != null) {
							listener.onProgress(ch.getPageCount(), key);
						}
						// Stopping only leaves the chapter loop; the end-of-page progress below is
						// skipped as well, because it also needs running.
						if (!running) {
							break;
						}
					}
					if (listener != null) {
						int progress = 0;
						if (pageIndex - startIndex == 1) {
							// 首页中已处理过的章节不计入进度
							if (i <= getDownloadDir()) {
								continue;
							}
							// Progress on the first page counts from getDownloadDir() against the
							// rest of the first page, divided by the number of pages in the range.
							int chapterCount = PurchaseManager.pageToIndex(chapters.length, startIndex, 100);
							progress = (i - getDownloadDir()) * 100 / (chapterCount - pauseBriefly()) / (endIndex - startIndex > 0 ? endIndex - startIndex + 1 : 1);
						} else if (pageIndex - startIndex > 1) {
							// On later pages progress is the part of this page done plus the whole
							// earlier pages, each scaled by 100 over the span. Example: startIndex
							// 1, endIndex 3, pageIndex 3, 100 chapters, i 49: 50*100/100/3 = 16,
							// plus 1*100/3 = 33, gives 49.
							progress = ((i + 1) * 100) / chapters.length / (endIndex - startIndex > 0 ? endIndex - startIndex + 1 : 1);
							progress += (pageIndex - startIndex - 1) * 100 / (endIndex - startIndex > 0 ? endIndex - startIndex + 1 : 1);

						}
						listener.onStateChanged(progress);
						updateState(progress);
					}
					notifyListener();
				} else {
					ToastUtils.showResShort(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
					throw new Exception("net connect fail");
				}
			}
			if (listener != null && running) {
				// After a full page, progress is pages done over the span. Example: startIndex 1,
				// endIndex 3, pageIndex 3 gives 2*100/3 = 66.
				int progress = (pageIndex - startIndex) * 100 / (endIndex - startIndex > 0 ? endIndex - startIndex + 1 : 1);
				listener.onStateChanged(progress);
				updateState(progress);
			}
		} else {
			// A null or empty page is treated as a failure; the toast text depends on a fresh
			// network check.
			ToastUtils.showResShort(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
			throw new Exception("download fail!");
		}
	}

	@Override
	public void onDownloadEnd() {
		super.onDownloadEnd();
		PurchaseManager.clearCounts();
	}

	@Override
	public String getBookId() {
		return super.getBookId();
	}

	/**
	 * Last chapter index skipped on the first page: chapterIndex, or one less while paused.
	 */
	public int getDownloadDir() {
		return isPaused() ? chapterIndex - 1 : chapterIndex;
	}

	public int pauseBriefly() {
		return isPaused() ? pageCount - 1 : pageCount;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}
}
