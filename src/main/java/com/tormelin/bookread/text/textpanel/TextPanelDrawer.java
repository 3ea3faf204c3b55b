/*
 * Draws a reading page's chapter title onto a Canvas and measures the height the title bar needs.
 * drawChapterTitle works only in page mode 1. It takes the text color from ReadSettings and can
 * narrow the canvas width by the safe insets. It then shortens the name with ellipsizeText and
 * passes it to drawTitleWithUnderline. That method dims the paint, centres a baseline in the given
 * height, and draws the underline strokes before the text. measureTitleHeight sizes the bar from
 * font metrics plus padding, following the View measure-spec rules.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

public class TextPanelDrawer {

    private TextPanelDrawer(){}

    /**
     * A null padding counts as zero on both sides. Oversized text keeps i-1 characters, where i is
     * the first prefix length whose text plus "..." reaches the width. For example, if "Chap..."
     * is the first to reach it, the result is "Cha...". If no prefix up to length N-1 reaches it,
     * the text comes back unshortened. The i-1>=0 guard skips i=0, so the shortest possible result
     * is "...".
     */
    public static String ellipsizeText(Paint paint, int width, Padding padding, String text) {
        if (paint == null || TextUtils.isEmpty(text)) {
            return text;
        }
        float textWidth = width - (padding != null ? padding.left : 0) - (padding != null ? padding.right : 0);
        if (paint.measureText(text) >= textWidth) {
            int N = text.length();
            for (int i = 0; i < N; i++) {
                if (paint.measureText(text.substring(0, i) + "...") >= textWidth && i - 1 >= 0) {
                    text = text.substring(0, i - 1) + "...";
                    break;
                }
            }
        }
        return text;
    }

    public static void drawChapterTitle( Canvas canvas, Paint paint, String chapterName, Paint underlinePaint) {
        drawChapterTitle(canvas, paint, chapterName, underlinePaint, false);
    }

    public static void drawChapterTitle( Canvas canvas, Paint paint, String chapterName, Paint underlinePaint, boolean paintInset) {
        if (canvas == null || paint == null) {
            return;
        }
        if (!TextPanelStyles.isFlipMode()) {
            return;
        }
        // setColor also resets the alpha, which undoes the dimming that an earlier
        // drawTitleWithUnderline call left on this same paint.
        paint.setColor(ReadSettings.getInstance().getTextColor());
        int width = canvas.getWidth();

        // The left inset goes through ScreenUtil.toInsetWidth before it is subtracted. The right
        // inset is taken off raw, and only when the right-inset setting is on.
        if (paintInset) {
            //扣除版心占用位置
            width -= ScreenUtil.toInsetWidth(ScreenUtil.getSafeInsets().left);
            if (ReadSettings.getInstance().isRightInsetEnabled()) {
                width -= ScreenUtil.getSafeInsets().right;
            }
        }

        // Adding 0.5f before the int cast rounds a positive dimension to the nearest pixel, e.g.
        // 43.6 becomes 44.
        final int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);

        Padding innerPadding = TextPanelStyles.createChapterNamePaddingWithInset();

        chapterName = ellipsizeText(paint,  width, innerPadding, chapterName);
        drawTitleWithUnderline(canvas, paint, width, height, innerPadding, chapterName, underlinePaint);
    }

    /**
     * The alpha of 125 out of 255 is about half opacity. It stays on the caller's paint after
     * drawing.
     */
    private static void applyDimAlpha(Paint paint) {
        paint.setAlpha(125);
    }

    public static void drawTitleWithUnderline(
            Canvas canvas,
            Paint paint,
            int width,
            int height,
            Padding padding,
            String text,
            Paint underlinePaint) {
        if (canvas == null || paint == null || TextUtils.isEmpty(text)) {
            return;
        }
        applyDimAlpha(paint);
        int paddingT = (padding != null ? padding.top : 0);
        int paddingB = (padding != null ? padding.bottom : 0);
        final Paint.FontMetrics fm = paint.getFontMetrics();
        float h = -fm.ascent; // 文本高度
        // h is the height above the baseline. The ascent box is centred in the space between the
        // paddings, then leading is subtracted. Example: height 100, top padding 20, bottom
        // padding 0, ascent -30, leading 0 give baseline 20 + 25 + 30 = 75, so the glyphs span 45
        // to 75.
        float baseline = h + (height - paddingT - paddingB - h) / 2 - fm.leading + paddingT;
        float textL = TextDraw.paddingLeft;
        // With an underline paint, the text moves 40dp right. A leading bar runs from paddingLeft
        // to 2dp before the text, at mid-ascent height (baseline - h/2).
        if (underlinePaint != null) {
            Rect rect = ScreenUtil.getSafeInsets();
            textL += AppUtil.dpToPxFloat(40.0F);
            canvas.drawLine(TextDraw.paddingLeft, baseline - h / 2, textL - AppUtil.dpToPxFloat(2.0F), baseline - h / 2, underlinePaint);
            // If the text, currentFlipDirection and both insets fit within width, a trailing rule
            // starts 2dp after the text. Otherwise, names longer than 20 characters become 17
            // characters plus "...", and the rule follows the shorter text. Names of 20 or fewer
            // characters get no trailing rule. In page mode 1, a fitting title's rule ends at
            // width - currentFlipDirection; every other case also subtracts both insets.
            if (ReadSettings.getInstance().showUnderlineTail) {
                if(ReadSettings.getInstance().getPageMode() == 1){
                    if (textL + paint.measureText(text)+ TextDraw.currentFlipDirection + rect.left + rect.right < width) {
                        canvas.drawLine(textL + paint.measureText(text) + AppUtil.dpToPxFloat(2.0F), baseline - h / 2, width - TextDraw.currentFlipDirection, baseline - h / 2, underlinePaint);
                    } else {
                        if (text.length() > 20) {
                            text = text.substring(0, 17) + "...";
                            canvas.drawLine(textL + paint.measureText(text) + AppUtil.dpToPxFloat(2.0F), baseline - h / 2, width - TextDraw.currentFlipDirection - rect.left - rect.right , baseline - h / 2, underlinePaint);
                        }
                    }
                } else {
                    if (textL + paint.measureText(text) + TextDraw.currentFlipDirection + rect.left + rect.right < width) {
                        canvas.drawLine(textL + paint.measureText(text) + AppUtil.dpToPxFloat(2.0F), baseline - h / 2, width - TextDraw.currentFlipDirection - rect.left - rect.right, baseline - h / 2, underlinePaint);
                    } else {
                        if (text.length() > 20) {
                            text = text.substring(0, 17) + "...";
                            canvas.drawLine(textL + paint.measureText(text) + AppUtil.dpToPxFloat(2.0F), baseline - h / 2, width - TextDraw.currentFlipDirection - rect.left - rect.right , baseline - h / 2, underlinePaint);
                        }
                    }
                }
            } else {
                // This check leaves out rect.right. The end point subtracts rect.left and then
                // (rect.right - rect.left), which nets out to width - currentFlipDirection -
                // rect.right. The trailing rule is still drawn when the tail flag is off.
                if (textL + paint.measureText(text) + TextDraw.currentFlipDirection + rect.left < width) {
                    canvas.drawLine(textL + paint.measureText(text) + AppUtil.dpToPxFloat(2.0F), baseline - h / 2, width - TextDraw.currentFlipDirection - rect.left - (rect.right - rect.left), baseline - h / 2, underlinePaint);
                } else {
                    if (text.length() > 20) {
                        text = text.substring(0, 17) + "...";
                        canvas.drawLine(textL + paint.measureText(text) + AppUtil.dpToPxFloat(2.0F), baseline - h / 2, width - TextDraw.currentFlipDirection - rect.left - (rect.right - rect.left) , baseline - h / 2, underlinePaint);
                    }
                }
            }
        }
        // Any truncation made above is what gets drawn here.
        canvas.drawText(text, textL, baseline, paint);
    }

    /**
     * 测量标题栏高度
     */
    public static int measureTitleHeight(int hMeasureSpec, Paint paint, Padding padding) {
        // EXACTLY returns the spec size. Otherwise the size is the font's top-to-bottom height
        // plus the top and bottom padding, and AT_MOST caps it at the spec size. Example: top -25,
        // bottom 7 and padding 10/0 give 42, and AT_MOST 40 returns 40. A null paint yields 0.
        if (paint != null) {
            int modeH = View.MeasureSpec.getMode(hMeasureSpec);
            int sizeH = View.MeasureSpec.getSize(hMeasureSpec);

            if (modeH == View.MeasureSpec.EXACTLY) {
                return sizeH;
            }

            final int paddingTop = padding != null ? padding.top : 0;
            final int paddingBottom = padding != null ? padding.bottom : 0;

            final Paint.FontMetrics fm = paint.getFontMetrics();
            int contentH = (int) (fm.bottom - fm.top + 0.5f);
            int h = contentH + paddingTop + paddingBottom;

            if (modeH == View.MeasureSpec.AT_MOST) {
                return Math.min(h, sizeH);
            }

            return h;
        }
        return 0;
    }
}
