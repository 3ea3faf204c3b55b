/*
 * Serializable value object for one chapter of an online book: ids, display name, price fields,
 * paid flag, local file path and download state. Chapter sources return arrays of it from
 * loadChapters. The list adapter picks each row's label and icons from its paid flag, charge
 * coins, price text and gift type.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import java.io.Serializable;

public class ChapterInfo implements Serializable {

	/**
	 * Pinned so that Java serialization does not derive an id from the class shape, which would
	 * change whenever members change.
	 */
	private static final long serialVersionUID = 1L;

	public ChapterInfo() {
	}

	public ChapterInfo(String bookId, String chapterKey, String itemId, String chapterName, int chargeCoins,
			boolean bPaid, String localPath) {
		this.itemId = itemId;
		this.chapterKey = chapterKey;
		this.chapterName = chapterName;
		this.chargeCoins = chargeCoins;
		this.paid = bPaid;
		this.localPath = localPath;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String bookId) {
		this.itemId = bookId;
	}

	private String itemId;

	/**
	 * Despite its name, this field holds the text served by getSummary and setSummary; the book id
	 * lives in bookRef.
	 */
	private String bookId = "";

	private String chapterName = null;

	private String localPath = null;

	private String chapterKey = null;

	/**
	 * Coins actually charged. The adapter compares this with the parsed price and shows the price
	 * text as an original price when the two differ.
	 */
	private int chargeCoins = 0;

	/**
	 * The adapter treats false as a free chapter and true as a charged one that shows a price
	 * unless the reader owns it.
	 */
	private boolean paid = false;

	private String contentUrl;

	private int pageCount;

	/**
	 * Kept as text; the adapter parses it with Integer.parseInt and counts a missing or
	 * non-numeric value as 0.
	 */
	private String price;

	private String coinPrice;

	/**
	 * The adapter treats 1 as a gift chapter: it shows the gift coin marker and always takes the
	 * original-price check.
	 */
	private int giftType;

	private String extra;

	private int downloadStatus;

	private int index;

	private int orderNo;

	/**
	 * Backing field for getBookId and setBookId.
	 */
	private String bookRef;

	public final String getBookId() {
		return bookRef;
	}

	public final void setBookId(String bookId) {
		this.bookRef = bookId;
	}

	public final String getSummary() {
		return bookId;
	}

	public final void setSummary(String summary) {
		this.bookId = summary;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * The same constant suffix for every chapter, whatever its fields hold.
	 */
	public String getArchiveSuffix() {
		return ".zip";
	}

	public String getChapterKey() {
		return chapterKey;
	}

	public void setChapterKey(String chapterKey) {
		this.chapterKey = chapterKey;
	}

	public int getChargeCoins() {
		return chargeCoins;
	}

	public void setChargeCoins(int chargeCoins) {
		this.chargeCoins = chargeCoins;
	}

	public final String getContentUrl() {
		return contentUrl;
	}

	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public boolean isPaid() {
		return paid;
	}

	/**
	 * Only 1 sets the flag; 0, 2, -1 or any other value clears it.
	 */
	public void setPaid(int paid) {
		if (paid == 1) {
			this.paid = true;
		} else {
			this.paid = false;
		}
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCoinPrice() {
		return coinPrice;
	}

	public void setCoinPrice(String coinPrice) {
		this.coinPrice = coinPrice;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Equality rests on the item id alone. A chapter whose item id is null or empty equals
	 * nothing, not even itself. Two chapters with the same non-empty item id are equal even if
	 * every other field differs.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		if (o instanceof ChapterInfo) {
			ChapterInfo info = (ChapterInfo) o;
			if (!TextUtils.isEmpty(itemId))
				return itemId.equals(info.itemId);
		}

		return false;

	}

}
