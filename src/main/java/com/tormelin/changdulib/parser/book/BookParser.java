/*
 * Base for book-format parsers: it owns the BinaryReader, the metadata strings, the image list
 * (pageMap), the chapter ranges (pages) and the chapter offsets. Subclasses implement parse to
 * fill this state and parseChapter to write one chapter or image to disk. The getters here only
 * report what parse left behind, so their values mean something only after parse has succeeded.
 */
package com.tormelin.changdulib.parser.book;

import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

abstract class BookParser {

	public static enum BookType {
		BookType_Text, BookType_Photo, BookType_Cartoon
	}

	protected static enum ImageType {
		ImgType_GIF, ImgType_BMP, ImgType_JPG, ImgType_OTHER
	}

	/**
	 * A pair of ints; saveCover uses start as a seek offset and end as a byte count.
	 */
	class Range {
		private int start;
		private int end;
		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public void setStart(int start) {
			this.start = start;
		}
		
		public void setEnd(int end) {
			this.end = end;
		}
	}

	protected BinaryReader reader;
	protected String bookName;
	protected String author;
	protected String description;
	protected String publishDate;
	protected String copyright;
	protected String category;
	protected String subtitle;
	protected String language;
	protected String summary;
	protected String coverPath;

	protected int flags;

	protected PageList pageMap;
	protected ArrayList<Range> pages;
	/**
	 * The range saveCover copies the cover bytes from.
	 */
	protected Range currentPage;
	protected BookType file;

	protected void init() {
		return;
	}

	protected BookParser() {
		reader = new BinaryReader();

		pageMap = new PageList();
		pages = new ArrayList<Range>();
		currentPage = new Range();
	}

	public abstract boolean parse(String filePath) throws IOException;

	public abstract boolean parseChapter(String destDir, int chapterIndex)
			throws IOException, DataFormatException;

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getCopyright() {
		return copyright;
	}

	public String getCategory() {
		return category;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getLanguage() {
		return language;
	}

	public boolean saveCover(String dest) throws IOException {
		boolean res = true;
		// The reopened file starts at position 0, so the relative seek lands at offset getStart();
		// the cover goes to dest + ".jpg", and an empty range returns false.
		if (reader.open(coverPath)) {
			String coverSaved = dest + ".jpg";

			int length = currentPage.getEnd();
			reader.seek(currentPage.getStart(), 1);

			if (length < 1) {
				res = false;
			} else {
				reader.saveToFile(coverSaved, length);
				reader.close();
			}
		}

		return res;
	}

	public int getImageCount() {
		int size = pageMap.size();
		return size > 0 ? size : 0;
	}

	public int getTotalPages() {
		return getChapterCount();
	}

	public int getChapterCount() {
		int size = pages.size();
		return size > 0 ? size : 0;
	}

	/**
	 * Maps a file path to the nd_temp folder in the same directory: "/sd/books/a.umd" gives
	 * "/sd/books/nd_temp", and a path without '/' gives null; BookHelper.cleanTemp clears a folder
	 * with the same name.
	 */
	public static String getTempDir(String tempPath) {
		String dir = null;
		int pos = tempPath.lastIndexOf('/');

		if (pos != -1) {
			dir = tempPath.substring(0, pos + 1) + "nd_temp";
		}

		return dir;
	}

	public int getMaxCount() {
		int imgCount = pageMap.size();
		int chapterCount = pages.size();

		return imgCount > chapterCount ? imgCount : chapterCount;
	}

	public PageList getPageMap() {
		return pageMap;
	}

	public BookType getFile() {
		return file;
	}
	
	public int getChapterOffset( int chapterIndex)
	{
		// Out-of-range indices give -1; chapterOffsets must already be set, because null is not
		// checked here.
		return chapterIndex >= 0 && chapterIndex < chapterOffsets.length ?  chapterOffsets[chapterIndex] :  -1; 
	}
	
	public int[] chapterOffsets;
}
