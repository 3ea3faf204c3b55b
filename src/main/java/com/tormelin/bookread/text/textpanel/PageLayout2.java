/*
 * Places each char of a text along lines between a left margin and the right edge. It writes each
 * line's first index into the caller's array and returns a per-char x array, in which marker
 * values stand for chars that are not drawn. Char widths come from a static cache shared by all
 * instances, guarded by the class lock and emptied whenever the paint's text size or typeface
 * changes. A layout built by update re-reads its margins and indent from the reading settings on
 * every prepare; one built by reset uses the caller's LayoutParams as given. Finished lines pass
 * through spread, which stretches or presses them.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.setting.ReadSettings;

import java.util.HashMap;

/**
 * Text layout engine: gives each char of a paragraph its x on a line and records where each line
 * starts. A line begins where x goes back. Chars that take no place get one of the marker values,
 * all above any real x.
 */
public class PageLayout2 {
    /** Not drawn and takes no place, such as a line break. */
    public static final int MARK_NONE = 0x7ffff0;
    /** Left out of drawing and of line checks. */
    public static final int MARK_SKIP = MARK_NONE + 1;
    /** Opens and closes an embedded image: 0x1E, the image path, 0x17. */
    public static final int MARK_START = MARK_NONE + 2;
    /** A char of the image path. */
    public static final int MARK_BODY = MARK_NONE + 3;

    /**
     * An image run starts with IMAGE_OPEN and ends at the next IMAGE_CLOSE; an open mark with no
     * close later in the text is laid out as an ordinary char.
     */
    private static final char IMAGE_OPEN = '\u001e';
    private static final char IMAGE_CLOSE = '\u0017';
    /**
     * Chars that may not begin a line: when one of them would wrap, it stays at the end of the
     * current line instead.
     */
    private static final String NO_LINE_START = "，。、；：？！”’）》」』〉】,.;:?!)";

    // 字宽缓存，字体或字号变化后清空
    private static HashMap<Character, Float> widthCache;
    /**
     * The size and typeface the cached widths belong to. The typeface is compared by reference, so
     * a different but equal Typeface object also empties the cache.
     */
    private static float cachedTextSize;
    private static Object cachedTypeface;

    public static class LayoutParams {
        public int width;
        public int marginLeft;
        public int marginRight;
        public int spacing;
        /** First-line indent in full-width chars. */
        public int indent;
        /** Lines kept at most; 0 keeps all. */
        public int maxLines;
    }

    private Paint paint;
    private LayoutParams params;
    private boolean fromSettings;
    /**
     * When true, lines ended by a wrap are stretched to the right edge; when false they are left
     * ragged.
     */
    private boolean justify = true;

    public PageLayout2(Paint paint, int width, int charSpacing) {
        update(paint, width, charSpacing);
    }

    public PageLayout2(Paint paint, LayoutParams params) {
        reset(paint, params);
    }

    public static synchronized void init() {
        if (widthCache == null) {
            widthCache = new HashMap<Character, Float>();
        }
    }

    public static synchronized void resetLayout() {
        if (widthCache != null) {
            widthCache.clear();
        }
        cachedTextSize = 0;
        cachedTypeface = null;
    }

    /**
     * Margins and indent come from the reading settings; the text runs from the left padding to
     * the width less the right margin.
     */
    public void update(Paint paint, int width, int charSpacing) {
        this.paint = paint;
        this.fromSettings = true;
        // A fresh LayoutParams is built on each call, so maxLines is 0 (keep all lines) for
        // layouts built from the settings.
        params = new LayoutParams();
        params.width = width;
        params.spacing = charSpacing;
        prepare();
    }

    public void reset(Paint paint, LayoutParams params) {
        this.paint = paint;
        // The caller's object is stored directly, so later changes to it affect the next layout.
        // Setting fromSettings to false stops prepare from overwriting its margins and indent.
        this.params = params;
        this.fromSettings = false;
        prepare();
    }

    /**
     * Reads the current margins and indent, and drops the cached widths when the paint's size or
     * typeface has changed.
     */
    public void prepare() {
        if (fromSettings) {
            ReadSettings settings = ReadSettings.getInstance();
            params.marginLeft = TextDraw.paddingLeft;
            params.marginRight = TextDraw.currentFlipDirection;
            params.indent = settings.isIndentEnabled() ? settings.getIndent() : 0;
        }
        synchronized (PageLayout2.class) {
            init();
            // Widths are keyed by char alone, so any change of size or typeface invalidates every
            // cached width.
            if (paint.getTextSize() != cachedTextSize || paint.getTypeface() != cachedTypeface) {
                widthCache.clear();
                cachedTextSize = paint.getTextSize();
                cachedTypeface = paint.getTypeface();
            }
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public LayoutParams getLayoutParams() {
        return params;
    }

    public int getWidth() {
        return params.width;
    }

    public float getBaseWidth() {
        return params.width;
    }

    public void setJustify(boolean justify) {
        this.justify = justify;
    }

    private float charWidth(char c) {
        synchronized (PageLayout2.class) {
            // This is checked on every call, so a paint changed after prepare still gets widths
            // for its current size; prepare re-enters the same lock here.
            if (paint.getTextSize() != cachedTextSize || paint.getTypeface() != cachedTypeface) {
                prepare();
            }
            Float w = widthCache.get(c);
            if (w == null) {
                // Each char is measured once per paint. Because the map is shared by all
                // instances, two layouts with different paints empty it each time they alternate.
                w = PageItem.measureChar(paint, c);
                widthCache.put(c, w);
            }
            return w;
        }
    }

    /**
     * Lays the text out into lines. lineStarts gets the first char of each line, the rest stays
     * -1. Returns the x of every char, or null when lineStarts is too short. lineState is the
     * blank-line state of the block before (PageItem.getNoteIndex/getSelectMode); blank lines are
     * not laid out here, so it does not change the result.
     */
    public float[] layoutText(StringBuffer text, int[] lineStarts, int lineState) {
        int len = text.length();
        float[] xs = new float[len];
        float left = params.marginLeft;
        float right = params.width - params.marginRight;
        float x = left;
        int line = 0;
        int lineFrom = 0;
        boolean lineOpen = false;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Once maxLines lines exist, a char is dropped when no line is open or when it would
            // overflow the last open line; chars that still fit keep filling that line.
            if (params.maxLines > 0 && line >= params.maxLines && (!lineOpen || x + charWidth(c) > right)) {
                xs[i] = MARK_SKIP;
                continue;
            }
            if (c == IMAGE_OPEN) {
                int end = text.indexOf(String.valueOf(IMAGE_CLOSE), i + 1);
                if (end > i) {
                    // An image takes a line of its own. If lineStarts has no free slot, the whole
                    // layout fails with null.
                    if (line >= lineStarts.length) {
                        return null;
                    }
                    if (lineOpen) {
                        // The text line before the image is closed like a last line: it is not
                        // stretched, only pressed in if it overflows.
                        spread(text, xs, lineFrom, i, right, false);
                    }
                    lineStarts[line++] = i;
                    xs[i] = MARK_START;
                    for (int k = i + 1; k < end; k++) {
                        xs[k] = MARK_BODY;
                    }
                    xs[end] = MARK_START;
                    // Layout continues after the close mark, and because lineOpen is false, the
                    // next char opens a new line.
                    i = end;
                    lineOpen = false;
                    continue;
                }
            }
            if (c == '\r' || c == '\0' || c == '\ufeff') {
                xs[i] = MARK_SKIP;
                continue;
            }
            if (c == '\n') {
                // A newline closes the open line without justifying it. Consecutive newlines add
                // no line starts, so blank lines leave no trace in lineStarts.
                xs[i] = MARK_NONE;
                if (lineOpen) {
                    spread(text, xs, lineFrom, i, right, false);
                }
                lineOpen = false;
                continue;
            }
            float w = charWidth(c);
            if (w <= 0) {
                xs[i] = MARK_SKIP;
                continue;
            }
            boolean wrap = lineOpen && x + w > right;
            // 行首标点随上一行
            if (wrap && NO_LINE_START.indexOf(c) >= 0 && i - 1 > lineFrom && xs[i - 1] < MARK_NONE) {
                wrap = false;
            }
            if (!lineOpen || wrap) {
                if (line >= lineStarts.length) {
                    return null;
                }
                if (wrap) {
                    // The wrapped line runs from lineFrom up to, but not including, the char that
                    // opens the next line.
                    spread(text, xs, lineFrom, i, right, true);
                }
                lineStarts[line++] = i;
                lineFrom = i;
                x = left;
                // line has already been incremented, so 1 means the first line of this text. For
                // example, indent 2 with an ideographic space 20 wide starts that line at left +
                // 40.
                if (line == 1 && params.indent > 0) {
                    x += params.indent * charWidth('\u3000');
                }
                lineOpen = true;
            }
            // Positions are rounded to the nearest half pixel: x = 12.3 gives round(24.6) / 2 =
            // 12.5. The unrounded x is carried forward, so rounding errors do not add up.
            xs[i] = Math.round(x * 2) / 2f;
            x += w + params.spacing;
        }
        if (lineOpen) {
            spread(text, xs, lineFrom, len, right, false);
        }
        return xs;
    }

    /**
     * A wrapped line is stretched to the right edge when justify is on; a last line only gets its
     * positions rounded. A line that runs past the edge (a kept punctuation mark) is pressed in.
     */
    private void spread(StringBuffer text, float[] xs, int from, int to, float right, boolean wrapped) {
        int last = to - 1;
        // Steps back past trailing markers to the last char that has a real position; a line with
        // at most one such char is left as it is.
        while (last > from && xs[last] >= MARK_NONE) {
            last--;
        }
        if (last <= from || xs[last] >= MARK_NONE) {
            return;
        }
        float end = xs[last] + charWidth(text.charAt(last));
        // Only wrapped lines with justify on are stretched; any other line returns here unless its
        // last char runs past the right edge.
        if (!(wrapped && justify) && end <= right) {
            return;
        }
        // step is the room added to each gap, and is negative when the line overflows. For
        // example, chars 0 to 4 ending at 290 with right at 300 give step 2.5: char 1 moves by
        // 2.5, char 4 by 10, the line ends at 300, and char from stays put. Markers keep their
        // values but still count in i - from.
        float step = (right - end) / (last - from);
        for (int i = from + 1; i <= last; i++) {
            if (xs[i] < MARK_NONE) {
                xs[i] = Math.round((xs[i] + step * (i - from)) * 2) / 2f;
            }
        }
    }

    /**
     * The title paragraph: laid out like body text without indent. Returns the positions and the
     * text they belong to.
     */
    public Object[] layoutWithExtras(StringBuffer text, int[] lineStarts) {
        int indent = params.indent;
        // Indent is switched off for the title and restored afterwards, because layoutText reads
        // it from params.
        params.indent = 0;
        // The positions index this trimmed copy, not the text passed in, which is why the copy is
        // returned with them. xs is null when lineStarts is too short.
        StringBuffer title = new StringBuffer(text.toString().trim());
        float[] xs = layoutText(title, lineStarts, 0);
        params.indent = indent;
        return new Object[]{xs, title};
    }

    /** Presentation form of a punctuation mark in vertical text. */
    public static char toVerticalChar(char c) {
        // The two strings are parallel by position and must keep the same length; chars not found
        // in from are returned unchanged.
        final String from = "，、。：；！？（）《》「」『』【】…—";
        final String to = "\ufe10\ufe11\ufe12\ufe13\ufe14\ufe15\ufe16\ufe35\ufe36\ufe3d\ufe3e\ufe41\ufe42\ufe43\ufe44\ufe3b\ufe3c\ufe19\ufe31";
        int i = from.indexOf(c);
        return i >= 0 ? to.charAt(i) : c;
    }
}
