package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import java.io.IOException;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
	private static final int CACHE_SIZE = 5;
	private static final int DIRECTION_FORWARD = 1;
	public static int initialValue = DrawConfig.getInitialValue();
	public static int drawMode = 0;
	private static final boolean DEBUG = false;
	public static int paddingLeft;
	public static int paddingRight;
	int lineHeight;
	int lineSpacing;
	private boolean reachedEnd;
	private boolean isFlipping;
	private String chapterTitle;
	private String nextTitle;
	/**paint holds all the drawing properties.*/
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int loadStage = 0;
	private float currentY = 0.0F;
	/**file is the text file.*/
	LineReader reader = null;
	/**scroll offset in view mode.*/
	float scrollOffset = 0.0F;
	int chapterIndex = -1;
	int contentHeight = -1;
	boolean needsRedraw = true;
	Handler eventHandler = null;
	/**window height*/
	int viewHeight = -1;
	RingBuffer<PageLayout> pageCache = new RingBuffer<PageLayout>(CACHE_SIZE);
	private TextLayout layout = null;
	private boolean loadingBlocked = false;
	private String bookName = null;
	private DrawState drawState = new DrawState();
	private PageRunnable pageRunnable = new PageRunnable();
	private boolean layoutPending = false;
	volatile boolean isBusy = false;
	private boolean firstLayout = true;
	private boolean isBookmarkShown = false;
	private boolean bottomEdgeActive = false;
	private boolean longPressed = false;
	private boolean dragged = false;
	private LineReader lastReader = null;
	private boolean isDirty = false;
	private int pendingPage = -1;
	private Handler loadHandler = null;
	private boolean drawRequested = false;
	private final int touchSlop;
	private boolean useCache;
	Handler uiHandler;
	private ReadSettings settings;
	private GestureDetector gestureDetector;
	private String charset;
	private NoteLoader loader2;

	public class PageOffset {
		public int index = 0;
		public float offset = 0.0F;
	}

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
			first = (PageItem) page.getParagraphs().getFirst();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (NoSuchElementException e) {
			e.printStackTrace();
			return;
		}
		long offset = first.getOffset();
		if (offset == 0 && first.getStartLine() == 0) {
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
			Logger.e(e);
			return;
		}
		int lines = first.getStartLine();
		if (DEBUG) {
			Log.e("startDrawHPrev", " lineCount = " + lines);
		}
		int minLines;
		// With indentation on, a page that starts mid-paragraph at the top edge counts one extra
		// line, and then at least two lines of the earlier first paragraph must remain before it
		// can be dropped.
		if (settings.isIndentEnabled() && !first.isFirstParagraph() && page.getOffsetY() < 0.1) {
			lines++;
			minLines = 2;
		} else {
			minLines = 1;
		}
		if (lines != 0) {
			PageItem pi = PageItem.copyOf(first);
			if (pi != null && bookName != null) {
				pi.setBookName(bookName);
			}
			pi.setSplitIndex(pi.getStartLine());
			lp.addFirst(pi);
			pi.setLineOffset(0);
		}
		int selectMode = 0;
		if (first != null && first.getEndLine() != 0) {
			selectMode = first.getSelectMode();
		}
		float y = (lines > 0 ? startY + glap : startY) + (lineHeight + lineSpacing) * lines;
		boolean isMea = false;
		int preHeadItem = 0;
		// Walks backwards one paragraph at a time until the accumulated height would overflow the
		// view or the start of the file is reached. y counts from -lineSpacing, so each full line
		// adds lineHeight + lineSpacing.
		while (lineHeight + y + lineSpacing + glap <= viewHeight && !shouldStopLoading() && offset != 0) {
			try {
				reader.seekTo(offset, true);
				reader.skipBlock();
				// skipBlock can land at or past the offset being searched for; stepping until the
				// reader is strictly before it ensures the paragraph read next is the one
				// preceding the current first paragraph, not the same one again.
				while (reader.getOffset() >= offset) {
					reader.skipBlock();
				}
				PageItem nexPi = PageItem.createFromFile(reader, layout, settings, reader.peekLine(), charset, selectMode, offset);
				if (nexPi != null) {
					if (nexPi.getEndLine() != 0) {
						selectMode = nexPi.getSelectMode();
					}
					int newLines;
					// Two blank paragraphs in a row collapse into one, so the earlier one adds no
					// height or lines.
					if (lp.size() != 0 && PageLayout.isBlankLine(nexPi) && PageLayout.isBlankLine(lp.getFirst())) {
						newLines = 0;
					} else {
						newLines = nexPi.getEndLine();
						if (newLines != 0) {
							y += newLines * (lineHeight + lineSpacing) + glap;
						}
						lines += newLines;
					}
					// When measureLines reports a count, it replaces the count from getEndLine, so
					// only the difference is added to lines and y.
					preHeadItem = nexPi.measureLines(lineHeight, reader.peekLine());
					if (preHeadItem != 0) {
						isMea = true;
						lines += preHeadItem - newLines;
						y += (float) ((preHeadItem - newLines) * (lineHeight + lineSpacing));
					}
					lp.addFirst(nexPi);
					offset = nexPi.getOffset();
					if (bookName != null) {
						nexPi.setBookName(bookName);
					}
				}
			} catch (Exception e) {
				if (vecPage != null) {
					vecPage.release();
				}
				Logger.e(e);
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
		// The collected paragraphs overflow the page, so the topmost one is cut. With lineHeight
		// 20, lineSpacing 5 and an overflow of 50, exactly 2 lines are hidden; an overflow of 52
		// hides 3, since a partial line cannot be shown.
		if (y > viewHeight) {
			if (!lp.isEmpty()) {
				PageItem item = lp.getFirst();
				if (item != null) {
					if (item.isFirstParagraph()) {
						// A chapter's first paragraph that is too tall is dropped as a whole and
						// the page is aligned from the bottom, rather than shown with hidden
						// lines.
						if (lines - preHeadItem >= minLines) {
							lp.removeFirst();
							offset = lp.getFirst().getOffset();
							currentY = lineHeight + viewHeight - (lines - preHeadItem) * (lineHeight + lineSpacing);
						}
						lp.getFirst().setLineOffset(0);
					} else if ((y - viewHeight) % (lineHeight + lineSpacing) == 0.0F) {
						// 如果超出的高度刚好够分割出来一行要显示的文字,则此行为整行文字
						lp.getFirst().setLineOffset((int) ((y - viewHeight) / (lineHeight + lineSpacing)));
					} else {
						lp.getFirst().setLineOffset((int) ((y - viewHeight) / (lineHeight + lineSpacing)) + 1);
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
				currentY = vecPage.layoutParagraph(lp.getFirst(), currentY, paint, true);
				vecPage.addParagraph(lp.getFirst());
			}
			lp.remove();
		}
		// The cache is shared with loader threads, so the empty check and the store happen under
		// one lock on TextLayout.class.
		synchronized (TextLayout.class) {
			if (pageCache == null || vecPage.getParagraphs().size() <= 0) {
				vecPage.release();
				return;
			}
			// The new page goes into the slot before pg, the page it was built from.
			pageCache.setAt(vecPage, pg - 1);
		}
		if (DEBUG) {
			Log.e("startDrawHPrev", "pageBitmap-drawhelper-content = " + vecPage.getLayer().getText(-1));
		}
		PageItem flItem = (PageItem) vecPage.getParagraphs().getFirst();
		// Once the beginning of the file is reached, the page is rebuilt forward from offset 0.
		// This way the first page keeps its normal top-down layout and title, and further backward
		// loading is blocked.
		if (offset == 0 && (flItem == null || flItem.getStartLine() == 0)) {
			vecPage.clearContent();
			fillPage(vecPage);
			loadingBlocked = true;
			isBusy = false;
		} else {
			loadingBlocked = false;
		}
	}

	/**
	 * Loading stops only while loadingBlocked is set, and then only in page mode 0 or when the
	 * reader's cache is full. An IOException counts as "keep loading".
	 */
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

	/**
	 * The isBusy flag keeps this from running at the same time as loadAdjacentPages; calls made
	 * while busy are dropped, not queued.
	 */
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
		// Page mode 0 appends the next two pages only when the content is marked dirty, and
		// otherwise loads synchronously. Other modes always build pages after slots 2 and 3.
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

	final void loadPageAsync(int pgIndex, Handler handle) {
		LoadPageThread loadPageThread = new LoadPageThread(this, pgIndex, handle);
		loadPageThread.start();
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
			Logger.e(e);
			return false;
		}

		// The title or header block is laid out first; paragraphs are then added until the height
		// reaches viewHeight or the file ends.
		float cy = layoutPageFromFile(displayPage, reader, chapterTitle);
		int selectMode = 0;
		PageItem tp = null;
		try {
			do {
				if (tp != null && tp.getEndLine() != 0) {
					selectMode = tp.getNoteMode();
				}
				tp = PageItem.createFromFile(reader, layout, settings, reader.peekLine(), charset, selectMode, -1L);
				if (tp == null) {
					reachedEnd = true;
					needsRedraw = true;
					if (pageCache != null) {
						// When the file ends before the page is full, the page is released unless
						// the reader has consumed the whole file.
						if (displayPage != null && reader.getStart() != reader.getLength()) {
							displayPage.release();
							displayPage = null;
						}
						isBusy = false;
					}
					return true;
				}
				if (bookName != null) {
					tp.setBookName(bookName);
				}
				cy = displayPage.layoutParagraph(tp, cy, paint);
				displayPage.addParagraph(tp);
			} while (!(cy >= viewHeight));
			float heightOffset = cy - lineHeight - lineSpacing - contentHeight;
		} catch (Exception e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.e(e);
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
		PageItem tp = (PageItem) sPageTmp.getParagraphs().getLast();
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
			// The next page reads from lastReader, which may belong to the following chapter. The
			// chapter header is laid out only when that reader is at offset 0 and loadStage is at
			// most 1.
			loadingBlocked = ((TextCache) lastReader).isCacheFull() && loadStage == 0;
			first = true;
			more = true;
			try {
				if (lastReader.getOffset() == 0L && loadStage <= 1) {
					cy = layoutPageFromFile(displayPage, lastReader, nextTitle);
					first = false;
					displayPage.chapterStart = true;
					displayPage.setLastOffset(0L);
				} else {
					displayPage.setLastOffset(lastReader.getStart());
					first = false;
					// A paragraph split across the page boundary is carried over. A copy is laid
					// out from the line after the last one shown, stepped back one line when
					// indentation is on.
					if (tp != null && tp.getSplitIndex() != -1) {
						int lineOffset = tp.getSplitIndex();
						if (settings.isIndentEnabled() && lineOffset > 0 && !tp.isFirstParagraph()) {
							lineOffset--;
						} else if (settings.isIndentEnabled() && !tp.isFirstParagraph()) {
							lineOffset = tp.getEndLine() - 1;
						}
						final PageItem tp2 = PageItem.copyOf(tp);
						tp2.setLineOffset(lineOffset);
						lastReader.seekTo(tp.getPosition(), true);
						cy = displayPage.layoutParagraph(tp2, cy, paint);
						displayPage.addParagraph(tp2);
						if (cy >= viewHeight) {
							more = false;
						}
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			nextIndex = pgIndex + 1;
		} catch (Exception e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.e(e);
			return;
		}
		// Paragraphs are added until the page is full. A null paragraph means the chapter ended,
		// so the partial page is stored as the chapter end if it has content.
		while (more) {
			try {
				if (first && false) {
					tp = null;
				} else {
					tp = PageItem.createFromFile(lastReader, layout, settings, lastReader.peekLine(), charset, selectMode, -1L);
				}
				if (tp != null && tp.getEndLine() != 0) {
					selectMode = tp.getNoteMode();
				}
				if (tp == null) {
					reachedEnd = true;
					needsRedraw = true;
					if (pageCache != null) {
						displayPage.setEndOfChapter(true);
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
					tp.setBookName(bookName);
				}
				if (first) {
					displayPage.setFirstParagraph(first);
					first = false;
				} else if (tp.getSplitIndex() != -1) {
					int lineOffset = tp.getSplitIndex();
					if (settings.isIndentEnabled() && lineOffset > 0 && !tp.isFirstParagraph()) {
						lineOffset--;
					} else if (settings.isIndentEnabled() && !tp.isFirstParagraph()) {
						lineOffset = tp.getEndLine() - 1;
					}
					lastReader.seekTo(tp.getPosition(), true);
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
				Logger.e(e);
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
			PageItem last = (PageItem) sPageTmp.getParagraphs().getLast();
			if (last == null) {
				Log.e("TextDraw", "startDrawHNext tp null");
				return result;
			}
			// The note mode carries over from the last paragraph of the source page only when that
			// paragraph has an end line.
			selectMode = last.getEndLine() != 0 ? last.getNoteMode() : 0;
			if (last.getSplitIndex() != -1) {
				lineOffset = last.getSplitIndex();
				if (settings.isIndentEnabled() && lineOffset > 0 && !last.isFirstParagraph()) {
					lineOffset--;
				}
			} else if (settings.isIndentEnabled() && !last.isFirstParagraph()) {
				lineOffset = last.getEndLine() - 1;
			}
			reader.seekTo(last.getPosition(), true);
			// A negative lineOffset means the last paragraph was not split, so laying out starts
			// with a fresh paragraph from the reader.
			if (lineOffset >= 0) {
				tp = PageItem.copyOf(last);
				tp.setLineOffset(lineOffset);
			} else {
				tp = null;
			}
			displayPage.setLastOffset(reader.getStart());
		} catch (Exception e) {
			if (displayPage != null) {
				displayPage.release();
			}
			Logger.e(e);
			return result;
		}
		int nextIndex = pgIndex + 1;
		float cy = lineHeight;  //在本页中的当前高度
		try {
			do {
				// Only the first pass may reuse the split copy; every later pass reads a new
				// paragraph.
				if (tp == null || !first) {
					tp = PageItem.createFromFile(reader, layout, settings, reader.peekLine(), charset, selectMode, -1L);
				}
				if (tp != null && tp.getEndLine() != 0) {
					selectMode = tp.getNoteMode();
				}
				if (tp == null) {
					reachedEnd = true;
					needsRedraw = true;
					if (pageCache != null) {
						displayPage.setEndOfChapter(true);
						if (displayPage.getParagraphs().size() > 0) {
							pageCache.setAt(displayPage, nextIndex);
						} else if (displayPage != null) {
							displayPage.release();
							displayPage = null;
						}
						isBusy = false;
					}
					// At chapter end, null is returned when the partial page was empty and has
					// been released.
					return displayPage;
				}
				if (bookName != null) {
					tp.setBookName(bookName);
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
			Logger.e(e);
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
			// In page mode 1, the current page always sits in cache slot 2, so taps are tested
			// against that page only.
			final PageLayout pg = pageCache.getRaw(2);
			if (pg != null) {
				if (y < pg.getOffsetY() || y > pg.getTailY()) {
					return false;
				}
				return (pg.findLineAt(y));
			}
		} else {
			if (pageCache.size() == 0) {
				return false;
			}
			float fy = 0;
			// Scroll mode maps the tap into content coordinates; the sign of scrollOffset decides
			// which way the tap's y is applied.
			if (this.scrollOffset <= 0) {
				fy = this.scrollOffset - y + getPaddingTop();
			} else {
				fy = this.scrollOffset + y - getPaddingTop();
			}
			PageLayout pg = null;
			PageOffset pg1 = findPageOffset(fy, false);
			pg = pageCache.get(pg1.index);
			if (pg1.index <= pageCache.size() && pg != null) {
				// An empty page hit by the lookup falls back to the page before it.
				if (pg.getParagraphs().size() == 0 && pg1.index != 0) {
					pg = pageCache.get(pg1.index - 1);
				}
				return (pg.findLineAt(y));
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
				if (y < pg.getOffsetY() || y > pg.getTailY()) {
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
			// Steps up one line at a time until the note position is no later than the bookmark
			// start, or the top of the content is passed.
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
			// Steps down one line at a time until the bookmark end is reached or contentHeight is
			// passed; the result is the top of that line.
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
		// Only scroll mode derives the index from the scroll offset; page mode always reports slot
		// 2.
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
}
