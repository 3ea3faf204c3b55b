package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import java.io.IOException;
import java.util.LinkedList;

/**
 * A scrolling text view that keeps up to five laid-out pages in pageCache; scrollOffset is a
 * non-positive y offset measured from the top of the first cached page.
 */
public class TextDraw extends View implements GestureDetector.OnGestureListener
{
    private static final int NEXT_PAGE_INDEX = 3;
    private static final int NEXT_NEXT_PAGE_INDEX = 4;
    private static final int DELAY_MS = 1000;
    private static final int LONG_DELAY_MS = 5000;
    private static final int CACHE_SIZE = 5;
    private static final int DIRECTION_FORWARD = 1;

    public static int defaultFontSize = PageInfoPainter.getFooterHeight();

    public static int MODE_NONE = 0;

    public static int currentFlipDirection;

    public static int initFlag;

    int lineHeight;
    int lineSpacing;
    int paragraphSpacing;
    private boolean reachedEnd;
    private boolean mIsAnimating;
    private boolean mMovedEnough;
    private boolean mHasBookmark;
    private boolean isFlipping;
    private String chapterTitle;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchState = 0;
    private float currentY = 0.0F;
    LineReader reader = null;
    float scrollOffset = 0.0F;
    int chapterIndex = -1;
    int visibleHeight = -1;
    boolean needsRedraw = true;
    Handler eventHandler = null;
    int pageHeight = -1;
    PageCache<PageLayout> pageCache = new PageCache<>(5);
    private PageLayout2 layoutConfig = null;
    private boolean chapterChanged = false;
    private String bookName = null;
    private AutoScrollTask autoScrollTask = new AutoScrollTask();
    volatile boolean isBusy = false;
    private boolean canLayout = true;
    boolean atLastPage = false;
    private int accumulatedHeight = 0;
    private boolean animating2 = false;
    Context context = null;
    private int flipState = 0;
    private boolean animating = false;
    private boolean isCancelRequested = false;
    private boolean mIsSelecting = false;
    private int selectionIndex = -1;
    private boolean initialized = true;
    private int flingCount = 0;
    private int lastLayoutPage = -1;
    private boolean pendingRecycle = false;
    private Handler delayHandler = null;
    private boolean useCache;
    Handler layoutHandler;
    private ReadSettings settings;
    private String charset;
    private TextPanelHelper panelHelper;

    public class PageOffset
    {
        public int index = 0;
        public float offset = 0;
    }

    /**
     * Lays out the page that comes before the first cached page by reading paragraphs backwards
     * from its first item's start offset, then prepends it to the cache. When the cache is full,
     * it reuses the last page instead of allocating one, so the five-page window slides back by
     * one page.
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
                // Below CACHE_SIZE a pooled or new page is used, and isNewPage records that it is
                // owned here, so the error paths release only a page this call created.
                if (pageCache.size() < CACHE_SIZE) {
                    newPage = PageLayoutPool.getInstance().obtain();
                    if (newPage == null) {
                        newPage = new PageLayout(chapterIndex,
                                computeTextTop(), pageHeight,
                                useCache);
                    } else {
                        newPage.init(chapterIndex,
                                computeTextTop(), pageHeight,
                                useCache);
                    }
                    isNewPage = true;
                } else {
                    // A locked last page, or a special page just before it, must not be recycled.
                    // The method posts message 5 and gives up instead of evicting it.
                    if (pageCache.peekLast().isLocked()) {
                        if (pageCache.peekBeforeLast().isSpecialPage && eventHandler != null) {
                            eventHandler.sendEmptyMessage(5);
                        }
                        return;
                    }
                    if (pageCache.peekBeforeLast().isSpecialPage) {
                        if (eventHandler != null) {
                            eventHandler.sendEmptyMessage(5);
                        }
                        return;
                    }
                    reachedEnd = false;

                    newPage = pageCache.removeLast();
                    newPage.clear();
                    newPage.setHeight(pageHeight);
                    isNewPage = false;
                }

                firstItem = pageCache.peekFirst().getItems().getFirst();
                beginOffset = firstItem.getBeginOffset();
                prevCount = firstItem.getSkipLines();
                dispItems.clear();
            } catch (Exception e) {
                if (isNewPage && newPage != null) {
                    newPage.release();
                }
                Logger.e(e);
                return;
            }

            // 当上页有空行时,将上页的文本及其间距在本页中显示 || 上页有图片时,也应该在本页中显示
            if (prevCount != 0 || firstItem.hasImage()) {
                if (firstItem.hasImage()) { // 上页有图片
                    startHeight += firstItem.getImageHeight();
                } else {
                    // For example, lineHeight 30, lineSpacing 10 and 2 skipped lines add 80 to
                    // startHeight, which starts at -lineSpacing.
                    startHeight += (float) ((lineHeight + lineSpacing) * prevCount);
                }
                PageItem prevItem = PageItem.copyOf(firstItem);
                if (prevItem != null && bookName != null) {
                    prevItem.setBookName(bookName);
                }
                dispItems.addFirst(prevItem);
                prevItem.setSkipLines(0);
            }

            int lastLineCount = firstItem != null && firstItem.getLineCount() != 0 ? firstItem.getLastLineCount() : 0;
            int lineCount = 0;

            // 从本页首段向前逐段读取,直到填满一页
            while (lineHeight + lineSpacing + startHeight + para < dispHeight
                    && !shouldStopLoading() && beginOffset != 0) {
                try {
                    reader.seekTo(beginOffset, true);
                    // After seeking to beginOffset, blocks are skipped until the reader lands
                    // strictly before it, which positions the reader on the preceding paragraph.
                    reader.skipBlock();
                    while (reader.getOffset() >= beginOffset) {
                        reader.skipBlock();
                    }

                    if (reader.getOffset() == 0) {
                        chapterChanged = true;
                        newPage.setStartOffset(0L);
                    } else {
                        newPage.setStartOffset(reader.getStart());
                    }

                    PageItem curItem = PageItem.createFromFile(reader, layoutConfig, settings,
                            reader.peekLine(), charset, lastLineCount,
                            beginOffset);
                    if (curItem != null && curItem.getLineCount() != 0) {
                        lastLineCount = curItem.getLastLineCount();
                    }

                    if (curItem != null) {
                        // Reading the same paragraph twice means the reader could not move back
                        // any further, so the loop ends rather than repeating that paragraph.
                        if (dispItems.size() != 0
                                && curItem.getParagraphOffset() == dispItems.getFirst()
                                .getParagraphOffset()) {
                            break;
                        }
                        int curLineCount;
                        // 当取得的上页不为空行时,高度才添加
                        if (dispItems.size() != 0
                                && PageLayout.isBlankLine(curItem)
                                && PageLayout.isBlankLine(dispItems.getFirst())) {
                            curLineCount = 0;
                        } else {
                            curLineCount = curItem.getLineCount();
                            prevCount += curLineCount;
                            if (curLineCount != 0) {
                                startHeight += (lineHeight + lineSpacing)
                                        * curLineCount + para;
                            }
                        }
                        dispItems.addFirst(curItem);
                        beginOffset = curItem.getBeginOffset();
                        if (bookName != null) {
                            curItem.setBookName(bookName);
                        }
                        // layoutLines may produce a different line count than the item first
                        // reported. The difference is added to both prevCount and startHeight so
                        // they stay consistent.
                        lineCount = curItem.layoutLines(lineHeight,
                                reader.peekLine());
                        if (lineCount != 0) {
                            prevCount += lineCount - curLineCount;
                            startHeight += (float) ((lineCount - curLineCount)
                                    * (lineHeight + lineSpacing));
                        }
                    }

                    // Offset 0 is the start of the file, so no earlier text exists and this page
                    // reaches the start of the chapter.
                    if (beginOffset == 0) {
                        chapterChanged = true;
                        break;
                    }
                } catch (Exception e) {
                    if (isNewPage && newPage != null) {
                        newPage.release();
                    }
                    Logger.e(e);
                    return;
                }
            }

            currentY = lineHeight;

            float offsetBeforeHeader = 0;
            // At the start of the file with room to spare, the chapter header is placed above the
            // text. If the header does not fit, the page is shortened to the text height and the
            // header is left off.
            if (beginOffset == 0 && startHeight < dispHeight
                    && hasBookText()) {
                offsetBeforeHeader = calculateContentHeight() + ChapterTitleLayout.getInstance().getTitleHeight();

                if (offsetBeforeHeader > dispHeight - startHeight) {
                    newPage.setHeight((int) startHeight + 1 - (lineHeight + lineSpacing));
                    dispHeight = startHeight - 1;
                    offsetBeforeHeader = 0;
                } else {
                    currentY = layoutPageFromFile(newPage, reader, chapterTitle);
                }
            }

            // Overflow becomes skip lines on the topmost item, rounded up to whole lines. For
            // example, with an overflow of 90 and a line pitch of 40, 3 lines are hidden. An image
            // cannot be split, so it is dropped if other lines exist; otherwise the page keeps the
            // full height.
            if (startHeight >= dispHeight) {
                chapterChanged = false;
                if (!dispItems.isEmpty()) {
                    PageItem item = dispItems.getFirst();
                    if (item != null) {
                        if (item.isImageItem()) {
                            if (prevCount - lineCount > 0) {
                                dispItems.removeFirst();
                                beginOffset = dispItems.getFirst().getBeginOffset();
                                dispItems.getFirst().setSkipLines(0);
                            } else {
                                newPage.setHeight((int) dispHeight);
                            }
                        } else if ((startHeight - dispHeight) % (lineHeight + lineSpacing) == 0) {
                            dispItems.getFirst().setSkipLines((int) ((startHeight - dispHeight) / (lineHeight + lineSpacing)));
                        } else {
                            dispItems.getFirst().setSkipLines((int) ((startHeight - dispHeight) / (lineHeight + lineSpacing)) + 1);
                        }
                    }
                }
            }

            // A short page that does not fill the screen gets its height cut down to its content
            // plus the header offset.
            if (lineHeight + lineSpacing + startHeight < dispHeight && !dispItems.isEmpty()) {
                newPage.setHeight((int) startHeight + 1 + (int) offsetBeforeHeader);
            }

            boolean first = true;
            while (dispItems.size() != 0) {
                if (first) {
                    newPage.setStartFlag(first);
                    first = false;
                }
                currentY = newPage.layoutItem(dispItems.getFirst(), currentY, paint, true);
                newPage.addItem(dispItems.getFirst());
                dispItems.remove();
            }

            // The cache is updated under a lock on the PageLayout2 class, and the null check
            // covers a view that was torn down during layout.
            synchronized (PageLayout2.class) {
                if (pageCache == null) {
                    return;
                }
                int paddings = 0;
                if (firstItem.isPadding()) {
                    paddings = 1;
                }
                // A page holding only a padding item at the start of the file is thrown away
                // instead of cached.
                if (newPage.getItems().size() - paddings <= 0 && beginOffset == 0) {
                    chapterChanged = true;
                    newPage.release();
                    return;
                }

                // Prepending a page pushes everything down by its height, so scrollOffset and
                // accumulatedHeight shift by the same amount to keep the visible text still.
                pageCache.addFirst(newPage);
                scrollOffset -= newPage.getTailY(lineHeight);
                accumulatedHeight -= newPage.getTailY(lineHeight);
            }
            if (lineHeight + lineSpacing + startHeight + para < dispHeight && beginOffset == 0) {
                chapterChanged = true;
                isBusy = false;
                layoutHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Moves forward one page in paged mode. It returns true without moving when the next slot (raw
     * index 3) is empty, because notifyLoaded then handles the end of the book.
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

            // Raw slot 3 holds the page after the current one; tryPrevPage and getNextStartOffset
            // use slots 1 and 2 of the same window.
            PageLayout next = pageCache.getRaw(3);
            boolean nextIsEmpty = (next == null) || (next.getItems() == null) || (next.getItems().size() <= 0);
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

            // No flip starts while an animation or background layout is running; the call reports
            // false so the caller can retry.
            if (animating2 || isBusy || animating) {
                return false;
            }

            autoScrollTask.snapPage(1);
            return true;
        }
    }

    /**
     * Turns the page in either turn mode. Mode 0 scrolls when any page is cached. Mode 1 also
     * checks the page after next, so preloading can be triggered ahead of time.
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
            boolean nextIsEmpty = (next == null) || (next.getItems() == null)
                    || next.getItems().size() <= 0;
            // A special next page, or a cancel request, ends the turn with notifyPageDone instead
            // of notifyLoaded. isCancelRequested is always cleared on these paths.
            if (nextIsEmpty || isCancelRequested || next.isSpecialPage) {
                mMovedEnough = false;
                mIsAnimating = false;

                if (!isCancelRequested && (next == null || !next.isSpecialPage)) {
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
            // An empty slot 4 means the page after next is not loaded yet. Message 11 is posted
            // 300 ms later, and the flip still proceeds.
            next = pageCache.getRaw(NEXT_NEXT_PAGE_INDEX);
            if ((next == null) || (next.getItems() == null)
                    || next.getItems().size() <= 0) {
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
     * Moves back one page. In mode 1 it refuses, posting message 5, when slot 1 is empty or slot 2
     * is a special page. A special page in slot 3 is recycled before the move.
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
                if ((previous == null) || (previous.getItems() == null)
                        || previous.getItems().size() <= 0) {
                    firstIsEmpty = true;
                }
                PageLayout firstPage = pageCache
                        .getRaw(2);

                if (firstIsEmpty
                        || ((firstPage != null) && firstPage.isSpecialPage)) {
                    mMovedEnough = false;
                    mIsAnimating = false;

                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(5);
                    }
                    return false;
                }

                PageLayout next = pageCache
                        .getRaw(3);
                if (next != null && next.isSpecialPage) {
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
     * Applies a drag delta only while a redraw is pending or a layout is busy. A true result from
     * checkEdgeScroll means the edge consumed the drag.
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
     * Scrolls by the fling delta. Positive values scroll toward later text. The net fling count in
     * each direction is clamped to ±2, and preloading starts only after more than one fling the
     * same way.
     */
    public boolean flingByDelta(float velocityY) {
        if (!needsRedraw && !isBusy) {
            return true;
        }

        if (checkEdgeScroll(velocityY, true)) {
            return false;
        }

        if (mIsSelecting) {
            Message pBarSend = new Message();
            pBarSend.what = 100014;
            if (eventHandler != null) {
                eventHandler.sendMessage(pBarSend);
            }
        }
        if (velocityY > 0) {
            if (atLastPage && (int) scrollOffset <= (-scrollContentBy(pageCache.size() - 2))) {
                return true;
            }
            if (velocityY > 4 && shouldStopLoading() && eventHandler != null) {
                eventHandler.sendEmptyMessage(-5);
            }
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
            // Fast flings (over 30) or scrolling past the third page jump the counter to 2, so the
            // preload starts right away.
            if (flingCount > 2 || velocityY > 30
                    || scrollOffset + scrollContentBy(pageCache.size() - 3) < -50) {
                flingCount = 2;
            }
            scrollOffset -= velocityY;

            if (reachedEnd) {
                layoutHandler.sendEmptyMessage(0);
                return true;
            }

            if ((int) scrollOffset <= (-scrollContentBy(pageCache.size() - 3))
                    && flingCount > 1 && !isBusy) {
                startForwardPreload(initFlag, null);
            }
            // When the view reaches the last cached page, scrolling is pinned to that page's top
            // and auto scroll stops.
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
            // At the start of the book, upward scrolling is clamped to the first page's offsetY.
            if (scrollOffset >= -pageCache.peekFirst().getOffsetY() && shouldStopLoading()) {
                scrollOffset = -pageCache.peekFirst().getOffsetY();
                animating2 = false;
                stopAutoScroll();
                layoutHandler.sendEmptyMessage(0);
                return true;
            }

            // 记录连续向上滚动的次数
            flingCount--;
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
     * Sums the heights of the first pageCnt cached pages. A count larger than the cache is cut to
     * the cache size, and a count of zero or below gives 0.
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
     * Maps a y position to a cached page index and the depth into that page. With clampToLast, a
     * position past all pages resolves to the top of the last page; without it, the index can
     * equal the cache size.
     */
    private final PageOffset findPageOffset(float scrollY,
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

            if (clampToLast && index == pageCacheSize) {
                offsetObj.index = index - 1;
                offsetObj.offset = 0f;
                Logger.debug("can not find page, yOffset="
                        + scrollY);
            } else {
                offsetObj.index = index;
                offsetObj.offset = -1 * (scrollY + offset);
                int offInt = (int) offsetObj.offset;
                // When the fraction is within 0.01 of a whole number, it is nudged up so the
                // integer cast in callers does not fall one pixel short.
                if ((((float) offsetObj.offset - offInt) + 0.01f) > 1f) {
                    offsetObj.offset += 0.01f;
                }
            }
        }

        return offsetObj;
    }

    /**
     * Returns true when the scroll hits an edge and must not be applied. Mode 1 never blocks, and
     * an empty cache always blocks; either way, flings stronger than 4 notify at the edge.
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
     * True when the bottom of the viewport lies past the last cached page, or on an empty last
     * page, and the reader has reached the end. With no pages, it defaults to true. A
     * NullPointerException falls back to reachedEnd.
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
                            && pageCache.get(pageCache.size() - 1).getItems().size() == 0) {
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
     * Like isAtEnd, but an empty or special slot 3, or a pending cancel, also counts as the end.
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
                    .getItems().size() == 0));
            PageLayout next = pageCache.getRaw(3);
            boolean nextIsEmpty = (next == null) || (next.getItems() == null)
                    || (next.getItems().size() <= 0);
            endReached = (nextIsEmpty || isCancelRequested || next.isSpecialPage) ? true
                    : lastPageReached;
        }
        return endReached;
    }

    /**
     * Gives the start offset of the paragraph at the current scroll position, clamped to the last
     * page. An empty page uses the last item of the page before it, and returns 0 when there is
     * none.
     */
    public long getLastCharOffset() {
        long charOffset = 0;
        if (pageCache == null || pageCache.size() == 0) {
            return charOffset;
        }
        PageOffset pageOffset = findPageOffset(scrollOffset, true);
        int index = pageOffset.index;
        if (pageCache.get(index).getItems().size() == 0) {
            PageItem lastItem;
            try {
                lastItem = pageCache.get(index - 1).getItems().getLast();
            } catch (Exception e) {
                return charOffset;
            }
            charOffset = lastItem == null ? 0 : pageCache.get(index - 1)
                    .getItems().getLast().getBeginOffset();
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

    public long getCurrentCharOffset() {
        long charOffset = 0;
        if (pageCache == null || pageCache.size() == 0) {
            return charOffset;
        }
        PageOffset pageOffset = findPageOffset(scrollOffset, false);
        int index = pageOffset.index;
        PageLayout prev = pageCache.get(index);
        // The bound check runs after get(index), so an out-of-range index has to be handled by get
        // itself.
        if (pageOffset.index > pageCache.size() || prev == null) {
            return 0l;
        }
        PageLayout.PositionInfo paraCharOffset = pageCache.get(index).findPosition(pageOffset.offset,
                settings.getParagraphSpacing(),
                lineHeight + lineSpacing);
        PageItem prevItem = pageCache.get(index).getItems()
                .get(paraCharOffset.paragraphIndex);
        // An image item is located by its paragraph offset, because it has no per-line positions.
        if (prevItem.isImageItem()) {
            return prevItem.getParagraphOffset();
        } else {
            if (pageCache.get(index).getItems().size() == 0) {
                return pageCache.get(index - 1).getItems()
                        .getLast().getBeginOffset();
            }
            charOffset = pageCache.get(index).getStartPositionAt(
                    paraCharOffset.paragraphIndex);
            return charOffset;
        }
    }

    // 获取下页起始字符字节偏移量
    public long getNextStartOffset() {
        if (pageCache == null) {
            return 0;
        }
        long nextStartOffset = 0;

        try {
            nextStartOffset = pageCache.getRaw(2).getItems().getFirst()
                    .getBeginOffset();
        } catch (Exception e) {
        }

        return nextStartOffset;
    }

    public long getPageStartOffset(int chartCount) {
        if (pageCache == null) {
            return 0;
        }
        long nextStartOffset = 0;

        try {
            int lineCount;
            if (pageCache.getRaw(2).getItems().size() == 0) {
                nextStartOffset = pageCache.getRaw(2).getItems().getFirst().getBeginOffset();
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
     * Progress is the current character over the file length, in the range 0..1. It is forced to 1
     * at the end: in mode 1 when slot 3 is empty and no layout is running, otherwise when isAtEnd
     * is true.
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
                        || (next.getItems() == null)
                        || (next.getItems().size() == 0);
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
            Logger.e(e);
        }
        return progress;
    }

    /**
     * 获取当前显示位置所在字符的索引
     *
     * @return 当前显示位置所在字符的索引
     */
    public int getCurrentCharIndex() {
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
        // A page with no items stands for the spot right after the previous page, so that page's
        // last line gives the index.
        if (currentPage.getItems().size() == 0) {
            PageItem prevItem = pageCache.get(pageIndex - 1)
                    .getItems().getLast();
            index = prevItem.getCharIndexOfLine(prevItem.getLineCount() - 1);
            return index;
        }
        PageLayout.PositionInfo parCharOffset = currentPage.findPosition(pageOffset.offset,
                settings.getParagraphSpacing(),
                lineHeight + lineSpacing);
        PageItem currentItem = currentPage.getItems()
                .get(parCharOffset.paragraphIndex);
        index = currentItem.getCharIndexOfLine(parCharOffset.charOffset);
        return index;
    }
}
