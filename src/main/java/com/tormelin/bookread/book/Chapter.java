/*
 * Holds a chapter's name and download link, and derives from them a file name and an extension for
 * saving the download.
 */
package com.tormelin.bookread.book;

/**
 * 书籍目录中的一章：章节名与下载地址
 */
public class Chapter {
	private String chapterName;
	private String downloadUrl;

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/** 下载后保存的文件名，不含后缀 */
	public String getFileName() {
		// Each of \ / : * ? " < > | becomes an underscore, so "A/B?" gives "A_B_"; a null name
		// gives an empty string.
		return chapterName == null ? "" : chapterName.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** 取下载地址路径部分的后缀，没有时按文本处理 */
	public String getFileSuffix() {
		String path = downloadUrl == null ? "" : downloadUrl;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : ".txt";
	}
}
