package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.drawing.ReadDrawable;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.PageTurner;
import com.tormelin.common.ScreenUtil;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {

	private static final int NO_PAGE = -1;

	private static final int preloadSlot = 3;
	
	private static final int INITIAL_INDEX = 0;
	
	public static int bottomBarHeight = 0;
	private Context context = null;
	private int bgWidth = -1;
	private int bgHeight = -1;
	private boolean mTrackballLocked = false;
	
	private static final int DELAY_MS = 1000;
	private static final int NEXT_PAGE_INDEX = 3;
	
	public static int MODE_NONE = 0;
	public static int MODE_NEXT = 1;
	
	private int mMode = MODE_NONE;
	private boolean mIsAnimating;
	private boolean mMovedEnough;
	
	public static ReentrantLock pageLock;
	
	public static int currentFlipDirection;
	
	public static int modeCover = 2;
	
	// circular buffer of pages
	RingBuffer<PageLayout> pageCache = new RingBuffer<>(5);
	
	int currentPageIndex = -1;

    // Vertical scroll position
	float scrollOffset = 0.0f;

	int chapterIndex = -1;
   	int viewHeight = -1;
	private int viewHeight2;

	public static int defaultFontSize = PageInfoPainter.getFooterHeight();

	private int lastDrawnCount = 0;
	private boolean firstDrawDone = false;
	private boolean isDrawing = false;

	private PageTurner pageAnimator;
	volatile boolean isBusy = false;
	private boolean isPopupShown;
	private boolean heShown = false;
	boolean atLastPage = false;
	private boolean scrollLocked = false;
	private boolean isAutoFlipLocked;
	private Scroller scroller;
	private int cursorMode;
	private int accumulatedHeight = 0;
	private boolean animating2 = false;
	LineReader reader = null;
	private Scroller autoScroller;
	private Handler scrollHandler = null;
	Handler eventHandler = null;
	Handler uiHandler;
	private Rect footerRect;
	private int mDirection = 0;
	private boolean isBookmarkShown = false;
	private boolean bottomEdgeActive = false;

	boolean isSwitching = false;
	private boolean longPressed = false;
	private boolean pageEnabled = true;

	private boolean dragged = false;
	private boolean isDragging = false;
	boolean flipping = false;
	private boolean animating = false;
	private boolean isPaused = false;
	private boolean isCancelRequested = false;
	private LineReader lastReader = null;
	private Bookmark curNoteBean = null;
	private PointF touchPoint = new PointF();

	private boolean isFirstLayout = false;
	private float dragDistance = 0;
	private ArrayList<PageLayout> mPageList = null;

	private final int bufferSize;
	private ArrayList<ReadDrawable> mPageDrawHelpers;

	public class PageOffset {
		public int index = 0;
		public float offset = 0;
	}

	private float speed;
	private float flingVelocityY;
	private int minSpeed;
	private int maxSpeed;
	private boolean useCache;

	private boolean touchDragging;

	private String bookTitle;
	
	private String bookId;
	private String chapterId;
	private String sourceId;
	private int extraFlag;
	private String extraInfo;

	private ReadSettings settings;

	private volatile PageLayout currentPage;
	private volatile PageLayout nextPage;
	
	int lineHeight;
	int lineSpacing;
	
	private int dataVersion;

	public void setBookNotes(int chapter, String sourceId3) {
		// The shared cache is cleared first, so a failed or empty query leaves no notes rather
		// than the previous chapter's.
		ApplicationInit.setCachedItems(null);
		HistoryDB dbManager = DatabaseManager.getReaderCache();
		Cursor cursor = null;
		try {
			// The notes cursor is read by column position. Columns 0 and 17 to 20 must stay in
			// this order in the query result.
			cursor = dbManager.queryNotesFiltered(bookId, chapterId, sourceId, chapter, sourceId3);

			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<Bookmark> list = new ArrayList<Bookmark>();
				cursor.moveToFirst();
				// The cursor is advanced explicitly once per row; moveToFirst above positions it
				// on row 0.
				for (int i = 0; i < cursor.getCount(); i++) {
					Bookmark note = new Bookmark();
					note.setId(cursor.getInt(0));
					note.setStartOffset(cursor.getLong(17));
					note.setEndOffset(cursor.getLong(18));
					note.setType(cursor.getInt(19));
					note.setContent(cursor.getString(20));
					list.add(note);
					cursor.moveToNext();
				}
				ApplicationInit.setCachedItems(list);
			}
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			// The cursor is closed on every path, including after a logged exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	
	}

	private String textAt(float x, float y) {
		// Turn mode 1 is line-by-line scrolling. Hit-testing there reads only the page in ring
		// slot 2, and any failure becomes an empty string, not null.
		if (settings.getTurnMode() == 1) {
			String text = null;
			try{
				text = textAtLine(x, y);
			}catch(Exception e){
				Logger.e(e);
				text = "";
			}
			return text;
		}
	
		// An empty cache returns null, but a null cache falls through and fails at findPageOffset.
		if (pageCache != null && pageCache.size() == 0) {
			return null;
		}
		float baseY = y - getPaddingTop();

		// Convert viewport Y into absolute scroll position
		PageOffset pageOffset = findPageOffset((scrollOffset<=0?scrollOffset-baseY:baseY + scrollOffset), false);

		// findPageOffset can return an index past the cached pages; no text is reported then.
		if (pageOffset.index >= pageCache.size()) {
			return null;
		}
		
		PageLayout pager = pageCache.get(pageOffset.index);

		if (pager == null) {
			return null;
		}
		PageLayout.PositionInfo tempPos = pager.findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);

		String text  = pageCache.get(pageOffset.index).getTextAt(tempPos.paragraphIndex, x, pageOffset.offset);
		return text;
	}

	private String textAtLine(float x, float y) {
        // In line-by-line scrolling mode, text belongs to the page in slot 2
        if (pageCache == null) {
            return "";
        }
        
		PageLayout curPage = pageCache.getRaw(2);
		if(curPage == null)
		{
		   return "";
		}

		// Here the touch Y is made relative to the content rect as well as the padding, unlike the
		// paged path, which subtracts only the padding.
		float baseY = y - (getPaddingTop() + ScreenUtil.getContentRect().top);

		PageLayout.PositionInfo tempPos = curPage.findPosition(baseY, settings.getLineSpace(),lineHeight + lineSpacing);
		String text  = curPage.getTextAt(tempPos.paragraphIndex, x, baseY);
		return text;
    }

	public Bookmark getCurNoteBean() {
		return curNoteBean;
	}

	public void setCurNoteBean(Bookmark data) {
		curNoteBean = data;
	}
	
	public boolean isPopWndShowing() {
		return isDragging;
	}

    /**
     * Set popup visibility state.
     */
	public void setPopWndShowing(boolean dialogShowing) {
		this.isDragging = dialogShowing;
	}

	public boolean isFlipping() {
		return flipping;
	}
	
	public int getPendingPage() {
		return viewHeight;
	}

	public String getBookTitle() {
		return bookTitle;
	}

    /**
     * Determine the character position corresponding to the top edge of the current page.
     */

	public long getCurrentCharPosition() {
		if (settings.getTurnMode() == 1) {
			return getCurrentPageEndPosition();
		}

		if (pageCache == null || pageCache.size() == 0) {
			return 0;
		}
		
		PageOffset pageOffset = findPageOffset(scrollOffset, false);

		if (pageOffset.index >= pageCache.size() || pageOffset.index < 0) {
			return 0;
		}
		
		PageLayout pager = pageCache.get(pageOffset.index);
		if (pager == null) {
			return 0;
		}

		// A page with no paragraphs takes its position from the last line of the previous cached
		// page.
		if(pageCache.get(pageOffset.index).getParagraphs().size() == 0)
		{
			// An empty page at index 0 makes index-1 negative, so this path assumes an earlier
			// page exists in the cache.
			PageItem pageItem = pageCache.get(pageOffset.index-1).getParagraphs().getLast();
		   return pageItem.getPosition(pageItem.getLineCount() - 1);
		}
		else
		{
	       PageLayout.PositionInfo tempPos = pageCache.get(pageOffset.index).findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);
	       PageItem item = pageCache.get(pageOffset.index).getParagraphs().get(tempPos.paragraphIndex);
	       return item.getPosition(tempPos.charOffset);
		}
	}
	
	public long getPageFirstPosition() {
        if (pageCache == null) {
            return 0;
        }

		if (settings.getTurnMode() == 1) {
			PageLayout curPage = pageCache.getRaw(2);
			if (curPage != null) {
				// In scrolling mode, the page start is the first character of slot 2's first
				// paragraph.
				return curPage.getParagraphs().getFirst().getPosition(0);
			} else {
				return 0;
			}

		}
		
		if (pageCache.size() == 0) {
			return 0;
		}
		
		PageOffset pageOffset = findPageOffset(scrollOffset, false);

        if (pageOffset.index >= pageCache.size() || pageOffset.index < 0) {
            return 0;
		}
		
		PageLayout pager = pageCache.get(pageOffset.index);
        if (pager == null) {
            return 0;
        }
		
		if(pageCache.get(pageOffset.index).getParagraphs().size() == 0)
		{
			PageItem pageItem = pageCache.get(pageOffset.index-1).getParagraphs().getLast();
		    return pageItem.getPosition(0);
		}
		else
		{
	       PageLayout.PositionInfo tempPos = pageCache.get(pageOffset.index).findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);
	       PageItem item = pageCache.get(pageOffset.index).getParagraphs().get(tempPos.paragraphIndex);
	       return item.getPosition(0);
		}
	}

	public long getCurrentPageEndPosition() {
		if (pageCache == null) {
			return 0;
		}
		
		PageLayout curPage = pageCache.getRaw(2);
		if (curPage == null) {
			return 0;
		}
		
		if (curPage.getParagraphs() == null || curPage.getParagraphs().size() <= 0) {
			return 0;
		}
	    
		PageItem pageItem = curPage.getParagraphs().getFirst();
		// Despite the name, this returns where the first visible line of slot 2 begins, which is
		// the reading position in scrolling mode.
		return pageItem.getPosition(pageItem.getFirstLine());
	}

	public long getPageEndPosition() {
		if (settings.getTurnMode() == 1) {
			return getNextPageEndPosition();
		}
		
		if (pageCache == null || pageCache.size() == 0) {
			return 0;
		}
		
		PageOffset pageOffset = findPageOffset(scrollOffset, false);

		if (pageOffset.index >= pageCache.size() || pageOffset.index < 0) {
			return 0;
		}
		if(pageCache.get(pageOffset.index).getParagraphs().size() == 0)
		{
			PageItem pageItem = pageCache.get(pageOffset.index-1).getParagraphs().getLast();
		   return pageItem.getPosition(pageItem.getLineCount() - 1);
		}

        PageLayout.PositionInfo tempPos = pageCache.get(pageOffset.index).findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);

        PageItem item = pageCache.get(pageOffset.index).getParagraphs().get(tempPos.paragraphIndex);
        // A paragraph shown in full ends at its own end position, whatever the offset.
        if (item.isWhole()) {
            return item.getEndPosition();
        }

        // charOffset is used as a line index here. The next line's start is this page's end; on
        // the paragraph's last line, the paragraph end is used.
        if ((tempPos.charOffset + 1) < item.getLineCount()) {
            return item.getPosition(tempPos.charOffset + 1);
        } else {
            return item.getEndPosition();
        }
	}

	public long getNextPageEndPosition() {
        // During line-by-line scrolling, the line after the first one of slot 2 starts the next page
		if (pageCache == null) {
			return 0;
		}
		
		PageLayout curPage = pageCache.getRaw(2);
		if (curPage == null) {
			return 0;
		}
		
		// This assumes slot 2 has at least one paragraph; getCurrentPageEndPosition checks that
		// case and this method does not.
		PageItem item = curPage.getParagraphs().getFirst();
		if (item.isWhole()) {
			return item.getEndPosition();
		}

        // If the first paragraph of slot 2 has at least two lines left, the next page starts one
        // line down. Otherwise it starts at the second paragraph, or 0 when there is none.
        if (item.getLineCount() - item.getFirstLine() > 1) {
            return item.getPosition(item.getFirstLine() + 1);
        } else {
            if (curPage.getParagraphs().size() > 1) {
                item = curPage.getParagraphs().get(1);
                return item.getPosition(item.getFirstLine());
            } else {
                return 0;
            }
        }
	}

	public boolean isDragging() {
		return touchDragging;
	}

	public boolean isLoading() {
		return isBusy;
	}
	
	public boolean isJumping() {
		return isPaused;
	}
	
	public void setJumping(boolean paused) {
		this.isPaused = paused;
	}

    /**
     * Start page-turn animation.
     */
	private void startTurnAnimation(int cursor) {
		
	   Logger.info(cursor);
        try {
            if (pageAnimator != null) {
                mMovedEnough = false;
                mIsAnimating = false;
                final PointF fp = pageAnimator.getFingerPoint();
                pageAnimator.setState(255);
                pageAnimator.setUseAntiAlias(true);
                // The page width from the animator is used as the scroll duration in milliseconds.
                int duration = pageAnimator.getPageWidth(cursor);

                // Cursor codes 65 and 66 use the fold point, 1 and 2 use the curl point, and any
                // other code starts no scroll but still redraws.
                if (cursor != 65 && cursor != 66) {
                    if (cursor == 1 || cursor == 2) {
                        Point p = pageAnimator.getCurlPoint(cursor);
                        scroller.startScroll((int) fp.x, (int) fp.y, p.x, p.y, duration);
                    }
                } else {
                    Point p = pageAnimator.getFoldPoint(cursor);
                    scroller.startScroll((int) fp.x, (int) fp.y, p.x, p.y, duration);
                }

				// invalidate is only legal on the UI thread; postInvalidate covers calls from
				// worker threads.
				if (AppUtil.isMainThread()) {
					invalidate();
				} else {
					postInvalidate();
				}

            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Start sliding page-turn animation.
     */
	private void startSlideAnimation(int cursor) {
		
		Logger.info(cursor);
        try {

            if (pageAnimator != null) {
                mMovedEnough = false;
                mIsAnimating = false;
                final PointF fp = pageAnimator.getFingerPoint();
                pageAnimator.setState(255);
                pageAnimator.setUseAntiAlias(true);
                // The vertical variant scrolls only along X from the finger point and uses the
                // page height as its duration.
                int duration = pageAnimator.getPageHeight(cursor);

                if (cursor != 65 && cursor != 66) {
                    if (cursor == 1 || cursor == 2) {
                        Point p = pageAnimator.getBasePoint(cursor);
                        scroller.startScroll((int) fp.x, 0, p.x, 0, duration);// Amount of scrolling
                    }
                } else {
                    Point p = pageAnimator.getFoldPoint(cursor);
                    scroller.startScroll((int) fp.x, 0, p.x, 0, duration);// Amount of scrolling
                }

				if (AppUtil.isMainThread()) {
					invalidate();
				} else {
					postInvalidate();
				}
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private void updateWindowSize(int width, int height) {
        Logger.e("===========================width=" + width + "==========height=" + height);
        Logger.e("===========================mWindowWidth=" + bgWidth + "==========mWindowHeight=" + bgHeight);
        Logger.e(getContext() + "===" + this + "执行=========mWindowWidth=" + bgWidth + "==========mWindowHeight=" + bgHeight);

        bgWidth = width;
        bgHeight = height;

        TextBackgroundPainter.getInstance().resize(bgWidth, bgHeight);
        /**page turn animator*/
        try {
            pageAnimator.setPageSize(bgWidth, bgHeight);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        /** Line-by-line scrolling mode */
        if (settings.getTurnMode() == 1) {
            try {
                PageLayout centerPage = getCenterPage();
                if (centerPage != null) {
                    // The return value is discarded; the call is kept only for any effect it has
                    // on the page.
                    centerPage.getLastOffset();

                    PageItem item = centerPage.getParagraphs().get(0);

                    long readPoint = item.getStartPosition();
                    int ePos = item.getFirstLine();
                    // The count of lines already drawn is remembered so the first line drawn after
                    // the reload lines up with the old view.
                    lastDrawnCount = item.getDrawnCount(ePos);
                    // The reader is rewound to the first paragraph of the centre page, so the
                    // rebuilt pages start at the same text after a resize.
                    reader.seekTo(readPoint, true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (pageCache != null) {
                for (int i = 0; i < pageCache.size(); i++) {
                    PageLayout page = pageCache.get(i);
                    if (page != null) {
                        // Each page's layer is released before clearing, because every cached page
                        // is about to be rebuilt for the new size.
                        page.getLayer().release();
                        page.clearContent();
                    }
                }
                pageCache.clear();
            }

			// The working page references are dropped with the cache so no stale page from the old
			// size is drawn.
			currentPage = null;
			nextPage = null;
			PageLayoutPool.getInstance().clearPool();

            loadPages();

            if (isRollingActive()) {
                startAutoScroll();
            }


        } else {
            footerRect = null;
            loadPages();
        }

    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh); 

		// A height change during active auto-scroll stops the scroller and requests a fresh turn,
		// because the scroll distance depends on viewHeight2.
		if (h != viewHeight2) {
			viewHeight2 = h;
			if (!isRollingActive() || settings.getTurnMode() == 0) {
			} else {
				autoScroller.forceFinished(true);
                flingVelocityY = 0;
				requestTurn(true);
			}
		}

        // Recompute sizes when the window size changes
        if (w != oldw || h != oldh) {
            updateWindowSize(w, h);
        }
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return speed;
	}

	public void startAutoScroll() {
		scrollHandler.sendEmptyMessage(0);
		autoScroller.forceFinished(true);
        isAutoFlipLocked = false;
        animating2 = true;

		setPercentInvalidate();
        cursorMode = 2;
		
		// When slot 3 (NEXT_PAGE_INDEX) has no paragraphs, the next page is not loaded yet.
		// Scrolling waits, the end-of-preload message goes out, and for local books a retry is
		// posted after DELAY_MS.
		boolean flag = true;
		PageLayout curPage3 = pageCache.getRaw(NEXT_PAGE_INDEX);
		if (curPage3 != null && curPage3.getParagraphs() != null && curPage3.getParagraphs().size() > 0)
		{
			flag = false;
		}
		else
		{
			flag = true;
		}

		if (flag) {
           Logger.e("EndPreload..............");
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(11);
			}
           currentPage = pageCache.getRaw(2);

			// The context must be a TextViewerActivity, otherwise this cast throws.
			TextViewerActivity act = (TextViewerActivity) context;
			if (!act.isRemoteBook())
			{
				PageLayout curPage2 = pageCache.getRaw(NEXT_PAGE_INDEX);
				if (curPage2 != null && curPage2.getParagraphs() != null && curPage2.getParagraphs().size() > 0)
				{
					flag = false;
				}
				else
				{
					flag = true;
				}

				if (flag) {
					mMovedEnough = false;
					mIsAnimating = false;

					if (eventHandler != null) {
						eventHandler.sendEmptyMessageDelayed(1, DELAY_MS);
					}
				}

			}
		} else {
            updateCurrentPages();
            PointF penPoint = new PointF(0, 0);

            pageAnimator.offsetStartPoint(penPoint.x + pageAnimator.getEdgeStep(), penPoint.y);

			pageAnimator.setFlipDirection(cursorMode);

            pageAnimator.offsetAnchorPoint(penPoint.x, penPoint.y);

			int from = (int) flingVelocityY;
			int to = viewHeight2;
			// The duration scales with the distance still to cover. For example, with from=0,
			// to=1000, speed=50, minSpeed=2 and maxSpeed=10: interval=8 and incline=0.5, so the
			// duration is (10-4)*1*1000 = 6000 ms.
			float factor = (float) (to - from) / to;
			int interval = maxSpeed - minSpeed;

			float incline = speed / 100;
			int duration = (int) ((maxSpeed - incline * interval) * factor * 1000);

			autoScroller.startScroll(0, from, 0, to - from, duration);

			postInvalidate();
		}
	}

    /**
     * Constrain a Y value to stay within the visible viewport (leaving padding).
     */
	public float clampToViewHeight(float y) {
        // This keeps a 10-pixel margin at both ends. If viewHeight2 is under 20, the second check
        // wins and the result lies below 10.
        if (y < 10 + 0) {
            y = 10 + 0;
        }
        if (y > viewHeight2 - 10) {
            y = viewHeight2 - 10;
        }
        return y;
	}
	
	/**
	 * Only a NullPointerException is swallowed, so stopping before the scroller or animator exists
	 * has no effect.
	 */
	public void stopScroll() {
    
        try {
            animating = false;
            animating2 = false;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                setPercentInvalidate();

				if (AppUtil.isMainThread()) {
					invalidate();
				} else {
					postInvalidate();
				}
            }
            if (pageAnimator != null) {
                pageAnimator.setUseAntiAlias(false);
            }

        } catch (NullPointerException e) {
        }
	}
	
	public boolean checkScrollEnd() {
        // Only scrolling mode clears the animation flags here, once the scroller has finished.
        // Other modes just report animating2.
        if (settings.getTurnMode() == 1) {
            if (scroller.isFinished()) {
                if (animating2) {
                    scroller.abortAnimation();
                    mMovedEnough = false;
                    animating = false;
                    animating2 = false;
					setPercentInvalidate();
				}
            }
        }
        return animating2;
	}

    /**
     * Determine whether page turning should be allowed (no menu, popup or overlay shown).
     */
    private boolean canTurnPage() {
        if (isPopupShown) {
            return false;
        }
        if (isFirstLayout) {
            return false;
        }

        if (heShown) {
            return false;
        }

        if (isPaused) {
            return false;
        }

        if (hasOverlay()) {
            return false;
        }

        if (dragged) {
            return false;
        }
        
        if(longPressed) {
        	return false;
        }

        return true;
    }
	
	public void clearPageCache()
	{
		if(settings.getTurnMode() == 0)
		{
			if (pageCache.size() != 0) {
				for (int i = 0; i < pageCache.size(); i++) {
					if (pageCache.get(i) != null) {
						PageLayoutPool.getInstance().recycle(pageCache.get(i));
					}
				}
			}
		}
		else
		{
			// Scrolling mode recycles all five raw slots (0 to 4) directly, since get(i) and
			// size() may not cover every raw slot.
			for(int i=0; i <= 4; i++)
			{
				PageLayout page = pageCache.getRaw(i);
				if(page !=null)
				{
					PageLayoutPool.getInstance().recycle(page);
				}
			}
		}
		
		// Bitmaps are released after the pages are recycled, and the ring is emptied last.
		BitmapPool.getInstance().releaseAll();
		pageCache.clear();
	}
	
	public boolean isScrolling() {
		return animating2;
	}
	
	public boolean isPreloadReady()
	{
		return isDrawing;
	}
	
	public boolean isTouchPending()
	{
		return mIsAnimating;
	}

    /**
     * Set menu visibility state.
     */

	public void setMenuShow(boolean menuVisible) {
		this.isPopupShown = menuVisible;
	}
	
	public boolean isMenuShowing() {
		return isPopupShown;
	}
	
    public boolean requestTurn(boolean isVolume) {
		
		// Each blocking state posts its dismiss message. A touch request stops there, but a
		// volume-key request (isVolume) continues to the next check and may still turn the page.
		if (isJumping()) {
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(-8);
			}
			if (!isVolume) {
				return true;
			}
		}
		
        if (isPopupShown) {
            if (eventHandler != null) {
                eventHandler.sendEmptyMessage(-2);
            } 
			
            if (!isVolume) {
                return true;
            }
        }
		
        // During first layout, the guide is only dismissed and no turn happens, even for volume
        // keys.
        if (isFirstLayout) {
            if (eventHandler != null) {
                eventHandler.sendEmptyMessage(-12);
            }
        }else
		{
			if (heShown)
			{
	            if (eventHandler != null) {
	                eventHandler.sendEmptyMessage(-2);
					eventHandler.sendEmptyMessage(-1);
					eventHandler.sendEmptyMessage(-5);
					eventHandler.sendEmptyMessage(-12);
				}
				heShown = false;
				if (!isVolume)
				{
					return true;
				}
			}
			
			if (isBookmarkShown) {
				toggleBookmark();
				if (!isVolume) {
					return true;
				}
			}
			
			if (bottomEdgeActive) {
				toggleMenu();
				if (!isVolume) {
					return true;
				}
			}
			
			try {
				// This cast assumes the context is a BaseActivity. Without animation or when
				// disabled, the turn is immediate, with isAutoFlipLocked held true only around the
				// call.
				if (settings.isTurnAnimation() && ((BaseActivity) context).isEnable()) {
					if (!isRollingActive()) {
                        if (settings.getTurnOrientation() == 0) {
                            prepareHorizontalTurn(2);
                            if (handleAutoPageTurn()) {
                                animating2 = true;
                                startTurnAnimation(2);
							}
						} else {
                            prepareVerticalTurn(2);
                            if (handleAutoPageTurn()) {
								animating2 = true;
                                startSlideAnimation(2);
							}
						}
					} else {
						startAutoScroll();
					}
				} else {
					if (isRollingActive()) {
						startAutoScroll();
					} else {
						isAutoFlipLocked = true;
                        handleAutoPageTurn();
                        isAutoFlipLocked = false;
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
        return true;
	}

	public boolean isIdleMode() {
		return mMode == MODE_NONE && settings.getTurnMode() == 1 && settings.isTurnAnimation();
	}
	
	public void beginTurn(int cursorMode) {
		if (mPageList == null) {
			mPageList = new ArrayList<PageLayout>();
		}
		
		// Slot 0 is reused as the next page when present. Otherwise a pooled or new page is
		// created and tracked in mPageList.
		if (pageCache.getRaw(0) != null) {
			nextPage = pageCache.getRaw(0);
		} else {
			nextPage = PageLayoutPool.getInstance().obtain();
			if (nextPage == null) {
				nextPage = new PageLayout(chapterIndex, computeTextTop(),currentPageIndex,useCache);
			} else {
				nextPage.initLayout(chapterIndex, computeTextTop(),currentPageIndex,useCache);
			}
			mPageList.add(nextPage);
		}

		nextPage.clearContent();

		// Slot 2 is the current page in scrolling mode, and is built empty if missing.
		currentPage = pageCache.getRaw(2);
		if (currentPage == null) {
			currentPage = PageLayoutPool.getInstance().obtain();
			if (currentPage == null) {
				currentPage = new PageLayout(chapterIndex, computeTextTop(),currentPageIndex,useCache);
			} else {
				currentPage.initLayout(chapterIndex, computeTextTop(),currentPageIndex,useCache);
			}
			currentPage.clearContent();
			mPageList.add(currentPage);
		}

		stopScroll();
		
		isAutoFlipLocked = false;

		if (pageAnimator != null) {
			PointF fp = pageAnimator.getCornerStart(cursorMode);
			pageAnimator.beginForwardTurn(fp.x, fp.y, false);
			this.cursorMode = cursorMode;

			pageAnimator.setFlipDirection(this.cursorMode);
			pageAnimator.updateDrag(fp.x, fp.y, false);
			pageAnimator.beginBackTurn(fp.x, fp.y, false);
		}
		
		// Direction 2 is a forward turn; any other direction sets the cover mode.
		if (cursorMode == 2) {
			mMode = MODE_NEXT;
		} else {
			mMode = modeCover;
		}
		startTurnAnimation(cursorMode);
	}

	public boolean performPageTurn() {
		
		// The blocking states are checked in priority order, and only the first matching one is
		// handled; a backward turn is attempted only when none apply.
		if (isJumping()) {
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(-8);
			}
		} else if (isPopupShown) {
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(-2);
			}
        
		} else if (isFirstLayout) {
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(-12);
			}
		} else if (heShown)
			{
				if (eventHandler != null) {
					eventHandler.sendEmptyMessage(-2);
					eventHandler.sendEmptyMessage(-1);
					eventHandler.sendEmptyMessage(-5);
					eventHandler.sendEmptyMessage(-12);
				}
			heShown = false;
		} else {
			if (isBookmarkShown) {
				toggleBookmark();
			} else if (bottomEdgeActive) {
				toggleMenu();
			} else {
				try {
					if (settings.isTurnAnimation()) {
						if (settings.getTurnOrientation() == 0) {
							prepareHorizontalTurn(1);
							if (tryPrevPage()) {
								animating2 = true;
								startTurnAnimation(1);
							}
						} else {
							prepareVerticalTurn(1);
							if (tryPrevPage()) {
								animating2 = true;
								startSlideAnimation(1);
							}
						}
					} else {
						isAutoFlipLocked = true;
						tryPrevPage();
						isAutoFlipLocked = false;
					}
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
        return true;
	}
	
    /**
     * Initialize page-turn gesture state.
     */
	public void prepareHorizontalTurn(int direction) {
		stopScroll();
		if (pageAnimator != null) {
			isAutoFlipLocked = false;
			PointF fp = pageAnimator.getCornerStart(direction);
			// The animator is set up before updateCurrentPages, and beginBackTurn is called after
			// it, so the page snapshots see the start corner.
			pageAnimator.beginForwardTurn(fp.x, fp.y, false);
			cursorMode = direction;

            pageAnimator.setFlipDirection(cursorMode);
            pageAnimator.updateDrag(fp.x, fp.y, false);
            updateCurrentPages();
            pageAnimator.beginBackTurn(fp.x, fp.y, false);
		}
	}

    /**
     * Initialize sliding page-turn gesture state.
     */
	public void prepareVerticalTurn(int direction) {
		stopScroll();

		isAutoFlipLocked = false;

		// Unlike the horizontal setup, pageAnimator is not null-checked here.
		PointF fp = pageAnimator.getCornerStartCopy(direction);
        pageAnimator.setStartPoint(fp.x, fp.y);
        cursorMode = direction;

		pageAnimator.setFlipDirection(cursorMode);

        pageAnimator.updateCorner(fp.x, fp.y);

        updateCurrentPages();
        pageAnimator.setAnchorPoint(fp.x, fp.y);
	}
	
	public boolean isFirstDrawDone() {
		return firstDrawDone;
	}
	
}
