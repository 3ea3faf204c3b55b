/*
 * Lays out one paragraph of a book page and answers line, offset and hit-test queries about it.
 * The constructor asks a PageLayout2 for one x position per character and fills a table of line
 * start indices. Some position values are sentinel marks: MARK_START and MARK_BODY enclose an
 * image path, and MARK_NONE and MARK_SKIP mark characters that are not drawn. layoutParagraph
 * walks the characters from the current line onward. It appends each character and its x,y pair to
 * the PageCache buffers for the paragraph's text source, and stops once y reaches the page height.
 * Where it stopped is kept in charIndex, which other queries read. setTextSource must be called
 * before layout or offset queries, because they read textSource directly.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.PageCache;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.io.PageData;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenUtil;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TextParagraph extends PageItem implements Layoutable, TouchListener {

    /**
     * When set, layoutParagraph logs the stopping character and heights each time a page fills up.
     */
    private static boolean debugEnabled = false;
    /**
     * Applied to the text buffer in the main constructor, and only when AppConstants.pendingFlag
     * is set.
     */
    private static com.tormelin.util.TextReplacer dumper = new com.tormelin.util.TextReplacer();
    public int lineSpacing;
    /**
     * Paragraph characters; index i here matches charPositions[i]. In vertical mode this is the
     * buffer returned by layoutWithExtras rather than the trimmed input.
     */
    private StringBuffer text;
    /**
     * Recorded mark ranges keyed by id. addMark updates or adds entries, findMarkAt searches them,
     * and horizontal layout clears the list each time.
     */
    private ArrayList<PageLocation> marks;
    /**
     * True when the settings carry a background image; layoutParagraph then records an underline
     * segment per drawn line through cache.addLine.
     */
    private boolean hasMarks;
    /**
     * Slot in lineStarts of the first line drawn on the current page.
     */
    private int lineIndex;
    /**
     * Set to lineIndex at layout start and increased by one per line break, so a stop
     * mid-paragraph leaves it at the slot of the next undrawn line; -1 means the paragraph
     * finished; getVisibleState returns it.
     */
    private int charIndex;
    private long startOffset, endOffset;
    /**
     * Character index where each line starts; slots not filled by layout hold -1.
     */
    private int[] lineStarts;
    private float[] charPositions;
    /**
     * Holds the vertical extent laid out (yOffset - topOffset), which getHeight and getBottom
     * report.
     */
    private float remainWidth;
    /**
     * Layout base width from the formatter, used as the right edge of bookmark rectangles.
     */
    private float baseWidth;

    /**
     * Cached number of used lineStarts slots; countLines fills it lazily while it is 0, unless the
     * paragraph is special.
     */
    private int lineCount;
    /**
     * When positive, layout also stops after this many line breaks if y is within 10 pixels of the
     * page height.
     */
    private int maxLines;
    CommentMarker highlighter;
    /**
     * -1 until countPages computes it.
     */
    private int pageCount;

    /**
     * Start indices of up to 300 search matches; searchCount of them are valid and each spans
     * searchLength characters.
     */
    private int[] searchHits;
    private int searchCount;
    private int searchLength;
    private PageData textSource;

    /**
     * Set when an image block pushes y past the page height during a non-lookahead layout.
     */
    private boolean overflowed;

    private boolean leftOverflow;
    private boolean rightOverflow;

    /**
     * Distance allowed by findMarkAt; constructors set it to 0 or copy it from the source
     * paragraph.
     */
    private int tolerance;
    private boolean vertical;

    private ReadSettings settings;
    private String bookId;
    private String fontKey;
    /**
     * Set when the paragraph holds a closed image block; it changes countLines, isLastLine,
     * getLineOffset, getTitleText and drawExtras.
     */
    private boolean special;
    /**
     * Y of the top of the first drawn line: the baseline passed to layout minus the text height.
     */
    private float topOffset;

    /**
     * Default state: charIndex -1 means nothing is pending, and pageCount -1 means not yet
     * computed.
     */
    private TextParagraph() {
        text = null;
        hasMarks = false;
        lineIndex = 0;
        charIndex = -1;
        startOffset = 0;
        endOffset = 0;
        remainWidth = 0;
        baseWidth = 0;
        lineCount = 0;
        maxLines = 0;
        pageCount = -1;
        searchHits = null;
        searchCount = 0;
        searchLength = 0;
        textSource = null;
        overflowed = false;
        leftOverflow = false;
        rightOverflow = false;
        tolerance = 0;
        vertical = false;
        highlighter = new CommentMarker();
    }

    /**
     * Copies the line table, position array and marks list into new containers, while sharing
     * text, textSource, settings and the mark entries. vertical, search state and maxLines are not
     * copied and keep their defaults.
     */
    public TextParagraph(TextParagraph p) {
        super(p);
        text = null;
        hasMarks = false;
        lineIndex = 0;
        charIndex = -1;
        startOffset = 0;
        endOffset = 0;
        remainWidth = 0;
        baseWidth = 0;
        lineCount = 0;
        maxLines = 0;
        pageCount = -1;
        searchHits = null;
        searchCount = 0;
        searchLength = 0;
        textSource = null;
        overflowed = false;
        leftOverflow = false;
        rightOverflow = false;
        tolerance = 0;
        vertical = false;
        highlighter = new CommentMarker();

        overflowed = false;

        // Shared by reference, so edits to the buffer through either paragraph are seen by both.
        this.text = p.text;

        lineStarts = new int[p.lineStarts.length];
        for (int i = 0; i < p.lineStarts.length; i++) {
            lineStarts[i] = p.lineStarts[i];
        }

        charPositions = new float[p.charPositions.length];
        for (int i = 0; i < charPositions.length; i++) {
            charPositions[i] = p.charPositions[i];
        }

        lineIndex = p.lineIndex;
        charIndex = p.charIndex;

        startOffset = p.startOffset;
        endOffset = p.endOffset;

        this.textSource = p.textSource;
        if (p.marks != null) {
            this.marks = new ArrayList<PageLocation>();
            int len = p.marks.size();
            for (int i = 0; i < len; i++) {
                this.marks.add(p.marks.get(i));
            }
        } else {
            this.marks = p.marks;
        }
        this.settings = p.settings;
        this.bookId = p.bookId;
        this.fontKey = p.fontKey;
        this.special = p.special;

        this.lineCount = p.lineCount;
        this.remainWidth = p.remainWidth;
        this.baseWidth = p.baseWidth;
        this.pageCount = p.pageCount;
        this.leftOverflow = p.leftOverflow;
        this.rightOverflow = p.rightOverflow;
        this.tolerance = p.tolerance;
        this.topOffset = p.topOffset;

        // The highlighter takes the source's state and is then rebound to this paragraph.
        if (highlighter != null) {
            highlighter.copyFrom(p.highlighter);
            highlighter.setPage(this);
        }
        // Falls back to the singleton because loadSettings reads settings directly.
        if (settings == null)
            settings = ReadSettings.getInstance();
        loadSettings();
    }

    /**
     * Builds the paragraph and lays out its line table and character positions for the given
     * width, either horizontally or through the vertical formatter.
     */
    public TextParagraph(StringBuffer s, PageLayout2 format, ReadSettings settings, String bookId, String fontKey, int width, boolean vertical) {
        text = null;
        hasMarks = false;
        lineIndex = 0;
        charIndex = -1;
        startOffset = 0;
        endOffset = 0;
        remainWidth = 0;
        baseWidth = 0;
        lineCount = 0;
        maxLines = 0;
        pageCount = -1;
        searchHits = null;
        searchCount = 0;
        searchLength = 0;
        textSource = null;
        overflowed = false;
        leftOverflow = false;
        rightOverflow = false;
        tolerance = 0;
        this.vertical = false;
        highlighter = new CommentMarker();

        this.vertical = vertical;

        String temp = s.toString();
        // Ideographic spaces become ASCII spaces before trimming.
        temp = temp.replace('\u3000', ' ');
        text = new StringBuffer(trimText(temp));
        if (AppConstants.pendingFlag)
            dumper.replaceBuffer(text);

        // First pass with a heuristic line-table size; the formatter fills the used slots.
        lineStarts = this.allocateLines(text.length(), false);
        if (vertical) {
            // The vertical formatter receives the original s and returns both the positions and
            // the text buffer to use.
            Object[] results = format.layoutWithExtras(s, lineStarts);
            charPositions = (float[]) results[0];
            this.text = (StringBuffer) results[1];
        }
        else
            charPositions = format.layoutText(text, lineStarts, width);
        this.baseWidth = format.getBaseWidth();
        // extend to parse large line
        if (charPositions == null) {
            lineStarts = this.allocateLines(text.length(), true);
            if (vertical) {
                Object[] results = format.layoutWithExtras(s, lineStarts);
                charPositions = (float[]) results[0];
                this.text = (StringBuffer) results[1];
            }
            else
                charPositions = format.layoutText(text, lineStarts, width);
        }

        // Starts at the first used slot, falling back to 0 when no slot was filled.
        lineIndex = 0;
        while (lineIndex < lineStarts.length && lineStarts[lineIndex] == -1)
            lineIndex++;
        if (this.lineIndex == lineStarts.length)
            lineIndex = 0;
        this.settings = settings;
        this.bookId = bookId;
        this.fontKey = fontKey;
        overflowed = false;
        highlighter.setPage(this);
        if (this.settings == null)
            this.settings = ReadSettings.getInstance();
        loadSettings();
    }

    @Override
    public boolean canSelect() {
        return vertical;
    }

    /**
     * 第一步开辟行起始位置，必然足够
     */
    protected int[] allocateLines(int length, boolean allocateMore) {
        int num;
        if (lineStarts != null && allocateMore)
            num = lineStarts.length * 2;
        else {
            if (ReadSettings.getInstance().getFontSize() > 30) {
                num = (text.length() / 3) + 5;
            } else
                num = text.length() / 5;

            int dis = 80 - (ReadSettings.getInstance().getMarginTop() + ReadSettings.getInstance().getMarginBottom());

            if (dis > 30) {
                num += (text.length() / 4);
            }

            num += 2;
            if (num > text.length())
                num = text.length();
        }
        num = Math.max(1, num);
        lineStarts = new int[num];
        for (int i = 0; i < lineStarts.length; i++)
            lineStarts[i] = -1;
        return lineStarts;
    }

    protected void loadSettings() {
        // Re-read on each construction, including copies, so settings changes apply to new
        // paragraphs.
        this.lineSpacing = settings.getLineSpacing();

        if (settings.getBackgroundImage() != null)
            this.hasMarks = true;
        else
            this.hasMarks = false;
    }

    protected int textLength() {
        return text.length();
    }

    protected int currentLineStart() {
        return lineStarts[lineIndex];
    }

    @Override
    public int lineIndexAt(int offset) {
        int line = 0;
        if (offset >= lineStarts[lineIndex]) {
            for (int i = lineIndex; i <= countLines(); i++) {
                if (lineStarts[i] != -1) {
                    if (i == getLastLineIndex() || offset >= lineStarts[i] && i + 1 < lineStarts.length
                            && offset < lineStarts[i + 1]) {
                        line = i;
                        break;
                    }
                }
            }
        }
        return line;
    }

    @Override
    public boolean selectLine(int index) {
        if (index < 0)
            index = 0;

        if (index >= lineStarts.length)
            index = lineStarts.length - 1;

        if (lineStarts[index] != -1) {
            lineIndex = index;
            return true;
        }
        return false;
    }

    protected float getTopOffset() {
        return topOffset;
    }

    @Override
    public float getHeight() {
        return this.remainWidth;
    }

    @Override
    public int countLines() {
        if (special)
            return lineCount;
        else {
            if (lineCount == 0)
                for (int i = 0; i < lineStarts.length; i++)
                    if (lineStarts[i] != -1)
                        lineCount++;
            return lineCount;
        }
    }

    @Override
    public int countPages(int drawHeight, String fontName) {
        if (pageCount == -1) {
            for (int i = 0; i < charPositions.length; i++) {
                float c = charPositions[i];
                if (c == PageLayout2.MARK_START) {
                    StringBuilder path = new StringBuilder(text.length());
                    // This loop advances the outer index i, so scanning resumes after the image
                    // run.
                    while (charPositions[++i] == PageLayout2.MARK_BODY) {
                        path.append(text.charAt(i));
                    }

                    if (charPositions[i] == PageLayout2.MARK_START) {
                        special = true;
                        pageCount = ((int) ((BitmapUtils.getBitmapHeight(path.toString(), fontName, fontKey)
                                + drawHeight + this.lineSpacing - 1.0F) / (this.lineSpacing + drawHeight))) + 1;
                    }
                }
            }
        }

        if (pageCount == -1) {
            pageCount = 0;
        }
        return pageCount;
    }

    @Override
    public void seekLine(int offset) {
        for (int i = 0; i < lineStarts.length; i++) {
            if (offset == lineStarts[i]) {
                lineIndex = i;
                break;
            } else if (lineStarts[i] == -1 || offset < lineStarts[i]) {
                lineIndex = i - 1;
                break;
            }
        }
    }

    @Override
    public int getCurrentLine() {
        return lineIndex;
    }

    @Override
    public int getLineStart(int line) {
        return (line >= 0 && line < lineStarts.length) ? lineStarts[line] : 0;
    }

    @Override
    public int clampLine(int line) {
        int lines = countLines();
        if (lines > 0 && lines <= lineStarts.length) {
            int offset = 0;
            if (line >= lines) {
                line = lines - 1;
            }

            int pos = lineIndex;
            while (pos < lineStarts.length && offset < line) {
                if (lineStarts[pos] != -1) {
                    offset++;
                }

                pos++;
            }

            if (pos == lineStarts.length || lineStarts[pos] == -1) {
                if (pos >= lines) {
                    pos = lines - 1;
                    if (lineStarts[pos] != -1)
                        return pos;
                }

                return lineIndex;
            } else
                return pos;
        }
        return 0;
    }

    @Override
    public float getLineX(int index) {
        if (index >= 0 && index < lineCount) {
            int pos = getFirstCharIndex(index);
            if (pos >= 0 && pos < charPositions.length)
                return charPositions[pos];
        }
        return 0;
    }

    @Override
    public float getLastCharX(int line) {
        if (line == lineCount - 1) {
            int index = -1;
            for (int i=charPositions.length - 1; i>=0; --i) {
                if (charPositions[i] == PageLayout2.MARK_NONE)
                    continue;
                index = i;
                break;
            }
            if (index >= 0)
                return charPositions[index];
        }

        return 0;
    }

    @Override
    public boolean isLastLine(int line) {
        return line == lineCount - 1 || special;
    }

    @Override
    public int getCurrentLineStart() {
        return getLineStart(lineIndex);
    }

    @Override
    public long getLineOffset(int pos) {
        if (special && textSource.getTextLength() > 0)
            return textSource.getByteOffset(0);

        return (pos >= 0 && pos < lineStarts.length) ? ((lineStarts[pos] <= 0) ? textSource.getByteOffset(0)
                : textSource.getByteOffset(lineStarts[pos])) : 0;

    }

    @Override
    public void findAll(String str) {
        int from = 0;
        int limit = 300;
        int index = text.indexOf(str, from);
        searchLength = str.length();
        searchHits = new int[limit];
        while (searchCount < limit && index != -1) {
            searchHits[searchCount] = index;
            searchCount++;
            from = index + str.length();
            index = text.indexOf(str, from);
        }
    }

    @Override
    public void clearSearch() {
        searchHits = null;
        searchLength = 0;
        searchCount = 0;
    }

    @Override
    public float layoutLine(PageLayout p, Paint paint, float top, int drawHeight, boolean noSplite) {
        float result = drawLine(p, paint, top, false, drawHeight, noSplite);
        if (vertical)
            result -= lineSpacing;
        else if (getVisibleState() == -1)
            result += ReadSettings.getInstance().getExtraSpacing();
        return result;
    }

    @Override
    public String getTitleText() {
        if (special) {
            String context = text.toString();
            int index = 0;
            for (index = 0; index < context.length(); index++)
                if (context.charAt(index) == '\u001e')
                    break;
            int end = 0;
            for (end = 0; end < context.length(); end++)
                if (context.charAt(end) == '\u0017')
                    break;
            String filename = "";
            try {
                String parent = null;
                parent = BitmapUtils.resolveBaseDir(bookId, fontKey);
                filename = parent + "/" + context.substring(index + 1, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return filename;
        }
        return "";
    }

    @Override
    public float drawLine(PageLayout p, Paint paint, float top, boolean lookahead, int drawHeight, boolean noSplite) {
        float result = layoutParagraph(p, paint, top, lookahead, drawHeight, noSplite);
        if (charIndex != -1)
            updateHighlight(0, 0);
        try {
            drawFavorites(p.getLayer());
        } catch (Throwable e) {
            Logger.error(e);
        }
        return result;
    }

    private float layoutParagraph(PageLayout p, Paint paint, float top, boolean lookahead, int drawHeight,
                                  boolean noSplite) {

        // The cache keeps one character buffer and one offsets array per text source index, with
        // two floats (x, y) per appended character.
        PageCache cache = p.getLayer();
        StringBuffer buffer = cache.getTextBuffer(textSource.index);
        float[] offsets = cache.getCharOffsets(textSource.index);

        // Continues after the characters already appended to this source's buffer.
        int bufferIndex = buffer.length() * 2;

        // With no positions nothing is drawn and the height used is 0.
        if (charPositions == null || charPositions.length <= 0)
            return top;

        float textHeight = paint.getTextSize();
        float yOffset = top;
        if (vertical) {
            yOffset = ChapterTitleLayout.getInstance().layoutText(text.toString(), charPositions, yOffset,
                    textHeight + this.lineSpacing);
        }
        else {
            leftOverflow = false;
            rightOverflow = false;
            if (this.marks == null)
                this.marks = new ArrayList<PageLocation>();
            else
                this.marks.clear();

            // Right edge of the drawing area; with display mode 1 and notch support on, the left
            // and right safe insets are subtracted.
            int width = p.getStartX() - PageLayout.getSOffset();
            if (settings.getDisplayMode() == 1 && settings.isNotchEnabled()) {
                Rect r = ScreenUtil.getSafeInsets();
                width -= r.left + r.right;
            }
            // Bold and italic are emulated on the paint with fake bold and a -0.3 skew.
            if (settings.getBoldFont() != null)
                paint.setFakeBoldText(true);
            else
                paint.setFakeBoldText(false);

            if (settings.getItalicFont() != null)
                paint.setTextSkewX(-0.3f);
            else
                paint.setTextSkewX(0);

            topOffset = yOffset - textHeight;
            // True until the first line is reached, so that line is placed at yOffset instead of
            // one line lower.
            boolean meetNewLine = true;
            // seekLine can leave -1 when the offset precedes every line start.
            if (lineIndex == -1)
                lineIndex = 0;
            charIndex = lineIndex;
            int firstCharIndex = lineStarts[lineIndex];
            if (firstCharIndex == -1)
                return yOffset;

            int firstStart = firstCharIndex;
            int i = firstStart;
            for (; i < text.length(); i++) {
                int charState = (int) charPositions[i];
                if (charState != PageLayout2.MARK_SKIP) {
                    // 开始渲染下一行
                    if ((charPositions[i] < PageLayout2.MARK_NONE)
                            && (meetNewLine || (charPositions[i] < charPositions[i - 1] + 0.001f))) {
                        // 第一行可能有位移
                        float drawY = meetNewLine ? yOffset : yOffset + textHeight + lineSpacing;
                        if (drawY < drawHeight) {
                            meetNewLine = false;
                            int lineIndex = lineIndexAt(i);
                            if (this.hasMarks) {
                                float xOffset = width - TextDraw.currentFlipDirection;
                                // 设置背景
                                if (lineIndex == countLines() - 1) { // 最后一行
                                    // On the last line the underline ends one text height past the
                                    // last real character, capped at the right edge.
                                    int index = -1;
                                    for (index = (charPositions.length - 1); index >= i; --index) {
                                        if (charPositions[index] > (PageLayout2.MARK_NONE - 0.1))
                                            continue;
                                        break;
                                    }
                                    xOffset = charPositions[index] + textHeight;
                                    if (xOffset > (width - TextDraw.currentFlipDirection))
                                        xOffset = (width - TextDraw.currentFlipDirection);
                                }
                                // 记入缓存，起始x,y, 终点x,y
                                cache.addLine(charPositions[getFirstCharIndex(lineIndex)],
                                        drawY + AppUtil.dpToPx(3.0F), xOffset, drawY + AppUtil.dpToPx(3.0F));
                            }
                        }
                    }

                    // MARK_NONE characters take up no drawing and are passed over.
                    if (charState != PageLayout2.MARK_NONE) {
                        char charDraw = text.charAt(i);
                        int imageEnd = i;
                        // The x of the current line start is taken as an exact decimal times 100.
                        // An odd result converts the character to its vertical form. Example:
                        // 12.35 → 1235, odd, converted; 12.34 → 1234, not converted.
                        if (charIndex < lineStarts.length && charIndex >= 0 && lineStarts[charIndex] < charPositions.length
                                && lineStarts[charIndex] >= 0) {
                            float d = new BigDecimal(
                                    Float.toString(charPositions[lineStarts[charIndex]])).multiply(new BigDecimal(100)).floatValue();
                            if (lineStarts[charIndex] != -1 && (((int) d) % 2 == 1))
                                charDraw = PageLayout2.toVerticalChar(charDraw);
                        }
                        // Collects MARK_BODY characters into the image path; j stops at the first
                        // character after them.
                        if (charState == PageLayout2.MARK_START) {
                            StringBuilder path = new StringBuilder(text.length());
                            int j = i;
                            while (j + 1 < charPositions.length) {
                                j += 1;
                                if (charPositions[j] != PageLayout2.MARK_BODY)
                                    break;
                                path.append(text.charAt(j));
                            }
                            imageEnd = j;

                            if (charPositions[j] == PageLayout2.MARK_START) {
                                BitmapUtils.setViewHeight(drawHeight);

                                // The image stands on lines of its own: below any text laid out
                                // on the current line, and the text after it below its bottom.
                                int before = i - 1;
                                while (before >= firstStart && charPositions[before] >= PageLayout2.MARK_NONE)
                                    before--;
                                if (before >= firstStart)
                                    yOffset += textHeight + lineSpacing;
                                // layoutImageBlock returns the height consumed; y is then kept at
                                // least at the bitmap's bottom.
                                PageCache.TextItem image = cache.new TextItem(path.toString(), bookId, fontKey);
                                yOffset += (float) BitmapUtils.layoutImageBlock(p, image, paint, yOffset, lookahead);
                                if (image.getBitmap() != null)
                                    yOffset = Math.max(yOffset, image.getY() + image.getBitmap().getHeight());
                                // If the image runs past the page, the paragraph is flagged
                                // overflowed and not special, charIndex is reset to 0, and layout
                                // ends here.
                                if (yOffset > drawHeight && !lookahead) {
                                    overflowed = true;
                                    setSpecial(false);
                                    remainWidth = yOffset - topOffset;
                                    charIndex = 0;
                                    return yOffset;
                                } else {
                                    overflowed = false;
                                    // Moves charIndex by the number of marker characters consumed;
                                    // example: i 10, j 25 → +15. Line-break detection then
                                    // restarts from the image end.
                                    charIndex = j - i + charIndex;
                                    setSpecial(true);
                                    firstStart = j;
                                    i = j;
                                    continue;
                                }

                            }
                        }

                        // A line break moves y down one text height plus spacing; example: 40 + 10
                        // → 50 per line.
                        if (imageEnd != firstStart && charPositions[imageEnd] < charPositions[imageEnd - 1] + 0.001f
                                && charState != PageLayout2.MARK_NONE) {
                            charIndex += 1;
                            yOffset += textHeight + lineSpacing;

                            // Reads as: page height reached, or else maxLines lines done while y
                            // is within 10 pixels of the page height.
                            if (yOffset >= drawHeight || yOffset - drawHeight < 10.0F && maxLines > 0
                                    && (charIndex == maxLines)) {
                                if (debugEnabled) {
                                    Log.e("TXTParagraph-->show", "charDraw = " + charDraw);
                                    Log.e("TXTParagraph-->show", "yOffset:" + yOffset + "drawHeight:" + drawHeight
                                            + ":" + text.toString());
                                }
                                remainWidth = yOffset - topOffset;
                                return yOffset;
                            }
                        }

                        // Replacement characters and NUL are not drawn.
                        if (charDraw == 0xfffd || charDraw == '\0') {
                            i = imageEnd;
                            continue;
                        }
                        // Search matches get a highlight rectangle and are drawn as marked
                        // characters in a color derived from the highlight color by bit inversion
                        // with full alpha. They are not added to the normal buffer.
                        if (searchLength != 0 && isSearchHit(imageEnd)) {
                            cache.addRect(charPositions[imageEnd] - 1,
                                    yOffset - paint.getTextSize() + 4.0F,
                                    charPositions[imageEnd] + paint.measureText("" + text.charAt(imageEnd)) + 1,
                                    4.0F + yOffset,
                                    settings.getHighlightColor());
                            cache.setMarkedColor(~(settings.getHighlightColor() << 2) >> 2 | 0xff000000);
                            cache.addMarkedChar(charDraw, charPositions[imageEnd], yOffset);
                        } else {
                            buffer.append(charDraw);
                            // The offsets array may be replaced by a larger one, so it is written
                            // back to the cache after the loop.
                            offsets = AppUtil.ensureFloatArray(offsets, bufferIndex + 1);
                            offsets[bufferIndex] = charPositions[imageEnd];
                            offsets[bufferIndex + 1] = yOffset;
                            bufferIndex += 2;
                        }
                        i = imageEnd;
                    }
                }
            }
            cache.setCharOffsets(textSource.index, offsets);
            // -1 records that the whole paragraph fit on this page.
            charIndex = -1;
            try {
                // The pair before bufferIndex belongs to the last character in the shared buffer.
                // If none exists, the access throws and the catch places the highlighter at 0,0.
                updateHighlight(offsets[bufferIndex - 2], offsets[bufferIndex - 1]);
            } catch (Throwable e) {
                Logger.error(e);
                updateHighlight(0, 0);
            }
            remainWidth = yOffset - topOffset;
            // Moves past the final line so the next paragraph starts one line lower.
            yOffset += textHeight + lineSpacing;
        }
        return yOffset;
    }


    /**
     * Fills each cached bookmark's rectangles on this paragraph with its theme color, keeping the
     * low 24 color bits and replacing the alpha with 0x96.
     */
    public void drawFavorites(PageCache cache) {
        ArrayList<Bookmark> marks = ApplicationInit.getCachedItems();
        if (marks != null) {
            int alpha = 0x96000000;
            Bookmark bookmark;
            List<Rect> rects;

            for (int i = 0, size = marks.size(); i < size; i++) {
                bookmark = marks.get(i);
                rects = getFavoriteRects(bookmark);
                if (rects != null && rects.size() > 0) {
                    int color = ApplicationInit.getThemeColors()[bookmark.getColorIndex()];
                    color = alpha + (color & 0xffffff);
                    for (Rect rect : rects) {
                        cache.addRect(rect.left, rect.top, rect.right, rect.bottom, color);
                    }
                }

            }
        }
    }

    /**
     * Updates the range of an existing id or appends a new entry; does nothing before the first
     * horizontal layout creates the list.
     */
    protected void addMark(int id, int from, int to) {
        if (marks == null)
            return;
        int len = marks.size();
        for (int i = 0; i < len; i++) {
            if (marks.get(i).getIndex() == id) {
                marks.get(i).setRange(from, to);
                return;
            }
        }

        PageLocation pos = new PageLocation();
        pos.setIndex(id);
        pos.setRange(from, to);
        marks.add(pos);
    }

    /**
     * Index of the last character before the next used line start, skipping slots holding 0; falls
     * back to the paragraph's last character.
     */
    protected final int findNextLineStart(int line) {
        for (int i = line; i + 1 < lineStarts.length; i++)
            if (lineStarts[i + 1] != -1 && lineStarts[i + 1] != 0)
                return lineStarts[i + 1] - 1;
        return text.length() - 1;
    }

    @Override
    public int getLastLineIndex() {
        int i;
        for (i = lineStarts.length - 1; i >= 0; i--)
            if (lineStarts[i] != -1)
                return i;
        return 0;
    }

    @Override
    public int getFirstLineIndex() {
        int i;
        for (i = 0; i < lineStarts.length; i++)
            if (lineStarts[i] != -1)
                return i;
        return 0;
    }

    @Override
    public int getFirstCharIndex(int line) {
        if (lineStarts[line] == -1)
            return 0;
        int line0 = getFirstLineIndex();
        if (line != line0)
            return lineStarts[line];
        int i = lineStarts[line];
        for (; i < text.length() && i < charPositions.length && i + 1 < charPositions.length
                && charPositions[i] <= charPositions[i + 1]; i++) {
            if (charPositions[i] < TextDraw.paddingLeft + 0.0001 && i + 1 < text.length()
                    && charPositions[i + 1] > TextDraw.paddingLeft + 1 || charPositions[i] > TextDraw.paddingLeft + 1)
                return i;
        }
        return lineStarts[line];
    }

    @Override
    public long getStartOffset() {
        return startOffset;
    }

    @Override
    public int getRemainChars(int charIndex) {
        return lineIndex < 0 || lineStarts == null || lineStarts.length <= lineIndex
                || (!(lineIndex == 0 || charIndex >= lineStarts[lineIndex])) ? 0 : ((this.charIndex == -1) ? text
                .length() - charIndex : lineStarts[this.charIndex] - charIndex);
    }

    /**
     * Length from the current line start to the paragraph end when finished, otherwise to the slot
     * after charIndex.
     */
    public int getLineLength() {
        return (charIndex == -1) ? text.length() - lineStarts[lineIndex] : lineStarts[charIndex + 1]
                - lineStarts[lineIndex];
    }

    /**
     * Linear scan of the hits. Example: hits {0,2}, length 2, offset 3 → inside the hit at 2 →
     * true.
     */
    protected final boolean isSearchHit(int offset) {
        boolean result = false;
        for (int i = 0; i < searchCount; i++) {
            if (offset >= searchHits[i] && offset < searchHits[i] + searchLength) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public StringBuffer getText() {
        return text;
    }

    @Override
    public String getLineText(int index) {
        if (lineStarts[index] == -1)
            return "";
        return text.substring(lineStarts[index], text.length());
    }

    @Override
    public void setStartOffset(long o) {
        startOffset = o;
    }

    @Override
    public long getEndOffset() {
        return endOffset;
    }

    @Override
    public void setEndOffset(long o) {
        this.endOffset = o;
    }

    @Override
    public int getVisibleState() {
        return charIndex;
    }

    @Override
    public PageData getTextSource() {
        return textSource;
    }

    @Override
    public void setTextSource(PageData s) {
        textSource = s;
    }

    @Override
    public long offsetAt(int start, boolean left) {
        if (textSource == null || textSource.getTextLength() == 0)
            return -1;
        int index = start >= textSource.getTextLength() ? textSource.getTextLength() - 1 : start;
        long offset = -1;
        if (textSource.getText().charAt(index) != '\n'
                && textSource.getText().charAt(index) != '\r'
                && textSource.getText().charAt(index) != '\0') {
            offset = (start == textSource.getTextLength()) ? textSource.getByteOffset(index) * -1
                    : textSource.getByteOffset(index);
        } else if (left) {
            index--;
            while (index >= 0) {
                if (textSource.getText().charAt(index) != '\n'
                        && textSource.getText().charAt(index) != '\r'
                        && textSource.getText().charAt(index) != '\0') {
                    offset = textSource.getByteOffset(index + 1);
                    break;
                }
                index--;
            }
        }
        return offset;
    }

    @Override
    public float getCharXAt(int lineStart, float ptX) {
        if (charPositions == null || charPositions.length == 0)
            return 0f;
        int start = findCharIndex(lineStart, ptX);
        return charPositions[start];
    }

    @Override
    public float getLineRight(int width, int lineStart, float ptX, int maxWidth, boolean rightClip) {
        int index = findCharIndex(lineStart, ptX);
        int next = index + 1;
        float end;
        if (next >= charPositions.length || charPositions[next] == PageLayout2.MARK_NONE) {
            end = charPositions[index] + maxWidth;
        } else if (charPositions[index] > charPositions[next]) {
            int right = width - PageLayout.getSOffset();
            if (settings.getDisplayMode() == 1) {
                Rect r = ScreenUtil.getSafeInsets();
                right -= r.right + r.left;
            }
            end = right - TextDraw.currentFlipDirection;
        } else
            end = charPositions[next];
        return end;
    }

    @Override
    public int findCharIndex(int lineStart, float ptX) {
        int start;
        if (charPositions == null || charPositions.length == 0)
            return 0;
        else if (lineStart >= charPositions.length)
            start = charPositions.length - 1;
        else
            start = lineStart;
        start = start >= 0 ? start : 0;
        int i = start;
        for (; i < charPositions.length; i++) {
            if (i + 1 > charPositions.length - 1
                    || (i == 0 && charPositions[i] > TextDraw.paddingLeft && ptX <= charPositions[i])
                    || charPositions[i] == TextDraw.paddingLeft && ptX <= charPositions[i]
                    || charPositions[i] <= ptX && charPositions[i + 1] > ptX
                    || charPositions[i] <= ptX && charPositions[i + 1] <= ptX
                    && charPositions[i] >= charPositions[i + 1]) {
                return i;
            }
        }
        return lineStart;
    }

    @Override
    public String findMarkAt(float x, float y) {
        if (marks == null)
            return null;
        for (int i = 0, size = marks.size(); i < size; i++) {
            PageLocation loc = marks.get(i);
            if (Math.abs(loc.getStart() - x) <= tolerance && Math.abs(loc.getEnd() - y) <= tolerance)
                return String.valueOf(loc.getIndex());
        }
        return null;
    }

    @Override
    public boolean hasSpecialLayout() {
        return special;
    }

    @Override
    public boolean isOverflowed() {
        return this.overflowed;
    }

    @Override
    public void setSpecial(boolean value) {
        this.special = value;
    }

    @Override
    public float nextCharX(int index) {
        if (index >= 0) {
            int i = index;
            for (; i >= 0 && i < charPositions.length; i++) {
                if (charPositions[i] != PageLayout2.MARK_NONE)
                    return charPositions[i];
            }
        }
        return -1;

    }

    @Override
    public int[] getWordRange(int index) {
        return findSentenceRange(index, text, false);
    }

    /**
     * Next real x after lineStart; stops with -1 on reaching a character at the left padding,
     * which starts another line.
     */
    protected float findNextX(float[] positions, int lineStart) {
        float nextX = -1;
        for (int i = lineStart + 1; i >= 0 && i < positions.length; i++) {
            if (positions[i] == TextDraw.paddingLeft || positions[i] == TextDraw.paddingLeft + 0.01f)
                break;
            if (positions[i] != PageLayout2.MARK_NONE) {
                nextX = positions[i];
                break;
            }
        }
        return nextX;
    }

    public boolean isLeftOverflow() {
        return leftOverflow;
    }

    public boolean isRightOverflow() {
        return rightOverflow;
    }

    @Override
    protected boolean hasTextAtLastLine() {
        if (lineStarts.length > 0) {
            for (int i = lineStarts.length - 1; i >= 0; i--) {
                if (lineStarts[i] >= 0) {
                    boolean hasWord = false;
                    for (int j = lineStarts[i]; j < text.length(); j++) {
                        if (text.charAt(j) == '\u3000' || text.charAt(j) == '\t' || text.charAt(j) == ' '
                                || text.charAt(j) == '\0' || text.charAt(j) == '\r' || text.charAt(j) == '\n')
                            continue;
                        hasWord = true;
                        break;
                    }
                    return !hasWord;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean hasTextAtFirstLine() {
        if (lineStarts.length > 0) {
            for (int i = 0; i < lineStarts.length; i++) {
                if (lineStarts[i] >= 0) {
                    boolean hasWord = false;
                    for (int j = lineStarts[i]; j < text.length(); j++) {
                        if (text.charAt(j) == '\u3000' || text.charAt(j) == '\t' || text.charAt(j) == ' '
                                || text.charAt(j) == '\0' || text.charAt(j) == '\r' || text.charAt(j) == '\n')
                            continue;
                        hasWord = true;
                        break;
                    }
                    return !hasWord;
                }
            }
        }
        return false;
    }

    /**
     * First used slot whose start is at most offset, with offset below the next start or no used
     * slot after it. Example: {0,12,25,-1}, offset 30 → 2. Offsets before every start give -1.
     */
    protected int findLineIndexFor(int offset) {
        int lineIndex = -1;
        for (int i = 0; i < lineStarts.length; i++) {
            if (lineStarts[i] == -1)
                continue;
            if (i + 1 < lineStarts.length) {
                if (lineStarts[i + 1] == -1) {
                    if (lineStarts[i] <= offset) {
                        lineIndex = i;
                        break;
                    }
                } else if (lineStarts[i] <= offset && lineStarts[i + 1] > offset) {
                    lineIndex = i;
                    break;
                }
            } else {
                if (lineStarts[i] <= offset) {
                    lineIndex = i;
                    break;
                }
            }
        }

        return lineIndex;
    }

    @Override
    public void setMaxLines(int max) {
        this.maxLines = max;
    }

    @Override
    public float layoutAt(float xScroll, float yScroll, int multiTouchPointerIndex) {
        return 0;
    }

    /**
     * The highlighter follows the given point only when the paragraph finished (state -1);
     * otherwise it is parked at 0,0. The return value is always 0.
     */
    public float updateHighlight(float x, float y) {
        float lineY = 0;
        if (charIndex == -1)
            highlighter.setPosition(x, y);
        else
            highlighter.setPosition(0, 0);
        return lineY;
    }

    @Override
    public void draw(Canvas canvas, Paint p) {
        // The highlighter is drawn only when highlighting is enabled in the settings.
        if (highlighter == null || !settings.isHighlightEnabled())
            return;
        highlighter.draw(canvas, p);
    }

    @Override
    public boolean onTouch(float x, float y, int scrollY) {
        // Touches reach the highlighter only when highlighting is enabled.
        if (highlighter == null || !settings.isHighlightEnabled())
            return false;
        return highlighter.onTouch(x, y, scrollY);
    }

    public float getLayoutTop() {
        return this.topOffset;
    }

    /**
     * X of the current line's start, or of character 0 when on slot 0.
     */
    public float getFirstLineX() {
        float value = 0f;
        if (charPositions == null || charPositions.length == 0)
            return value;
        if (lineIndex > 0) {
            int index = lineStarts[lineIndex];
            value = charPositions[index];
        } else
            value = charPositions[0];

        return value;
    }

    /**
     * When stopped mid-paragraph, this is the x of the character before the next undrawn line.
     * Otherwise it is the last position above zero.
     */
    public float getLastLineX() {
        float value = 0f;
        if (charPositions == null || charPositions.length == 0)
            return value;

        if (charIndex > 0) {
            int index = lineStarts[charIndex] - 1;
            value = charPositions[index];
        } else {
            int index = charPositions.length - 1;
            while (index >= 0 && charPositions[index] <= 0f)
                index--;
            if (index != -1)
                value = charPositions[index];
        }
        return value;
    }

    public float getBottom() {
        return topOffset + remainWidth;
    }

    @Override
    public void drawExtras(Canvas canvas, Paint paint, Bookmark item) {
        // 处理划线
        if (special || item == null || text == null || text.length() == 0)
            return;

        List<Rect> lines = getFavoriteRects(item);
        if (lines != null && lines.size() > 0) {
            for (Rect line : lines)
                canvas.drawRect(line, paint);
        }
    }

    /**
     * Clips the bookmark to this paragraph's byte range and converts the ends to character indices
     * via textSource. It then builds one rectangle per drawn line inside that range, from
     * lineIndex to the last line on this page. Example: topOffset 100, spacing 10, height 40,
     * third line → top 200. Returns null when nothing overlaps.
     */
    List<Rect> getFavoriteRects(Bookmark item) {

        if (item.getEnd() > startOffset && item.getStart() < endOffset) {
            int right = (int) (baseWidth - TextDraw.currentFlipDirection);
            long realStartOffset = startOffset > item.getStart() ? startOffset : item.getStart();
            long realEndOffset = endOffset < item.getEnd() ? endOffset : item.getEnd();

            int from = 0;
            int end = text.length() - 1;

            for (int i = 0; i < text.length(); i++) {
                if (textSource.getByteOffset(i) > realStartOffset) {
                    // from is the character before the first one whose byte offset exceeds the
                    // clipped start.
                    from = i - 1;
                    break;
                }
            }

            int startLineIndex = lineStarts.length - 1;
            while (startLineIndex >= 0) {
                if (lineStarts[startLineIndex] != -1 && from >= lineStarts[startLineIndex])
                    break;
                startLineIndex--;
            }
            if (startLineIndex < 0)
                startLineIndex = 0;

            for (int i = 0; i < text.length(); i++) {
                if (textSource.getByteOffset(i) >= realEndOffset) {
                    end = i - 1;
                    break;
                }
            }

            // Finds the slot before the first used line starting past end; with no such slot, uses
            // the last line.
            int endLineIndex = 0;
            while (endLineIndex < lineStarts.length) {
                if (lineStarts[endLineIndex] != -1 && end < lineStarts[endLineIndex]) {
                    endLineIndex--;
                    break;
                }
                endLineIndex++;
            }
            if (endLineIndex >= lineStarts.length)
                endLineIndex = lineCount - 1;

            float height = getFontSizePx();
            float space = ReadSettings.getInstance().getParagraphSpacing();
            List<Rect> lines = null;
            // Only lines drawn on this page are covered: up to the slot before charIndex when
            // stopped, otherwise the last line.
            int endLine = charIndex > -1 ? charIndex - 1 : lineCount - 1;
            for (int i = 0; i <= endLine - lineIndex; i++) {
                if (lineIndex + i < startLineIndex || lineIndex + i > endLineIndex)
                    continue;

                float top = topOffset + (lineSpacing + height) * i;
                float rectLeft = (lineIndex + i == startLineIndex) ? charPositions[from]
                        : charPositions[lineStarts[(lineIndex + i)]];
                float rectRight = right;
                if (lineIndex + i == endLineIndex) {
                    // The end line extends one text height past the last character. A following x
                    // further right is used instead, reduced by the paragraph spacing. The result
                    // is capped at the right edge.
                    rectRight = charPositions[end] + height;
                    float tempRight = end + 1 < charPositions.length ? charPositions[end + 1] : 0;
                    if (tempRight > rectRight)
                        tempRight -= space;
                    else if (!(tempRight > charPositions[end]))
                        tempRight = rectRight;

                    rectRight = Math.min(tempRight, right);
                }

                if (lines == null)
                    lines = new ArrayList<Rect>();
                // The rectangle is widened by half the paragraph spacing on the left and a full
                // spacing on the right, and extends half a line spacing below the text.
                lines.add(new Rect((int) (rectLeft - (space / 2)), (int) top, (int) (rectRight + space),
                        (int) ((top + height + (lineSpacing / 2)))));
            }

            return lines;

        }
        return null;
    }

}
