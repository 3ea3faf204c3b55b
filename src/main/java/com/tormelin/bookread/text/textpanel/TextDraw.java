package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.NavigationHistory;
import com.tormelin.bookread.text.drawable.ReadDrawable;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.PageTurner;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.tts.TextSegmenter;
import com.tormelin.util.AppUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
	private static final boolean DEBUG = false;
	public static final int MODE_SCROLL = 2;
	private static final int MODE_PAGE = 1;
	private static final int NEXT_PAGE_INDEX = 3;
	private static final int NEXT_NEXT_PAGE_INDEX = 4;
	private static final int NO_PAGE = -1;
	private static final int DIRECTION_FORWARD = 1;
	private static final int STATE_LOADING = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_IDLE = 0;
	private static final int preloadSlot = 3;
	private static final int firstSlot = 0;
	private static final int CACHE_SIZE = 5;
	private static final int DELAY_MS = 1000;
	private static final int LONG_DELAY_MS = 5000;
	public static final int TOUCH_SLOP = AppUtil.dpToPx(8.0F);
	public static int MODE_NONE = 0;
	public static int MODE_NEXT = 1;
	public static int modeCover = 2;
	public static int modeSimulation = 3;

	public static ReentrantLock pageLock = new ReentrantLock();
	final byte[] mPageLock = new byte[0];

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lastDrawnCount = 0;
	public static int bottomBarHeight = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginTop());
	public static int paddingLeft = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginLeft());
	private float currentY = 0;
	LineReader reader = null;
	float scrollOffset = 0;
	int lineHeight;
	int chapterIndex = -1;
	int viewHeight = -1;
	boolean needsRedraw = true;
	private Handler callbackHandler = null;
	Handler eventHandler = null;
	private Handler mInitFinishHandler = null;
	private Handler gestureHandler = null;
	int currentPageIndex = -1;

	public static int currentFlipDirection = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginRight());
	public static int footerHeight = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginBottom());
	public static int defaultFontSize = PageInfoPainter.getFooterHeight();
	/* 保存绘制的每一行文字列表 */
	com.tormelin.bookread.text.textpanel.RingBuffer<PageLayout> pageCache = new com.tormelin.bookread.text.textpanel.RingBuffer<>(5);
	private volatile PageLayout currentPage, nextPage;
	private PageLayout2 layout = null;
	private Rect headerRect;
	private Rect footerRect;
	private boolean chapterChanged = false;
	private boolean firstDrawDone = false;
	private boolean mMovedEnough;
	private boolean mIsAnimating;
	private String bookName = null;
	private ChapterErrorReporter flinger = new ChapterErrorReporter();
	private PageSlider autoScrollTask = new PageSlider();
	private boolean mIsTouchDownHandled;
	private boolean isPopupShown;
	private boolean isDrawing = false;
	volatile boolean isBusy = false;
	private boolean actionEnabled = true;
	public static int initFlag = 1;
	private boolean heShown = false;
	boolean atLastPage = false;
	private boolean mTrackballLocked = false;
	private boolean mListenSettingShow;
	private boolean isAutoFlipLocked;
	private int accumulatedHeight = 0;
	private boolean animating2 = false;
	Context context = null;
	private int mDirection = 0;
	private boolean isBookmarkShown = false;
	private boolean bottomEdgeActive = false;
	boolean isSwitching = false;
	private boolean longPressed = false;
	private boolean allowScroll = true;
	private boolean dragged = false;
	private boolean isDragging = false;
	boolean flipping = false;
	private boolean animating = false;
	private boolean isPaused = false;
	private boolean isCancelRequested = false;
	private LineReader lastReader = null;
	private Bookmark curNoteBean = null;
	private NavigationHistory bookReadState = new NavigationHistory();
	private String mBookNotes;
	private String charset;
	private String chapterTitle;
	private String bookId;
	private String chapterId;
	private String sourceId;
	private int dataVersion;
	private String firstLine;
	private String chapterTitle2;
	private boolean isPaused2 = false;
	private com.tormelin.bookread.text.textpanel.ReadStateHolder loader;
	private TextSelectionMagnifier loader2;
	private PointF downPoint = new PointF();
	private PointF touchPoint = new PointF();
	private int mLineCount = 0;
	private int paddingTop;
	private boolean mBrightShow = false;
	private boolean mRollingShow = false;
	private boolean mIsSelecting = false;
	private boolean mIsNoteMode = false;
	private boolean pendingLayout;
	int lineSpacing;
	int paragraphSpacing;
	private Scroller scroller;
	private Scroller autoScroller;
	private GestureDetector gestureDetector;
	private long mTouchDownTime;
	private int viewHeight2;
	private int mTouchSlop;
	private boolean isFirstLayout = false;
	private int cachedLineCount = -1;
	private PageTurner pageAnimator;
	private int cachedPageLines = -1;
	private float speed;
	private float dragDistance = 0;
	private boolean isDirty = false;
	private ReadSettings settings;
	private boolean isEmptyView = false;
	private boolean reachedEnd;
	private boolean initialized = true;
	private int bottomPadding = 0;
	private long lastLoadTime = 0;
	private int mMode = MODE_NONE;
	private ArrayList<PageLayout> mPageList = null;
	private int bgWidth = -1;
	private int bgHeight = -1;
	private boolean mIsBrightnessAdjusting = false;
	private boolean isBusyLoading = false;
	private Handler delayHandler = null;
	private boolean hasPendingDraws = false;
	private final int bufferSize;
	private ArrayList<ReadDrawable> mPageDrawHelpers = null;

	private float flingVelocityY = 0;
	private float mDownX = 0;
	private float mDownY = 0;
	private float mLastY = 0; // 上次Y坐标值
	private float mLastX = 0;
	private boolean mIsTouchActive = false; // 触摸事件是否开始了
	private int minSpeed = 4;
	private int maxSpeed = 24;
	private Bitmap pageBitmap = null; // 滚动时要显示的背景
	private volatile boolean mSupportRolling = false; // 是否支持滚屏
	private boolean useCache = false;
	private int selectedNoteId = -1; // 当前选择的笔记在段落中的字符位置
	private long selectedNoteOffset = -1; // 当前选择的笔记所在段落的起始位置，-2表示图片
	private float cachedContentHeight = -1;
	private boolean refreshEnabled = true;
	Handler mainHandler;
	Handler auxHandler;
	private TextSelectionMagnifier.TextPanelHost panelHost = new TextDrawHostAdapter(this);

	public TextDraw(final Context context, String bookId, String chapterId,
                    String sourceId, int dataVersion, String bookNotes, String charset) {

		super(context);
		bufferSize = -2;
		mainHandler = new TextDrawMainHandler(this);
		auxHandler = new TextDrawAuxHandler(this);
		settings = ReadSettings.getInstance();
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(true);
		setLongClickable(true);
		this.context = context;
		scroller = new Scroller(getContext());
		autoScroller = new Scroller(getContext(), new LinearInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pageBitmap = BitmapFactory.decodeResource(context.getResources(), com.tormelin.R.drawable.text_roll_line);
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.sourceId = sourceId;
		this.dataVersion = dataVersion;
		applyBookConfig(reader);
		this.mBookNotes = bookNotes;
		this.charset = charset;
		resetNoteBean();
		initialized = true;
		loader = new com.tormelin.bookread.text.textpanel.ReadStateHolder(context);
		defaultFontSize = (int) ChapterTitleLayout.getInstance().getBottomMargin();
		loader2 = new TextSelectionMagnifier(panelHost);
		updatePaintMetrics();
	}

	public void setBookInfo(LineReader reader, String bookId, String chapterId,
                            String sourceId, int dataVersion, String bookNotes, String charset) {
		this.reader = reader;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.sourceId = sourceId;
		this.dataVersion = dataVersion;
		this.mBookNotes = bookNotes;
		this.charset = charset;
		applyBookConfig(this.reader);
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		// A null title throws here because of trim.
		this.chapterTitle = chapterTitle.trim();
	}

	public void setChapterTitle2(String chapterTitle) {
		this.chapterTitle2 = chapterTitle.trim();
	}

	public void resetPosition() {
		mMode = MODE_NONE;
		initialized = true;
	}

	public void pauseDrawing() {
		initialized = false;
	}

	public int getStartIndex() {
		return mMode;
	}

	public void setEmptyView(boolean enabled) {
		isEmptyView = enabled;
	}

	public boolean isEmptyView() {
		return isEmptyView;
	}

	/* 打开本地书籍文件 */
	public void openBook(long offset, int index, int position) throws FileNotFoundException, UnsupportedEncodingException {
		if (settings.getPageMode() == 1) {
			int w = bgWidth;
			int h = bgHeight;
			if (w == -1) {
				w = context.getResources().getDisplayMetrics().widthPixels;
			}
			if (h == -1) {
				h = context.getResources().getDisplayMetrics().heightPixels;
			}
			if (!settings.isFullScreen()) {
				// Outside full screen the status bar height is removed from the page turner's
				// height; this casts the context to Activity.
				h -= StatusBarHelper.estimateHeightFromDensity((Activity) context);
			}

			if (pageAnimator == null) {
				pageAnimator = new PageTurner(w, h);
			} else {
				pageAnimator.setPageSize(w, h);
			}
		}

		if (mDirection != 0) {
			scrollTo(0, 0);
			mDirection = 0;
		}

		if (reader == null || reader.peekLine() == null) {
			return;
		}

		long offset2 = 0;
		try {
			firstLine = reader.readNextLine();
			if (position == 0) {
				if (offset == -1) {
					// With offset -1 the reader steps back 60 bytes from the end of the first line
					// when it can, otherwise it rewinds to the start.
					if (reader.getPosition() > 60) {
						reader.seekTo(reader.getPosition() - 60, false);
					} else {
						reader.seekTo(0, true);
						offset2 = 0;
					}
				} else {
					reader.seekTo(offset, true);
				}
			} else {
				// A nonzero position is aligned to a block start: skip forward, step back one line
				// unless at offset 0, then skip again if that overshot position.
				reader.seekTo(position, true);
				reader.skipBlock();
				if (reader.getOffset() != 0) {
					reader.readPrevLine();
				}
				if (reader.getOffset() > position) {
					reader.skipBlock();
				}
				offset2 = reader.getOffset();
			}
			ChapterTitleLayout.getInstance().setTotalLength(reader.getPosition());
		} catch (Exception e) {
			// A failed seek drops the reader, so later calls see no book until setBookInfo
			// supplies a new one.
			Logger.error(e);
			reader = null;
			return;
		}
		clearPageCache();
		try {
			// lastDrawnCount is the character index of the start position; it relies on the reader
			// being a TextCache, and the cast fails for any other LineReader.
			if (offset == -1 && reader.getPosition() > 60) {
				lastDrawnCount = ((TextCache) reader).computeCharIndex(
						reader.getOffset(), reader.getPosition() - 60);
			} else if (position == 0) {
				lastDrawnCount = index;
			} else {
				lastDrawnCount = ((TextCache) reader).computeCharIndex(
						offset2, position);
			}

		} catch (IOException e) {
			Logger.error();
		}
		reachedEnd = false;
		updatePaintMetrics();
	}

	private void updatePaintMetrics() {
		// currentY keeps the old scroll offset before it is reset to 0.
		currentY = scrollOffset;

		lineSpacing = settings.getLineSpacing();
		paragraphSpacing = settings.getParagraphSpacing();

		scrollOffset = 0;
		// Text size is (font size offset + 12) sp rounded to pixels; for example a scaled density
		// of 3 and offset 4 give 48.
		lineHeight = Float.valueOf(getContext().getResources().getDisplayMetrics().scaledDensity
				* (settings.getFontSizeOffset() + 12) + 0.5f).intValue();

		scrollOffset = 0;

		paint.setTextSize(lineHeight);
		paint.setSubpixelText(true);
		paint.setStrokeWidth(1);
		paint.setColor(settings.getFontColor());
		paint.setTypeface(TypefaceManager.loadTypeface(settings.getFontName()));
	}

	/* 预加载本地书籍文件 */
	public void preloadBook(long offset, int index2, int position)
			throws FileNotFoundException, UnsupportedEncodingException {
		Logger.error("preLoadOpenfile:offset" + offset);
		// Mirrors openBook on lastReader but leaves the page cache, paint metrics and page turner
		// alone; on failure the reader is rewound before being dropped.
		if (lastReader == null || lastReader.peekLine() == null) {
			return;
		}
		long offset2 = 0;
		try {
			applyBookConfig(lastReader);
			firstLine = lastReader.readNextLine();
			if (position == 0) {
				if (offset == -1) {
					if (lastReader.getPosition() > 60) {
						lastReader.seekTo(lastReader.getPosition() - 60, false);
					} else {
						lastReader.seekTo(0, true);
						offset2 = 0;
					}
				} else {
					lastReader.seekTo(offset, true);
				}
			} else {
				lastReader.seekTo(position, true);
				lastReader.skipBlock();
				if (lastReader.getOffset() != 0) {
					lastReader.readPrevLine();
				}
				if (lastReader.getOffset() > position) {
					lastReader.skipBlock();
				}
				offset2 = lastReader.getOffset();
			}
		} catch (Exception e) {
			Logger.error(e);
			lastReader.rewind();
			lastReader = null;
			return;
		}
		try {
			if (offset == -1 && lastReader.getPosition() > 60) {
				lastDrawnCount = ((TextCache) lastReader)
						.computeCharIndex(lastReader.getOffset(),
								lastReader.getPosition() - 60);
			} else if (position == 0) {
				lastDrawnCount = index2;
			} else {
				lastDrawnCount = ((TextCache) lastReader)
						.computeCharIndex(offset2, position);
			}

		} catch (IOException e) {
			Logger.error();
		}
		reachedEnd = false;
	}

	@Override
	public int getPaddingTop() {
		// In page mode 1 no top padding is used; otherwise the top margin setting applies.
		if (settings.getPageMode() == 1) {
			return 0;
		}
		return bottomBarHeight;
	}

	public boolean hasPendingNote() {
		return shouldStopLoading();
	}

	public float getCurrentLineOffset() {
		float result = 0;
		try {
			PageOffset pageCount = findPageOffset(scrollOffset, true);
			result = pageCache.get(pageCount.index).findYForOffset(pageCount.offset, settings.getLineMargin(), lineHeight + lineSpacing, lineHeight)
					- pageCount.offset;
		} catch (NullPointerException e) {
			Logger.error(e);
		}
		return result;
	}

	public float getNextLineOffset() {
		float nextLineOffset = -1;
		try {
			if (pageCache != null && pageCache.size() != 0) {
				// decide is one line plus one pixel above the current scroll offset; pages are
				// accumulated, with their tail heights summed, until the page containing that y is
				// found.
				float decide = scrollOffset - lineHeight - lineSpacing - 1;
				int count = 0;
				float totalHeight = 0;
				while (count < pageCache.size()
						&& !(-(pageCache.get(count).getTailY(lineHeight) + totalHeight) < decide)) {
					totalHeight += pageCache.get(count)
							.getTailY(lineHeight);
					count++;
				}
				if (pageCache
						.get(count)
						.isAtLineEnd(
								(scrollOffset - lineSpacing + totalHeight) * -1,
								settings.getLineMargin(), lineHeight + lineSpacing)) {
					decide -= settings.getLineMargin();
				}
				nextLineOffset = pageCache
						.get(count)
						.findYForOffset((decide + totalHeight) * -1,
								settings.getLineMargin(), lineHeight + lineSpacing, lineHeight)
						+ totalHeight + scrollOffset;

				// With tight line spacing the result is nudged down, 4 - lineSpacing pixels and 2
				// more for line heights of 50 or above; for example lineSpacing 1 and lineHeight
				// 50 adds 5.
				if (lineSpacing <= 3) {
					nextLineOffset += (4 - lineSpacing);
					if (lineHeight >= 50) {
						nextLineOffset += 2;
					}
				}

				// A result under three quarters of a line is searched again one line margin
				// further on, so the reported next line is not almost the current one.
				if (nextLineOffset < lineHeight * 3 / 4) {
					decide -= settings.getLineMargin();
					nextLineOffset = pageCache.get(count).findYForOffset((decide + totalHeight) * -1, settings.getLineMargin(),
							lineHeight + lineSpacing, lineHeight) + totalHeight + scrollOffset;
				}
				if (DEBUG) {
					Logger.error("nextLineOffset:" + nextLineOffset);
				}
				// A negative result falls back to one line height; any exception yields -1.
				if (nextLineOffset < 0) {
					nextLineOffset = lineHeight;
				}
			}
		} catch (Exception e) {
			Logger.warn(e);
			nextLineOffset = -1;
		}
		return nextLineOffset;
	}

	public int getLineHeight() {
		return lineHeight + lineSpacing;
	}

	public void resetNoteBean() {
		selectedNoteId = -1;
		ApplicationInit.setCurrentItem((Bookmark) null);
	}

	public boolean hasNoteBean() {
		return canDraw() && ApplicationInit.getCurrentItem() != null;
	}

	public boolean canDraw() {
		// Drawing and note work are refused while any page animation or draw is running.
		return !animating2 && !isDrawing && !mIsAnimating;
	}

	public boolean isPageTurnNeeded() {

		if (hasNoteBean()) {
			Bookmark bnb = ApplicationInit.getCurrentItem();
			if (bnb != null) {
				if (DEBUG) {
					Logger.error(
							"tempBookNoteBean.getNoteBeginLocation() :"
									+ bnb.getNoteBeginLocation() + ",getNoteEndLocation:"
									+ bnb.getNoteEndLocation() + "====pageturn"
									+ (dragDistance >= viewHeight + getPaddingTop()));
				}

				if (settings.getPageMode() == 0) {
					return dragDistance >= viewHeight + getPaddingTop();
				}

				// In page mode a turn is needed once the note starts at or after the centre page's
				// last position; a last position of 0 or less never triggers one.
				long lastPosition = getCenterPage().getLastPosition();
				if (lastPosition > 0) {
					return bnb.getNoteBeginLocation() >= lastPosition;
				}
			}
		}
		return false;
	}

	public boolean selectNote(long offset, int index) {
		if (!canDraw()) {
			return false;
		}
		if (selectedNoteId != index || selectedNoteOffset != offset) {
			if (shouldStopLoading() && settings.getPageMode() == 0 && offset != -2L) {
				scrollOffset -= getCurrentLineOffset();
			}
			selectedNoteId = index;
			selectedNoteOffset = offset;

			final int start;
			final int end;
			float y = 0;
			long lastEndOffset = -1;
			PageLayout page = null;

			if (settings.getPageMode() == 0) {
				start = 0;
				end = pageCache.size();
				y = scrollOffset;
			} else {
				// Outside scroll mode only ring slots 2 to 4 are scanned, and raw slots are read;
				// slot 2 is treated as the current page, as isPageEmpty2 also assumes.
				start = 2;
				end = 5;
				y = ScreenUtil.getScreenInsets().top + getPaddingTop();
			}

			for (int i = start; i < end; i++) {
				if (pageCache != null) {
					if (settings.getPageMode() == 0) {
						page = pageCache.get(i);
					} else {
						page = pageCache.getRaw(i);
					}
				}

				if (page == null || !page.hasOverflow()) {
					break;
				}

				int j = 0;
				int n = page.getParagraphs().size();

				for (; j < n; j++) {
					PageItem current = (PageItem) page.getParagraphs().get(j);
					// The same paragraph may continue across pages; a repeated end location is
					// skipped unless the previous part had break index 0.
					if (lastEndOffset == current.getEndLocation()) {
						continue;
					}

					lastEndOffset = current.getEndLocation();

					if (current.getBreakIndex() == 0) {
						lastEndOffset = -1;
					}
					// Only the paragraph starting exactly at offset is matched, and paragraphs
					// that report canSelect are skipped.
					if (current.getStartLocation() != offset || current.canSelect()) {
						continue;
					}

					// An index beyond the paragraph text fails the whole selection and leaves
					// selectedNoteId and selectedNoteOffset already updated.
					if (index > current.getText().length()) {
						Logger.error();
						return false;
					}

					float offsetY = y;

					if (settings.getPageMode() == 0) {
						// In scroll mode the note's y is page-relative, so the heights of the
						// earlier cached pages are added to it.
						offsetY += sumPageHeights(i);
					}

					int[] charRange = current.getCharRange(index);
					if (charRange != null && charRange.length == 2) {
						// A range bound of -1 means the selection runs to the paragraph's own
						// start or end location.
						long st = charRange[0] == -1 ? current.getStartLocation() : current.getAbsoluteOffset(
								charRange[0], false);
						long end2 = charRange[1] == -1 ? current.getEndLocation() : current.getAbsoluteOffset(
								charRange[1] + 1, false);

						Bookmark tempItem = ApplicationInit.getCurrentItem();
						if (tempItem == null) {
							tempItem = new Bookmark();
						}
						tempItem.setNoteBeginLocation(st);
						tempItem.setNoteEndLocation(end2);
						tempItem.setNoteType(settings.getNoteType());
						ApplicationInit.setCurrentItem(tempItem);
					}

					// dragDistance records the note's y; isPageTurnNeeded compares it with the
					// view height in scroll mode.
					dragDistance = offsetY
							+ page.getYForPosition(offset, current.getCharIndexOf(index), settings.getLineMargin(), lineHeight
									+ lineSpacing);
					return true;
				}
			}
		}
		return false;
	}

	public boolean isPageEmpty2() {
		if (pageCache == null) {
			return true;
		}

		// In page mode 1 emptiness is judged only by slot 2 having paragraphs.
		if (settings.getPageMode() != 1 && pageCache.size() == 0) {
			return true;
		}

		if (settings.getPageMode() == 1
				&& (pageCache.getRaw(2) == null
				||
				pageCache.getRaw(2).getParagraphs() == null
				|| pageCache.getRaw(2).getParagraphs().size() == 0)) {
			return true;
		}
		return false;
	}

	// 获取当前可见的文字分段，同时保存位置
	public boolean fillBookText(TextSegmenter segmenter) {
		if (segmenter == null) {
			return false;
		}

		if (pageCache == null || (settings.getPageMode() != 1 && pageCache.size() == 0)) {
			return false;
		}

		long lastOiginalId;
		int lastEndPos;
		int firstIndex = 0;

		if (!segmenter.hasSegments()) {
			if (settings.getPageMode() == 0) {
				PageOffset pos = findPageOffset(scrollOffset - 1, true);
				firstIndex = pos.index;

				// 获取的是中间页的起始的字符和位置
				PageLayout.PositionInfo ps = pageCache.get(firstIndex).findPosition(pos.offset, settings.getLineMargin(),
						lineHeight + lineSpacing);

				PageItem paragraph = (PageItem) pageCache.get(firstIndex).getParagraphs().get(ps.paragraphIndex);

				lastOiginalId = paragraph.canSelect() ? -2L : paragraph.getStartLocation();
				lastEndPos = paragraph.getIndexAt(ps.charOffset);
			} else {
				PageItem paragraph = (PageItem) pageCache.getRaw(2).getParagraphs().get(0);
				lastOiginalId = paragraph.canSelect() ? -2L : paragraph.getStartLocation();
				lastEndPos = paragraph.getFirstCharIndex();
			}
		} else {
			lastOiginalId = segmenter.getCurrentSegmentId();
			lastEndPos = segmenter.getLastSegmentEnd();
			segmenter.clear();
		}

		int lastLength = 0;
		long lastCharsetId = 0;
		int lastCharOffset = 0;
		boolean finished = false;
		int start = firstIndex;
		int end;
		if (settings.getPageMode() == 0) {
			end = pageCache.size();
		} else {
			start = 2;
			end = 5;
		}

		// 单次收集的文字总数量控制在256之内
		final int limited = 256;
		// Collection stops after about 256 characters in total across paragraphs, so one call may
		// end partway through a paragraph and leave the rest for the next call.
		int i = start;

		while (!finished && i < end) {
			PageLayout page;
			if (settings.getPageMode() == 0) {
				page = pageCache.get(i);
			} else {
				page = pageCache.getRaw(i);
				if (page == null || !page.hasOverflow()) {
					break;
				}

				if (i > start) {
					// 下一页已被清掉时，不再处理该页
					PageLayout pg = pageCache.getRaw(i);
					if (pg != null && pg.cleared) {
						break;
					}
				}
			}
			int n = page.getParagraphs().size();
			int j = 0;
			while (!finished && j < n) {
				PageItem paragraph = (PageItem) page.getParagraphs().get(j);
				// Paragraphs with a non-negative circle index are never collected.
				if (paragraph.getCircleInfo().circleIndex >= 0) {
					j++;
					continue;
				}
				int offset = 0;

				// 因为封面模式时，页和页之间跟段落有重叠的，所以翻过页后，当前页的第一段，跟前一面的最后一段是同一段，
				// 此时要让前一页的最后一个保存的值来决定文字的起始位置
				if (settings.getPageMode() != 1 || !settings.isCoverMode()) {
					offset = 0;
				} else if (i != start
						&& j == 0
						&& lastCharsetId == paragraph.getStartLocation()
						&& (lastCharOffset - 1 == paragraph.getStartOffset() || lastCharOffset == -1)) {
					offset = 1;
				}

				long paragraphId = paragraph.canSelect() ? -2L : paragraph.getStartLocation();
				if (paragraphId >= lastOiginalId && paragraph.getText().indexOf("\u001e") == -1
						&& paragraph.getEndOffset() - paragraph.getStartOffset() > offset) {

					if (j == n - 1) {
						lastCharsetId = paragraph.getStartLocation();
						lastCharOffset = paragraph.getBreakIndex();
					}

					if (lastEndPos == -1) {
						lastEndPos = paragraph.getIndexAt(paragraph.getStartOffset() + offset);
					}

					if (paragraph.getBreakIndex() == -1
							|| lastEndPos < paragraph.getIndexAt(paragraph.getBreakIndex())) {
						int to;
						// 当前字符的长度加上已收集的字符的总长度，大于预设的长度，则重新计算长度
						if ((paragraph.getLengthAt(lastEndPos) + lastLength) > limited) {
							to = paragraph.getCharRange(lastEndPos + limited - lastLength)[0];
							if (to <= lastEndPos) {
								to = lastEndPos + limited - lastLength;
							}
							finished = true;
						} else {
							if (paragraph.getBreakIndex() == -1) {
								to = paragraph.getText().length();
							} else {
								to = paragraph.getIndexAt(paragraph.getBreakIndex());
							}
						}
						lastLength += to - lastEndPos;

						// 从上一次结束的位置到当前位置之间有文字时，加入分段
						if (lastEndPos < to) {
							// An out-of-range start or end falls back to the whole paragraph minus
							// its last character, keeping substring inside bounds.
							if (lastEndPos < 0 || to > paragraph.getText().length()) {
								lastEndPos = 0;
								to = paragraph.getText().length() - 1;
							}
							segmenter.appendSegment(paragraph.canSelect() ? -2L
									: paragraph.getStartLocation(), paragraph.getText().substring(lastEndPos, to),
									lastEndPos, to);
						}
						// Only the first collected paragraph resumes mid-text; each later
						// paragraph starts from its own start offset plus the overlap skip.
						lastEndPos = -1;
					}
				}
				j++;
			}
			i++;
		}
		return segmenter.hasSegments();
	}

	public void setOffset(long mOffset, int mCurrentIndex, boolean isStart, boolean counted) {
		if (reader == null) {
			return;
		}
		// Position changes are ignored while isBusy is set.
		if (isBusy) {
			return;
		}
		try {
			// Offset 0 with index 0 always seeks as a start position, whatever isStart says, and
			// resets the character count to 0.
			if (mOffset == 0 && mCurrentIndex == 0) {
				reader.seekTo(mOffset, true);
			} else {
				reader.seekTo(mOffset, isStart);
			}
			clearPageCache();

			if (mDirection != 0) {
				scrollTo(0, 0);
				mDirection = 0;
			}
			lastDrawnCount = mCurrentIndex;
			if (counted) {
				if (mOffset == 0 && mCurrentIndex == 0) {
					lastDrawnCount = 0;
				} else {
					lastDrawnCount = ((TextCache) reader).computeCharIndex(reader.getOffset(), mOffset);
				}
			}
			reachedEnd = false;
			scrollOffset = 0;

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public class Hotspot {
		public boolean flag = false;
		public float height = 0;
		public String mText;

		public Hotspot(boolean mFlag, float mHeight, String mText) {
			this.flag = mFlag;
			this.height = mHeight;
			this.mText = mText;
		}
	}

	public class PageOffset {
		public int index = 0;
		public float offset = 0.0f;
	}
}
