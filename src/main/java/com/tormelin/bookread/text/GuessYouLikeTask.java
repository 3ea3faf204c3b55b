/*
 * Fetches a page of recommended books off the UI thread and hands the mapped list to a
 * DataCallback. onPreExecute calls the listener's onEmpty before work starts. doInBackground runs
 * fetchGuessList, and onPostExecute passes its result, which may be null, to deliverList.
 * fetchGuessList sizes the page from the screen, waits 400 ms, downloads the URL from
 * BookUrlHelper and parses it with ProtocolData. The fetch and delivery steps are protected, so a
 * subclass can replace either one.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * Loads the "guess you like" list in the background and maps each server book into a
 * RecommendBook.
 */
public class GuessYouLikeTask extends AsyncTask<String, Integer, ArrayList<RecommendBook>> {
	private DataCallback listener;
	/**
	 * Passed unchanged to BookUrlHelper.getGuessYouLikeUrl; the arguments given to execute() reach
	 * fetchGuessList separately.
	 */
	private String requestParam;
	
	public GuessYouLikeTask(String param, DataCallback listener) {
		this.listener = listener;
		this.requestParam = param;
	}
	
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onEmpty();
		}
	}
	
	@Override
	protected ArrayList<RecommendBook> doInBackground(String... params) {
		return fetchGuessList(params);
	}
	
	@Override
	protected void onPostExecute(ArrayList<RecommendBook> result) {
		deliverList(result);
	}
	
	protected ArrayList<RecommendBook> fetchGuessList(String... classwords) {
		StringBuffer split = new StringBuffer(BookUrlHelper.getKeywords());
		if (classwords != null && classwords.length > 0) {
			String keywords = classwords[0];
			if (!TextUtils.isEmpty(keywords)) {
				if (split.length() > 0) {
					split.append(',');
				}
				split.append(keywords);
			}
		}
		
		// Portrait keeps 32 items. Landscape counts the cover slots (cover width plus padding on
		// both sides) that fit across the screen, capped at 7 and doubled: a 1920-pixel screen
		// with 200-pixel covers and padding 10 fits 1920/220 = 8, capped to 7, giving 14.
		int pageSize = 32;
		ScreenSize screen = ScreenSize.fromDisplay();
		if (screen.landscape) { // 显示为书封
			int splitWidth = BookCoverLayout.COVER_PADDING << 1;
			int bookCoverWidth = BitmapUtils.getResourceSize(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT)).width;
			pageSize = Math.min(screen.width / (bookCoverWidth + splitWidth), 7) << 1;
		}
		StringBuffer url = new StringBuffer(BookUrlHelper.getGuessYouLikeUrl(0, pageSize, requestParam));
		ArrayList<RecommendBook> results = null;

		try {
			// An interruption only prints the trace; the download still runs.
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		byte[] response = DownloadManager.create(DownloadHelper.HttpMethod.get).download(url.toString(), -1);
		// results stays null when the download returns nothing, resultState is not 10000 or books
		// is null, so the listener can receive null; an empty books array gives an empty list.
		if (response != null) {
			ProtocolData.GuessYouLikeResponse res = ProtocolData.getInstance().new GuessYouLikeResponse(response);
			if (res.resultState == 10000 && res.books != null) {
				results = new ArrayList<RecommendBook>();
				for (ProtocolData.GuessBookInfo book : res.books) {
					String bookId = "" + book.bookId;
					String bookname = book.bookName;
					String restypecaption = book.restypecaption;
					String imageUrl = book.imgUrl;
					String link = book.readOnlineHref;
					String author = book.authorName;
					String abstracts = book.introduce;
					int sameAuthor = book.sameAuthor;
					
					RecommendBook item = new RecommendBook(author, bookname, bookId, restypecaption, imageUrl, link, abstracts, sameAuthor, null);
					results.add(item);
				}
			}
		}
		return results;
	}
	
	protected void deliverList(ArrayList<RecommendBook> list) {
		if (listener != null) {
			listener.onDataLoaded(list);
		}
	}
}
