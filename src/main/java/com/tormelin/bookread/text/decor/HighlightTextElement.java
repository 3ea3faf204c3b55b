/*
 * Padded text element that draws over a tinted background and computes a rectangle around its text
 * plus a larger touch area. Layout sets both rectangles and containsPoint tests the touch area.
 * Selection is set from outside through setHighlighted, because onTouch here always returns false.
 */
package com.tormelin.bookread.text.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

public class HighlightTextElement extends PaddedTextElement {

    private RectF highlightRect = new RectF();
    private RectF hitArea = new RectF();

    public HighlightTextElement(PageLayout2 engine, String text, float lineSpacing) {
        super(engine, text, lineSpacing);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int oldColor = paint.getColor();
        final int oldAlpha = paint.getAlpha();
        // Alpha 0.3 when selected and 0.7 otherwise, applied over the paint's own RGB through
        // getColorWithAlpha.
        float alpha = selected ? 0.3f : 0.7f;
        paint.setColor(getColorWithAlpha(alpha, paint));
        super.draw(canvas, paint);
        // Color and alpha are both restored because setColor also changed the alpha.
        paint.setColor(oldColor);
        paint.setAlpha(oldAlpha);
    }

    @Override
    public float layoutAt(float x, float y, int channel) {
        // The padding is an int, so padding / 2 uses integer division; for example, 13 px gives 6.
        final int padding = AppUtil.dpToPxDensity(6.0F);
        // 重新排版
        float bottom = super.layoutAt(x, y, channel);
        // 设置高亮区域
        float width = charPositions[2] - charPositions[0];
        // Top is the first baseline minus the text size and half the padding; bottom is the last
        // character's y plus 1.5 times the padding.
        highlightRect.set(charPositions[0], charPositions[1] - textSizePx - padding / 2, charPositions[0] + width * text.length(),
                charPositions[text.length() * 2 - 1] + padding * 1.5f);
        if (AppConfig.debugLogEnabled) {
            Logger.error("rect:" + highlightRect);
        }
        float hitPadding = AppUtil.dpToPxDensity(10.0F);
        // The hit area grows the highlight by 10 dp on every side so taps just outside the text
        // still count.
        hitArea.set(highlightRect.left - hitPadding, highlightRect.top - hitPadding,
                highlightRect.right + hitPadding, highlightRect.bottom + hitPadding);
        // Adds 10 raw pixels, not dp, below the text.
        return bottom + 10;
    }

    public boolean containsPoint(float x, float y) {
        return hitArea.contains(x, y);
    }

    @Override
    public boolean onTouch(float x, float y, int event) {
        return false;
    }

    @Override
    public int countLines() {
        return 1;
    }

    public void setHighlighted(boolean selected) {
        this.selected = selected;
    }
}
