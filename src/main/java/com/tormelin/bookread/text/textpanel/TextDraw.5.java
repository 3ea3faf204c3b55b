package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.NavigationHistory;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.drawable.ReadDrawable;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.PageTurner;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {

    private static final int NO_PAGE = -1;

    public static int defaultFontSize = PageInfoPainter
            .getFooterHeight();

    public static int MODE_NONE = 0;

    private static final boolean DEBUG;

    public static ReentrantLock pageLock;

    public static int currentFlipDirection;

    public static final int TOUCH_SLOP;

    int lineHeight;
    int lineSpacing;

    private boolean allowBounce;

    private PageTurner pageAnimator;

    private volatile PageLayout currentPage;
    private volatile PageLayout nextPage;

    private boolean mIsAnimating;       // 记录动画状态
    private boolean mMovedEnough; // 记录是否超过了最小移动距离

    private boolean isPopupShown;

    private int touchDirection;

    private long mTouchDownTime; // 记录按下时间[判断是否为点击事件]

    private boolean noteModified;

    final byte[] mPageLock = new byte[0];

    private float scrollDelta = 0.0F;

    LineReader reader = null;

    float scrollOffset = 0.0F;

    int viewWidth = -1;

    int viewHeight = -1;

    boolean needsRedraw = true;

    private Handler drawFinishHandler = null;

    Handler eventHandler = null;

    private Handler mInitFinishHandler = null;

    private Handler gestureHandler = null;

    RingBuffer<PageLayout> pageCache = new RingBuffer<PageLayout>(5);

    private boolean firstDrawDone = false;
    private boolean autoScrolling = false;
    volatile boolean isBusy = false;
    private boolean actionEnabled = true;
    private boolean mTrackballLocked = false;
    private boolean autoScrollStarted = false;
    Context context = null;
    boolean selectionTouchPending = false;
    private boolean longPressed = false;
    private boolean allowScroll = true;
    private boolean dragged = false;
    private boolean isDragging = false;
    boolean isFlipping = false;
    private boolean animating = false;
    private boolean isPaused = false;
    private NavigationHistory bookReadState = new NavigationHistory();
    private PointF downPoint = new PointF();
    private PointF touchPoint = new PointF();
    private boolean mBrightShow = false;
    private boolean mIsSelecting = false;
    private boolean mIsNoteMode = false;
    private boolean isDownMenuShown = false;
    private float flingVelocityY = 0.0F;
    private boolean playBookMode = false;
    private boolean isEmptyView = false;
    private int mMode = TextDraw.MODE_NONE;
    private boolean mIsBrightnessAdjusting = false;
    private boolean mIsTouchDownHandled = false; // 标记是否已处理亮度调节
    private Handler scrollHandler = null;

    private ArrayList<ReadDrawable> mPageDrawHelpers;

    private float dragDistance;
    private float mDownX; // 按下时的X坐标
    private float mDownY; // 按下时的Y坐标
    private float mLastY; // 滑动过程中的Y坐标
    private float mLastX; // 滑动过程中的X坐标
    private long unusedTouchTime;
    private boolean mIsTouchActive; // 是否触发触摸事件处理
    private boolean touchDownReceived;
    Handler layoutHandler;
    private ReadSettings settings;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private Scroller autoScroller;
    private int mTouchSlop; // 最小有效滑动距离
    private ReadStateHolder stateHolder;
    private SelectionMagnifier selectionMagnifier;

    public class PageOffset {

        public int index = 0;

        public float offset = 0f;

    }

    public int getPageEndOffset(){
        if (pageCache == null || pageCache.size() == 0)
            return 0;

        // Maps the scroll offset to a cached page and a pixel offset inside it; the result is the
        // char offset of the line after the cursor line, crossing into the next paragraph or next
        // page when needed.
        PageOffset pageOffset = this.findPageOffset(scrollOffset, false);
        int pageIndex = pageOffset.index;
        if (pageIndex >=0 && pageIndex < pageCache.size()) {
            if(pageCache.get(pageIndex).getParagraphs().size()==0){
                // An empty page borrows the last line of the previous page. If pageIndex is 0
                // here, get(-1) is passed to the ring buffer as is.
                PageItem para = pageCache.get(pageIndex-1).getParagraphs().getLast();
                return para.getLineOffset(para.getLineCount()-1);
            }
            PageLayout.Position position = pageCache.get(pageIndex).findPosition(pageOffset.offset,
                    this.settings.getParagraphSpacing(), (float)(lineHeight + lineSpacing));
            int lineAtCursor = position.paragraphIndex;
            PageItem para = pageCache.get(pageIndex).getParagraphs().get(lineAtCursor);

            // Prefer the next line of the same paragraph; only when the cursor sits on its last
            // line does the search move on.
            if(position.lineIndex + 1 < para.getLineCount()){
                return para.getLineOffset(position.lineIndex + 1);
            }else if(lineAtCursor + 1< pageCache.get(pageIndex).getParagraphs().size()){
                // 当前页，下一段落
                para = pageCache.get(pageIndex).getParagraphs().get(lineAtCursor +1);
                return para.getLineOffset(0);
            }else if(pageIndex + 1 < pageCache.size()){
                // 下一页，第一段落
                PageLayout nextPage = pageCache.get(pageIndex + 1);
                if (nextPage != null) {
                    LinkedList<PageItem> paragraphs = nextPage.getParagraphs();
                    if(paragraphs!= null && paragraphs.size()>0){
                        para = paragraphs.get(0);
                        if(para!=null){
                            return para.getLineOffset(0);
                        }
                    }
                }
            }
        }
        // Returned when no following line exists in the cache, so 0 means both "start of text" and
        // "not found".
        return 0;
    }

    /**
     * 获取当前页第一段的字符位置
     * @return
     */
    public int getCurrentCharIndex() {
        if (pageCache == null){
            return 0;
        }
        int indexInt = 0;
        try {
            // Slot 2 of the page ring is treated as the page on screen; any exception from a
            // missing page or a short paragraph list falls back to 0 rather than propagating.
            indexInt = pageCache.getRaw(2).get(1);
        }catch (Exception e){
            return indexInt;
        }

        return indexInt;
    }

    public int getPageCharIndex(int paragraphIndex) {
        if (pageCache == null){
            return 0;
        }
        int indexInt = 0;
        try {
            // Same lookup as getCurrentCharIndex but for an arbitrary paragraph of the on-screen
            // page; an out-of-range index or absent page yields 0.
            indexInt = pageCache.getRaw(2).get(paragraphIndex);
        }catch (Exception e){
            return indexInt;
        }

        return indexInt;
    }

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
            snippet = para.getTextFrom(para.getStartOffset());
            // Snippets are capped at 30 chars; text of 30 or fewer is returned whole.
            if (snippet.length() > 30) {
                snippet = snippet.substring(0, 30);
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
            snippet = "";
        }
        return snippet;
    }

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
            snippet = para.getTextFrom(para.getStartOffset());
            // Falls back to the second paragraph only when the first one yields empty text and has
            // no laid-out lines; a missing second paragraph leaves the snippet empty.
            if (TextUtils.isEmpty(snippet) && para.getLineCount() == 0) {
                // 第一段为空时取第二段
                try {
                    para = page.getParagraphs().get(1);
                    snippet = para.getTextFrom(para.getStartOffset());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Capping runs after the fallback so both paths obey the 30 char limit.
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

        // Unlike getPageSnippet, this reads the page under the scroll cursor rather than fixed
        // slot 2, so it follows continuous scrolling.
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

        // Row pitch is lineHeight + lineSpacing, e.g. 40 + 8 gives 48 px per line, plus paragraph
        // spacing between paragraphs.
        PageLayout.Position position = page.findPosition(offset.offset, this.settings.getParagraphSpacing(), (float) (lineHeight + lineSpacing));
        int lineAtCursor = position.paragraphIndex;
        PageItem para = page.getParagraphs().get(lineAtCursor);
        int indexAtLineStart = para.getLineOffset(position.lineIndex);

        // Returns at most 30 chars starting at the first char of the cursor line.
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
        if (reader != null) {
            reader.rewind();
        }
        if (pageCache != null) {
            // Read mode 0 walks the live entries; the other mode releases raw slots 0 to 4, all
            // five of the ring's capacity, including unfilled ones.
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
            // Nulling the cache makes every later accessor in this class take its early "pageCache
            // == null" return.
            pageCache = null;
        }
        if (pageAnimator != null) {
            // Letting the animator finish first keeps a flip in progress from drawing into pages
            // already released.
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


    private boolean handleBrightnessTouch(MotionEvent event) {
        // Brightness gestures apply only in portrait and never in read mode 0, and only once the
        // top strip press has armed mIsBrightnessAdjusting.
        if (!mIsBrightnessAdjusting || viewWidth > viewHeight || settings.getReadMode() == 0) {
            return false;
        }

        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

        // An UP with no brightness change ends adjusting and consumes the touch, so a tap in the
        // top strip does not turn a page.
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

            // The finger must travel more than an eighth of the view width from the down point;
            // e.g. width 1080 needs 135 px.
            if (event.getX() < touchPoint.x - viewWidth / 8) {
                // Each step is 50 levels, clamped to the range 20 to 255; the floor keeps the
                // screen from going fully dark.
                screenBrightness -= 50;
                if (screenBrightness < 20) {
                    screenBrightness = 20;
                }
            } else if (event.getX() > touchPoint.x + viewWidth / 8) {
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
            // Window brightness takes a 0 to 1 fraction, so 255 maps to full and 20 to about 0.08.
            lp.screenBrightness = screenBrightness / 255.0F;
            ((Activity) context).getWindow().setAttributes(lp);

            // Only one step per press: once set, later MOVE events are ignored until a new down
            // re-arms it.
            mIsTouchDownHandled = true;
            if (eventHandler != null) {
                eventHandler.sendMessage(eventHandler.obtainMessage(
                        100015, event));
            }
        }


        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(DEBUG){
            LogUtil.logMessage("onTouchEvent\uff1a"+ event);
        }

        if (isEmptyView || mMode != MODE_NONE) {
            return true;
        }
        // Brightness handling is tried only while no roll-mode touch is active, so a roll drag is
        // never read as a brightness swipe.
        if (!mIsTouchActive && ReadSettings.getInstance().isBrightnessGestureEnabled() && handleBrightnessTouch(event)) {
            return true;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if(action== MotionEvent.ACTION_DOWN){
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
        }
        if (action == MotionEvent.ACTION_UP) {
            // A pending pull offset from the state holder is folded into scrollOffset on release;
            // a negative pull is dropped at the end of the book unless bounce is allowed.
            if (stateHolder != null && stateHolder.getOffset() != 0) {
                if (shouldStopLoading() && !allowBounce && stateHolder.getOffset() < 0) {
                    stateHolder.setOffset(0);
                }
                if (stateHolder.getOffset() != 0) {
                    scrollOffset -= stateHolder.getOffset();
                    // Values within one pixel of zero snap to 0 so later comparisons with 0 do not
                    // see rounding noise.
                    if (scrollOffset < 1 && scrollOffset > -1) {
                        scrollOffset = 0;
                    }
                    postInvalidate();

                    stateHolder.setOffset(0);
                }
                // -1001 marks no pending action; any other state is forwarded when the flag check
                // passes and the UP is consumed.
                if (stateHolder.getState() != -1001) {
                    if (eventHandler != null
                            && (AppUtil.hasDelegateFlags(stateHolder
                            .getState()
                            | 0xff0f0000, 5000)))
                        eventHandler.sendEmptyMessage(stateHolder.getState());
                    return true;
                }
            }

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
        // While a popup or bottom menu is open every touch is swallowed; only the UP above closes
        // it.
        if (isPopupShown) {
            return true;
        }

        if (isDownMenuShown) {
            return true;
        }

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

        // During a flip, a pause or a trackball lock, touches are consumed so the page stays
        // still.
        if (isFlipping || isPaused || mTrackballLocked) {
            return true;
        }

        if (mIsSelecting && noteModified) {
            if (eventHandler != null) {
                eventHandler
                        .sendEmptyMessage(100012);
            }
        }

        // While the magnifier is shown the whole gesture belongs to it; the UP hides it.
        if (selectionMagnifier.isShowing()) {
            if (action == MotionEvent.ACTION_UP) {
                selectionMagnifier.setShowing(false);
            }
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            selectionMagnifier.setShowing(false);
        }

        if (hasOverlay() && selectionMagnifier.handleTouch(event)) {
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

            if (isDragging) {
                if (eventHandler != null) {
                    eventHandler
                            .sendEmptyMessage(100006);
                }
                return true;
            }
            if (mBrightShow) {
                if (eventHandler != null) {
                    eventHandler.sendMessage(eventHandler.obtainMessage(
                            100011, event));
                }
                return false;
            }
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
                    // Tapping during auto-rolling pauses it and records the down point and time,
                    // which the UP branch uses to tell a tap from a drag.
                    pageAnimator.setState(0);
                    mIsTouchActive = true;
                    mLastY = mDownY = event.getY();
                    mLastX = mDownX = event.getX();
                    autoScroller.forceFinished(true);
                    mTouchDownTime = System.currentTimeMillis();
                    mMovedEnough = false; // 重置移动状态
                    // A press outside the centre counts as moved at once, so it is read as a page
                    // action, not a menu tap.
                    if (!isTouchInCenter(event)) {
                        mMovedEnough = true;
                    }
                } else if (settings.isFlipAnimationEnabled()) {
                    // Gated by the delegate flag check; when it fails the down is not consumed and
                    // no flip starts.
                    if (!AppUtil.hasDelegateFlags(
                            100991, 250)) {
                        return false;
                    }

                    if (settings.getFlipAnimationType() == 0) {
                        stopScroll();

                        if (!mIsAnimating && pageAnimator != null) {
                            mIsAnimating = false;
                            mMovedEnough = false; // 重置移动状态
                            float x = event.getX();
                            float y = event.getY();
                            downPoint.x = x;
                            downPoint.y = y;

                            // Curl-style flip (type 0) starts from the press point; other types
                            // use a start and corner point instead.
                            pageAnimator.beginForwardTurn(x, y, true);

                            if (!isTouchInCenter(event)) {
                                // A page is only prepared when content exists in the chosen
                                // direction, so the first and last page cannot be dragged past.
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
                        viewWidth < viewHeight) {
                    mIsBrightnessAdjusting = true;
                    mIsTouchDownHandled = false;
                    return true;
                }
            }

            selectionMagnifier.onDown(event, hasOverlay());

            if (hasOverlay() && eventHandler != null) {
                eventHandler.sendEmptyMessage(100007);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float curX = event.getX();
            float curY = event.getY();
            // A pending selection is cancelled once the finger moves beyond TOUCH_SLOP on either
            // axis from its down event.
            if (!mIsAnimating  && !hasOverlay() && selectionTouchPending && (Math.abs(selectionMagnifier.getDownEvent().getX() - event.getX()) > TOUCH_SLOP
                    || Math.abs(selectionMagnifier.getDownEvent().getY() - event
                    .getY()) > TOUCH_SLOP)) {
                selectionMagnifier.cancel();
            }

            if (dragged) {
                return true;
            }

            if (longPressed) {
                return true;
            }

            // 处理翻页移动
            if (settings.getReadMode() == 1 && event.getPointerCount() == 1 && canTurnPage() && pageAnimator != null) {
                if (isRollingActive()) {
                    pageAnimator.setState(2);

                    if (!mMovedEnough) {
                        float offsetY = event.getY() - mDownY;
                        float offsetX = event.getX() - mDownX;
                        // A roll drag starts only after moving more than mTouchSlop; below that
                        // the touch may still be a tap.
                        if (Math.abs(offsetX) > mTouchSlop || Math.abs(offsetY) > mTouchSlop) {
                            mMovedEnough = true; // 标记已滑动
                        }
                    } else {
                        // The corner follows the finger's vertical delta since the last move and
                        // is kept inside the view height.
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
                        // With an active magnifier a larger threshold, the flip speed, is needed
                        // before a curl drag starts.
                        float threshold = selectionMagnifier.isActive() ?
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
                        // A move that failed to start a drag clears the flag, so the UP branch
                        // does not animate a flip.
                        mIsAnimating = false;
                    } else {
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
                return selectionMagnifier.onMove(event);
            }

        } else if (action == MotionEvent.ACTION_UP) {
            stopPageFling();

            // Ending a selection forwards it only when the current bookmark spans at least one
            // char, start before end.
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
                    if (settings.getFlipAnimationType() == 0) {
                        float x = event.getX();
                        float y = event.getY();
                        // The last position is applied only after a real drag, so a plain tap is
                        // not animated as a partial curl.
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

        return gestureDetector.onTouchEvent(event);
    }

    // 判断触摸点是否在中心区域
    private boolean isTouchInCenter(MotionEvent event) {
        // The centre is the middle half horizontally and the top four fifths vertically; e.g.
        // 1080x1920 gives x 270 to 810, y below 1536.
        boolean inCenterX = event.getX() > viewWidth / 4 &&
                event.getX() < viewWidth * 3 / 4;
        boolean inCenterY = event.getY() < viewHeight * 4 / 5;

        // With the limit on, the vertical band narrows to between a third and four fifths of the
        // height.
        if (settings.isCenterAreaLimited()) {
            boolean inExactY = event.getY() > (viewHeight / 3)
                    && event.getY() < (viewHeight * 4 / 5);
            inCenterY = inCenterY && inExactY;
        }

        return inCenterX && inCenterY;
    }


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
        // A non-positive scrollOffset counts downward, so the touch y is subtracted instead of
        // added before the page lookup.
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
        selectionMagnifier.stop();
    }

    private boolean checkTouchHitAt(float touchX, float touchY, int action) {
        touchDirection = pageAnimator.determineDirection(touchX, touchY, action);
        return hasPageContent(touchDirection);
    }

    // 判断翻页方向上是否有内容：1 为上一页，2 为下一页
    private boolean hasPageContent(int direction) {
        if (pageCache != null) {
            // Reading both slots under mPageLock keeps them consistent with each other while pages
            // are being swapped.
            synchronized (mPageLock) {
                PageLayout prevPage = pageCache.getRaw(1);
                PageLayout nextPage = pageCache.getRaw(3);

                return (direction == 1 && prevPage != null && prevPage.getParagraphs() != null && prevPage.getParagraphs().size() > 0) ||
                        (direction == 2 && nextPage != null && nextPage.getParagraphs() != null && nextPage.getParagraphs().size() > 0);
            }
        }
        return false;
    }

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
                                // Trackball motion is only used when mostly vertical and scaled by
                                // 15, e.g. 2 units scroll 30 px.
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

    public void setPercentInvalidate() {
        firstDrawDone = true;
    }

    public void stopAutoScroll() {
        // A stop during an animation is ignored; otherwise the scroller halts and the layout
        // handler gets message 1.
        if (!animating) {
            autoScrollStarted = false;
            autoScrolling = false;
            scroller.forceFinished(true);
            layoutHandler.sendEmptyMessage(1);
        }
    }


    public void releaseAllPages() {
        // Flushes layers of the first five entries, matching the ring capacity of 5.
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
}
