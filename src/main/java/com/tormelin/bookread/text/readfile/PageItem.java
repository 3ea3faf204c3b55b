/*
 * Abstract base for one laid-out block on a reading page, such as a text paragraph, title, image,
 * author comment, note icon or lock notice, plus static helpers shared by all of them.
 * createFromFile reads the current record from a TextCache-backed reader, picks the subclass from
 * the record's index and from lock-text markers, and stores the byte range and the chapter entry
 * used for paragraph comments. Other static methods find sentence bounds, size character-index
 * arrays, measure characters and cache the selection-handle bitmaps. Subclasses implement the
 * abstract layout, drawing and offset queries, and notifyChanged forwards redraw requests to the
 * PageListener given to setListener.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.bookread.text.textpanel.PageListener;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.PageData;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class PageItem {
    public static final int GAP = 10;
    /**
     * -1 means no comment paragraph; in createFromFile only text paragraphs get an index, and
     * CommentMarker skips negative values.
     */
    public int paragraphIndex = -1;
    protected ChapterEntry commentSource; // 取哪个id的评论

    // 通知上层改变了，可能要重绘
    protected PageListener listener;

    public static final int LIMIT = 30000;

    /**
     * Shared by all pages and rebuilt by loadMarkerBitmaps.
     */
    public static Bitmap startCircle = null;
    public static Bitmap startLine = null;
    public static Bitmap endCircle = null;
    public static Bitmap endLine = null;

    /**
     * Returns null for any subtype not listed here.
     */
    public static PageItem copyOf(PageItem item) {
        if (item instanceof NoteIconItem) {
            return new NoteIconItem((NoteIconItem) item);
        } else if (item instanceof ReloadPageLine) {
            return new ReloadPageLine((ReloadPageLine) item);
        } else if (item instanceof TextParagraph) {
            return new TextParagraph((TextParagraph) item);
        } else if (item instanceof AuthorCommentLayout) {
            return new AuthorCommentLayout((AuthorCommentLayout) item);
        } else if (item instanceof ImagePageLine) {
            return new ImagePageLine((ImagePageLine) item);
        } else if (item instanceof TitlePageLine) {
            return new TitlePageLine((TitlePageLine) item);
        }

        return null;
    }

    /**
     * 不含0x1E分隔符时去掉首尾空白，否则原样返回
     */
    public static String trimText(String srcAll) {
        // Character 30 is the ASCII record separator.
        char recordSeparator = 30;
        int n = -1;
        int len = srcAll.length();
        for (int i = 0; i < len; i++) {
            char c = srcAll.charAt(i);
            if (c == recordSeparator) {
                n = i;
                break;
            }
        }
        // For example, "  hi " becomes "hi", while text containing a separator keeps its spaces.
        if (n == -1) {
            return srcAll.trim();
        }

        return srcAll;
    }

    /**
     * The reader must be a TextCache, because it is cast without a check. Returns null for a null
     * reader or a record with empty text.
     */
    public static PageItem createFromFile(LineReader reader, PageLayout2 layout, ReadSettings settings, String path, String coverImgUrl, int chapterIndex, long startOffset) throws IOException {
        if (reader == null) {
            return null;
        }

        boolean isTitle = false;
        StringBuffer text = null;
        PageItem item = null;
        // Position before the record; it becomes the item's start offset.
        long fileStart = reader.getPosition();
        PageData pageData = ((TextCache) reader).getPageData();

        if (pageData == null || TextUtils.isEmpty(pageData.getText())) {
        } else {
            text = new StringBuffer(pageData.getText());
        }

        if (text == null) {
            return null;
        }

        // 首段含锁章提示时按锁章页处理
        if (pageData.offset == 0) {
            if (!TextUtils.isEmpty(text.toString().trim())) {
                String reloadText = pageData.getText();

                boolean reload = reloadText.contains(ApplicationInit.appContext.getString(R.string.chapter_lock_text_1))
                        || reloadText.contains(ApplicationInit.appContext.getString(R.string.chapter_lock_text_2));
                isTitle = reload;

                if (AppConfig.debugLogEnabled) {
                }
            }
        }

        if (isTitle) {
            item = new ReloadPageLine(text, layout, chapterIndex);
        } else {
            // Record index 0 gives an author comment, 1 an image, 3 a note icon, and anything else
            // a text paragraph.
            switch (pageData.index) {
                case 0:
                    item = new AuthorCommentLayout(text, pageData.info, layout, settings, chapterIndex);
                    break;
                case 1:
                    item = new ImagePageLine(text, pageData.anchor, layout);
                    break;
                case 3:
                    item = new NoteIconItem(text, layout);
                    break;
                default:
                    item = new TextParagraph(text, layout, settings, path, coverImgUrl, chapterIndex, false);
                    // The paragraph is looked up at the midpoint between the start and the current
                    // reader position. For example, 1000 and 1400 give 1200.
                    item.paragraphIndex = ((TextCache) reader).getParagraphIndex((reader.getPosition() + fileStart) / 2);
                    break;
            }
        }

        if (item != null) {
            item.setStartOffset(fileStart);
            item.setEndOffset(reader.getPosition());
            item.setTextSource(pageData);
            // Only LineProvider readers supply a chapter entry; otherwise commentSource stays null
            // and no comment badge is drawn.
            if (reader instanceof LineProvider) {
                item.commentSource = ((LineProvider) reader).getChapterEntry();
            }

            if (isTitle) {
                // Reload pages announce their chapter entry, which may be null.
                BookReadReceiver.sendChapterInfo(item.commentSource);
            }
        }
        return item;
    }

    public ChapterEntry getCommentInfo() {
        return commentSource;
    }

    /**
     * Wraps in-memory text with no file position, so both offsets are 0.
     */
    public static PageItem createPlainText(StringBuffer text, PageLayout2 layout, ReadSettings settings, String path, String coverImgUrl, int chapterIndex, long offset) {
        PageItem item = null;
        PageData pageData = new PageData();
        pageData.setCharset(3);
        pageData.setOffset(0);
        pageData.setText(text.toString().trim());

        item = new TextParagraph(text, layout, settings, path, coverImgUrl, chapterIndex, true);
        item.setStartOffset(0);
        item.setEndOffset(0);
        item.setTextSource(pageData);

        return item;
    }

    /**
     * Same as createPlainText but builds a TitlePageLine.
     */
    public static PageItem createSimple(StringBuffer text, PageLayout2 layout) {
        PageItem item = null;
        PageData pageData = new PageData();
        pageData.setCharset(3);
        pageData.setOffset(0);
        pageData.setText(text.toString().trim());

        item = new TitlePageLine(text, layout);
        item.setStartOffset(0);
        item.setEndOffset(0);
        item.setTextSource(pageData);

        return item;
    }

    /**
     * Returns inclusive [start, end] indices of the sentence around pos. Text of 14 characters or
     * fewer is taken whole after leading blanks. Otherwise the sentence runs from just after the
     * nearest delimiter before pos to the end of the nearest delimiter at or after pos. isread
     * adds commas and line breaks to the delimiter set.
     */
    public static int[] findSentenceRange(int pos, StringBuffer text, boolean isread) {
        int start = 0, end = 0;
        int k = 0;
        int[] indexs = new int[]{start, end};

        // 跳过BOM和空格
        for (k = 0; k < text.length(); k++) {
            int c = text.charAt(k);
            if (c == '\ufeff' || c == ' ' || c == '　') {
            } else {
                break;
            }
        }
        // For example, "  你好" (length 4) gives [2, 3].
        if (text.length() <= 14) {
            indexs[1] = text.length() - 1;
            indexs[0] = k;
            start = indexs[0];
            if (start == -1) {
                start = 0;
            }
        } else {
            int bs = k;
            start = bs;
            String[] nextSign = null;
            if (isread) {
                nextSign = new String[]{
                        ", ",
                        "，",
                        "， ",
                        "\n",
                        "\r",
                        ". ",
                        "。",
                        "。\"",
                        "。”",
                        "!",
                        "!\"",
                        "!”",
                        "！",
                        "！\"",
                        "！”",
                        "?",
                        "?\"",
                        "?”",
                        "？",
                        "？”",
                        "？\"",
                        ";",
                        "；",
                        "...",
                };
            } else {
                nextSign = new String[]{
                        ". ",
                        "。",
                        "。\"",
                        "。”",
                        "!",
                        "!\"",
                        "!”",
                        "！",
                        "！\"",
                        "！”",
                        "?",
                        "?\"",
                        "?”",
                        "？",
                        "？”",
                        "？\"",
                        ";",
                        "；",
                        "...",
                };
            }
            // 回溯找开始.
            while (pos > 1) {
                int pPos = 0;

                for (int j = 0; j < nextSign.length; ++j) {
                    pPos = text.lastIndexOf(nextSign[j], pos - 1);
                    if (pPos == -1) {
                        continue;
                    }
                    // Keeps the furthest delimiter end. For example, "。" at 10 and ", " at 12 give
                    // a start of 14.
                    if (pPos + nextSign[j].length() >= start) {
                        start = pPos + nextSign[j].length();
                    }
                }
                break;
            }
            indexs[0] = start;

            // 向下找结尾.
            end = text.length() - 1;
            // Keeps the closest delimiter at or after pos; a longer variant starting at the same
            // place, such as "！”" after "！", extends the end to include its closing quote.
            for (int j = 0; j < nextSign.length; ++j) {
                int p = text.indexOf(nextSign[j], pos);
                if (p != -1 && p <= end) {
                    end = p + nextSign[j].length() - 1;
                }
            }

            indexs[1] = end;
        }

        // 往前移动直到不是换行
        while (indexs[1] > 0) {
            if (text.charAt(indexs[1]) == '\r' || text.charAt(indexs[1]) == '\n') {
                indexs[1]--;
            } else {
                break;
            }
        }

        return indexs;
    }

    public static Bitmap getStartCircle() {
        return startCircle;
    }

    public static Bitmap getStartLine() {
        return startLine;
    }

    public static Bitmap getEndCircle() {
        return endCircle;
    }

    public static Bitmap getEndLine() {
        return endLine;
    }

    /**
     * The circle bitmaps are loaded once. The line bitmaps are rebuilt when missing, recycled or
     * of a height other than the one tested, and are scaled vertically to text size plus 5 dp.
     */
    public static void loadMarkerBitmaps(Paint paint) {
        if (startCircle == null || startCircle.isRecycled()) {
            startCircle = ApplicationInit.loadBitmapResource(R.drawable.noting_start_circle);
        }

        if (endCircle == null || endCircle.isRecycled()) {
            endCircle = ApplicationInit.loadBitmapResource(R.drawable.noting_end_circle);
        }

        if (startLine == null || startLine.isRecycled() || startLine.getHeight() != paint.getTextSize() - startCircle.getHeight() + 6) {
            // The old bitmap is recycled before it is replaced.
            if (startLine != null && !startLine.isRecycled()) {
                startLine.recycle();
            }

            Bitmap bitmap = ApplicationInit.loadBitmapResource(R.drawable.noting_start_line);
            Matrix matrix = new Matrix();
            matrix.postScale(1f, (paint.getTextSize() + AppUtil.dpToPx(5)) / bitmap.getHeight());
            startLine = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        if (endLine == null || endLine.isRecycled() || endLine.getHeight() != paint.getTextSize()) {
            if (endLine != null && !endLine.isRecycled()) {
                endLine.recycle();
            }

            Bitmap bitmap = ApplicationInit.loadBitmapResource(R.drawable.noting_end_line);

            Matrix matrix = new Matrix();
            matrix.postScale(1f, (paint.getTextSize() + AppUtil.dpToPx(5)) / bitmap.getHeight());
            endLine = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    /**
     * Full-width ，！：？ are measured as their ASCII forms.
     */
    public static float measureChar(Paint paint, char ch) {
        switch (ch) {
            case '，':
                ch = ',';
                break;
            case '！':
                ch = '!';
                break;
            case '：':
                ch = ':';
                break;
            case '？':
                ch = '?';
                break;
            case '、':
                ch = '、';
                break;
        }
        return paint.measureText(ch + "");
    }

    // 按字号和边距估算容量，已有数组时容量翻倍，元素初始为-1
    public static int[] createCharIndexes(StringBuffer text, int[] oldIndexes) {
        int size;
        if (oldIndexes != null) {
            size = oldIndexes.length * 2;
        } else {
            // For example, 1000 characters at font level 20 with margins 20 + 20: 200, plus 250
            // since 80 - 40 > 30, plus 2, gives 452.
            if (ReadSettings.getInstance().getFontSizeLevel() > 30) {
                size = text.length() / 3 + 5;
            } else {
                size = text.length() / 5;
            }
            if (80 - (ReadSettings.getInstance().getLeftMargin() + ReadSettings.getInstance().getRightMargin()) > 30) {
                size += text.length() / 4;
            }
            size += 2;
            // Never longer than the text, so empty text gives an empty array.
            if (size > text.length()) {
                size = text.length();
            }
        }
        int[] indexes = new int[size];
        for (int i = 0; i < size; i++) {
            indexes[i] = -1;
        }
        return indexes;
    }

    public abstract void setMaxLines(int maxLines);

    public abstract int countLines();

    public abstract float layoutLine(PageLayout render, Paint paint, float charY, int align, boolean firstLine);

    public abstract int lineIndexAt(int offset);

    public abstract void setSpecial(boolean isSpecial);

    public abstract int getFirstCharIndex(int lineStart);

    public abstract float getLastCharX(int lineCount);

    public abstract float drawLine(PageLayout configuration, Paint paint, float charY, boolean first, int line, final boolean drawBg);

    public abstract float getLineRight(int line, int align, float MULTILINE_RIGHT, int lineCount, boolean last);

    public abstract int getVisibleState();

    /**
     * Margins are read from settings and converted from dp to px on every call.
     */
    protected int getMarginLeft() {
        return com.tormelin.util.AppUtil.dpToPx((float) ReadSettings.getInstance().getLeftMargin());
    }

    protected int getMarginRight() {
        return com.tormelin.util.AppUtil.dpToPx((float) ReadSettings.getInstance().getRightMargin());
    }

    protected PageItem() {

    }

    /**
     * The copy shares the listener and chapter entry with the source.
     */
    protected PageItem(PageItem page) {
        listener = page.listener;
        commentSource = page.commentSource;
        paragraphIndex = page.paragraphIndex;
    }

    public abstract int getLineStart(int line);

    /**
     * A weak reference, so the bitmap may be collected and is then reloaded on the next request.
     */
    public static WeakReference<Bitmap> noteBitmapRef;

    // 笔记图标，弱引用缓存
    protected final Bitmap getNoteBitmap() {
        Bitmap noteBitmap;

        if (noteBitmapRef != null && noteBitmapRef.get() != null) {
            noteBitmap = noteBitmapRef.get();
        } else {
            noteBitmap = ApplicationInit.loadBitmapResource(R.drawable.note_gray);
            noteBitmapRef = new WeakReference<Bitmap>(noteBitmap);
        }
        return noteBitmap;
    }

    public abstract long offsetAt(int line, boolean end);

    public abstract float getLineX(int line);

    public abstract int clampLine(int line);

    public abstract int findCharIndex(int charIndex, float touchRawX);

    public abstract void seekLine(int line);

    public abstract int getCurrentLineStart();

    public abstract void clearSearch();

    public abstract void setTextSource(PageData pageData);

    public abstract PageData getTextSource();

    public abstract String findMarkAt(float charX, float charY);

    public abstract boolean isOverflowed();

    public abstract int countPages(int pageHeight, String path);

    public abstract boolean isLastLine(int line);

    public abstract StringBuffer getText();

    public abstract boolean hasSpecialLayout();

    public abstract void findAll(String key);

    /**
     * Returns 2 when selection mode is not 1; otherwise -1 if the first line has text, else 0.
     */
    public final int getSelectMode() {
        if (ReadSettings.getInstance().getSelectionMode() != 1) {
            return 2;
        } else {
            return hasTextAtFirstLine() ? -1 : 0;
        }
    }

    public boolean canSelect() {
        return false;
    }

    protected abstract boolean hasTextAtLastLine();

    protected abstract boolean hasTextAtFirstLine();

    /**
     * Returns 2 when selection mode is not 1; otherwise 1 if the last line has text, else 0.
     */
    public final int getNoteIndex() {
        int index = 1;
        if (ReadSettings.getInstance().getSelectionMode() != 1) {
            index = 2;
        } else if (!hasTextAtLastLine()) {
            index = 0;
        }
        return index;
    }

    public abstract int getFirstLineIndex();

    public abstract int getLastLineIndex();

    public abstract long getLineOffset(int line);

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public abstract void setStartOffset(long startOffset);

    public abstract void setEndOffset(long endOffset);

    public abstract long getStartOffset();

    public abstract long getEndOffset();

    public abstract String getLineText(int line);

    public abstract int[] getWordRange(int charIndex);

    public abstract int getCurrentLine();

    public abstract float nextCharX(int x);

    public abstract String getTitleText();

    public abstract float getCharXAt(int line, float charX);

    public abstract float getHeight();

    public abstract boolean selectLine(int MotionEvent);

    public abstract int getRemainChars(int line);

    public void drawExtras(Canvas canvas, Paint paint, Bookmark bookmark) {
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyChanged() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Rounds scaledDensity * (level + 12) to whole pixels. For example, 2.625 * 18 = 47.25, plus
     * 0.5, truncates to 47.
     */
    protected float getFontSizePx() {
        return Float.valueOf(ApplicationInit.appContext.getResources()
                .getDisplayMetrics().scaledDensity
                * (ReadSettings.getInstance().getFontSizeLevel()+12) + 0.5F).intValue();
    }
}
