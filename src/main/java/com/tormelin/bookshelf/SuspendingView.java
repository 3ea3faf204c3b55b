/*
 * Floating LinearLayout shown through WindowManager; it moves by rewriting layoutParams.x/y and
 * calling updateViewLayout. hideToEdge and showFromEdge start a Scroller and a ScrollThread.
 * postMoveAndWait posts the scroller's current point and blocks on this view's monitor until
 * moveTo's notifyAll or wakeUp's notify releases it. The view counts as hidden whenever x is
 * negative, which is what the edge targets rely on.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SuspendingView extends LinearLayout {
    private static final float DEFAULT_SPEED_FACTOR = 2.0f;
    private static final long REFRESH_RATE_DIVISOR = 30;
    
    /**
     * Integer division of 30 by the core count plus one. With 4 cores it is 30 / 5 = 6 ms, with 8
     * cores 30 / 9 = 3 ms, and with 30 or more cores it is 0.
     */
    private final long scrollDelay = REFRESH_RATE_DIVISOR / (Runtime.getRuntime().availableProcessors() + 1);

	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private Context context;
	private float startX, startY;
	private float touchOffsetX, touchOffsetY;
	private float touchX, touchY;
	private boolean flag;
	private OnClickListener clickListener;

	Scroller scroller;
    private PositionProvider positionProvider;

    boolean animating = false;

    /**
     * volatile so a flag written on one thread is seen by another thread that reads it.
     */
    private volatile boolean waiting = true;

    private final float speedFactor = DEFAULT_SPEED_FACTOR;

    public SuspendingView(Context context, WindowManager windowManager, WindowManager.LayoutParams params, PositionProvider positionProvider) {
		super(context);

		this.context = context;
		this.windowManager = windowManager;
		this.layoutParams = params;
		this.scroller = new Scroller(context);
        this.positionProvider = positionProvider;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;

		super.setOnClickListener(listener);
	}

	private void updateLayout() {
		// The window origin is the touch point minus the grab offset inside the view; touchX 300
		// with touchOffsetX 40 gives x 260.
		layoutParams.x = (int) (touchX - touchOffsetX);
		layoutParams.y = (int) (touchY - touchOffsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}

    public synchronized void wakeUp() {
        if (waiting) {
            waiting = false;
            try {
                // notify needs this view's monitor, which the synchronized method holds; it wakes
                // one thread waiting on it.
                notify();
            } catch (Exception e) {

            }
        }
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWait(boolean flag) {
        waiting = flag;
    }

    public synchronized void hideToEdge() {
        // Skips when the view isn't VISIBLE, a scroll is still running (computeScrollOffset
        // returns true until it finishes), or it is already hidden.
        if (getVisibility() != VISIBLE || scroller.computeScrollOffset() || isHidden())
            return;

        int x = 0, y = 0;

        if (positionProvider != null) {
            // A negative x pushes the view off the left edge. If getEdgeOffset returns 0, or there
            // is no provider, the target x is 0 and isHidden stays false.
            x = -positionProvider.getEdgeOffset();
            y = positionProvider.getVisibleOffset();
        }

        smoothScrollTo(x, y);
    }

    public synchronized void showFromEdge() {
        if (scroller.computeScrollOffset() || !isHidden())
            return;

        int y = 0;
        if (positionProvider != null) {
            y = positionProvider.getVisibleOffset();
        }

        smoothScrollTo(0, y);
    }

    public void smoothScrollTo(int x, int y) {
        int dx = x - layoutParams.x;
        int dy = y - layoutParams.y;

        // Two milliseconds per pixel of combined horizontal and vertical distance. Moving from (0,
        // 200) to (-60, 200) takes 60 * 2 = 120 ms.
        int duration = (int) ((Math.abs(dx) + Math.abs(dy)) * speedFactor);

        scroller.startScroll(layoutParams.x, layoutParams.y, dx, dy, duration);

        startScrollThread();
    }

    public void snapToEdge() {
        int x = 0, y = 0;

        if (positionProvider != null) {
            x = -positionProvider.getEdgeOffset();
            y = positionProvider.getVisibleOffset();
        }

        // Jumps straight to the hidden spot without animation or a scroll thread.
        moveToFromTask(x, y, null);
    }

    public boolean isHidden() {
        return layoutParams.x < 0;
    }

    final synchronized void moveTo(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;

        try {
            // Errors from updateViewLayout are printed and swallowed, so notifyAll below still
            // runs and waiting threads are released.
            windowManager.updateViewLayout(SuspendingView.this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyAll();
    }

    public void moveToFromTask(int x, int y, Object payload) {
        moveTo(x, y);
    }

    public synchronized void postMoveAndWait() {
        int newX = scroller.getCurrX();
        int newY = scroller.getCurrY();

        post(new PositionRunnable(this, newX, newY));

        try {
            // wait releases this view's monitor, so a moveTo posted to the UI thread can take it
            // and its notifyAll ends the wait.
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void postMoveWithDelay(Object payload) {
        int newX = scroller.getCurrX();
        int newY = scroller.getCurrY();

        // Unlike postMoveAndWait, this paces moves by sleeping scrollDelay instead of waiting for
        // the layout update; when scrollDelay is 0 it does not pause.
        SuspendingView.this.post(new PayloadRunnable(this, newX, newY, payload));

        try {
            Thread.sleep(scrollDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void startScrollThread() {
        new ScrollThread(this).start();
    }

    /**
     * getEdgeOffset gives how far left the hidden view sits, and getVisibleOffset gives the y used
     * when hiding or showing.
     */
    public interface PositionProvider {
        int getEdgeOffset();

        int getVisibleOffset();

        void onScrolled(float x);
    }
}
