/*
 * Span for suggestion text that scales text by a factor through RelativeSizeSpan and paints it in
 * the app's common blue. The color is read from the application context's resources on every
 * measure and every draw.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * Relative-size span that also forces the common blue text color, so the affected text is both
 * resized and recolored.
 */
class BlueRelativeSizeSpan extends RelativeSizeSpan
{
    BlueRelativeSizeSpan(SuggestionAdapter adapter, float f)
    {
        // f is the size multiplier; for example, 1.2f gives text 120% of the surrounding size.
        super(f);
        owner = adapter;
    }

    public void updateDrawState(TextPaint paint)
    {
        // The color is set after super, so the same paint carries both the size change and the
        // blue.
        super.updateDrawState(paint);
        // The color is set again in measure state too, so measuring and drawing see the same
        // paint.
        paint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_text_blue));
    }

    public void updateMeasureState(TextPaint paint)
    {
        super.updateMeasureState(paint);
        paint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_text_blue));
    }

    final SuggestionAdapter owner;
}
