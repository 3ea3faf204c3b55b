/*
 * Shows the note bitmap centred across the layout width. layoutAt places it vertically from the
 * given y with 10 dp of space below and reports that span as its height. Press and release each
 * request a redraw so draw can dim the bitmap to half alpha while it is pressed. The hit test uses
 * only the bitmap rectangle, while containsY covers the full span including the gap below.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * The note icon shown as its own centred line; tapping it sends the chapter reward event, which
 * opens the reward dialog.
 */
public class NoteIconItem extends TextPageLine implements Layoutable, TouchListener {
    private Bitmap bitmap;
    RectF bounds; // 点击区域
    private float topY;
    private float bottomY;
    /**
     * Stays 0 until layoutAt runs.
     */
    private float height=0;

    private static boolean debugEnabled = AppConfig.debugLogEnabled;

    /**
     * The copy shares the bitmap but gets its own RectF, so laying out the copy does not move the
     * original.
     */
    public NoteIconItem(NoteIconItem noteIconItem) {
        super(noteIconItem);
        this.bitmap = noteIconItem.bitmap;
        this.topY = noteIconItem.topY;
        this.bottomY = noteIconItem.bottomY;
        this.height = noteIconItem.height;
        this.bounds = new RectF(noteIconItem.bounds);
    }

    public NoteIconItem(StringBuffer text, PageLayout2 layout) {
        super(text);
        bitmap = ReadSettings.getInstance().getNoteIcon();
        this.bounds = new RectF();
        int pageWidth = layout.getWidth();
        int bitmapWidth = bitmap.getWidth();
        // Integer division. For example, width 1080 and a 75 px bitmap give left 502 and right
        // 577.
        this.bounds.left = (pageWidth - bitmapWidth) / 2;
        this.bounds.right = (pageWidth + bitmapWidth) / 2;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float layoutAt(float charX, float charY, int alignLeft) {
        this.topY = charY;
        this.bounds.top = charY;
        // Only the vertical edges are set here; the horizontal ones come from the constructor.
        this.bounds.bottom = charY + bitmap.getHeight();
        this.bottomY = bounds.bottom + AppUtil.dpToPxDensity(10);
        this.height = this.bottomY - this.topY;
        // Returns the y where the next item should start.
        return bottomY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!isVisible()) {
            return;
        }

        int alpha = paint.getAlpha();
        paint.setDither(true);
        // 标记是选中的
        if (isPressed()) {
            // About half opacity; the original alpha is put back after drawing.
            paint.setAlpha(128);
        }
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
        paint.setAlpha(alpha);
    }

    /**
     * The line argument is not used; both ends are inclusive.
     */
    public boolean containsY(int line, float y) {
        return y >= topY && y <= bottomY;
    }

    @Override
    protected void onPressDown() {
        notifyChanged();
        BookReadReceiver.sendInvalidate();
    }

    @Override
    protected void onPressUp() {
        notifyChanged();
        BookReadReceiver.sendInvalidate();
    }

    @Override
    protected void onClick() {
        // A tap sends the chapter reward event.
        com.tormelin.bookread.text.BookReadReceiver.sendChapterReward();
    }

    @Override
    protected boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }
}
