/*
 * Holds the values a chapter title layout drew on a page, so that a saved page can restore that
 * layout. Each field is set once by the constructor and read back through a getter, and there is
 * no other logic.
 */
package com.tormelin.bookread.text.state;

/**
 * What the chapter title layout had drawn, kept with saved pages so that it can be put back.
 */
public class ChapterTitleState {
    private final float fontScale;
    private final String chapterName;
    private final String pageTitle;
    private final long totalLength;
    private final float yOffset;
    private final boolean enabled;
    private final int mode;
    private final String text;
    /**
     * The three arrays are stored as passed, and the getters hand back the same objects, so a
     * caller that writes into one also changes this saved state.
     */
    private final float[] charPositions;
    private final float[] titlePos;
    private final float[] firstCharPos;
    private final int layoutWidth;
    private final float lineGap;

    /**
     * Arguments are positional and several share a type: three float arrays in a row, and
     * fontScale, yOffset and lineGap. A call that swaps two of them still compiles, so keep call
     * sites in exactly this order.
     */
    public ChapterTitleState(float fontScale, String chapterName, String pageTitle, long totalLength, float yOffset,
                             boolean enabled, int mode, String text, float[] charPositions, float[] titlePos,
                             float[] firstCharPos, int layoutWidth, float lineGap) {
        this.fontScale = fontScale;
        this.chapterName = chapterName;
        this.pageTitle = pageTitle;
        this.totalLength = totalLength;
        this.yOffset = yOffset;
        this.enabled = enabled;
        this.mode = mode;
        this.text = text;
        this.charPositions = charPositions;
        this.titlePos = titlePos;
        this.firstCharPos = firstCharPos;
        this.layoutWidth = layoutWidth;
        this.lineGap = lineGap;
    }

    public float getFontScale() {
        return fontScale;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public float getYOffset() {
        return yOffset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    public String getText() {
        return text;
    }

    public float[] getCharPositions() {
        return charPositions;
    }

    public float[] getTitlePos() {
        return titlePos;
    }

    public float[] getFirstCharPos() {
        return firstCharPos;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public float getLineGap() {
        return lineGap;
    }
}
