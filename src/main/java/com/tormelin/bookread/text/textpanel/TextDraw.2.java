package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.novelzone.ChapterLoader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Reading view that lays out chapter text into pages and keeps them in a five-slot ring buffer. In
 * page mode 0 pages are appended in order; in the other mode slot 2 is the current page, 1 the
 * previous and 3 the next.
 */
public class TextDraw extends View implements GestureDetector.OnGestureListener
{
	private static final int STATE_LOADING = 0;
	private static final int CACHE_SIZE = 5;
	private static final int STATE_IDLE = 0;
	private static final int STATE_READY = 1;

	public static int defaultFontSize = PageMetrics.getTopOffset();
	private static final boolean DEBUG = false;

	public static ReentrantLock pageLock;

	public static int bottomBarHeight;

	public static int leftWidth;

	public static int footerHeight;

	int lineHeight;
	int lineSpacing;
	int paragraphSpacing;
	private boolean reachedEnd;
	private String bookId;
	private volatile PageLayout currentPage;
	private volatile PageLayout nextPage;
	private int cursorMode;
	private boolean mHasBookmark;
	private boolean isFlipping;

	//用于展示的章节标题
	private String chapterTitle;
	final byte[] mPageLock = new byte[0];
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lastDrawnCount = 0;
	private float currentY = 0;
	com.tormelin.changdulib.io.LineReader reader = null;
	int chapterIndex = -1;
	int viewHeight = -1;
	boolean needsRedraw = true;
	Handler eventHandler = null;
	private Handler mInitFinishHandler = null;
	int currentPageIndex = -1;
	RingBuffer<PageLayout> pageCache = new RingBuffer<PageLayout>(CACHE_SIZE);
	private PageLayout2 layout = null;
	private boolean isEmptyView = false;
	private String bookName = null;
	volatile boolean isBusy = false;
	private boolean actionEnabled = true;
	private boolean mTrackballLocked = false;
	Context context = null;
	boolean isSwitching = false;
	private boolean isPaused2 = false;
	private boolean isFirstLayout = false;
	private int cachedLineCount = -1;
	private int cachedPageLines = -1;
	private float dragDistance = 0;
	private boolean isDirty = false;
	private boolean chapterChanged = false;
	private boolean initialized = true;
	private long lastLoadTime = 0;
	private int bgWidth = -1;
	private int bgHeight = -1;
	private boolean useCache;
	private float cachedContentHeight;
	Handler layoutHandler;
	Handler handler;
	private ReadSettings settings;
	private int dataVersion;
	private String mBookNotes;
	private String charset;
	private TextSelectionMagnifier loader2;

	/**
	 * Snapshot of the paragraph under a touch point: its terminal flag, height and text.
	 */
	public class Hotspot
	{
		public String mText;
		public float height = 0;
		public boolean flag = false;
		
		public Hotspot(boolean flag, float height, String text)
		{
			this.flag = flag;
			this.height = height;
			this.mText = text;
		}
	}

	/**
	 * Result of mapping a y position to a page index plus the y offset within that page.
	 */
	public class PageOffset {
		public int index = 0;
		public float offset = 0;
	}

	/**
	 * Returns true only when a reader exists, no load is running, and either the cache exists or
	 * the text is at most 4 long. An IOException from getLength also yields false.
	 */
	public boolean isReadable() {
		boolean readable = false;
		if (reader != null && !isBusy) {
			try {
				if (pageCache == null && reader.getLength() > 4L) {
					settings.getPageMode();
				} else {
					readable = true;
				}
			} catch (IOException ex) {
				com.tormelin.changdulib.util.Logger.error(ex);
			}
		}
		return readable;
	}

	/**
	 * Line height is the font size plus 12, in scaled pixels, rounded. For example, scaledDensity
	 * 3 and font size 18 give 3 * 30 + 0.5 = 90.5, so the line height is 90.
	 */
	public void updateTextSize() {
		Context localContext = getContext();
		float fontScale = localContext.getResources().getDisplayMetrics().scaledDensity;
		lineHeight = Float.valueOf(fontScale * (settings.getFontSize() + 12) + 0.5F).intValue();
		paint.setTextSize(lineHeight);
	}

	public void setKeywords(String keywords) {
		bookName = keywords;
		if (settings.getPageMode() == 0) {
			// Mode 0 walks only the filled entries; the other mode walks all five raw slots, some
			// of which may be empty.
			for (int i = 0; i <pageCache.size(); i++) {
				if (pageCache.get(i) != null) {
					pageCache.get(i).setHighlight(bookName);
				}
			}
		} else {
			// The range 0..4 covers every slot of the buffer, whose size is CACHE_SIZE = 5.
			for (int i = 0; i <= 4; i++) {
				PageLayout pageLayout = pageCache.getRaw(i);
				if (pageLayout != null)
					pageLayout.setHighlight(bookName);
			}
		}
	}

	public void clearKeywords() {
		if (this.bookName != null) {
			this.bookName = null;
			if (this.settings.getPageMode() == 0) {
				for (int i = 0; i <pageCache.size(); i++) {
					if (pageCache.get(i) != null) {
						pageCache.get(i).updateLines();
					}
				}
			} else {
				for (int i = 0; i <= 4; i++) {
					PageLayout pageLayout = pageCache.getRaw(i);
					if (pageLayout != null)
						pageLayout.updateLines();
				}
			}
		}
	}
	
	/**
	 * Re-lays out every cached page with the current paint. The layer flag is read before
	 * clearLayerState and restored after relayout, so a page keeps its ready state across the
	 * redraw.
	 */
	public void redrawPages() {
		if (this.settings.getPageMode() == 0) {
			for (int i = 0; i <pageCache.size(); i++) {
				boolean flag = pageCache.get(i).isLayerReady();
				pageCache.get(i).clearLayerState();
				if (pageCache.get(i).isTitleFirst()) {
				}
				pageCache.get(i).relayout(paint);
				pageCache.get(i).setLayerFlag(flag);
			}
		} else {
			for (int i = 0; i <= 4; i++) {
				PageLayout pageLayout = pageCache.getRaw(i);
				if (pageLayout != null) {
					boolean flag = pageLayout.isLayerReady();
					pageLayout.clearLayerState();
					if (pageLayout.isTitleFirst()) {
					}
					pageLayout.relayout(paint);
					pageLayout.setLayerFlag(flag);
				}
			}
		}
		invalidate();
	}
	
	/**
	 * Mode 1 redraws every slot. Mode 0 only refreshes the current page and its two neighbours,
	 * wrapping around the buffer ends.
	 */
	public void prepareAdjacentPages() {
		if (settings.getPageMode() == 1)
			redrawPages();
		else {
			int curIdx = getCurrentPageIndex();
			int prevIdx = curIdx - 1;
			if (prevIdx < 0)
				prevIdx = pageCache.size() -1;
			int nextIdx = curIdx + 1;
			if (nextIdx > pageCache.size() - 1)
				nextIdx = 0;
			
			if (pageCache.get(curIdx) != null) {
				boolean flag = pageCache.get(curIdx).isLayerReady();
				pageCache.get(curIdx).clearLayerState();
				if (pageCache.get(curIdx).isTitleFirst()) {
					// A page that starts with the chapter title has its title block laid out again
					// before relayout.
					layoutPageFromFile(pageCache.get(curIdx), reader, chapterTitle);
				}
				pageCache.get(curIdx).relayout(paint);
				pageCache.get(curIdx).setLayerFlag(flag);
			}
			if (pageCache.get(prevIdx) != null) {
				boolean flag = pageCache.get(curIdx).isLayerReady();
				pageCache.get(prevIdx).clearLayerState();
				if (pageCache.get(prevIdx).isTitleFirst()) {
					layoutPageFromFile(pageCache.get(prevIdx), reader, chapterTitle);
				}
				pageCache.get(prevIdx).relayout(paint);
				pageCache.get(curIdx).setLayerFlag(flag);
			}
			if (pageCache.get(nextIdx) != null) {
				boolean flag = pageCache.get(curIdx).isLayerReady();
				pageCache.get(nextIdx).clearLayerState();
				if (pageCache.get(nextIdx).isTitleFirst()) {
					layoutPageFromFile(pageCache.get(nextIdx), reader, chapterTitle);
				}
				pageCache.get(nextIdx).relayout(paint);
				pageCache.get(curIdx).setLayerFlag(flag);
			}
		}
	}
	
	/**
	 * Wraps doLoadPages so that any Throwable, including out-of-memory errors, is logged instead
	 * of propagated.
	 */
	public void loadPages() {
		try {
			doLoadPages();
		} catch (Throwable ex) {
			com.tormelin.changdulib.util.Logger.error(ex);
		}
	}
	
	/**
	 * Fills up to three pages from the reader, starting at its current position. The isBusy flag
	 * keeps a second call from starting while one is running; that second call only signals the
	 * init handler. Every exit path clears isBusy, sets isFlipping and starts the background task.
	 */
	public void doLoadPages() {
		isFlipping = false;
		lastLoadTime = System.currentTimeMillis();
		loader2.cancelLongPress();
		isSwitching = false;
		try {
			// If the cast or the query throws, the load is abandoned before isBusy is set, so a
			// later call can retry.
			isEmptyView = ((com.tormelin.changdulib.io.TextCache) reader).isSegmented() && lastDrawnCount == 0;
		} catch (Exception e) {
			com.tormelin.changdulib.util.Logger.error(e);
			isFlipping =true;
			return;
		}

		if (!isBusy) {
			isBusy = true;
			setBookNotes(dataVersion, mBookNotes);

			// index in paraMgr of the first paragraph of the next page
			int counter = 0;
			LinkedList<PageItem> paraMgr = new LinkedList<PageItem>();
			if (settings.getPageMode() == 1)
				;
			int fileType = 0;
			initLayout();
			// Builds three consecutive pages. Paragraphs that overflow one page stay in paraMgr
			// and are continued on the next page.
			for (int i = 0; i < 3; i++) {
				// Once the first page is built, the view is redrawn and the init handler is told
				// it can proceed, without waiting for the other two pages.
				if (i == 1) {
					mTrackballLocked = false;
					postInvalidate();
					if (mInitFinishHandler != null) {
						mInitFinishHandler.sendEmptyMessage(0);
					}
				}
				currentY = lineHeight;
				PageLayout pageLayout = null;
				try {
					pageLayout = PageLayoutPool.getInstance().obtain();
					if (pageLayout == null) {
						pageLayout = new PageLayout(chapterIndex,
								computeTextTop(), currentPageIndex, useCache);
					} else {
						pageLayout.initLayout(chapterIndex, computeTextTop(),
								currentPageIndex, useCache);
					}
				} catch (Throwable ex) {
					System.gc();
					if (mInitFinishHandler != null) {
						mInitFinishHandler.sendEmptyMessage(0);
					}
					layoutHandler.sendEmptyMessage(0);
					isBusy = false;
					isFlipping =true;
					startBackgroundTask();
					com.tormelin.changdulib.util.Logger.error(ex);
					return;
				}
				try {
					// The title block is laid out only at the very start of the text, before any
					// characters have been drawn.
					if (reader.getOffset() == 0 && lastDrawnCount <= 1) {
						currentY = layoutPageFromFile(pageLayout, reader,
								chapterTitle);
						pageLayout.setLastOffset(0);
					} else
						pageLayout.setLastOffset(reader.getStart());
				} catch (Exception e) {
					com.tormelin.changdulib.util.Logger.error(e);
				}
				int loopArg = counter;
				while (true) {
					// When every buffered paragraph has been used, one more is read from the file.
					// The "continue" then retries the same index.
					if (loopArg >= paraMgr.size()) {
						PageItem item = null;
						try {
							item = PageItem.createFromFile(reader, layout, settings,
									reader.peekLine(), charset, fileType, -1);
							if (item != null) {
								// A paragraph with no lines keeps the previous note mode, so
								// fileType carries over from the last non-empty item.
								if (item.getLineCount() != 0)
									fileType = item.getNoteMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mInitFinishHandler != null) {
								mInitFinishHandler.sendEmptyMessage(0);
							}
							layoutHandler.sendEmptyMessage(0);
							isBusy = false;
							isFlipping =true;
							startBackgroundTask();
							return;
						}
						// A null item means the end of the text. A partly filled page is still
						// stored; an empty page is released unless the cache is empty, in which
						// case a second read is attempted.
						if (item == null) {
							reachedEnd = true;
							needsRedraw = true;
							pageLayout.setLayerFlag(true);
							if (pageCache == null) {
								if (mInitFinishHandler != null) {
									mInitFinishHandler
											.sendEmptyMessage(0);
								}
								layoutHandler
										.sendEmptyMessage(0);
								isBusy = false;
								isFlipping =true;
								startBackgroundTask();
								return;
							}
							if (pageLayout.getParagraphs().size() > 0) {
								if (settings.getPageMode() == 0) {
									pageCache.add(pageLayout);
								} else
									pageCache.setAt(pageLayout, i + 2);
								if (settings.getPageMode() == 0)
									layoutPages();
								else {
									buildPrevPage(2);
									buildPrevPage(1);
									reachedEnd = true;
									PageLayout nextLayout = (pageCache == null) ? null
											: (PageLayout) pageCache
													.getRaw(3);
									if (nextLayout == null) {
										Log.e("TextDraw",
												" initPageBitmaps end page , to pre load");
										if (eventHandler != null)
											eventHandler
													.sendEmptyMessage(11);
									}
								}
							} else if (pageCache.size() == 0) {
								try {
									item = PageItem.createFromFile(reader, layout, settings,
											bookId, charset, fileType, -1);
									if (item != null) {
										if (item.getLineCount() != 0)
											fileType = item.getNoteMode();
									}
									if (item == null) {
										if (mInitFinishHandler != null) {
											mInitFinishHandler
													.sendEmptyMessage(0);
										}
										layoutHandler
												.sendEmptyMessage(0);
										isBusy = false;
										isFlipping =true;
										startBackgroundTask();
										break;
									}
									pageLayout.layoutParagraph(
											item, currentY, paint);
									pageLayout.addParagraph(item);
									if (settings.getPageMode() != 0) {
										pageCache.setAt(pageLayout, i + 2);
										if (mInitFinishHandler != null) {
											mInitFinishHandler
													.sendEmptyMessage(0);
										}
										layoutHandler
												.sendEmptyMessage(0);
										isBusy = false;
										isFlipping =true;
										startBackgroundTask();
										return;
									}
									pageCache.add(pageLayout);
								} catch (Exception e) {
									com.tormelin.changdulib.util.Logger.error(e);
									if (mInitFinishHandler != null) {
										mInitFinishHandler.sendEmptyMessage(0);
									}
									layoutHandler.sendEmptyMessage(0);
									isBusy = false;
									isFlipping =true;
									startBackgroundTask();
									return;
								}
							} else{
								pageLayout.release();
							}
							layoutHandler.sendEmptyMessage(0);
							if (mInitFinishHandler != null) {
								mInitFinishHandler.sendEmptyMessage(0);
							}
							isBusy = false;
							isFlipping =true;
							startBackgroundTask();
							return;
						}
						if (bookName != null)
							item.setKeyword(bookName);
						paraMgr.add(item);
						continue;
					}
					PageItem item = paraMgr.get(loopArg);
					// A saved character offset applies only to the first paragraph laid out and is
					// then reset to 0.
					if (lastDrawnCount != 0) {
						item.setStartCharOffset(lastDrawnCount);
						lastDrawnCount = 0;
					}
					currentY = pageLayout.layoutParagraph(item, currentY,
							paint);
					pageLayout.addParagraph(PageItem.copyOf(item));
					// currentPageIndex holds the usable page height here (set in initLayout), so
					// this test means the page is full.
					if (currentY >= currentPageIndex) {
						int offset = item.getOffset();
						if (offset == -1) { // -1 表示到底部，整个Item都在当前页显示
							// When loop mode is on and the item is not terminal, the offset is
							// moved back one line so that the line at the break appears again on
							// the next page. Otherwise a fully shown item is skipped.
							if (settings.getPageMode() == 1
									&& settings.isLoopEnabled() && !item.isTerminal())
								item.setOffset(item.getLineCount() > 1 ? item
										.getLineCount() - 1 : 0);
							else
								loopArg++;
						} else {
							if (settings.getPageMode() == 1
									&& settings.isLoopEnabled() && !item.isTerminal())
								offset--;
							item.setOffset(offset);
						}
						if (pageCache == null) {
							if (mInitFinishHandler != null)
								mInitFinishHandler.sendEmptyMessage(0);
							startBackgroundTask();
							return;
						}
						if (settings.getPageMode() == 0)
							pageCache.add(pageLayout);
						else
							pageCache.setAt(pageLayout, i + 2);

						// The layout handler is notified once, when the third page exists: i == 2
						// in mode 1, or three cached pages in mode 0.
						if ((settings.getPageMode() == 1 && i == 2)
								|| (settings.getPageMode() == 0 && pageCache
										.size() == 3))
							layoutHandler.sendEmptyMessage(0);
						// Carries the overflow into the next page: the new y is the excess beyond
						// the page height, less one line and the paragraph spacing.
						currentY = currentY - lineHeight - paragraphSpacing
								- viewHeight;
						// The next page starts from the paragraph that broke this one, which may
						// have been laid out only in part.
						counter = loopArg;
						break;
					} else {
						loopArg++;
					}
				}
			}
			if (settings.getPageMode() == 0) {
				layoutPages();
				layoutPages();
			} else {
				// After the current and following pages are in slots 2..4, the earlier pages are
				// built, slot 2 before slot 1.
				buildPrevPage(2);
				buildPrevPage(1);
			}
			isBusy = false;
			isFlipping =true;
			paraMgr.clear();
			startBackgroundTask();
		} else {
			if (mInitFinishHandler != null) {
				mInitFinishHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * The background loader starts only if a ChapterLoader instance already exists for this
	 * context.
	 */
	private void startBackgroundTask() {
		 if(ChapterLoader.peekInstance(context)!=null){
		 Thread backgroundThread = new Thread(new CameraPlaceholderLoader(this));
		 backgroundThread.start();
		 }
	}

	private boolean hasBookText() {
		return !StringUtils.isEmpty(chapterTitle);
	}

	/**
	 * Lines that fit on the title page after the title, header, footer, status bar and spacing are
	 * removed. The result is capped at 3.
	 */
	private int calculateLinesPerPage() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = getLineSpacingScale();
		int pageHeight = (int) (metrics.heightPixels
				- ChapterTitleLayout.getInstance()
						.getTitleHeight() - ChapterTitleLayout.getInstance().getBottomMargin()
				- bottomBarHeight - (settings.getPageMode() == 0 ? AppUtil
				.dpToPx(10.0F) : 0)
				- footerHeight - lineHeight * scale * 1.8f - lineHeight * scale * 0.9f)
				- lineHeight;
		if (!settings.isFullScreen())
			pageHeight -= StatusBarHelper.estimateHeightFromDensity((Activity) context);
		int lines = (int) (pageHeight / (lineHeight * scale + lineSpacing));
		return lines > 3 ? 3 : lines;
	}
	
	/**
	 * The result is cached once it is positive. Without a chapter title the height is 0.
	 */
	private float calculateContentHeight() {
		if (cachedContentHeight > 0)
			return cachedContentHeight;
		if (!hasBookText())
			return 0;
		int fontSize = settings.getFontSize();
		try {
			final float scale = getLineSpacingScale();
			Paint paint = new Paint(this.paint);
			paint.setTextSize(AppUtil.spToPxFloat((float) com.tormelin.bookread.text.readfile.TitlePageLine.titleSize));
			PageLayout2 layout = new PageLayout2(paint, chapterIndex, settings.getTextFlags());
			// The font size is changed only for the duration of the measurement; the finally block
			// always restores the original value, even when an exception is thrown.
			settings.setFontSize((int)(fontSize * scale), false);
			Paint bodyPaint = new Paint();
			bodyPaint.setColor(settings.getTextColor());
			bodyPaint.setTextSize(AppUtil.spToPxFloat((float) com.tormelin.bookread.text.readfile.TitlePageLine.subtitleSize));
			Paint infoPaint = new Paint();
			infoPaint.setTextSize(AppUtil.spToPxFloat((float) com.tormelin.bookread.text.readfile.TitlePageLine.subtitleSize));
			infoPaint.setColor(settings.getInfoColor());
			Paint dividerPaint = new Paint();
			dividerPaint.setColor(settings.getDividerColor());
			ChapterTitleLayout.getInstance().setPaints(bodyPaint, infoPaint, dividerPaint, chapterIndex);
			PageItem item = PageItem.createPlainText(new StringBuffer(chapterTitle), layout, settings
					, reader.peekLine(), charset, 0, -1);
			return (settings.getPageMode() == 0 ? AppUtil
					.dpToPx(10.0F) : 0) + bottomBarHeight + lineHeight * scale * 1.8f + item.getLineCount() * (lineHeight * scale + settings.getLineGap()) + lineHeight * scale * 0.9f;
		} catch (Exception ex) {
			com.tormelin.changdulib.util.Logger.error(ex);
		} finally {
			settings.setFontSize(fontSize, false);
		}
		return 0;
	}

	private float layoutPageFromFile(PageLayout pageLayout, com.tormelin.changdulib.io.LineReader reader,
									 String chapterTitle) {
		return layoutPageFromText(pageLayout, reader.peekLine(), chapterTitle);
	}

	/**
	 * Lays out the chapter title at the top of pageLayout and returns the y where body text
	 * starts. Without a title this is one line height.
	 */
	private float layoutPageFromText(PageLayout pageLayout, String serverId, String chapterTitle) {
		if (!hasBookText())
			return lineHeight;
		int fontSize = settings.getFontSize();
		try {
			pageLayout.setFirstParagraph(true);
			float scale = getLineSpacingScale();
			pageLayout.setOffsetY(0.1f);
			currentY = (settings.getPageMode() == 0 ? AppUtil
					.dpToPx(10.0F) : 0) + 2.8f * (lineHeight * scale);
			
			Paint paint = new Paint(this.paint);
			paint.setTextSize(AppUtil.spToPxFloat((float) com.tormelin.bookread.text.readfile.TitlePageLine.titleSize));
			ChapterTitleLayout.getInstance().setTextPaint(paint);
			Paint bodyPaint = new Paint();
			bodyPaint.setColor(settings.getTextColor());
			bodyPaint.setTextSize(AppUtil.spToPxFloat((float) com.tormelin.bookread.text.readfile.TitlePageLine.subtitleSize));
			Paint infoPaint = new Paint();
			infoPaint.setTextSize(AppUtil.spToPxFloat((float) com.tormelin.bookread.text.readfile.TitlePageLine.subtitleSize));
			infoPaint.setColor(settings.getInfoColor());
			Paint dividerPaint = new Paint();
			dividerPaint.setColor(settings.getDividerColor());
			ChapterTitleLayout.getInstance().setPaints(bodyPaint, infoPaint, dividerPaint, chapterIndex);
			PageLayout2 layout = new PageLayout2(paint, chapterIndex, settings.getTextFlags());
			// The font size is scaled temporarily so the title is measured at the spaced size; the
			// finally block restores it.
			settings.setFontSize((int)(fontSize * scale), false);
			PageItem item = PageItem.createPlainText(new StringBuffer(
					chapterTitle.trim()), layout, settings, serverId, charset, 0, -1);
			cachedContentHeight = pageLayout.layoutParagraph(item, currentY, paint)
					- ChapterTitleLayout.getInstance().getTitleHeight() - lineHeight * scale * 0.100000024F;
			item = PageItem.createPlainText(new StringBuffer(chapterTitle.replace(" ", ",") + " 。 \r\n"), layout
					, settings, serverId, charset, 0, -1);
			pageLayout.addParagraph(item);
			ChapterTitleLayout.getInstance().setYOffset(cachedContentHeight);
			return cachedContentHeight + lineHeight
					+ ChapterTitleLayout.getInstance().getTitleHeight();
		} catch (Exception e) {
			com.tormelin.changdulib.util.Logger.error(e);
		} finally {
			settings.setFontSize(fontSize, false);
		}
		return lineHeight;
	}

	/**
	 * The scale is 1.2 unless a 1.2 line of (font size + 12) would exceed 60. Above that limit,
	 * line height is held near 60 * scaledDensity. For example, font 40 with density 2 gives 52 *
	 * 1.2 = 62.4 > 60; line height = 104 and scale = 120 / 104 ≈ 1.15. Font 30 gives 50.4, so the
	 * scale stays 1.2.
	 */
	private float getLineSpacingScale() {
		float scale = 1.2f;
		if ((settings.getFontSize() + 12) * 1.2 > 60.0) {
			Context localContext = getContext();
			float fontScale = localContext.getResources()
					.getDisplayMetrics().scaledDensity;
			if (lineHeight == 0) {
				lineHeight = Float.valueOf(fontScale
						* (settings.getFontSize() + 12) + 0.5F).intValue();
				// Fallback of 10 prevents a division by zero when density rounds the line height
				// down to 0.
				if (lineHeight == 0)
					lineHeight = 10;
			}
			scale = (float) Float.valueOf(fontScale * 60 + 0.5F).intValue() / lineHeight;
		}
		return scale;
	}
	
	private void updateCurrentPages() {
		// This returns at once, without waiting, when any thread holds the lock; in that case the
		// current and next pages are not updated on this call.
		if (pageLock.isLocked())
			return;
		else
			pageLock.lock();
		try {
			// cursorMode 1 takes the previous slot as next page, cursorMode 2 the following slot;
			// any other value leaves nextPage unchanged.
			if (cursorMode == 1)
				nextPage = pageCache
						.getRaw(1);
			else if (cursorMode == 2)
				nextPage = pageCache
						.getRaw(3);
			currentPage = pageCache
					.getRaw(2);
		} catch (Exception ex) {
			com.tormelin.changdulib.util.Logger.error(ex);
		} finally {
			pageLock.unlock();
		}
	}
	
	private Hotspot getPageAtY(float y) {
		if (pageCache == null)
			return null;
		PageItem curItem = null;
		if (ReadSettings.getInstance().getPageMode() == 0) {
			PageOffset pageOffset = findPageOffset(y, false);
			PageLayout pageLayout = pageCache.get(pageOffset.index);
			if (pageOffset.index > pageCache.size() || pageLayout == null || pageLayout.getParagraphs() == null)
				return null;
			// An empty page that is not the first falls back to the page before it.
			if (pageLayout.getParagraphs().size() == 0 && pageOffset.index != 0)
				pageLayout = (pageCache.get(pageOffset.index - 1));
			int pos = pageLayout.findPosition(pageOffset.offset, settings.getParagraphIndent(), (float) (lineHeight + lineSpacing)).index;
			// The found position is clamped into the paragraph list, so a y above or below the
			// text maps to the first or last paragraph.
			if (pos < 0)
				pos = 0;
			if (pos >= pageLayout.getParagraphs().size())
				pos = pageLayout.getParagraphs().size() - 1;				
			curItem = (PageItem) pageLayout.getParagraphs().get(pos);
		} else {
			y -= getPaddingTop();
			PageLayout currentPage = pageCache.getRaw(2);
			if (currentPage == null)
				return null;
			int pos = currentPage.findPosition(y, settings.getParagraphIndent(), (float) (lineHeight + lineSpacing)).index;
			if (pos < 0)
				pos = 0;
			if (pos >= currentPage.getParagraphs().size())
				pos = currentPage.getParagraphs().size() - 1;	
			try {
				curItem = (PageItem) currentPage.getParagraphs().get(pos);
			} catch (Exception e) {}
		}
		return curItem == null ? null : new Hotspot(curItem.isTerminal(), curItem.getHeight(), curItem.getText());
	}

	private void initLayout() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ChapterTitleLayout.getInstance().setLayoutHeight(bgHeight);
		Rect bound = ScreenUtil.getInsets();
		// Page height is the background height (or the screen height while unset) minus the top
		// offset, top padding and footer.
		viewHeight = (bgHeight == -1 ? metrics.heightPixels : bgHeight) - defaultFontSize
				- getPaddingTop() - footerHeight;
		viewHeight -= getBottomInset();
		if (settings.getPageMode() == 0) {
			// Mode 0 uses the full width and leaves 2 pixels spare in height. The other mode
			// subtracts the left inset, plus the right inset when wide margins are on.
			chapterIndex = (bgWidth == -1 ? metrics.widthPixels : bgWidth) ;
			currentPageIndex = viewHeight - 2;
		} else {
			if (settings.isWideMargin())
				chapterIndex = (bgWidth == -1 ? metrics.widthPixels : bgWidth) - bound.left - bound.right;
			else
				chapterIndex = (bgWidth == -1 ? metrics.widthPixels : bgWidth) - bound.left;
			currentPageIndex = viewHeight;
		}
		if (layout != null)
			layout.update(paint, chapterIndex, settings.getTextFlags());
		else
			layout = new PageLayout2(paint, chapterIndex, settings.getTextFlags());
		ChapterTitleLayout.getInstance().setMode(calculateLinesPerPage());
		initFooterRect();
		initHeaderRect();
	}

	private int getBottomInset() {
		return 0;
	}

	private void setupPaint() {
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
	}
}
