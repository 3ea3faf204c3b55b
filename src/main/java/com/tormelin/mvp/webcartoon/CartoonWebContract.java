/*
 * Groups the three MVP roles of the web cartoon reader. The model holds the current book and
 * chapter data. The view is driven by the presenter to load URLs, run actions and update the menu.
 * The presenter is called by the reader activity through its lifecycle.
 */
package com.tormelin.mvp.webcartoon;

import android.app.Activity;

import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;

public class CartoonWebContract
{

	/**
	 * Holds what the presenter knows about the open book: ids, URLs, names and the chapter and
	 * book detail responses it fetched.
	 */
	public interface ChapterDataModel extends Model
	{
		String getChapterId();

		void setChapterId(String cur_cid);

		String getBookId();

		void setBookId(String bid);

		String getBookName();

		String getCoverUrl();

		void setChapterUrl(String curl);

		String getReadUrl();

		String getAuthorName();

		String getChapterName();

		String getChapterIndex();

		long getLoadTime();

		/**
		 * In the shown implementation, setting chapter info also saves its chapter id as the
		 * book's resume point and stamps the load time.
		 */
		void setChapterInfo(ProtocolData.Response_118 chapterDetail);

		void setBookDetail(ProtocolData.Response_119 bookDetail);

		String getCommentAction();

		String getBookDetailAction();
		
		void setDefaultBookName(String defaultBookName);

		boolean isChapterInfoEmpty();

		void setFallbackUrl(String fallbackUrl);

		/**
		 * 未设置时返回默认打点值
		 */
		String getFallbackUrl();
		
	}
	
	/**
	 * Callbacks the presenter uses to update the reading screen; CartoonWebReadActivity implements
	 * them.
	 */
	public interface WebReadView extends MvpView
	{
		public void onTitleChanged(String title);

		public void loadUrl(String url);
		
		public void executeAction(String action);
		
		public void setMarkTrue();
		
		public void setCommentCount(String count);
		
		/**
		 * 提示是否加入书架
		 * @param bookId
		 * @param mbookName
		 */
		public void showAddShelfDialog(String bookId,String mbookName);
		
	}
	
	/**
	 * The reader activity's onCreate calls initRequest first, then setupWebView while building the
	 * page, then setReadMode, loadBook and checkBookShelf, and onViewReady last.
	 */
	public interface WebReadPresenter extends Presenter{

		public void initRequest(String bookId, String action,
				String chapterId, String bookName, String fromId);

		public void attachActivity(Activity activity);

		public void setReadMode(int i);

		public void loadBook(String bookId);

		public void loadChapterAt(int i, String string);

		public void checkBookShelf(String bookId);

		public void setupWebView();

		public void onFinish();
		
		public void recordHistory(String chapId);
		
		public boolean isNightMode();

		public void onViewReady();

		public void onViewDestroyed();

		public boolean canExit();

		public void release();

		public boolean isChapterCached(String chapId);

		public void reportUrl(String url);

		public void toggleMenu();

		public void saveProgress();

		public void refreshChapter();

		public void addToShelf();
	}
}
