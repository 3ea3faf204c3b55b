/*
 * Serializable holder for the book id, chapter id, extra string, title and sale items.
 * SingleBuyActivity.start puts it in the launch Intent, and readIntent reads it back.
 */
package com.tormelin.comic.singlebuy;

import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SingleBuyInfo implements Serializable {
	private String bookId;
	private String chapterId;
	private String extra;
	private String title;
	/**
	 * Java serialization of this object also serializes the list, so every MulityWMLInfo in it
	 * must be Serializable for the Bundle to carry it.
	 */
	private ArrayList<MulityWMLInfo> items;

	public ArrayList<MulityWMLInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<MulityWMLInfo> items) {
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getBookId() {
		return bookId;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public String getChapterId() {
		return chapterId;
	}
	
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
}
