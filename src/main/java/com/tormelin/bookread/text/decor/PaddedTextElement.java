/*
 * Text element that lays itself out 10 dp lower to leave space before the paragraph, with an
 * optional fixed text color.
 */
package com.tormelin.bookread.text.decor;

import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.util.AppUtil;

public class PaddedTextElement extends TextElement {

    public PaddedTextElement(PageLayout2 engine, String text, float lineSpacing) {
        super(engine, text, lineSpacing);
    }

    public PaddedTextElement(PageLayout2 engine, String text, float lineSpacing, int color) {
        super(engine, text, lineSpacing);
        // A nonzero color replaces the paint's color in TextElement.draw; 0 keeps the paint's
        // color.
        this.color = color;
    }

    @Override
    public float layoutAt(float x, float y, int channel) {
        // 段前留空格
        return super.layoutAt(x, y + AppUtil.dpToPxDensity(10.0F), channel);
    }

}
