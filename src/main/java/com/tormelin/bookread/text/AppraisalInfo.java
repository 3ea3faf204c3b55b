/*
 * Holds one rating record of a local book: the file's absolute path and size, the matching online
 * book's id, name and resType, and when it was rated.
 */
package com.tormelin.bookread.text;

/**
 * 本地书的评分记录：文件、大小、对应的网络书和评分时间
 */
public class AppraisalInfo {
	public String absoluteFileName;
	public long size;
	public String bookId;
	public String bookName;
	public int resType;
	public long appraiseTime;

	public AppraisalInfo(String absoluteFileName, long size, String bookId, String bookName,
			int resType, long appraiseTime) {
		this.absoluteFileName = absoluteFileName;
		this.size = size;
		this.bookId = bookId;
		this.bookName = bookName;
		this.resType = resType;
		this.appraiseTime = appraiseTime;
	}
}
