/*
 * Contract for the source of a book's chapter list: book and paging metadata, a page-wise
 * loadChapters that returns ChapterInfo rows, and buildChapterUrl for chapter requests.
 * EmptyChapterSource implements it with no data.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public interface ChapterSource {

	int getChapterCount();

	int getPageSize();

	int getSiteId();

	String getCoverUrl();

	String getAuthorName();

	int getTotalChapters();

	int getCurrentPage();

	int getPreviousIndex();

	boolean isLoggedIn();

	boolean isFinished();

	String getSessionId();

	String getBookName();

	String getBookId();

	ArrayList<ProtocolData.MulityWMLInfo> getWmlInfoList();

	ChapterInfo[] loadChapters(String bookCode, String siteId,
			String chapterCode, int page, int status) throws Exception;

	String buildChapterUrl(String bookCode, String siteId,
			String chapterFromCode, int queryType, int mode,
			String chapterToCode, String token);

	String getEncoding();

	int getStatusCode();

	int getRetryCount();

}
