/*
 * A download task that starts with auto check and auto advance off, and turns each back on when
 * its check or purchase URL is empty or lacks "qt". ChapterDownloadTask also branches on this type
 * when setting the page range and cache path.
 */
package com.tormelin.zone.batchbuy;

import android.text.TextUtils;

/**
 * 章节下载Task
 * 
 */
public class QtChapterDownloadTask extends ChapterDownloadTask {

	public QtChapterDownloadTask(String bookId, String bookName) {
		super(bookId, bookName);
		setAutoCheck(false);
		setAutoAdvance(false);
	}

	@Override
	public void setCheckUrl(String url) {
		super.setCheckUrl(url);
		if (TextUtils.isEmpty(url) || !url.contains("qt")) {
			setAutoCheck(true);
		}
	}

	@Override
	public void setPurchaseUrl(String url) {
		super.setPurchaseUrl(url);
		if (TextUtils.isEmpty(url) || !url.contains("qt")) {
			setAutoAdvance(true);
		}
	}
}
