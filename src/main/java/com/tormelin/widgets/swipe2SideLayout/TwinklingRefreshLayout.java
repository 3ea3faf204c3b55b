/*
 * Tracks a vertical drag over the first child and moves that child with translationY.
 * onInterceptTouchEvent decides when a drag starts, onTouchEvent moves the offset, and release
 * either holds the child at the mark and notifies the listener or animates it back to zero.
 * finishRefreshing and finishLoadMore return the layout to idle. The state field blocks new drags
 * while a refresh or load is running.
 */
package com.tormelin.widgets.swipe2SideLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame around one scrolling child that can be pulled down at its top to refresh and pulled up
 * at its bottom to load more. The child moves with the finger (at half speed); released past the
 * mark it stays there until finishRefreshing() or finishLoadMore() is called, otherwise it springs
 * back.
 */
public class TwinklingRefreshLayout extends FrameLayout {

	/**
	 * The state is IDLE unless the child is held at a mark; only IDLE lets a new drag begin.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_REFRESHING = 1;
	private static final int STATE_LOADING = 2;

	private final int touchSlop;
	private final float markHeight;
	private boolean enableOverScroll = true;
	private RefreshListenerAdapter listener;
	private int state = STATE_IDLE;
	private float downY;
	private float lastY;
	private boolean dragging;
	/**
	 * Current translation of the child in pixels: positive for a pull from the top, negative for a
	 * pull from the bottom.
	 */
	private float offset;
	private ValueAnimator animator;

	public TwinklingRefreshLayout(Context context) {
		this(context, null);
	}

	public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The mark is 60 dp in pixels, e.g. 120 px at density 2.0; with over-scroll enabled the
		// drag limit is twice that, 240 px.
		markHeight = 60 * context.getResources().getDisplayMetrics().density;
	}

	/** Whether the child may be pulled further than the mark (up to twice it). */
	public void setEnableOverScroll(boolean enable) {
		enableOverScroll = enable;
	}

	public void setOnRefreshListener(RefreshListenerAdapter listener) {
		this.listener = listener;
	}

	/** Ends a refresh: the child goes back. */
	public void finishRefreshing() {
		if (state == STATE_REFRESHING) {
			state = STATE_IDLE;
			animateTo(0);
		}
	}

	/** Ends a load more: the child goes back. */
	public void finishLoadMore() {
		if (state == STATE_LOADING) {
			state = STATE_IDLE;
			animateTo(0);
		}
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		// While a refresh or load is running, touches get the normal handling and no drag can
		// start.
		if (target == null || state != STATE_IDLE) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// A drag starts only once the finger has moved beyond touch slop toward an edge the
			// child cannot scroll past: downward at its top, upward at its bottom.
			if (dy > touchSlop && !target.canScrollVertically(-1)
					|| dy < -touchSlop && !target.canScrollVertically(1)) {
				dragging = true;
				// lastY is reset here so that the first move handled in onTouchEvent does not add
				// the slop distance to the offset.
				lastY = ev.getY();
				stopAnimation();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float limit = enableOverScroll ? markHeight * 2 : markHeight;
			// Half the finger movement is added, e.g. a 40 px move shifts the child by 20 px; the
			// result is then clamped to plus or minus the limit.
			float next = offset + (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// a pull keeps its direction: it cannot cross over to the other edge
			if (offset > 0 && next < 0 || offset < 0 && next > 0) {
				next = 0;
			}
			setOffset(Math.max(-limit, Math.min(limit, next)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			release();
			return true;
		default:
			return true;
		}
	}

	private void release() {
		// With a 120 px mark, a release at 130 px starts a refresh, at -125 px a load more, and at
		// 80 px the child springs back to zero.
		if (offset >= markHeight) {
			state = STATE_REFRESHING;
			animateTo(markHeight);
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (offset <= -markHeight) {
			state = STATE_LOADING;
			animateTo(-markHeight);
			if (listener != null) {
				listener.onLoadMore(this);
			}
		} else {
			animateTo(0);
		}
	}

	private void setOffset(float value) {
		offset = value;
		View target = getTarget();
		if (target != null) {
			target.setTranslationY(value);
		}
	}

	private void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	private void animateTo(float value) {
		stopAnimation();
		// The animation starts from the current offset, so a new target takes over smoothly from
		// wherever an earlier animation was stopped.
		animator = ValueAnimator.ofFloat(offset, value);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
