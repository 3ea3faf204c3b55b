/*
 * Single-line title element. The constructor shifts the text so it ends at the right margin, and
 * layout places a decorative bitmap just left of the first character. Drawing paints the text
 * first and the bitmap over it at 70 percent alpha.
 */
package com.tormelin.bookread.text.decor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.util.AppUtil;

public class TitleTextElement extends TextElement {

    float anchorX;
    float anchorY;
    RectF decorRect;
    Bitmap decorBitmap;

    public TitleTextElement(PageLayout2 engine, String text, float lineSpacing) {
        super(engine, text, lineSpacing);
        int len = text.length();
        // Treats charWidths entries as start offsets; the text needs at least one character, since
        // index len - 1 is read.
        float width = charWidths[len - 1] - charWidths[0] + textSizePx;
        // Shift that makes the text end at width minus marginRight. For example, with width 1080,
        // margin 40, offsets 40 to 240 and size 40: span 240, shift 760, and the text ends at 1000
        // + 40 = 1040.
        float prefix = (paintInfo.width - paintInfo.marginRight) - width - charWidths[0];
        // 水平平移
        for (int i = 0; i < len; i++)
            charWidths[i] += prefix;
        decorRect = new RectF();
        decorBitmap = BitmapFactory.decodeResource(ApplicationInit.appContext
                .getResources(), R.drawable.title_left_bg);
    }

    @Override
    public float layoutAt(float x, float y, int channel) {
        anchorY = y;
        // The text is laid out 15 dp above the given y, while the decoration stays anchored to the
        // original y.
        float bottom = super.layoutAt(x, y - AppUtil.dpToPxDensity(15.0F), channel);
        anchorX = charPositions[0];
        // The decoration is 30 dp wide and ends at the first character; it spans from 20 dp above
        // the anchor to 10 dp below it.
        decorRect.set(anchorX - AppUtil.dpToPxDensity(30.0F), anchorY - AppUtil.dpToPxDensity(30.0F) * 2 / 3,
                anchorX, anchorY + AppUtil.dpToPxDensity(30.0F) / 3);
        // The bottom covers the lower of the text and the decoration.
        return Math.max(bottom, anchorY + AppUtil.dpToPxDensity(30.0F) / 3);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        float oldSize = paint.getTextSize();
        int oldColor = paint.getColor();
        paint.setTextSize(textSizePx);
        // The bitmap is drawn with the paint's color at alpha 0.7, and size and color are restored
        // afterwards.
        paint.setColor(getColorWithAlpha(0.7f, paint));
        canvas.drawBitmap(decorBitmap, null, decorRect, paint);

        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
    }

    @Override
    public int countLines() {
        return 1;
    }
}
