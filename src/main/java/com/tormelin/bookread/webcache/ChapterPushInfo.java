/*
 * A mutable record of one web book's update and chapter push state, read and written through
 * public fields.
 */
package com.tormelin.bookread.webcache;

/**
 * 网络书的更新与章节推送信息，对应书籍信息表的一行
 */
public class ChapterPushInfo {
	public String absoluteFileName;
	public String bookId;
	public String bookName;
	public int resType;
	public long latestUpdateTime;
	public String readUrl;
	public boolean newUpdate;
	public int chapterNum;
	/**
	 * The shelf keeps only books whose count here is above zero when it builds its new-chapter
	 * marks.
	 */
	public int newChapterCount;
	public String latestChapter;
	public boolean notifyChapterPush;
	public boolean notifyBookShelf;
	public boolean isFull;

	// 推送状态
	public boolean pushEnabled;
	public boolean autoDownload;
	public boolean silentBuy;
	public boolean silent;
	public int pushState;

	// 通知内容
	public String actionUrl;
	public String chapterName;
	public int chapterCount;
	public int showChapterIndex;
	public boolean jumpToNext;
	public int pushChapterIndex;
	public boolean pushFailed;

	public ChapterPushInfo() {
	}

	/**
	 * Sets only the book and update fields; the push state and notification fields keep Java
	 * defaults (false, 0, null) until assigned.
	 */
	public ChapterPushInfo(String absoluteFileName, String bookId, String bookName, int resType,
			long latestUpdateTime, String readUrl, boolean newUpdate, int chapterNum,
			int newChapterCount, String latestChapter) {
		this.absoluteFileName = absoluteFileName;
		this.bookId = bookId;
		this.bookName = bookName;
		this.resType = resType;
		this.latestUpdateTime = latestUpdateTime;
		this.readUrl = readUrl;
		this.newUpdate = newUpdate;
		this.chapterNum = chapterNum;
		this.newChapterCount = newChapterCount;
		this.latestChapter = latestChapter;
	}
}
