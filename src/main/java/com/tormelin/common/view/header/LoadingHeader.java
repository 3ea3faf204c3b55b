/*
 * Pull-to-refresh header for a host ViewGroup. It inflates and measures its own layout once and
 * turns pull distance into the bezier view's progress. The bezier view spins on an endless 2 s
 * animator, and a 500 ms rebound eases the scroll back. The header scroll either moves the host
 * itself or, in mode 11, is only recorded and applied as a canvas translation in drawHeader;
 * getScrollOffset reads whichever source the mode uses. Until layoutHeader runs, headerWidth is 0
 * and the clip in drawHeader is empty.
 */
package com.tormelin.common.view.header;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.BezierView;
import com.nineoldandroids.animation.ValueAnimator;

public class LoadingHeader implements PullHeader {
    protected ViewGroup parent;
    protected LinearLayout headerLayout;
    protected BezierView bezierView;
    protected int headerWidth;

    /**
     * Extra vertical shift the host sets, applied before clipping in drawHeader.
     */
    private int pullOffset = 0;
    private int headerHeight;
    private ValueAnimator loadingAnimator;
    private ValueAnimator reboundAnimator;
    // 模式 11 时记录偏移并重绘 parent，否则直接滚动 parent
    private int mode = 12;
    /**
     * Recorded header scroll, read only in mode 11 in place of the host's scroll.
     */
    private int scrollY;

    public LoadingHeader(ViewGroup parent) {
        reboundAnimator = ValueAnimator.ofFloat(1f, 0f);
        this.parent = parent;

        headerLayout = (LinearLayout) View.inflate(parent.getContext(), R.layout.mheaderview, null);
        bezierView = (BezierView) headerLayout.findViewById(R.id.loadingView);
        // Clears the will-not-draw flag so the host's own onDraw is called.
        parent.setWillNotDraw(false);

        // The layout is inflated without a parent, so it is measured by hand here to learn its
        // height before any layout pass.
        measureHeader(headerLayout);

        headerHeight = headerLayout.getMeasuredHeight();

        loadingAnimator = ValueAnimator.ofFloat(-90f, 270f);
        loadingAnimator.addUpdateListener(new RotateUpdateListener(this, parent));
        loadingAnimator.setDuration(2000);
        // Each cycle rotates through 360 degrees starting at -90, repeating with no practical end.
        loadingAnimator.setRepeatCount(Integer.MAX_VALUE);
    }

    @Override
    public void onPull(int deltaY) {
        // Example: deltaY -150 with a header height of 120 gives 150 * 0.4 / 120 = 0.5 progress.
        // Progress is capped at 1 once |deltaY| reaches 2.5 header heights.
        float factor = ((Math.abs(deltaY) * 0.4f) / getHeaderHeight());
        if (AppConfig.debugLogEnabled)
            Logger.error("deltaY:" + deltaY + ",factor:" + factor);
        bezierView.setProgress(factor > 1f ? 1 : factor);
    }

    @Override
    public void setPullOffset(int offset) {
        pullOffset = offset;
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void startRefresh() {
        loadingAnimator.cancel();
    }

    @Override
    public void stopRefresh() {
        loadingAnimator.start();
    }

    @Override
    public void rebound() {
        reboundAnimator.addUpdateListener(new BounceUpdateListener(this));
        reboundAnimator.setDuration(500);
        reboundAnimator.start();
    }

    @Override
    public void stopRebound() {
        if (reboundAnimator != null) reboundAnimator.start();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mode == 11) {
            scrollY = y;
            parent.postInvalidate();
        } else
            parent.scrollTo(x, y);
    }

    private void measureHeader(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A positive layout width is measured exactly, while MATCH_PARENT or WRAP_CONTENT become
        // AT_MOST 0 because no real width is known here.
        int childWidthSpec = -1;
        int lpWidth = p.width;
        if (lpWidth > 0) {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(lpWidth, View.MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
        }

        int childHeightSpec = -1;
        int lpHeight = p.height;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            // A height that is not fixed is measured UNSPECIFIED, so the layout reports its
            // natural height.
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void drawHeader(Canvas canvas) {
        int scrollY = getScrollOffset();
        // The scroll offset is limited to one header height. At height 120, scroll -50 clips rows
        // -50..0 and scroll -300 clips -120..0. Zero scroll draws nothing.
        int clipTop = Math.max(scrollY, -headerHeight);
        if (clipTop != 0) {
            canvas.save();
            // In mode 11 the host has not scrolled, so the recorded offset is applied to the
            // canvas instead.
            if (mode == 11) canvas.translate(0, -scrollY);

            canvas.translate(0, pullOffset);
            canvas.clipRect(0, clipTop, headerWidth, 0);
            // Drawing the layout one header height up puts its bottom edge at y 0, so a growing
            // pull reveals it from the bottom.
            canvas.translate(0, -headerHeight);
            headerLayout.draw(canvas);
            canvas.restore();
        }
    }

    public void layoutHeader(int l, int t, int r, int b) {
        // The width feeds the clip in drawHeader, and the height stays the measured one rather
        // than b - t.
        headerWidth = r - l;
        headerLayout.layout(l, t, r, t + headerHeight);
    }

    @Override
    public int getScrollOffset() {
        return mode == 11 ? scrollY : parent.getScrollY();
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        // Mode 11 also turns on the bezier view's background.
        bezierView.setDrawBackground(mode == 11);
    }
}
