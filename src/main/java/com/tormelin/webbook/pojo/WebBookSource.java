/*
 * Plain holder for one site offering a book: id, site id, source text and chapter count; fields
 * start null or 0 and are never validated.
 */
package com.tormelin.webbook.pojo;

/**
 * 网络书的一个来源站点
 */
public class WebBookSource {
	private String id;
	private String siteid;
	private String source;
	private int chaptercount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getChaptercount() {
		return chaptercount;
	}

	public void setChaptercount(int chaptercount) {
		this.chaptercount = chaptercount;
	}
}
