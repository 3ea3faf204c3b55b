/*
 * Mutable holder filled through setters; chapter titles live in the string table and chapter
 * offsets in the int array, each reachable under several getter names. Image blocks are appended
 * in the order they are added, and the first one is served as the header.
 */
package com.tormelin.changdulib.parser.ndb.element;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed records of a text ndb book: descriptive fields, the chapter titles (string table), the
 * chapter offsets in the text and the image blocks, the first of which is the cover.
 */
public class ContentData {
	private String title;
	private String author;
	private String copyright;
	private String isbn;
	private String series;
	private String category;
	private String pageCount;
	private String publisher;
	private String version;
	private String coverPath;
	private String textPath;
	/**
	 * Starts as an empty table, so the chapter getters return an empty list rather than null until
	 * setStrings replaces it.
	 */
	private StringTable strings = new StringTable();
	/**
	 * Null until setOffsets runs; all three offset getters return this same array.
	 */
	private int[] offsets;
	private final List<Block> imageBlocks = new ArrayList<Block>();

	/** A block of data in the book file. */
	public static class Block {
		private final int dataOffset;
		private final int dataSize;

		/**
		 * Package-private, so only code in this package creates blocks.
		 */
		Block(int dataOffset, int dataSize) {
			this.dataOffset = dataOffset;
			this.dataSize = dataSize;
		}

		public int getDataOffset() {
			return dataOffset;
		}

		public int getDataSize() {
			return dataSize;
		}
	}

	public void addImageBlock(int offset, int length) {
		imageBlocks.add(new Block(offset, length));
	}

	/** 封面图片块；没有图片时为空块 */
	public Block getHeader() {
		// A fresh zero-sized block is made on each call when no image was added, so callers can
		// test getDataSize() == 0 instead of null.
		return imageBlocks.isEmpty() ? new Block(0, 0) : imageBlocks.get(0);
	}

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

	public void setCategory(String category) {
		this.category = category;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setTextPath(String textPath) {
		this.textPath = textPath;
	}

	public void setStrings(StringTable strings) {
		this.strings = strings;
	}

	/** 章节名 */
	public StringTable getChapterList() {
		return strings;
	}

	public StringTable getSections() {
		return strings;
	}

	public int[] getOffsets() {
		return offsets;
	}

	public void setOffsets(int[] offsets) {
		this.offsets = offsets;
	}

	/** 各章在正文中的起始位置 */
	public int[] getChapterOffsets() {
		return offsets;
	}

	public int[] getSectionOffsets() {
		return offsets;
	}
}
