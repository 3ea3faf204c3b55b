/*
 * Plain record with public fields; chapternum and NewChapterCount are independent ints that
 * default to 0.
 */
package com.tormelin.webbook.pojo;

/**
 * 书架上的一本网络书及其章节更新数
 */
public class WebBookChapterInfo {
	public String AbsoluteFileName;
	public String BookId;
	public String SiteId;
	public String BookName;
	public int chapternum;
	public int NewChapterCount;
}
