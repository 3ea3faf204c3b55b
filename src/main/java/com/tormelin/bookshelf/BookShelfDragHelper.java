/*
 * Runs one touch gesture at a time over a page of book cells laid out as table rows. It lifts one
 * book view into an absolute-layout container so the view follows the finger, then merges,
 * reorders or returns the book on release. onTouchEvent is the entry point: a down event posts
 * delayed handler messages, moves either slide the dragged view within the page or pull a book out
 * of the file list, and any other action ends the drag, or defers the end while a shift animation
 * runs. bookViews and bookPositions cache the current page's cells in row-major order, using the
 * same slot numbers as dragIndex and hoverIndex. refreshBookViews rebuilds them lazily, and a
 * commit or reset drops them. The callback supplies the layout, root view and model updates, and
 * the container receives every lifted view, so both must be set before a drag starts.
 */
package com.tormelin.bookshelf;

import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.view.BookShelfViewPager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;

public class BookShelfDragHelper {

    /**
     * The cell the dragged view goes back into when a drag ends without a merge, or when the book
     * is pulled in from another page.
     */
    View dragParent;
    /**
     * Non-null for the whole drag; while it is set, onTouchEvent sends every non-down event to
     * drag handling and returns false.
     */
    View dragView;
    /**
     * Row-major slot of the dragged book on dragPage. It is -1 when idle, which is what isIdle
     * tests, and FOLDER_DROP_INDEX when the book was picked from the file list.
     */
    int dragIndex = -1;

    ViewGroup container;
    /**
     * Cached book view per cell of the current layout, in row-major order. An entry is null where
     * the cell is not VISIBLE, and a null array means the cache must be rebuilt.
     */
    View[] bookViews;
    /**
     * Screen top-left of each cached book view, parallel to bookViews. Hit tests compare these
     * points with the dragged view's own top-left, not its centre.
     */
    private Point[] bookPositions;
    /**
     * Scaled slop in pixels; once the pointer moves further than this from downPoint, the gesture
     * counts as a drag (dragState 2) instead of a tap.
     */
    private final int touchSlop;
    /**
     * When false, onTouchEvent swallows every event. It is cleared when the pager starts dragging
     * or a down arrives mid-drag, and set again on page idle or reset.
     */
    boolean touchEnabled = true;
    /**
     * True while an animateShift animation set is running; onDragMove ignores moves and a release
     * is postponed until then.
     */
    Boolean animating = false;
    /**
     * Makes endDrag put the view straight back without a return animation, and makes
     * handleDragInBookshelf skip its pull-out logic.
     */
    private Boolean dropPending = false;
    /**
     * Screen point the dragged view returns to. moveBook moves it to the new slot, and
     * getReturnTarget pushes its x off-screen after a page change.
     */
    int[] dragOrigin;
    /**
     * Coordinates of the previous move event, x then y. With lastMoveTime they give the pointer
     * speed used by isSlowSwipe and canFlipPage.
     */
    float[] lastTouch;
    /**
     * Slot the dragged book is held over for a merge, or -1; startPressEffect and endPressEffect
     * index bookViews with it.
     */
    int hoverIndex = -1;
    /**
     * Coordinates of the last down event that did not arrive mid-drag; every slop test measures
     * from this point.
     */
    private float[] downPoint;
    /**
     * True from a fresh down until the pointer passes the slop, the finger lifts, or onLongPress
     * runs.
     */
    boolean pendingLongPress = false;
    /**
     * Wall-clock milliseconds of the last drag move; it is the denominator base of the speed
     * checks.
     */
    long lastMoveTime;
    /**
     * 1 if the root view was hidden at down, 2 if it was visible, 0 after release or onLongPress.
     * Only mode 1 releases are treated as taps on a book.
     */
    private int pressMode = 0;
    /**
     * 0 after down or release, 2 once movement exceeded touchSlop; values below 2 mean the gesture
     * is still a tap.
     */
    int dragState;
    /**
     * Pager page the dragged book currently belongs to; a difference from currentPage() triggers
     * the cross-page logic.
     */
    int dragPage;
    /**
     * onDragMove only does hit testing while more than 500 ms have passed since this time; it is
     * stamped when a hover ends.
     */
    long lastFlipTime;
    /**
     * Subtracted from the touch point to place the dragged view's top-left: a touch at (300,500)
     * with offsets (40,60) puts the view at (260,440).
     */
    int offsetX = 0;
    int offsetY = 0;
    private final static int LONG_PRESS_MS = 500;
    /**
     * Delay before the messages posted on a down event are delivered.
     */
    private final static int CLICK_DELAY_MS = 100;
    /**
     * Duration of every translate animation built by createTranslateAnimation.
     */
    private final static int ANIM_DURATION_MS = 200;
    /**
     * Second argument to AppUtil.hasDelegateFlags in canFlipPage.
     */
    private final static int AD_TIMEOUT_MS = 600;
    /**
     * Set after the same-name toast first shows, so further moves in handleDragInBookshelf stay
     * silent.
     */
    boolean sameNameToastShown = false;
    BookShelfCallback callback;
    /**
     * Sentinel dragIndex for a book taken from the file list. endDrag re-adds such a view to
     * dragParent instead of reattaching it to a grid cell.
     */
    private final static int FOLDER_DROP_INDEX = 10001;
    private final static int FOLDER_SLOT_INDEX = 10001;
    /**
     * SHRINK_SCALE is the start scale and ENLARGE_SCALE the end scale of the lifted-book
     * animations in startScaleUp and endPressEffect.
     */
    private final static float SHRINK_SCALE = .9f;
    private final static float ENLARGE_SCALE = 1.2f;
    /**
     * The handlers are each built around this helper. onTouchEvent posts to longPressHandler,
     * dragHandler and hoverHandler with delays, and the work happens when each message is
     * delivered.
     */
    Handler longPressHandler = new BookShelfTouchHandler(this);
    Handler flipHandler = new BookShelfLoadHandler(this);
    Handler dragHandler = new BookShelfReadyHandler(this);
    private Handler hoverHandler = new BookShelfRefreshHandler(this);
    /**
     * May be null; the constructor copes with that, but currentPage, getFlipDirection and flipPage
     * dereference it.
     */
    private BookShelfViewPager pager;

    /**
     * Takes the touch slop from the pager's context, or from the application context when no pager
     * is given, and allocates downPoint for the slop tests.
     */
    public BookShelfDragHelper(BookShelfViewPager pager) {
        this.pager = pager;
        downPoint = new float[2];
        if (pager == null) {
            this.touchSlop = ViewConfiguration.get(ApplicationInit.appContext).getScaledTouchSlop();
        } else {
            this.touchSlop = ViewConfiguration.get(pager.getContext()).getScaledTouchSlop();
        }
    }

    /**
     * Routes one touch event through three paths: a fresh down, movement or release while a view
     * is dragged, and movement or release with no drag. Down events during a drag only schedule a
     * dragHandler message. It returns false for every non-down event while dragView is set and
     * true otherwise, including when touch is disabled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean isBookshelfVisible;
        if (!touchEnabled) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A second down while a book is still dragged shuts off touch input; only page idle or
            // reset turn it back on.
            if (dragIndex != -1) {
                touchEnabled = false;
                dragHandler.sendMessageDelayed(dragHandler.obtainMessage(0), CLICK_DELAY_MS);
            }
            else {
                downPoint[0] = event.getX();
                downPoint[1] = event.getY();
                dragState = 0;
                pendingLongPress = true;
                pressMode = isBookshelfVisible() ? 2 : 1;
                // The event is copied with MotionEvent.obtain because the framework recycles the
                // original after dispatch, and the handler reads it later.
                longPressHandler.sendMessageDelayed(longPressHandler.obtainMessage(0, MotionEvent.obtain(event)), CLICK_DELAY_MS);
            }
        } else {
            // From here until the drag ends, onTouchEvent moves the view and never starts a new
            // gesture.
            if (dragView != null) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isBookshelfVisible = isBookshelfVisible();
                    if (isBookshelfVisible) {
                        handleDragInBookshelf(event);
                    } else {
                        onDragMove(event);
                    }
                    // lastTouch赋值的时机在此重要，和求滑动速度有关
                    lastTouch[0] = event.getX();
                    lastTouch[1] = event.getY();
                    // Slop is still measured from the down point, not from the last move, so slow
                    // drifting eventually counts as a drag too.
                    if (distance(downPoint[0], downPoint[1], lastTouch[0], lastTouch[1]) > touchSlop) {
                        dragState = 2;
                    }
                    // Stamped after handling, so the next move's speed uses the interval between
                    // this move and that one.
                    lastMoveTime = System.currentTimeMillis();
                } else {
                    // Any action other than a move ends the drag, including cancel and
                    // extra-pointer events.
                    if (animating) {
                        // 201 ms is one past ANIM_DURATION_MS, so the message is delivered after
                        // the running shift animation should have ended.
                        hoverHandler.sendMessageDelayed(hoverHandler.obtainMessage(0), 201);
                    } else {
                        endDrag();
                    }
                }
                return false;
            } else {
                // Without a dragged view, movement only cancels the pending long press and marks
                // the gesture as a drag.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (distance(downPoint[0], downPoint[1], event.getX(), event.getY()) > touchSlop) {
                        if (pendingLongPress) {
                            pendingLongPress = false;
                        }
                        dragState = 2;
                    }
                } else {
                    if (pendingLongPress) {
                        pendingLongPress = false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap in mode 1: the book under the finger is handed to addViewToShelf
                        // unless it carries a label. Example: with slop 24 px, a release 10 px
                        // from the down point still counts as a tap.
                        if (pressMode == 1 && dragState < 2) {
                            int index = findBookIndexAt(event);
                            if (index != -1) {
                                View bookView = bookViews[index];
                                if (null != bookView && !isLocked(bookView)) {
                                    callback.addViewToShelf(bookView);
                                }
                            }
                        }
                        pressMode = 0;
                        dragState = 0;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Requires a non-null pager.
     */
    public int currentPage() {
        return pager.getCurrentPageIndex();
    }

    /**
     * A long press outside edit mode has just selected its book and opened edit mode; the release
     * of that press must not count as a tap that toggles the selection again.
     */
    public void onLongPress() {
        pendingLongPress = false;
        pressMode = 0;
    }

    public boolean isIdle() {
        return dragIndex == -1;
    }

    /**
     * Lifts a view out of its cell into the container at the same on-screen spot, so it can be
     * animated freely. Size and screen position are read before removal, because afterwards the
     * view no longer reports its cell's location. A view with no parent skips removal through the
     * caught exception and is still added. The cast needs the container to produce AbsoluteLayout
     * params.
     */
    void moveViewToContainer(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int[] viewPositon = getScreenLocation(view);
        try {
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        container.addView(view);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        lp.x = viewPositon[0];
        lp.y = viewPositon[1];
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        view.invalidate();
    }

    /**
     * Like moveViewToContainer, but places the view at a given screen point and lays it out at
     * once, so it shows there before the next layout pass; the view must have a parent.
     */
    private void placeViewAt(View view, int[] location) {
        int width = view.getWidth();
        int height = view.getHeight();
        ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        lp.x = location[0];
        lp.y = location[1];
        lp.width = width;
        lp.height = height;
        view.layout(location[0], location[1], location[0] + lp.width, location[1] + lp.height);
        view.setLayoutParams(lp);
        view.invalidate();
    }

    /**
     * Walks the table row by row, counting cells, to find cell number dragBookIndex, and moves
     * bookViews[dragBookIndex] from the container into it. With three cells per row, index 4 is
     * row 1, column 1. The cell is hidden around the move and shown again. A view that is not in
     * the container is left where it is, and an out-of-range index changes nothing.
     */
    void attachBookToPage(int dragBookIndex) {
        int flatIndex = 0;
        BookShelfTableLayout layout = callback.getCurrentLayout();
        int gridrowCount = layout.getChildCount();
        View moveView = null;
        ViewGroup gridRow;

        if (null == bookViews) {
            refreshBookViews();
        }

        try {
            if (null != bookViews && dragBookIndex >= 0 && dragBookIndex < bookViews.length) {
                moveView = bookViews[dragBookIndex];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int row = 0; row < gridrowCount; row++) {
            gridRow = (ViewGroup) layout.getChildAt(row);
            int childCount = gridRow.getChildCount();
            for (int col = 0; col < childCount; col++) {
                if (flatIndex == dragBookIndex && moveView != null) {
                    moveView.clearAnimation();
                    ViewGroup cell = (ViewGroup) gridRow.getChildAt(col);
                    cell.setVisibility(View.GONE);
                    if (container.indexOfChild(moveView) > -1) {
                        container.removeView(moveView);
                        cell.addView(moveView);
                    }
                    cell.setVisibility(View.VISIBLE);
                    moveView.requestLayout();
                    return;
                }
                flatIndex++;
            }
        }
    }

    /**
     * Same row-major walk as attachBookToPage; returns the cell view at that flat index, or null
     * past the last cell.
     */
    private View findBookViewAt(int dragBookIndex) {
        int flatIndex = 0;
        BookShelfTableLayout layout = callback.getCurrentLayout();
        int gridrowCount = layout.getChildCount();
        for (int row = 0; row < gridrowCount; row++) {
            ViewGroup gridRow = (ViewGroup) layout.getChildAt(row);
            int childCount = gridRow.getChildCount();
            for (int col = 0; col < childCount; col++) {
                if (flatIndex == dragBookIndex) {
                    return gridRow.getChildAt(col);
                }
                flatIndex++;
            }
        }
        return null;
    }

    /**
     * Returns the first cached slot whose shelf_cover bounds, in status-bar-adjusted screen
     * coordinates, strictly contain the event point, or -1. A point exactly on an edge misses.
     */
    int findBookIndexAt(MotionEvent event) {

        if (bookViews == null) {
            refreshBookViews();
        }

        if (bookViews != null) {
            int len = bookViews.length;
            for (int cursor = 0; cursor < len; cursor++) {
                if (bookViews[cursor] != null) {
                    View coverView = bookViews[cursor].findViewById(R.id.shelf_cover);
                    int[] coverPos = getScreenLocation(coverView);

                    if (event.getX() > coverPos[0]
                            && event.getX() < coverPos[0] + coverView.getWidth()
                            && event.getY() > coverPos[1]
                            && event.getY() < coverPos[1] + coverView.getHeight()) {
                        return cursor;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Slides every cached view between the two slots one step toward the drag slot, reattaching
     * each to its new cell, then puts dragView at the hover slot. Example: drag 1, hover 3 moves
     * views 2 and 3 into slots 1 and 2, and dragView takes slot 3. dragOrigin and dragParent
     * follow the new slot, so a later return animation lands there; bookPositions at the hover
     * slot must not be null.
     */
    void moveBook(int dragBookIndex, int hoverBookIndex) {
        if (null == bookViews) {
            refreshBookViews();
        }
        if (dragBookIndex != hoverBookIndex) {
            if (dragBookIndex < hoverBookIndex) {
                for (int cursor = dragBookIndex; cursor < hoverBookIndex; cursor++) {
                    bookViews[cursor] = bookViews[cursor + 1];
                    attachBookToPage(cursor);
                }
            } else {
                for (int cursor = dragBookIndex; cursor > hoverBookIndex; cursor--) {
                    bookViews[cursor] = bookViews[cursor - 1];
                    attachBookToPage(cursor);
                }
            }
            bookViews[hoverBookIndex] = dragView;
            dragIndex = hoverBookIndex;
            dragOrigin[0] = bookPositions[dragIndex].x;
            dragOrigin[1] = bookPositions[dragIndex].y;
            dragParent = findBookViewAt(hoverBookIndex);
            callback.refreshLayout();
            Logger.error("dragBookIndex " + dragIndex);
        }
    }

    /**
     * When the drag began on another page, moves the book in the model to the first slot of the
     * current page (moving forward) or its last slot (moving back), and swaps views. The view in
     * that slot goes into the old dragParent, and dragView takes its place. Example:
     * getPageCount() 12, dragPage 0, dragIndex 5, now on page 1 gives moveBookInShelf(5, 12). It
     * returns the new dragIndex, the first argument unchanged when the page is the same, or 0 when
     * nothing is dragged.
     */
    private int resolveCrossPageIndex(int hoverIndex, int fromPage) {
        int onPageIndex = -1;
        int targetIndex = hoverIndex;
        if (dragIndex == -1) {
            return 0;
        }
        if (dragPage > currentPage()) {
            onPageIndex = callback.getPageCount() - 1;
        } else if (dragPage < currentPage()) {
            onPageIndex = 0;
        }
        if (onPageIndex != -1) {
            int newDragIndex = callback.getPageCount() * currentPage() + onPageIndex;
            int prevDragIndex = callback.getPageCount() * dragPage + dragIndex;
            callback.moveBookInShelf(prevDragIndex, newDragIndex);
            View draggingBook = bookViews[onPageIndex];
            View newParent = (View) draggingBook.getParent();
            ((ViewGroup) draggingBook.getParent()).removeView(draggingBook);
            ((ViewGroup) dragParent).addView(draggingBook);
            dragPage = currentPage();
            bookViews[onPageIndex] = dragView;
            dragIndex = onPageIndex;
            dragParent = newParent;
            targetIndex = dragIndex;
        }
        return targetIndex;
    }

    /**
     * Animates the books between the two slots by one cell toward the drag slot; only one of the
     * two loops has a non-empty range. Example: drag 2, hover 5 lifts books 3, 4 and 5 and slides
     * them to the positions of slots 2, 3 and 4. Only the first animation gets the listener, and
     * animating stays true until it reports back. dragView is raised so it stays above the sliding
     * books.
     */
    private void animateShift(int dragBookIndex, int hoverBookIndex) {

        if (bookViews == null
                || dragBookIndex < 0
                || dragBookIndex >= bookViews.length
                || hoverBookIndex < 0
                || hoverBookIndex >= bookViews.length
                || dragBookIndex == hoverBookIndex) {
            return;
        }

        AnimationSet animation = new AnimationSet(true);
        BookShelfMoveAnimListener animListener = new BookShelfMoveAnimListener(this, hoverBookIndex, dragBookIndex);
        Animation moveAnimation;

        for (int cursor = dragBookIndex; cursor < hoverBookIndex; cursor++) {
            moveViewToContainer(bookViews[cursor + 1]);
            moveAnimation = createShiftAnimation(cursor + 1, cursor);
            bookViews[cursor + 1].setAnimation(moveAnimation);
            animation.addAnimation(moveAnimation);
            if (cursor == dragBookIndex) {
                animating = true;
                moveAnimation.setAnimationListener(animListener);
            }
        }
        for (int cursor = hoverBookIndex; cursor < dragBookIndex; cursor++) {
            moveViewToContainer(bookViews[cursor]);
            moveAnimation = createShiftAnimation(cursor, cursor + 1);
            bookViews[cursor].setAnimation(moveAnimation);
            animation.addAnimation(moveAnimation);
            if (cursor == hoverBookIndex) {
                animating = true;
                moveAnimation.setAnimationListener(animListener);
            }
        }
        dragView.bringToFront();
        animation.start();
    }

    /**
     * Builds a slide from one slot's cached position to another's. A missing position, such as a
     * null entry for a hidden cell, throws, and the method then falls back to a zero-length slide
     * so the caller still gets an animation.
     */
    private Animation createShiftAnimation(int bookIndex, int cellIndex) {
        Animation moveAnimation;
        try {
            moveAnimation = createTranslateAnimation(
                    new int[]{bookPositions[bookIndex].x, bookPositions[bookIndex].y},
                    new int[]{bookPositions[cellIndex].x, bookPositions[cellIndex].y});
        } catch (Exception e) {
            e.printStackTrace();
            moveAnimation = createTranslateAnimation(new int[]{0, 0}, new int[]{0, 0});
        }
        return moveAnimation;
    }

    /**
     * Offsets are relative to the view's own position: from (100,200) to (250,200) slides by 150
     * px on x and 0 on y. With fillAfter false, the view's drawn position reverts when the slide
     * ends unless its layout has been moved.
     */
    private Animation createTranslateAnimation(int[] from, int[] to) {
        Animation animation = new TranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]);
        animation.setDuration(ANIM_DURATION_MS);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * Returns (0,0) for a null view or after an error. When the translucent mode is off, the
     * cached status-bar height is subtracted from y, so a view at screen y 300 with a 75 px bar
     * reports 225.
     */
    int[] getScreenLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            try {
                view.getLocationOnScreen(location);
                if (!SmartBarUtils.isTranslucentApply()) {
                    location[1] -= StatusBarHelper.getCachedHeight();
                }
            } catch (Throwable ex) {
                Logger.error(ex);
                Logger.error("$$  **** getViewPositon error ****");
            }
        }
        return location;
    }

    /**
     * Rebuilds the cache from the callback's current layout and returns silently, leaving any
     * existing cache as it was, if either is missing. The arrays are sized only when null, from
     * the row count times the first row's cell count, so they assume equal rows. An existing array
     * is reused at its old size, even across pages.
     */
    public void refreshBookViews() {
        if (callback == null) {
            return;
        }
        BookShelfTableLayout bookTable = callback.getCurrentLayout();
        if (null == bookTable) {
            return;
        }
        int gridIndex = 0;
        int rowCount = bookTable.getChildCount();
        for (int row = 0; row < rowCount; row++) {
            ViewGroup bookRow = (ViewGroup) bookTable.getChildAt(row);
            int rowSize = bookRow.getChildCount();
            if (bookViews == null) {
                bookViews = new View[rowCount * rowSize];
            }
            if (bookPositions == null) {
                bookPositions = new Point[rowCount * rowSize];
            }
            for (int col = 0; col < rowSize; col++) {
                ViewGroup gridView = (ViewGroup) bookRow.getChildAt(col);
                if (gridView.getVisibility() != View.VISIBLE) {
                    bookViews[gridIndex] = null;
                    bookPositions[gridIndex] = null;
                } else {
                    bookViews[gridIndex] = gridView.findViewById(R.id.shelf_book_view);
                    int[] position = getScreenLocation(bookViews[gridIndex]);
                    bookPositions[gridIndex] = new Point(position[0], position[1]);
                }
                gridIndex++;
            }
        }
    }

    /**
     * Grows the view around its centre to ENLARGE_SCALE and keeps it there; handleDragInBookshelf
     * passes a duration of 1 so the growth is effectively instant.
     */
    void startScaleUp(View view, int duration) {
        ScaleAnimation scaleUp = new ScaleAnimation(1, ENLARGE_SCALE, 1, ENLARGE_SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(duration);
        scaleUp.setFillAfter(true);
        view.startAnimation(scaleUp);
    }

    /**
     * Marks hoverIndex as a merge target: the target's cover background grows to 1.1 and stays
     * there, and the dragged cover's effect flag is switched on. Exceptions, such as a hoverIndex
     * of -1, are only logged.
     */
    private void startPressEffect() {
        try {
            View topView = bookViews[hoverIndex];
            ImageView coverBg = (ImageView) topView.findViewById(R.id.book_cover_bg);
            ScaleAnimation shrink = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrink.setDuration(100);
            shrink.setFillAfter(true);
            coverBg.startAnimation(shrink);
            dragView.clearAnimation();
            BookShelfImageView dragCover = (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
            dragCover.setEffect(true);
            dragCover.invalidate();
        } catch (Exception ex) {
            Logger.printException(ex);
        }
    }

    /**
     * Undoes startPressEffect. The target background shrinks from 1.1 back to 1 under
     * CoverEffectAnimListener, and the dragged view is rescaled to ENLARGE_SCALE and held.
     */
    private void endPressEffect() {
        try {
            View topView = bookViews[hoverIndex];
            hoverIndex = -1;
            ImageView coverBg = (ImageView) topView.findViewById(R.id.book_cover_bg);
            ScaleAnimation enlarge = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            enlarge.setDuration(100);
            enlarge.setFillAfter(false);
            enlarge.setAnimationListener(new CoverEffectAnimListener(this, coverBg));
            ScaleAnimation scaleUp = new ScaleAnimation(SHRINK_SCALE, ENLARGE_SCALE, SHRINK_SCALE, ENLARGE_SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleUp.setDuration(100);
            scaleUp.setFillAfter(true);
            dragView.startAnimation(scaleUp);
            coverBg.startAnimation(enlarge);
        } catch (Exception ex) {
            Logger.printException(ex);
        }
    }

    /**
     * Hidden views are skipped; otherwise the cover effect flag and both views' animations are
     * cleared.
     */
    void clearPressEffect(View bookView) {
        if (bookView.getVisibility() == View.VISIBLE) {
            BookShelfImageView dragCover;
            dragCover = (BookShelfImageView) bookView.findViewById(R.id.shelf_cover);
            dragCover.setEffect(false);
            dragCover.invalidate();
            ImageView coverBg;
            coverBg = (ImageView) bookView.findViewById(R.id.book_cover_bg);
            coverBg.clearAnimation();
            bookView.clearAnimation();
        }
    }

    /**
     * Ends a drag in one of four ways. A merge accepted by canSwap commits through commitMove,
     * clears all drag state and drops the cache. A quick tap with the root view hidden puts the
     * book back and passes it to addViewToShelf. A pending pull-out puts the view straight back.
     * Otherwise the view slides back to getReturnTarget, and dragView stays set for
     * BookShelfDropAnimListener to finish. With nothing dragged, only hoverIndex is cleared.
     */
    final void endDrag() {
        if (dragView == null || dragIndex == -1) {
            hoverIndex = -1;
            return;
        }

        View anchor = (View) dragView.getParent();
        anchor.invalidate();
        BookShelfImageView dragCover;
        boolean revertToOrigin = true;

        if (hoverIndex != -1) {
            if (callback.canSwap(dragIndex, hoverIndex)) {

                // A book from the file list, or one dragged onto another page, is not reattached
                // by slot index but re-added to its remembered parent.
                if (dragIndex != BookShelfDragHelper.FOLDER_DROP_INDEX && currentPage() == dragPage) {
                    attachBookToPage(dragIndex);
                } else {
                    clearPressEffect(dragView);
                    container.removeView(dragView);
                    ((ViewGroup) dragParent).addView(dragView);
                }

                dragCover = (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
                dragCover.setEffect(false);
                dragCover.invalidate();
                ((View) dragView.getParent()).setVisibility(View.INVISIBLE);

                // Drops the 1.1 scale that startPressEffect left held on the target's background.
                View coverBgView = bookViews[hoverIndex].findViewById(R.id.book_cover_bg);
                coverBgView.clearAnimation();
                callback.commitMove(dragIndex, hoverIndex);

                dragView = null;
                dragIndex = -1;
                hoverIndex = -1;
                bookViews = null;
                revertToOrigin = false;
            } else {
                hoverIndex = -1;
            }
        }
        if (revertToOrigin) {

            // 没有拖动，而是点击操作
            if (dragState < 2 &&
                    System.currentTimeMillis() - lastMoveTime < 150 &&

                    // 书架不可见
                    !(isBookshelfVisible()) &&
                    // 并且没有加锁标签
                    !isLocked(dragView)) {
                clearPressEffect(dragView);
                container.removeView(dragView);
                ((ViewGroup) dragParent).addView(dragView);
                callback.addViewToShelf(dragView);
                dragView = null;
                dragIndex = -1;
                hoverIndex = -1;
                return;
            }

            if (dropPending) {
                clearPressEffect(dragView);
                container.removeView(dragView);
                ((ViewGroup) dragParent).addView(dragView);
                dragView = null;
                dragIndex = -1;
                hoverIndex = -1;
                callback.refreshLayout();
                return;
            }
            // The slide starts from the view's current screen position and stops at the origin
            // slot, or just off-screen when the page changed.
            Animation returnAnimation = createTranslateAnimation(getScreenLocation(dragView), getReturnTarget());
            returnAnimation.setAnimationListener(new BookShelfDropAnimListener(this));
            dragView.startAnimation(returnAnimation);
        }
        hoverIndex = -1;
    }

    /**
     * Changes dragOrigin itself when the page changed. Returning toward a later page, x becomes
     * the layout width (off the right edge); toward an earlier page, x becomes minus the view
     * width (off the left edge).
     */
    private int[] getReturnTarget() {

        if (currentPage() != dragPage) {
            if (dragPage > currentPage()) {
                dragOrigin[0] = callback.getCurrentLayout().getWidth();
            } else {
                dragOrigin[0] = -1 * dragView.getWidth();
            }
        }
        return dragOrigin;
    }

    /**
     * Moves the dragged view, then, outside the 500 ms pause after a hover ended, checks in order:
     * a page flip at the screen edge, a merge target when moving under 80 px/s, a slot shift when
     * under 25 px/s, and leaving the current hover.
     */
    private void onDragMove(MotionEvent event) {
        if (dragView == null || animating) {
            return;
        }

        moveDragViewTo(event);

        if (System.currentTimeMillis() - lastFlipTime > 500) {
            if (canFlipPage(event)) {
                int direction = getFlipDirection();
                if (direction != 0) {
                    flipPage(direction == 1);
                    return;
                }
            }

            // Example: 4 px covered in 100 ms is 40 px/s, slow enough to look for a merge target
            // but not for a shift.
            final boolean isSwap = isSlowSwipe(event, 80);

            if (isSwap && (hoverIndex == -1)) {
                int targetSlot = findDropTarget();
                if (targetSlot != -1) {
                    hoverIndex = targetSlot;
                    startPressEffect();
                } else if (isSlowSwipe(event, 25)) {
                    int shiftSlot = findNearestEmptySlot();
                    if (shiftSlot != -1) {
                        animateShift(resolveCrossPageIndex(dragIndex, shiftSlot), shiftSlot);
                    }
                }
            } else if (isHoverAway()) {
                lastFlipTime = System.currentTimeMillis();
                endPressEffect();
                hoverIndex = -1;
            }
        }
    }

    /**
     * Updates the layout params and lays the view out immediately, so it tracks the finger before
     * the next layout pass.
     */
    private void moveDragViewTo(MotionEvent event) {
        int deltaX = (int) event.getX() - offsetX;
        int deltaY = (int) event.getY() - offsetY;
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) dragView.getLayoutParams();
        params.x = deltaX;
        params.y = deltaY;
        dragView.setLayoutParams(params);
        dragView.layout(deltaX, deltaY, deltaX + dragView.getWidth(), deltaY + dragView.getHeight());
        ((View) dragView.getParent()).invalidate();
    }

    /**
     * Pointer speed in pixels per second between lastTouch and this event, compared with the
     * threshold. Example: 4 px in 50 ms is 80 px/s, which fails a threshold of 80. A zero interval
     * divides a float by zero, gives infinity and so counts as not slow.
     */
    private boolean isSlowSwipe(MotionEvent event, int duration) {
        return distance(lastTouch[0], lastTouch[1], event.getX(), event.getY()) * 1000 /
                (System.currentTimeMillis() - lastMoveTime) < duration;
    }

    /**
     * Same speed test with a threshold of 20 px/s, combined with the AppUtil.hasDelegateFlags
     * result.
     */
    private boolean canFlipPage(MotionEvent event) {
        return distance(lastTouch[0], lastTouch[1], event.getX(), event.getY()) * 1000 /
                (System.currentTimeMillis() - lastMoveTime) < 20
                && AppUtil.hasDelegateFlags(FOLDER_SLOT_INDEX, AD_TIMEOUT_MS);
    }

    /**
     * Returns the first slot, in row-major order, whose cached top-left is within half the dragged
     * view's width of the view's top-left; a 120 px view gives a 60 px radius. The book's own slot
     * is skipped unless the page has changed.
     */
    private int findNearestEmptySlot() {
        float minDistance = (float) (dragView.getWidth() / 2.0);
        int slot = -1;
        int[] xy = getScreenLocation(dragView);
        for (int cursor = 0; cursor < bookViews.length; cursor++) {
            if (cursor != dragIndex || dragPage != currentPage()) {
                if (bookPositions[cursor] != null
                        && distance(bookPositions[cursor].x, bookPositions[cursor].y, xy[0], xy[1]) < minDistance) {
                    slot = cursor;
                    break;
                }
            }
        }
        return slot;
    }

    /**
     * Returns -1 when the view's centre has crossed the left edge and an earlier page exists, 1
     * when it has crossed the layout's right edge and a later page exists, else 0. Example: width
     * 120 and x -70 gives -1 on any page after the first.
     */
    private int getFlipDirection() {
        int boundaryX = 1 * dragView.getWidth() / 2;
        int xm = getScreenLocation(dragView)[0];
        if (xm < 0 && Math.abs(xm) > boundaryX && currentPage() > 0) {
            return -1;
        } else if (xm + boundaryX  > callback.getCurrentLayout().getWidth() && pager.getCurrentPageIndex() < pager.getShelfAdapter().getShelfPageCount() - 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Scrolls the pager one page with smooth scrolling.
     */
    private void flipPage(boolean forward) {
        if (forward) {
            pager.setCurrentItem(pager.getCurrentPageIndex() + 1, true);
        } else {
            pager.setCurrentItem(pager.getCurrentPageIndex() - 1, true);
        }
    }

    /**
     * Returns the first other slot whose position is within 0.4 of the dragged view's width and
     * whose book carries no label, or -1. A dragged book carrying a label never merges. If the
     * dragged cover isUpdated and the first book in range is not, the search stops with -1 instead
     * of trying further slots.
     */
    private int findDropTarget() {
        BookShelfImageView dragCover = (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
        if (isLocked(dragView)) {
            return -1;
        }
        Object dragTagObj = dragCover.getTag();
        if (dragTagObj != null && dragTagObj instanceof ShelfEntry) {
            if (((ShelfEntry) dragTagObj).hasLabel()) {
                return -1;
            }
        }
        int slot = -1;
        int[] position = getScreenLocation(dragView);
        float radius = dragView.getWidth() * 4.0F / 10.0F;
        for (int cursor = 0; cursor < bookViews.length; cursor++) {
            if (cursor == dragIndex) {
                continue;
            }
            if (bookPositions[cursor] != null &&
                    distance(bookPositions[cursor].x, bookPositions[cursor].y, position[0], position[1])
                            < radius && !isLocked(bookViews[cursor])) {
                // 更新的书不能移动到未更新的书上
                BookShelfImageView namedCover = (BookShelfImageView) (bookViews[cursor].findViewById(R.id.shelf_cover));
                // 源书更新，目标书未更新
                if (dragCover.isUpdated()) {
                    if (!(namedCover.isUpdated())) {
                        return -1;
                    }
                }
                slot = cursor;
                break;
            }
        }
        return slot;
    }

    /**
     * The view must contain a shelf_cover; only a ShelfEntry tag that reports a label makes it
     * locked.
     */
    private boolean isLocked(View view) {
        BookShelfImageView cover = (BookShelfImageView) (view.findViewById(R.id.shelf_cover));
        Object tag = cover.getTag();
        return (tag != null && tag instanceof ShelfEntry) && ((ShelfEntry) (tag)).hasLabel();
    }

    /**
     * Uses the same 0.4-width radius as findDropTarget, so a hover starts and ends at the same
     * distance.
     */
    private boolean isHoverAway() {
        if (hoverIndex != -1) {
            int[] slotPos = getScreenLocation(dragView);
            return distance(bookPositions[hoverIndex].x, bookPositions[hoverIndex].y, slotPos[0], slotPos[1])
                    > 4 * (dragView.getWidth()) / 10.0f;
        }
        return false;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Empties the container, drops the cache and drag state, and re-enables touch; messages
     * already queued on the handlers stay queued.
     */
    public void reset() {
        if (container != null) {
            container.removeAllViews();
        }
        bookViews = null;
        bookPositions = null;
        dragView = null;
        dragIndex = -1;
        hoverIndex = -1;
        touchEnabled = true;
        animating = false;
        dragState = 0;
    }

    public void onScrollStateChanged(int state) {
        onPageScrollState(state);
    }

    /**
     * Idle (0) re-enables touch, rebuilds the cache for the page now shown, and calls
     * resolveCrossPageIndex only for its effect of carrying a dragged book onto this page.
     * Dragging (1) blocks touches, and other states leave touchEnabled alone. Exceptions are
     * logged.
     */
    public void onPageScrollState(int state) {
        try {
            // 0: idle, 1: dragging
            if (state == 0) {
                touchEnabled = true;
                Logger.error("onPageChanged");
                refreshBookViews();
                resolveCrossPageIndex(0, 0);
            } else if (state == 1) {
                touchEnabled = false;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Moves the view. When the pointer rises above the edit panel's top, the book is pulled from
     * the file list onto the shelf. If the chapter cache already holds a file of that name under
     * the book's parent path, a toast is shown once. Otherwise the shelf view at the book's index
     * is hidden, placed where the dragged item is, enlarged instantly, and becomes the new
     * dragView, while the list item leaves its parent. A null slot or a full page skips the swap,
     * but onDropFinished still runs.
     */
    private void handleDragInBookshelf(MotionEvent event) {
        moveDragViewTo(event);

        if (dropPending || !(isBookshelfVisible())) {
            return;
        }

        int[] bookshelfPosition = getScreenLocation(callback.getRootView().findViewById(R.id.edit_panel));
        // Screen y grows downward, so this is true only while the pointer is above the panel.
        if (event.getY() < bookshelfPosition[1]) {

            BookshelfDb.BookItem bi = ((ShelfEntry) (dragView.findViewById(R.id.shelf_cover).getTag())).getBook();
            if (DatabaseManager.getChapterCache().exists(bi.getParentPath(), bi.fileName)) {
                if (!sameNameToastShown) {
                    Toast.makeText(ApplicationInit.appContext, R.string.move_out_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
                    sameNameToastShown = true;
                }
            } else {
                dropPending = true;
                // 从文件列表拖出
                if (null != dragView) {
                    int dragBookIndex = callback.indexOfBook(bi);
                    ((View) callback.getRootView().getParent()).clearAnimation();
                    if (null != dragView) {
                        refreshBookViews();
                        dragIndex = dragBookIndex;
                        if (bookViews == null) {
                            refreshBookViews();
                        }
                        View targetSlot = bookViews[dragBookIndex];
                        if (null != targetSlot && !callback.isPageFull()) {
                            dragParent = (View) (targetSlot.getParent());
                            dragOrigin = getScreenLocation(bookViews[dragBookIndex]);
                            bookViews[dragBookIndex].setVisibility(View.INVISIBLE);
                            placeViewAt(bookViews[dragBookIndex], getScreenLocation(dragView));
                            startScaleUp(bookViews[dragBookIndex], 1);
                            if (null != dragView.getParent()) {
                                ((ViewGroup) dragView.getParent()).removeView(dragView);
                            }
                            dragView = bookViews[dragBookIndex];
                            dragView.setVisibility(View.VISIBLE);
                        }
                    }
                    callback.onDropFinished();
                    dropPending = false;
                }
            }
        }
    }

    /**
     * Builds the cache on demand; can still return null when the callback or its layout is
     * missing.
     */
    public View[] getBookViews() {
        if (null == bookViews) {
            refreshBookViews();
        }
        return bookViews;
    }

    /**
     * Looks for the visible list item under the event and makes it the dragged view with the
     * FOLDER_DROP_INDEX sentinel. The hit box is the column's location widened by 2 dp on each
     * side with no slack at the top. The bottom test subtracts 2 dp from y and adds 2 dp to the
     * bottom edge, so a point up to 4 dp below the cover still hits.
     */
    final boolean findFileListTarget(MotionEvent event) {
        dropPending = false;
        View rootView = callback.getRootView();
        final ListView msgListView = (ListView) rootView.findViewById(R.id.folder_file_list);
        int itemCount = msgListView.getChildCount();
        ViewGroup listItem = null;
        for (int cursor = 0; cursor < itemCount; cursor++) {
            listItem = (ViewGroup) msgListView.getChildAt(cursor);
            if (listItem != null) {
                int columnCount = listItem.getChildCount();
                for (int col = 0; col < columnCount; col++) {
                    View column = listItem.getChildAt(col);
                    View bookView = column.findViewById(R.id.shelf_book_view);
                    View coverView = column.findViewById(R.id.shelf_cover);
                    if (bookView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    int[] xy = getScreenLocation(column);
                    if (event.getX() > xy[0] - AppUtil.dpToPx(2.0F)
                            && event.getX() < xy[0] + coverView.getWidth()  + AppUtil.dpToPx(2.0F)
                            && event.getY() > xy[1] ) {
                        if ( event.getY() - AppUtil.dpToPx(2.0F) < xy[1] + coverView.getHeight()  + AppUtil.dpToPx(2.0F)) {
                            dragIndex =  FOLDER_DROP_INDEX;
                            dragView = bookView;
                            dragParent = column;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the callback's root view is VISIBLE; a missing callback or root view counts
     * as not visible.
     */
    final boolean isBookshelfVisible() {
        try {
            return (callback.getRootView().getVisibility() == View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    class GridCell {
        public int row;
        public int column;
    }

    public void setCallback(BookShelfCallback callback) {
        this.callback = callback;
    }

    /**
     * Model and view hooks the helper depends on; every drag path goes through getCurrentLayout,
     * and the results of a drag are reported through the mutators.
     */
    public interface BookShelfCallback {
        /**
         * Called by endDrag with the dragged and hovered slots after canSwap accepted the merge.
         */
        void commitMove(int from, int to);

        void swapBooks(int from, int to);

        /**
         * Receives positions computed as page index times getPageCount() plus the slot.
         */
        void moveBookInShelf(int from, int to);

        /**
         * Its result is used directly as a slot index into bookViews.
         */
        int indexOfBook(BookshelfDb.BookItem book);

        void onDragStart();

        void refreshLayout();

        void onDropFinished();

        /**
         * Must return a table whose rows are ViewGroups of cells, each holding a shelf_book_view.
         */
        BookShelfTableLayout getCurrentLayout();

        int getPageCount();

        View getRootView();

        boolean isPageFull();

        /**
         * Gates a merge in endDrag; refusing it makes the book slide back.
         */
        boolean canSwap(int from, int to);

        /**
         * Receives a tapped book view that carries no label.
         */
        void addViewToShelf(View view);
    }

}
