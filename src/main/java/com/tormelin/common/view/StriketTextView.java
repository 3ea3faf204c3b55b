/*
 * Draws its own strikethrough stroke over normal TextView text. After the superclass draws, onDraw
 * finds each StrikethroughSpan in Spanned text, measures the span's start offset and width with
 * the view's paint, picks the layout line holding the span's end, and draws one horizontal line
 * there. Each constructor builds the paint from strikeColor and strikeWidth (0xFF888888, 2px), and
 * the setters update both fields and paint.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class StriketTextView extends TextView {
    private Paint strikePaint;
    /**
     * lineSpacing stays 0 unless setLineSpacing(int) is called; calling the framework's
     * two-argument setLineSpacing directly does not update it.
     */
    private int strikeColor, strikeWidth, lineSpacing;

    public StriketTextView(Context context) {
        super(context);
        strikeColor = 0xFF888888;
        strikeWidth = 2;
        initPaint();
    }

    public StriketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strikeColor = 0xFF888888;
        strikeWidth = 2;
        initPaint();
    }

    public StriketTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strikeColor = 0xFF888888;
        strikeWidth = 2;
        initPaint();
    }

    private void initPaint() {
        strikePaint = new Paint();
        strikePaint.setAntiAlias(true);
        strikePaint.setStyle(Paint.Style.STROKE);
        strikePaint.setColor(strikeColor);
        strikePaint.setStrokeWidth(strikeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int PUCTION_WIDTH = 3;

        int lineHeight = getLineHeight() + PUCTION_WIDTH;
        // layout 包含自动换行后的分行信息及每行的实际宽高
        Layout layout = super.getLayout();

        CharSequence text = getText();

        if (layout == null)
            return;

        if (TextUtils.isEmpty(text))
            return;

        if (!(text instanceof Spanned)) {
            return;
        }

        Spanned spanned = (Spanned) text;

        StrikethroughSpan[] urlSpans = spanned.getSpans(0, spanned.length(), StrikethroughSpan.class);

        if (urlSpans == null || urlSpans.length <= 0) {

            return;
        }

        int totalHeight = layout.getHeight();

        for (StrikethroughSpan urlSpan : urlSpans) {
            int start = spanned.getSpanStart(urlSpan);
            CharSequence beforeSub = text.subSequence(0, start);
            int maxStartX = (int) Layout.getDesiredWidth(beforeSub, getPaint());
            int end = spanned.getSpanEnd(urlSpan);
            CharSequence subSequence = text.subSequence(start, end);
            int subLength = (int) Layout.getDesiredWidth(subSequence, getPaint());
            for (int i = 0, totalLineCount = layout.getLineCount(), aclStartX = 0; i < totalLineCount; i++) {
                // 累加划线所在行之前各行的宽度
                if (layout.getLineEnd(i) < end) {
                    aclStartX += layout.getLineWidth(i);
                    continue;
                } else {// 说明是那一行
                    if (maxStartX > aclStartX)
                        maxStartX = maxStartX - aclStartX;

                    // Half of each line's share of the layout height without added spacing: height
                    // 120, spacing 0 and 2 lines give 120/2/2 = 30 by integer division. The loop
                    // body runs only with at least one line, so the divisor is never 0.
                    final int PUCTION_START_TOP = (totalHeight - lineSpacing * totalLineCount) / totalLineCount / 2;

                    // For i = 1 with a 40px line height (43 with the extra 3), offset 30 and no
                    // top padding: 43*1 + 30 + 3*2 + 0 = 79.
                    int startY = lineHeight * i + PUCTION_START_TOP + PUCTION_WIDTH * (i + 1) + getPaddingTop();

                    if (strikePaint != null)
                        canvas.drawLine(maxStartX, startY, maxStartX + subLength, startY, strikePaint);

                    break;
                }
            }
        }
    }

    public void setLineSpacing(int add) {
        super.setLineSpacing(add, 1.0F);
        lineSpacing = add;
    }

    /**
     * The paint is built once in the constructor, so a color or width set later is applied to
     * strikePaint here as well.
     */
    public void setStriketLineColor(int color) {
        this.strikeColor = color;
        strikePaint.setColor(color);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strikeWidth = strokeWidth;
        strikePaint.setStrokeWidth(strokeWidth);
    }
}
