/*
 * A serializable bean holding a web book's details, filled through setters. Besides its own
 * getters, it offers aliases named like the fields of a bookshelf record, each returning one of
 * the same fields.
 */
package com.tormelin.bookread.webcache;

import java.io.Serializable;

/**
 * 网络书文件（ndl）中 BookInfo.xml 记录的书籍信息
 */
public class BookFileInfo implements Serializable {
	/**
	 * Kept fixed so that objects serialized earlier still read back after compatible edits;
	 * changing it makes Java deserialization reject them.
	 */
	private static final long serialVersionUID = 1L;
	private String bookName;
	private String author;
	private String bookId;
	private String resType;
	private String imgUrl;
	private String readUrl;
	private String introduction;
	private long updateTime;
	private int chapterNum;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getReadUrl() {
		return readUrl;
	}

	// 阅读地址
	public String getUrl() {
		return readUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	// 书架记录（BookshelfDb.BookItem）中对应字段的叫法

	public String getName() {
		// The aliases keep no copies, so a setter changes every getter that reads the same field;
		// for example, setBookName also changes getName, getTitle and getFileName.
		return bookName;
	}

	public String getTitle() {
		return bookName;
	}

	public String getFileName() {
		return bookName;
	}

	public String getCategory() {
		return bookId;
	}

	public String getType() {
		return resType;
	}

	public String getFileFlag() {
		return resType;
	}

	public String getCoverUrl() {
		return imgUrl;
	}

	public String getSummary() {
		return readUrl;
	}

	public String getIntro() {
		return introduction;
	}

	public long getLastReadTime() {
		return updateTime;
	}

	public int getChapterCount() {
		return chapterNum;
	}
}
