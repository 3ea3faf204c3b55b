/*
 * Lays out and paints a chapter title whose first character sits in a coloured square while each
 * remaining character gets its own position, and also paints page extras: chapter name, clock,
 * read percentage and battery. Paints come first: initPaints, or setTextPaint plus setPaints,
 * supplies what layoutText measures with. layoutText then fills titlePos, firstCharPos,
 * charPositions and contentHeight, which draw reads. The shared instance holds one layout at a
 * time, and saveState and restoreState move it in and out through ChapterTitleState so a title can
 * be redrawn without laying it out again.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.AppConstants;
import com.tormelin.bookread.text.readfile.TitlePageLine;
import com.tormelin.bookread.text.state.ChapterTitleState;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.TextReplacer;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChapterTitleLayout {
    public static final float TITLE_SCALE = 1.8F;
    public static final float SUBTITLE_SCALE = 0.9F;
    /**
     * Created lazily by getInstance; it is public, so other code can also read or replace it
     * directly.
     */
    public static ChapterTitleLayout
            instance = null;
    private float fontScale = 1.0F;
    private String chapterName;
    private String pageTitle;
    private long totalLength;
    private float yOffset = 0.0F;
    private boolean enabled = false;
    private int mode = 2;
    private Paint infoPaint = TextPanelStyles.createTextPaint();
    private String text;
    private float[] firstCharPos = new float[2];
    /**
     * x of the square's left edge and the baseline y of the first title line; draw hangs the
     * square from this point.
     */
    private float[] titlePos = new float[2];
    /**
     * Flat x,y pairs for each character after the first, in the form drawPosText expects:
     * character k uses indices 2k and 2k+1.
     */
    private float[] charPositions;
    private Paint textPaint;
    private Paint rectPaint;
    private Paint titlePaint;
    private Paint dividerPaint;
    private int layoutWidth;
    private float lineGap;
    private TextReplacer converter = new TextReplacer();
    /**
     * Baseline y of the last title line; draw puts the divider 16dp below it.
     */
    private float contentHeight;
    private int layoutHeight;
    private ReadSettings settings;

    private ChapterTitleLayout() {
        settings = ReadSettings.getInstance();
    }

    /**
     * Creates the object on the first call; later calls return that same object, so every caller
     * shares its paints, positions and state.
     */
    public static ChapterTitleLayout getInstance() {
        if (instance == null) {
            synchronized (ChapterTitleLayout.class) {
                instance = new ChapterTitleLayout();
            }
        }
        return instance;
    }

    /**
     * Turns the caller's per-character x values in widths into final coordinates and returns the y
     * just past the title block. widths needs at least as many entries as the normalized text has
     * characters, and at least two. An entry no larger than the one before it starts a new line.
     * The paints must already be set, since titlePaint and textPaint are measured here.
     */
    public float layoutText(String desc, float[] widths, float startY,
                            float lineSpacing) {
        float fontHeight;
        float charWidth;
        Paint.FontMetrics metrics;
        this.text = desc.trim();
        normalizeText();
        // New position arrays for each title, so that a page's saved state keeps its own title.
        charPositions = new float[(text.length() - 1) * 2];
        titlePos = new float[2];
        firstCharPos = new float[2];
        lineGap = lineSpacing;
        // The first baseline sits 60dp plus one line spacing from the top, and each new line adds
        // another lineSpacing.
        float currentY = AppUtil.dpToPxFloat(60.0F) + lineSpacing;
        metrics = titlePaint.getFontMetrics();
        fontHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
        float[] titleWidth = new float[1];
        titlePaint.getTextWidths(this.text.substring(0, 1), titleWidth);
        float[] firstCharWidth = new float[1];
        titlePaint.getTextWidths(this.text.substring(0, 1), firstCharWidth);
        int textLen = this.text.length();
        float[] restWidths = new float[textLen - 1];
        textPaint.getTextWidths(this.text.substring(1, textLen), restWidths);
        // Half the difference between the first glyph's line height and its width. It centres that
        // glyph across its square and, doubled, pushes first-line characters clear of the square;
        // a height of 60 and a width of 48 give 6.
        float verticalOffset = Math.abs(fontHeight - firstCharWidth[0]) / 2.0F;
        boolean needsWrap = false;
        int linePos = 0;
        for (int i = 0; i < textLen; i++) {
            linePos++;
            // A width that does not increase over the previous one marks the start of a new line,
            // unless the previous entry is PageLayout2.MARK_NONE; linePos restarts at 1 for the new
            // line.
            if (i > 0 && widths[i] <= widths[i - 1] && widths[i - 1] != PageLayout2.MARK_NONE) {
                currentY += lineSpacing;
                linePos = 1;
                // needsWrap is never cleared, so only characters on the first line can get the
                // extra push next to the square.
                needsWrap = true;
            }
            if (i == 0) {
                titlePos[0] = TextDraw.paddingLeft;
                titlePos[1] = currentY;
                // The glyph starts verticalOffset plus 2dp inside the square's left edge.
                firstCharPos[0] = titlePos[0] + verticalOffset + AppUtil.dpToPxFloat(2.0F);
                firstCharPos[1] = currentY;
            } else {
                // When widths[1] - widths[0] is at most the title line height, first-line
                // characters move right by 2*verticalOffset. In both branches every x is reduced
                // by however much paddingLeft exceeds widths[0]: with paddingLeft 40 and widths[0]
                // 30, 10 is subtracted.
                if (fontHeight >= widths[1] - widths[0] && !needsWrap) {
                    charPositions[(i - 1) * 2] = widths[i] + verticalOffset * 2.0F
                            - (TextDraw.paddingLeft > widths[0] ? TextDraw.paddingLeft - widths[0]
                            : 0.0F);
                } else {
                    charPositions[(i - 1) * 2] = widths[i]
                            - (TextDraw.paddingLeft > widths[0] ? TextDraw.paddingLeft - widths[0]
                            : 0.0F);
                }
                // shift the characters of the current line left when the last one overflows the width
                if (charPositions[(i - 1) * 2] + restWidths[i - 1] > layoutWidth
                        - TextDraw.currentFlipDirection) {
                    // The excess past layoutWidth - TextDraw.currentFlipDirection is split into
                    // linePos steps, and the line's characters move left by falling multiples, so
                    // the current one ends exactly at the limit. For example, an excess of 12 with
                    // linePos 4 gives a step of 3 and shifts of 12, 9 and 6, while the line's
                    // first character stays put. With linePos 1 nothing moves.
                    charWidth = (charPositions[(i - 1) * 2] + restWidths[i - 1] - (layoutWidth
                            - TextDraw.currentFlipDirection)) / linePos;
                    for (int j = 0; j < linePos - 1; j++) {
                        charPositions[(i - 1 - j) * 2] -= (linePos - j) * charWidth;
                    }
                }
                charPositions[(i - 1) * 2 + 1] = currentY;
            }
        }
        // fontHeight is reused as an 18dp bottom gap, so the result is the last baseline plus
        // lineSpacing plus 18dp.
        fontHeight = AppUtil.dpToPx(18.0F);
        this.contentHeight = currentY;
        return currentY + lineSpacing + fontHeight;
    }

    /**
     * Strips 《》【】 and curly double quotes anywhere in the title. Full-width parentheses are
     * dropped only when the title opens with one, so "（一）序" becomes "一序" while "序（一）" keeps them.
     * A result of zero or one character gets two spaces appended, which guarantees at least one
     * character after the first, so the arrays in layoutText are never empty.
     */
    private void normalizeText() {
        text = text.replace("《", "");
        text = text.replace("》", "");
        text = text.replace("【", "");
        text = text.replace("】", "");
        text = text.replace("“", "");
        text = text.replace("”", "");
        if (text.startsWith("（")) {
            text = text.replace("（", "");
            text = text.replace("）", "");
        }
        if (text.length() <= 1) {
            text = text + "  ";
        }
    }

    /**
     * The square needs rectPaint and titlePaint, and the text and divider also need textPaint and
     * dividerPaint; each part is skipped when its paints are missing.
     */
    public void draw(Canvas canvas) {
        if (rectPaint != null && titlePaint != null) {
            Paint.FontMetrics metrics;
            float[] cellHeight;
            metrics = titlePaint.getFontMetrics();
            cellHeight = new float[]{(float) Math.ceil(metrics.descent - metrics.ascent) +
                    AppUtil.dpToPxFloat(4.0F)};
            // The square's side is the title line height plus 4dp, with 80% above the baseline and
            // 20% below it; a 50px side at baseline 200 spans y 160 to 210.
            canvas.drawRect(titlePos[0], titlePos[1] - cellHeight[0] * 0.8F,
                    titlePos[0] + cellHeight[0],
                    titlePos[1] + cellHeight[0] * 0.2F, rectPaint);
        }
        if (textPaint == null || titlePaint == null || dividerPaint == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            ReadSettings settings;
            settings = ReadSettings.getInstance();
            // Bold and italic are reapplied from the settings on each draw, so textPaint follows
            // setting changes without a new layout; italic uses a -0.3 skew.
            textPaint.setFakeBoldText(settings.getBoldSetting() != null);
            textPaint.setTextSkewX(settings.getItalicSetting() != null ? -0.3F : 0.0F);
            canvas.drawPosText(text.substring(0, 1), firstCharPos, titlePaint);
            canvas.drawPosText(text.substring(1, text.length()), charPositions, textPaint);
            // The divider spans the left and right margins, 16dp below the last title baseline,
            // and is painted with textPaint.
            canvas.drawLine(AppUtil.dpToPx(this.settings.getLeftMargin()), this.contentHeight + AppUtil.dpToPx(16.0F),
                    layoutWidth - AppUtil.dpToPx(this.settings.getRightMargin()),
                    this.contentHeight + AppUtil.dpToPx(16.0F), textPaint);
        }
    }

    public void setTextPaint(Paint paint) {
        this.textPaint = paint;
    }

    /**
     * Adopts the caller's paints instead of building them. rectPaint is a copy of paint1, while
     * paint2 and paint3 are kept by reference, so later changes to them show up here. textPaint is
     * not set; setTextPaint does that.
     */
    public void setPaints(Paint paint1, Paint paint2, Paint paint3, int width) {
        // The square behind the first glyph takes the block colour, a light tint of the text.
        this.rectPaint = new Paint(paint1);
        this.rectPaint.setColor(settings.getTitleBlockColor());
        this.titlePaint = paint2;
        this.dividerPaint = paint3;
        this.layoutWidth = width;
    }

    public void setTotalLength(long length) {
        this.totalLength = length;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void drawStatusBarDefault(Canvas canvas, long readPosition, boolean clearFooter) {
        drawStatusBar(canvas, readPosition, clearFooter, false);
    }

    /**
     * Does nothing unless page info is shown. With clearFooter, the bottom 25dp strip is first
     * made transparent with CLEAR so old footer text does not show through.
     */
    public void drawStatusBar(Canvas canvas, long readPosition, boolean clearFooter, boolean alternate) {
        if (ReadSettings.getInstance().isShowPageInfo()) {
            DateFormat timeFormat;
            DecimalFormat percentFormat;
            Paint clearPaint;
            if (clearFooter) {
                clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(new Rect(0, canvas.getHeight() - AppUtil.dpToPx(25.0F), canvas.getWidth(), canvas.getHeight()), clearPaint);
            }
            timeFormat = new SimpleDateFormat("HH:mm");
            PageInfoPainter.drawInfoText(canvas, infoPaint, timeFormat.format(new Date()));
            percentFormat = new DecimalFormat("###0.0");
            // readPosition 2500 with totalLength 10000 prints 25.0%. totalLength must be set
            // first, because zero makes the ratio non-finite.
            PageInfoPainter.drawTitle(canvas, infoPaint, percentFormat.format((float) readPosition / totalLength * 100.0F) + "%", alternate);
            PageInfoPainter.drawBatteryInfo(canvas, infoPaint, fontScale, alternate);
        }
    }

    public void drawChapterNameDefault(Canvas canvas) {
        drawChapterName(canvas, false);
    }

    public void drawChapterName(Canvas canvas, boolean alternate) {
        if (ReadSettings.getInstance().isShowChapterName()) {
            // New text and background paints are built on every call.
            TextPanelDrawer.drawChapterTitle(canvas, TextPanelStyles.createTextPaint(), chapterName, TextPanelStyles.createBackgroundPaint(), alternate);
        }
    }

    public void drawPageTitle(Canvas canvas) {
        if (ReadSettings.getInstance().isShowChapterName()) {
            TextPanelDrawer.drawChapterTitle(canvas, TextPanelStyles.createTextPaint(), pageTitle, null);
        }
    }

    public void setPageTitle(String title) {
        // When AppConstants.pendingFlag is set, the title passes through the TextReplacer before
        // it is stored; setPageTitleRaw skips this step.
        if (AppConstants.pendingFlag) {
            title = converter.replaceText(title);
        }
        this.pageTitle = title;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    /**
     * A null or empty name is ignored and the previous name is kept; setChapterName stores any
     * value unchanged.
     */
    public void setChapterNameFiltered(String name) {
        if (!TextUtils.isEmpty(name)) {
            String tmp = name;
            if (AppConstants.pendingFlag) {
                tmp = converter.replaceText(name);
            }
            this.chapterName = tmp;
        }
    }

    public float getTitleHeight() {
        if (ReadSettings.getInstance().isShowChapterName()) {
            // The dimension is rounded to the nearest pixel, so 44.6 becomes 45.
            return (int) (ApplicationInit.appContext.getResources()
                    .getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5F);
        }
        return 0.0F;
    }

    public float getBottomMargin() {
        return PageInfoPainter.getFooterHeight();
    }

    public void setFontScale(float scale) {
        fontScale = scale;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public int getAvailableHeight() {
        // layoutHeight stays 0 until setLayoutHeight is called, so before that the result is minus
        // the footer height.
        return layoutHeight - PageInfoPainter.getFooterHeight();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getPageTitleRaw() {
        return pageTitle;
    }

    public void setPageTitleRaw(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public Paint getInfoPaint() {
        return infoPaint;
    }

    public void setInfoPaint(Paint infoPaint) {
        this.infoPaint = infoPaint;
    }

    public int getModeValue() {
        return mode;
    }

    public void setModeValue(int mode) {
        this.mode = mode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float[] getFirstCharPos() {
        return firstCharPos;
    }

    public void setFirstCharPos(float[] firstCharPos) {
        this.firstCharPos = firstCharPos;
    }

    public float[] getTitlePos() {
        return titlePos;
    }

    public void setTitlePos(float[] titlePos) {
        this.titlePos = titlePos;
    }

    public float[] getCharPositions() {
        return charPositions;
    }

    public void setCharPositions(float[] charPositions) {
        this.charPositions = charPositions;
    }

    public Paint getTextPaintValue() {
        return textPaint;
    }

    public void setTextPaintValue(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public Paint getRectPaint() {
        return rectPaint;
    }

    public void setRectPaint(Paint rectPaint) {
        this.rectPaint = rectPaint;
    }

    public Paint getTitlePaint() {
        return titlePaint;
    }

    public void setTitlePaint(Paint titlePaint) {
        this.titlePaint = titlePaint;
    }

    public Paint getDividerPaint() {
        return dividerPaint;
    }

    public void setDividerPaint(Paint dividerPaint) {
        this.dividerPaint = dividerPaint;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public float getLineGap() {
        return lineGap;
    }

    public void setLineGap(float lineGap) {
        this.lineGap = lineGap;
    }

    public TextReplacer getConverter() {
        return converter;
    }

    public void setConverter(TextReplacer converter) {
        this.converter = converter;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(float contentHeight) {
        this.contentHeight = contentHeight;
    }

    public ReadSettings getSettings() {
        return settings;
    }

    public void setSettings(ReadSettings settings) {
        this.settings = settings;
    }

    /**
     * 将 ChapterTitleState 的状态恢复到当前绘制器对象中
     * <p>
     * 该方法会依次将状态对象 state 中的各个字段赋值给绘制器对应的成员变量，包括：
     * <ul>
     *   <li>字体缩放比例(fontScale)</li>
     *   <li>章节名称(chapterName)</li>
     *   <li>页面标题(pageTitle)</li>
     *   <li>总长度(totalLength)</li>
     *   <li>y 偏移量(yOffset)</li>
     *   <li>是否启用(enabled)</li>
     *   <li>显示模式(mode)</li>
     *   <li>标题文本(text)</li>
     *   <li>字符位置数组(charPositions)</li>
     *   <li>标题位置数组(titlePos)</li>
     *   <li>首字符位置数组(firstCharPos)</li>
     *   <li>布局宽度(layoutWidth)</li>
     *   <li>行间距(lineGap)</li>
     * </ul>
     * </p>
     *
     * @param state 需要还原的章节标题绘制状态对象
     */

    public ChapterTitleState saveState() {
        // Paints, contentHeight, layoutHeight and the converter are not part of the state, so
        // after restoreState draw still uses the current paints and places the divider from the
        // most recent layoutText.
        return new ChapterTitleState(fontScale, chapterName, pageTitle, totalLength, yOffset, enabled, mode, text,
                charPositions, titlePos, firstCharPos, layoutWidth, lineGap);
    }

    public void restoreState(ChapterTitleState state) {
        this.fontScale = state.getFontScale();
        this.chapterName = state.getChapterName();
        this.pageTitle = state.getPageTitle();
        this.totalLength = state.getTotalLength();
        this.yOffset = state.getYOffset();
        this.enabled = state.isEnabled();
        this.mode = state.getMode();
        this.text = state.getText();
        // The arrays are assigned by reference; layoutText makes new ones, so the state keeps its own.
        this.charPositions = state.getCharPositions();
        this.titlePos = state.getTitlePos();
        this.firstCharPos = state.getFirstCharPos();
        this.layoutWidth = state.getLayoutWidth();
        this.lineGap = state.getLineGap();
    }

    /**
     * 将传入的画笔复制为当前绘制器的文本画笔，并设置文本大小，同时以当前绘制器中的设置初始化其他画笔：
     * <ul>
     *   <li>文本画笔：根据传入的 Paint 克隆，并设置字体大小为标题字体大小</li>
     *   <li>矩形画笔：设置颜色和字体大小</li>
     *   <li>标题画笔：设置字体大小和标题颜色</li>
     *   <li>分割线画笔：设置颜色</li>
     * </ul>
     *
     * @param textPaint 传入的画笔，用于初始化文本画笔
     */

    public void initPaints(Paint textPaint) {
        // Builds a copy of the given paint, so the caller's paint is not resized, plus new rect,
        // title and divider paints coloured from settings. textPaint takes TitlePageLine.titleSize
        // and the first-glyph titlePaint takes TitlePageLine.subtitleSize. layoutWidth is left
        // unchanged.
        this.textPaint = new Paint(textPaint);
        this.textPaint.setTextSize(AppUtil.spToPxFloat(TitlePageLine.titleSize));
        this.rectPaint = new Paint();
        this.rectPaint.setColor(this.settings.getTitleBlockColor());
        this.rectPaint.setTextSize(AppUtil.spToPxFloat(TitlePageLine.subtitleSize));
        this.titlePaint = new Paint();
        this.titlePaint.setTextSize(AppUtil.spToPxFloat(TitlePageLine.subtitleSize));
        this.titlePaint.setColor(this.settings.getTitleColor());
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(this.settings.getDividerColor());
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }
}
