/*
 * Plain holder for one web book's details, with getters and setters and no validation. String
 * fields stay null and int fields stay 0 until set, and times such as pubtime and updatetime are
 * kept as strings and never parsed here.
 */
package com.tormelin.webbook.pojo;

import java.util.List;

/**
 * 网络书的书籍信息
 */
public class WebBook {
	/**
	 * id and siteid are both strings, and nothing here checks that they are set together.
	 */
	private String id;
	private String siteid;
	private String source;
	private String name;
	private String thumb;
	private String author;
	private String pub;
	private String pubtime;
	private String intro;
	private String booksts;
	/**
	 * free_chapter, chaptercount and wordSum are plain ints with no check that they are
	 * non-negative or agree with each other.
	 */
	private int free_chapter;
	private int chaptercount;
	/**
	 * chapter is text, separate from the numeric chaptercount, and nothing keeps the two in step.
	 */
	private String chapter;
	private String updatetime;
	private int wordSum;
	/**
	 * One WebBookSource per alternative site; the getter hands out the stored list itself, so a
	 * caller's changes show up in this object.
	 */
	private List<WebBookSource> source_list;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPub() {
		return pub;
	}

	public void setPub(String pub) {
		this.pub = pub;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBooksts() {
		return booksts;
	}

	public void setBooksts(String booksts) {
		this.booksts = booksts;
	}

	public int getFree_chapter() {
		return free_chapter;
	}

	public void setFree_chapter(int free_chapter) {
		this.free_chapter = free_chapter;
	}

	public int getChaptercount() {
		return chaptercount;
	}

	public void setChaptercount(int chaptercount) {
		this.chaptercount = chaptercount;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getWordSum() {
		return wordSum;
	}

	public void setWordSum(int wordSum) {
		this.wordSum = wordSum;
	}

	public List<WebBookSource> getSource_list() {
		return source_list;
	}

	public void setSource_list(List<WebBookSource> source_list) {
		this.source_list = source_list;
	}
}
