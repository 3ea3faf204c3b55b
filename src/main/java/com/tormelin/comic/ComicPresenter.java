/*
 * Drives the comic reader. It keeps one reading position (chapter, page, progress fraction) and
 * two page controllers: a list controller for vertical scrolling and a flip controller for paging,
 * with activeMode pointing at the one in use. bindComicView and bindListView must both run before
 * openBook or setRange, which use both controllers. saveProgress builds and opens the book and
 * requests its info, and onResponse then picks a mode through onItemClick. Position changes flow
 * through onRangeChanged into ensureChapter, and the listener classes in this package read and
 * write the package-private fields.
 */
package com.tormelin.comic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.Model;
import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.comic.cache.BookChapters;
import com.tormelin.comic.cache.ChapterInfo;
import com.tormelin.comic.cache.ChapterLoader;
import com.tormelin.comic.cache.LocalChapterLoader;
import com.tormelin.comic.cache.PageFilePathResolver;
import com.tormelin.comic.cache.PageLayoutCalculator;
import com.tormelin.comic.cache.PictureViewFactory;
import com.tormelin.page.flip.ListPageController;
import com.tormelin.page.flip.PageController;
import com.tormelin.page.flip.PageFlipController;
import com.tormelin.page.scroll.ScrollPageTurner;
import com.tormelin.page.view.PageEventListener;
import com.tormelin.page.view.PageView;
import com.tormelin.page.view.RedrawCallback;
import com.tormelin.page.view.Viewport;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.CartoonUtils;
import com.tormelin.util.NetworkUtil;

public class ComicPresenter extends BasePresenter
		implements ReaderContract.ReaderPresenter {
	// 没有待跳转章节时的占位值
	static int emptyPosition = -2;
	// 列表的adapter
	ListPageController scrollMode;
	// 画图的adapter
	PageFlipController pagingMode;
	/**
	 * Holds either scrollMode or pagingMode. Each switch detaches the listener from the outgoing
	 * controller before attaching the matching one to the new controller.
	 */
	PageController<ChapterInfo, Viewport> activeMode;
	// 绘制连环画的类
	PageLayoutCalculator pageProvider;
	/**
	 * The constructor hands this same resolver instance to pageProvider, and openBook gives it the
	 * book.
	 */
	PageFilePathResolver pageRecords;
	PictureViewFactory layoutSize;
	// 加载图片的类
	private ChapterLoader downloader;
	// 画连环画的layer
	RedrawCallback comicView;
	// 画图的Layer
	PageView drawLayer;
	/**
	 * Stays false until onItemClick first picks a mode. Until then onRangeChanged and
	 * setBrightness only record their values and do not move a controller.
	 */
	private boolean started = false;
	// 当前的章节
	int chapterIndex;
	// 当前页
	int pageIndex;
	/**
	 * Offset inside the current page; only the two page-update listeners write it.
	 */
	int pageOffset;
	/**
	 * Null until openBook runs. ensureChapter, isAutoScroll, onScrollStart, onScrollEnd, onSearch
	 * and onTextChanged check for null before using it.
	 */
	BookChapters book;
	/**
	 * Chapter a page turn is heading for, set by PageTurnKeyListener.onTurnProgress. loadData or
	 * setPageIndex opens it at page 0 and resets it to emptyPosition.
	 */
	int pendingChapter = emptyPosition;
	// 正在加载的章节
	int loadingChapter = -1;
	// 当前的模式 100 翻页，101 上下滑动
	private int modeState;
	/**
	 * Last fraction passed to setBrightness. It is reused when the mode changes, or when the
	 * active controller reports no pages.
	 */
	private float progressPercent;

	/**
	 * pagingListener acts only while activeMode is pagingMode, and scrollListener only while it is
	 * scrollMode. An update from the inactive controller is therefore ignored.
	 */
	PageController.OnPageUpdateListener pagingListener = new ScrollPageListener(
			this);
	PageController.OnPageUpdateListener scrollListener = new ExpandPageListener(
			this);

	/**
	 * Only the path resolver and layout calculator are built here; the controllers need views and
	 * wait for the bind methods.
	 */
	public ComicPresenter(ReaderContract.ReaderView view) {
		super(view);
		pageRecords = new PageFilePathResolver();
		pageProvider = new PageLayoutCalculator(pageRecords);
	}

	@Override
	public Model createModel() {
		return createModel2();
	}

	public ReaderContract.ReaderModel createModel2() {
		return null;
	}

	@Override
	public void bindComicView(ComicView view) {
		comicView = view;
		// The cast requires the view's context to be an Activity.
		int[] size = AppUtil.getRealScreenSize((Activity)(((ReaderContract.ReaderView) getView()).getContext()));
		layoutSize = new PictureViewFactory(((ReaderContract.ReaderView) getView()).getContext(), size[0], size[1], view);
		pagingMode = new PageFlipController<>(pageProvider, comicView, layoutSize);

		// Paging is the first mode. If bindListView runs afterwards it makes the list active, and
		// pagingListener then stays attached but idle because it checks activeMode.
		activeMode = pagingMode;
		activeMode.setListener(pagingListener);

		drawLayer = new PageView(view.getContext(), pagingMode, comicView, new DrawLayerListener(this), drawCallback);

		ScrollPageTurner pageTurn = new ScrollPageTurner(view.getContext(),
				pageTurnHandler, comicView);
		drawLayer.setPageTurner(pageTurn);

		view.setDrawLayer(drawLayer);
	}

	@Override
	public void bindListView(ComicExpandableListView view) {
		view.setScrollListener(new ScrollEndListener(this));
		view.setClickListener(drawCallback);
		// The list controller reports chapter indexes through ChapterSelectListener, which calls
		// ensureChapter.
		scrollMode = new ListPageController<>(view, pageProvider, new ChapterSelectListener(this));
		scrollMode.setListener(scrollListener);

		activeMode = scrollMode;

	}

	/**
	 * prog is a percentage: 50 becomes 0.5 on its way into setBrightness. Both controllers must
	 * already exist, because each one receives the book.
	 */
	public void openBook(BookChapters chapter, int index, int prog) {
		this.book = chapter;
		scrollMode.setSource(chapter);
		pagingMode.setSource(chapter);
		pageRecords.setChapterInfo(chapter);
		// Opens chapter index at page 0; ensureChapter inside may start a download.
		onRangeChanged(index, 0);
		setBrightness(prog / 100f);
	}

	/**
	 * If the chapter has no page items, the download starts. If it already has items, the list lays
	 * out that chapter's pages (it may be the next one, not yet the current one) and the paging mode
	 * only stops. Negative indexes and a missing book are ignored.
	 */
	final void ensureChapter(int position) {
		if (book == null || position < 0) {
			return;
		}
		ChapterInfo ci = book.getChapter(position);
		// A missing chapter and a chapter with null items both count as not downloaded. downloader
		// must have been set by onDataLoaded before this branch runs.
		if (ci == null || ci.items == null) {
			downloader.loadPage(book, position);
		} else if (activeMode instanceof ListPageController) {
			((ListPageController) activeMode).updateChapter(position);
		} else {
			activeMode.stop();
		}
	}

	@Override
	public void loadData() {
		// A chapter left waiting by onBack, onResume, onChapterSelected or ComicViewCallback is
		// marked purchased and opened at page 0. The marker is then cleared so the chapter is not
		// opened twice.
		if (loadingChapter != -1) {
			book.getChapter(loadingChapter).markPurchased();
			onRangeChanged(loadingChapter, 0);
			loadingChapter = -1;
		}
		// With no pending chapter, the current one is ensured again. Otherwise the pending chapter
		// is opened and the sentinel is restored.
		if (pendingChapter == emptyPosition) {
			ensureChapter(chapterIndex);
		} else {
			onRangeChanged(pendingChapter, 0);
			pendingChapter = emptyPosition;
		}
	}

	PageEventListener pageTurnHandler = new PageTurnKeyListener(
			this);
	ReaderContract.ReaderPresenter.ReaderPresenterCallback viewCallback = new ComicViewCallback(
			this);

	@Override
	public void onBack() {
		// Moves to the next chapter, so index 4 becomes 5. With getCount 5 that index is past the
		// end, and the view shows its end state instead.
		int chapter = activeMode.getCurrentIndex() + 1;
		if (chapter >= book.getCount()) {
			((ReaderContract.ReaderView) getView()).showEmpty();
			return;
		}
		ChapterInfo info = book.getChapter(chapter);
		// An unlocked chapter of an unsynced book is also shown through showContent and kept in
		// loadingChapter, but the jump below runs in every case.
		if (!info.isLocked() && CartoonUtils.isNotSynced(book.getBookId())) {
			loadingChapter = chapter;
			((ReaderContract.ReaderView) getView()).showContent(book,
					info);
		}
			activeMode.jumpTo(chapter);
			ensureChapter(chapter);



	}

	@Override
	public void onResume() {
		// Moves to the previous chapter; from chapter 0 the result is -1, and only the view is
		// refreshed.
		int chapter = activeMode.getCurrentIndex() - 1;
		if (chapter < 0) {
			((ReaderContract.ReaderView) getView()).refreshView();
			return;
		}
		ChapterInfo info = book.getChapter(chapter);
		// The jump is direct when the chapter is missing, locked or the book is synced. Otherwise
		// the chapter is only shown and left in loadingChapter for loadData to open.
		if (info == null || info.isLocked() || !CartoonUtils.isNotSynced(book.getBookId())) {
			activeMode.jumpTo(chapter);
			ensureChapter(chapter);
		}else {
			loadingChapter = chapter;
			((ReaderContract.ReaderView) getView()).showContent(book,
					info);
		}

	}

	@Override
	public void setPageIndex(int index) {
		// In list mode index is laid out as a chapter. In paging mode the argument is not read: a
		// pending chapter is opened at page 0, or else the controller stops.
		if(activeMode instanceof ListPageController){
			((ListPageController) activeMode).updateChapter(index);
		}
		else {
			if (pendingChapter == emptyPosition) {
				activeMode.stop();
			} else {
				activeMode.setPosition(pendingChapter, 0);
				pendingChapter = emptyPosition;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Both controllers are cleared and paused, whichever one is active.
		scrollMode.clearCache();
		pagingMode.clearCache();
		scrollMode.pausePrefetch();
		pagingMode.pausePrefetch();
	}

	@Override
	public void onDataLoaded(ChapterLoader handler) {
		downloader = handler;
	}

	@Override
	public void bindActivity(Activity activity) {
		try {
			// The book id is parsed as a long, so a non-numeric id throws and the catch below only
			// prints it. The chapter goes out as chapterIndex + 1, which makes chapter 0 go out as
			// 1.
			ComicCategoryActivity.startFromRead(activity,
					Long.parseLong(book.getBookId()),
					chapterIndex + 1, book.getTitle(), "",
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles between paging (100) and list (101) mode while keeping the place. Progress comes
	 * from the outgoing controller: page 3 of 10 gives 0.3. If that controller reports no pages,
	 * the stored progressPercent is used instead.
	 */
	@Override
	public void onPause() {
		// 保留当前进度，切换模式时设置到子View时用
		float percent = progressPercent;
		if (activeMode.getPageCount() > 0) {
			percent = activeMode.getPageIndex() / (float)activeMode.getPageCount();
		}
		activeMode.setListener(null);
		if (modeState == 101) {
			modeState = 100;
			activeMode = pagingMode;
			activeMode.setListener(pagingListener);
		} else {
			modeState = 101;
			activeMode = scrollMode;
			activeMode.setListener(scrollListener);
		}

		((ReaderContract.ReaderView) getView()).switchReadMode(modeState);
		LogUtil.error("chapterIndex:+chapterIndex"+chapterIndex+",pageindex:"+pageIndex+",percent:"+percent);
		// The stored position and progress are applied to the new controller only after the view
		// has switched layouts.
		activeMode.setPosition(chapterIndex, pageIndex);
		activeMode.setProgress(percent);
	}

	@Override
	public boolean isAutoScroll() {
		// Returns true unless CartoonUtils.isBookExist reports the book missing, in which case the
		// book info is shown. Progress is saved first whenever a book is open.
		boolean isScroll = true;
		if (book != null) {
			reportReadProgress();

			if (!CartoonUtils.isBookExist(book.getBookId())) {
				((ReaderContract.ReaderView) getView()).showBookInfo(book.getBookId(),
						book.getTitle());

				isScroll = false;
			}

		}
		return isScroll;
	}

	/**
	 * Saves progress as an integer percentage of the active controller's page count: page 7 of 20
	 * gives 7 * 100F / 20 = 35. Nothing is saved when the count is zero, and any exception, such
	 * as a null chapter, is printed and swallowed.
	 */
	void reportReadProgress() {
		try {
			// 上报阅读进度
			if (activeMode.getPageCount() > 0) {
				int value = (int) (activeMode.getPageIndex() * 100F / activeMode
						.getPageCount());
				ChapterInfo currChapter = book.getChapter(activeMode
						.getCurrentIndex());
				DatabaseManager.getReaderCache().saveWebBookHistory(book.getBookId(), value,
						currChapter.getPath(),
						250251,
						book.getTip(), currChapter.getTitle(),
						currChapter.getIndex(), book.getTitle(),
						book.getExtra());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reader leaves the screen: the position is saved.
	 */
	@Override
	public void onStop() {
		reportReadProgress();
	}

	@Override
	public void onScrollStart() {
		// Creates a shelf entry for the book and saves progress. DialogButtonListener.doButton2
		// calls this on the activity's presenter before finishing.
		if (book != null) {
			CartoonUtils.createBookShelfItem(
					250251,
					book.getBookId(), book.getTitle(), book.getExtra(),
					book.getTip(), book.getFormat());
			reportReadProgress();
		}
	}

	/**
	 * Opens a book and fetches its info. An empty bookId loads the local book; any other id builds
	 * a new BookChapters. The book is opened at chapter position with percent as its progress, and
	 * then the info request is made.
	 */
	@Override
	public void saveProgress(String bookId, String title, String cover,
			int position, int percent, String dstat) {
		BookStatUploader.sendStat(bookId, BookStatUploader.DO_TYPE_DOWNLOAD,
				BookStatUploader.BOOK_TYPE_AUDIO, dstat, "",
				"" + position);
		BookChapters model;
		if (TextUtils.isEmpty(bookId)) {
			model = LocalChapterLoader.loadLocal(((ReaderContract.ReaderView) getView()).getContext());
		} else {

			// This cast requires the view itself to be a Context.
			model = new BookChapters((Context) getView(),
					bookId, title);
		}
		// cover is stored as the book's tip, which onShare, onScrollStart and the progress save
		// later pass on.
		model.setTag(dstat);
		model.setTip(cover);
		openBook(model, position, percent);

		NetWriter nw = new NetWriter();
		nw.append("BookId", bookId);
		// An empty dstat is replaced by the uploader's default before the URL is built.
		nw.append("dstat", TextUtils.isEmpty(dstat) ?
				BookStatUploader.DEFAULT_DSTAT : dstat);
		String url = nw.url(119);
		String path = CartoonUtils.getCartoonDir(bookId);
		NetDataLoader loader = new NetDataLoader();
		// Online, BookInfoCallback handles the reply asynchronously, and the loader is given the
		// cartoon directory path. Offline, that path is read at once, and a null result leads to
		// showLoadError.
		if (NetworkUtil.isNetworkAvailable()) {
			loader.fetchAsync(NetDataLoader.DataType.ACT, 119, url, ProtocolData.Response_119.class,
					null, path, new BookInfoCallback(this), true);
		} else {
			ProtocolData.Response_119 response = loader.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_119.class, path);
			if (response != null) {
				onResponse(response);
			} else {
				showLoadError();
			}
		}
	}

	@Override
	public void onResponse(ProtocolData.Response_119 response) {
		// Copies display and link fields from the response into the book. onScrollEnd reads the
		// remark and onSearch reads the footer.
		book.setPageIndex(response.displayType);
		book.setExtra(response.CoverUrl);
		book.setFormat(response.AuthorName);
		book.setRemark(response.CommentNdaction);
		book.setFooter(response.BookDetailNdaction);
		// Only displayType 2 lets the rolling-mode setting pick the mode. Any other value goes
		// through showLoadError, which forces list mode and toggles the menu.
		if (response.displayType == 2) {
			// 11 为上下滑动模式，其余为翻页模式
			onItemClick(CartoonUtils.isRollingMode() ? 11 : 1);
		} else {
			showLoadError();
		}
	}

	private void showText(String text) {
		// Skips quietly once the view is detached.
		if (getView() != null) {
			((ReaderContract.ReaderView) getView()).showTitle(text);
		}
	}

	@Override
	public void onScrollEnd() {
		// Opens the page named by the book's remark inside the activity group. Nothing happens
		// before onResponse has set the remark, or when it is empty. The cast requires the view to
		// be an Activity.
		if (book != null) {
			String codeUrl = book.getRemark();
			if (!TextUtils.isEmpty(codeUrl)) {
				Bundle bundle = new Bundle();
				bundle.putString("code_visit_url", codeUrl);
				bundle.putBoolean("isFromRead", true);
				bundle.putInt("PARAM_MODEL_CODE",
						1);

				AbstractActivityGroup.ActivityGroupHelper.launchInGroup((Activity) getView(),
						AppUtil.getActivityClassForStyle(codeUrl), bundle,
						537001984);
			}
		}
	}

	@Override
	public void onSearch() {
		// Shows the footer set in onResponse as the title text.
		if (book != null) {
			String url = book.getFooter();
			showText(url);
		}
	}

	@Override
	public void onShare() {
		// Builds a launcher intent that reopens NewComicActivity for this book and passes it to
		// CartoonUtils.createShortcut.
		Intent shortcutIntent = Intent.makeMainActivity(new ComponentName(
				((ReaderContract.ReaderView) getView()).getContext().getPackageName(),
				NewComicActivity.class.getName()));
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra("BOOK_ID_KEY", book.getBookId());
		shortcutIntent.putExtra("READ_NDACTION_KEY",
				book.getTip());
		shortcutIntent.putExtra("BOOK_NAME_KEY", book.getTitle());
		shortcutIntent.putExtra("form_cut", true);

		CartoonUtils.createShortcut(((Context) getView()), book.getTitle(), book.getBookId(),
				book.getTip(), shortcutIntent);

	}

	@Override
	public void toggleView(boolean isSub, View view) {
		// 是否取消关注
		int STATE_TYPE_WITH_CANCEL = 0;
		// 是否关注
		int STATE_TYPE_NO_CANCEL = 1;

		// isSub true sends StateType 0 and false sends 1. SubscribeCallback receives isSub and the
		// view so it can update them after the reply.
		int type = isSub ? STATE_TYPE_WITH_CANCEL : STATE_TYPE_NO_CANCEL;
		NetWriter netWriter = new NetWriter();
		netWriter.append(
				"BookIDS",
				book.getBookId());
		netWriter.append(
				"StateType",
				type);
		String url = netWriter.url(70006);

		new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 70006, url,
				ProtocolData.BaseResponse.class,
				null, null, new SubscribeCallback(this, isSub, view), true);
	}

	@Override
	public String getCurrentText() {
		// This local shadows the field, so the title comes from the controller's current chapter
		// rather than the stored position.
		int chapterIndex = activeMode.getCurrentIndex();
		return book.getChapter(chapterIndex).title;
	}

	@Override
	public void onRefresh() {
		reportReadProgress();
	}

	/**
	 * Falls back to list mode (11) and toggles the menu. BookInfoCallback.onError also ends up
	 * here.
	 */
	final void showLoadError() {
		onItemClick(11);
		if (getView() != null) {
			((ReaderContract.ReaderView) getView()).toggleMenu();
		}
	}

	@Override
	public void onItemClick(int position) {
		// From now on, onRangeChanged and setBrightness also push their values into the active
		// controller.
		started = true;
		// 复位，切换模式。
		switch (position) {
		// Only 11 selects list mode; every other value, such as 1 from onResponse, selects paging.
		case 11:
			activeMode.setListener(null);
			modeState = 101;
			activeMode = scrollMode;
			activeMode.setListener(scrollListener);
			break;
		default:
			activeMode.setListener(null);
			activeMode = pagingMode;
			modeState = 100;
			activeMode.setListener(pagingListener);
			break;
		}

		((ReaderContract.ReaderView) getView()).switchReadMode(modeState);
		// Re-applies the stored position and progress to the newly active controller.
		onRangeChanged(chapterIndex, pageIndex);
		setBrightness(progressPercent);
		activeMode.stop();
	}

	@Override
	public void setRange(int width, int height) {
		// Both controllers and the draw layer share one Viewport instance. The draw layer must
		// exist, which bindComicView ensures.
		Viewport vp = new Viewport();
		vp.width = width;
		vp.height = height;
		scrollMode.setData(vp);
		pagingMode.setData(vp);
		drawLayer.setViewport(vp);
	}

	@Override
	public void setBrightness(float value) {

		// Stored even before a mode is chosen, so onItemClick can apply it later.
		this.progressPercent = value;
		if (started) {
			activeMode.setProgress(value);
		}
	}

	@Override
	public void onRangeChanged(int chapterIndex, int pageIndex) {
		LogUtil.error("chapterIndex;"+chapterIndex+",pageindex;"+pageIndex);
		this.chapterIndex = chapterIndex;
		this.pageIndex = pageIndex;
		if (started) {
			activeMode.setPosition(chapterIndex, pageIndex);
		}
		ensureChapter(chapterIndex);
	}
	

	@Override
	public void onChapterSelected(BookChapters chapters, int position) {
		// && binds tighter than ||. The chapter is shown when the list is active with nothing
		// loading, or in either mode whenever position is the current chapter.
		if (activeMode instanceof ListPageController && loadingChapter == -1 || activeMode.getCurrentIndex() == position) {
			loadingChapter = position;
			((ReaderContract.ReaderView) getView()).showContent(chapters,
					chapters.getChapter(position));
		}
	}

	@Override
	public void onBookmark() {
		if (activeMode != null) {
			activeMode.stop();
		}
	}

	@Override
	public void onTextChanged(String bookId) {
		// Clears the book's chapters and ensures the current chapter again; does nothing before a
		// book is opened.
		if (book != null) {
			book.clearChapters();
			ensureChapter(chapterIndex);
		}
	}

	PageView.OnTapListener drawCallback = new DrawRefreshCallback(this);

	@Override
	public void onDetach() {
		// Clears the waiting chapter so a later loadData does not open it.
		loadingChapter = -1;
	}
}
