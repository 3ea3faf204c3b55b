/*
 * Declares the three roles of the end-of-book recommendation screen: the view that
 * EndRecommenActivity implements, the model holding book key, store mode, response, books, ads and
 * share data, and the presenter that loads data and handles clicks. Callbacks and listeners reach
 * each role only through these interfaces, casting what getView, getModel and getPresenter return.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public interface EndRecommendContract {

	public interface EndRecommendView extends MvpView
	{

		void showPeopleNumber(String text);

		void showBooks(ArrayList<RecommendBook> beans);

		void showLoading();

		/**
		 * The activity reads true as the activity-level empty layout and false as the page-level
		 * one; callers pass hasMissingActions.
		 */
		void showNone(boolean requestPermmision);


		void showRecommend(ProtocolData.Response_40026 data);

		void goToStore();

		void goToShelf();

		void showAd(ProtocolData.Response_40026_AdInfo adinfo);

		void openUrl(String url);

	}
	
	public interface EndRecommendModel extends Model
	{

		boolean isListEmpty();

		String getBookKey();

		void setBooks(ArrayList<RecommendBook> books);

		void setResponse(ProtocolData.Response_40026 data);

		ProtocolData.Response_40026 getResponse();

		ArrayList<RecommendBook> getBooks();

		void setBookKey(String bookId);

		void setStoreMode(boolean isStore);

		void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads);

		String getUnreadText();

		ArrayList<ProtocolData.Response_40026_AdInfo> getAds();

		boolean isStoreMode();

		boolean hasMissingActions();

		/**
		 * The implementation returns image, text, title and URL in that order.
		 */
		String[] getShareParams();

	}
	
	public interface EndRecommendPresenter extends Presenter
	{

		void loadRecommend(String id);

		void onItemClick(int i);

		void openBook(RecommendBook bean);

		boolean isListEmpty();

		void restoreBooks();
		void openUrl(String url);
		void goToStore();

		void goToShelf();

		void share();

		void setStoreMode(boolean isStore);


	}
}
