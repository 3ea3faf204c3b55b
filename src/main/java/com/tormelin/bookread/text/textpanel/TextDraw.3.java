package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Scroller;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.draw.PendingDrawItem;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.readfile.TitlePageLine;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.PageTurner;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.setting.ReadSetting;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.util.DensityUtil;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Reading view that lays out text into a five-slot ring of PageLayout objects and draws them
 * either as a continuous vertical scroll (page-turn mode 0) or as single pages with a turn
 * animation; loading runs under the instance lock while drawing and slot recycling share the
 * PageLayout2 class lock.
 */
public class TextDraw extends View implements GestureDetector.OnGestureListener {

	private static final int PAGE_CACHE_SIZE = 5;
	private static final int STATE_LOADING = 0;
	private static final int STATE_READY = 1;
	private static final int NO_PAGE = -1;
	private static final int CENTER_OFFSET = 3;
	private static final int ZERO_OFFSET = 0;
	public static int defaultFontSize = FontDefaults.getDefaultSize();
	public static int MODE_NONE = 0;
	public static int MODE_NEXT = 1;
	public static int modeCover = 2;
	public static int bottomBarHeight;
	public static int currentFlipDirection;
	public static int footerHeight;

	int lineHeight;
	private boolean reachedEnd;
	private PageTurner pageAnimator;
	private volatile PageLayout currentPage;
	private volatile PageLayout nextPage;
	private boolean mIsAnimating;
	private boolean mMovedEnough;
	private int cursorMode;
	private Rect footerRect;
	private Rect headerRect;
	private boolean isFlipping;
	private String chapterTitle;
	private String chapterTitle2;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lastDrawnCount = 0;
	LineReader reader = null;
	float scrollOffset = 0;
	int chapterIndex = NO_PAGE;
	int viewHeight = NO_PAGE;
	boolean needsRedraw = true;
	private Handler delayedHandler = null;
	Handler eventHandler = null;
	int currentPageIndex = -1;
	/**
	 * Holds at most PAGE_CACHE_SIZE pages; once full, loading a new page takes the oldest out of
	 * the front and reuses it at the back instead of allocating.
	 */
	RingBuffer<PageLayout> pageCache = new RingBuffer<PageLayout>(PAGE_CACHE_SIZE);
	private PageLayout2 layout = null;
	private boolean chapterChanged = false;
	private boolean firstDrawDone = false;
	private String bookName = null;
	volatile boolean isBusy = false;
	private int accumulatedHeight = 0;
	private boolean animating2 = false;
	Context context = null;
	boolean flipping = false;
	private boolean cancelRenderingFlag = false;
	private LineReader lastReader = null;
	private PointF touchPoint = new PointF();
	private int cachedLineCount = -1;
	private int cachedPageLines = -1;
	private boolean isDirty = false;
	private boolean initialized = true;
	private int bottomPadding = 0;
	private long lastLoadTime = 0;
	private int mMode = MODE_NONE;
	private ArrayList<PageLayout> mPageList = null;
	private int bgWidth = -1;
	private int bgHeight = -1;
	private boolean hasPendingDraws = false;
	private ArrayList<PendingDrawItem> mPageDrawHelpers;
	private Bitmap pageBitmap;
	private boolean useCache;
	Handler layoutHandler;
	private ReadSetting settings;
	private Scroller autoScroller;
	private String charset;
	private TextSelectionMagnifier loader2;

	public class PageOffset {

		public int index = 0;
		public float offset = 0;

	}

	/**
	 * Must run after lineHeight and settings are set, because the text size comes straight from
	 * lineHeight and the title, bar and progress paints are copied from or sized alongside it.
	 */
	public void applyPaints() {
		paint.setTextSize(lineHeight);
        paint.setSubpixelText(true);
        paint.setStrokeWidth(1);
        paint.setColor(settings.getTextColor());
        paint.setTypeface(TypefaceManager.loadTypeface(settings.getFontName()));
        
        // Copied from the body paint so the title keeps its typeface and colour and only its size
        // differs.
        Paint paintChapTitle = new Paint(paint);
		paintChapTitle.setTextSize(DensityUtil.spToPx((float) TitlePageLine.titleSize));
        ChapterTitleLayout.getInstance().setTextPaint(paintChapTitle);
        
		Paint barPaint = new Paint();
		barPaint.setColor(settings.getInfoTextColor());
		barPaint.setTextSize(DensityUtil.spToPx((float) TitlePageLine.subtitleSize));
		
		Paint barTimePaint = new Paint();
		barTimePaint.setTextSize(DensityUtil.spToPx((float) TitlePageLine.subtitleSize));
		barTimePaint.setColor(settings.getTimeTextColor());
		
		Paint progressPaint = new Paint();
		progressPaint.setColor(settings.getProgressColor());
		
		ChapterTitleLayout.getInstance().setPaints(barPaint, barTimePaint, progressPaint, chapterIndex);
	}
	
	public final boolean hasOverlay() {
        return loader2.isActive();
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		setupPaint();
		
		// Pending items replace normal page drawing for this frame; they are drawn once and then
		// dropped.
		if(hasPendingDraws) {
			initLayout();
			drawPendingItems(canvas);
		}else {
			// set the fixed background
			TextBackgroundPainter.getInstance().drawBackground(canvas);
			
			boolean hasData;
			// 检查数据是否准备好
			if ((mMode == MODE_NEXT || mMode == modeCover)
					&& currentPage != null && nextPage != null) {
				hasData = true;
			} else {
				// The check on hasPendingDraws is always true here because this branch only runs
				// when it is false.
				if (!hasPendingDraws && (pageCache == null || reader == null)) {
					// 缓存或阅读器为空，无法继续
					return;
				}
				hasData = false;
			}
			
			// 初始化布局
			if(viewHeight == -1 || layout == null) {
				initLayout();
			}
			
			// 检查是否需要加载新页面
			if (needsPageChange() && !reachedEnd) {
				needsRedraw = true;
				// While another load holds the reader, retry the frame after 100 ms instead of
				// blocking the UI thread.
				if (isBusy) {
					postInvalidateDelayed(100);
					return;
				}
				loadPages();
			}
			
			if (!hasData && needsPageChange()) {
				needsRedraw = true;
			} else {
				// 总原则，防止多线程访问时，对象可能会被修改引起异常
				synchronized (PageLayout2.class) {
					// 开始绘制
					if(settings.getPageTurnMode() == 0){
						drawSlide(canvas);
					}
					else if(!isRollingActive()){
						drawSingle(canvas);
					}
					else {
						drawCover(canvas);
					}
				}

				// Overlay and note drawing each catch Throwable so that a failure there only loses
				// that layer, not the page text already drawn.
				if(hasOverlay()) {
					try {
						if(settings.getPageTurnMode() == 0){
							loader2.drawSelection(canvas);
						}
						else {
							loader2.drawBookmarkMarkers(canvas);
						}
					}catch(Throwable e) {
						Logger.e(e);
					}
				}
				
				if(hasNoteBean()){
					try {
						if(settings.getPageTurnMode() == 0){
							loader2.drawNotes(canvas, getPaddingTop(), viewHeight);
						}else{
							loader2.drawBookmarkMarkers(canvas);
						}
					}catch(Throwable e) {
						Logger.e(e);
					}
				}
				
				if(hasOverlay()) {
					try {
						loader2.drawHandles(canvas);
					}catch(Throwable e) {
						Logger.e(e);
					}
				}

				// In scroll mode the header and footer strips are repainted with background
				// afterwards so scrolled text never shows under the bars.
				if(settings.getPageTurnMode() == 0){
					if(bottomBarHeight != 0)
			    	{
			    		TextBackgroundPainter.getInstance().drawBackground(canvas, getHeaderRect());
			    	}
					TextBackgroundPainter.getInstance().drawBackground(canvas, getFooterRect());
				}

				needsRedraw = true;
				// Only the first completed draw schedules the delayed message; the flag is cleared
				// so later frames do not repeat it.
				if (firstDrawDone && !animating2 && delayedHandler != null) {
					delayedHandler.sendEmptyMessageDelayed(0, 50);
					firstDrawDone = false;
				}
			}
		}
	}
	
	private void drawPendingItems(Canvas canvas) {

		TextBackgroundPainter.getInstance().drawBackground(canvas);
		
		try {
			// Each item is released right after drawing and the list is nulled, so the items are
			// drawn only once; an exception leaves the list in place.
			for (PendingDrawItem d : mPageDrawHelpers) {
				d.draw(canvas, paint);
				d.release();
			}
			mPageDrawHelpers = null;
		} catch (Exception e) {
			// drawing failures of pending items are ignored
		}
	}
	
	private Rect getFooterRect() {
		if (footerRect == null)
			initFooterRect();
		return footerRect;
	}

	private Rect getHeaderRect() {
		if (headerRect == null)
			initHeaderRect();
		return headerRect;
	}
	
	/**
	 * Stays null until the background size is known, so getFooterRect may return null before then.
	 */
	private void initFooterRect() {
		int bottomPadding = getBottomInset();

		if (bgWidth > 0 && bgHeight > 0) {
			// The footer spans from the bottom inset up by the default font size plus
			// footerHeight; with bgHeight 1920, defaultFontSize 40, footerHeight 60 and inset 0 it
			// covers y 1820 to 1920.
			footerRect = new Rect(0, bgHeight - defaultFontSize - footerHeight - bottomPadding,
					bgWidth, bgHeight - bottomPadding);
		}
	}
	
	private void initHeaderRect() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		headerRect = new Rect(0, 0, dm.widthPixels, bottomBarHeight);
	}
	
	
	/**
	 * Lays cached pages end to end starting at scrollOffset, drawing each whose bottom is still
	 * below the top edge, and stops once the drawn height covers viewHeight.
	 */
	private void drawSlide(Canvas canvas) {
		canvas.save();

		// pages whose top lies within this range stay locked
		int visibleRange = (viewHeight + defaultFontSize) * 2;

		float lineOffset = 0;
		float offset = 0;

		cachedLineCount = -1;
		cachedPageLines = -1;

		PageLayout page;
		float h;
		for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
			
			page = pageCache.get(i);
			if(page == null) {
				// A gap in the ring ends drawing, but the pages after it still get their lock
				// state and offset updated.
				for (int j = i + 1; j < PAGE_CACHE_SIZE; j++) {
					PageLayout nextPage = pageCache.get(j);
					if (nextPage != null) {
						h = nextPage
								.getTailY(lineHeight);
						if (scrollOffset + offset >= 0
								&& scrollOffset + offset <= visibleRange) {
							pageCache.get(j).setLocked(true);
						} else {
							pageCache.get(j).setLocked(false);
						}
						offset += h;
					}
				}
				break;
			}
			// Draw Page
			h = pageCache.get(i)
					.getTailY(lineHeight);
			// Skips pages that end above the top edge; scrollOffset is negative once content has
			// scrolled up.
			if (scrollOffset > -(offset + h)) {

				pageCache
						.get(i)
						.drawBitmapContent(
								canvas,
								scrollOffset + offset + bottomBarHeight,
								paint);

				if (scrollOffset + offset >= 0
						&& scrollOffset + offset <= visibleRange) {
					pageCache.get(i).setLocked(true);
				} else {
					pageCache.get(i).setLocked(false);
				}
				
				// For the first visible page only the part below the top edge counts toward the
				// filled height.
				if(scrollOffset + offset < 0.01){
					lineOffset += scrollOffset + offset;
				}
				lineOffset += pageCache.get(i)
						.getTailY(lineHeight);
				// cachedLineCount records the first drawn slot and cachedPageLines the second.
				if (cachedLineCount == -1) {
					cachedLineCount = i;
				} else {
					if (cachedPageLines == -1) {
						cachedPageLines = i;
					}
				}
			} else {
				if (scrollOffset + offset >= 0
						&& scrollOffset + offset <= visibleRange) {
					pageCache.get(i).setLocked(true);
				} else {
					pageCache.get(i).setLocked(false);
				}
			}
			offset += h;
			// The 0.01 margin absorbs float rounding so an exact fit still stops the loop.
			if (lineOffset > viewHeight - 0.01) {
				for (int j = i + 1; j < PAGE_CACHE_SIZE; j++) {
					PageLayout nextPage = pageCache.get(j);
					if (nextPage != null) {
						h = nextPage
								.getTailY(lineHeight);
						if (scrollOffset + offset >= 0
								&& scrollOffset + offset <= visibleRange) {
							pageCache.get(j).setLocked(true);
						} else {
							pageCache.get(j).setLocked(false);
						}
						offset += h;
					}
				}
				break;
			}
		}
		canvas.restore();
	}
	
	private void drawCover(Canvas canvas) {

		Rect margin = ScreenUtil.getMargin();
		try {
			pageAnimator.setPaint(paint);
			canvas.translate(0, margin.top);
			
			// Slot 2 of the ring is the centre page; slots 1 and 3 are its neighbours, picked as
			// the partner page for the turn.
			if (currentPage != null && !currentPage.isTitleFirst()) {
				nextPage = pageCache.getRaw(1);
			} else if (nextPage != null && !nextPage.isTitleFirst()) {
				nextPage = pageCache.getRaw(3);
			}
			
			if (currentPage == null) {
				PageLayout page = pageCache.getRaw(2);
				page.drawPage(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
			} else {
				pageAnimator.drawBitmapPages(pageBitmap, canvas, currentPage,
						nextPage, cursorMode);
			}
		} catch (UnsupportedOperationException e) {
			try {
				autoScroller.forceFinished(true);
				PageLayout page = pageCache.getRaw(2);
				page.drawPage(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
				Logger.e(e);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			
		} catch (Throwable ex) {
			try {
				autoScroller.forceFinished(true);
				PageLayout page = pageCache.getRaw(2);
				page.drawPage(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
				Logger.e(ex);
			} catch (NullPointerException ee) {
				ee.printStackTrace();
			}
		}
	}
	
	/**
	 * Draws a turning pair only while a turn is running or the drag has moved far enough and a
	 * page is available; otherwise the centre page is drawn still.
	 */
	private void drawSingle(Canvas canvas) {
		Rect margin = ScreenUtil.getMargin();
		if(settings.isTurnAnimationEnabled()){
			if (settings.getAnimationType() == 0) {
				if (mMode == MODE_NEXT || mMode == modeCover
						|| ((animating2 || (mIsAnimating && mMovedEnough)) && canTurnPage())) {
					try {
						try {
							pageAnimator.setPaint(paint);
							pageAnimator.drawPages(canvas, currentPage,
									nextPage, cursorMode);
						} catch (UnsupportedOperationException ex) {
							stopScroll();
							PageLayout page = pageCache.getRaw(2);
							page.drawPage(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.e(ex);
						} catch (Throwable ex) {
							stopScroll();
							PageLayout page = pageCache.getRaw(2);
							page.drawPage(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.e(ex);
						}
					} catch (NullPointerException ex) {
						ex.printStackTrace();
					}
				} else {
					PageLayout page = pageCache.getRaw(2);
					page.drawPage(canvas,
							ScreenUtil.getDrawLeft(margin.left),
							margin.top, paint);
				}
			} else {
				if (mMode == MODE_NEXT || mMode == modeCover
						|| ((animating2 || (mIsAnimating && mMovedEnough)) && canTurnPage())) {
					try {
						try {
							pageAnimator.setPaint(paint);
							pageAnimator.drawBackPages(canvas, currentPage,
									nextPage, cursorMode);
						} catch (UnsupportedOperationException ex) {
							stopScroll();
							PageLayout page = pageCache.getRaw(2);
							page.drawPage(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.e(ex);
						} catch (Throwable ex) {
							stopScroll();
							PageLayout page = pageCache.getRaw(2);
							page.drawPage(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.e(ex);
						}
					} catch (NullPointerException ex) {
						ex.printStackTrace();
					}
				} else {
					PageLayout page = pageCache.getRaw(2);
					page.drawPage(canvas,
							ScreenUtil.getDrawLeft(margin.left),
							margin.top, paint);
				}
			}
        }else{
        	if(pageCache.getRaw(2) != null){
        		PageLayout page = pageCache.getRaw(2);
				page.drawPage(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
        	}
        }
	}
	
	public PageLayout getCenterPage() {
		return pageCache.getRaw(2);
	}
	
	public ArrayList<PageLayout> getVisiblePages() {
		ArrayList<PageLayout> visiblePages;
		visiblePages = new ArrayList<PageLayout>();
		PageLayout page = null;
		for(int i = 0; i < PAGE_CACHE_SIZE; i++) {
			page = pageCache.get(i);
			// A draw position of -100 marks a page that is not on screen.
			if(page != null && page.getDrawY() != -100) {
				visiblePages.add(page);
			}
		}
		return visiblePages;
	}
	
	/**
	 * Scroll mode needs pages when the cache is empty; page mode needs them when the centre slot
	 * has no paragraphs.
	 */
	private boolean needsPageChange() {
		PageLayout centerPage = pageCache.getRaw(2);
		return ((settings.getPageTurnMode() == 0 && pageCache
				.size() == 0))
				|| ((settings.getPageTurnMode() == 1) && (centerPage == null || centerPage
						.getParagraphs() == null || centerPage.getParagraphs()
						.size() <= 0));
	}
	
	private void startForwardPreload(int startIndex, Handler handler) {
		new ForwardPreloadTask(this, startIndex, handler).start();
	}
	
	/**
	 * Text top is placed one screen plus a font size plus the footer below the top padding;
	 * outside full screen the status bar height is added too, which needs context to be an
	 * Activity.
	 */
	private final int computeTextTop() {
		int top = settings.getPageTurnMode() == 1 ? 0 : getPaddingTop();
		if(!settings.isFullScreen()){
			return top + (viewHeight + defaultFontSize)
					+ footerHeight
					+ StatusBarHelper
							.getStatusBarHeight((Activity) context);
		}
		return top + (viewHeight + defaultFontSize)
				+ footerHeight;
	}

	/**
	 * Builds the page that follows the last cached page from the current reader and appends it;
	 * returns null on failure and the partly filled page when the text runs out.
	 */
	final synchronized PageLayout loadNextPage() {
		if (reachedEnd || pageCache == null)
			return null;

		PageLayout page = null;
		boolean alloc = false;
		PageItem item2 = null;
		int padding = 0;
		PageItem item = null;
		try {
			if (pageCache.size() >= PAGE_CACHE_SIZE) {
				synchronized (PageLayout2.class) {
					// Reusing the oldest page shifts all remaining pages up, so its height is
					// added back to scrollOffset to keep the visible content in place.
					page = pageCache.removeFirst();
					page.setLocked(false);
					page.cleared = false;
					page.setBottomLimit(currentPageIndex);
					scrollOffset += page.getTailY(lineHeight);
					accumulatedHeight += page.getTailY(lineHeight);
				}
			} else {
				page =  PageLayoutPool.getInstance().obtain();
				if(page == null) {
					page = new PageLayout(chapterIndex,
							computeTextTop(), currentPageIndex, useCache);
				}else {
					page.init(chapterIndex,
							computeTextTop(), currentPageIndex, useCache);
				}
				alloc = true;
			}

			page.reset();
			
			if (pageCache.peekLast() != null) {
				LinkedList<PageItem> lastParas = pageCache.peekLast()
						.getParagraphs();
				// A last page with no paragraphs leaves nothing to continue from, so loading stops
				// and listeners are notified.
				if (lastParas == null || lastParas.size() == 0) {
					notifyLoaded();
					return null;
				}
				PageItem last = lastParas.getLast();
				if (last == null) {
					notifyLoaded();
					return null;
				}
					
				// switch over to the reader of the next chapter
				if (lastReader != null
						&& pageCache != null
						&& cancelRenderingFlag
						&& pageCache.peekLast().cleared
						&& !isDirty) {
					reader.rewind();
					reader = lastReader;
					if (eventHandler != null) {
						eventHandler.sendEmptyMessage(111);
					}
					chapterChanged = true;
				} else {
					chapterChanged = false;
				}
				
				if (last.getNoteFlag() != 0) {
					padding = last.getNoteMode();
				}
				// A paragraph split across pages is continued from its split index rather than
				// re-read, so its start is not repeated.
				if (last.getSplitIndex() != -1) {
					item2 = PageItem.copyOf(last);
					item2.setStartIndex(last.getSplitIndex());
				}
				// The reader resumes right after the last cached paragraph.
				reader.seekTo(last.getEndOffset(), true);
			} else if (lastDrawnCount != 0) {
				item2 = PageItem
						.createFromFile(reader, layout, settings,
								reader.peekLine(), charset, 0, -1L);
				item2.setSkipCount(lastDrawnCount);
			}

			page.setStartOffset(reader.getStart());
		} catch (Exception ex) {
			if (alloc && page != null) {
				page.recycle();
			}
			Logger.e(ex);
			return null;
		}

		float y = lineHeight;
		boolean isFirstLine = true;
		try {
			do {
				if (isFirstLine && item2 != null) {
					item = item2;
				} else {
					item = PageItem
							.createFromFile(reader, layout, settings,
									reader.peekLine(), charset, padding, -1L);
				}
				if (item != null && item.getNoteFlag() != 0) {
					padding = item.getNoteMode();
				}
				// A null paragraph means the reader has no more text; a page that got any
				// paragraphs is still cached and the ready and end messages are sent.
				if (item == null) {
					reachedEnd = true;
					needsRedraw = true;
					if (pageCache != null) {
						page.setLayerFlag(true);
						if (page.getParagraphs().size() > 0) {
							pageCache.addLast(page);
						}
						isBusy = false;
						
						layoutHandler.sendEmptyMessage(STATE_READY);
						Log.e("headEndProcess", "pageBitmap no data");
						if(eventHandler != null && !isDirty) {
							eventHandler.sendEmptyMessage(11);
						}
					}
					return page;
				}

				if (bookName != null) {
					item.setBookName(bookName);
				}

				if (isFirstLine) {
					page.setFirstParagraph(isFirstLine);
					isFirstLine = false;
				}

				y = page.layoutParagraph(item, y, paint);
				page.addParagraph(item);

				// Fills until y reaches currentPageIndex minus 2, so that field acts as the page
				// height limit here.
				if (!(y < currentPageIndex - 2))
					break;

			} while (true);
		} catch (Exception ex) {
			if (alloc && page != null) {
				page.recycle();
			}
			Logger.e(ex);
			return null;
		}

		if (pageCache != null)
			pageCache.addLast(page);
		return page;
	}
	
	private void notifyLoaded() {
		if(eventHandler != null) {
			eventHandler.removeMessages(11);
			eventHandler.removeMessages(112);
			eventHandler.sendEmptyMessage(1);
		}
	}
	
	private void notifyPageDone() {
		if(eventHandler != null) {
			eventHandler.removeMessages(11);
			eventHandler.removeMessages(112);
			eventHandler.sendEmptyMessage(10);
		}
	}

	/**
	 * Loads the start of the next chapter from lastReader; at offset 0 the chapter title is laid
	 * out first.
	 */
	private synchronized PageLayout loadPageSync() {
		if (reachedEnd || pageCache == null)
			return null;

		boolean alloc = false;
		PageLayout page = null;
		
		try {
			if (pageCache.size() >= PAGE_CACHE_SIZE) {
				synchronized (PageLayout2.class) {
					page = pageCache.removeFirst();
					page.setLocked(false);
					page.setBottomLimit(currentPageIndex);
					scrollOffset += page.getTailY(lineHeight);
					accumulatedHeight += page.getTailY(lineHeight);
				}
				
			} else {
				page = PageLayoutPool.getInstance().obtain();
				if(page == null) {
					page = new PageLayout(chapterIndex,
							computeTextTop(), currentPageIndex, useCache);
				}else {
					page.init(chapterIndex,
							computeTextTop(), currentPageIndex, useCache);
				}
				alloc = true;
			}
			page.reset();
			chapterChanged = true;
		} catch (Exception ex) {
			if (alloc && page != null) {
				page.recycle();
			}
			Logger.e(ex);
			return null;
		}
		
		float y = lineHeight;
		boolean isFirstLine = true;
		PageItem paraTemp = null;
		int padding = 0;

		try {
			do {
				if (lastReader.getOffset() == 0) {
					// at the start of the chapter, lay out its title first
					y = layoutPageFromFile(page, lastReader, chapterTitle2);
					page.cleared = true;
				}
				// On the first pass paraTemp is always null, so a paragraph is always read; the
				// condition only differs on later passes.
				if (!isFirstLine || paraTemp == null) {
					paraTemp = PageItem
							.createFromFile(lastReader, layout,
									settings, lastReader.peekLine(),
									charset, padding, -1L);
				}

				if (paraTemp != null && paraTemp.getNoteFlag() != 0) {
					padding = paraTemp.getNoteMode();
				}
				if (paraTemp == null) {
					reachedEnd = true;
					needsRedraw = true;
					notifyLoaded();
					return page;
				}

				if (bookName != null) {
					paraTemp.setBookName(bookName);
				}

				if (isFirstLine) {
					page.setFirstParagraph(isFirstLine);
					isFirstLine = false;
				}

				y = page.layoutParagraph(paraTemp, y, paint);
				page.addParagraph(paraTemp);

			} while (!(y >= currentPageIndex - 2));
		} catch (Exception ex) {
			if (alloc && page != null) {
				page.recycle();
			}
			Logger.e(ex);
			return null;
		}

		if (pageCache != null)
			pageCache.addLast(page);
		return page;
	}

	private void startBackwardPreload(final int startIndex,
			final Handler handler) {
		new BackwardPreloadTask(this, startIndex, handler).start();
	}
}
