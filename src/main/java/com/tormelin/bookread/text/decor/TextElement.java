/*
 * Base layoutable text block. The constructor measures the text once through the layout engine.
 * layoutAt fills an x, y position pair for each character and records the vertical bounds. draw
 * places each character at those positions. onTouch detects a tap that starts and ends inside the
 * block's vertical bounds. Subclasses shift y before calling layoutAt and read charPositions
 * afterwards, so layoutAt must run before draw or any use of the positions.
 */
package com.tormelin.bookread.text.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.bookread.text.readfile.LineLayout;
import com.tormelin.bookread.text.readfile.Layoutable;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.readfile.TouchListener;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.util.AppUtil;

public class TextElement implements Layoutable, TouchListener {

    protected StringBuffer text;
    protected int[] breaks;
    /**
     * charPositions holds x, y pairs, so character i is at index 2i and 2i + 1.
     */
    protected float[] charWidths, charPositions;
    protected float textSizePx, lineTop, lineBottom;
    protected int lineCount;
    private final float lineSpacing;
    boolean selected = false;
    /**
     * Line range filled by LineLayout; -1 means not laid out yet.
     */
    protected int startIndex = -1, endIndex = -1;
    protected int color;
    protected PageLayout2.LayoutParams paintInfo;

    public TextElement(PageLayout2 engine, String text, float lineSpacing) {
        this.text = new StringBuffer(text);
        this.lineSpacing = lineSpacing;
        // Break indexes are computed once here; countLines and every layout reuse them.
        breaks = PageItem.createCharIndexes(this.text, breaks);
        charWidths = engine.layoutText(this.text, breaks, 1);
        paintInfo = engine.getLayoutParams();
        textSizePx = engine.getPaint().getTextSize();
    }

    public int countLines() {
        // The count is cached once it is nonzero; text with no breaks recounts on every call.
        if (lineCount == 0) {
            for (int i = 0; i < breaks.length; i++) {
                // Entries of -1 are not counted as lines.
                if (breaks[i] != -1)
                    lineCount++;
            }
        }
        return lineCount;
    }

    public int getColorWithAlpha(float alpha, Paint paint) {
        // Replaces the alpha byte of the paint's color with alpha times 255, truncated; for
        // example, 0.7 gives 178 (0xB2) over the same RGB.
        return (((int) (0xff * alpha) << 24) & 0xff000000)
                + (paint.getColor() & 0xffffff);
    }

    @Override
    public float layoutAt(float x, float y, int channel) {
        lineTop = y;
        // Sized for one x, y pair per character plus one extra slot; the array is passed to the
        // AppUtil helper together with this length.
        charPositions = AppUtil.ensureFloatArray(charPositions,
                text.length() * 2 + 1);
        // The first layout starts at character 0, and later layouts start from the index stored by
        // the previous one.
        if (startIndex == -1)
            startIndex = 0;
        endIndex = startIndex;
        // LineLayout reads and writes the range through this array; the updated indexes are copied
        // back below.
        final int[] lineRange = new int[]{startIndex, endIndex};
        y = LineLayout.layoutLine(x, y, channel, text, charWidths,
                breaks, textSizePx, lineSpacing, charPositions, lineRange);
        startIndex = lineRange[0];
        endIndex = lineRange[1];
        // lineTop and lineBottom bound the vertical tap test in onTouch.
        lineBottom = y;
        return y;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float oldSize = paint.getTextSize();
        int oldColor = paint.getColor();
        if (color == 0) {
            paint.setColor(oldColor);
        } else
            paint.setColor(color);
        paint.setTextSize(textSizePx);
        if (color == 0) {
            paint.setColor(oldColor);
        } else
            paint.setColor(color);
        String s = text.toString();
        canvas.drawPosText(s, charPositions, paint);
        // Size and color are restored so the shared paint is left as it was found.
        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public boolean onTouch(float x, float y, int event) {
        // The vertical test ignores x and uses strict bounds, so a y equal to lineTop or
        // lineBottom is outside.
        boolean vertical = y > lineTop && y < lineBottom;
        // A press arms the selection only when it lands inside; moves leave it unchanged.
        if (event == MotionEvent.ACTION_DOWN)
            selected = vertical;
        // A release inside after an armed press is a tap: selection is cleared and true is
        // returned. A release outside returns false and leaves selected as it is.
        if (selected && event == MotionEvent.ACTION_UP && vertical) {
            selected = false;
            return true;
        }
        return false;
    }
}
