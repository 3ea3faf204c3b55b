/*
 * Wraps a scrollable child (list, scroll view or web view) in a frame layout and adds pull-down
 * refresh at the top, pull-up loading at the bottom and a full-size error page.
 * onInterceptTouchEvent records where a gesture starts and which scrollable child is under the
 * finger, and claims the gesture once a vertical move passes the touch slop while that child sits
 * at its top or bottom edge. onTouchEvent then feeds damped distances to moveHeader or moveFooter,
 * and on release either triggers a refresh or springs back. The header is a PullHeader object that
 * holds its own offset and is painted over the children in draw(); the footer is an inflated view
 * parked just below the bottom edge and revealed by scrolling this layout itself. headerState and
 * footerState stay REFRESHING until stopHeaderRefresh, stopFooterRefresh or finishRefresh is
 * called; the nested scrolling methods only forward to a NestedScrollingChildHelper.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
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
import com.tormelin.common.view.header.LoadingHeader;
import com.tormelin.common.view.header.PullHeader;
import com.tormelin.home.Changdu;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.GestureHelper;

/**
 * Header displacement lives in refreshStyle, while footer displacement is this view's own scrollY,
 * so the two sides are read and reset in different ways throughout.
 */
public class RefreshGroup extends FrameLayout implements NestedScrollingChild {
    /**
     * MODE_NONE blocks both pulls, since canPullDown and canPullUp each accept only other mode
     * values.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_PULL_DOWN = 1; // 顶部下拉刷新

    public static final int MODE_PULL_UP = 2; // 底部上拉刷新

    public static final int MODE_BOTH = 3;

    public static final int STYLE_UP_DEFAULT = 11;


    /**
     * Passed through setDownPullRefreshStyle to the header's setMode; init applies this one.
     */
    public static final int STYLE_DOWN_DEFAULT = 12;
    // 闲置中
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_STARTED = 1;
    private static final int STATE_PULL_DRAGGING = 2;
    /**
     * Set when a drag that reached STATE_READY falls back below the threshold, so the next
     * crossing runs the ready transition again.
     */
    private static final int STATE_PULL_RELEASED = 3;
    // 释放刷新
    private static final int STATE_READY = 4;
    // 刷新中
    private static final int STATE_REFRESHING = 5;

    // 是否允许刷新
    private boolean refreshEnabled = true;

    // 是否禁止拦截触摸事件
    private boolean intercepting = false;

    /**
     * Starts as MODE_NONE in init, so no pull works until setMode is called.
     */
    private int mode;
    // 底部布局
    private LinearLayout footerView;
    // 顶部布局
    private PullHeader refreshStyle;
    // 错误布局
    private ScrollView errorView;
    // 底部布局的ImageView
    private ImageView footerImage;
    // 底部布局的ProgressBar
    private ProgressBar footerProgress;
    // 底部布局的TextView
    private TextView footerText;
    // 错误布局的ImageView
    private ImageView errorImage;
    // 错误布局的TextView
    private TextView errorText;
    // 箭头反转动画
    private Animation rotateForwardAnimation;
    // 箭头反转动画
    private Animation rotateBackAnimation;

    /**
     * Footer captions, swapped by moveFooter, triggerFooterRefresh and resetFooter as the footer
     * moves between pull, ready and loading.
     */
    private String loadingLabel;
    private String releaseLabel;
    private String pullLabel;
    private String networkErrorText;
    /**
     * Scrollable child found at ACTION_DOWN, or null; isAtTop and isAtBottom return false for
     * null, so no pull starts over other children.
     */
    private View touchedChild;
    // 底部状态
    private int footerState;
    // 底部高度
    private int footerHeight;
    // 顶部状态
    private int headerState;

    /**
     * Base point for drag distance: each move's offset is its y minus downEvent's y minus
     * downScrollOffset. It is re-based when a drag goes in a blocked direction and when a refresh
     * is reset.
     */
    private MotionEvent downEvent;
    /**
     * Copy of the latest event, used by resetHeader and resetFooter to move downEvent to the
     * finger's current position.
     */
    private MotionEvent lastEvent;
    /**
     * Header offset captured together with downEvent and subtracted from later distances.
     */
    private int downScrollOffset;

    /**
     * Reused by findTouchedChild for every child's hit rectangle instead of allocating one per
     * touch.
     */
    private Rect hitRect;

    // 监听手指滑动方向
    private int pullDirection;
    /**
     * Told of every header offset change and of each header refresh start; may be null, and each
     * call site checks for that.
     */
    private RefreshListener headerListener;
    private RefreshListener footerListener;

    /**
     * Backs the NestedScrollingChild methods at the end of the class; enabled in initNestedScroll.
     */
    private NestedScrollingChildHelper nestedScrollHelper;

    /**
     * Sees every event in onTouchEvent before pull handling; created in initNestedScroll.
     */
    private GestureHelper styleTouchHelper;
    /**
     * Minimum vertical travel in pixels before onInterceptTouchEvent will take over a gesture.
     */
    private int touchSlop;

    /**
     * The two shorter constructors delegate here, so init runs once per instance.
     */
    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshGroup(Context context) {
        this(context, null);
    }

    /**
     * Order matters: setDownPullRefreshStyle creates refreshStyle before initHeader calls rebound
     * on it, and the footer and error views must be inflated before they are added as children.
     */
    private void init(Context context) {
        mode = MODE_NONE;
        touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
        pullDirection = 0;
        hitRect = new Rect();
        setDownPullRefreshStyle(RefreshGroup.STYLE_DOWN_DEFAULT);
        initHeader(context);
        initFooter(context);
        initErrorView(context);
        addFooterView();
        addErrorView();
        initNestedScroll();
    }

    private void initHeader(Context context) {
        headerState = STATE_IDLE;
        refreshStyle.rebound();
    }

    /**
     * Leaves the footer in its idle look: arrow visible, progress bar gone, pull caption. The two
     * 300 ms rotations flip the arrow between its two directions around its centre and keep the
     * end angle through setFillAfter.
     */
    private void initFooter(Context context) {
        footerState = STATE_IDLE;

        // 设置箭头退回动画
        rotateBackAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBackAnimation.setInterpolator(new LinearInterpolator());
        rotateBackAnimation.setDuration(300);
        rotateBackAnimation.setFillAfter(true);

        // 设置箭头翻转动画
        rotateForwardAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateForwardAnimation.setInterpolator(new LinearInterpolator());
        rotateForwardAnimation.setDuration(300);
        rotateForwardAnimation.setFillAfter(true);

        pullLabel = context.getString(R.string.tag_scroll_up);
        releaseLabel = context.getString(R.string.tag_scroll_up_refresh);
        loadingLabel = context.getString(R.string.tag_scroll_up_loading);

        // Inflated without a parent, so it has no layout params until addFooterView supplies them.
        footerView = (LinearLayout) View.inflate(context, R.layout.mfooterview, null);
        footerImage = (ImageView) footerView.findViewById(R.id.mFooterImageView);
        footerImage.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.mFooterProgressBar);
        footerProgress.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.mFooterTextView);
        footerText.setText(pullLabel);

    }

    /**
     * The error view starts VISIBLE, so isErrorViewShown reports true until hideErrorView runs.
     */
    private void initErrorView(Context context) {
        networkErrorText = context.getString(R.string.network_error);

        errorView = (ScrollView) View.inflate(context, R.layout.merrorview, null);
        errorView.setVisibility(View.VISIBLE);

        errorImage = (ImageView) errorView.findViewById(R.id.imgv);
        errorImage.setImageResource(R.drawable.meta_none);
        errorText = (TextView) errorView.findViewById(R.id.none);
    }

    /**
     * 移除错误页面
     */
    protected final void removeErrorView() {
        if (errorView != null) {
            removeView(errorView);
        }
    }

    /**
     * Measures the footer with an unspecified height to learn footerHeight, then pins it to the
     * bottom with a negative bottom margin of that size. It thus sits just past the visible area.
     * Example: a 60 px footer gets bottomMargin -60 and is fully shown once getScrollY() reaches
     * 60.
     */
    private void addFooterView() {
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = -footerHeight;
        addView(footerView, layoutParams);
    }

    /**
     * Full-size child, added after the footer, so it comes later in the child order.
     */
    private void addErrorView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(errorView, layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onViewsInflated();
    }

    private void onViewsInflated() {
    }

    /**
     * Walks children from last to first and returns the first one that is visible or animating,
     * passes the hit-rectangle test and is an AdapterView, ScrollView or WebView. Any other child
     * under the finger is passed over, and null means no match.
     */
    private View findTouchedChild(ViewGroup parent, MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        x = parent.getScrollX() + x;
        y = parent.getScrollY() + y;
        Rect frame = hitRect;
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child != null && (child.getVisibility() == VISIBLE || child.getAnimation() != null)) {
                child.getHitRect(frame);
                if (frame.contains((int) (x - child.getLeft()), (int) (y - child.getTop()))) {
                    if (child instanceof AdapterView || child instanceof ScrollView || child instanceof WebView) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when a list shows position 0 with its first row not cut off at the top, or when a
     * ScrollView or WebView has scrollY of zero or less. Any other type, or null, gives false,
     * which blocks a header pull.
     */
    private boolean isAtTop(View child) {
        if (child != null) {
            if (child instanceof AdapterView) {
                AdapterView<?> absListView = (AdapterView<?>) child;
                int firstVisiblePosition = absListView.getFirstVisiblePosition();
                if (firstVisiblePosition == 0) {
                    View firstVisibleChild = absListView.getChildAt(firstVisiblePosition);
                    return !(firstVisibleChild != null && firstVisibleChild.getTop() < 0);
                } else {
                    return false;
                }
            } else if (child instanceof ScrollView) {
                return ((ScrollView) child).getScrollY() <= 0;
            } else if (child instanceof WebView) {
                return ((WebView) child).getScrollY() <= 0;
            }
        }
        return false;
    }

    /**
     * For a list, the last adapter item must be visible and its row must not extend below this
     * layout's height. A ScrollView's content height is compared with this layout's height plus
     * its scroll. Example: content 1500, layout 1000, scrollY 500 gives 1500 > 1500 false, so it
     * counts as at the bottom. A WebView's scaled content height is compared with its visible
     * bottom.
     */
    public boolean isAtBottom(View child) {
        if (child != null) {
            if (child instanceof AdapterView) {
                AdapterView<?> absListView = (AdapterView<?>) child;
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    View lastVisibleChild = absListView.getChildAt(absListView.getChildCount() - 1);
                    return !(lastVisibleChild != null && lastVisibleChild.getBottom() > getHeight());
                } else {
                    return false;
                }
            } else if (child instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) child;
                View childView = scrollView.getChildAt(0);
                return !(childView != null && childView.getMeasuredHeight() > getHeight() + scrollView.getScrollY());
            } else if (child instanceof WebView) {
                WebView webView = (WebView) child;
                return webView.getContentHeight() * webView.getScale() <= webView.getHeight() + webView.getScrollY();
            }
        }
        return false;
    }

    /**
     * Header pulls need MODE_PULL_DOWN or MODE_BOTH and are refused while the footer is
     * refreshing.
     */
    private boolean canPullDown() {
        return (mode == MODE_PULL_DOWN || mode == MODE_BOTH) && (footerState != STATE_REFRESHING);
    }

    /**
     * Footer pulls are refused while the header is refreshing.
     */
    private boolean canPullUp() {
        return (mode == MODE_PULL_DOWN || mode == MODE_PULL_UP) && (headerState != STATE_REFRESHING);
    }

    /**
     * Works from the downEvent recorded in onInterceptTouchEvent. pullDirection, set to 2 by
     * moveHeader or 1 by moveFooter, decides which side ACTION_UP or ACTION_CANCEL settles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper's result is ignored; pull handling below always runs after it.
        if (styleTouchHelper != null) {
            styleTouchHelper.handleTouchEvent(RefreshGroup.this, ev);
        }
        int headerHeight = refreshStyle.getHeaderHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection == 2) {
                    // 顶部
                    if (headerState != STATE_REFRESHING) {
                        // Compares the header's actual offset, not the finger distance, against
                        // the header height.
                        if (Math.abs(getScrollOffset()) >= headerHeight) {
                            // 触发刷新事件
                            triggerHeaderRefresh();
                        } else {
                            // 未达到刷新距离，回弹
                            refreshStyle.scrollTo(0, 0);
                            if (headerListener != null) {
                                headerListener.onScrollChanged(0);
                            }
                        }
                    } else {
                        // During a refresh, a header pulled past its height snaps back to exactly
                        // one header height; a shorter drag leaves it where moveHeader put it.
                        if (Math.abs(getScrollOffset()) >= headerHeight) {
                            // 停留在刷新位置
                            refreshStyle.scrollTo(0, -headerHeight);
                            if (headerListener != null) {
                                headerListener.onScrollChanged(-headerHeight);
                            }
                        }
                    }
                } else if (pullDirection == 1) {
                    // 底部
                    if (footerState != STATE_REFRESHING) {
                        // Footer distance is read from this view's scroll, because moveFooter
                        // scrolls the whole group.
                        if (Math.abs(getScrollY()) >= footerHeight) {
                            // 触发刷新事件
                            triggerFooterRefresh();
                        } else {
                            // 未达到刷新距离，回弹
                            scrollTo(0, 0);
                            if (footerListener != null) {
                                footerListener.onScrollChanged(0);
                            }
                        }
                    } else {
                        // 停留在刷新位置
                        if (Math.abs(getScrollY()) >= footerHeight) {
                            // While the footer is loading, a pull past its height settles back at
                            // exactly footerHeight, keeping the footer fully shown.
                            scrollTo(0, footerHeight);
                            if (footerListener != null) {
                                footerListener.onScrollChanged(footerHeight);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Kept so a refresh reset can re-base downEvent at the finger's latest position.
                lastEvent = MotionEvent.obtain(ev);
                // Positive means the finger moved down. Example: down at y=200 with a header
                // offset of 0, now at y=350, gives 150, a header pull.
                int offset = (int) ev.getY() - (int) downEvent.getY() - downScrollOffset;
                if (offset > 0) {
                    // 顶部下拉刷新
                    if (canPullDown() && isAtTop(touchedChild)) {
                        moveHeader(offset);
                        // Precondition: the view must be created with an Activity context, or this
                        // cast fails.
                        Activity activity = (Activity) getContext();
                        // When the activity's parent is of the type checked here, each qualifying
                        // move broadcasts the pull-refresh action, so it is sent many times during
                        // one drag.
                        if (activity.getParent() instanceof Changdu) {
                            Intent intent = new Intent();
                            intent.setAction(Changdu.ACTION_PULL_REFRESH);
                            getContext().sendBroadcast(intent);
                        }
                        if (activity instanceof StyleActivity) {
                            ((StyleActivity) activity).resetCommentInput();
                        }
                        // Consuming the move here stops the event from reaching FrameLayout's own
                        // handling below.
                        return true;
                    } else {
                        // Pull not allowed or child not at the top: collapse the header and
                        // restart measuring from this event, so a later pull starts from zero
                        // distance.
                        refreshStyle.scrollTo(0, 0);
                        if (headerListener != null) {
                            headerListener.onScrollChanged(0);
                        }
                        downEvent = MotionEvent.obtain(ev);
                        downScrollOffset = getScrollOffset();
                    }
                } else if (offset < 0) {
                    // 底部上拉刷新
                    if (canPullUp() && isAtBottom(touchedChild)) {
                        // offset is negative here; moveFooter damps it and scrolls the group up.
                        moveFooter(offset);
                        Activity activity = (Activity) getContext();
                        if (activity.getParent() instanceof Changdu) {
                            Intent intent = new Intent();
                            intent.setAction(Changdu.ACTION_PULL_REFRESH);
                            getContext().sendBroadcast(intent);
                        }
                        if (activity instanceof StyleActivity) {
                            ((StyleActivity) activity).resetCommentInput();
                        }
                        return true;
                    } else {
                        scrollTo(0, 0);
                        if (footerListener != null) {
                            footerListener.onScrollChanged(0);
                        }
                        // Re-basing here means a user who scrolls the child first and then reaches
                        // the bottom starts the footer pull from zero.
                        downEvent = MotionEvent.obtain(ev);
                        downScrollOffset = getScrollOffset();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * On ACTION_DOWN it only records state and does not intercept, so children still receive taps.
     * On ACTION_MOVE it claims the gesture once the distance reaches touchSlop in a direction
     * where the touched child is at its edge, and returns false outright while under the slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled refresh or setIntercept(true) skips all gesture recording below.
        if (!refreshEnabled || intercepting) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downEvent = null;
                lastEvent = null;
                downScrollOffset = 0;
                touchedChild = null;
                downEvent = MotionEvent.obtain(ev);
                lastEvent = MotionEvent.obtain(ev);
                downScrollOffset = getScrollOffset();
                // Null when the finger is not over a list, scroll view or web view, which later
                // makes isAtTop and isAtBottom refuse pulls.
                touchedChild = findTouchedChild(this, MotionEvent.obtain(ev));
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEvent != null) {
                    int offset = (int) ev.getY() - (int) downEvent.getY() - downScrollOffset;
                    if (Math.abs(offset) >= touchSlop) {
                        // Mode and refresh state are not checked here; onTouchEvent checks them
                        // through canPullDown and canPullUp once moves arrive.
                        boolean canRefreshUp = offset > 0 && isAtTop(touchedChild);
                        boolean canRefreshDown = offset < 0 && isAtBottom(touchedChild);
                        if (canRefreshUp || canRefreshDown) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            // ACTION_MOVE also reaches here when downEvent is null or the child is not at an edge,
            // leaving the decision to FrameLayout.
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Header displacement as reported by refreshStyle; serves as the base for drag distances.
     */
    public int getScrollOffset() {
        return refreshStyle.getScrollOffset();
    }

    /**
     * Maps finger distance to header displacement, then moves the header to -offset and updates
     * headerState. At or past headerHeight the state becomes READY; falling back below after READY
     * sets PULL_RELEASED. While refreshing, headerState does not change.
     */
    private void moveHeader(int offset) {
        int headerHeight = refreshStyle.getHeaderHeight();
        pullDirection = 2;
        // The header receives the raw, undamped distance before the damping below.
        refreshStyle.onPull((offset));
        if (headerState != STATE_REFRESHING) {
            // Integer division comes first, so a drag of 150 gives 150/10*4 = 60 and drags under
            // 10 px give 0.
            offset = offset / 10 * 4;
        } else {
            if (Math.abs(offset) > headerHeight) {
                int currentMargin = headerHeight;
                int maxMargin = getHeight() / 10 * 4;
                int realMargin = offset - headerHeight;
                // Example: height 1000, headerHeight 100, drag 400 gives realMargin 300 and
                // maxMargin 400, so offset = 100 + 300*300/900 = 200. The result grows from
                // headerHeight toward 40 percent of the height.
                offset = currentMargin + ((realMargin * (maxMargin - currentMargin)) / (getHeight() - headerHeight));
            }
        }
        refreshStyle.scrollTo(0, -offset);
        if (headerListener != null) {
            headerListener.onScrollChanged(-offset);
        }
        if (headerState != STATE_REFRESHING) {
            // With headerHeight 100, READY needs a damped 100, which is a drag of 250 (250/10*4 =
            // 100).
            if (Math.abs(offset) >= headerHeight) {
                if (headerState != STATE_READY) {
                    headerState = STATE_READY;
                }
            } else if (Math.abs(offset) < headerHeight) {
                if (headerState == STATE_READY) {
                    headerState = STATE_PULL_RELEASED;
                }
            }
        }
    }

    /**
     * Same scheme as moveHeader, with a third of the drag and a negative offset. It scrolls this
     * whole layout by -offset so the footer below the bottom edge slides into view, and swaps
     * arrow animation and caption each time the footerHeight threshold is crossed.
     */
    private void moveFooter(int offset) {
        pullDirection = 1;
        if (footerState != STATE_REFRESHING) {
            // Example: a drag of -180 gives -60, which reaches READY when footerHeight is 60.
            offset = offset / 3;
        } else {
            if (Math.abs(offset) > footerHeight) {
                int currentMargin = footerHeight;
                int maxMargin = getHeight() / 3;
                int realMargin = Math.abs(offset) - footerHeight;
                // Example: height 900, footerHeight 60, drag -360 gives realMargin 300 and
                // maxMargin 300, so offset = -(60 + 300*240/840) = -(60 + 85) = -145.
                offset = -(currentMargin + ((realMargin * (maxMargin - currentMargin)) / (getHeight() - footerHeight)));
            }
        }
        // A negative offset becomes a positive scrollY, moving content up to expose the footer.
        scrollTo(0, -offset);
        if (footerListener != null) {
            footerListener.onScrollChanged(-offset);
        }
        if (footerState != STATE_REFRESHING) {
            if (Math.abs(offset) >= footerHeight) {
                if (footerState != STATE_READY) {
                    // Clearing first makes a rotation that is still running restart from its start
                    // angle.
                    footerImage.clearAnimation();
                    footerImage.startAnimation(rotateForwardAnimation);
                    footerText.setText(releaseLabel);
                    footerState = STATE_READY;
                }
            } else if (Math.abs(offset) < footerHeight) {
                if (footerState == STATE_READY) {
                    footerImage.clearAnimation();
                    footerImage.startAnimation(rotateBackAnimation);
                    footerText.setText(pullLabel);
                    footerState = STATE_PULL_RELEASED;
                }
            }
        }
    }

    /**
     * Also reached through startHeaderRefresh without any touch, so it works from any header
     * position. State becomes REFRESHING before the header moves to -headerHeight. The listener
     * sees that offset change before onRefresh, and a null listener skips both callbacks.
     */
    private void triggerHeaderRefresh() {
        int headerHeight = refreshStyle.getHeaderHeight();
        headerState = STATE_REFRESHING;
        // 滚动到刷新位置
        refreshStyle.scrollTo(0, -headerHeight);
        if (headerListener != null) {
            headerListener.onScrollChanged(-headerHeight);
        }
        // 旋转圈圈
        refreshStyle.startRefresh();
        // 刷新事件
        if (headerListener != null) {
            headerListener.onRefresh();
        }
    }

    /**
     * Parks this view at scrollY footerHeight so the footer is fully shown, and swaps the arrow
     * for the progress bar. The state stays REFRESHING, which blocks header pulls through
     * canPullDown, until stopFooterRefresh.
     */
    private void triggerFooterRefresh() {
        footerState = STATE_REFRESHING;
        // 滚动到刷新位置
        scrollTo(0, footerHeight);
        if (footerListener != null) {
            footerListener.onScrollChanged(footerHeight);
        }
        // 旋转圈圈
        footerImage.clearAnimation();
        footerImage.setVisibility(View.GONE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(loadingLabel);
        // 刷新事件
        if (footerListener != null) {
            footerListener.onRefresh();
        }
    }

    /**
     * 触发顶部刷新效果
     */
    public void startHeaderRefresh() {
        triggerHeaderRefresh();
    }

    /**
     * 触发底部刷新效果
     */
    public void startFooterRefresh() {
        triggerFooterRefresh();

    }

    /**
     * Returns the header to idle and reports offset 0 to the listener. If an event was recorded,
     * it moves downEvent to the last finger position and re-reads the base offset, so an ongoing
     * drag does not make the header jump by the whole earlier distance.
     */
    private void resetHeader() {
        headerState = STATE_IDLE;
        // 停止刷新动画
        refreshStyle.stopRebound();
        if (headerListener != null) {
            headerListener.onScrollChanged(0);
        }
        refreshStyle.stopRefresh();
        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            downScrollOffset = getScrollOffset();
        }
    }

    /**
     * Scrolls this view back to 0 to hide the footer and restores the idle arrow and caption. It
     * re-bases the gesture the same way resetHeader does.
     */
    private void resetFooter() {
        footerState = STATE_IDLE;
        // 停止刷新动画
        scrollTo(0, 0);
        if (footerListener != null) {
            footerListener.onScrollChanged(0);
        }
        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
        footerText.setText(pullLabel);
        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            downScrollOffset = getScrollOffset();
        }
    }

    /**
     * 停止顶部刷新效果
     */
    public void stopHeaderRefresh() {
        resetHeader();
    }

    /**
     * 停止底部刷新效果
     */
    public void stopFooterRefresh() {
        resetFooter();
    }

    /**
     * collapseHeader, collapseFooter and hideLoadingView are plain aliases of the stop methods.
     */
    public void collapseHeader() {
        stopHeaderRefresh();
    }

    public void collapseFooter() {
        stopFooterRefresh();
    }

    /** 数据取到后收起头部与底部的刷新 */
    public void finishRefresh() {
        // Resets both sides even when only one was refreshing, so each listener receives an offset
        // of 0.
        stopHeaderRefresh();
        stopFooterRefresh();
    }

    public void hideLoadingView() {
        stopHeaderRefresh();
    }

    public boolean isRefreshing() {
        return isHeaderRefreshing() || isFooterRefreshing();
    }

    /**
     * Goes through isErrorViewShown, so a subclass override of that method changes this result
     * too.
     */
    public boolean isErrorViewShowing() {
        return isErrorViewShown();
    }

    /**
     * Puts back the stored network-error text through resetErrorMessage.
     */
    public void setNetworkErrorMessage() {
        resetErrorMessage();
    }

    /**
     * 判断是否正在顶部刷新中
     */
    public boolean isHeaderRefreshing() {
        return headerState == STATE_REFRESHING;
    }

    /**
     * 判断是否正在底部刷新中
     */
    public boolean isFooterRefreshing() {
        return footerState == STATE_REFRESHING;
    }

    /**
     * 显示错误页面
     */
    public void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorView() {
        if (errorView != null) {
            // INVISIBLE keeps the error view's layout space; isErrorViewShown then returns false.
            errorView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 是否正在显示错误页面
     */
    public boolean isErrorViewShown() {
        return errorView != null && errorView.getVisibility() == VISIBLE;
    }

    /**
     * 设置错误提示文字
     */
    public void setErrorMessage(String message) {
        if (errorText != null) {
            errorText.setText(message);
        }
    }

    /**
     * 恢复为网络错误提示文字
     */
    public void resetErrorMessage() {
        if (errorText != null) {
            errorText.setText(networkErrorText);
        }
    }

    /**
     * 设置错误页面图片
     */
    public void setErrorImage(int resource) {
        if (errorImage != null) {
            errorImage.setImageResource(resource);
        }
    }

    /**
     * Not validated; any value outside the MODE_* constants blocks both pulls.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(RefreshListener listener) {
        this.headerListener = listener;
    }

    public void setOnFooterViewRefreshListener(RefreshListener listener) {
        this.footerListener = listener;
    }

    /**
     * 设置是否可以刷新
     */
    public void setRefreshEnable(boolean refreshEnabled) {
        // Read only by onInterceptTouchEvent, so a gesture it has already claimed keeps being
        // handled in onTouchEvent.
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * true makes onInterceptTouchEvent skip pull detection, as disabling refresh does.
     */
    public void setIntercept(boolean intercept) {
        this.intercepting = intercept;
    }

    /**
     * 设置头部下拉刷新时与顶部的距离
     */
    public void setHeaderViewMarginTop(int marginTop) {
        refreshStyle.setPullOffset(marginTop);
    }

    /**
     * Measures a view that has no parent yet. Width uses getChildMeasureSpec with zero size and
     * padding. Height is EXACTLY for a positive layout height and UNSPECIFIED otherwise, so a
     * wrap_content footer reports its natural height. Missing params default to match_parent by
     * wrap_content.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        int heightSize = 0;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // The header is painted after the children, so it appears above the content.
        super.draw(canvas);
        refreshStyle.drawHeader(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header is laid out again only when this view's bounds changed.
        if (changed) {
            refreshStyle.layoutHeader(left, top, right, bottom);
        }
    }

    public void setDownPullRefreshStyle(int styleType) {
        // The LoadingHeader is created once; later calls only change its mode on the same
        // instance.
        if (refreshStyle == null) {
            refreshStyle = new LoadingHeader(this);
        }
        refreshStyle.setMode(styleType);
    }

    /**
     * Nested scrolling starts enabled, and the gesture helper is also built here, so it exists
     * before the first touch.
     */
    private void initNestedScroll() {
        this.nestedScrollHelper = new NestedScrollingChildHelper(this);
        this.nestedScrollHelper.setNestedScrollingEnabled(true);
        styleTouchHelper = new GestureHelper(getContext());
    }

    /**
     * This and the following NestedScrollingChild methods only forward to the helper, which tracks
     * the nested scrolling parent.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedScrollHelper.startNestedScroll(axes);
    }


    @Override
    public void stopNestedScroll() {
        this.nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * onScrollChanged gets a signed offset: negative for the header, positive for the footer
     * scroll, and 0 on collapse. onRefresh fires on each call to triggerHeaderRefresh or
     * triggerFooterRefresh.
     */
    public interface RefreshListener {
        void onScrollChanged(int offset);

        void onRefresh();
    }

    public interface OnHeaderViewRefreshListener extends RefreshListener {
    }
}
