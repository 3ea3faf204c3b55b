/*
 * Builds the paints and paddings for reading-page text, with colors from ReadSettings and sizes
 * from the app's dimension resources. isFlipMode gates title drawing in TextPanelDrawer. The
 * WithInset variants start from the base padding, then subtract the left safe inset and add 4dp on
 * the right. Each create call returns a new object, so callers can change it freely.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ScreenUtil;
import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

public class TextPanelStyles {

    public static boolean isFlipMode() {
        return ReadSettings.getInstance().getPageMode() == 1;
    }

    /**
     * Round joins and caps, anti-aliasing and dithering smooth the text and strokes. Size and
     * color are read fresh on every call.
     */
    public static Paint createTextPaint() {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ReadSettings.getInstance().getTextColor());
        paint.setTextSize(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_textsize));
        return paint;
    }

    public static Paint createBackgroundPaint() {
        final Paint paint = new Paint();
        paint.setColor(ReadSettings.getInstance().getBackgroundColor());
        return paint;
    }

    public static Padding createContentPadding() {
        int paddingL = (int) (0.5f + ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr));
        int paddingT = (int) (0.5f + ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_padding_tb));
        return new Padding(paddingL, paddingT, paddingL, paddingT);
    }

    /**
     * Left padding can go below zero when the inset exceeds it. For example, padding 48 with inset
     * 30 leaves left at 18, while right becomes 48 plus 4dp.
     */
    public static Padding createContentPaddingWithInset(){
        final Padding pad = createContentPadding();
        pad.left -= ScreenUtil.getSafeInsets().left;
        pad.right += AppUtil.dpToPx(4.0F);
        return pad;
    }

    public static Padding createChapterNamePadding() {
        int paddingL = 0;
        int paddingT = 0;
        // If a resource lookup throws an Error, the trace is printed and any value not yet read
        // stays 0. Bottom padding is always 0.
        try {
            paddingL = (int) (0.5f + ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr));
            paddingT = (int) (0.5f + ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_padding_tb));
        } catch (Error e) {
            e.printStackTrace();
        }
        return new Padding(paddingL, paddingT, paddingL, 0);
    }

    public static Padding createChapterNamePaddingWithInset(){
        final Padding pad = createChapterNamePadding();
        pad.left -= ScreenUtil.getSafeInsets().left;
        pad.right += AppUtil.dpToPx(4.0F);
        return pad;
    }
}
