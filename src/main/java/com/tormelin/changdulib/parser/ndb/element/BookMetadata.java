/*
 * Mutable metadata record; only title, author, publisher and series (through getCategory) can be
 * read back, while the other fields are stored through setters alone.
 */
package com.tormelin.changdulib.parser.ndb.element;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ndb书的元数据记录：书名、作者、版权、ISBN、系列、出版者与页面尺寸
 */
public class BookMetadata {
	private String title;
	private String author;
	private String copyright;
	private String isbn;
	private String series;
	private String publisher;
	/**
	 * Each size is -1 until its setter runs, so -1 stands for not set.
	 */
	private short width = -1;
	private short height = -1;
	private short depth = -1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setWidth(short width) {
		this.width = width;
	}

	public void setHeight(short height) {
		this.height = height;
	}

	public void setDepth(short depth) {
		this.depth = depth;
	}

	/** 分类：书所属的系列 */
	public String getCategory() {
		return series;
	}

	/**
	 * 期名：以给定的日期格式写出的当天日期；格式无效时返回格式本身
	 */
	public String getChapterName(String dateFormat) {
		// A new formatter per call uses the default locale and time zone; a pattern such as
		// "yyyyMM" yields the year then the month, while an invalid pattern such as "q", or null,
		// makes the constructor throw and falls to the catch.
		try {
			return new SimpleDateFormat(dateFormat).format(new Date());
		} catch (Exception e) {
			return dateFormat;
		}
	}
}
