/*
 * Describes one row of the search screens: an int type code that tells how to read data, plus an
 * optional label and favorite entry.
 */
package com.tormelin.zone.search;

import com.tormelin.favorite.items.FavoriteItem;

public class SearchData {
	/**
	 * TYPE_HISTORY_TITLE and TYPE_SEARCH_TITLE below reuse these two values, so a title row cannot
	 * be told apart from a header row by its type.
	 */
	public static final int TYPE_HISTORY_HEADER = 0x10;
	public static final int TYPE_SEARCH_HEADER = 0x11;
	public static final int TYPE_CLEAR_HISTORY = 0x00;
	public static final int TYPE_BLANK = 0x01;
	public static final int TYPE_HISTORY_BOOK = 0x110;
	public static final int TYPE_HISTORY_TITLE = TYPE_HISTORY_HEADER;
	public static final int TYPE_SEARCH_TITLE = TYPE_SEARCH_HEADER;

	public static final int TYPE_BOOK = 0x100000;
	public static final int TYPE_BOOK_DETAIL = 0x100100;
	public static final int TYPE_BOOK_GROUP = 0x110100;

	public static final int TYPE_HISTORY_ITEM = 0x111;
	public static final int TYPE_SUGGEST_WORD = 0x1001;
	public static final int TYPE_HOT_WORD = 0x1000;
	public static final int TYPE_PORTAL_HEADER = 0x10000;
	public static final int TYPE_PORTAL_STYLE = 0x1100;

	public int type;
	/**
	 * As built by SearchHistoryHelper, data is a String for word, header, blank and clear rows, a
	 * BookshelfDb.BookItem for history book and item rows, and a PortalItem_BaseStyle for portal
	 * rows.
	 */
	public Object data = null;
	public CharSequence label;
	public FavoriteItem favorite;

	public SearchData(int type, Object data) {
		this.type = type;
		this.data = data;
	}
	
	@Override
	public String toString() {
		return "SearchData [type=" + type + ", data=" + data + "]";
	}

}
