package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.NavigationHistory;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.draw.ReadDrawable;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.readfile.TitlePageLine;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.util.BitmapPool;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.PageTurner;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.tts.TextSegmenter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.DensityUtil;
import com.tormelin.zone.novelzone.ChapterLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Besides drawing, the view is its own GestureDetector listener: onTouchEvent handles page-turn
 * drags itself and passes the events that reach its end to the detector, whose callbacks
 * (onScroll, onFling, onSingleTapUp, onLongPress) drive the scroll arrangement.
 */
public class TextDraw extends View implements GestureDetector.OnGestureListener {
	private static final boolean DEBUG = false;
	public static final int MODE_SCROLL = 2;
	private static final int MODE_PAGE = 1;
	/**
	 * Raw slot indexes in pageCache for the page after the one on screen (slot 2) and the page
	 * after that; handleAutoPageTurn reads both before a forward turn.
	 */
	private static final int NEXT_PAGE_INDEX = 3;
	private static final int NEXT_NEXT_PAGE_INDEX = 4;
	
	private static final int NO_PAGE = -1;//未查找到
	private static final int DIRECTION_FORWARD = 1;
	private static final int STATE_LOADING = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_IDLE = 0;
	private static final int preloadSlot = 3;
	private static final int firstSlot = 0;
	/**
	 * Bound layoutPages compares the cache size with: below it a fresh page comes from the pool,
	 * at it the last cached page is taken out and reused for the page being prepended.
	 */
	private static final int CACHE_SIZE = 5;
	/**
	 * Each page turn removes and re-sends message 0 on delayHandler with this delay, so that
	 * message only arrives once turning has paused for a second.
	 */
	private static final int DELAY_MS = 1000;
	private static final int LONG_DELAY_MS = 5000;
	/**
	 * Eight density-independent pixels converted to pixels: a move farther than this from the last
	 * recorded event cancels a pending long press, and in flip type 0 the curl follows the finger
	 * only past it.
	 */
	public static final int TOUCH_SLOP = AppUtil.dpToPx(8.0F);
	/**
	 * mMode and turnState take these values: MODE_NONE when no programmatic turn runs, MODE_NEXT
	 * for a forward turn started by beginTurn, modeCover for a backward one, and modeSimulation
	 * once computeScroll has sent its mid-turn notice.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_NEXT = 1;
	public static int modeCover = 2;
	public static int modeSimulation = 3;

	/**
	 * Static, so every instance shares it; updateCurrentPages returns without handing pages over
	 * when it finds the lock held.
	 */
	public static ReentrantLock pageLock = new ReentrantLock();
	/**
	 * Zero-length array used only as a monitor: hasPageContent and the page-turn branch of
	 * PageSlider.snapPage synchronize on it while reading or shifting slots.
	 */
	final byte[] mPageLock = new byte[0];
	/**paint holds all the drawing properties.*/
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lastDrawnCount = 0;
	/**
	 * Top margin in pixels, read when the class is initialized; getPaddingTop returns it in the
	 * scroll arrangement and drawSlide adds it to the y of every page it draws.
	 */
	public static int bottomBarHeight = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginTop());
	public static int paddingLeft = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginLeft());
	/**
	 * Running y of the paragraph being laid out; the layout methods reset it to lineHeight, or to
	 * the y below a chapter title, before placing paragraphs.
	 */
	private float currentY = 0;
	LineReader reader = null;
	/**
	 * Scroll position in the scroll arrangement: 0 shows the top of the first cached page and the
	 * value grows more negative while reading down, so a page preceded by pages of total height H
	 * is drawn at scrollOffset + H + bottomBarHeight.
	 */
	float scrollOffset = 0;
	/**
	 * Text size in pixels, also the base line height; the distance from one line to the next is
	 * lineHeight + lineSpacing throughout the class.
	 */
	int lineHeight;
	/**
	 * Despite the name, initLayout sets this to the text width in pixels, and it is passed as the
	 * width to every PageLayout and PageLayout2 built here.
	 */
	int chapterIndex = -1;
	/**
	 * Text area height from initLayout: the window height less defaultFontSize, the top padding
	 * and footerHeight. -1 means initLayout has not run yet, which onDraw checks.
	 */
	int viewHeight = -1;
	/**
	 * dragByDelta and flingByDelta move the content only while this or isBusy is set; the end of a
	 * fling or a slide clears it and loads and draws set it again.
	 */
	boolean needsRedraw = true;
	private Handler callbackHandler = null;
	Handler eventHandler = null;
	private Handler mInitFinishHandler = null;
	private Handler gestureHandler = null;

	/**===============分页缓存===============**/   
	int currentPageIndex = -1;

	/**
	 * Right margin in pixels, read when the class is initialized.
	 */
	public static int currentFlipDirection = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginRight());
	/**
	 * Bottom margin in pixels, read when the class is initialized; initLayout subtracts it from
	 * the view height and initFooterRect uses it for the footer strip.
	 */
	public static int footerHeight = AppUtil.dpToPx((float) ReadSettings.getInstance().getMarginBottom());
	/**
	 * Static and shared by all instances: it starts as PageInfoPainter's footer height and each
	 * constructor replaces it with ChapterTitleLayout's bottom margin; initLayout subtracts it
	 * from the view height.
	 */
	public static int defaultFontSize = PageInfoPainter.getFooterHeight();
	/* 保存绘制的每一行文字列表 */
	com.tormelin.bookread.text.textpanel.RingBuffer<PageLayout> pageCache = new com.tormelin.bookread.text.textpanel.RingBuffer<>(5);
	/**
	 * Pages handed to PageTurner while a turn is drawn: currentPage is slot 2 and nextPage the
	 * page being turned to or from. Volatile because loading threads and the UI thread both read
	 * them.
	 */
	private volatile PageLayout currentPage;
	private volatile PageLayout nextPage;
	/**
	 * Line-breaking setup passed to PageItem.createFromFile; initLayout creates or updates it with
	 * the paint, the text width and the character spacing, and clearPageSource drops it.
	 */
	private PageLayout2 layout = null;
	private Rect headerRect;
	private Rect footerRect;
	private boolean chapterChanged = false;
	private boolean firstDrawDone = false;
    private boolean mMovedEnough; // 记录是否超过了最小移动距离

    private boolean mIsAnimating;       // 记录动画状态
	private String bookName = null;
	private FlingScroller flinger = new FlingScroller();
	private PageSlider autoScrollTask = new PageSlider();
	private boolean mIsTouchDownHandled;
	private boolean isPopupShown;
	private boolean isDrawing = false;
	/**
	 * Set while pages are laid out. Most loaders return at once when they find it set, and touch,
	 * fling and slide code waits or skips while it is true.
	 */
	volatile boolean isBusy = false; //判断是否正在运行的标志
	private boolean actionEnabled = true;
	public static int initFlag = 1;
	private boolean heShown = false;
	/**
	 * Set when a downward move reaches the last cached page; further downward steps then return at
	 * once until an upward step clears it.
	 */
	boolean atLastPage = false;
	private boolean mTrackballLocked = false;
	private boolean mListenSettingShow;
	private boolean isAutoFlipLocked;
	/**
	 * PageSlider stores the target scroll offset here, and loadNextPage, loadPageSync and
	 * layoutPages shift it by the height of each page added or removed, as they shift
	 * scrollOffset.
	 */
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
	/**
	 * Set by setNextChaptLoad when the next chapter's reader has been handed over and cleared when
	 * a turn uses it; while set, handleAutoPageTurn and isNearEnd treat the current chapter as
	 * finished.
	 */
	private boolean isCancelRequested = false;
	/**
	 * Reader of the chapter that follows, given by setNextChaptLoad; buildNextPage, loadPageSync
	 * and preloadBook read from it, loadNextPage can switch over to it, and
	 * setChangeTONextChaptLoad clears it once it becomes the current reader.
	 */
	private LineReader lastReader = null;
	private Bookmark curNoteBean = null;
	/**
	 * Returned by getGestureState; tap turns clear it before turning and resetTextCache replaces
	 * it with a new one.
	 */
	private NavigationHistory bookReadState = new NavigationHistory();
	private String mBookNotes;
	private String charset;

	//用于展示的章节标题
	private String chapterTitle;
	private String bookId;
	private String chapterId;
	private String sourceId;
	private int dataVersion;
	private String firstLine;
	private String chapterTitle2;
	private boolean isPaused2 = false;
	/**
	 * Pull state for scrollContentBy(float): its padding decides when a pull is long enough, and
	 * its state and progress are read back on release in onTouchEvent.
	 */
	private com.tormelin.bookread.text.textpanel.ReadStateHolder loader;
	/**
	 * Selection overlay: draws selection ranges, bookmark markers and handles, and answers
	 * position queries for notes.
	 */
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

    private long mTouchDownTime; // 记录按下时间[判断是否为点击事件]
	private int viewHeight2;
    private int mTouchSlop; // 最小有效滑动距离
	private boolean isFirstLayout = false;
	/**
	 * drawSlide records here the index of the first page it draws in a pass, and in
	 * cachedPageLines the second.
	 */
	private int cachedLineCount = -1;
	private PageTurner pageAnimator;
	private int cachedPageLines = -1;
	private float speed;
	private float dragDistance = 0;
	private boolean isDirty = false;
	private ReadSettings settings;
	private boolean isEmptyView = false;
	private boolean reachedEnd;
	/**
	 * checkEdgeScroll sends its edge messages only while this is set; pauseDrawing clears it and
	 * resetPosition sets it again.
	 */
	private boolean initialized = true;
	private int bottomPadding = 0;
	private long lastLoadTime = 0;
	/**
	 * Not MODE_NONE while a turn started by beginTurn runs; onTouchEvent swallows every touch then
	 * and onDraw treats the turn's pages as ready.
	 */
	private int mMode = MODE_NONE;
	/**
	 * Pages created by beginTurn when a slot was empty, kept so clearPages can release them.
	 */
	private ArrayList<PageLayout> mPageList = null;
	/**
	 * Window size reported by onSizeChanged; -1 until then, in which case layout falls back to the
	 * display metrics.
	 */
	private int bgWidth = -1;
	private int bgHeight = -1;
	private boolean mIsBrightnessAdjusting = false;
	private boolean isBusyLoading = false;
	private Handler delayHandler = null;
	/**
	 * While set, onDraw paints only the drawables given to setPageDrawHelper instead of the pages.
	 */
	private boolean hasPendingDraws = false;
	private final int bufferSize;
	private ArrayList<ReadDrawable> mPageDrawHelpers = null;

	/**
	 * Despite the name, holds the current y of the auto-roll Scroller; startAutoScroll resumes
	 * from it and setRollingShow resets it to 0.
	 */
	private float flingVelocityY = 0;
	private float mDownX = 0;
	private float mDownY = 0;
	private float mLastY = 0; // 上次Y坐标值
	private float mLastX = 0;
	private boolean mIsTouchActive = false; // 触摸事件是否开始了
	/**
	 * Auto-roll durations in seconds for a full view height at speed 100 (minSpeed) and speed 0
	 * (maxSpeed); startAutoScroll interpolates between them.
	 */
	private int minSpeed = 4;
	private int maxSpeed = 24;
	private Bitmap pageBitmap = null; // 滚动时要显示的背景
	private volatile boolean mSupportRolling = false; // 是否支持滚屏
	private boolean useCache = false;
	private int selectedNoteId = -1; // 当前选择的笔记在段落中的字符位置
	private long selectedNoteOffset = -1; // 当前选择的笔记所在段落的起始位置，-2表示图片
	/**
	 * Height of the chapter title block; layoutPageFromText stores it and calculateContentHeight
	 * returns it once it is positive.
	 */
	private float cachedContentHeight = -1;
	private boolean refreshEnabled = true;
	private TextSelectionMagnifier.TextPanelHost panelHost = new TextDrawHostAdapter(this);

	/**
	 * Sets up gestures, scrollers, the touch slop and the roll-line bitmap, then the book fields;
	 * settings is assigned first because updatePaintMetrics reads it.
	 */
	public TextDraw(final Context context, String bookId, String chapterId,
                    String sourceId, int dataVersion, String bookNotes, String charset) {

		super(context);
		bufferSize = -2;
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
		// The reader field is still null here, so this only decides useCache; setBookInfo later
		// passes the flag to an actual reader.
		applyBookConfig(reader);
		this.mBookNotes = bookNotes;
		this.charset = charset;
		resetNoteBean();
		initialized = true;
		loader = new com.tormelin.bookread.text.textpanel.ReadStateHolder(context);
		// Replaces the static defaultFontSize, for every instance, with the title layout's bottom
		// margin.
		defaultFontSize = (int) ChapterTitleLayout.getInstance().getBottomMargin();
		loader2 = new TextSelectionMagnifier(panelHost);
		// Runs last because it needs the context and settings; it sets lineHeight and the paint's
		// size, colour and typeface.
		updatePaintMetrics();
	}

	/**
	 * Replaces the reader and book identifiers without laying anything out; applyBookConfig
	 * recomputes useCache from the new ids and passes it to the reader when it is a TextCache.
	 */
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
		// The title must not be null because it is trimmed; hasBookText treats an empty title as
		// no title, so no title block is laid out.
		this.chapterTitle = chapterTitle.trim();
	}

	public void setChapterTitle2(String chapterTitle) {
		// Title laid out when the next chapter's first page is built from lastReader.
		this.chapterTitle2 = chapterTitle.trim();
	}

	/**
	 * Ends a programmatic turn as far as onTouchEvent is concerned and lets checkEdgeScroll send
	 * its edge messages again.
	 */
	public void resetPosition() {
		mMode = MODE_NONE;
		initialized = true;
	}

	public void pauseDrawing() {
		initialized = false;
	}

	/**
	 * Despite the name, returns mMode, which is MODE_NONE except while a turn started by beginTurn
	 * runs.
	 */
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
		// In the page-turn arrangement the PageTurner is sized to the window, or to the display
		// when onSizeChanged has not reported a size, less the status bar height when the screen
		// is not full screen.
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
				h -= StatusBarHelper.estimateHeightFromDensity((Activity) context);
			}

			if (pageAnimator == null) {
				pageAnimator = new PageTurner(w, h);
			} else {
				pageAnimator.setPageSize(w, h);
			}
		}

		// A view scroll left by an earlier scrollTo is undone before the new position is set.
		if (mDirection != 0) {
			scrollTo(0, 0);
			mDirection = 0;
		}

		// Nothing is opened without a reader or when it has no line left to read.
		if (reader == null || reader.peekLine() == null) {
			return;
		}

		long offset2 = 0;
		try {
			// The line read here is kept in firstLine; the seeks that follow then set the real
			// starting position.
			firstLine = reader.readNextLine();
			if (position == 0) {
				if (offset == -1) {
					// With offset -1 (a chapter opened at its end) the reader steps back to the
					// start of the paragraph that holds the byte 60 before the end of the text
					// when it can, otherwise it rewinds to the start.
					if (reader.getLength() > 60) {
						reader.seekTo(reader.getLength() - 60, false);
						reader.skipBlock();
					} else {
						reader.seekTo(0, true);
						offset2 = 0;
					}
				} else {
					// An explicit offset is used as is, together with the character index the
					// caller passes.
					reader.seekTo(offset, true);
				}
			} else {
				// A nonzero position starts at the paragraph that holds it: skipBlock steps back to
				// the start of the paragraph holding the byte before the reader.
				reader.seekTo(position + 1, true);
				reader.skipBlock();
				offset2 = reader.getOffset();
			}
			// ChapterTitleLayout gets the chapter's total length.
			ChapterTitleLayout.getInstance().setTotalLength(reader.getLength());
		} catch (Exception e) {
			Logger.error(e);
			// On any failure the reader is dropped, so later loads find no book.
			reader = null;
			return;
		}
		// Pages of the earlier position go back to the pool before any new page is laid out.
		clearPageCache();
		try {
			// lastDrawnCount becomes the character index, within the paragraph the reader now sits
			// at, of the place to show; doLoadPages and loadNextPage move the first paragraph to
			// it. An end-of-chapter open takes the character 60 bytes before the reader position,
			// a plain offset takes the caller's index, and a position takes the character at that
			// byte in its paragraph.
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
		// Loading may run past this position again.
		reachedEnd = false;
		updatePaintMetrics();
	}

	/**
	 * Line height comes from scaledDensity times (font size offset + 12), rounded: density 3 and
	 * offset 6 give 3 * 18 + 0.5 = 54.5, truncated to 54. The old scrollOffset is kept in currentY
	 * before the offset returns to 0.
	 */
	private void updatePaintMetrics() {
		currentY = scrollOffset;

		lineSpacing = settings.getLineSpacing();
		paragraphSpacing = (int) settings.getParagraphSpacing();

		scrollOffset = 0;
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
		// Does for lastReader, the next chapter's reader, what openBook does for the current one,
		// but keeps the current pages and the animator and reports nothing to ChapterTitleLayout.
		// The place found is left in lastDrawnCount for whoever lays out next.
		Logger.error("preLoadOpenfile:offset" + offset);
		if (lastReader == null || lastReader.peekLine() == null) {
			return;
		}
		long offset2 = 0;
		try {
			// The next chapter's reader gets the same cache flag as the current book before
			// anything is read from it.
			applyBookConfig(lastReader);
			firstLine = lastReader.readNextLine();
			if (position == 0) {
				if (offset == -1) {
					if (lastReader.getPosition() > 60) {
						// Here the reader steps back 60 bytes from its current position without
						// moving to a paragraph start.
						lastReader.seekTo(lastReader.getPosition() - 60, false);
					} else {
						lastReader.seekTo(0, true);
						offset2 = 0;
					}
				} else {
					lastReader.seekTo(offset, true);
				}
			} else {
				lastReader.seekTo(position + 1, true);
				lastReader.skipBlock();
				offset2 = lastReader.getOffset();
			}
		} catch (Exception e) {
			Logger.error(e);
			// On failure the next chapter's reader is rewound and dropped, so no preloaded chapter
			// remains.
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

	/**
	 * Overrides View's padding: the page-turn arrangement draws from the very top (0), the scroll
	 * arrangement keeps the top margin bottomBarHeight free. Touch and layout code in this class
	 * use this value rather than real view padding.
	 */
	@Override
	public int getPaddingTop() {
		if (settings.getPageMode() == 1) {
			return 0;
		}
		return bottomBarHeight;
	}

	/**
	 * Reports shouldStopLoading, which turns true once buildPrevPage has reached the chapter start
	 * and blocked loading.
	 */
	public boolean hasPendingNote() {
		return shouldStopLoading();
	}

	/**
	 * Finds the page under the scroll position and asks it for the y where the line at that point
	 * starts; the difference tells how far the top edge sits into that line. Only a
	 * NullPointerException is caught, giving 0.
	 */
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
				// decide is the scroll position one line pitch and a pixel below the top. Example:
				// pages 1000 high, scrollOffset -1500, lineHeight 50 and lineSpacing 10 give
				// -1561; page 0 ends at -1000, above it, so the loop moves on with totalHeight
				// 1000; page 1 ends at -2000, below it, so count stays 1 and the offset searched
				// in that page is 561.
				float decide = scrollOffset - lineHeight - lineSpacing - 1;
				int count = 0;
				float totalHeight = 0;
				while (count < pageCache.size()
						&& !(-(pageCache.get(count).getTailY(lineHeight) + totalHeight) < decide)) {
					totalHeight += pageCache.get(count)
							.getTailY(lineHeight);
					count++;
				}
				// At a line end one more line margin is stepped over, so the line after it is
				// found.
				if (pageCache
						.get(count)
						.isAtLineEnd(
								(scrollOffset - lineSpacing + totalHeight) * -1,
								settings.getLineMargin(), lineHeight + lineSpacing)) {
					decide -= settings.getLineMargin();
				}
				// The y of that line in its page, plus the heights of the pages before it and the
				// scroll position, is its distance from the top of the view.
				nextLineOffset = pageCache
						.get(count)
						.findYForOffset((decide + totalHeight) * -1,
								settings.getLineMargin(), lineHeight + lineSpacing, lineHeight)
						+ totalHeight + scrollOffset;

				// Tight line spacing gets a few extra pixels: lineSpacing 1 adds 3, and a
				// lineHeight of 50 or more adds 2 more.
				if (lineSpacing <= 3) {
					nextLineOffset += (4 - lineSpacing);
					if (lineHeight >= 50) {
						nextLineOffset += 2;
					}
				}

				// A result within three quarters of a line from the top is too close, so the
				// search moves one more line margin down.
				if (nextLineOffset < lineHeight * 3 / 4) {
					decide -= settings.getLineMargin();
					nextLineOffset = pageCache.get(count).findYForOffset((decide + totalHeight) * -1, settings.getLineMargin(),
							lineHeight + lineSpacing, lineHeight) + totalHeight + scrollOffset;
				}
				if (DEBUG) {
					Logger.error("nextLineOffset:" + nextLineOffset);
				}
				// A negative result falls back to one line height; any exception gives -1.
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
		// A note counts only when nothing animates or draws and ApplicationInit holds a current
		// item.
		return canDraw() && ApplicationInit.getCurrentItem() != null;
	}

	public boolean canDraw() {
		return !animating2 && !isDrawing && !mIsAnimating;
	}

	/**
	 * In the scroll arrangement a turn is needed when dragDistance, set by selectNote, reaches the
	 * bottom of the text area; in the page-turn arrangement when the note begins at or after slot
	 * 2's last position. Example: last position 8000 and note start 8120 give true.
	 */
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

				long lastPosition = getCenterPage().getLastPosition();
				if (lastPosition > 0) {
					return bnb.getNoteBeginLocation() >= lastPosition;
				}
			}
		}
		return false;
	}

	/**
	 * Selects the word at character index of the paragraph starting at byte offset: its byte range
	 * goes into the shared current Bookmark and its y into dragDistance. Returns false while
	 * animating or drawing, when that note is already selected, or when no cached page holds the
	 * paragraph.
	 */
	public boolean selectNote(long offset, int index) {
		if (!canDraw()) {
			return false;
		}
		if (selectedNoteId != index || selectedNoteOffset != offset) {
			// In the scroll arrangement with loading blocked, the scroll position is first aligned
			// to a line start; offset -2 is left out.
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

			// The scroll arrangement searches all cached pages, measuring from the scroll
			// position; the page-turn arrangement searches slots 2 to 4, measuring from the top
			// inset plus padding.
			if (settings.getPageMode() == 0) {
				start = 0;
				end = pageCache.size();
				y = scrollOffset;
			} else {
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

				// The search stops at the first missing page or one whose hasOverflow is false.
				if (page == null || !page.hasOverflow()) {
					break;
				}

				int j = 0;
				int n = page.getParagraphs().size();

				for (; j < n; j++) {
					PageItem current = page.getParagraphs().get(j);
					// A paragraph split over two pages appears twice with the same end offset and
					// the second copy is skipped, unless the first had visible state 0, which
					// resets lastEndOffset.
					if (lastEndOffset == current.getEndOffset()) {
						continue;
					}

					lastEndOffset = current.getEndOffset();

					if (current.getVisibleState() == 0) {
						lastEndOffset = -1;
					}
					// Only the paragraph starting at offset is wanted; paragraphs whose canSelect
					// is true, which get the id -2 elsewhere in this class, are passed over.
					if (current.getStartOffset() != offset || current.canSelect()) {
						continue;
					}

					// An index past the paragraph's text fails the whole selection.
					if (index > current.getText().length()) {
						Logger.error();
						return false;
					}

					float offsetY = y;

					if (settings.getPageMode() == 0) {
						// In the scroll arrangement the page's top is the scroll position plus the
						// heights of the pages before it.
						offsetY += sumPageHeights(i);
					}

					// getWordRange gives the word's first and last character; -1 at either end
					// stands for the paragraph's own start or end. Both are turned into byte
					// offsets, the end one past the last character, and written into the current
					// Bookmark, or a new one when none is set.
					int[] charRange = current.getWordRange(index);
					if (charRange != null && charRange.length == 2) {
						long st = charRange[0] == -1 ? current.getStartOffset() : current.offsetAt(
								charRange[0], false);
						long end2 = charRange[1] == -1 ? current.getEndOffset() : current.offsetAt(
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

					// dragDistance is the y of the selected line in the view, which
					// isPageTurnNeeded compares with the text area bottom.
					dragDistance = offsetY
							+ page.getYForPosition(offset, current.lineIndexAt(index), settings.getLineMargin(), lineHeight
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
		// Collects the next batch of visible text, at most 256 characters, into the segmenter,
		// each segment keyed by its paragraph's byte offset or -2. An empty segmenter starts at
		// the line at the top of the view or of slot 2; a filled one continues after its last
		// segment and is cleared first. Returns whether any segment was added.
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
				// scrollOffset - 1 picks the page holding the line just under the top edge.
				PageOffset pos = findPageOffset(scrollOffset - 1, true);
				firstIndex = pos.index;

				// 获取的是中间页的起始的字符和位置
				PageLayout.PositionInfo ps = pageCache.get(firstIndex).findPosition(pos.offset, settings.getLineMargin(),
						lineHeight + lineSpacing);

				PageItem paragraph = pageCache.get(firstIndex).getParagraphs().get(ps.paragraphIndex);

				lastOiginalId = paragraph.canSelect() ? -2L : paragraph.getStartOffset();
				lastEndPos = paragraph.getLineStart(ps.charOffset);
			} else {
				// In the page-turn arrangement collection starts at slot 2's first paragraph, from
				// its current line.
				PageItem paragraph = pageCache.getRaw(2).getParagraphs().get(0);
				lastOiginalId = paragraph.canSelect() ? -2L : paragraph.getStartOffset();
				lastEndPos = paragraph.getCurrentLineStart();
			}
		} else {
			// Continuing: collection resumes after the last segment's paragraph id and end
			// character.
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
		// The scroll arrangement walks from the page found above to the end of the cache, the
		// page-turn one slots 2 to 4.
		if (settings.getPageMode() == 0) {
			end = pageCache.size();
		} else {
			start = 2;
			end = 5;
		}

		// 单次收集的文字总数量控制在256之内
		final int limited = 256;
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

				// Later slots end the walk once marked cleared.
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
				PageItem paragraph = page.getParagraphs().get(j);
				// Paragraphs whose text source index is 0 or more take no part.
				if (paragraph.getTextSource().index >= 0) {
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
						&& lastCharsetId == paragraph.getStartOffset()
						&& (lastCharOffset - 1 == paragraph.getCurrentLine() || lastCharOffset == -1)) {
					// The skip of 1 drops the first line of this page's first paragraph when it
					// continues the previous page's last paragraph (same start offset) and that
					// page cut it one line before this page's current line, or let it run to its
					// end (-1).
					offset = 1;
				}

				long paragraphId = paragraph.canSelect() ? -2L : paragraph.getStartOffset();
				// Collected are paragraphs at or after the resume id, without a U+001E character,
				// that have more lines left from their current line than the skip.
				if (paragraphId >= lastOiginalId && paragraph.getText().indexOf("\u001e") == -1
						&& paragraph.countLines() - paragraph.getCurrentLine() > offset) {

					// A page's last paragraph leaves its start and cut line for the overlap test
					// on the next page.
					if (j == n - 1) {
						lastCharsetId = paragraph.getStartOffset();
						lastCharOffset = paragraph.getVisibleState();
					}

					// -1 means the paragraph starts fresh from its current line, plus the skip.
					if (lastEndPos == -1) {
						lastEndPos = paragraph.getLineStart(paragraph.getCurrentLine() + offset);
					}

					// Text runs from lastEndPos to the line where the page cuts the paragraph, or
					// to its end when it runs to its end, and only when lastEndPos lies before
					// that cut.
					if (paragraph.getVisibleState() == -1
							|| lastEndPos < paragraph.getLineStart(paragraph.getVisibleState())) {
						int to;
						// 当前字符的长度加上已收集的字符的总长度，大于预设的长度，则重新计算长度
						if ((paragraph.getRemainChars(lastEndPos) + lastLength) > limited) {
							// Example: 200 characters collected and 100 left here make 300, past
							// 256, so the cut goes at the start of the word at lastEndPos + 56, or
							// exactly there when that word starts at or before lastEndPos, and
							// collection finishes.
							to = paragraph.getWordRange(lastEndPos + limited - lastLength)[0];
							if (to <= lastEndPos) {
								to = lastEndPos + limited - lastLength;
							}
							finished = true;
						} else {
							if (paragraph.getVisibleState() == -1) {
								to = paragraph.getText().length();
							} else {
								to = paragraph.getLineStart(paragraph.getVisibleState());
							}
						}
						lastLength += to - lastEndPos;

						// 从上一次结束的位置到当前位置之间有文字时，加入分段
						if (lastEndPos < to) {
							// Positions outside the text fall back to the whole text up to its
							// last character.
							if (lastEndPos < 0 || to > paragraph.getText().length()) {
								lastEndPos = 0;
								to = paragraph.getText().length() - 1;
							}
							segmenter.appendSegment(paragraph.canSelect() ? -2L
									: paragraph.getStartOffset(), paragraph.getText().substring(lastEndPos, to),
									lastEndPos, to);
						}
						// The next paragraph starts from its own current line.
						lastEndPos = -1;
					}
				}
				j++;
			}
			i++;
		}
		return segmenter.hasSegments();
	}

	/**
	 * Jumps the current reader to mOffset without laying out; the next load starts there. It does
	 * nothing without a reader or while loading. With counted set, the character index is
	 * recomputed from the byte distance between the paragraph start and mOffset instead of taken
	 * from mCurrentIndex.
	 */
	public void setOffset(long mOffset, int mCurrentIndex, boolean isStart, boolean counted) {
		if (reader == null) {
			return;
		}
		if (isBusy) {
			return;
		}
		try {
			// The very start, and an offset flagged as a paragraph start, are sought directly.
			if (mOffset == 0 && mCurrentIndex == 0) {
				reader.seekTo(mOffset, true);
			} else if (isStart) {
				reader.seekTo(mOffset, true);
			} else {
				// Any other place starts at the paragraph that holds it, the counted characters
				// then leading to the line of the place, as openBook does.
				reader.seekTo(mOffset + 1, false);
				reader.skipBlock();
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
			// The scroll position returns to the top of the pages still to be loaded.
			scrollOffset = 0;

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Result of getPageAtY: flag is the paragraph's hasSpecialLayout, with its height and text;
	 * handleHotspotTap forwards the text when flag is set.
	 */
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

	/**
	 * Result of findPageOffset: the page's index in pageCache and offset, the distance in pixels
	 * from that page's top.
	 */
	public class PageOffset {
		public int index = 0;
		public float offset = 0.0f;
	}

	public static int leftWidth;
	private int cursorMode;
	private boolean mHasBookmark;
	private boolean isFlipping;
	private boolean pagesLoaded;
	/**
	 * Created with the view and messaged throughout, with 0 when pages are added and 1 when a
	 * scroll or load ends; scrollHandler refers to the same handler.
	 */
	Handler layoutHandler = new TextDrawMainHandler(this);
	Handler handler;

	/**
	 * True when a reader is set and no load runs, except that with no cache and a reader longer
	 * than 4 bytes it stays false; a read failure also leaves it false.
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
	 * Uses the font size itself rather than the offset updatePaintMetrics uses: density 2 and size
	 * 16 give 2 * 28 + 0.5 = 56.5, so 56 pixels. Only the paint changes; pages keep their layout
	 * until laid out again.
	 */
	public void updateTextSize() {
		Context viewContext = getContext();
		float fontScale = viewContext.getResources().getDisplayMetrics().scaledDensity;
		lineHeight = Float.valueOf(fontScale * (settings.getFontSize() + 12) + 0.5F).intValue();
		paint.setTextSize(lineHeight);
	}

	/**
	 * Keeps the search term and marks it on every cached page; paragraphs read later call findAll
	 * with it as they are laid out.
	 */
	public void setKeywords(String keywords) {
		bookName = keywords;
		if (settings.getPageMode() == 0) {
			for (int i = 0; i <pageCache.size(); i++) {
				if (pageCache.get(i) != null) {
					pageCache.get(i).setHighlight(bookName);
				}
			}
		} else {
			for (int i = 0; i <= 4; i++) {
				PageLayout pageLayout = pageCache.getRaw(i);
				if (pageLayout != null)
					pageLayout.setHighlight(bookName);
			}
		}
	}

	/**
	 * Only when a term was set: it is dropped and each cached page rebuilds its lines without
	 * highlights.
	 */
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
	 * Lays every cached page out again with the current paint, keeping each page's layer flag
	 * across clearLayerState, then redraws; used after paint settings change.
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
	 * The page-turn arrangement lays out all slots again. The scroll arrangement does only the
	 * page under the view and its neighbours, wrapping at the ends, so with five pages and the
	 * current one at 0 the previous is 4 and the next 1; pages that begin with the chapter title
	 * get the title laid out again first.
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
					layoutPageFromFile(pageCache.get(curIdx), reader, chapterTitle);
				}
				pageCache.get(curIdx).relayout(paint);
				pageCache.get(curIdx).setLayerFlag(flag);
			}
			if (pageCache.get(prevIdx) != null) {
				boolean flag = pageCache.get(prevIdx).isLayerReady();
				pageCache.get(prevIdx).clearLayerState();
				if (pageCache.get(prevIdx).isTitleFirst()) {
					layoutPageFromFile(pageCache.get(prevIdx), reader, chapterTitle);
				}
				pageCache.get(prevIdx).relayout(paint);
				pageCache.get(prevIdx).setLayerFlag(flag);
			}
			if (pageCache.get(nextIdx) != null) {
				boolean flag = pageCache.get(nextIdx).isLayerReady();
				pageCache.get(nextIdx).clearLayerState();
				if (pageCache.get(nextIdx).isTitleFirst()) {
					layoutPageFromFile(pageCache.get(nextIdx), reader, chapterTitle);
				}
				pageCache.get(nextIdx).relayout(paint);
				pageCache.get(nextIdx).setLayerFlag(flag);
			}
		}
	}
	
	/**
	 * Runs doLoadPages catching any Throwable, so a failure is logged instead of ending the draw
	 * or the thread that called it.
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
	 * init handler. Every exit path clears isBusy, sets pagesLoaded and starts the background task.
	 */
	public void doLoadPages() {
		// Cleared first so requestTurn refuses turns until this load sets it again.
		pagesLoaded = false;
		// onLongPress ignores presses within a second of this time.
		lastLoadTime = System.currentTimeMillis();
		// A long press still pending from before the jump is cancelled.
		loader2.cancelLongPress();
		isSwitching = false;
		try {
			// The view counts as empty when the reader reports itself segmented and no character
			// index is pending. A failure here, such as a reader that is not a TextCache, returns
			// with pagesLoaded set but isBusy untouched.
			isEmptyView = ((com.tormelin.changdulib.io.TextCache) reader).isSegmented() && lastDrawnCount == 0;
		} catch (Exception e) {
			com.tormelin.changdulib.util.Logger.error(e);
			pagesLoaded =true;
			return;
		}

		if (!isBusy) {
			isBusy = true;
			// This chapter's notes are reloaded into ApplicationInit's cache before layout, so tap
			// and long-press checks see them.
			setBookNotes(dataVersion, mBookNotes);

			// index in paraMgr of the first paragraph of the next page
			int counter = 0;
			LinkedList<PageItem> paraMgr = new LinkedList<PageItem>();
			if (settings.getPageMode() == 1)
				;
			int fileType = 0;
			// Recomputes the width, viewHeight, the page height limit currentPageIndex and the
			// line-breaking setup for the current window.
			initLayout();
			// Three pages are laid out in turn: the scroll arrangement appends them, the page-turn
			// arrangement puts them into slots 2, 3 and 4 (i + 2).
			for (int i = 0; i < 3; i++) {
				// Once the first page is in, the view is redrawn and the init and history handlers
				// are told, so the first page shows while the other two are laid out.
				if (i == 1) {
					mTrackballLocked = false;
					postInvalidate();
					if (mInitFinishHandler != null) {
						mInitFinishHandler.sendEmptyMessage(0);
					}
					// A page opened by a jump is read from here on, as a turned one is.
					if (delayHandler != null) {
						delayHandler.sendEmptyMessage(0);
					}
				}
				currentY = lineHeight;
				PageLayout pageLayout = null;
				try {
					// Pages come from PageLayoutPool when it has one; only when it returns null is
					// a new PageLayout built. A failure here ends the load as a finished one after
					// a gc request.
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
					pagesLoaded =true;
					startBackgroundTask();
					com.tormelin.changdulib.util.Logger.error(ex);
					return;
				}
				try {
					// At the chapter start, with at most one counted character, the chapter title
					// is laid out at the top and currentY moves below it; otherwise the page
					// records where in the file it starts.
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
				// paraMgr holds the paragraphs read so far and loopArg indexes into it; when
				// loopArg passes its end the next paragraph is read from the file. A paragraph cut
				// at a page end stays in the list, so the next page continues it from its cut
				// line.
				while (true) {
					if (loopArg >= paraMgr.size()) {
						PageItem item = null;
						try {
							// fileType carries the previous paragraph's note index into the next
							// createFromFile call, taken only from paragraphs that have lines.
							item = PageItem.createFromFile(reader, layout, settings,
									reader.peekLine(), charset, fileType, -1);
							if (item != null) {
								if (item.countLines() != 0)
									fileType = item.getNoteIndex();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mInitFinishHandler != null) {
								mInitFinishHandler.sendEmptyMessage(0);
							}
							layoutHandler.sendEmptyMessage(0);
							isBusy = false;
							pagesLoaded =true;
							startBackgroundTask();
							return;
						}
						// End of the chapter's text: the page in hand is finished with what it
						// holds and the load ends.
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
								pagesLoaded =true;
								startBackgroundTask();
								return;
							}
							// A page with content is kept: appended in the scroll arrangement, put
							// into slot i + 2 in the other. Earlier pages follow: layoutPages
							// prepends one in the scroll arrangement, while buildPrevPage fills
							// slot 1 from slot 2 and slot 0 from slot 1.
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
											: pageCache
													.getRaw(3);
									// With nothing in slot 3 at the end, eventHandler gets message
									// 11.
									if (nextLayout == null) {
										Log.e("TextDraw",
												" initPageBitmaps end page , to pre load");
										if (eventHandler != null)
											eventHandler
													.sendEmptyMessage(11);
									}
								}
							} else if (pageCache.size() == 0) {
								// Nothing cached and nothing on this page: one more paragraph is
								// tried, passing bookId where other calls pass reader.peekLine();
								// if that also gives nothing the load ends.
								try {
									item = PageItem.createFromFile(reader, layout, settings,
											bookId, charset, fileType, -1);
									if (item != null) {
										if (item.countLines() != 0)
											fileType = item.getNoteIndex();
									}
									if (item == null) {
										if (mInitFinishHandler != null) {
											mInitFinishHandler
													.sendEmptyMessage(0);
										}
										layoutHandler
												.sendEmptyMessage(0);
										isBusy = false;
										pagesLoaded =true;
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
										pagesLoaded =true;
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
									pagesLoaded =true;
									startBackgroundTask();
									return;
								}
							} else{
								// An empty page goes back to its pool when other pages exist.
								pageLayout.release();
							}
							layoutHandler.sendEmptyMessage(0);
							if (mInitFinishHandler != null) {
								mInitFinishHandler.sendEmptyMessage(0);
							}
							isBusy = false;
							pagesLoaded =true;
							startBackgroundTask();
							return;
						}
						if (bookName != null)
							item.findAll(bookName);
						paraMgr.add(item);
						continue;
					}
					PageItem item = paraMgr.get(loopArg);
					if (lastDrawnCount != 0) {
						item.seekLine(lastDrawnCount);
						lastDrawnCount = 0;
					}
					currentY = pageLayout.layoutParagraph(item, currentY,
							paint);
					// The page keeps a copy, so moving item's current line for the next page
					// leaves this page's copy as it is.
					pageLayout.addParagraph(PageItem.copyOf(item));
					// currentY at or past the page height limit means the page is full.
					if (currentY >= currentPageIndex) {
						// Visible state -1 means the whole paragraph fitted and the next page
						// starts with the next paragraph; otherwise it is the line where the page
						// cut the paragraph and the next page starts there. With looping in the
						// page-turn arrangement one line repeats: the next page starts at the last
						// line, or one line before the cut, and a paragraph that fitted stays in
						// the list.
						int offset = item.getVisibleState();
						if (offset == -1) { // -1 表示到底部，整个Item都在当前页显示
							if (settings.getPageMode() == 1
									&& settings.isLoopEnabled() && !item.hasSpecialLayout())
								item.selectLine(item.countLines() > 1 ? item
										.countLines() - 1 : 0);
							else
								loopArg++;
						} else {
							if (settings.getPageMode() == 1
									&& settings.isLoopEnabled() && !item.hasSpecialLayout())
								offset--;
							item.selectLine(offset);
						}
						// If the cache was released meanwhile, the load stops after telling the
						// init handler.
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

						// layoutHandler gets message 0 once the third page is in.
						if ((settings.getPageMode() == 1 && i == 2)
								|| (settings.getPageMode() == 0 && pageCache
										.size() == 3))
							layoutHandler.sendEmptyMessage(0);
						currentY = currentY - lineHeight - paragraphSpacing
								- viewHeight;
						// counter makes the next page start with the paragraph that was cut or
						// follows.
						counter = loopArg;
						break;
					} else {
						loopArg++;
					}
				}
			}
			// The scroll arrangement prepends two earlier pages; the page-turn arrangement builds
			// slots 1 and 0 backward from slot 2.
			if (settings.getPageMode() == 0) {
				layoutPages();
				layoutPages();
			} else {
				buildPrevPage(2);
				buildPrevPage(1);
			}
			isBusy = false;
			pagesLoaded =true;
			paraMgr.clear();
			startBackgroundTask();
		} else {
			if (mInitFinishHandler != null) {
				mInitFinishHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Starts a new thread running CameraPlaceholderLoader on this view, but only when
	 * ChapterLoader already has an instance for this context; most ends of doLoadPages call it.
	 */
	private void startBackgroundTask() {
		 if(ChapterLoader.peekInstance(context)!=null){
		 Thread backgroundThread = new Thread(new CameraPlaceholderLoader(this));
		 backgroundThread.start();
		 }
	}

	/**
	 * A chapter title is what counts: without one no title block is laid out.
	 */
	private boolean hasBookText() {
		return !StringUtils.isEmpty(chapterTitle);
	}

	/**
	 * Height left for lines once the title height, bottom margin, top margin, 10 dp in the scroll
	 * arrangement, footer, 2.7 scaled lines, one more line and, off full screen, the status bar
	 * are taken away, divided by the scaled line pitch and capped at 3. Example: 2000 px less 280
	 * of fixed parts, 162 of scaled lines at lineHeight 50 and scale 1.2, and 50 gives 1508, which
	 * over a pitch of 70 is 21 lines, so 3.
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
	 * Height of the chapter title block, measured without touching any page: 10 dp in the scroll
	 * arrangement, the top margin, 1.8 scaled lines above, the title's line count times the scaled
	 * line plus gap, and 0.9 scaled lines below. The font size is scaled only for the measurement
	 * and restored in finally; failures give 0.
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
			PageLayout2 layout = new PageLayout2(paint, chapterIndex, settings.getCharSpacing());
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
					.dpToPx(10.0F) : 0) + bottomBarHeight + lineHeight * scale * 1.8f + item.countLines() * (lineHeight * scale + settings.getLineGap()) + lineHeight * scale * 0.9f;
		} catch (Exception ex) {
			com.tormelin.changdulib.util.Logger.error(ex);
		} finally {
			settings.setFontSize(fontSize, false);
		}
		return 0;
	}

	/**
	 * Lays out the chapter title, passing the reader's next line as the source id PageItem needs,
	 * and returns the y below the title.
	 */
	private float layoutPageFromFile(PageLayout pageLayout, com.tormelin.changdulib.io.LineReader reader,
									 String chapterTitle) {
		return layoutPageFromText(pageLayout, reader.peekLine(), chapterTitle);
	}

	/**
	 * Places the chapter title at the top of pageLayout and returns the y where body text begins,
	 * or one line height when there is no title or layout fails. The title starts 10 dp down in
	 * the scroll arrangement plus 2.8 scaled lines.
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
			PageLayout2 layout = new PageLayout2(paint, chapterIndex, settings.getCharSpacing());
			// The settings font size is scaled for PageItem's line breaking and restored in
			// finally, so later layout uses the normal size.
			settings.setFontSize((int)(fontSize * scale), false);
			PageItem item = PageItem.createPlainText(new StringBuffer(
					chapterTitle.trim()), layout, settings, serverId, charset, 0, -1);
			// cachedContentHeight is the y after the title less the title height and a tenth of a
			// scaled line; calculateContentHeight returns it from then on.
			cachedContentHeight = pageLayout.layoutParagraph(item, currentY, paint)
					- ChapterTitleLayout.getInstance().getTitleHeight() - lineHeight * scale * 0.100000024F;
			// A second paragraph holding the title followed by ' 。 ' and a line break is added
			// without a layout pass of its own.
			item = PageItem.createPlainText(new StringBuffer(chapterTitle + " 。 \r\n"), layout
					, settings, serverId, charset, 0, -1);
			pageLayout.addParagraph(item);
			ChapterTitleLayout.getInstance().setYOffset(cachedContentHeight);
			// The header is shared: the page keeps its own title, which the next chapter's
			// preloaded first page lays out over.
			pageLayout.getLayer().titleState = ChapterTitleLayout.getInstance().saveState();
			// Body text starts one line height plus the title height below that.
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
	 * The scale is 1.2 unless (font size + 12) * 1.2 passes 60; then it is round(density * 60) /
	 * lineHeight, which holds the scaled line near density * 60 pixels. Example: density 3 and
	 * font size 60 give lineHeight 216 and scale 180 / 216, about 0.83. A lineHeight of 0 is first
	 * recomputed, and set to 10 if still 0.
	 */
	private float getLineSpacingScale() {
		float scale = 1.2f;
		if ((settings.getFontSize() + 12) * 1.2 > 60.0) {
			Context viewContext = getContext();
			float fontScale = viewContext.getResources()
					.getDisplayMetrics().scaledDensity;
			if (lineHeight == 0) {
				lineHeight = Float.valueOf(fontScale
						* (settings.getFontSize() + 12) + 0.5F).intValue();
				if (lineHeight == 0)
					lineHeight = 10;
			}
			scale = (float) Float.valueOf(fontScale * 60 + 0.5F).intValue() / lineHeight;
		}
		return scale;
	}
	
	/**
	 * Hands slot 2 to the animator as currentPage and, for cursorMode 1 (back) or 2 (forward),
	 * slot 1 or slot 3 as nextPage; other modes leave nextPage as it was.
	 */
	private void updateCurrentPages() {
		// A held lock means another hand-over runs; this one is skipped rather than waiting.
		if (pageLock.isLocked())
			return;
		else
			pageLock.lock();
		try {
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
	
	/**
	 * Finds the paragraph at y and describes it as a Hotspot. In the scroll arrangement y is a
	 * scroll position, as handleHotspotTap builds it, and an empty page falls back to the page
	 * before; in the page-turn arrangement y is a view y on slot 2, less the padding. Indexes
	 * outside the paragraph list are clamped; no paragraph gives null.
	 */
	Hotspot getPageAtY(float y) {
		if (pageCache == null)
			return null;
		PageItem curItem = null;
		if (ReadSettings.getInstance().getPageMode() == 0) {
			PageOffset pageOffset = findPageOffset(y, false);
			PageLayout pageLayout = pageCache.get(pageOffset.index);
			if (pageOffset.index > pageCache.size() || pageLayout == null || pageLayout.getParagraphs() == null)
				return null;
			if (pageLayout.getParagraphs().size() == 0 && pageOffset.index != 0)
				pageLayout = (pageCache.get(pageOffset.index - 1));
			int pos = pageLayout.findPosition(pageOffset.offset, settings.getParagraphIndent(), (float) (lineHeight + lineSpacing)).paragraphIndex;
			if (pos < 0)
				pos = 0;
			if (pos >= pageLayout.getParagraphs().size())
				pos = pageLayout.getParagraphs().size() - 1;				
			curItem = pageLayout.getParagraphs().get(pos);
		} else {
			y -= getPaddingTop();
			PageLayout currentPage = pageCache.getRaw(2);
			if (currentPage == null)
				return null;
			int pos = currentPage.findPosition(y, settings.getParagraphIndent(), (float) (lineHeight + lineSpacing)).paragraphIndex;
			if (pos < 0)
				pos = 0;
			if (pos >= currentPage.getParagraphs().size())
				pos = currentPage.getParagraphs().size() - 1;	
			try {
				curItem = currentPage.getParagraphs().get(pos);
			} catch (Exception e) {}
		}
		return curItem == null ? null : new Hotspot(curItem.hasSpecialLayout(), curItem.getHeight(), curItem.getText().toString());
	}

	/**
	 * Computes the text area from the window: viewHeight 2000 - 40 (defaultFontSize) - 60
	 * (padding) - 50 (footer) = 1850, with a page limit currentPageIndex of 1848 in the scroll
	 * arrangement and 1850 otherwise. The page-turn arrangement also narrows the width by the
	 * screen insets, both sides with wide margins and the left only without.
	 */
	private void initLayout() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ChapterTitleLayout.getInstance().setLayoutHeight(bgHeight);
		Rect bound = ScreenUtil.getInsets();
		viewHeight = (bgHeight == -1 ? metrics.heightPixels : bgHeight) - defaultFontSize
				- getPaddingTop() - footerHeight;
		viewHeight -= getBottomInset();
		if (settings.getPageMode() == 0) {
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
			layout.update(paint, chapterIndex, settings.getCharSpacing());
		else
			layout = new PageLayout2(paint, chapterIndex, settings.getCharSpacing());
		// ChapterTitleLayout gets the line count from calculateLinesPerPage, which relies on the
		// lineHeight and margins in place now.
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

	/**
	 * drawSlide and getVisiblePages walk this many logical indexes of pageCache.
	 */
	private static final int PAGE_CACHE_SIZE = 5;
	private static final int CENTER_OFFSET = 3;
	private static final int ZERO_OFFSET = 0;
	/**
	 * loadNextPage switches over to lastReader only while this is set.
	 */
	private boolean cancelRenderingFlag = false;

	/**
	 * Resets the body paint from the settings and gives ChapterTitleLayout fresh paints for the
	 * title, info text, time and progress bar, sized from the title and subtitle sizes in sp.
	 */
	public void applyPaints() {
		paint.setTextSize(lineHeight);
        paint.setSubpixelText(true);
        paint.setStrokeWidth(1);
        paint.setColor(settings.getTextColor());
        paint.setTypeface(TypefaceManager.loadTypeface(settings.getFontName()));
        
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
	
	/**
	 * Drawing order matters: background first, then the pages, then selection, note and handle
	 * overlays, and in turn mode 0 the header and footer strips painted over with the background
	 * so scrolled text does not show under them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		setupPaint();
		
		// While hasPendingDraws is set only the drawables given to setPageDrawHelper are painted;
		// they are released and dropped after one frame, so later frames with the flag still set
		// show only the background.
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
				// Without a cache or a reader only the background is drawn.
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
						// Pages are drawn under the PageLayout2 class monitor, the one
						// loadNextPage, layoutPages and buildPrevPage hold while adding or
						// removing pages. Turn mode 0 draws the stacked pages; otherwise a single
						// page with its turn animation, or drawCover while auto-rolling.
						drawSlide(canvas);
					}
					else if(!isRollingActive()){
						drawSingle(canvas);
					}
					else {
						drawCover(canvas);
					}
				}

				// A selection overlay is drawn as a selection in turn mode 0 and as bookmark
				// markers otherwise.
				if(hasOverlay()) {
					try {
						if(settings.getPageTurnMode() == 0){
							loader2.drawSelection(canvas);
						}
						else {
							loader2.drawBookmarkMarkers(canvas);
						}
					}catch(Throwable e) {
						Logger.error(e);
					}
				}
				
				// A selected note is drawn as a range in turn mode 0, clipped to the text area,
				// and as bookmark markers otherwise.
				if(hasNoteBean()){
					try {
						if(settings.getPageTurnMode() == 0){
							loader2.drawSelectionRange(canvas, getPaddingTop(), viewHeight);
						}else{
							loader2.drawBookmarkMarkers(canvas);
						}
					}catch(Throwable e) {
						Logger.error(e);
					}
				}
				
				if(hasOverlay()) {
					try {
						loader2.drawHandles(canvas);
					}catch(Throwable e) {
						Logger.error(e);
					}
				}

				// In turn mode 0 the header and footer strips are painted over with the
				// background, hiding text scrolled under them.
				if(settings.getPageTurnMode() == 0){
					if(bottomBarHeight != 0)
			    	{
			    		TextBackgroundPainter.getInstance().drawBackground(canvas, getHeaderRect());
			    	}
					TextBackgroundPainter.getInstance().drawBackground(canvas, getFooterRect());
				}

				needsRedraw = true;
				// The first frame after setPercentInvalidate, if no turn animates, sends message 0
				// to drawFinishHandler 50 ms later, once.
				if (firstDrawDone && !animating2 && drawFinishHandler != null) {
					drawFinishHandler.sendEmptyMessageDelayed(0, 50);
					firstDrawDone = false;
				}
			}
		}
	}
	
	private void drawPendingItems(Canvas canvas) {

		TextBackgroundPainter.getInstance().drawBackground(canvas);
		
		try {
			for (ReadDrawable d : mPageDrawHelpers) {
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
	 * Only when the window size is known; until then footerRect stays null. Example: 1080 x 2000
	 * with defaultFontSize 40 and footerHeight 50 gives a strip from y 1910 to 2000.
	 */
	private void initFooterRect() {
		int bottomPadding = getBottomInset();

		if (bgWidth > 0 && bgHeight > 0) {
			footerRect = new Rect(0, bgHeight - defaultFontSize - footerHeight - bottomPadding,
					bgWidth, bgHeight - bottomPadding);
		}
	}
	
	private void initHeaderRect() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		headerRect = new Rect(0, 0, dm.widthPixels, bottomBarHeight);
	}
	
	
	private void drawSlide(Canvas canvas) {
		canvas.save();

		// pages whose top lies within this range stay locked
		int visibleRange = (viewHeight + defaultFontSize) * 2;

		float lineOffset = 0;
		float offset = 0;

		// The first and second pages actually drawn in this pass are recorded afresh.
		cachedLineCount = -1;
		cachedPageLines = -1;

		PageLayout page;
		float h;
		for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
			
			page = pageCache.get(i);
			// A missing page ends drawing; later pages only have their lock flags updated.
			if(page == null) {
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
			// A page is drawn when its bottom lies below the top of the view, at y scrollOffset +
			// height of earlier pages + bottomBarHeight.
			if (scrollOffset > -(offset + h)) {

				pageCache
						.get(i)
						.drawText(
								canvas,
								scrollOffset + offset + bottomBarHeight,
								paint);

				// Pages whose top lies within visibleRange of the view are locked, and layoutPages
				// will not reuse a locked last page.
				if (scrollOffset + offset >= 0
						&& scrollOffset + offset <= visibleRange) {
					pageCache.get(i).setLocked(true);
				} else {
					pageCache.get(i).setLocked(false);
				}
				
				// lineOffset adds up the drawn height on screen; for the first, partly scrolled
				// page only the part below the top counts. Example: scrollOffset -300 on a 1000
				// high page adds -300 + 1000 = 700.
				if(scrollOffset + offset < 0.01){
					lineOffset += scrollOffset + offset;
				}
				lineOffset += pageCache.get(i)
						.getTailY(lineHeight);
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
			// Once the drawn height covers viewHeight, later pages are not drawn, only their locks
			// set.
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
	
	/**
	 * Draws the auto-roll frame: slot 2 with the page rolled in by PageTurner, or slot 2 alone.
	 * margin is an empty Rect, so the translation is 0 and pages start at ScreenUtil's left inset.
	 */
	private void drawCover(Canvas canvas) {

		// The page's lines lie inside the type setting's margins already; the page itself is drawn
		// from the screen's safe inset (getDrawLeft).
		Rect margin = new Rect();
		try {
			pageAnimator.setPaint(paint);
			canvas.translate(0, margin.top);
			
			// nextPage becomes slot 1 when the current page does not start with the title,
			// otherwise slot 3 when the next page does not.
			if (currentPage != null && !currentPage.isTitleFirst()) {
				nextPage = pageCache.getRaw(1);
			} else if (nextPage != null && !nextPage.isTitleFirst()) {
				nextPage = pageCache.getRaw(3);
			}
			
			if (currentPage == null) {
				PageLayout page = pageCache.getRaw(2);
				page.drawLines(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
			} else {
				pageAnimator.drawBitmapPages(pageBitmap, canvas, currentPage,
						nextPage, cursorMode);
			}
		} catch (UnsupportedOperationException e) {
			try {
				// Any failure stops the auto-roll scroller and falls back to drawing slot 2
				// without the effect.
				autoScroller.forceFinished(true);
				PageLayout page = pageCache.getRaw(2);
				page.drawLines(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
				Logger.error(e);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			
		} catch (Throwable ex) {
			try {
				autoScroller.forceFinished(true);
				PageLayout page = pageCache.getRaw(2);
				page.drawLines(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
				Logger.error(ex);
			} catch (NullPointerException ee) {
				ee.printStackTrace();
			}
		}
	}
	
	/**
	 * With turn animation on, animation type 0 draws the curl (drawPages) and other types the
	 * slide (drawBackPages) while a turn runs, a drag has passed the slop, or a programmatic turn
	 * is set; otherwise, and when the animation fails, slot 2 is drawn plainly. A failing
	 * animation also stops the scroller.
	 */
	private void drawSingle(Canvas canvas) {
		Rect margin = new Rect();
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
							page.drawLines(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.error(ex);
						} catch (Throwable ex) {
							stopScroll();
							PageLayout page = pageCache.getRaw(2);
							page.drawLines(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.error(ex);
						}
					} catch (NullPointerException ex) {
						ex.printStackTrace();
					}
				} else {
					PageLayout page = pageCache.getRaw(2);
					page.drawLines(canvas,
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
							page.drawLines(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.error(ex);
						} catch (Throwable ex) {
							stopScroll();
							PageLayout page = pageCache.getRaw(2);
							page.drawLines(canvas,
									ScreenUtil.getDrawLeft(margin.left),
									margin.top, paint);
							Logger.error(ex);
						}
					} catch (NullPointerException ex) {
						ex.printStackTrace();
					}
				} else {
					PageLayout page = pageCache.getRaw(2);
					page.drawLines(canvas,
							ScreenUtil.getDrawLeft(margin.left),
							margin.top, paint);
				}
			}
        }else{
        	if(pageCache.getRaw(2) != null){
        		PageLayout page = pageCache.getRaw(2);
				page.drawLines(canvas,
						ScreenUtil.getDrawLeft(margin.left),
						margin.top, paint);
        	}
        }
	}
	
	/**
	 * Slot 2, the page on screen in the page-turn arrangement.
	 */
	public PageLayout getCenterPage() {
		return pageCache.getRaw(2);
	}
	
	/**
	 * Pages at logical indexes 0 to 4 whose draw y is not -100.
	 */
	public ArrayList<PageLayout> getVisiblePages() {
		ArrayList<PageLayout> visiblePages;
		visiblePages = new ArrayList<PageLayout>();
		PageLayout page = null;
		for(int i = 0; i < PAGE_CACHE_SIZE; i++) {
			page = pageCache.get(i);
			if(page != null && page.getDrawY() != -100) {
				visiblePages.add(page);
			}
		}
		return visiblePages;
	}
	
	/**
	 * True when there is nothing to draw: an empty cache in turn mode 0, or an empty slot 2 in
	 * turn mode 1.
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
	 * Bottom of the text area as passed to every new page: viewHeight 1850 + defaultFontSize 40 +
	 * footer 50 + padding 60 gives 2000, plus the status bar height when not full screen; turn
	 * mode 1 leaves out the padding.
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
	 * Appends the page that follows the last cached page in the scroll arrangement and returns it,
	 * or null when the end was reached before, the cache is gone, or layout failed.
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
			// With a full cache the first page is reused; scrollOffset grows by its height so the
			// text on screen does not move. Example: a first page 1800 high and scrollOffset -4000
			// give -2200.
			if (pageCache.size() >= PAGE_CACHE_SIZE) {
				synchronized (PageLayout2.class) {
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
					page.initLayout(chapterIndex,
							computeTextTop(), currentPageIndex, useCache);
				}
				alloc = true;
			}

			page.reset();
			
			// The last cached page's last paragraph tells where to continue; an empty last page
			// ends the load with notifyLoaded.
			if (pageCache.peekLast() != null) {
				LinkedList<PageItem> lastParas = pageCache.peekLast()
						.getParagraphs();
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
					// Reading moves to the next chapter: the current reader is rewound, lastReader
					// takes its place and eventHandler gets message 111. chapterChanged records
					// whether this happened.
					reader.rewind();
					reader = lastReader;
					if (eventHandler != null) {
						eventHandler.sendEmptyMessage(111);
					}
					chapterChanged = true;
				} else {
					chapterChanged = false;
				}
				
				if (last.countLines() != 0) {
					padding = last.getNoteIndex();
				}
				// A paragraph the last page cut continues here from its cut line.
				if (last.getVisibleState() != -1) {
					item2 = PageItem.copyOf(last);
					item2.selectLine(last.getVisibleState());
				}
				// The reader moves past the last paragraph, whole or cut, so new paragraphs follow
				// it.
				reader.seekTo(last.getEndOffset(), true);
			} else if (lastDrawnCount != 0) {
				item2 = PageItem
						.createFromFile(reader, layout, settings,
								reader.peekLine(), charset, 0, -1L);
				item2.seekLine(lastDrawnCount);
			}

			page.setLastOffset(reader.getStart());
		} catch (Exception ex) {
			if (alloc && page != null) {
				page.release();
			}
			Logger.error(ex);
			return null;
		}

		// Layout starts one line down and the loop ends once y reaches two pixels above the page
		// height limit.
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
				if (item != null && item.countLines() != 0) {
					padding = item.getNoteIndex();
				}
				// End of text: the page is kept only if it has paragraphs, isBusy is cleared,
				// layoutHandler gets STATE_READY and, unless isDirty, eventHandler gets 11. The
				// page is returned even when empty.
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
					item.findAll(bookName);
				}

				if (isFirstLine) {
					page.setFirstParagraph(isFirstLine);
					isFirstLine = false;
				}

				y = page.layoutParagraph(item, y, paint);
				page.addParagraph(item);

				if (!(y < currentPageIndex - 2))
					break;

			} while (true);
		} catch (Exception ex) {
			if (alloc && page != null) {
				page.release();
			}
			Logger.error(ex);
			return null;
		}

		if (pageCache != null)
			pageCache.addLast(page);
		return page;
	}
	
	/**
	 * Pending 11 and 112 messages are removed before 1 is sent.
	 */
	private void notifyLoaded() {
		if(eventHandler != null) {
			eventHandler.removeMessages(11);
			eventHandler.removeMessages(112);
			eventHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * As notifyLoaded, but sends 10.
	 */
	private void notifyPageDone() {
		if(eventHandler != null) {
			eventHandler.removeMessages(11);
			eventHandler.removeMessages(112);
			eventHandler.sendEmptyMessage(10);
		}
	}

	/**
	 * Appends a page laid out from lastReader, the next chapter's reader, with that chapter's
	 * title on top when the reader is at its start; such a page is marked cleared and
	 * chapterChanged is set. Reusing a page from a full cache works as in loadNextPage.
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
					page.initLayout(chapterIndex,
							computeTextTop(), currentPageIndex, useCache);
				}
				alloc = true;
			}
			page.reset();
			chapterChanged = true;
		} catch (Exception ex) {
			if (alloc && page != null) {
				page.release();
			}
			Logger.error(ex);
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
				if (!isFirstLine || paraTemp == null) {
					paraTemp = PageItem
							.createFromFile(lastReader, layout,
									settings, lastReader.peekLine(),
									charset, padding, -1L);
				}

				if (paraTemp != null && paraTemp.countLines() != 0) {
					padding = paraTemp.getNoteIndex();
				}
				// End of the next chapter's text: notifyLoaded is called and the page, possibly
				// empty, is returned without being added.
				if (paraTemp == null) {
					reachedEnd = true;
					needsRedraw = true;
					notifyLoaded();
					return page;
				}

				if (bookName != null) {
					paraTemp.findAll(bookName);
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
				page.release();
			}
			Logger.error(ex);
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
    private int touchState = 0;
    int visibleHeight = -1;
    /**
     * layoutPages fills a prepended page up to this height; its starting value is -1.
     */
    int pageHeight = -1;
    private PageLayout2 layoutConfig = null;
    private boolean canLayout = true;
    private int flipState = 0;
    private int selectionIndex = -1;
    private int flingCount = 0;
    private int lastLayoutPage = -1;
    private boolean pendingRecycle = false;

    /**
     * Builds the page that ends where the first cached page begins and prepends it, for the scroll
     * arrangement. It reads backward from the first page's first paragraph, collects paragraphs
     * until their height fills a page, trims the top so the new page ends exactly at the old first
     * page, and lowers scrollOffset by the new page's height so the view stays put.
     */
    final synchronized void layoutPages() {
        if (!shouldStopLoading() && pageCache != null && pageCache.peekFirst() != null) {
            boolean isNewPage = false;
            final LinkedList<PageItem> dispItems = new LinkedList<PageItem>();
            float startHeight = -lineSpacing;
            float para = ReadSettings.getInstance().getParagraphSpacing();
            float dispHeight = pageHeight;
            PageLayout newPage = null;
            PageItem firstItem;
            long beginOffset;
            int prevCount;
            try {
                if (pageCache.size() < CACHE_SIZE) {
                    newPage = PageLayoutPool.getInstance().obtain();
                    if (newPage == null) {
                        newPage = new PageLayout(chapterIndex,
                                computeTextTop(), pageHeight,
                                useCache);
                    } else {
                        newPage.initLayout(chapterIndex,
                                computeTextTop(), pageHeight,
                                useCache);
                    }
                    isNewPage = true;
                } else {
                    // A locked last page is close to the view and cannot be reused, and a
                    // last-but-one page that starts a chapter ends backward loading; both send
                    // eventHandler message 5.
                    if (pageCache.peekLast().isLocked()) {
                        if (pageCache.peekBeforeLast().chapterStart && eventHandler != null) {
                            eventHandler.sendEmptyMessage(5);
                        }
                        return;
                    }
                    if (pageCache.peekBeforeLast().chapterStart) {
                        if (eventHandler != null) {
                            eventHandler.sendEmptyMessage(5);
                        }
                        return;
                    }
                    reachedEnd = false;

                    // The last page is taken out and emptied to become the new first page.
                    newPage = pageCache.removeLast();
                    newPage.clearContent();
                    newPage.setVisibleHeight(pageHeight);
                    isNewPage = false;
                }

                // The first cached page's first paragraph marks where to read back from; its
                // current line counts the lines shown before the old page's top.
                firstItem = pageCache.peekFirst().getParagraphs().getFirst();
                beginOffset = firstItem.getStartOffset();
                prevCount = firstItem.getCurrentLine();
                dispItems.clear();
            } catch (Exception e) {
                if (isNewPage && newPage != null) {
                    newPage.release();
                }
                Logger.error(e);
                return;
            }

            // 当上页有空行时,将上页的文本及其间距在本页中显示 || 上页有图片时,也应该在本页中显示
            if (prevCount != 0 || firstItem.isOverflowed()) {
                if (firstItem.isOverflowed()) { // 上页有图片
                    startHeight += firstItem.getHeight();
                } else {
                    startHeight += (float) ((lineHeight + lineSpacing) * prevCount);
                }
                PageItem prevItem = PageItem.copyOf(firstItem);
                if (prevItem != null && bookName != null) {
                    prevItem.findAll(bookName);
                }
                dispItems.addFirst(prevItem);
                prevItem.selectLine(0);
            }

            // lastLineCount carries a paragraph's select mode into reading the one before it.
            int lastLineCount = firstItem != null && firstItem.countLines() != 0 ? firstItem.getSelectMode() : 0;
            int lineCount = 0;

            // 从本页首段向前逐段读取,直到填满一页
            while (lineHeight + lineSpacing + startHeight + para < dispHeight
                    && !shouldStopLoading() && beginOffset != 0) {
                // Each pass reads the paragraph just before beginOffset: seek there, step back
                // block by block until the reader sits before it, then read one paragraph forward.
                // The loop ends when the page height is reached, loading is blocked or the chapter
                // start (offset 0) is hit.
                try {
                    reader.seekTo(beginOffset, true);
                    reader.skipBlock();
                    while (reader.getOffset() >= beginOffset) {
                        reader.skipBlock();
                    }

                    // Offset 0 means the chapter start has been reached.
                    if (reader.getOffset() == 0) {
                        chapterChanged = true;
                        newPage.setLastOffset(0L);
                    } else {
                        newPage.setLastOffset(reader.getStart());
                    }

                    PageItem curItem = PageItem.createFromFile(reader, layout, settings,
                            reader.peekLine(), charset, lastLineCount,
                            beginOffset);
                    if (curItem != null && curItem.countLines() != 0) {
                        lastLineCount = curItem.getSelectMode();
                    }

                    if (curItem != null) {
                        // Reading the same paragraph again means none lies before it; the loop
                        // stops.
                        if (dispItems.size() != 0
                                && curItem.getStartOffset() == dispItems.getFirst()
                                .getStartOffset()) {
                            break;
                        }
                        // A blank line directly before another blank line adds no height.
                        int curLineCount;
                        // 当取得的上页不为空行时,高度才添加
                        if (dispItems.size() != 0
                                && PageLayout.isBlankLine(curItem)
                                && PageLayout.isBlankLine(dispItems.getFirst())) {
                            curLineCount = 0;
                        } else {
                            curLineCount = curItem.countLines();
                            prevCount += curLineCount;
                            if (curLineCount != 0) {
                                startHeight += (lineHeight + lineSpacing)
                                        * curLineCount + para;
                            }
                        }
                        dispItems.addFirst(curItem);
                        beginOffset = curItem.getStartOffset();
                        if (bookName != null) {
                            curItem.findAll(bookName);
                        }
                        // countPages reports lines the paragraph takes beyond its text lines;
                        // their height is added too.
                        lineCount = curItem.countPages(lineHeight,
                                reader.peekLine());
                        if (lineCount != 0) {
                            prevCount += lineCount - curLineCount;
                            startHeight += (float) ((lineCount - curLineCount)
                                    * (lineHeight + lineSpacing));
                        }
                    }

                    if (beginOffset == 0) {
                        chapterChanged = true;
                        break;
                    }
                } catch (Exception e) {
                    if (isNewPage && newPage != null) {
                        newPage.release();
                    }
                    Logger.error(e);
                    return;
                }
            }

            currentY = lineHeight;

            float offsetBeforeHeader = 0;
            // At the chapter start with room left and a title: when the title block fits it is
            // laid out first, otherwise the page is shortened to the text it has.
            if (beginOffset == 0 && startHeight < dispHeight
                    && hasBookText()) {
                offsetBeforeHeader = calculateContentHeight() + ChapterTitleLayout.getInstance().getTitleHeight();

                if (offsetBeforeHeader > dispHeight - startHeight) {
                    newPage.setVisibleHeight((int) startHeight + 1 - (lineHeight + lineSpacing));
                    dispHeight = startHeight - 1;
                    offsetBeforeHeader = 0;
                } else {
                    currentY = layoutPageFromFile(newPage, reader, chapterTitle);
                }
            }

            if (startHeight >= dispHeight) {
                chapterChanged = false;
                if (!dispItems.isEmpty()) {
                    PageItem item = dispItems.getFirst();
                    if (item != null) {
                        if (item.hasSpecialLayout()) {
                            if (prevCount - lineCount > 0) {
                                dispItems.removeFirst();
                                beginOffset = dispItems.getFirst().getStartOffset();
                                dispItems.getFirst().selectLine(0);
                            } else {
                                newPage.setVisibleHeight((int) dispHeight);
                            }
                        } else if ((startHeight - dispHeight) % (lineHeight + lineSpacing) == 0) {
                            dispItems.getFirst().selectLine((int) ((startHeight - dispHeight) / (lineHeight + lineSpacing)));
                        } else {
                            dispItems.getFirst().selectLine((int) ((startHeight - dispHeight) / (lineHeight + lineSpacing)) + 1);
                        }
                    }
                }
            }

            // A short page gets its height set to the content plus any title block.
            if (lineHeight + lineSpacing + startHeight < dispHeight && !dispItems.isEmpty()) {
                newPage.setVisibleHeight((int) startHeight + 1 + (int) offsetBeforeHeader);
            }

            boolean first = true;
            while (dispItems.size() != 0) {
                if (first) {
                    newPage.setFirstParagraph(first);
                    first = false;
                }
                // Paragraphs are laid out top to bottom, starting with the earliest collected.
                currentY = newPage.layoutParagraphAt(dispItems.getFirst(), currentY, paint, true);
                newPage.addParagraph(dispItems.getFirst());
                dispItems.remove();
            }

            synchronized (PageLayout2.class) {
                if (pageCache == null) {
                    return;
                }
                int paddings = 0;
                // The carried-over overflowing item does not count when deciding whether the page
                // is empty.
                if (firstItem.isOverflowed()) {
                    paddings = 1;
                }
                // A page holding nothing but that carried part at the chapter start is released.
                if (newPage.getParagraphs().size() - paddings <= 0 && beginOffset == 0) {
                    chapterChanged = true;
                    newPage.release();
                    return;
                }

                // Prepending pushes every page down by the new page's height, so scrollOffset and
                // accumulatedHeight drop by it. Example: a new page 1700 high and scrollOffset
                // -200 give -1900, the same text on screen.
                pageCache.addFirst(newPage);
                scrollOffset -= newPage.getTailY(lineHeight);
                accumulatedHeight -= newPage.getTailY(lineHeight);
            }
            // The chapter start was reached with room left: isBusy is cleared and layoutHandler
            // gets message 1.
            if (lineHeight + lineSpacing + startHeight + para < dispHeight && beginOffset == 0) {
                chapterChanged = true;
                isBusy = false;
                layoutHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Forward check used for auto turns: an empty slot 3 ends with notifyLoaded and returns true
     * without turning; a running turn or load returns false; otherwise the page slider moves
     * forward.
     */
    public boolean tryNextPage() {
        if (pageCache == null) {
            return false;
        } else {
            // 每次翻页都重新开始延时消息
            if (delayHandler != null) {
                delayHandler.removeMessages(0);
                delayHandler.sendEmptyMessageDelayed(0, DELAY_MS);
            }

            PageLayout next = pageCache.getRaw(3);
            boolean nextIsEmpty = (next == null) || (next.getParagraphs() == null) || (next.getParagraphs().size() <= 0);
            if (nextIsEmpty) {
                mMovedEnough = false;
                mIsAnimating = false;

                notifyLoaded();
                return true;
            } else if (reachedEnd && flipState == 0) {
                if (nextIsEmpty) {
                    mMovedEnough = false;
                    mIsAnimating = false;

                    notifyLoaded();
                    return false;
                }
            }

            if (animating2 || isBusy || animating) {
                return false;
            }

            autoScrollTask.snapPage(1);
            return true;
        }
    }

    /**
     * Moves forward one page. Turn mode 0 slides the scroll position unless the cache is empty.
     * Turn mode 1 first checks slot 3: when it is empty, a next-chapter hand-over is pending, or
     * it starts a chapter, no turn happens, the first case giving notifyLoaded and false, the
     * others notifyPageDone and true. Returns false while a turn or load runs.
     */
    public boolean handleAutoPageTurn() {
        if (pageCache == null) {
            return false;
        }

        if (delayHandler != null) {
            delayHandler.removeMessages(0);
            delayHandler.sendEmptyMessageDelayed(0, DELAY_MS);
        }

        switch (settings.getPageTurnMode()) {
        case 0:
            if (pageCache.size() == 0) {
                notifyLoaded();
                return false;
            }

            autoScrollTask.snapPage(DIRECTION_FORWARD);
            break;
        case 1:
            PageLayout next = pageCache.getRaw(NEXT_PAGE_INDEX);
            boolean nextIsEmpty = (next == null) || (next.getParagraphs() == null)
                    || next.getParagraphs().size() <= 0;
            if (nextIsEmpty || isCancelRequested || next.chapterStart) {
                mMovedEnough = false;
                mIsAnimating = false;

                if (!isCancelRequested && (next == null || !next.chapterStart)) {
                    notifyLoaded();
                    isCancelRequested = false;
                    return false;
                }
                notifyPageDone();
                isCancelRequested = false;
                return true;
            }

            if (reachedEnd && flipState == 0) {
                if (nextIsEmpty) {
                    mMovedEnough = false;
                    mIsAnimating = false;

                    notifyLoaded();
                    return false;
                }
            }
            // An empty slot 4: eventHandler gets message 11 after 300 ms, unless this
            // hasDelegateFlags check fails, in which case true is returned without turning.
            next = pageCache.getRaw(NEXT_NEXT_PAGE_INDEX);
            if ((next == null) || (next.getParagraphs() == null)
                    || next.getParagraphs().size() <= 0) {
                if (!AppUtil.hasDelegateFlags(999999, 2000)) {
                    return true;
                }
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessageDelayed(11, 300);
                }
            }

            if (animating2 || isBusy || animating) {
                return false;
            }

            autoScrollTask.snapPage(DIRECTION_FORWARD);
            break;
        default:
            break;
        }
        return true;
    }

    public void requestNextPage() {
        if (pageCache != null) {
            autoScrollTask.snapPage(DIRECTION_FORWARD);
        }
    }

    /**
     * In turn mode 1 a previous page must exist in slot 1 and slot 2 must not start a chapter;
     * otherwise eventHandler gets message 5 and false is returned. When slot 3 starts a chapter,
     * slot 4 is recycled first. Turn mode 0 needs a non-empty cache. Then the page slider moves
     * back.
     */
    public boolean tryPrevPage() throws IOException {
        if (pageCache != null) {
            // 每次翻页都重新开始延时消息
            if (delayHandler != null) {
                delayHandler.removeMessages(0);
                delayHandler.sendEmptyMessageDelayed(0, DELAY_MS);
            }

            if (settings.getPageTurnMode() == 1) {
                boolean firstIsEmpty = false;

                PageLayout previous = pageCache
                        .getRaw(1);
                if ((previous == null) || (previous.getParagraphs() == null)
                        || previous.getParagraphs().size() <= 0) {
                    firstIsEmpty = true;
                }
                PageLayout firstPage = pageCache
                        .getRaw(2);

                if (firstIsEmpty
                        || ((firstPage != null) && firstPage.chapterStart)) {
                    mMovedEnough = false;
                    mIsAnimating = false;

                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(5);
                    }
                    return false;
                }

                PageLayout next = pageCache
                        .getRaw(3);
                if (next != null && next.chapterStart) {
                    recycleLastPage();
                }
                if (shouldStopLoading() && flipState == 0) {
                    if (firstIsEmpty) {
                        mMovedEnough = false;
                        mIsAnimating = false;

                        if (eventHandler != null) {
                            eventHandler.sendEmptyMessage(5);
                        }
                        return false;
                    }
                }

                if (animating2 || isBusy || animating) {
                    return false;
                }

            } else if (pageCache.size() == 0) {
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(5);
                }
                return false;
            }
            autoScrollTask.snapPage(-DIRECTION_FORWARD);

            return true;
        }

        return false;
    }

    /**
     * Moves the scroll arrangement by values pixels, positive meaning further down the text, but
     * only while needsRedraw or isBusy is set. Returns false when checkEdgeScroll stopped it at an
     * edge.
     */
    public boolean dragByDelta(float values) {
        if (needsRedraw || isBusy) {
            if (checkEdgeScroll(values, true)) {
                return false;
            }
            scrollOffset -= values;

            postInvalidate();
        }

        return true;
    }

    /**
     * Applies one step of scroll movement, positive velocityY moving down the text; besides moving
     * scrollOffset it preloads near either end of the cache and pins the position at the ends.
     * Returns false only when an edge stopped the step.
     */
    public boolean flingByDelta(float velocityY) {
        if (!needsRedraw && !isBusy) {
            return true;
        }

        if (checkEdgeScroll(velocityY, true)) {
            return false;
        }

        // While the search panel shows, eventHandler gets 100014 on each step.
        if (mIsSelecting) {
            Message pBarSend = new Message();
            pBarSend.what = 100014;
            if (eventHandler != null) {
                eventHandler.sendMessage(pBarSend);
            }
        }
        if (velocityY > 0) {
            // At the last page no further downward movement is taken.
            if (atLastPage && (int) scrollOffset <= (-scrollContentBy(pageCache.size() - 2))) {
                return true;
            }
            if (velocityY > 4 && shouldStopLoading() && eventHandler != null) {
                eventHandler.sendEmptyMessage(-5);
            }
            // At the end of the text, a step over 4 pixels, or fling turn mode 0, reports it.
            if (isAtEnd()) {
                if ((velocityY > 4)
                        || (ReadSettings.getInstance()
                        .getFlingTurnMode() == 0)) {
                    notifyLoaded();
                    layoutHandler.sendEmptyMessage(1);
                }
                return false;
            }

            // 记录连续向下滚动的次数
            flingCount++;
            // flingCount counts consecutive downward steps, capped at 2; a fast step (over 30) or
            // being 50 pixels past the third page from the end sets it to 2 at once. Preloading
            // starts only once it is above 1.
            if (flingCount > 2 || velocityY > 30
                    || scrollOffset + scrollContentBy(pageCache.size() - 3) < -50) {
                flingCount = 2;
            }
            scrollOffset -= velocityY;

            if (reachedEnd) {
                layoutHandler.sendEmptyMessage(0);
                return true;
            }

            // Once the view passes all but the last two pages, the next page is preloaded on
            // another thread.
            if ((int) scrollOffset <= (-scrollContentBy(pageCache.size() - 3))
                    && flingCount > 1 && !isBusy) {
                startForwardPreload(initFlag, null);
            }
            // On the last page scrollOffset is pinned to its top, the slide stops and atLastPage
            // is set.
            if (getCurrentPageIndex() == pageCache.size() - 1) {
                scrollOffset = -scrollContentBy(pageCache.size() - 1);
                animating2 = false;
                atLastPage = true;
                stopAutoScroll();
            }

            layoutHandler.sendEmptyMessage(0);
            return true;
        } else if (velocityY < 0) {

            atLastPage = false;
            if (velocityY < -4 && reachedEnd && eventHandler != null) {
                eventHandler.sendEmptyMessage(-1);
            }
            // At the first page's top with loading blocked, the position is pinned there.
            if (scrollOffset >= -pageCache.peekFirst().getOffsetY() && shouldStopLoading()) {
                scrollOffset = -pageCache.peekFirst().getOffsetY();
                animating2 = false;
                stopAutoScroll();
                layoutHandler.sendEmptyMessage(0);
                return true;
            }

            // 记录连续向上滚动的次数
            flingCount--;
            // The same counting upward, down to -2; backward preloading starts within the first
            // two pages unless loading is blocked.
            if (flingCount < -2 || velocityY < -30
                    || scrollOffset + scrollContentBy(2) > 50) {
                flingCount = -2;
            }
            scrollOffset -= velocityY;
            if (scrollOffset >= -scrollContentBy(2) && flingCount < -1 && !isBusy) {
                if (shouldStopLoading()) {
                    layoutHandler.sendEmptyMessage(0);
                    return true;
                }
                startBackwardPreload(initFlag, null);
            } else if (scrollOffset >= -scrollContentBy(1)) {
                if (shouldStopLoading()) {
                    layoutHandler.sendEmptyMessage(0);
                    return true;
                }
                return true;
            }
            layoutHandler.sendEmptyMessage(0);
            return true;
        }
        return true;
    }

    /**
     * Sum of the heights of the first pageCnt cached pages, stopping at the cache size; 0 without
     * a cache. The float overload with the same name handles the pull gesture instead.
     */
    private final float scrollContentBy(int pageCnt) {
        float scrollValue = 0;
        if (pageCache != null) {
            for (int i = 0; i < pageCnt && i < pageCache.size(); ++i) {
                scrollValue += pageCache.get(i)
                        .getTailY(lineHeight);
            }
        }

        return scrollValue;
    }

    /**
     * Turns a view y into a page and offset: with scrollOffset at or below 0 the scroll position
     * is scrollOffset - y + top padding.
     */
    protected final PageOffset locatePage(float bookOffset) {
        float scrollY = 0;
        if (scrollOffset <= 0) {
            scrollY = scrollOffset - bookOffset + getPaddingTop();
        } else {
            scrollY = scrollOffset + bookOffset - getPaddingTop();
        }
        return findPageOffset(scrollY, false);
    }

    /**
     * Walks the pages adding their heights until the position lies above a page's bottom. Example:
     * pages 1000 high and scrollY -1500: -1500 is not above -1000, so offset becomes 1000; it is
     * above -2000, so index 1 and offset -(-1500 + 1000) = 500. A missing page ends the walk.
     */
    final PageOffset findPageOffset(float scrollY,
                                            boolean clampToLast) {
        PageOffset offsetObj = new PageOffset();
        if (pageCache != null) {
            float offset = 0;
            int index = 0;
            int pageCacheSize = pageCache.size();
            while (index < pageCacheSize && pageCache.get(index) != null) {
                if (scrollY > -(offset + pageCache.get(index)
                        .getTailY(lineHeight))) {
                    break;
                }
                offset += pageCache.get(index).getTailY(lineHeight);
                ++index;
            }

            // clampToLast maps a position past all pages to the top of the last page.
            if (clampToLast && index == pageCacheSize) {
                offsetObj.index = index - 1;
                offsetObj.offset = 0f;
                Logger.debug("can not find page, yOffset="
                        + scrollY);
            } else {
                offsetObj.index = index;
                offsetObj.offset = -1 * (scrollY + offset);
                int offInt = (int) offsetObj.offset;
                // A fraction just under a whole number is nudged up by 0.01: 499.995 becomes
                // 500.005 and truncates to 500.
                if (((offsetObj.offset - offInt) + 0.01f) > 1f) {
                    offsetObj.offset += 0.01f;
                }
            }
        }

        return offsetObj;
    }

    /**
     * Decides whether a scroll step of values pixels, positive meaning down, must stop at an edge,
     * sending notices when the step is manual and initialized is set. Turn mode 1 never stops; an
     * empty cache always stops, a step over 4 up sending 5 and over 4 down calling notifyLoaded.
     */
    private boolean checkEdgeScroll(final float values,
                                    boolean scrolledManual) {
        boolean scrolled = false;
        if (pageCache != null && settings.getPageTurnMode() == 1) {
            scrolled = false;
        } else if (pageCache == null || pageCache.size() == 0) {
            if ((values < -4)) {
                stopAutoScroll();
                if (initialized && scrolledManual) {
                    if (eventHandler != null) {
                        eventHandler
                                .sendEmptyMessage(5);
                    }
                }
            }
            if (values > 4) {
                stopAutoScroll();
                if (initialized && scrolledManual) {
                    notifyLoaded();
                }
            }
            scrolled = true;
        } else {
            // Moving up at the first page's top with loading blocked: pinned there, auto scroll
            // stopped, and 5 sent when the hasDelegateFlags check allows.
            if (values < 0 && shouldStopLoading() && scrollOffset >= -pageCache.peekFirst().getOffsetY()) {
                scrollOffset = -pageCache.peekFirst().getOffsetY();
                animating2 = false;
                stopAutoScroll();
                if ((values < -4)
                        && initialized
                        && scrolledManual
                        && (eventHandler != null)
                        && AppUtil.hasDelegateFlags(-15794171, 5000)) {
                    eventHandler.sendEmptyMessage(5);
                }
                scrolled = true;
            } else if (values > 0 && isAtEnd()) {
                if ((values > 4)
                        || (ReadSettings.getInstance()
                        .getFlingTurnMode() == 0)) {
                    stopAutoScroll();
                    if (initialized && scrolledManual
                            && (eventHandler != null)
                            && (AppUtil.hasDelegateFlags(-15794175, 5000))) {
                        if (settings.getPageTurnMode() == 0) {
                            eventHandler
                                    .sendEmptyMessage(112);
                        } else {
                            eventHandler
                                    .sendEmptyMessage(11);
                        }
                    }
                    layoutHandler
                            .sendEmptyMessage(1);
                }
                scrolled = true;
            }
        }
        return scrolled;
    }

    /**
     * True when the end was read and the bottom of the view (scrollOffset - visibleHeight) lies
     * past the last cached page, or on a last page without paragraphs. With no cache outside turn
     * mode 1 it is true; a NullPointerException falls back to reachedEnd.
     */
    public final boolean isAtEnd() {
        boolean endReached = true;
        if (settings.getPageTurnMode() == 1
                || pageCache != null && pageCache.size() != 0) {
            PageOffset finalPage = findPageOffset(scrollOffset - visibleHeight,
                    false);
            try {
                if (reachedEnd) {
                    if (finalPage.index >= pageCache.size()) {
                        return true;
                    }
                    if (finalPage.index == pageCache.size() - 1
                            && pageCache.get(pageCache.size() - 1).getParagraphs().size() == 0) {
                        return true;
                    }
                }
                endReached = false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                endReached = reachedEnd;
            }
        }

        return endReached;
    }

    /**
     * Like isAtEnd, but true at once when slot 3 is empty, a next-chapter hand-over is pending or
     * slot 3 starts a chapter.
     */
    public final boolean isNearEnd() {
        boolean endReached = true;
        if (settings.getPageTurnMode() == 1
                || pageCache != null && pageCache.size() != 0) {
            PageOffset finalPage = findPageOffset(scrollOffset - visibleHeight,
                    false);
            boolean lastPageReached = reachedEnd
                    && ((finalPage.index >= pageCache
                    .size()) || (finalPage.index == pageCache
                    .size() - 1 && pageCache
                    .get(pageCache.size() - 1)
                    .getParagraphs().size() == 0));
            PageLayout next = pageCache.getRaw(3);
            boolean nextIsEmpty = (next == null) || (next.getParagraphs() == null)
                    || (next.getParagraphs().size() <= 0);
            endReached = (nextIsEmpty || isCancelRequested || next.chapterStart) ? true
                    : lastPageReached;
        }
        return endReached;
    }

    /**
     * Byte offset of the paragraph at the top of the view; an empty page gives the start of the
     * previous page's last paragraph.
     */
    public long getLastCharOffset() {
        long charOffset = 0;
        if (pageCache == null || pageCache.size() == 0) {
            return charOffset;
        }
        PageOffset pageOffset = findPageOffset(scrollOffset, true);
        int index = pageOffset.index;
        if (pageCache.get(index).getParagraphs().size() == 0) {
            PageItem lastItem;
            try {
                lastItem = pageCache.get(index - 1).getParagraphs().getLast();
            } catch (Exception e) {
                return charOffset;
            }
            charOffset = lastItem == null ? 0 : pageCache.get(index - 1)
                    .getParagraphs().getLast().getStartOffset();
            return charOffset;
        }
        PageLayout currentPage = pageCache.get(index);
        PageLayout.PositionInfo paraCharOffset = currentPage.findPosition(pageOffset.offset,
                settings.getParagraphSpacing(),
                lineHeight + lineSpacing);
        charOffset = pageCache.get(index).getStartPositionAt(
                paraCharOffset.paragraphIndex);
        return charOffset;
    }

    /**
     * Byte offset at the top of the view: a paragraph with hasSpecialLayout gives its start,
     * otherwise the page's start position for that paragraph.
     */
    public long getCurrentCharOffset() {
        long charOffset = 0;
        if (pageCache == null || pageCache.size() == 0) {
            return charOffset;
        }
        PageOffset pageOffset = findPageOffset(scrollOffset, false);
        int index = pageOffset.index;
        PageLayout prev = pageCache.get(index);
        if (pageOffset.index > pageCache.size() || prev == null) {
            return 0l;
        }
        PageLayout.PositionInfo paraCharOffset = pageCache.get(index).findPosition(pageOffset.offset,
                settings.getParagraphSpacing(),
                lineHeight + lineSpacing);
        PageItem prevItem = pageCache.get(index).getParagraphs()
                .get(paraCharOffset.paragraphIndex);
        if (prevItem.hasSpecialLayout()) {
            return prevItem.getStartOffset();
        } else {
            if (pageCache.get(index).getParagraphs().size() == 0) {
                return pageCache.get(index - 1).getParagraphs()
                        .getLast().getStartOffset();
            }
            charOffset = pageCache.get(index).getStartPositionAt(
                    paraCharOffset.paragraphIndex);
            return charOffset;
        }
    }

    // 获取下页起始字符字节偏移量
    public long getNextStartOffset() {
        // Start byte of slot 2's first paragraph; any failure gives 0.
        if (pageCache == null) {
            return 0;
        }
        long nextStartOffset = 0;

        try {
            nextStartOffset = pageCache.getRaw(2).getParagraphs().getFirst()
                    .getStartOffset();
        } catch (Exception e) {
        }

        return nextStartOffset;
    }

    /**
     * Byte offset of the line in slot 2 that holds the chartCount-th character; failures give 0.
     */
    public long getPageStartOffset(int chartCount) {
        if (pageCache == null) {
            return 0;
        }
        long nextStartOffset = 0;

        try {
            int lineCount;
            if (pageCache.getRaw(2).getParagraphs().size() == 0) {
                nextStartOffset = pageCache.getRaw(2).getParagraphs().getFirst().getStartOffset();
            } else {
                lineCount = pageCache.getRaw(2)
                        .findLineByCharCount(chartCount);
                nextStartOffset = pageCache.getRaw(2).getStartPositionAt(lineCount);
            }
        } catch (Exception e) {
        }
        return nextStartOffset;
    }

    /**
     * Progress as the current byte position over the reader length, 1 at the end: in turn mode 1
     * when slot 3 is empty and no load runs, otherwise when isAtEnd. Example: position 5000 of
     * 20000 gives 0.25. No reader or cache gives 0.
     */
    public float getReadProgress() {
        float progress = 0;
        try {
            long charPosition = getCurrentCharPosition();
            long totalChars = reader != null ? reader.getLength()
                    : 0;
            if (totalChars == 0 || pageCache == null) {
                return 0;
            }

            if (settings.getPageTurnMode() == 1) {
                PageLayout next = pageCache.getRaw(3);
                boolean nextIsEmpty = (next == null)
                        || (next.getParagraphs() == null)
                        || (next.getParagraphs().size() == 0);
                if (isBusy || !nextIsEmpty) {

                } else {
                    return 1;
                }
            } else {
                if (pageCache.peekLast() != null
                        && isAtEnd()) {
                    return 1;
                }
            }

            progress = (float) charPosition / totalChars;
        } catch (Exception e) {
            Logger.error(e);
        }
        return progress;
    }

    /**
     * 获取当前显示位置所在字符的索引
     *
     * @return 当前显示位置所在字符的索引
     */
    public int getCurrentCharIndex() {
        // Character index, within its paragraph, of the line at the top of the view; an empty page
        // gives the start of the last line of the previous page's last paragraph.
        int index = 0;
        if (pageCache == null || pageCache.size() == 0) {
            return index;
        }
        PageOffset pageOffset = findPageOffset(scrollOffset, false);
        int pageIndex = pageOffset.index;
        if (pageIndex < 0 || pageIndex >= pageCache.size()) {
            return index;
        }
        PageLayout currentPage = pageCache.get(pageIndex);
        if (currentPage == null) {
            return index;
        }
        if (currentPage.getParagraphs().size() == 0) {
            PageItem prevItem = pageCache.get(pageIndex - 1)
                    .getParagraphs().getLast();
            index = prevItem.getLineStart(prevItem.countLines() - 1);
            return index;
        }
        PageLayout.PositionInfo parCharOffset = currentPage.findPosition(pageOffset.offset,
                settings.getParagraphSpacing(),
                lineHeight + lineSpacing);
        PageItem currentItem = currentPage.getParagraphs()
                .get(parCharOffset.paragraphIndex);
        index = currentItem.getLineStart(parCharOffset.charOffset);
        return index;
    }

    private boolean allowBounce;

    private int touchDirection;

    private boolean noteModified;

    private float scrollDelta = 0.0F;

    int viewWidth = -1;

    private Handler drawFinishHandler = null;
    private boolean autoScrolling = false;
    private boolean autoScrollStarted = false;
    boolean selectionTouchPending = false;
    private boolean isDownMenuShown = false;
    private boolean playBookMode = false;
    /**
     * The same handler as layoutHandler; startAutoScroll sends it 0.
     */
    private Handler scrollHandler = layoutHandler;
    private long unusedTouchTime;
    private boolean touchDownReceived;
    private ReadStateHolder stateHolder;

    /**
     * 获取当前页第一段的字符位置
     * @return
     */
    public int getNextCharIndex() {
        if (pageCache == null){
            return 0;
        }
        int indexInt = 0;
        try {
            indexInt = pageCache.getRaw(2).findLineHeadChar(1);
        }catch (Exception e){
            return indexInt;
        }

        return indexInt;
    }

    public String getChapterSourceId() {
        return sourceId;
    }

    public int getTurnMode() {
        return settings.getTurnEffect();
    }

    /**
     * Text width and height as set by initLayout.
     */
    public int[] getPageBounds() {
        return new int[] {chapterIndex, viewHeight};
    }

    // Total height of the first count cached pages, as their tails are laid out one after another.
    float sumPageHeights(int count) {
        float height = 0;
        for (int i = 0; i < count && i < pageCache.size(); i++) {
            height += pageCache.get(i).getTailY(lineHeight);
        }
        return height;
    }

    /**
     * Character index where the line after the one at the top of the view starts: the next line of
     * the same paragraph, else the first line of the next paragraph, else of the next page's first
     * paragraph, else 0.
     */
    public int getPageEndOffset(){
        if (pageCache == null || pageCache.size() == 0)
            return 0;

        PageOffset pageOffset = this.findPageOffset(scrollOffset, false);
        int pageIndex = pageOffset.index;
        if (pageIndex >=0 && pageIndex < pageCache.size()) {
            if(pageCache.get(pageIndex).getParagraphs().size()==0){
                PageItem para = pageCache.get(pageIndex-1).getParagraphs().getLast();
                return para.getLineStart(para.countLines()-1);
            }
            PageLayout.PositionInfo position = pageCache.get(pageIndex).findPosition(pageOffset.offset,
                    this.settings.getParagraphSpacing(), (float)(lineHeight + lineSpacing));
            int lineAtCursor = position.paragraphIndex;
            PageItem para = pageCache.get(pageIndex).getParagraphs().get(lineAtCursor);

            if(position.charOffset + 1 < para.countLines()){
                return para.getLineStart(position.charOffset + 1);
            }else if(lineAtCursor + 1< pageCache.get(pageIndex).getParagraphs().size()){
                // 当前页，下一段落
                para = pageCache.get(pageIndex).getParagraphs().get(lineAtCursor +1);
                return para.getLineStart(0);
            }else if(pageIndex + 1 < pageCache.size()){
                // 下一页，第一段落
                PageLayout nextPage = pageCache.get(pageIndex + 1);
                if (nextPage != null) {
                    LinkedList<PageItem> paragraphs = nextPage.getParagraphs();
                    if(paragraphs!= null && paragraphs.size()>0){
                        para = paragraphs.get(0);
                        if(para!=null){
                            return para.getLineStart(0);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Head character of slot 2's line paragraphIndex; failures give 0.
     */
    public int getPageCharIndex(int paragraphIndex) {
        if (pageCache == null){
            return 0;
        }
        int indexInt = 0;
        try {
            indexInt = pageCache.getRaw(2).findLineHeadChar(paragraphIndex);
        }catch (Exception e){
            return indexInt;
        }

        return indexInt;
    }

    /**
     * At most 30 characters of the current line of slot 2's first paragraph; any failure gives an
     * empty string.
     */
    public String getPageSnippet() {
        if(pageCache == null){
            return "";
        }
        String snippet = "";
        PageLayout page = pageCache.getRaw(2);
        if (page == null) {
            return snippet;
        }
        try {
            PageItem para = page.getParagraphs().get(0);
            snippet = para.getLineText(para.getCurrentLine());
            if (snippet.length() > 30) {
                snippet = snippet.substring(0, 30);
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
            snippet = "";
        }
        return snippet;
    }

    /**
     * As getPageSnippet, but when that paragraph has no lines and gives empty text the second
     * paragraph is used.
     */
    public String getPageSnippetWithFallback() {
        if(pageCache == null){
            return "";
        }
        String snippet = "";
        PageLayout page = pageCache.getRaw(2);
        if (page == null) {
            return snippet;
        }
        try {
            PageItem para = page.getParagraphs().get(0);
            snippet = para.getLineText(para.getCurrentLine());
            if (TextUtils.isEmpty(snippet) && para.countLines() == 0) {
                // 第一段为空时取第二段
                try {
                    para = page.getParagraphs().get(1);
                    snippet = para.getLineText(para.getCurrentLine());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (snippet.length() > 30) {
                snippet = snippet.substring(0, 30);
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
            snippet = "";
        }
        return snippet;
    }

    /**
     * 功能：获取当前游标在页面中的实际文字
     */
    public String getPageSnippetAtCursor() {
        // 边界检查
        if (pageCache == null || pageCache.size() == 0) {
            return "";
        }

        // At most 30 characters from the start of the line at the top of the view, in the scroll
        // arrangement.
        PageOffset offset = this.findPageOffset(this.scrollOffset, false);

        // 页码检查
        int pageIndex = offset.index;
        if (pageIndex < 0 || pageIndex >= pageCache.size()) {
            return "";
        }

        // 获取页面数据
        PageLayout page = pageCache.get(pageIndex);
        if (page == null || page.getParagraphs() == null || page.getParagraphs().size() == 0) {
            return "";
        }

        PageLayout.PositionInfo position = page.findPosition(offset.offset, this.settings.getParagraphSpacing(), (float) (lineHeight + lineSpacing));
        int lineAtCursor = position.paragraphIndex;
        PageItem para = page.getParagraphs().get(lineAtCursor);
        int indexAtLineStart = para.getLineStart(position.charOffset);

        return page.getTextSubstring(lineAtCursor, indexAtLineStart, 30);
    }


    public void resetTextCache() {
        bookReadState = null;
        bookReadState = new NavigationHistory();
    }

    /**
     * Completely release memory.
     */
    public void releaseResources() {
        // The reader is rewound, every cached page released and the cache set to null, which most
        // methods test before use; the animator is finished and dropped and the line-breaking
        // setup cleared.
        if (reader != null) {
            reader.rewind();
        }
        if (pageCache != null) {
            if (settings.getReadMode() == 0) {
                for (int i = 0; i < pageCache.size(); i++) {
                    if (pageCache.get(i) != null)
                        pageCache.get(i).release();
                }
            } else {
                for (int i = 0; i <= 4; i++) {
                    PageLayout page = pageCache.getRaw(i);
                    if (page != null)
                        page.release();
                }
            }
            pageCache.clear();
            pageCache = null;
        }
        if (pageAnimator != null) {
            pageAnimator.onFlipFinished();
            pageAnimator = null;
        }

        currentPage = null;
        nextPage = null;

        this.resetTextCache();
        clearPageSource();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean isPlayBookMode() {
        return playBookMode;
    }

    public void setPlayBookMode(boolean isplay) {
        playBookMode = isplay;
    }


    /**
     * Brightness gesture begun by a press in the top 60 dp: it acts only while
     * mIsBrightnessAdjusting is set, the width is not larger than the height and read mode is not
     * 0. Once a move changes brightness, mIsTouchDownHandled blocks further steps in the same
     * gesture.
     */
    private boolean handleBrightnessTouch(MotionEvent event) {
        if (!mIsBrightnessAdjusting || chapterIndex > viewHeight || settings.getReadMode() == 0) {
            return false;
        }

        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

        if (actionMasked == MotionEvent.ACTION_UP && !mIsTouchDownHandled) {
            if (settings.getReadMode() == 0) {
                return handleSingleTap(event);
            } else {
                mIsBrightnessAdjusting = false;
                return true;
            }
        }

        if (actionMasked == MotionEvent.ACTION_UP ||
                actionMasked == MotionEvent.ACTION_CANCEL ||
                actionMasked == MotionEvent.ACTION_OUTSIDE) {
            mIsBrightnessAdjusting = false;
            return true;
        }

        if (actionMasked == MotionEvent.ACTION_MOVE && !mIsTouchDownHandled) {
            int screenBrightness = settings.getBrightness();

            // A move more than an eighth of the width left or right of the press lowers or raises
            // brightness by 50, kept within 20 to 255: 230 + 50 would be 280, so 255. The window
            // receives it as a fraction of 255 and eventHandler gets 100015 with the event.
            if (event.getX() < touchPoint.x - chapterIndex / 8) {
                screenBrightness -= 50;
                if (screenBrightness < 20) {
                    screenBrightness = 20;
                }
            } else if (event.getX() > touchPoint.x + chapterIndex / 8) {
                int tmpScreenBrightness = screenBrightness + 50;

                if (tmpScreenBrightness <= 255) {
                    screenBrightness = tmpScreenBrightness;
                } else {
                    screenBrightness = 255;
                }
            } else {
                return true;
            }

            settings.setBrightness(screenBrightness);
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = screenBrightness / 255.0F;
            ((Activity) context).getWindow().setAttributes(lp);

            mIsTouchDownHandled = true;
            if (eventHandler != null) {
                eventHandler.sendMessage(eventHandler.obtainMessage(
                        100015, event));
            }
        }


        return true;
    }

    /**
     * Handles page-turn drags and turns itself and passes the rest to the gesture detector; many
     * states (menus, play mode, jumping, waiting) swallow the event first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(DEBUG){
            LogUtil.logMessage("onTouchEvent\uff1a"+ event);
        }

        // During a programmatic turn or in an empty view every touch is swallowed.
        if (isEmptyView || mMode != MODE_NONE) {
            return true;
        }
        // The brightness gesture gets the event first, unless an auto-roll touch is active.
        if (!mIsTouchActive && ReadSettings.getInstance().isBrightnessGestureEnabled() && handleBrightnessTouch(event)) {
            return true;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // The press point is kept for tap-zone, hotspot and brightness checks.
        if(action== MotionEvent.ACTION_DOWN){
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
        }
        if (action == MotionEvent.ACTION_UP) {
            // A pull amount left in stateHolder is taken into scrollOffset on release, a result
            // within 1 pixel of 0 snapping to 0; with loading blocked and no bounce allowed an
            // upward pull is dropped.
            if (stateHolder != null && stateHolder.getProgress() != 0) {
                if (shouldStopLoading() && !allowBounce && stateHolder.getProgress() < 0) {
                    stateHolder.setProgress(0);
                }
                if (stateHolder.getProgress() != 0) {
                    scrollOffset -= stateHolder.getProgress();
                    if (scrollOffset < 1 && scrollOffset > -1) {
                        scrollOffset = 0;
                    }
                    postInvalidate();

                    stateHolder.setProgress(0);
                }
                // A state other than -1001 is sent to eventHandler when the hasDelegateFlags check
                // allows, and the release ends there.
                if (stateHolder.getState() != -1001) {
                    if (eventHandler != null
                            && (AppUtil.hasDelegateFlags(stateHolder
                            .getState()
                            | 0xff0f0000, 5000)))
                        eventHandler.sendEmptyMessage(stateHolder.getState());
                    return true;
                }
            }

            // With a popup or lower menu shown, a release only asks for it to close (-2, -12) and
            // other events are swallowed.
            if (isPopupShown) {
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(-2);
                }
                return true;
            }

            if (isDownMenuShown) {
                if (eventHandler != null) {
                    eventHandler
                            .sendEmptyMessage(-12);
                }
                return true;
            }

        }
        if (isPopupShown) {
            return true;
        }

        if (isDownMenuShown) {
            return true;
        }

        // In play mode a release opens the listen settings (6) or, when they show and may hide,
        // closes them (-6).
        if (playBookMode) {
            if (action == MotionEvent.ACTION_UP) {
                if (!isListenSettingShow()) {
                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(6);
                    }
                } else if (isListenSettingShow()) {
                    if (isListenSettingHide()) {
                        if (eventHandler != null) {
                            eventHandler
                                    .sendEmptyMessage(-6);
                        }
                    }
                }
            }
            return true;
        }

        if (isJumping()) {
            if (action == MotionEvent.ACTION_UP) {
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(-8);
                }
            }
            return true;
        }

        if (isFlipping || isPaused || mTrackballLocked) {
            return true;
        }

        // While searching with a modified note, eventHandler gets 100012.
        if (mIsSelecting && noteModified) {
            if (eventHandler != null) {
                eventHandler
                        .sendEmptyMessage(100012);
            }
        }

        // A cancelled selection swallows the rest of the gesture up to its release.
        if (loader2.isCancelled()) {
            if (action == MotionEvent.ACTION_UP) {
                loader2.setCancelled(false);
            }
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            loader2.setCancelled(false);
        }

        // A visible selection overlay gets the event first.
        if (hasOverlay() && loader2.handleTouch(event)) {
            return true;
        }

        //处理选择
        if (dispatchPageTouch(event.getX(), event.getY(), action)) {
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            touchDownReceived = true;
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();

            // With a popup window up, a press sends 100006 and goes no further.
            if (isDragging) {
                if (eventHandler != null) {
                    eventHandler
                            .sendEmptyMessage(100006);
                }
                return true;
            }
            // With the brightness panel showing, the press goes to eventHandler as 100011 and
            // false is returned.
            if (mBrightShow) {
                if (eventHandler != null) {
                    eventHandler.sendMessage(eventHandler.obtainMessage(
                            100011, event));
                }
                return false;
            }
            // While auto-rolling with the roll panel shown, the press goes to gestureHandler.
            if (isRollingActive() && mIsNoteMode) {
                if (gestureHandler != null) {
                    gestureHandler.sendMessage(gestureHandler.obtainMessage(
                            0, event));
                }
                return false;
            }

            // 处理翻页模式逻辑
            if (settings.getReadMode() == 1) {
                // 滚动时点击屏幕暂停
                if (isRollingActive()) {
                    // A press while auto-rolling pauses it: the roll scroller stops and the press
                    // point and time are kept for the move and release.
                    pageAnimator.setState(0);
                    mIsTouchActive = true;
                    mLastY = mDownY = event.getY();
                    mLastX = mDownX = event.getX();
                    autoScroller.forceFinished(true);
                    mTouchDownTime = System.currentTimeMillis();
                    mMovedEnough = false; // 重置移动状态
                    // A press outside the centre counts as a move at once, so its release turns
                    // the page.
                    if (!isTouchInCenter(event)) {
                        mMovedEnough = true;
                    }
                } else if (settings.isFlipAnimationEnabled()) {
                    // Presses are taken only when this hasDelegateFlags check passes; otherwise
                    // false is returned.
                    if (!AppUtil.hasDelegateFlags(
                            100991, 250)) {
                        return false;
                    }

                    // Flip type 0 starts a curl at the press point, other types set the slide
                    // start. Outside the centre, and when a page exists in that direction, the
                    // corner follows the press at once and the pages are handed to the animator.
                    if (settings.getFlipAnimationType() == 0) {
                        stopScroll();

                        if (!mIsAnimating && pageAnimator != null) {
                            mIsAnimating = false;
                            mMovedEnough = false; // 重置移动状态
                            float x = event.getX();
                            float y = event.getY();
                            downPoint.x = x;
                            downPoint.y = y;

                            pageAnimator.beginForwardTurn(x, y, true);

                            if (!isTouchInCenter(event)) {
                                if (checkTouchHitAt(x, y, action) && canTurnPage()) {
                                    pageAnimator.updateDrag(x, y, true);
                                    updateCurrentPages();
                                }
                                mMovedEnough = true;
                            }
                        }
                    } else {
                        stopScroll();

                        if (!mIsAnimating && pageAnimator != null) {
                            mIsAnimating = false;
                            mMovedEnough = false;
                            float x = event.getX();
                            float y = event.getY();
                            downPoint.x = x;
                            downPoint.y = y;

                            pageAnimator.setStartPoint(x, y);

                            if (!isTouchInCenter(event)) {
                                if (checkTouchHitAt(x, y, action) && canTurnPage()) {
                                    pageAnimator.updateCorner(x, y);
                                    updateCurrentPages();
                                }
                                mMovedEnough = true;
                            }
                        }
                    }
                }else if (!isTouchInCenter(event)){
                    mMovedEnough = true;
                }
                // 屏幕顶部区域按下时进入亮度调节
                if (ReadSettings.getInstance().isBrightnessGestureEnabled() &&
                        event.getY() < AppUtil.dpToPxFloat(60.0F) &&
                        chapterIndex < viewHeight) {
                    // Portrait only: a press in the top 60 dp starts the brightness gesture and
                    // ends handling.
                    mIsBrightnessAdjusting = true;
                    mIsTouchDownHandled = false;
                    return true;
                }
            }

            loader2.recordTouch(event, hasOverlay());

            if (hasOverlay() && eventHandler != null) {
                eventHandler.sendEmptyMessage(100007);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float curX = event.getX();
            float curY = event.getY();
            // A move farther than TOUCH_SLOP from the last recorded event cancels a pending
            // long-press selection.
            if (!mIsAnimating  && !hasOverlay() && selectionTouchPending && (Math.abs(loader2.getLastEvent().getX() - event.getX()) > TOUCH_SLOP
                    || Math.abs(loader2.getLastEvent().getY() - event
                    .getY()) > TOUCH_SLOP)) {
                loader2.cancelLongPress();
            }

            // A picked-up or shown note swallows moves.
            if (dragged) {
                return true;
            }

            if (longPressed) {
                return true;
            }

            // 处理翻页移动
            if (settings.getReadMode() == 1 && event.getPointerCount() == 1 && canTurnPage() && pageAnimator != null) {
                if (isRollingActive()) {
                    // Auto-roll drag: the first move past the system touch slop marks the gesture
                    // as moving, and later moves shift the roll position by the finger's y change,
                    // kept 10 pixels inside the view.
                    pageAnimator.setState(2);

                    if (!mMovedEnough) {
                        float offsetY = event.getY() - mDownY;
                        float offsetX = event.getX() - mDownX;
                        if (Math.abs(offsetX) > mTouchSlop || Math.abs(offsetY) > mTouchSlop) {
                            mMovedEnough = true; // 标记已滑动
                        }
                    } else {
                        float cornerY = clampToViewHeight(pageAnimator.getCornerY() +
                                event.getY() - mLastY);

                        mLastY = event.getY();
                        mLastX = event.getX();

                        // 更新动画
                        float curExtendX = event.getX();
                        pageAnimator.updateCornerDelta(curExtendX, cornerY);

                        invalidate();
                    }
                    return true;
                } else if (settings.isFlipAnimationEnabled()) {

                    if (settings.getFlipAnimationType() == 0) {
                        // Flip type 0: the curl follows the finger once it moves past the
                        // threshold (the animator's flip speed while a selection is active, else
                        // TOUCH_SLOP) toward a side that has a page; the menu hides and the move
                        // is consumed.
                        float threshold = loader2.isActive() ?
                                pageAnimator.getFlipSpeed() : TOUCH_SLOP;

                        if ((Math.abs(downPoint.x - curX) > threshold
                                || Math.abs(downPoint.y - curY) > threshold)
                                && checkTouchHitAt(curX, curY, action)) {
                            pageAnimator.setState(2);
                            downPoint.x = curX;
                            downPoint.y = curY;
                            hideMenu();
                            pageAnimator.updateDrag(curX, curY, true);
                            updateCurrentPages();
                            mIsAnimating = true;
                            mMovedEnough = true;
                            invalidate();
                            return true;
                        }
                        mIsAnimating = false;
                    } else {
                        // Slide types move the corner along x, at y 1, whenever there is a page in
                        // that direction.
                        if (checkTouchHitAt(curX, curY, action)) {
                            pageAnimator.setState(2);
                            downPoint.x = curX;
                            pageAnimator.updateCorner(downPoint.x, 1);
                            hideMenu();
                            updateCurrentPages();
                            mIsAnimating = true;
                            if (!isTouchInCenter(event)) {
                                mMovedEnough = true;
                            }
                            invalidate();
                            return true;
                        } else {
                            mIsAnimating = false;
                        }
                    }
                }
            }

            //处理选择移动
            if (hasOverlay()) {
                return loader2.onTouchMove(event);
            }

        } else if (action == MotionEvent.ACTION_UP) {
            // Release: selection touch flags are cleared first.
            stopPageFling();

            // With an overlay and no pending selection touch, a non-empty selection sends 100008
            // and the release ends.
            if (hasOverlay() && !selectionTouchPending) {
                Bookmark b = ApplicationInit.getCurrentItem();
                if (b != null) {
                    if (b.getStart() < b.getEnd()) {
                        if (eventHandler != null) {
                            eventHandler
                                    .sendEmptyMessage(100008);
                        }
                        invalidate();
                    }
                }
                return false;
            }
            selectionTouchPending = false;

            // A picked-up or shown note keeps its flag while a popup window is up, clears it
            // otherwise, and the release ends.
            if (dragged) {
                if (!isDragging) {
                    dragged = false;
                }
                return true;
            }

            if (longPressed) {
                if (!isDragging) {
                    longPressed = false;
                }
                return true;
            }

            // 处理滚动结束
            if (settings.getReadMode() == 1) {
                if (isRollingActive()) {
                    // Auto-roll release: a quick tap (under 200 ms, within the slop) that counted
                    // as a move takes its own y as dragDistance, other releases the roll position,
                    // and requestTurn starts the roll again.
                    pageAnimator.setState(1);

                    // 检查是否有效点击或滑动
                    if (mMovedEnough &&
                            System.currentTimeMillis() - mTouchDownTime < 200 &&
                            Math.abs(mDownY - mLastY) < mTouchSlop &&
                            Math.abs(mDownX - mLastX) < mTouchSlop) {
                        dragDistance = event.getY();
                    } else {
                        dragDistance = pageAnimator.getCornerY();
                    }
                    requestTurn(false);
                } else if (settings.isFlipAnimationEnabled() && canTurnPage() && pageAnimator != null) {
                    // The curl or slide moves to the release point when there was a move, then its
                    // end point is set; handleTouchRelease then decides whether to turn.
                    if (settings.getFlipAnimationType() == 0) {
                        float x = event.getX();
                        float y = event.getY();
                        if (mMovedEnough) { // 只有滑动过才更新
                            pageAnimator.updateDrag(x, y, true);
                        }
                        pageAnimator.beginBackTurn(x, y, true);

                    } else {
                        float x = event.getX();
                        float y = event.getY();
                        if (mMovedEnough) { // 只有滑动过才更新
                            pageAnimator.updateCorner(x, y);
                        }
                        pageAnimator.setAnchorPoint(x, y);

                    }
                }

                this.handleTouchRelease(event);
            }
        }

        // Whatever was not consumed above reaches the gesture detector.
        return gestureDetector.onTouchEvent(event);
    }

    // 判断触摸点是否在中心区域
    private boolean isTouchInCenter(MotionEvent event) {
        // The centre is the middle half of the width and the top four fifths of the height,
        // optionally only from one third down. Example: 1000 x 1800 gives x 250 to 750 and y below
        // 1440, or 600 to 1440.
        boolean inCenterX = event.getX() > chapterIndex / 4 &&
                event.getX() < chapterIndex * 3 / 4;
        boolean inCenterY = event.getY() < viewHeight * 4 / 5;

        if (settings.isCenterAreaLimited()) {
            boolean inExactY = event.getY() > (viewHeight / 3)
                    && event.getY() < (viewHeight * 4 / 5);
            inCenterY = inCenterY && inExactY;
        }

        return inCenterX && inCenterY;
    }


    /**
     * Lets the page under the touch handle it through hasSelectionAt: slot 2 with view coordinates
     * in read mode 1, otherwise the page at the touch's scroll position with the offset into that
     * page, an empty page falling back to the one before.
     */
    private boolean dispatchPageTouch(float x, float y, int action) {
        if (pageCache == null) {
            return false;
        }
        if (DEBUG) {
            LogUtil.logMessage("onPageBitmapTouch:" + x + y);
        }
        if (pageCache == null) {
            return false;
        }
        if (pageCache == null)
            return false;
        if (settings.getReadMode() == 1) {
            PageLayout thispage = this.pageCache.getRaw(2);
            if (thispage != null && thispage != null)
                return thispage.hasSelectionAt(x, y, action);
            return false;
        }
        float touchPointY = this.scrollOffset <= 0 ? this.scrollOffset - y + getPaddingTop()
                : this.scrollOffset + y - getPaddingTop();
        PageOffset offset = this.findPageOffset(touchPointY, false);
        PageLayout pageLayout = this.pageCache.get(offset.index);
        if (offset.index <= pageCache.size() && pageLayout != null) {
            // 长度为0的页面取前一页
            if (pageLayout.getParagraphs().size() == 0 && offset.index != 0) {
                pageLayout = this.pageCache.get(offset.index - 1);
            }
            if (pageLayout != null) {
                return pageLayout.hasSelectionAt(x, offset.offset, action);
            }
        } else return false;

        return false;
    }


    private void stopPageFling() {
        loader2.clearSelectionFlags();
    }

    /**
     * The animator decides the turn direction from the touch and it is kept in touchDirection; the
     * turn is possible when hasPageContent finds a page that way.
     */
    private boolean checkTouchHitAt(float touchX, float touchY, int action) {
        touchDirection = pageAnimator.determineDirection(touchX, touchY, action);
        return hasPageContent(touchDirection);
    }

    // 判断翻页方向上是否有内容：1 为上一页，2 为下一页
    private boolean hasPageContent(int direction) {
        if (pageCache != null) {
            synchronized (mPageLock) {
                PageLayout prevPage = pageCache.getRaw(1);
                PageLayout nextPage = pageCache.getRaw(3);

                return (direction == 1 && prevPage != null && prevPage.getParagraphs() != null && prevPage.getParagraphs().size() > 0) ||
                        (direction == 2 && nextPage != null && nextPage.getParagraphs() != null && nextPage.getParagraphs().size() > 0);
            }
        }
        return false;
    }

    /**
     * In read mode 0 a mostly vertical trackball move scrolls by fifteen times its y through
     * flingByDelta, unless a load runs or a popup shows.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {

        if (hasOverlay()) {
            return true;
        }
        if (isDragging) {
            return true;
        }
        if (!actionEnabled) {
            return super.onTrackballEvent(event);
        }
        if (mTrackballLocked) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (settings.getReadMode() == 0) {
                    if (!isBusy) {
                        if (!isPopupShown) {
                            if (Math.abs(event.getY()) > Math.abs(event.getX())) {
                                float y = event.getY();
                                flingByDelta(y * 15f);
                            }
                        }
                    }
                }
                break;
        }
        return super.onTrackballEvent(event);
    }

    public void setDrawFinishHandler(Handler drawFinishHandler) {
        this.drawFinishHandler = drawFinishHandler;
    }

    public void setinitFinishHandler(Handler mHandler) {
        mInitFinishHandler = mHandler;
    }

    public void setAdjustScrollHandler(
            Handler adjustScroller) {
        gestureHandler = adjustScroller;
    }

    public void setToolControlHandler(Handler adjustScroller) {
        eventHandler = adjustScroller;
    }

    /**
     * Arms the one-shot drawFinishHandler message sent after the next frame.
     */
    public void setPercentInvalidate() {
        firstDrawDone = true;
    }

    /**
     * Ignored while a page-turn scroller animation runs; otherwise stops the fling scroller and
     * sends layoutHandler message 1.
     */
    public void stopAutoScroll() {
        if (!animating) {
            autoScrollStarted = false;
            autoScrolling = false;
            scroller.forceFinished(true);
            layoutHandler.sendEmptyMessage(1);
        }
    }


    public void releaseAllPages() {
        for (int i = 0; i < 5; i++) {
            PageLayout pl = pageCache.get(i);
            if (pl != null)
                pl.flushLayer();
        }
        TextBackgroundPainter.getInstance().recycle();
    }

    public PageItem getCurrentPage() {
        return findPageForBookmark(ApplicationInit.getCurrentItem());
    }
	/**
	 * Read mode 1 checks only pageCache.get(2); otherwise the first cached page holding the
	 * bookmark's position answers.
	 */
	public PageItem findPageForBookmark(Bookmark bookmark) {
		PageItem hitItem = null;
		if (ReadSettings.getInstance().getReadMode() == 1)
		{
			hitItem = findPageInBlock(pageCache.get(2), bookmark);
		} else {
			for (int i = 0; i < pageCache.size(); i++) {
				PageLayout pageLayout = pageCache.get(i);
				if (pageLayout != null) {
					hitItem = findPageInBlock(pageLayout, bookmark);
					if (hitItem != null) {
						return hitItem;
					}
				}
			}
		}
		return hitItem;
	}
	/**
	 * A paragraph holds the position when it lies from its start offset up to, but not including,
	 * its end offset.
	 */
	private PageItem findPageInBlock(PageLayout pageLayout,
			Bookmark bookmark) {
		if (bookmark != null && pageLayout != null) {
			Iterator<PageItem> bodyLines = pageLayout.getParagraphs().iterator();
			while (bodyLines.hasNext()) {
				PageItem line = bodyLines.next();
				if (bookmark.getPosition() >= line.getStartOffset()
						&& bookmark.getPosition() < line.getEndOffset()) {
					return line;
				}
			}
		}
		return null;
	}
	public void setTextBrowseViewBackground() {
		if(bgWidth>0 && bgHeight>0){
			TextBackgroundPainter.getInstance().prepare((Activity)getContext(),bgWidth,bgHeight);
		}
	}
	/**
	 * In the scroll arrangement the rect moves vertically to its centre less the touch's offset
	 * into its page plus the touch y, raised by a third of a line; in read mode 1 it shifts
	 * sideways by the scaled left edge of the content area.
	 */
	public void alignRectToPage(Rect rect)
	{
		if (ReadSettings.getInstance().getReadMode() != 1)
		{
			PageOffset pageOffset = locatePage(this.touchPoint.y);
			if (pageOffset == null)
			{
				rect.offsetTo(rect.left, (int)this.touchPoint.y);
				return;
			}
			int top = (int)(rect.centerY() - pageOffset.offset + this.touchPoint.y);
			rect.offsetTo(rect.left, top - this.lineHeight / 3);
			return;
		}
		int centerOffset = ScreenUtil.scaleOffset(ScreenUtil.getContentRect().left);
		rect.offset(centerOffset, 0);
	}
	
	/**
	 * Moves the five slots one place toward the front for a forward turn: slot 0 goes back to the
	 * pool, each later slot moves down and slot 4 is emptied, so [A, B, C, D, E] becomes [B, C, D,
	 * E, empty] and the old slot 3 is on screen.
	 */
	public void slideWindowNext()
	{
		PageLayout removePage = pageCache.getRaw(0);
		if (removePage != null)
		{
			this.chapterChanged = false;	
			PageLayoutPool.getInstance().recycle(removePage);
		}
		
		pageCache.setAt(null, 0);
		for(int i = 0 ; i < 4 ; i++) {
			pageCache.setAt(pageCache.getRaw(i + 1), i);
		}
		pageCache.setAt(null, 4);
	}

	/**
	 * The reverse: slot 4 goes back to the pool and reachedEnd is cleared, each slot moves up and
	 * slot 0 is emptied, so [A, B, C, D, E] becomes [empty, A, B, C, D].
	 */
	public void slideWindowPrevious()
	{
		PageLayout removePageLayout = pageCache.getRaw(4);
		if (removePageLayout != null)
		{
			this.reachedEnd = false;
			PageLayoutPool.getInstance().recycle(removePageLayout);
		}
		pageCache.setAt(null, 4);
		for (int i = 4; i > firstSlot; i--) {
			pageCache.setAt(pageCache.getRaw(i - 1), i);
		}
		pageCache.setAt(null, firstSlot);
	}
	
	/**
	 * Returns slot 4 to the pool and empties it.
	 */
	private void recycleLastPage()
	{
		PageLayout lastPageLayout = pageCache.getRaw(4);
		if (lastPageLayout != null)
		{
			PageLayoutPool.getInstance().recycle(lastPageLayout);
		}
		pageCache.setAt(null, 4);	
	}
	
	//滑屏
	public void checkScrollFinished(int scrollY){
		// Once the scroller has finished, animating is set; without animation the scroll is
		// computed once and the view redrawn.
		if(scroller.isFinished()){
			animating=true;
			if(settings.isAnimationEnabled()){
				if (this.settings.getTurnEffect() == 0)
				{
				}
			}
			else
			{
				   computeScroll();
				   invalidate();
			}
		}
	}

	/**
	 * Fling handling for read mode 0 only: the switch returns false for other modes and falls
	 * through for 0. Blocking states report and consume the fling, open bookmark or menu panels
	 * toggle, and unless an edge stops it the FlingScroller runs with the velocity reversed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (isJumping())
		{
			if (this.eventHandler != null)
				this.eventHandler.sendEmptyMessage(-8);
			return true;
		}
		if (this.isPopupShown)
		{
			if (this.eventHandler != null)
				this.eventHandler.sendEmptyMessage(-2);
			return true;
		}
		if (this.isFirstLayout)
		{
			if (this.eventHandler != null)
				this.eventHandler.sendEmptyMessage(-12);
			return true;
		}
		if (hasOverlay() || this.isDragging || this.mTrackballLocked)
			return true;
		this.mIsTouchDownHandled = true;
		switch (this.settings.getReadMode())
		{
		default:
			return false;
		case 0:
		}
		if (this.isBookmarkShown)
			toggleBookmark();
		if (this.bottomEdgeActive)
			toggleMenu();
		if (!checkEdgeScroll(-velocityY, true))
			this.flinger.startFling((int)-velocityY);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		if (this.mIsTouchDownHandled)
		{
			stopAutoScroll();
			this.animating2 = false;
		}
		return true;
	}

	public void setMenuEnabled(boolean flag)
	{
		this.loader2.resetSelection(flag);
	}

	public void hideMenu() {
		setMenuEnabled(false);
	}

	/** 锁定页面 */
	public void lockScrolling(){
		this.allowScroll = false;
	}

	/** 解锁页面 */
	public void unlockScrolling(){
		this.allowScroll = true;
	}

	/**
	 * A long press starts a selection or picks up a note. It is ignored during flips, screen
	 * scrolling, loads, turns and within a second of a load, or when scrolling is locked or an
	 * overlay shows; open panels are closed instead.
	 */
	@Override
	public void onLongPress(MotionEvent event) {
		if (flipping || (getContext() instanceof TextViewerActivity && ((TextViewerActivity)getContext()).isScreenScrolling()))
		    return;

		if(isListenSettingShow()){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-6);
			}
			return;
		}
		if(isJumping()){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-8);
			}
			return;
		}
		if(isFirstLayout){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-12);
			}
			return;
		}
		//如果菜单、书签或选择器是展开的，点击屏幕任意位置，直接取消，不响应长按、单击事件
		if(heShown){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-2);
				eventHandler.sendEmptyMessage(-1);
				eventHandler.sendEmptyMessage(-5);
				eventHandler.sendEmptyMessage(-12);
			}
			heShown=false;
			return;
		}
		if(allowScroll && !hasOverlay()){
			if ((isDragging||this.animating||this.isBusy||this.animating2)||this.isPaused||flipping||this.isPopupShown
					||this.isFirstLayout||(mIsAnimating&&mMovedEnough)
					||System.currentTimeMillis() - lastLoadTime < 1000) {
				return;
			} 
			
			
			// y is kept within the text area before the hit tests.
			float y = event.getY();
			if(y<getPaddingTop()){
				y = getPaddingTop();
			}
			if(y>viewHeight+getPaddingTop()){
				y = viewHeight+getPaddingTop();
			}
			// With no note at the point and no header or clickable item under it, the selection
			// overlay starts.
			if (!loader2.hasBookmarkAt(event.getX(), y)) {
				//如果点中段落范围，不进入菜单选择
                if (!handleClick(y) && !handleLongClick(y)) {
                    try {

                        loader2.onLongPress(event);
                    } catch (Throwable e) {
                        LogUtil.error(e);
                    }
                }
			}
		
			// 点中书签
			if (loader2.hasBookmarkAt(event.getX(), y)) {
				//非手势状态下
				if (!(mIsAnimating&&mMovedEnough)) {
					// A note at the point, with no page drag under way: its end y is set,
					// eventHandler gets 100009 with y, and dragged marks the note as picked up.
					loader2.setEndY(y);
					Message msg = new Message();
					msg.what = 100009;
					msg.obj = y;
					if(eventHandler!=null){
						eventHandler.sendMessage(msg);
					}
					dragged=true;
				}
			}
		}
	}

	/**
	 * Pull gesture in read mode 0, consuming the step when it applies. At the first page's top
	 * with the end also reached, the content follows the finger and the loader gets state 5 once
	 * pulled past its padding, else -1001, with the pull distance as progress. On an empty page
	 * progress only goes negative, capped at 0; past -padding the state is 1 when canLoadMore,
	 * else 112.
	 */
	private boolean scrollContentBy(float dy) {
		boolean bStop = false;
		if (pageCache != null&&pageCache.peekFirst()!=null&&settings.getReadMode() == 0) {
			 if(scrollOffset >= -pageCache.peekFirst().getOffsetY()&&isAtEnd()) {
				 scrollOffset -= dy;
		        float dys = scrollOffset;
		        if(pageCache.peekFirst().getOffsetY()+dys>loader.getPaddingPx()){
	        		 loader.setState(5);
	        	}else{
	        		loader.setState(-1001);
	        	}
		        
	        	loader.setProgress((int)(scrollOffset-pageCache.peekFirst().getOffsetY()));
				postInvalidate();
				
				bStop = true;
			}else if(isPageEmpty2()){
				int progress = (int)(loader.getProgress()-dy);
				if(progress>0){
		        	progress = 0;
				}
	        	loader.setProgress(progress);
				if(progress<=loader.getPaddingPx()*-1){
				     if(canLoadMore){
				    	 loader.setState(1);
				     }else{
				    	 loader.setState(112);
				     }
				}else{
					loader.setState(-1001);
				}
				scrollOffset -= dy;
				postInvalidate();
				bStop = true;
			}
		}
		return bStop;
	}
	
	/**
	 * A step the pull handler consumes, or an armed edge check stops, ends here; other steps in
	 * read mode 0 scroll through flingByDelta once blocking states have reported. edgeScrollArmed
	 * is cleared either way.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		if (!scrollContentBy(dy) && !(this.edgeScrollArmed&&checkEdgeScroll(dy, false)))
		  {
			this.edgeScrollArmed = false;
		    if (isJumping())
		    {
		    	if(eventHandler!=null){
					eventHandler.sendEmptyMessage(-8);
				}
		    	return true;
		    }
		    if(isPopupShown){
		    	if(eventHandler!=null){
					eventHandler.sendEmptyMessage(-2);
				}
		    	return true;
		    }
		    if(isFirstLayout){
		    	if(eventHandler!=null){
					eventHandler.sendEmptyMessage(-12);
				}
		    	return true;
		    }
			//普通滑动
			if (settings.getReadMode() == 0)
			{
				flingByDelta(dy);
				return true;
			}
			return false;
		  }else{
			  this.edgeScrollArmed = false;
		  }
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/**
	 * Only read mode 0 takes taps here; read mode 1 taps go through handleTouchRelease.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (this.settings.getReadMode() == 0)
		{
			return handleSingleTap(e);
		}
		return true;
	}
	
	/**
	 * Tap in read mode 0: blocking states report, a tap on note text sends 100010 with it, open
	 * panels close and hotspots open. Then the middle third of the height opens the menu (message
	 * 2, or gestureHandler when isDirty), the top third turns back unless left-tap-next is set,
	 * and the rest turns forward; a height of 1800 gives a middle band of 600 to 1200.
	 */
	private boolean handleSingleTap(MotionEvent event) {
		float h = bgHeight;
		if(h==-1){
			h = getResources().getDisplayMetrics().heightPixels;
		}
		if(isJumping()){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-8);
			}
			return true;
		}
		if(isPopupShown){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-2);
			}
			return true;
		}
		if(isFirstLayout){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-12);
			}
			return true;
		}
		if(heShown){
			if(eventHandler!=null){
				eventHandler.sendEmptyMessage(-2);
				eventHandler.sendEmptyMessage(-1);
				eventHandler.sendEmptyMessage(-5);
				eventHandler.sendEmptyMessage(-12);
			}
			heShown=false;
			return true;
		}
		if (!animating&&!isBusy&&!animating2) {
			String imageUrl = null;
			if(ApplicationInit.getCachedItems()!=null){
				imageUrl = textAt(event.getX(),event.getY());
				if(!(imageUrl == null||imageUrl.equals(""))){
					Message msg = new Message();
					msg.obj = imageUrl;
					msg.what = 100010;
					if(eventHandler!=null){
						eventHandler.sendMessage(msg);
					}
					return true;
				}
			}
		}
		if(isBookmarkShown){
			toggleBookmark();
		}
		if(bottomEdgeActive){
			toggleMenu();
		}
		
  		//如果链接
  		if(handleHotspotTap(event)){
  			return true;
  		}
	
		float y = event.getY();
		if(y>h/3 && y<h/3*2){
			if(!mIsTouchDownHandled){
				if(isDirty){
					if(gestureHandler!=null){
						gestureHandler.sendMessage(gestureHandler.obtainMessage(0, event));
					}
				}else{
					if(eventHandler!=null){
						eventHandler.sendEmptyMessage(2);
					}
				}
				return true;
			}
		}
		
		// The navigation history is cleared before a tap turn.
		getGestureState().clear();
		
		if(y<h/3 && !settings.isLeftTapNext()){ // 上翻页
			try {
				tryPrevPage();
			} catch (Exception e) {
				LogUtil.error(e);
			}
		}else{ // 下翻页
			handleAutoPageTurn();
		}
		return true;
	}
	
	 
	    private boolean handleTouchRelease(MotionEvent ev)
	  {
	    	if (this.isJumping())
		    {
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-8);
				}
		    	return true;
		    }
		    if(this.isPopupShown){
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-2);
				}
		    	return true;
		    }
		    if(this.isFirstLayout){
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-12);
				}
		    	return true;
		    }
		    
		    if(heShown){
		    	if(this.eventHandler!=null){
					this.eventHandler.sendEmptyMessage(-2);
					this.eventHandler.sendEmptyMessage(-1);
					this.eventHandler.sendEmptyMessage(-5);
					this.eventHandler.sendEmptyMessage(-12);
				}
		    	heShown = false;
		    	return true;
		    }
	    	if (!this.animating&&!this.isBusy&&!this.animating2&&!(mIsAnimating&&mMovedEnough)
	    			&&ApplicationInit.getCachedItems()!=null) {
				String imageUrl = textAt(ev.getX(),ev.getY());
				if(!(imageUrl == null||imageUrl.equals(""))){
					float x = ev.getX();
		 			float ey = ev.getY();
		 			if(ey<getPaddingTop()){
		 				ey = getPaddingTop();
		 			}
		 			if(ey>viewHeight+getPaddingTop()){
		 				ey = viewHeight+getPaddingTop();
		 			}
		 			loader2.hasBookmarkAt(x-40, ey-15);
					Message msg = new Message();
					msg.what = 100009;
					msg.obj = ey;
					if(eventHandler!=null){
						eventHandler.sendMessage(msg);
					}
					selectionShown=true;
					return true;
				}
			}
	    	if (isBookmarkShown){
	    		toggleBookmark();
	    	}else if (bottomEdgeActive){
	    		toggleMenu();
	    	}else if(!handleHotspotTap(ev)){
	    		float x = ev.getX();
	    		if(isTouchInCenter(ev)&&!(mMovedEnough)){
	    			ev.getY();
	    			this.animating2 = false;
					this.mMovedEnough = false;
					this.mIsAnimating = false;
					if(isDirty){
						if(gestureHandler!=null){
							gestureHandler.sendMessage(gestureHandler.obtainMessage(0, ev));
						}
					}else{
						if(eventHandler!=null){
							eventHandler.sendEmptyMessage(2);
						}
					}
					return true;
	    		}
	    		if (isRollingActive()) {
					return true;
				}
	    		
	    		try{
		    		getGestureState().clear();
		    		if(settings.isAnimationEnabled()){
		    			if (this.settings.getTurnEffect() == 0){
		    				boolean doTurn = false;
		    				 cursorMode = pageAnimator.resolveTurnMode();
		    			      if (cursorMode == 1)
		    			        doTurn = tryPrevPage();
		    			      else if(cursorMode == 2)
		    			          doTurn = handleAutoPageTurn();
		    			      else if(cursorMode == 65 || cursorMode == 66){
		    			    	  doTurn = true;
		    			      }
		    			    if(doTurn&&!isAutoFlipLocked) {
		    			      this.animating2 = true;
		    			      startTurnAnimation(cursorMode);
		    			    }
		    		
		    			}else{
		    				 boolean doTurn = false;
		    				 cursorMode = pageAnimator.resolveTurnMode();
		    			      if (cursorMode == 1)
		    			        doTurn = tryPrevPage();
		    			      else if(cursorMode == 2)
		    			          doTurn = handleAutoPageTurn();
		    			      else if(cursorMode == 65 || cursorMode == 66 ){
		    			    	  doTurn = true;
		    			      }
		    			    if(doTurn&&!isAutoFlipLocked) {
		    				      this.animating2 = true;
		    			    	  startSlideAnimation(cursorMode);
		    			    }
		    			}
		    		} else {
		    			//按触屏分区翻页
		    			mLineCount = computeTapZone(x, this.touchPoint.x, mLineCount);
		            	switch(mLineCount){
		            		case 1: //上一页
		            			tryPrevPage();
		            			break;
		            		case 2://下一页
		            			handleAutoPageTurn();
		            			break;
		            		default:
		            			break;
		            	}
		    		}
	    		}catch (Exception e) {
					LogUtil.error(e);
				}
	    	}
			return true;
		}
	
	
	private boolean handleHotspotTap(MotionEvent event){
		if((event.getAction() & 0xff) == MotionEvent.ACTION_UP) {
		  	 if((Math.abs(event.getX()-this.touchPoint.x) < 10)
                    && (Math.abs(event.getY()- this.touchPoint.y) < 10)){
		  		float y = event.getY();
		  		if(settings.getReadMode()==0) {
		  			y = scrollOffset-y;
		  			Hotspot hotspot = getPageAtY(y);
		  			if(hotspot!=null && hotspot.flag){
		  			  	Message msg = new Message();
		  				msg.obj = hotspot.mText;
		  				msg.what = 9;
		  				if(eventHandler!=null){
		  					eventHandler.sendMessage(msg);
		  				}
		  				return true;
		  			}
		  		} else {
		  			Hotspot hotspot = getPageAtY(y);
		  			if(hotspot!=null && hotspot.flag){
		  				Message msg = new Message();
		  				msg.obj = hotspot.mText;
		  				msg.what = 9;
		  				if(eventHandler!=null){
		  					eventHandler.sendMessage(msg);
		  				}
		  				
		  				return true;
		  			}
		  		}
		  	}
		}
		return false;
	}
	
	//分区类型 0菜单 1上一页 2下一页
	//根据单击和滑动手势判断在哪个区域
	public int computeTapZone(float startX,float endX,int orientation) {
		int zone = 2;
		int screenWidth = getWidth();
		float delta = endX - startX;
		if(orientation==1 && delta<-screenWidth/24) {
			zone = 1;
		} else if(orientation==1 && delta>ScreenUtil.swipeThreshold) {
			zone = 2;
		} else if(orientation==2 &&delta>screenWidth/24) {
			zone = 2;
		} else if (orientation==2 && delta<-ScreenUtil.swipeThreshold) {
			zone = 1;
		} else if(orientation==1 && startX<(screenWidth>>1)) {
			if(ReadSettings.getInstance().isLeftTapNext()){
				zone = 2;
			}else{
				zone = 1;
			}
		} else if(orientation==1 && startX>(screenWidth>>1)) {
			zone = 2;
		} else if(orientation==2 && startX>(screenWidth>>1)) {
				zone = 2;
		} else if(orientation==2 && startX<(screenWidth>>1)) {
			if(ReadSettings.getInstance().isLeftTapNext()){
				zone = 2;
			}else{
				zone = 1;
			}
		}else if(delta<-ScreenUtil.swipeThreshold) {
			zone = 1;
		} else if(delta>ScreenUtil.swipeThreshold) {
			zone = 2;
		} else if(endX<(screenWidth/3)) { //左1/3区域
			if(ReadSettings.getInstance().isLeftTapNext()){
				zone = 2;
			}else{
				zone = 1;
			}
		} else if(endX>(screenWidth*2/3)) { //右1/3区域
			zone = 2;
		} else {
			zone = 0;
		}
		return zone;
	}
    
    public String getPageText(){
    	String text=null;
    	if(settings.getReadMode()==0){
        	for(int i=0;i<pageCache.size();i++){
        		PageLayout layout = pageCache.get(i);
        		if(layout!=null){
        			if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
        				for(int j=0;j<layout.getParagraphs().size();j++){
        					StringBuffer str = layout.getParagraphs().get(j).getText();
        					if(str!=null&&str.length()>20){
        						text = str.toString();
        						break;
        					}
        				}
        			}
        		}
        	}
        	if(text==null){
        		for(int i=0;i<pageCache.size();i++){
        			PageLayout layout = pageCache.get(i);
        			if(layout!=null){
        				if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
        					for(int j=0;j<layout.getParagraphs().size();j++){
        						StringBuffer str = layout.getParagraphs().get(j).getText();
        						if(str!=null&&str.length()>0){
        							text = str.toString();
        							break;
        						}
        					}
        				}
        			}
        		}
        	}
    	}else{
    		for(int i=0;i<=4;i++){
    			PageLayout layout = pageCache.getRaw(i);
        		if(layout!=null){
        			if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
        				for(int j=0;j<layout.getParagraphs().size();j++){
        					StringBuffer str = layout.getParagraphs().get(j).getText();
        					if(str!=null&&str.length()>20){
        						text = str.toString();
        						break;
        					}
        				}
        			}
        		}
        	}
        	if(text==null){
        		for(int i=0;i<=4;i++){
        			PageLayout layout = pageCache.getRaw(i);
            		if(layout!=null){
            			if(layout.getParagraphs()!=null&&layout.getParagraphs().size()>0){
            				for(int j=0;j<layout.getParagraphs().size();j++){
            					StringBuffer str = layout.getParagraphs().get(j).getText();
            					if(str!=null&&str.length()>0){
            						text = str.toString();
            						break;
            					}
            				}
            			}
            		}
        		}
        	}
    	}
    	return text;
    }
    
    public NavigationHistory getGestureState(){
    	return this.bookReadState;
    }
    
    public void setAction(boolean action) {
    	this.actionEnabled = action;
    }
    

    public void setHEshow(boolean show){
    	this.heShown = show;
    	if(!heShown){
			isBookmarkShown=false;
			bottomEdgeActive=false;
    	}
    }
	
	public void setWaiting(boolean waiting){
		mTrackballLocked = waiting;
	}
	public boolean isWaiting(){
		return mTrackballLocked;
	}
	
    public void clearPageSource(){
    	layout = null;
    }

	@Override
	public void computeScroll() {
		if (!isRollingActive()) {
			if (settings.getReadMode() == 1 && settings.isAnimationEnabled()) {
				if (settings.getTurnEffect() == 0) {
					if (scroller.computeScrollOffset()) {
						int currX = scroller.getCurrX();
						int currY = scroller.getCurrY();
						pageAnimator.updateCurl(currX, currY, false);
						postInvalidate();
						if (currX >= scroller.getFinalX() / 3 && turnState == MODE_NEXT) {
							notifyLoaded();
							turnState = modeSimulation;
						} else if (currX <= scroller.getFinalX() / 3 && turnState == modeCover) {
							if (eventHandler != null) {
								eventHandler.sendEmptyMessage(5);
							}
							turnState = modeSimulation;
						}
						boolean finished = scroller.isFinished();
						if (currX == scroller.getFinalX() && currY == scroller.getFinalY()) {
							scroller.abortAnimation();
							finished = true;
						}
						if (finished) {
							animating = false;
							animating2 = false;
							pageAnimator.setTurning(false);
						}
					}
				} else if (scroller.computeScrollOffset()) {
					int currX = scroller.getCurrX();
					int currY = scroller.getCurrY();
					pageAnimator.moveTo((float) currX, (float) currY);
					postInvalidate();
					if (currX >= scroller.getFinalX() / 3 && turnState == MODE_NEXT) {
						notifyLoaded();
						turnState = modeSimulation;
					} else if (currX <= scroller.getFinalX() / 3 && turnState == modeCover) {
						if (eventHandler != null) {
							eventHandler.sendEmptyMessage(5);
						}
						turnState = modeSimulation;
					}
					boolean finished = scroller.isFinished();
					if (currX == scroller.getFinalX() && currY == scroller.getFinalY()) {
						scroller.abortAnimation();
						finished = true;
					}
					if (finished) {
						animating = false;
						animating2 = false;
						pageAnimator.setTurning(false);
					}
				}
			}
		} else if (autoScroller.computeScrollOffset()) {
			int currX = autoScroller.getCurrX();
			int currY = (int) (flingVelocityY = autoScroller.getCurrY());
			pageAnimator.setSlideOffset(currX, currY);
			if (currY >= autoScroller.getFinalY() / 3 * 2 && turnState == MODE_NEXT) {
				notifyLoaded();
				turnState = modeSimulation;
			}
			if (currY == autoScroller.getFinalY()) {
				animating2 = false;
				flingVelocityY = 0.0F;
				pageAnimator.setSlideOffset(0.0F, flingVelocityY);
				animating = false;
				if (tryNextPage()) {
					requestTurn(false);
				}
				pageAnimator.setTurning(false);
			} else {
				postInvalidate();
			}
		}
	}

	public void loadPageAsync(int index, Handler handler) {
		new PageLoadThread(this, index).start();
	}

	// 仅在没有其他更新进行时执行
	public void updateStatesIfIdle(int index) {
		if (!isBusy) {
			isBusy = true;
			refreshPage(index);
			isBusy = false;
		}
	}
    private String cachedText;
    private boolean secondaryFlag;
    private boolean layoutDirty = false;
    private boolean selectionShown = false;
    private boolean canLoadMore = false;
    private int turnState = TextDraw.MODE_NONE;
    private boolean layoutReady = false;
    private Handler pendingHandler = null;
    private boolean refreshRequested = false;
    private boolean edgeScrollArmed;
	public static int drawMode = 0;
	public static int paddingRight;
	private String nextTitle;
	private int loadStage = 0;
	int contentHeight = -1;
	private boolean loadingBlocked = false;
	private boolean layoutPending = false;
	private boolean firstLayout = true;
	private int pendingPage = -1;
	private Handler loadHandler = null;
	private boolean drawRequested = false;
	Handler uiHandler;

	final void buildPrevPage(int pg) {
		if (shouldStopLoading() || pageCache == null) {
			return;
		}
		LinkedList<PageItem> lp = new LinkedList<PageItem>();
		float startY = -lineSpacing;
		float glap = ReadSettings.getInstance().getParagraphGap();
		PageLayout vecPage = null;
		PageLayout page = pageCache.getRaw(pg);
		if (page == null) {
			return;
		}
		PageLayout nextPage = pageCache.getRaw(pg + 1);
		if (nextPage != null && nextPage.chapterStart) {
			return;
		}
		PageItem first;
		try {
			first = page.getParagraphs().getFirst();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (NoSuchElementException e) {
			e.printStackTrace();
			return;
		}
		long offset = first.getStartOffset();
		if (offset == 0 && first.getCurrentLine() == 0) {
			return;
		}
		try {
			lp.clear();
			vecPage = PageLayoutPool.getInstance().obtain();
			if (vecPage == null) {
				vecPage = new PageLayout(chapterIndex, computeTextTop(), viewHeight, useCache);
			} else {
				vecPage.initLayout(chapterIndex, computeTextTop(), viewHeight, useCache);
			}
		} catch (Exception e) {
			if (vecPage != null) {
				vecPage.release();
			}
			Logger.error(e);
			return;
		}
		int lines = first.getCurrentLine();
		if (DEBUG) {
			Log.e("startDrawHPrev", " lineCount = " + lines);
		}
		int minLines;
		if (settings.isIndentEnabled() && !first.hasSpecialLayout() && page.getOffsetY() < 0.1) {
			lines++;
			minLines = 2;
		} else {
			minLines = 1;
		}
		if (lines != 0) {
			PageItem pi = PageItem.copyOf(first);
			if (pi != null && bookName != null) {
				pi.findAll(bookName);
			}
			pi.setMaxLines(pi.getCurrentLine());
			lp.addFirst(pi);
			pi.selectLine(0);
		}
		int selectMode = 0;
		if (first != null && first.countLines() != 0) {
			selectMode = first.getSelectMode();
		}
		float y = (lines > 0 ? startY + glap : startY) + (lineHeight + lineSpacing) * lines;
		boolean isMea = false;
		int preHeadItem = 0;
		while (lineHeight + y + lineSpacing + glap <= viewHeight && !shouldStopLoading() && offset != 0) {
			try {
				reader.seekTo(offset, true);
				reader.skipBlock();
				while (reader.getOffset() >= offset) {
					reader.skipBlock();
				}
				PageItem nexPi = PageItem.createFromFile(reader, layout, settings, reader.peekLine(), charset, selectMode, offset);
				if (nexPi != null) {
					if (nexPi.countLines() != 0) {
						selectMode = nexPi.getSelectMode();
					}
					int newLines;
					if (lp.size() != 0 && PageLayout.isBlankLine(nexPi) && PageLayout.isBlankLine(lp.getFirst())) {
						newLines = 0;
					} else {
						newLines = nexPi.countLines();
						if (newLines != 0) {
							y += newLines * (lineHeight + lineSpacing) + glap;
						}
						lines += newLines;
					}
					preHeadItem = nexPi.countPages(lineHeight, reader.peekLine());
					if (preHeadItem != 0) {
						isMea = true;
						lines += preHeadItem - newLines;
						y += (float) ((preHeadItem - newLines) * (lineHeight + lineSpacing));
					}
					lp.addFirst(nexPi);
					offset = nexPi.getStartOffset();
					if (bookName != null) {
						nexPi.findAll(bookName);
					}
				}
			} catch (Exception e) {
				if (vecPage != null) {
					vecPage.release();
				}
				Logger.error(e);
				return;
			}
			if (offset == 0) {
				break;
			}
		}
		if (lines == 0 && offset == 0) {
			if (vecPage != null) {
				vecPage.release();
			}
			return;
		}
		currentY = lineHeight;
		if (y > viewHeight) {
			if (!lp.isEmpty()) {
				PageItem item = lp.getFirst();
				if (item != null) {
					if (item.hasSpecialLayout()) {
						if (lines - preHeadItem >= minLines) {
							lp.removeFirst();
							offset = lp.getFirst().getStartOffset();
							currentY = lineHeight + viewHeight - (lines - preHeadItem) * (lineHeight + lineSpacing);
						}
						lp.getFirst().selectLine(0);
					} else if ((y - viewHeight) % (lineHeight + lineSpacing) == 0.0F) {
						// 如果超出的高度刚好够分割出来一行要显示的文字,则此行为整行文字
						lp.getFirst().selectLine((int) ((y - viewHeight) / (lineHeight + lineSpacing)));
					} else {
						lp.getFirst().selectLine((int) ((y - viewHeight) / (lineHeight + lineSpacing)) + 1);
					}
				}
			}
		} else if (lineHeight + y + lineSpacing + glap < viewHeight) {
			if (isMea) {
				currentY = viewHeight - y - 1.0F;
			} else {
				currentY = lineHeight + viewHeight - y - 1.0F;
			}
		}
		boolean bIsFirstParagraphIn = true;
		while (lp.size() != 0) {
			vecPage.setLastOffset(reader.getStart());
			if (bIsFirstParagraphIn) {
				vecPage.setFirstParagraph(bIsFirstParagraphIn);
				bIsFirstParagraphIn = false;
			}
			if (currentY <= viewHeight) {
				currentY = vecPage.layoutParagraphAt(lp.getFirst(), currentY, paint, true);
				vecPage.addParagraph(lp.getFirst());
			}
			lp.remove();
		}
		synchronized (PageLayout2.class) {
			if (pageCache == null || vecPage.getParagraphs().size() <= 0) {
				vecPage.release();
				return;
			}
			pageCache.setAt(vecPage, pg - 1);
		}
		if (DEBUG) {
			Log.e("startDrawHPrev", "pageBitmap-drawhelper-content = " + vecPage.getLayer().getTextBuffer(-1));
		}
		PageItem flItem = vecPage.getParagraphs().getFirst();
		if (offset == 0 && (flItem == null || flItem.getCurrentLine() == 0)) {
			vecPage.clearContent();
			fillPage(vecPage);
			loadingBlocked = true;
			isBusy = false;
		} else {
			loadingBlocked = false;
		}
	}

	private boolean shouldStopLoading() {
		try {
			if (loadingBlocked) {
				if (settings.getPageMode() == 0 || ((TextCache) reader).isCacheFull()) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void refreshPage(int pgIndex) {
		if (isBusy) {
			return;
		}
		isBusy = true;
		createPage(pgIndex);
		isBusy = false;
	}

	public void loadAdjacentPages() {
		if (isBusy) {
			return;
		}
		isBusy = true;
		if (settings.getPageMode() == 0) {
			if (isDirty) {
				buildNextPage(2);
				buildNextPage(3);
			} else {
				loadPageSync();
			}
		} else {
			buildNextPage(2);
			buildNextPage(3);
		}
		isBusy = false;
	}

	// Lays out the page from the start of the file; returns true when the file ended before the page was full.
	private boolean fillPage(PageLayout displayPage) {
		displayPage.setLastOffset(0L);
		try {
			reader.seekTo(0L, true);
		} catch (IOException e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.error(e);
			return false;
		}

		float cy = layoutPageFromFile(displayPage, reader, chapterTitle);
		int selectMode = 0;
		PageItem tp = null;
		try {
			do {
				if (tp != null && tp.countLines() != 0) {
					selectMode = tp.getNoteIndex();
				}
				tp = PageItem.createFromFile(reader, layout, settings, reader.peekLine(), charset, selectMode, -1L);
				if (tp == null) {
					reachedEnd = true;
					needsRedraw = true;
					if (pageCache != null) {
						if (displayPage != null && reader.getStart() != reader.getLength()) {
							displayPage.release();
							displayPage = null;
						}
						isBusy = false;
					}
					return true;
				}
				if (bookName != null) {
					tp.findAll(bookName);
				}
				cy = displayPage.layoutParagraph(tp, cy, paint);
				displayPage.addParagraph(tp);
			} while (!(cy >= viewHeight));
			float heightOffset = cy - lineHeight - lineSpacing - contentHeight;
		} catch (Exception e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.error(e);
		}
		return false;
	}

	/**
	 * build next page
	 */
	private void buildNextPage(int pgIndex) {
		if (pageCache == null) {
			return;
		}
		PageLayout sPageTmp = pageCache.getRaw(pgIndex);
		if (reachedEnd || sPageTmp == null) {
			return;
		}
		PageLayout displayPage = null;
		int selectMode = 0;
		float cy = lineHeight;  //在本页中的当前高度
		PageItem tp = sPageTmp.getParagraphs().getLast();
		if (tp == null) {
			Log.e("TextDraw", "startDrawHNext tp null");
			return;
		}
		boolean first;
		boolean more;
		int nextIndex;
		try {
			displayPage = PageLayoutPool.getInstance().obtain();
			if (displayPage == null) {
				displayPage = new PageLayout(chapterIndex, computeTextTop(), viewHeight, useCache);
			} else {
				displayPage.initLayout(chapterIndex, computeTextTop(), viewHeight, useCache);
			}
			loadingBlocked = ((TextCache) lastReader).isCacheFull() && loadStage == 0;
			first = true;
			more = true;
			try {
				if (lastReader.getOffset() == 0L && loadStage <= 1) {
					cy = layoutPageFromFile(displayPage, lastReader, chapterTitle2);
					first = false;
					displayPage.chapterStart = true;
					displayPage.setLastOffset(0L);
				} else {
					displayPage.setLastOffset(lastReader.getStart());
					first = false;
					if (tp != null && tp.getVisibleState() != -1) {
						int lineOffset = tp.getVisibleState();
						if (settings.isIndentEnabled() && lineOffset > 0 && !tp.hasSpecialLayout()) {
							lineOffset--;
						} else if (settings.isIndentEnabled() && !tp.hasSpecialLayout()) {
							lineOffset = tp.countLines() - 1;
						}
						final PageItem tp2 = PageItem.copyOf(tp);
						tp2.selectLine(lineOffset);
						lastReader.seekTo(tp.getEndOffset(), true);
						cy = displayPage.layoutParagraph(tp2, cy, paint);
						displayPage.addParagraph(tp2);
						if (cy >= viewHeight) {
							more = false;
						}
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			nextIndex = pgIndex + 1;
		} catch (Exception e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.error(e);
			return;
		}
		while (more) {
			try {
				if (first && false) {
					tp = null;
				} else {
					tp = PageItem.createFromFile(lastReader, layout, settings, lastReader.peekLine(), charset, selectMode, -1L);
				}
				if (tp != null && tp.countLines() != 0) {
					selectMode = tp.getNoteIndex();
				}
				if (tp == null) {
					reachedEnd = true;
					needsRedraw = true;
					if (pageCache != null) {
						displayPage.setLayerFlag(true);
						if (displayPage.getParagraphs().size() > 0) {
							pageCache.setAt(displayPage, nextIndex);
						} else if (displayPage != null) {
							displayPage.release();
							displayPage = null;
						}
						isBusy = false;
					}
					return;
				}
				if (bookName != null) {
					tp.findAll(bookName);
				}
				if (first) {
					displayPage.setFirstParagraph(first);
					first = false;
				} else if (tp.getVisibleState() != -1) {
					int lineOffset = tp.getVisibleState();
					if (settings.isIndentEnabled() && lineOffset > 0 && !tp.hasSpecialLayout()) {
						lineOffset--;
					} else if (settings.isIndentEnabled() && !tp.hasSpecialLayout()) {
						lineOffset = tp.countLines() - 1;
					}
					lastReader.seekTo(tp.getEndOffset(), true);
				}
				cy = displayPage.layoutParagraph(tp, cy, paint);
				displayPage.addParagraph(tp);
				if (cy >= viewHeight) {
					float heightOffset = cy - lineHeight - lineSpacing - contentHeight;
					break;
				}
			} catch (Exception e) {
				if (displayPage != null) {
					displayPage.release();
				}
				Logger.error(e);
				return;
			}
		}
		if (pageCache != null) {
			if (displayPage.getParagraphs().size() > 0) {
				pageCache.setAt(displayPage, nextIndex);
			} else if (!more) {
				pageCache.setAt(displayPage, nextIndex);
			} else if (displayPage != null) {
				displayPage.release();
			}
		}
	}

	final PageLayout createPage(int pgIndex) {
		int lineOffset = -1;
		boolean first = true;
		PageLayout result = null;
		if (pageCache == null) {
			return result;
		}
		PageLayout sPageTmp = pageCache.getRaw(pgIndex);
		if (reachedEnd || sPageTmp == null) {
			return result;
		}
		PageLayout displayPage = null;
		int selectMode;
		PageItem tp;
		try {
			displayPage = PageLayoutPool.getInstance().obtain();
			if (displayPage == null) {
				displayPage = new PageLayout(chapterIndex, computeTextTop(), viewHeight, useCache);
			} else {
				displayPage.initLayout(chapterIndex, computeTextTop(), viewHeight, useCache);
			}
			loadingBlocked = false;
			PageItem last = sPageTmp.getParagraphs().getLast();
			if (last == null) {
				Log.e("TextDraw", "startDrawHNext tp null");
				return result;
			}
			selectMode = last.countLines() != 0 ? last.getNoteIndex() : 0;
			if (last.getVisibleState() != -1) {
				lineOffset = last.getVisibleState();
				if (settings.isIndentEnabled() && lineOffset > 0 && !last.hasSpecialLayout()) {
					lineOffset--;
				}
			} else if (settings.isIndentEnabled() && !last.hasSpecialLayout()) {
				lineOffset = last.countLines() - 1;
			}
			reader.seekTo(last.getEndOffset(), true);
			if (lineOffset >= 0) {
				tp = PageItem.copyOf(last);
				tp.selectLine(lineOffset);
			} else {
				tp = null;
			}
			displayPage.setLastOffset(reader.getStart());
		} catch (Exception e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.error(e);
			return result;
		}
		int nextIndex = pgIndex + 1;
		float cy = lineHeight;  //在本页中的当前高度
		try {
			do {
				if (tp == null || !first) {
					tp = PageItem.createFromFile(reader, layout, settings, reader.peekLine(), charset, selectMode, -1L);
				}
				if (tp != null && tp.countLines() != 0) {
					selectMode = tp.getNoteIndex();
				}
				if (tp == null) {
					reachedEnd = true;
					needsRedraw = true;
					if (pageCache != null) {
						displayPage.setLayerFlag(true);
						if (displayPage.getParagraphs().size() > 0) {
							pageCache.setAt(displayPage, nextIndex);
						} else if (displayPage != null) {
							displayPage.release();
							displayPage = null;
						}
						isBusy = false;
					}
					return displayPage;
				}
				if (bookName != null) {
					tp.findAll(bookName);
				}
				if (first) {
					displayPage.setFirstParagraph(first);
					first = false;
				}
				cy = displayPage.layoutParagraph(tp, cy, paint);
				displayPage.addParagraph(tp);
			} while (!(cy >= viewHeight));
			float heightOffset = cy - lineHeight - lineSpacing - contentHeight;
		} catch (Exception e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.error(e);
			return result;
		}
		if (pageCache != null) {
			if (displayPage.getParagraphs().size() > 0) {
				pageCache.setAt(displayPage, nextIndex);
			} else if (displayPage != null) {
				displayPage.release();
				displayPage = null;
			}
		}
		result = displayPage;
		return result;
	}

	private void toggleBookmark() {
		if (!isBookmarkShown) {
			isBookmarkShown = true;
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(5);
			}
		} else {
			isBookmarkShown = false;
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(-5);
			}
		}
	}

	private void toggleMenu() {
		if (!bottomEdgeActive) {
			bottomEdgeActive = true;
			notifyLoaded();
		} else {
			bottomEdgeActive = false;
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(-1);
			}
		}
	}

	public boolean handleClick(float y) {
		if (pageCache == null) {
			return false;
		}
		if (settings.getPageMode() == 1) {
			final PageLayout pg = pageCache.getRaw(2);
			if (pg != null) {
				if (y < pg.getOffsetY() || y > pg.getTailY(lineHeight)) {
					return false;
				}
				return (pg.isInHeader(y));
			}
		} else {
			if (pageCache.size() == 0) {
				return false;
			}
			float fy = 0;
			if (this.scrollOffset <= 0) {
				fy = this.scrollOffset - y + getPaddingTop();
			} else {
				fy = this.scrollOffset + y - getPaddingTop();
			}
			PageLayout pg = null;
			PageOffset pg1 = findPageOffset(fy, false);
			pg = pageCache.get(pg1.index);
			if (pg1.index <= pageCache.size() && pg != null) {
				if (pg.getParagraphs().size() == 0 && pg1.index != 0) {
					pg = pageCache.get(pg1.index - 1);
				}
				return (pg.isInHeader(y));
			}
		}
		return (false);
	}

	public boolean handleLongClick(float y) {
		if (pageCache == null) {
			return false;
		}
		if (settings.getPageMode() == 1) {
			final PageLayout pg = pageCache.getRaw(2);
			if (pg != null) {
				if (y < pg.getOffsetY() || y > pg.getTailY(lineHeight)) {
					return false;
				}
				return (pg.hasClickableAt(y));
			}
		} else {
			if (pageCache.size() == 0) {
				return false;
			}
			float fy = 0;
			if (this.scrollOffset <= 0) {
				fy = this.scrollOffset - y + getPaddingTop();
			} else {
				fy = this.scrollOffset + y - getPaddingTop();
			}
			PageLayout pg = null;
			PageOffset pg1 = findPageOffset(fy, false);
			pg = pageCache.get(pg1.index);
			if (pg1.index <= pageCache.size() && pg != null) {
				if (pg.getParagraphs().size() == 0 && pg1.index != 0) {
					pg = pageCache.get(pg1.index - 1);
				}
				return (pg.hasClickableAt(pg1.offset));
			}
		}
		return (false);
	}

	public void cancelCallback(Runnable action) {
		this.removeCallbacks(action);
	}

	public void setNoting(boolean active) {
		loader2.setActive(active);
	}

	public void resetNoteLayout() {
		loader2.clearBookmark();
	}

	public boolean isShowNote() {
		return this.longPressed;
	}

	public void setShowNote(boolean bool) {
		this.longPressed = bool;
	}

	public void setNoteEditing(boolean notify) {
		this.dragged = notify;
	}

	public float getNoteHeight() {
		return loader2.getStartY();
	}

	public float findPositionBefore(Bookmark b, float y) {
		long l;
		if (y < 0) {
			y = getNoteOffset();
		}
		float offset = loader2.yToOffset(y);
		l = loader2.getOffsetStart(paddingLeft + 1, paddingLeft + 1, y, y);
		if (b != null) {
			while (offset >= 0 && l > b.getStartOffset()) {
				offset -= (lineHeight + lineSpacing);
				l = loader2.getOffsetStart(paddingLeft + 1, paddingLeft + 1, offset, offset);
			}
		}
		return offset;
	}

	public float findPositionAfter(Bookmark b) {
		float y = loader2.yToOffset(loader2.getEndY());
		long l = loader2.getOffsetStart(paddingLeft + 1, paddingLeft + 1, y, y);
		int contentHeight = this.contentHeight;

		if (b != null) {
			while (y <= contentHeight && l < b.getEndOffset()) {
				y += (lineHeight + lineSpacing);
				l = loader2.getOffsetStart(paddingLeft + 1, paddingLeft + 1, y, y);
			}
		}
		return (y - lineHeight);
	}

	public float getNoteOffset() {
		return loader2.getEndY();
	}

	public int getCurrentPageIndex() {
		if (settings.getPageMode() == 0) {
			int idx;
			if (pageCache != null && pageCache.size() != 0) {
				idx = findPageOffset(scrollOffset, true).index;
			} else {
				idx = 0;
			}
			return idx;
		} else {
			return 2;
		}
	}
	
	private static final int INITIAL_INDEX = 0;
	private boolean scrollLocked = false;
	private boolean pageEnabled = true;

	private boolean touchDragging;

	private String bookTitle;
	private int extraFlag;
	private String extraInfo;

	public void setBookNotes(int chapter, String sourceId3) {
		ApplicationInit.setCachedItems(null);
		HistoryDB dbManager = DatabaseManager.getReaderCache();
		Cursor cursor = null;
		try {
			cursor = dbManager.queryNotesFiltered(bookId, chapterId, sourceId, chapter, sourceId3);

			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<Bookmark> list = new ArrayList<Bookmark>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					Bookmark note = new Bookmark();
					note.setId(cursor.getInt(0));
					note.setStartOffset(cursor.getLong(17));
					note.setEndOffset(cursor.getLong(18));
					// Column 19 is the note's colour: the edit dialog checks it, the page draws by its index.
					note.setColor(cursor.getInt(19));
					note.setColorIndex(note.getColor());
					note.setContent(cursor.getString(20));
					list.add(note);
					cursor.moveToNext();
				}
				ApplicationInit.setCachedItems(list);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	
	}

	private String textAt(float x, float y) {
		if (settings.getTurnMode() == 1) {
			String text = null;
			try{
				text = textAtLine(x, y);
			}catch(Exception e){
				Logger.error(e);
				text = "";
			}
			return text;
		}
	
		if (pageCache != null && pageCache.size() == 0) {
			return null;
		}
		float baseY = y - getPaddingTop();

		// Convert viewport Y into absolute scroll position
		PageOffset pageOffset = findPageOffset((scrollOffset<=0?scrollOffset-baseY:baseY + scrollOffset), false);

		if (pageOffset.index >= pageCache.size()) {
			return null;
		}
		
		PageLayout pager = pageCache.get(pageOffset.index);

		if (pager == null) {
			return null;
		}
		PageLayout.PositionInfo tempPos = pager.findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);

		return pageCache.get(pageOffset.index).getTextAt(tempPos.paragraphIndex, x, pageOffset.offset);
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

		float baseY = y - (getPaddingTop() + ScreenUtil.getContentRect().top);

		PageLayout.PositionInfo tempPos = curPage.findPosition(baseY, settings.getLineSpace(),lineHeight + lineSpacing);
		return curPage.getTextAt(tempPos.paragraphIndex, x, baseY);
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

		if(pageCache.get(pageOffset.index).getParagraphs().size() == 0)
		{
			PageItem pageItem = pageCache.get(pageOffset.index-1).getParagraphs().getLast();
		   return pageItem.getLineOffset(pageItem.countLines() - 1);
		}
		else
		{
	       PageLayout.PositionInfo tempPos = pageCache.get(pageOffset.index).findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);
	       PageItem item = pageCache.get(pageOffset.index).getParagraphs().get(tempPos.paragraphIndex);
	       return item.getLineOffset(tempPos.charOffset);
		}
	}
	
	public long getPageFirstPosition() {
        if (pageCache == null) {
            return 0;
        }

		if (settings.getTurnMode() == 1) {
			PageLayout curPage = pageCache.getRaw(2);
			if (curPage != null) {
				return curPage.getParagraphs().getFirst().getLineOffset(0);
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
		    return pageItem.getLineOffset(0);
		}
		else
		{
	       PageLayout.PositionInfo tempPos = pageCache.get(pageOffset.index).findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);
	       PageItem item = pageCache.get(pageOffset.index).getParagraphs().get(tempPos.paragraphIndex);
	       return item.getLineOffset(0);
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
		return pageItem.getLineOffset(pageItem.getCurrentLine());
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
		   return pageItem.getLineOffset(pageItem.countLines() - 1);
		}

        PageLayout.PositionInfo tempPos = pageCache.get(pageOffset.index).findPosition(pageOffset.offset, settings.getLineSpace(),lineHeight + lineSpacing);

        PageItem item = pageCache.get(pageOffset.index).getParagraphs().get(tempPos.paragraphIndex);
        if (item.hasSpecialLayout()) {
            return item.getEndOffset();
        }

        if ((tempPos.charOffset + 1) < item.countLines()) {
            return item.getLineOffset(tempPos.charOffset + 1);
        } else {
            return item.getEndOffset();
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
		
		PageItem item = curPage.getParagraphs().getFirst();
		if (item.hasSpecialLayout()) {
			return item.getEndOffset();
		}

        if (item.countLines() - item.getCurrentLine() > 1) {
            return item.getLineOffset(item.getCurrentLine() + 1);
        } else {
            if (curPage.getParagraphs().size() > 1) {
                item = curPage.getParagraphs().get(1);
                return item.getLineOffset(item.getCurrentLine());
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
                int duration = pageAnimator.getPageWidth(cursor);

                if (cursor != 65 && cursor != 66) {
                    if (cursor == 1 || cursor == 2) {
                        Point p = pageAnimator.getCurlPoint(cursor);
                        scroller.startScroll((int) fp.x, (int) fp.y, p.x, p.y, duration);
                    }
                } else {
                    Point p = pageAnimator.getFoldPoint(cursor);
                    scroller.startScroll((int) fp.x, (int) fp.y, p.x, p.y, duration);
                }

				if (AppUtil.isMainThread()) {
					invalidate();
				} else {
					postInvalidate();
				}

            }
        } catch (Exception e) {
            Logger.error(e);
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
            Logger.error(e);
        }
    }

    private void updateWindowSize(int width, int height) {
        Logger.error("===========================width=" + width + "==========height=" + height);
        Logger.error("===========================mWindowWidth=" + bgWidth + "==========mWindowHeight=" + bgHeight);
        Logger.error(getContext() + "===" + this + "执行=========mWindowWidth=" + bgWidth + "==========mWindowHeight=" + bgHeight);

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
                    centerPage.getLastOffset();

                    PageItem item = centerPage.getParagraphs().get(0);

                    long readPoint = item.getStartOffset();
                    int ePos = item.getCurrentLine();
                    lastDrawnCount = item.getLineStart(ePos);
                    reader.seekTo(readPoint, true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (pageCache != null) {
                for (int i = 0; i < pageCache.size(); i++) {
                    PageLayout page = pageCache.get(i);
                    if (page != null) {
                        // Each page is cleared, then its layer released, because every cached page
                        // is about to be rebuilt for the new size.
                        page.clearContent();
                        page.getLayer().release();
                    }
                }
                pageCache.clear();
            }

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
           Logger.error("EndPreload..............");
			if (eventHandler != null) {
				eventHandler.sendEmptyMessage(11);
			}
           currentPage = pageCache.getRaw(2);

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
        if (y < 10 + 0) {
            y = 10 + 0;
        }
        if (y > viewHeight2 - 10) {
            y = viewHeight2 - 10;
        }
        return y;
	}
	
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
    public boolean canTurnPage() {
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
			for(int i=0; i <= 4; i++)
			{
				PageLayout page = pageCache.getRaw(i);
				if(page !=null)
				{
					PageLayoutPool.getInstance().recycle(page);
				}
			}
		}
		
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
		// No turn before the first pages are laid out: an empty next page would read as the
		// chapter's end.
		if (!pagesLoaded) {
			return false;
		}
		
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
				Logger.error(e);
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
		
		if (cursorMode == 2) {
			mMode = MODE_NEXT;
		} else {
			mMode = modeCover;
		}
		turnState = mMode;
		startTurnAnimation(cursorMode);
	}

	public boolean performPageTurn() {
		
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
					Logger.error(e);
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
		loader2.release();
		clearPages();
		PageLayoutPool.getInstance().clearPool();
		System.gc();
	}

	/** get whether current buffer pool is free */
	public boolean isPageEmpty() {
		boolean isEmpty = false;
		
		if (ReadSettings.getInstance().getPageMode() == 0) {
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
								count += item.hasSpecialLayout() ? 0 : item.getText().length();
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
								count += item.hasSpecialLayout() ? 0 : item.getText().length();
							}
						}
					}
				}
			}
			
		}
		return count < 10;
	}

	public void clearDrawCache() {
		if (pageCache != null) {
			if (settings.getPageMode() == 1) {
				for (int i = 0; i <= 4; i++) {
					PageLayout page = pageCache.getRaw(i);
					if (page != null) {
						page.getLayer().recycleCachedBitmap();
					}
				}
			} else {
				for (int i = 0; i < pageCache.size(); i++) {
					PageLayout page = pageCache.get(i);
					if (page != null) {
						page.getLayer().recycleCachedBitmap();
					}
				}
			}
		}
		PageLayoutPool.getInstance().refreshAllLayers();
	}

	public final boolean isLayoutReady() {
		return loader2.isActive();
	}

	public float computeOffset(float y) {
		return loader2.yToOffset(y);
	}

	public long locateOffset(float startX, float startY, float endX, float endY) {
		return loader2.getOffsetStart(startX, startY, endX, endY);
	}

	public void setNextChaptLoad(LineReader reader, String bookId,
			String chapterId, int version, String notes) {
		lastReader = reader;
		isCancelRequested = true;
		setBookNotes(version, notes);
	}

	public void setPreLoadFinish(boolean hasLoaded) {
		isCancelRequested = hasLoaded;
	}

	public void setChangeTONextChaptLoad(LineReader reader, String bookId,
			int version, String notes) {
		if (reader != null) {
			if (this.reader != null) {
				this.reader.rewind();
			}
			this.reader = reader;
			lastReader = null;
		}
		this.bookId = bookId;
		mBookNotes = notes;
		dataVersion = version;
		applyBookConfig(reader);
		isCancelRequested = false;
		if (reader != null) {
			try {
				// The new reader's length is the chapter's total length. A failure here is only
				// logged.
				ChapterTitleLayout.getInstance().setTotalLength(this.reader.getLength());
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
		// the version check fails. This needs bookId to be non-null whenever chapterId is set.
		boolean sbn = AppConstants.defaultSdkVersion > 0 && 
						!TextUtils.isEmpty(chapterId) && !bookId.toLowerCase().contains(".epub");
		if (sbn) {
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
				page.getLayer().resetBitmapDrawn();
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
			if (!isDrawing) {
				scroller.computeScrollOffset();
				int y = scroller.getCurrY();
				if ((y == 0 || mLastY == y) && mFirstFrame) {
					mFirstFrame = false;
					if (y == 0) {
						y = 1;
					} else {
						y--;
					}
				}
				mFirstFrame = false;
				int diff = mLastY - y;
				if (diff != 0) {
					if (checkEdgeScroll(-diff, false) == false) {
						flingByDelta(-diff);
						mLastY = y;
						postDelayed(this, 50);
					}
				} else {
					if (mDirection == 1) { // 下翻到底了，
						if (scrollOffset < -sumPageHeights(2)) {
							startForwardPreload(initFlag, layoutHandler);
						}
					} else if (mDirection == -1) { // 上翻到头了
						if (scrollOffset > -sumPageHeights(2)) {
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
				if (!direction && viewHeight >= -scrollOffset) {
					if (chapterChanged) {
						result = (int) -scrollOffset;
					} else {
						result = (int) to;
					}
				} else {
					PageOffset offset = findPageOffset(to, false);
					if (offset.index >= pageCache.size()) {
						result = currentPageIndex;
					} else {
						float h = pageCache.get(offset.index).findYForOffset(offset.offset, 
										settings.getTextLayoutMode(), lineHeight + lineSpacing, lineHeight);											
						result =  (int) (to - (h - offset.offset));
					}
				}
			} else {
				LogUtil.error("error ");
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
			while ((isDrawing || isBusy || animating) && maxWaitCount < 1) {
				maxWaitCount++ ;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					LogUtil.error(e);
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
								if(isCancelRequested){
									isCancelRequested = false;
									setBookNotes(dataVersion, mBookNotes);
								}
								slideWindowPrevious();
								buildPrevPage(1);
								PageLayout layout = pageCache.getRaw(4);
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
						buildPrevPage(1);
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
			if (Math.abs(mMoved) < Math.abs(mTotalDelta)) { // scroll not finished
				if (Math.abs(mMoved + mStep) > Math.abs(mTotalDelta)) {
					mStep = mTotalDelta - mMoved;
				}
				scrollByDelta(mStep);
				mMoved += mStep;
				if (mStep != 0) {
					post(this);
				}
			} else {
				isDrawing = false;
				if (animating2) { // last scrolling reached its tail && finish
									// immediately
					PageOffset offset;
					try {
						offset = findPageOffset(scrollOffset, false);
					} catch (Exception e) {
						stopAutoScroll();
						return;
					}
					// at the end of book
					if (reachedEnd && offset.index > pageCache.size()) {
						stopAutoScroll();
						return;
					}
					scrollOffset = accumulatedHeight;
					animating2 = false;
				}
				if (pageCache == null) {
					stopAutoScroll();
				} else {
					if (mDirection == 1) {
						if (scrollOffset < -sumPageHeights(2)) {
							startForwardPreload(initFlag, layoutHandler);
						}
					} else if (mDirection == -1) {
						if (scrollOffset > -sumPageHeights(2)) {
							startBackwardPreload(initFlag, layoutHandler);
						}
					}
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
				if ((int) scrollOffset <= -sumPageHeights(pageCache.size() - 2) && !isBusy) {
					startForwardPreload(initFlag, null);
				}
				if (getCurrentPageIndex() == pageCache.size() - 1) {
					scrollOffset = -sumPageHeights(pageCache.size() - 1);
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
				if( scrollOffset >= -pageCache.peekFirst().getOffsetY() && chapterChanged){
					scrollOffset = -pageCache.peekFirst().getOffsetY();
					animating2 = false;
					return f;
				}
				scrollOffset -= deltaY;
				if (scrollOffset >= -sumPageHeights(2) && !isBusy) {
					if (chapterChanged) {
						layoutHandler.sendEmptyMessage(0);
						return true;
					}
					startBackwardPreload(initFlag, null);
				} else if (scrollOffset >= -sumPageHeights(1)) {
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
