/*
 * Contract a pull-to-refresh host uses to drive its header: pull progress, scroll offset, refresh
 * and rebound animation, layout, canvas drawing and mode.
 */
package com.tormelin.common.view.header;

import android.graphics.Canvas;

public interface PullHeader {
    void onPull(int deltaY);

    void setPullOffset(int offset);

    int getHeaderHeight();

    int getScrollOffset();

    void startRefresh();

    void stopRefresh();

    void rebound();

    void stopRebound();

    void scrollTo(int x, int y);

    void layoutHeader(int l, int t, int r, int b);
    // 绘制
    void drawHeader(Canvas canvas);
    void setMode(int mode);
}
