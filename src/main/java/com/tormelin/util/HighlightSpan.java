/*
 * Span that scales text by the given proportion, as RelativeSizeSpan does, and also paints it in
 * the common_text_blue color.
 */
package com.tormelin.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

import com.tormelin.R;

final class HighlightSpan extends RelativeSizeSpan {

	final Context context;
	
	HighlightSpan(float proportion, Context context) {
		super(proportion);
		this.context = context;
	}
	
    @Override
    public void updateDrawState(TextPaint ds) {
    	super.updateDrawState(ds);
    	// The color is looked up in resources on each call, through the context given at
    	// construction.
    	ds.setColor(context.getResources().getColor(R.color.common_text_blue));
    }
    
    @Override
    public void updateMeasureState(TextPaint ds) {
    	super.updateMeasureState(ds);
    	// Sets the same color in the measure pass as in the draw pass above.
    	ds.setColor(context.getResources().getColor(R.color.common_text_blue));
    }
	
}
