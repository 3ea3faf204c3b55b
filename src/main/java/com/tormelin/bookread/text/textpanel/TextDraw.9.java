package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Scroller;
import com.tormelin.AppConstants;
import com.tormelin.bookread.text.NavigationHistory;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.draw.ReadDrawable;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.PageTurner;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
	
	private static final int LONG_DELAY_MS = 5000;
	
	public class PageOffset {
		public int index = 0;
		public float offset = 0.0F;
	}

	public class Hotspot {
		public boolean flag = false;
		public float height = 0;
		public String mText;

		public Hotspot(boolean flag, float height, String text) {
			this.flag = flag;
			this.height = height;
			mText = text;
		}

	}

	public static int defaultFontSize = PageInfoPainter.getFooterHeight();
	
	public static int MODE_NONE = 0;

	public static ReentrantLock pageLock;

	public static int initFlag;

	public static int bottomBarHeight;

	public static int currentFlipDirection;

	final byte[] mPageLock = new byte[0];

	LineReader reader = null;

	float scrollOffset = 0;

	int viewHeight = -1; // 页面高度
	int lineHeight;
	int lineSpacing;
	boolean needsRedraw = true;
	Handler eventHandler = null;
	Handler layoutHandler;
	private Handler mInitFinishHandler = null;
	int currentPageIndex = -1;
	RingBuffer<PageLayout> pageCache = new RingBuffer<PageLayout>(5);

	private boolean chapterChanged = false;
	private volatile PageLayout currentPage;
	private volatile PageLayout nextPage;
	private boolean isDrawing = false;
	volatile boolean isBusy = false;
	private boolean actionEnabled = true;
	boolean atLastPage = false;
	private int accumulatedHeight = 0;
	private boolean animating2 = false;
	private int mDirection = 0;
	private boolean isDragging = false;
	private boolean animating = false;
	private boolean isCancelRequested = false;
	private LineReader lastReader = null;
	private Bookmark curNoteBean = null;
	private NavigationHistory bookReadState = new NavigationHistory();
	private boolean isPaused2 = false;
	private PointF downPoint = new PointF();
	private PointF touchPoint = new PointF();
	private int mLineCount = 0;
	private boolean mBrightShow = false;
	private boolean mRollingShow = false;
	private boolean mIsSelecting = false;
	private boolean mIsNoteMode = false;
	private boolean isFirstLayout = false;
	private ArrayList<PageLayout> mPageList = null;
	private int bgWidth = -1;
	private int bgHeight = -1;
	private boolean isBusyLoading = false;
	private Handler delayHandler = null;
	private boolean hasPendingDraws = false;
	private ArrayList<ReadDrawable> mPageDrawHelpers;
	private float flingVelocityY;
	private boolean mIsTouchActive;
	private volatile boolean mSupportRolling;
	private ReadSettings settings;
	private boolean useCache;
	private String bookId2;
	private String mBookNotes;
	private int dataVersion;
	private String chapterId;
	private String charset;

	private int cursorMode;
	private Scroller scroller;
	private Scroller autoScroller;

	private boolean mMovedEnough;
	private boolean mHasBookmark;
	private boolean mIsAnimating;
	private boolean isFlipping;
	private PageTurner pageAnimator;
	private String chapterTitle;
	private boolean isPopupShown;
	private boolean mListenSettingShow;
	private boolean isAutoFlipLocked;
	private boolean reachedEnd;
	private PageLocator pageLocator;

	public void setBrightShow(boolean show) {
		mBrightShow = show;
	}

	public boolean isSlideMode() {
		return settings.getPageMode() == 1;
	}

	public boolean isRollingShow() {
		return mRollingShow;
	}

	public void setSearchPanelShow(boolean isShow) {
		mIsSelecting = isShow;
	}

	public boolean isSearchPanelShow() {
		return mIsSelecting;
	}

	public void setKeyWorkRequest(boolean request) {
		mHasBookmark = request;
	}

	public boolean isListenSettingShow() {
		return mListenSettingShow;
	}

	public void setListenSettingShow(boolean show) {
		this.mListenSettingShow = show;
	}

	public boolean isListenSettingHide() {
		return isPaused2;
	}

	public void setListenSettingHide(boolean hide) {
		this.isPaused2 = hide;
	}

	public void clearPages() {
		if (mPageList != null) {
			int count = mPageList.size();
			for (int i = 0; i < count; i++) {
				PageLayout page = mPageList.get(i);
				page.release();
			}
		}
	}

	public void releaseMemory() {
		pageLocator.release();
		clearPages();
		PageLayoutPool.getInstance().clearPool();
		// Pages are released before the shared pool is cleared, and the garbage collection request
		// comes last so freed layers can be reclaimed.
		System.gc();
	}

	/** get whether current buffer pool is free */
	public boolean isPageEmpty() {
		boolean isEmpty = false;
		
		if (ReadSettings.getInstance().getPageMode() == 0) {
			// Page mode 0 keeps a growing list of cached pages. In the other mode, slot 2 of the
			// five fixed slots must be filled.
			isEmpty = pageCache == null || pageCache.size() == 0;
		} else {
			isEmpty = pageCache.getRaw(2) == null;
		}
		return isEmpty;
	}

	/** get whether the cached pages hold fewer than 10 characters of text */
	public boolean isTextShort() {
		int count = 0;
		
		if (pageCache != null) {
			if (settings.getPageMode() == 1) {
				for (int i = 0; i <= 4; i++) {
					PageLayout layout = pageCache.getRaw(i);
					if (layout != null) {
						LinkedList<PageItem> paragraphs = layout.getParagraphs();
						if (paragraphs != null) {
							int len = paragraphs.size();
							for (int j = 0; j < len; j++) {
								PageItem item = paragraphs.get(j);
								count += item.isBlank() ? 0 : item.getText().length();
							}
						}
					}
				}
			} else {	// scroll mode
				for (int i = 0; i < pageCache.size(); i++) {
					PageLayout layout = pageCache.get(i);
					if (layout != null) {
						LinkedList<PageItem> paragraphs = layout.getParagraphs();
						if (paragraphs != null) {
							int len = paragraphs.size();
							for (int j = 0; j < len; j++) {
								PageItem item = paragraphs.get(j);
								count += item.isBlank() ? 0 : item.getText().length();
							}
						}
					}
				}
			}
			
		}
		// The threshold counts text characters only. Blank items add nothing, so pages made only
		// of blanks count as short.
		return count < 10;
	}

	public void clearDrawCache() {
		if (pageCache != null) {
			if (settings.getPageMode() == 1) {
				for (int i = 0; i <= 4; i++) {
					PageLayout page = pageCache.getRaw(i);
					if (page != null) {
						page.getLayer().clearCache();
					}
				}
			} else {
				for (int i = 0; i < pageCache.size(); i++) {
					PageLayout page = pageCache.get(i);
					if (page != null) {
						page.getLayer().clearCache();
					}
				}
			}
		}
		PageLayoutPool.getInstance().refreshAllLayers();
	}

	public final boolean isLayoutReady() {
		boolean ready = pageLocator.isActive();
		return ready;
	}

	public float computeOffset(float y) {
		return pageLocator.yToOffset(y);
	}

	public long locateOffset(float startX, float startY, float endX, float endY) {
		return pageLocator.getOffsetStart(startX, startY, endX, endY);
	}

	public void setNextChaptLoad(LineReader reader, String bookId,
			String chapterId, int version, String notes) {
		lastReader = reader;
		// This marks a pending chapter switch. The notes are applied later, when a backward slide
		// consumes the flag.
		isCancelRequested = true;
		setBookNotes(version, notes);
	}

	public void setPreLoadFinish(boolean hasLoaded) {
		isCancelRequested = hasLoaded;
	}

	public void setChangeTONextChaptLoad(LineReader reader, String bookId,
			int version, String notes) {
		if (reader != null) {
			// The previous reader is rewound before it is replaced by the preloaded one, and the
			// pending preload reference is dropped.
			if (this.reader != null) {
				this.reader.rewind();
			}
			this.reader = reader;
			lastReader = null;
		}
		bookId2 = bookId;
		mBookNotes = notes;
		dataVersion = version;
		applyBookConfig(reader);
		isCancelRequested = false;
		if (reader != null) {
			try {
				// The new reader's current position is passed in as the chapter's total length. A
				// failure here is only logged.
				ChapterTitleLayout.getInstance().setTotalLength(this.reader.getPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当一个新的reader被注入的时候触发
	 */
	private void applyBookConfig(LineReader reader){
		// Caching applies only when a positive SDK version is set, a chapter id exists, and the
		// book id is not an .epub path. Once useCache is set to true here, it stays true whenever
		// the version check fails. This needs bookId2 to be non-null whenever chapterId is set.
		boolean sbn = AppConstants.defaultSdkVersion > 0 && 
						!TextUtils.isEmpty(chapterId) && !bookId2.toLowerCase().contains(".epub");
		if (sbn) {
			// Caching is turned on when the data version is a multiple of defaultSdkVersion.
			// Example: with a divisor of 3, version 6 qualifies.
			boolean isBarNdef = (dataVersion % AppConstants.defaultSdkVersion) == 0;
			if (isBarNdef) {
				useCache = true;
			}
		} else {
			useCache = false;
		}
		if (reader != null && reader instanceof TextCache) {
			((TextCache) reader).setUseCache(useCache);
		}
	}

	public boolean isSettingPanelShow() {
		return isFirstLayout;
	}

	public void setSettingPanelShow(boolean show) {
		isFirstLayout = show;
	}

	public void setIsDrawableCache(boolean cache) {
		hasPendingDraws = cache;
	}

	public void setPageDrawHelper(ArrayList<ReadDrawable> helper) {
		mPageDrawHelpers = helper;
	}

	public void setHistoryHandler(Handler handler) {
		delayHandler = handler;
	}

	public void setPaging(boolean paging) {
		animating2 = paging;
	}

	public boolean isChapterEmpty() {
		if (settings.getPageMode() != 1 && 
				(pageCache == null || pageCache.size() == 0)) {
			return true;
		}
		if (settings.getPageMode() == 1) {
			// In this mode slot 3 holds the current page. The chapter counts as empty when that
			// slot is missing, has no paragraphs, or has been cleared.
			PageLayout page = pageCache.getRaw(3);
			boolean isEmpty = (page == null || page.getParagraphs() == null ||
							page.getParagraphs().size() <= 0) ? true : false;
			if (isEmpty || page.cleared) {
				return true;
			}
		}
		return false;
	}

	public void setRollingShow(boolean show) {
		mRollingShow = show;
		// Any running automatic scroll and fling velocity are reset whenever the rolling state
		// changes.
		autoScroller.forceFinished(true);
		flingVelocityY = 0;
		animating2 = false;
		mIsTouchActive = false;
		if (!show) {
			postInvalidate();
		}
	}

	public void setRollingPanelVisable(boolean show) {
		mIsNoteMode = show;
		if (isRollingActive()) {
			if (show) {
				autoScroller.forceFinished(true);
			} else {
				// Hiding the panel during active rolling resumes the turn. Showing it stops the
				// automatic scroller at once.
				requestTurn(false);
			}
		}
	}

	public void setSupport(boolean support) {
		mSupportRolling = support;
	}

	public boolean isRollingActive() {
		return mSupportRolling && mRollingShow && mSupportRolling;
	}

	public void stopRollingIfReady() {
		PageLayout page = pageCache.getRaw(3);
		if (page != null && page.cleared) {
			notifyPageDone();
		}
	}

	public boolean hasReadyPage() {
		if (pageCache == null || pageCache.size() == 0) {
			return false;
		}
		for (int i = 0; i < pageCache.size(); i++) {
			PageLayout page = pageCache.get(i);
			// Only a page that is both locked and cleared counts as ready.
			if (page != null && page.isLocked() && page.cleared) {
				return true;
			}
		}
		return false;
	}

	public void refreshPageLayouts() {
		for (int i = 0; i < pageCache.size(); i++) {
			PageLayout page = pageCache.get(i);
			if (page != null) {
				page.getLayer().refresh();
			}
		}
	}

	public void setTextBrowseViewBackground(Activity activity) {
		if (bgWidth > 0 && bgHeight > 0) {
			TextBackgroundPainter.getInstance().prepare(activity, bgWidth, bgHeight);
		}
	}

	public int[] getBgColorPair() {
		return new int[] { bgWidth, bgHeight };
	}

	private class FlingScroller implements Runnable {
		private int mLastY;
		private boolean mFirstFrame = true;
		int mDirection;
		
		public void startFling(int velocity) {
			if (velocity != 0) {
				mDirection = velocity > 0 ? 1 : -1;
				removeCallbacks(this);
				int startY = 0;
				if (velocity < 0) {
					// A negative velocity decreases Y, so the fling starts at Integer.MAX_VALUE to
					// leave room below. A positive velocity starts at 0 and rises toward the
					// Integer.MAX_VALUE bound.
					startY = Integer.MAX_VALUE;
				}
				mLastY = startY;
				// start scroll
				scroller.fling(0, startY, 0, velocity, 0, 0, 0, Integer.MAX_VALUE);
				post(this);
				mFirstFrame = true;
			}
		}

		@Override
		public void run() {
			if (isDrawing) {
				scroller.computeScrollOffset();
				int y = scroller.getCurrY();
				// Only on the first frame, a position that has not moved, or is still at zero, is
				// nudged by one pixel. This keeps diff from being zero, because a zero diff would
				// be read as the end of the fling. A zero y becomes 1 and any other y is lowered
				// by 1.
				if ((y == 0 || mLastY == y) && mFirstFrame) {
					mFirstFrame = false;
					if (y == 0) {
						y = 1;
					} else {
						y--;
					}
				}
				mFirstFrame = false;
				// The change in scroller Y since the last frame is applied with its sign inverted,
				// so the content moves opposite to the scroller coordinate.
				int diff = mLastY - y;
				if (diff != 0) {
					// A frame is applied and the next frame scheduled only while the edge check
					// lets the move through. If the edge check stops it, nothing is reposted and
					// the fling simply ends.
					if (checkEdgeScroll(-diff, false) == false) {
						flingByDelta(-diff);
						mLastY = y;
						postDelayed(this, 50);
					}
				} else {
					if (mDirection == 1) { // 下翻到底了，
						if (scrollOffset < -getTotalPageHeight(2)) {
							startForwardPreload(initFlag, layoutHandler);
						}
					} else if (mDirection == -1) { // 上翻到头了
						if (scrollOffset > -getTotalPageHeight(2)) {
							startBackwardPreload(initFlag, layoutHandler);
						}
					}
					needsRedraw = false; // 滑翔已经结束
					stopAutoScroll();
					layoutHandler.sendEmptyMessage(1);
				}
			}
		}
	}

	private class PageSlider implements Runnable {
		private static final int SNAP_STEPS = 5;
		private static final int DIRECTION_NEXT = 1;
		int mDirection ;
		private int mTotalDelta;
		private int mStep;
		private int mMoved;
		int mFlingDistance = Integer.MAX_VALUE;
		
		private int computeTargetOffset(boolean direction) {
			int result = 0;
			if (pageCache != null) {
				float to = 0.0F;
				if (direction) {
					// Moving forward, the offset drops by one view height. When line spacing is
					// on, one line plus its spacing is kept visible across the turn. Example: a
					// view of 800, line 40 and spacing 10 moves by 750.
					to = scrollOffset - viewHeight;
					if (settings.isLineSpacingEnabled()) {
						to += lineHeight + lineSpacing;
					}
				} else {
					to = scrollOffset + viewHeight;
					if (settings.isLineSpacingEnabled()) {
						to -= lineHeight + lineSpacing;
					}
				}
				// Going backward while the current offset is within one view height of the top
				// cannot pass the first page. After a chapter change the target is an offset of 0,
				// instead of a computed offset.
				if (!direction && viewHeight >= -scrollOffset) {
					if (chapterChanged) {
						result = (int) -scrollOffset;
					} else {
						result = (int) to;
					}
				} else {
					PageOffset offset = getPageOffset(to, false);
					// If the target lies past the cached pages, currentPageIndex is returned as
					// the offset value.
					if (offset.index >= pageCache.size()) {
						result = currentPageIndex;
					} else {
						float h = pageCache.get(offset.index).getLineHeightAt(offset.offset, 
										settings.getTextLayoutMode(), lineHeight + lineSpacing, lineHeight);											
						// The target is lowered by the part of the line at the target that lies
						// beyond the target point, so the page edge lands on a line boundary.
						result =  (int) (to - (h - (float) offset.offset));
					}
				}
			} else {
				LogUtil.e("error ");
				result =  currentPageIndex;
			}
			return result;
		}
		
		private void snapPage(int direction) {
			if (direction == -1 && checkEdgeScroll(-5.0F, true)) {
				return;
			} else if (direction == 1 && checkEdgeScroll(5.0F, true)) {
				return;
			}
			mDirection = direction;
			int maxWaitCount = 0;
			// This waits at most once, for 100 ms, while a draw, load or animation is in progress,
			// and then proceeds regardless. It sleeps on the calling thread.
			while ((isDrawing || isBusy || animating) && maxWaitCount < 1) {
				maxWaitCount++ ;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
			if (settings.getPageMode() == 0) {
				isDrawing = true;
				if (mDirection == DIRECTION_NEXT) { 
					// -->
					accumulatedHeight = computeTargetOffset(true);
					mFlingDistance = accumulatedHeight - (int) scrollOffset;
				} else { 
					// <--
					accumulatedHeight = computeTargetOffset(false);
					mFlingDistance =  accumulatedHeight - (int) scrollOffset;
				}
			}
			animating2 = true;
			removeCallbacks(this);
			switch (settings.getPageMode()) {
			case 0: {
				mTotalDelta = -mFlingDistance;
				if (settings.isSmoothScroll()) {
					if (settings.getScrollStyle() == 0) {
						// The slide is split into about five frames. Example: a total of 480 gives
						// steps of 96. Integer division of a total smaller than 5 gives 0, which
						// would never advance, so the whole total is taken in one step.
						mStep = mTotalDelta / 5;
						if (mStep == 0) {
							// in case mStep is extremely small, definitely
							// smaller than 1
							mStep = mTotalDelta;
						}
					} else {
						mStep = mTotalDelta / 5;
						if (mStep == 0) {
							// in case mStep is extremely small, definitely
							// smaller than 1
							mStep = mTotalDelta;
						}
					}
				} else {
					// Without smooth scrolling the move is meant to finish in one step.
					// Subtracting mDirection changes the step by one pixel against the direction.
					// The run loop clamps the final step, so the total still ends exactly at
					// mTotalDelta.
					mStep = mTotalDelta / 1 - mDirection;
				}
				mMoved = 0;
				post(this);
				break;
			}
			case 1: {
				TextDraw.this.mDirection = mDirection;
				synchronized (mPageLock) {
					if (pageAnimator != null) {
						// shut off animation when in manual state
						if (settings != null && settings.isSmoothScroll() && isAutoFlipLocked == false) {
							int mode = pageAnimator.resolveTurnMode();
							if (mode == 1) {
								// A pending next-chapter load is applied before the window slides
								// back, so the previous page is laid out with the current notes.
								if(isCancelRequested){
									isCancelRequested = false;
									setBookNotes(dataVersion, mBookNotes);
								}
								slideWindowPrevious();
								flipPageTo(1);
								PageLayout layout = pageCache.getRaw(4);
								// In this mode slot 4 holds the page after the current one. It is
								// recycled when it has already been cleared.
								if(layout != null && layout.cleared){
									recycleLastPage();
								}
							} else if (mode == 2) {
								slideWindowNext();
								refreshPage(3);
							}
							break;
						}
					}
					switch (TextDraw.this.mDirection) {
					case -1: { // <--
						if (isCancelRequested) {
							isCancelRequested = false;
							setBookNotes(dataVersion, mBookNotes);
						}
						slideWindowPrevious();
						flipPageTo(1);
						break;
					}
					case 1: // -->
						slideWindowNext();
						refreshPage(3);
						break;
					}
				}
				mMovedEnough = false;
				mIsAnimating = false;
				animating = false;
				animating2 = false;
				setPercentInvalidate();
				postInvalidate();
				break;
			}
			}
		}

		@Override
		public void run() {
			// Progress is compared by absolute value because mTotalDelta and mStep carry the
			// direction's sign. The step is never allowed to overshoot. Example: a total of -103
			// with steps of -20 runs five steps to -100, then clamps the last step to -3.
			if (Math.abs(mMoved) < Math.abs(mTotalDelta)) { // scroll not finished
				if (Math.abs(mMoved + mStep) > Math.abs(mTotalDelta)) {
					mStep = mTotalDelta - mMoved;
				}
				scrollByDelta(mStep);
				mMoved += mStep;
				// A zero step would repost forever without moving, so the loop stops posting once
				// the remaining step is zero.
				if (mStep != 0) {
					post(this);
				}
			} else {
				if (animating2) { // last scrolling reached its tail && finish
									// immediately
					PageOffset offset;
					try {
						offset = getPageOffset(scrollOffset, false);
					} catch (Exception e) {
						stopAutoScroll();
						return;
					}
					// at the end of book
					if (reachedEnd && offset.index > pageCache.size()) {
						stopAutoScroll();
						return;
					}
					// The offset is set to the target exactly, so rounding in the per-step moves
					// does not leave drift.
					scrollOffset = accumulatedHeight;
					animating2 = false;
				}
				if (pageCache == null) {
					stopAutoScroll();
				} else {
					if (mDirection == 1) {
						if (scrollOffset < -getTotalPageHeight(2)) {
							startForwardPreload(initFlag, layoutHandler);
						}
					} else if (mDirection == -1) {
						if (scrollOffset > -getTotalPageHeight(2)) {
							startBackwardPreload(initFlag, layoutHandler);
						}
					}
					// needsRedraw is only cleared while the app is in the foreground, so a scroll
					// that finishes in the background still redraws.
					if (ActivityStack.isAppOnTop()) {
						needsRedraw = false; // scroll end
					}
					stopAutoScroll();
					layoutHandler.sendEmptyMessage(1);
				}
			}
		}

		private boolean scrollByDelta(int deltaY) {
			boolean f = true;
			if (pageCache == null || pageCache.size() == 0) {
				if (deltaY < -4 && eventHandler != null) {
					eventHandler.sendEmptyMessage(5);
				}
				if (deltaY > 4) {
					notifyLoaded();
				}
				return false;
			}
			if (deltaY > 0) {
				if (atLastPage) {
					return f;
				}
				// scroll down
				if (deltaY > 4 && eventHandler != null) {
					eventHandler.sendEmptyMessage(-5);
				}
				if (isAtEnd()) {
					if (deltaY > 4) {
						layoutHandler.sendEmptyMessage(1);
					}
					return f;
				}
				scrollOffset -= deltaY;
				if (reachedEnd) {
					layoutHandler.sendEmptyMessage(0);
					return f;
				}
				// Preloading ahead starts once the offset reaches the second-to-last cached page.
				// It is skipped while a load is already busy.
				if ((int) scrollOffset <= -getTotalPageHeight(pageCache.size() - 2) && !isBusy) {
					startForwardPreload(initFlag, null);
				}
				// On the last cached page the offset is pinned to that page's top, and further
				// forward scrolls return early through atLastPage.
				if (getCurrentPageIndex() == pageCache.size() - 1) {
					scrollOffset = -getTotalPageHeight(pageCache.size() - 1);
					animating2 = false;
					atLastPage = true;
					return f;
				}
				layoutHandler.sendEmptyMessage(0);
			} else if (deltaY < 0) {
				// scroll up
				atLastPage = false;
				if (deltaY < -4 && eventHandler != null) {
					eventHandler.sendEmptyMessage(-1);
				}
				// After a chapter change the first cached page is a hard top. Scrolling up clamps
				// to its Y offset instead of loading backward.
				if( scrollOffset >= -pageCache.peekFirst().getOffsetY() && chapterChanged){
					scrollOffset = -pageCache.peekFirst().getOffsetY();
					animating2 = false;
					return f;
				}
				scrollOffset -= deltaY;
				// Backward preloading starts when the offset climbs above the top of page 2,
				// unless the chapter changed.
				if (scrollOffset >= -getTotalPageHeight(2) && !isBusy) {
					if (chapterChanged) {
						layoutHandler.sendEmptyMessage(0);
						return true;
					}
					startBackwardPreload(initFlag, null);
				} else if (scrollOffset >= -getTotalPageHeight(1)) {
					if (chapterChanged) {
						layoutHandler.sendEmptyMessage(0);
						return true;
					}
					return f;
				}
				layoutHandler.sendEmptyMessage(0);
			}
			return f;
		}
	}

}
