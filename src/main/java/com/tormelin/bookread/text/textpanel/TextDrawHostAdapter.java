/*
 * Exposes a TextDraw to TextSelectionMagnifier through the TextPanelHost interface by reading
 * TextDraw's package-visible fields and forwarding calls. It holds no state besides the wrapped
 * view. Each method is a single field read or delegated call, so every value follows whatever
 * TextDraw holds at the moment of the call.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.tormelin.favorite.items.Bookmark;

import java.io.IOException;

/**
 * Adapter class that bridges TextDraw view to TextPanelHost interface.
 * Provides access to text rendering and selection state through a unified API.
 */
class TextDrawHostAdapter implements TextSelectionMagnifier.TextPanelHost {

    final TextDraw draw;

    TextDrawHostAdapter(TextDraw draw) {
        this.draw = draw;
    }

    @Override
    public View getHostView() {
        return draw;
    }

    @Override
    public Context getContext() {
        return draw.context;
    }

    @Override
    public float getScrollOffset() {
        return draw.scrollOffset;
    }

    @Override
    public long readPosition() throws IOException {
        return draw.reader.getPosition();
    }

    @Override
    public int getTextStart() {
        return draw.paragraphSpacing;
    }

    @Override
    public int getTextHeight() {
        return draw.getHeight();
    }

    /**
     * Returns lineHeight plus lineSpacing, the two values that getPageHeight and getPadding return
     * separately.
     */
    @Override
    public float getLineSpacing() {
        return draw.lineHeight + draw.lineSpacing;
    }

    @Override
    public RingBuffer<PageLayout> getPageList() {
        return draw.pageCache;
    }

    @Override
    public TextDraw.PageOffset locatePageAtOffset(float offset, boolean flag) {
        return draw.findPageOffset(offset, flag);
    }

    @Override
    public TextDraw.PageOffset locatePage(float offset) {
        return draw.locatePage(offset);
    }

    /**
     * The value comes from TextDraw.sumPageHeights for the given index.
     */
    @Override
    public float getLineHeight(int lineIndex) {
        return draw.sumPageHeights(lineIndex);
    }

    @Override
    public int getVisibleHeight() {
        // currentPageIndex holds the usable page height once the layout is set up.
        return draw.currentPageIndex;
    }

    @Override
    public Paint getPaint() {
        return draw.paint;
    }

    @Override
    public TextDraw.Hotspot locateRange(float offset) {
        return draw.getPageAtY(offset);
    }

    @Override
    public int getPageHeight() {
        return draw.lineHeight;
    }

    @Override
    public int getPadding() {
        return draw.lineSpacing;
    }

    @Override
    public int getViewHeight() {
        return draw.chapterIndex;
    }

    @Override
    public int getContentHeight() {
        return draw.viewHeight;
    }

    @Override
    public void requestRedraw() {
        draw.invalidate();
    }

    @Override
    public boolean isTextReady() {
        return draw.flipping;
    }

    /**
     * True when chapterIndex exceeds viewHeight, the same two fields that getViewHeight and
     * getContentHeight return.
     */
    @Override
    public boolean isVertical() {
        return draw.chapterIndex > draw.viewHeight;
    }

    @Override
    public void refresh() {
        draw.prepareAdjacentPages();
    }

    /**
     * Passes the runnable on to TextDraw.cancelCallback.
     */
    @Override
    public void postTask(Runnable task) {
        draw.cancelCallback(task);
    }

    /**
     * With no eventHandler the action is dropped; otherwise it is sent as an empty message whose
     * what code is the action value.
     */
    @Override
    public void handleAction(int action) {
        if (draw.eventHandler != null) {
            draw.eventHandler.sendEmptyMessage(action);
        }
    }

    @Override
    public void applyBookmark(Bookmark bookmark) {
        draw.setCurNoteBean(bookmark);
    }

    /**
     * Writes TextDraw.isSwitching directly, so the busy flag is shared with the view's own code.
     */
    @Override
    public void setBusy(boolean busy) {
        draw.isSwitching = busy;
    }
}
