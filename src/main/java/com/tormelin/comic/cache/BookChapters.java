/*
 * Holds one book's chapter list for paged loading. ChapterInfo entries sit in a sparse map keyed
 * by chapter index, so pages fetched out of order leave gaps that getChapter reports as null.
 * ChapterLoader fills it through putChapter, setCount and the public wmlInfos and buyMessageFormat
 * fields. getItem serves the ChapterSource side, and the remaining fields are plain values kept
 * for callers.
 */
package com.tormelin.comic.cache;

import android.content.Context;
import android.util.SparseArray;

import com.tormelin.n.page.ChapterSource;
import com.tormelin.n.page.PageItem;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

public class BookChapters implements ChapterSource {
	private String title;
	private String path;
	private String note;
	private final String bookId;
	/**
	 * Keyed by absolute chapter index; a missing key means that chapter's list page has not been
	 * stored yet.
	 */
	SparseArray<ChapterInfo> chapters;
	public ArrayList<ProtocolData.MulityWMLInfo> wmlInfos;
	private int count;
	public String buyMessageFormat;
	private String tag;
	private String tip;
	private int pageIndex;
	private String extra;
	private String format;
	private String remark;
	private String footer;
	private final Context context;

	public BookChapters(Context context, String bookId, String title) {
		this.context = context;
		this.bookId = bookId;
		this.title = title;
		// The initial capacity of 100 matches the 100-chapter page size that ChapterLoader
		// requests.
		chapters = new SparseArray<>(100);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public List<ChapterInfo> getItems() {
		return null;
	}

	@Override
	public PageItem getItem(int index) {
		return getChapter(index);
	}

	public ChapterInfo getChapter(int index) {
		return chapters == null ? null : chapters.get(index);
	}

	/**
	 * This is the total the source reports (recordNum from a list response, or the folder count
	 * for local books), not the number of chapters held. It stays 0 until setCount runs.
	 */
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public String getBookId() {
		return bookId;
	}

	public void putChapter(int index, ChapterInfo chapter) {
		chapters.put(index, chapter);
	}

	public void setCount(int recordNum) {
		this.count = recordNum;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * Drops every stored chapter but leaves count unchanged, so getChapter returns null again and
	 * loadPage will fetch the list page anew.
	 */
	public void clearChapters() {
		chapters.clear();
	}
}
