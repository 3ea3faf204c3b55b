/*
 * Static helpers that paint the reading view's info text (a title line, a footer line, and a
 * battery icon with its percentage) in faded colour, and measure how tall an info bar should be.
 * drawTitle, drawInfoText and drawBatteryInfo draw only in flip mode. They take colours and sizes
 * from ReadSettings, insets from ScreenUtil and paddings from TextPanelStyles, and pass them to
 * drawTextAligned, drawTextCentered and drawBatteryIcon. Vertical positions are offset by the
 * height reported by the shared ChapterTitleLayout. The caller's paint keeps the colour, left
 * alignment and alpha set here.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

import java.text.DecimalFormat;

public class PageInfoPainter {

    private PageInfoPainter() {
    }

    /**
     * Returns the detail height rounded to the nearest pixel when the info bar is shown, a 2dp
     * strip when it is hidden with style 1, and 0 otherwise.
     */
    public static final int getFooterHeight() {
        int height = 0;
        if (ReadSettings.getInstance().isInfoBarShown()) {
            height = (int) (0.5f + ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height));
        } else if (ReadSettings.getInstance().getInfoBarStyle() == 1) {
            height = AppUtil.dpToPx(2);
        }
        return height;
    }

    /**
     * Returns the shared chapter title layout's available height, which the draw methods add to
     * every y position.
     */
    public static final int getCanvasTop(Canvas canvas) {

        return ChapterTitleLayout.getInstance().getAvailableHeight();
    }

    /**
     * 绘制文本 底部
     *
     * @param canvas
     * @param paint
     */
    public static void drawInfoText(Canvas canvas, Paint paint, String text) {
        if (canvas == null || paint == null) {
            return;
        }
        // In other page modes, nothing is drawn.
        if(TextPanelStyles.isFlipMode()){
            paint.setColor(ReadSettings.getInstance().getInfoTextColor());

            // The footer height is the band the text is placed in vertically.
            int height = getFooterHeight();

            Padding contentPadding = TextPanelStyles.createContentPaddingWithInset();
            applyInfoPaint(paint);
            drawTextCentered(canvas, paint, height,
                    contentPadding, text, getCanvasTop(canvas));
        }
    }

    /**
     * 绘制 页面顶部部分
     */
    public static void drawTitle(Canvas canvas, Paint paint, String title, boolean ishasRect) {
        if (canvas == null || paint == null) {
            return;
        }
        if(TextPanelStyles.isFlipMode()){
            paint.setColor(ReadSettings.getInstance().getInfoTextColor());

            // With ishasRect, the width shrinks by the adjusted left safe inset, and also by the
            // right inset when that is enabled.
            int offx = 0;
            int width = canvas.getWidth();
            if (ishasRect) {
                width -= ScreenUtil.adjustInset(ScreenUtil.getSafeInsets().left);
                if (ReadSettings.getInstance().isRightInsetEnabled()) {
                    offx = ScreenUtil.getSafeInsets().right;
                    width -= offx;
                }
            }

            int headerHeight = (int) (0.5f + ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height));
            Padding contentPadding = TextPanelStyles.createContentPaddingWithInset();
            applyInfoPaint(paint);
            drawTextAligned(canvas, paint,
                    width, headerHeight, contentPadding, title, getCanvasTop(canvas));
        }
    }

    /**
     * 画文本
     *
     * @param canvas         画布
     * @param paint          画笔
     * @param availableWidth 可用宽度
     * @param availHeight    高度
     * @param padding
     * @param msg            要绘制的文字
     * @param canvasTop      画布的顶部偏移量（若有）
     */
    public static void drawTextAligned(Canvas canvas, Paint paint,
                                       int availableWidth, int availHeight,
                                       Padding padding,
                                       String msg, int canvasTop) {
        if (canvas == null || paint == null) {
            return;
        }

        paint.setTextAlign(Paint.Align.LEFT);

        int paddingLeft = padding != null ? padding.left : 0;
        int paddingTop = padding != null ? padding.top : 0;
        int paddingRight = padding != null ? padding.right : 0;
        int paddingBottom = padding != null ? padding.bottom : 0;

        int maxWidth = availableWidth - paddingLeft - paddingRight;
        int maxHeight = availHeight - paddingTop - paddingBottom;

        float textWidth = paint.measureText(msg);

        // x centres the text in the padded width. For width 1080, left and right paddings of 40
        // and text 200 wide, x = 40 + (1000 - 200) / 2 = 440.
        float x = paddingLeft + (maxWidth - textWidth) / 2;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = -fontMetrics.ascent;
        // y centres the ascent in the padded height. With height 60, no padding and ascent -30, y
        // = 30 + (60 - 30) / 2 - leading + canvasTop = 45 - leading + canvasTop.
        float y = baseline + (maxHeight - baseline) / 2.0f - fontMetrics.leading + paddingTop + canvasTop;

        applyInfoPaint(paint);

        canvas.drawText(msg, x, y, paint);

    }

    /**
     * The outline is 17dp by 9dp, and percent is a fraction: 0.5 prints 50% and fills half the
     * icon.
     */
    public static void drawBatteryInfo(Canvas canvas, Paint paint, float percent, boolean ishasRect) {

        if (canvas == null || paint == null) {
            return;
        }
        if(TextPanelStyles.isFlipMode()){
            paint.setColor(ReadSettings.getInstance().getInfoTextColor());
            int offx = 0;
            int width = canvas.getWidth();
            if (ishasRect) {
                width -= ScreenUtil.adjustInset(ScreenUtil.getSafeInsets().left);
                if (ReadSettings.getInstance().isRightInsetEnabled()) {
                    offx = ScreenUtil.getSafeInsets().right;
                    width -= offx;
                }
            }

            int headerHeight = (int) (0.5f + ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height));
            Padding contentPadding = TextPanelStyles.createContentPaddingWithInset();

            float borderWidth = AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 17);
            float background_Height = AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 9);

            drawBatteryIcon(canvas, paint, width, headerHeight, contentPadding, borderWidth, background_Height, percent, getCanvasTop(canvas));
        }
    }

    /**
     * @param canvas
     * @param paint
     * @param availableWidth 绘制的区间
     * @param availHeight    高度
     * @param padding
     * @param boarderWidth   边框宽度
     * @param boarderHeight  边框高度
     * @param rate           电池电量
     */
    public static void drawBatteryIcon(Canvas canvas, Paint paint,
                                       int availableWidth, int availHeight,
                                       Padding padding,
                                       float boarderWidth, float boarderHeight,
                                       float rate, int canvasTop) {
        if (canvas == null || paint == null ) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        applyInfoPaint(paint);

        int paddingRight = padding != null ? padding.right : 0;
        int paddingTop = padding != null ? padding.top : 0;
        int paddingBottom = padding != null ? padding.bottom : 0;

        // A rate of 0.87 formats as "87%". Every shape below is moved left by this string's width
        // so the text fits to the right of the icon.
        String batteryStr = new DecimalFormat("###0").format(rate * 100) + "%";
        float batteryWidth = paint.measureText(batteryStr);//电量的数字长度

        Rect mBatteryRect = ScreenUtil.getSafeInsets();

        float left = 0;
        // In style 1, the right safe inset is subtracted unless notchAdapted is set. Otherwise
        // both insets are subtracted when notchAdapted is set, and only the right one when it is
        // not, since the left terms cancel.
        if (ReadSettings.getInstance().getInfoBarStyle() == 1) {
            left = availableWidth - boarderWidth - AppUtil.dpToPxFloat(2.8f) - TextDraw.currentFlipDirection
                    - (ReadSettings.getInstance().notchAdapted ? 0 : mBatteryRect.right);
        } else {
            left = availableWidth - boarderWidth - AppUtil.dpToPxFloat(2.8f) - TextDraw.currentFlipDirection
                    - (ReadSettings.getInstance().notchAdapted ? mBatteryRect.left + mBatteryRect.right : mBatteryRect.left + mBatteryRect.right - mBatteryRect.left);

        }
        // Centres the outline in the padded height, then moves it 2dp down.
        float top = (availHeight - paddingTop - paddingBottom - boarderHeight) / 2 + paddingTop + canvasTop + AppUtil.dpToPxFloat(2);

        float strokeWidth = AppUtil
                .applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 1); //边框宽度
        float charegerHeight = AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 4);

        // The icon is built from filled rectangles: a 4dp-tall terminal one stroke wide at the
        // right end, then the left, top, right and bottom sides, each one stroke thick.
        canvas.drawRect(left + boarderWidth - strokeWidth - batteryWidth, top + (boarderHeight - charegerHeight) / 2, left + boarderWidth - strokeWidth + strokeWidth - batteryWidth, top + (boarderHeight - charegerHeight) / 2 + charegerHeight, paint);//电池
        canvas.drawRect(left - batteryWidth, top, left + strokeWidth - batteryWidth, top + boarderHeight, paint);    //左边
        canvas.drawRect(left - batteryWidth, top, left + boarderWidth - strokeWidth - batteryWidth, top + strokeWidth, paint);  //上
        canvas.drawRect(left + boarderWidth - 2 * strokeWidth - batteryWidth, top, left + boarderWidth - strokeWidth - batteryWidth, top + boarderHeight, paint);    //右边
        canvas.drawRect(left - batteryWidth, top + boarderHeight - strokeWidth, left + boarderWidth - strokeWidth - batteryWidth, top + boarderHeight - strokeWidth + strokeWidth, paint);    //下边

        float forSpac = AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float topSpac = AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float rightSpac = AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 2.5f);
        float bottomSpac = AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        float batteryTop = top + topSpac;
        float batteryHeight = boarderHeight - topSpac - bottomSpac;
        // The percentage text starts 2dp right of the terminal's outer edge, with its baseline 1dp
        // below the fill's bottom.
        canvas.drawText(batteryStr, left - batteryWidth + boarderWidth + AppUtil.dpToPx(2), AppUtil.dpToPx(1) + batteryTop + batteryHeight, paint);
        // The fill is inset 1.5dp at the left, top and bottom and 2.5dp at the right. Its width
        // scales with rate, so 0 draws nothing and 1 fills the inner space.
        canvas.drawRect(left + forSpac - batteryWidth, batteryTop,
                left + forSpac + (boarderWidth - forSpac - rightSpac) * rate - batteryWidth, batteryTop + batteryHeight, paint); //电池
    }

    /**
     * The text is left aligned at paddingLeft, not centred. canvasBottom is added like a top
     * offset, in the same way drawTextAligned uses canvasTop.
     */
    public static void drawTextCentered(Canvas canvas, Paint paint, int availHeight,
                                        Padding padding, String msg, int canvasBottom) {
        if (canvas == null || paint == null) {
            return;
        }

        paint.setTextAlign(Paint.Align.LEFT);

        int paddingLeft = padding != null ? padding.left : 0;
        int paddingTop = padding != null ? padding.top : 0;
        int paddingBottom = padding != null ? padding.bottom : 0;

        // x is taken from TextDraw.paddingLeft, and the vertical formula matches drawTextAligned.
        float fixX = TextDraw.paddingLeft;
        int maxHeight = availHeight - paddingTop - paddingBottom;

        float x = fixX;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = -fontMetrics.ascent;
        float y = baseline + (maxHeight - baseline) / 2.0f - fontMetrics.leading + paddingTop + canvasBottom;
        applyInfoPaint(paint);
        canvas.drawText(msg, x, y, paint);

    }

    /**
     * 测量info高度
     * NOTE 若固定高度，则返回值为FIXED_MODE测量高度(MeasureSpanValue)，
     * 若测量高度，则返回值为WRAP_CONTENT结合infoMinimumHeight的高度
     *
     * @param heightMeasureSpec info的MeasureSpec
     * @param paint             画笔
     * @param padding           padding
     * @param infoMinimumHeight info的最小高度
     * @return info的高度
     */
    public static int measureInfoHeight(int heightMeasureSpec, Paint paint, Padding padding,
                                        float infoMinimumHeight) {
        if (paint == null) {
            return 0;
        }
        int result = 0;
        int specMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            // 固定高度
            result = specSize;
        } else {
            // 测量高度
            int paddingTop = padding != null ? padding.top : 0;
            int paddingBottom = padding != null ? padding.bottom : 0;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Example: font top -40 and bottom 10 give 50; with a minimum of 30 and paddings of 8
            // and 8, the result is 66, capped at specSize under AT_MOST.
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            if (infoMinimumHeight > textHeight) {
                result = paddingBottom + paddingTop + (int) (0.5f + infoMinimumHeight);
            } else {
                result = paddingBottom + paddingTop + (int) (0.5f + textHeight);
            }
            if (specMode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Alpha 125 out of 255 makes info text and icons about half transparent; it stays on the paint
     * after the call.
     */
    public static void applyInfoPaint(Paint paint) {
        paint.setAlpha(125);
    }
}
