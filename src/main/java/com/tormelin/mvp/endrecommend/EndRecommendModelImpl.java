/*
 * Holds the state behind the recommendation screen: the book key and store mode set by the
 * presenter, the loaded response with the books, actions and ads taken from it, and share data
 * built lazily. setResponse turns protocol book entries into RecommendBook objects, and
 * getShareParams fills share fields from the local book cache and caps the share text length.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.ResourceUtil2;

import java.util.ArrayList;

public  class EndRecommendModelImpl  implements EndRecommendContract.EndRecommendModel{
	ArrayList<ProtocolData.Response_40026_AdInfo> ads;
	private String bookKey;
	private boolean storeMode;
	private ProtocolData.Response_40026 response;
	private ArrayList<RecommendBook> books = null;
		
	private String shareImage = null;
	/**
	 * Starts as the generic share string and is replaced by the cached book's file name when one
	 * is found.
	 */
	private String shareTitle = ResourceUtil2.getString(R.string.share);
	private String shareContent = null;
	private String shareText;
	private String shareUrl;
	private String commentAction = null;
	private String rewardAction = null;
	private String giftAction = null;

	@Override
	public boolean isListEmpty() {
		return books == null || books.isEmpty();
	}

	public String getBookKey() {
		return bookKey;
	}

	public void setBookKey(String bookId) {
		this.bookKey = bookId;
	}

	public ProtocolData.Response_40026 getResponse() {
		return response;
	}

	@Override
	public void setResponse(ProtocolData.Response_40026 response) {
		this.response = response;
		ArrayList<RecommendBook> newBooks = null;
		// A null response keeps the earlier books, actions and ads, although the response field
		// itself becomes null.
		if (response != null) {
			if (response.books != null) {
				newBooks = new ArrayList<>();
				for (ProtocolData.Response_40026_BookInfo info : response.books) {
					RecommendBook b = new RecommendBook(info.authorName, 
							info.bookName, 
							info.bookId + "", 
							info.restypecaption,
							info.imgUrl, 
							info.readOnlineHref,
							info.introduce, 
							info.sameAuthor, 
							info.extMsg);
					newBooks.add(b);
				}
			}
			// A response whose books list is null sets books to null, so isListEmpty then returns
			// true.
			books = newBooks;
			commentAction = response.commentAction;
			rewardAction = response.rewardAction;
			giftAction = response.giftAction;
			this.ads = response.ads;
		}
	}

	@Override
	public ArrayList<RecommendBook> getBooks() {
		return books;
	}

	@Override
	public void setBooks(ArrayList<RecommendBook> books) {
		this.books = books;
	}

	@Override
	public String getUnreadText() {
		// The unread number as text, or an empty string before any response arrives.
		return response != null ?  "" + response.unReadNum : "";
	}

	@Override
	public ArrayList<ProtocolData.Response_40026_AdInfo> getAds() {
		return ads;
	}

	@Override
	public void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads) {
		this.ads = ads;
	}

	@Override
	public boolean isStoreMode() {
		return storeMode;
	}

	@Override
	public void setStoreMode(boolean isStore) {
		this.storeMode = isStore;
	}
	
	@Override
	public boolean hasMissingActions() {
		// True when any of the three actions is null, which is the case before setResponse has
		// ever run.
		return commentAction == null || giftAction == null || rewardAction == null;
	}
	
	@Override
	public String[] getShareParams() {
		// The fill-in runs whenever content, image or title is still null, so the lookup repeats
		// on each call until all three are set.
		boolean hasContent = shareContent == null || shareImage == null || shareTitle == null;
		if (hasContent) {
			ArrayList<BookshelfDb.BookItem> localBooks = DatabaseManager.getChapterCache().queryBooks(bookKey);
			// The first cached row for bookKey supplies intro, cover URL and file name.
			if (localBooks != null && localBooks.size() > 0) {
				BookshelfDb.BookItem item = localBooks.get(0);
				shareContent = item.intro;
				shareImage = item.coverUrl;
				shareTitle = item.fileName;
			}

			String params = ApplicationInit.appContext.getString(R.string.share_url_parameter);
			// The share URL is the base URL plus the parameter string filled with the device id
			// and bookKey.
			String fullUrl = String.format(params, new Object[]{ApplicationInit.deviceId,bookKey});
			shareUrl = AppConstants.shareBaseUrl + fullUrl;

			String strText = ApplicationInit.appContext.getResources().getString(
					R.string.changdu_share);
			String strName = ApplicationInit.appContext.getResources().getString(
					R.string.app_name);
			// For example, with a 20-character prefix and a 4-character app name the limit is 106;
			// a 150-character intro is cut to 106 and ends with "···@" plus the name, while an
			// 80-character one is kept and ends with "。@" plus the name.
			int leftLength = (130 - strText.length()) - strName.length();
			if (shareContent != null && shareContent.length() > leftLength) {
				shareContent = shareContent.substring(0, leftLength);
				shareText = strText + shareContent + "···@"+strName;
			} else {
				// A null shareContent is written into the text as an empty string.
				shareText = strText + (shareContent != null ? shareContent : "") + "。@"+strName;
			}
		}
		// The presenter's share reads these by position, so the order must stay image, text,
		// title, URL.
		return new String[]{shareImage,shareText,shareTitle,shareUrl};
	}
	
}
