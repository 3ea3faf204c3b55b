/*
 * Hosts scrollable content in a FrameLayout and adds a pull-down refresh gesture and a pull-up
 * load gesture, with an optional header above the top edge, a footer below the bottom edge and a
 * full-size error view. onInterceptTouchEvent records the down event, picks the topmost scrollable
 * child under the finger, and takes over the gesture once the finger moves in a direction that
 * child can no longer scroll. onTouchEvent then damps the drag, reports offsets through scrollTo
 * and the RefreshListener, and on release either starts a refresh or load or snaps back.
 * headerState, footerState and touchState are shared across these steps, and a started refresh or
 * load stays active until finishHeaderRefresh or finishFooterLoad resets it.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfEmptyViewWrapper;
import com.tormelin.bookshelf.BookShelfListViewWrapper;
import com.tormelin.bookshelf.BookShelfViewPagerWrapper;

/**
 * The footer and error view are added in the constructor, so children inflated from XML and any
 * header added later sit above them and are hit-tested first by findTouchTarget.
 */
public class BookShelfBaseLayout extends FrameLayout {

    private LinearLayout footerView;

    private ImageView footerImageView;

    private ProgressBar footerProgressBar;

    private TextView footerTextView;

    private String pullUpText;

    private String releaseRefreshText;

    private String loadingText;

    /**
     * Measured once in addFooterView; it is both the hidden margin and the pull distance needed to
     * start a load.
     */
    private int footerHeight;// 尾部布局高度

    /**
     * Holds one of the STATE_ constants; only IDLE, FLIPPED, DONE and LOADING are assigned to it.
     */
    private int footerState;

    /**
     * 当前触发事件的子View
     */
    private View touchTarget;

    /**
     * 判断是否可以刷新，false则不可以刷新 默认可以刷新
     */
    private boolean refreshEnabled = true;

    private Animation rotateUpAnimation;

    private Animation rotateDownAnimation;

    private Animation headerRotateUpAnimation;

    private Animation headerRotateDownAnimation;

    /**
     * 正在刷新
     */
    protected static final int STATE_LOADING = 5;
    /**
     * 释放刷新
     */
    protected static final int STATE_FLIPPED = 4;

    /**
     * Stored in touchState by pullFooter to mark that the footer side is being dragged.
     */
    protected static final int STATE_PULLING = 1;

    /**
     * Set when a flipped header or footer is dragged back under its threshold without releasing.
     */
    protected static final int STATE_DONE = 3;
    /**
     * 空闲状态
     */
    protected static final int STATE_IDLE = 0;

    /**
     * Stored in touchState by pullHeader to mark that the header side is being dragged, not to
     * mean the finger was lifted.
     */
    protected static final int STATE_RELEASE = 2;

    private String pullDownText;

    private String releaseText;

    private String refreshingText;

    public static final int MODE_NONE = 0;
    public static final int MODE_HEADER = 1;
    public static final int MODE_FOOTER = 2;
    public static final int MODE_BOTH = 3;

    /**
     * One of the MODE_ constants, read by canDragHeader and canDragFooter; it starts as MODE_NONE,
     * so no edge can be dragged until setMode is called.
     */
    private int mode;

    /**
     * 记录当前的触摸状态
     */
    protected int touchState;

    /**
     * Same STATE_ values as footerState; LOADING blocks footer dragging and changes how the header
     * is damped.
     */
    protected int headerState;
    /**
     * Zero until addHeaderView runs, which makes every header threshold zero.
     */
    protected int headerHeight;
    protected int touchSlop;

    /**
     * 为 true 时不处理拖动刷新
     */
    private boolean intercept = false;

    private Rect hitRect;

    /**
     * 记录down事件起点的MotionEvent
     */
    private MotionEvent downEvent;

    /**
     * Offset reported by getScrollOffset when the gesture's origin was last set; it is subtracted
     * from finger travel so a drag that starts from an already shifted position is measured
     * relative to it.
     */
    private int startOffset;

    /**
     * Latest move event, kept so the reset methods can move downEvent to the finger's current
     * spot.
     */
    private MotionEvent lastEvent;

    private final float dragRatio = 0.3f;

    private RefreshListener headerListener;

    private RefreshListener footerListener;

    private ScrollView errorView;

    private ImageView errorImageView;

    private TextView errorTextView;

    private String defaultErrorMessage;

    public BookShelfBaseLayout(Context context) {
        this(context, null);
    }

    public BookShelfBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Order matters: the footer and error views must be inflated before addFooterView and
     * addErrorView measure and attach them.
     */
    private void initViews(Context context) {
        mode = MODE_NONE;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        /* Init data members */
        touchState = STATE_IDLE;
        // Reused by findTouchTarget so hit testing allocates no Rect per touch.
        hitRect = new Rect();

        initSettings(context);
        initFooterView(context);
        initErrorView(context);

        addFooterView();
        addErrorView();
    }

    private void initSettings(Context context) {
    }

    /**
     * Both arrow animations rotate 180 degrees about the image centre over 300 ms; fillAfter keeps
     * the final angle, so the arrow stays pointing the new way after pullFooter flips it.
     */
    private void initFooterView(Context context) {
        /* Init footer view state */
        footerState = STATE_IDLE;

        /* Init rotate up animation */
        rotateUpAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(300);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(300);
        rotateDownAnimation.setFillAfter(true);

        pullUpText = context.getString(R.string.tag_scroll_up);
        releaseRefreshText = context.getString(R.string.tag_scroll_up_refresh);
        loadingText = context.getString(R.string.tag_scroll_up_loading);

        footerView = (LinearLayout) View.inflate(context, R.layout.mfooterview, null);
        footerImageView = (ImageView) footerView.findViewById(R.id.mFooterImageView);
        footerImageView.setVisibility(View.VISIBLE);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.mFooterProgressBar);
        footerProgressBar.setVisibility(View.GONE);
        footerTextView = (TextView) footerView.findViewById(R.id.mFooterTextView);
        footerTextView.setText(pullUpText);
    }

    private void initErrorView(Context context) {
        defaultErrorMessage = context.getString(R.string.network_error);

        errorView = (ScrollView) View.inflate(context, R.layout.merrorview, null);
        errorView.setVisibility(View.VISIBLE);
        errorImageView = (ImageView) errorView.findViewById(R.id.imgv);
        errorImageView.setImageResource(R.drawable.meta_none);

        errorTextView = (TextView) errorView.findViewById(R.id.none);

    }

    /**
     * Measures a view before it is attached so its height can be read for the margins. The width
     * spec comes from a zero UNSPECIFIED parent spec, so only a positive layout width stays exact.
     * A positive layout height is exact, and anything else is UNSPECIFIED so the view takes its
     * natural content height; a view with no layout params is treated as MATCH_PARENT by
     * WRAP_CONTENT.
     */
    protected void measureChild(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();

        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);

        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Fixes the header to its measured height and hides it above the top edge with an equal
     * negative top margin. The negative offsets passed to scrollTo and the header listener while
     * pulling down match this placement.
     */
    public void addHeaderView(View headerView) {
        measureChild(headerView);
        headerHeight = headerView.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        lp.gravity = Gravity.TOP;
        lp.topMargin = -headerHeight;
        addView(headerView, lp);
    }

    /**
     * Mirror of addHeaderView: the footer sits just below the bottom edge behind a negative bottom
     * margin of its own height, and footer drags report positive offsets.
     */
    private void addFooterView() {
        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = -footerHeight;
        addView(footerView, lp);
    }

    /**
     * Fills the whole layout and starts visible, so it covers the content until hideErrorView is
     * called.
     */
    private void addErrorView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(errorView, lp);
    }

	/* Override methods */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onInflated();
    }

    private void onInflated() {
    }

	/* Find touch target child */

    protected View findTouchTarget(ViewGroup parent, MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        View touchTarget = null;
        Rect hitRect = this.hitRect;
        View child;
        for (int i = parent.getChildCount() - 1; i >= 0; --i) {
            child = parent.getChildAt(i);
            if (child == null)
                continue;
            if (child.getVisibility() == View.VISIBLE || child.getAnimation() != null) {
                child.getHitRect(hitRect);
                if (hitRect.contains((int) x, (int) y)) {
                    // 只认最上层命中的子View，非可滚动类型则无目标
                    if (child instanceof AdapterView<?> || child instanceof BookShelfViewPagerWrapper || child instanceof BookShelfListViewWrapper || child instanceof BookShelfEmptyViewWrapper || child instanceof WebView || child instanceof ScrollView) {
                        touchTarget = child;
                    }
                    break;
                }
            }
        }
        return touchTarget;
    }

    /**
     * True only when the target is already at its top, so a further downward drag should move the
     * header instead of the content. For a list, the first item must be the first visible one and
     * its top must not be above the list's top edge. For a ScrollView or WebView, scrollY must be
     * zero or less. The empty-view wrapper always allows it, and a null or unlisted target never
     * does.
     */
    private boolean canPullDown(View target) {
        if (target != null) {
            if (target instanceof AdapterView<?>) {
                boolean ret = false;
                AdapterView<?> adapterView = (AdapterView<?>) target;
                int pos = adapterView.getFirstVisiblePosition();
                if (pos == 0) {
                    View child = adapterView.getChildAt(pos);
                    if (child == null || child.getTop() >= 0) {
                        ret = true;
                    }
                }
                return ret;
            } else if (target instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) target;
                return scrollView.getScrollY() <= 0;
            } else if (target instanceof WebView) {
                WebView webView = (WebView) target;
                return webView.getScrollY() <= 0;
            } else if (target instanceof BookShelfViewPagerWrapper) {
                BookShelfViewPagerWrapper webView = (BookShelfViewPagerWrapper) target;
                return !webView.isFirstPage();
            } else if (target instanceof BookShelfListViewWrapper) {
                boolean ret = false;
                AdapterView<?> adapterView = ((BookShelfListViewWrapper) target).getListView();
                int pos = adapterView.getFirstVisiblePosition();
                if (pos == 0) {
                    View child = adapterView.getChildAt(pos);
                    if (child == null || child.getTop() >= 0) {
                        ret = true;
                    }
                }
                return ret;
            } else if (target instanceof BookShelfEmptyViewWrapper) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the target is already at its bottom. For a list, the last item must be
     * visible and its bottom must be within this layout's height; an empty adapter also passes,
     * because the last visible position and count minus one are both -1 and there is no child. For
     * a ScrollView, the content height must fit within height plus scrollY: content 2000, height
     * 800 and scrollY 1200 give 2000 <= 2000, so true. For a WebView, the content height is scaled
     * before the same comparison.
     */
    private boolean canPullUp(View target) {
        if (target != null) {
            if (target instanceof AdapterView<?>) {
                boolean ret = false;
                AdapterView<?> adapterView = (AdapterView<?>) target;
                if (adapterView.getLastVisiblePosition() == (adapterView.getCount() - 1)) {
                    View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                    if (child == null || child.getBottom() <= getHeight()) {
                        ret = true;
                    }
                }
                return ret;
            } else if (target instanceof ScrollView) {
                boolean ret = false;
                ScrollView scrollView = (ScrollView) target;
                View child = scrollView.getChildAt(0);
                if (child == null || child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                    ret = true;
                }
                return ret;
            } else if (target instanceof WebView) {
                WebView webView = (WebView) target;
                boolean ret = false;
                if (webView.getContentHeight() * webView.getScale() <= webView.getHeight() + webView.getScrollY()) {
                    ret = true;
                }
                return ret;
            } else if (target instanceof BookShelfViewPagerWrapper) {
                BookShelfViewPagerWrapper webView = (BookShelfViewPagerWrapper) target;
                return !webView.isFirstPage();
            } else if (target instanceof BookShelfListViewWrapper) {
                boolean ret = false;
                AdapterView<?> adapterView = ((BookShelfListViewWrapper) target).getListView();
                if (adapterView.getLastVisiblePosition() == (adapterView.getCount() - 1)) {
                    View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                    if (child == null || child.getBottom() <= getHeight()) {
                        ret = true;
                    }
                }
                return ret;
            } else if (target instanceof BookShelfEmptyViewWrapper) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the header from being dragged while a footer load is running.
     */
    private boolean canDragHeader() {
        return (mode == MODE_HEADER || mode == MODE_BOTH) && footerState != STATE_LOADING;
    }

    private boolean canDragFooter() {
        return (mode == MODE_HEADER || mode == MODE_FOOTER) && headerState != STATE_LOADING;
    }

	/* Intercept and Touch */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || intercept) {
            return super.onTouchEvent(ev);
        }
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                /* Reset the down event and last event */
                downEvent = null;
                lastEvent = null;
                startOffset = 0;
                touchTarget = null;

                /* Save the down event */
                downEvent = MotionEvent.obtain(ev);

                /* Save the last event */
                lastEvent = MotionEvent.obtain(ev);

                /* Compute the down offset */

                startOffset = getScrollOffset();

                touchTarget = findTouchTarget(this, MotionEvent.obtain(ev));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downEvent == null)
                    break;

                // Slop checks keep small or mostly horizontal moves with the child: with touchSlop
                // 16, a vertical move of 10 px is left alone, and for the pager wrapper a move of
                // 20 px up and 40 px sideways is also left alone so it can page. ScrollView,
                // WebView and a null target skip these checks.
                int moveY = (int) ev.getY();
                int moveX = (int) ev.getX();
                if (touchTarget != null) {
                    if (touchTarget instanceof BookShelfViewPagerWrapper) {
                        if (Math.abs(moveY - (int) downEvent.getY()) < Math.abs(moveX - (int) downEvent.getX())
                                || Math.abs(moveY - (int) downEvent.getY()) < touchSlop) {
                            return false;
                        }
                    } else if (touchTarget instanceof AdapterView<?> || touchTarget instanceof BookShelfListViewWrapper || touchTarget instanceof BookShelfEmptyViewWrapper) {
                        if (Math.abs(moveY - (int) downEvent.getY()) < touchSlop) {
                            return false;
                        }
                    }
                }

                // The gesture is taken only when the direction matches an edge the target has
                // reached: positive travel needs canPullDown, negative travel needs canPullUp.
                int deltaY = moveY - (int) downEvent.getY() - startOffset;
                if (deltaY > 0 && canPullDown(touchTarget)) {
                    intercept = true;
                } else if (deltaY < 0 && canPullUp(touchTarget)) {
                    intercept = true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (downEvent == null)
                    break;

                int moveY = (int) ev.getY() - (int) downEvent.getY();
                if (moveY < 0 && canPullDown(touchTarget)) { // 触发底部加载视图的事件
                    onFooterScroll(100);
                }
            }
            default:
                break;
        }
        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Kept so a reset during this gesture can move the origin to where the finger is
                // now.
                lastEvent = MotionEvent.obtain(ev);
                int moveY = (int) ev.getY() - (int) downEvent.getY() - startOffset;
                if (moveY > 0) { // 下拉头部视图
                    if (canDragHeader() && canPullDown(touchTarget)) {
                        pullHeader(moveY);
                        return handled;
                    } else {
                        // When the drag is not allowed, the offset is cleared and the origin is
                        // moved to the current event. For example, pushing back up past the start
                        // point of a header pull makes later footer travel count from this point
                        // instead of jumping.
                        scrollTo(0, 0);
                        if (headerListener != null) {
                            headerListener.pullHeader(0);
                        }
                        downEvent = MotionEvent.obtain(ev);
                        startOffset = getScrollOffset();
                    }
                } else if (moveY < 0) { // 上拉底部视图
                    if (canDragFooter() && canPullUp(touchTarget)) {
                        pullFooter(moveY);
                        return handled;
                    } else {
                        scrollTo(0, 0);
                        if (footerListener != null) {
                            footerListener.pullHeader(0);
                        }
                        downEvent = MotionEvent.obtain(ev);
                        startOffset = getScrollOffset();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Release after a header drag, with headerHeight 150 for the numbers. An offset
                // from 45 (30 percent) up to just under 150 hands off to onHeaderScroll(75), an
                // offset above 150 starts the refresh, and smaller offsets snap back to 0. While
                // already refreshing, an offset of at least 150 parks the header at exactly -150.
                if (touchState == STATE_RELEASE) { // 头部视图松开事件
                    if (headerState != STATE_LOADING) {
                        if (Math.abs(getScrollOffset()) >= (headerHeight * 0.3f)
                                && Math.abs(getScrollOffset()) < headerHeight) {
                            onHeaderScroll(75);
                            break;
                        } else if (Math.abs(getScrollOffset()) > headerHeight) {
                            triggerHeaderRefresh();
                            break;
                        }
                        scrollTo(0, 0);
                        if (headerListener != null) {
                            headerListener.pullHeader(0);
                        }
                    } else {
                        if (Math.abs(getScrollOffset()) >= (headerHeight)) {
                            scrollTo(0, -headerHeight);
                            if (headerListener != null) {
                                headerListener.pullHeader(-headerHeight);
                            }
                        } else {
                            onFooterScroll(100);
                        }
                    }
                } else if (touchState == STATE_PULLING) { // 底部视图松开事件
                    if (footerState != STATE_LOADING) {
                        if (Math.abs(getScrollOffset()) >= footerHeight) {
                            triggerFooterLoad();
                            break;
                        }

                        scrollTo(0, 0);
                        if (footerListener != null) {
                            footerListener.pullHeader(0);
                        }
                    } else {
                        if (Math.abs(getScrollOffset()) >= footerHeight) {
                            scrollTo(0, footerHeight);
                            if (footerListener != null) {
                                footerListener.pullHeader(footerHeight);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        handled = super.onTouchEvent(ev);
        return handled;
    }

    public void onHeaderStart() {
    }

    public void onHeaderRelease() {
    }

    public void onHeaderOffset(int offset) {
    }

    public void onFooterStart() {
    }


    /**
     * Empty here; the release handling calls it with 75 when a header drag ends between 30 percent
     * of the header height and the full height.
     */
    public void onHeaderScroll(int velocity) {
    }

    public void onFooterScroll(int velocity) {
    }

    /**
     * Does not call the FrameLayout implementation, so this view's own scroll position never
     * changes; the requested position only goes to onScrollPosition, which does nothing in this
     * class.
     */
    @Override
    public void scrollTo(int x, int y) {
        onScrollPosition(x, y);
    }

    /**
     * Returns 0 in this class, so startOffset and the release thresholds only see a real offset
     * when this is overridden.
     */
    public int getScrollOffset() {
        return 0;
    }

    public void onScrollPosition(int x, int y) {
    }

    /**
     * deltaY is positive finger travel. When idle, the header moves one third of it: 300 px gives
     * an offset of -100. While refreshing, travel up to headerHeight moves one to one, and only
     * the excess is divided by 3: with headerHeight 150, 300 px gives 150 + 50 = 200. Crossing
     * headerHeight sets FLIPPED, and falling back under it from FLIPPED sets DONE. A refreshing
     * header keeps LOADING.
     */
    private void pullHeader(int deltaY) {
        touchState = STATE_RELEASE;
        if (headerState == STATE_LOADING) {
            if (Math.abs(deltaY) > headerHeight) {
                deltaY = headerHeight + (deltaY - headerHeight) / 3;
            }
        } else {
            deltaY = deltaY / 3;
        }

        scrollTo(0, -deltaY);
        if (headerListener != null) {
            headerListener.pullHeader(-deltaY);
        }
        int topMargin = -deltaY;
        if (headerState != STATE_LOADING) {
            if (Math.abs(topMargin) >= headerHeight) {
                if (headerState != STATE_FLIPPED) {
                    headerState = STATE_FLIPPED;
                }
            } else if (Math.abs(topMargin) < headerHeight) {
                if (headerState == STATE_FLIPPED) {
                    headerState = STATE_DONE;
                }
            }
        }
    }

    /**
     * deltaY is negative finger travel. When idle, the footer moves one third of it: -300 gives
     * -100, so the offset is +100. While loading, travel beyond footerHeight is scaled so that
     * full travel of getHeight() maps to getHeight()/3. With footerHeight 100 and height 1200,
     * travel of 600 gives 100 + 500*300/1100 = 100 + 136 = 236, using integer division after the
     * multiply.
     */
    private void pullFooter(int deltaY) {
        touchState = STATE_PULLING;
        if (footerState == STATE_LOADING) {
            if (Math.abs(deltaY) > footerHeight) {
                deltaY = -(footerHeight + (Math.abs(deltaY) - footerHeight)
                        * ((getHeight() / 3) - footerHeight) / (getHeight() - footerHeight));
            }
        } else {
            deltaY = deltaY / 3;
        }

        scrollTo(0, -deltaY);
        if (footerListener != null) {
            footerListener.pullHeader(-deltaY);
        }
        int bottomMargin = -deltaY;
        if (footerState != STATE_LOADING) {
            if (Math.abs(bottomMargin) >= footerHeight) {
                if (footerState != STATE_FLIPPED) {
                    // clearAnimation first so the new rotation starts from a clean state even if
                    // the previous one is still running.
                    footerImageView.clearAnimation();
                    footerImageView.startAnimation(rotateDownAnimation);
                    footerTextView.setText(releaseRefreshText);
                    footerState = STATE_FLIPPED;
                }
            } else if (Math.abs(bottomMargin) < footerHeight) {
                if (footerState == STATE_FLIPPED) {
                    footerImageView.clearAnimation();
                    footerImageView.startAnimation(rotateUpAnimation);
                    footerTextView.setText(pullUpText);
                    footerState = STATE_DONE;
                }
            }
        }
    }

    /**
     * Parks the header fully open at -headerHeight. The listener gets that offset first and then
     * addFooterView as the refresh signal.
     */
    private void triggerHeaderRefresh() {
        headerState = STATE_LOADING;
        scrollTo(0, -headerHeight);
        if (headerListener != null) {
            headerListener.pullHeader(-headerHeight);
        }
        if (headerListener != null) {
            headerListener.addFooterView();
        }
    }

    /**
     * Parks the footer fully open and switches it to its loading look by hiding the arrow, showing
     * the spinner and setting the loading text, before the listener's addFooterView signals the
     * load.
     */
    private void triggerFooterLoad() {
        footerState = STATE_LOADING;
        scrollTo(0, footerHeight);
        if (footerListener != null) {
            footerListener.pullHeader(footerHeight);
        }

        footerImageView.clearAnimation();
        footerImageView.setVisibility(View.GONE);
        footerProgressBar.setVisibility(View.VISIBLE);
        footerTextView.setText(loadingText);

        if (footerListener != null) {
            footerListener.addFooterView();
        }
    }

    public void refreshHeader() {
        triggerHeaderRefresh();
    }

    public void loadFooter() {
        triggerFooterLoad();
    }

    /**
     * Besides closing the header, it moves the down event to the last finger position and samples
     * the offset again. A drag still in progress then continues from where the finger is instead
     * of jumping by the distance already travelled.
     */
    protected void resetHeader() {
        headerState = STATE_IDLE;
        scrollTo(0, 0);
        if (headerListener != null) {
            headerListener.pullHeader(0);
        }
        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            startOffset = getScrollOffset();
        }
    }

    /**
     * Same as resetHeader except it does not call scrollTo; only the listener is told the offset
     * is 0.
     */
    public void resetHeaderState() {
        headerState = STATE_IDLE;
        if (headerListener != null) {
            headerListener.pullHeader(0);
        }
        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            startOffset = getScrollOffset();
        }
    }

    /**
     * Marks the header as refreshing and tells the listener the open offset without calling
     * scrollTo or starting a gesture.
     */
    public void showHeaderLoading() {
        headerState = STATE_LOADING;
        if (headerListener != null) {
            headerListener.pullHeader(-headerHeight);
        }
        if (headerListener != null) {
            headerListener.addFooterView();
        }
    }

    /**
     * Restores the footer's idle look as well as its position; the same origin re-basing as
     * resetHeader applies to a drag in progress.
     */
    private void resetFooter() {
        footerState = STATE_IDLE;
        scrollTo(0, 0);
        if (footerListener != null) {
            footerListener.pullHeader(0);
        }
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerTextView.setText(pullUpText);

        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            startOffset = getScrollOffset();
        }
    }

    public void finishHeaderRefresh() {
        resetHeader();
    }

    public void finishFooterLoad() {
        resetFooter();
    }

    public boolean isHeaderRefreshing() {
        return headerState == STATE_LOADING;
    }

    public boolean isFooterLoading() {
        return footerState == STATE_LOADING;
    }

    public void setHeaderTextViewColor(int color) {
    }

    public void setHeaderImageView(int resId) {
    }

	/* Error view control */

    /**
     * 显示错误视图
     */
    public void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏错误视图
     */
    public void hideErrorView() {
        // INVISIBLE rather than GONE, so the view keeps its layout space, but findTouchTarget
        // skips it unless it is animating.
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断错误视图是否正在显示
     */
    public boolean isErrorViewShowing() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置错误消息
     */
    public void setErrorMessage(String message) {
        if (errorTextView != null) {
            errorTextView.setText(message);
        }
    }

    public void resetErrorMessage() {
        if (errorTextView != null) {
            errorTextView.setText(defaultErrorMessage);
        }
    }

    public void setErrorImage(int resId) {
        if (errorImageView != null) {
            errorImageView.setImageResource(resId);
        }
    }


    /**
     * 移除错误试图
     */
    protected final void removeErrorView() {
        if (errorView != null)
            removeView(errorView);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Expects one of the MODE_ constants; other values let neither edge be dragged.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(RefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterViewRefreshListener(RefreshListener listener) {
        footerListener = listener;
    }

    /**
     * When false, onInterceptTouchEvent does none of its own gesture tracking.
     */
    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }


    /**
     * 为 true 时不处理拖动刷新
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
    
   
    /**
     * Shared by the header and footer sides: pullHeader receives the current signed offset
     * (negative for the header, positive for the footer, 0 on reset), and addFooterView is called
     * once when a refresh or load is started.
     */
    public interface RefreshListener {

        void pullHeader(int offset);

        void addFooterView();
    }

    public void onFooterOffset(int deltaY) {
    }
}
