/*
 * Plain record with public fields and no behavior; nothing ties filePath to webChp.
 */
package com.tormelin.webbook.pojo;

/**
 * 本地缓存中的网络书章节：所属站点与书，以及章节文件的路径
 */
public class DbWebChapter {
	public String siteId;
	public String bookId;
	public WebChapter webChp;
	public String filePath;
}
