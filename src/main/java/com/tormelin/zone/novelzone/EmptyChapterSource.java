/*
 * ChapterSource with no data. Every numeric getter returns 0 and every boolean false, while every
 * object getter and buildChapterUrl return null. loadChapters returns an empty array.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class EmptyChapterSource implements ChapterSource {

	@Override
	public String getBookName() {
		return null;
	}

	@Override
	public int getChapterCount() {
		return 0;
	}

	@Override
	public int getPageSize() {
		return 0;
	}

	@Override
	public int getSiteId() {
		return 0;
	}

	@Override
	public String getCoverUrl() {
		return null;
	}

	@Override
	public String getAuthorName() {
		return null;
	}

	@Override
	public int getTotalChapters() {
		return 0;
	}

	@Override
	public int getCurrentPage() {
		return 0;
	}

	@Override
	public int getPreviousIndex() {
		return 0;
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public String getSessionId() {
		return null;
	}

	@Override
	public String getBookId() {
		return null;
	}

	/**
	 * Null rather than an empty list, so callers must check before iterating.
	 */
	@Override
	public ArrayList<ProtocolData.MulityWMLInfo> getWmlInfoList() {
		return null;
	}

	/**
	 * An empty array rather than null, so a caller can iterate the result directly and get no
	 * rows.
	 */
	@Override
	public ChapterInfo[] loadChapters(String directory, String chapterId,
			String siteId, int page, int pageIndex) throws Exception {
		return new ChapterInfo[0];
	}

	/**
	 * A null URL here means there is nothing to request.
	 */
	@Override
	public String buildChapterUrl(String bookCode, String siteCode,
			String chapterCode, int chapterType, int pageNumber,
			String sessionId, String encoding) {
		return null;
	}

	@Override
	public String getEncoding() {
		return null;
	}

	@Override
	public int getStatusCode() {
		return 0;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}
}
