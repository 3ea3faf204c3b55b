/*
 * Holds everything laid out for one page (text with per-character positions, marked characters,
 * rectangles, line segments, text and bitmap items, and overlays) and renders it into a cached
 * RGB_565 copy of the shared background bitmap. prepare or clear resets the page, and the add
 * methods and setters fill it during layout. One of the three draw methods then paints the layers
 * into the cached bitmap through tempCanvas and blits that bitmap to the view canvas. The
 * bitmapDrawn flag ties these together: it is cleared whenever the cached bitmap is replaced or
 * the page is reset, and set on the first paint, so later draws reuse the finished bitmap. The
 * cached bitmap is held softly, so each draw method makes a new one if the collector cleared it.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.readfile.Layoutable;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.state.ChapterTitleState;
import com.tormelin.common.BitmapUtils;
import com.tormelin.util.AppUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PageCache {
    /**
     * Number of segments stored in lineCoords; each takes four floats, so drawLines reads
     * lineCount * 4 values.
     */
    private int lineCount = 0;

    /**
     * Page characters drawn with drawPosText; charOffsets must hold an x,y pair for each of them.
     */
    private StringBuffer textBuffer;

    private StringBuffer markedText;

    /**
     * x,y pairs for markedText, two floats per character, in the same order as the characters.
     */
    private float[] markedOffsets;

    private int markedColor;

    /**
     * Segment endpoints as x1,y1,x2,y2 groups; only the first lineCount groups are drawn.
     */
    private float[] lineCoords;

    private ArrayList<RectItem> rectItems;

    private ArrayList<TextItem> textItems;
    private ArrayList<BitmapItem> bitmapItems;

    /**
     * Positions for textBuffer, x then y per character; prepare sizes it to MAX_CHARS floats, room
     * for 1536 characters, unless setCharOffsets replaces it.
     */
    private float[] charOffsets;

    /**
     * String form of textBuffer, built lazily by drawLayers and reset to null by prepare, clear
     * and release; text appended after it is built is not drawn until one of those resets it.
     */
    private String pageText = null;

    private static final int MAX_CHARS= 3072;

    /**
     * When true, drawProgress passes the header layout's total length to the status bar instead of
     * the page's start offset; prepare and clear reset it.
     */
    private boolean dirty;

    /**
     * True once the layers have been painted into the current cached bitmap; while set, draws only
     * blit.
     */
    private boolean bitmapDrawn;

    /**
     * Soft, so the collector can reclaim the bitmap under memory pressure; each draw method checks
     * for a null or recycled bitmap and makes a new copy.
     */
    private SoftReference<Bitmap> cachedBitmap = null;

    /**
     * Offscreen canvas reused for every page repaint, pointed at the cached bitmap just before the
     * layers are painted.
     */
    private Canvas tempCanvas = null;

    /**
     * Extra drawable layouts painted last, over the page text; created lazily by addOverlay or
     * addOverlays.
     */
    private List<Layoutable> overlays;

    /** The title laid out for this page when it starts a chapter; the shared header holds the last one laid out. */
    ChapterTitleState titleState;

    /**
     * Readies the page for layout: it creates missing containers once, reuses existing ones
     * without emptying them, and takes a fresh copy of the background bitmap. If the copy fails,
     * the error is swallowed after a GC request, and the draw methods make a bitmap later when
     * cachedBitmap holds none.
     */
    public void prepare(int width, int height) {
        dirty = false;
        if (rectItems == null) {
            rectItems = new ArrayList<RectItem>();
        }
        if (textItems == null) {
            textItems = new ArrayList<TextItem>();
        }
        if (bitmapItems == null) {
            bitmapItems = new ArrayList<BitmapItem>();
        }
        if (markedOffsets == null) {
            markedOffsets = new float[2];
        }
        if (charOffsets == null) {
            charOffsets = new float[MAX_CHARS];
        }
        if (textBuffer == null) {
            textBuffer = new StringBuffer();
        }
        if (tempCanvas == null) {
            tempCanvas = new Canvas();
        }
        try {
            cachedBitmap = new SoftReference<Bitmap>(TextBackgroundPainter.getInstance().getBitmap()
                    .copy(Bitmap.Config.RGB_565, true));
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            System.gc();
        }
        // A new bitmap starts as a plain background, so the next draw must paint the layers into
        // it.
        bitmapDrawn = false;
        pageText = null;
        lineCount = 0;
    }

    /**
     * Empties the page for reuse while keeping its containers. It recycles text item bitmaps and
     * the bitmap items flagged as owned, and recycles the cached bitmap so the next draw builds a
     * new one. tempCanvas must already exist, so prepare must have run first.
     */
    public void clear() {
        dirty = false;
        if (overlays != null) {
            overlays.clear();
        }
        if (textBuffer != null) {
            textBuffer.delete(0, textBuffer.length());
        }
        if(markedText!=null) {
            markedText.delete(0, markedText.length());
        }
        if(rectItems!=null) {
            rectItems.clear();
        }
        if(textItems!=null) {
            for(TextItem item : textItems) {
                item.recycleBitmap();
            }
            textItems.clear();
        }
        if (bitmapItems != null) {
            for (BitmapItem item : bitmapItems) {
                item.recycle2();
            }
            bitmapItems.clear();
        }
        pageText = null;
        lineCount = 0;
        // The reference is dropped only when its bitmap is still live; a cleared or recycled one
        // stays, which the draw methods treat the same as none.
        if (cachedBitmap != null) {
            if (!BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {
                BitmapUtils.recycleBitmap(cachedBitmap.get());
                cachedBitmap = null;
            }
        }

        bitmapDrawn = false;
        tempCanvas.drawColor(0);
    }

    /**
     * Frees the page for good by dropping the buffers, lists, cached bitmap and tempCanvas. After
     * this, addRect, addRectItem, addTextItem and addBitmapItem ignore their input until prepare
     * recreates the lists.
     */
    public void release() {
        textBuffer = null;
        markedText = null;
        if(rectItems!=null) {
            rectItems.clear();
            rectItems = null;
        }
        if(textItems!=null) {
            for(TextItem item : textItems) {
                item.recycleBitmap();
            }
            textItems.clear();
            textItems = null;
        }
        if (bitmapItems != null) {
            for (BitmapItem item : bitmapItems) {
                item.recycle2();
            }
            bitmapItems.clear();
            bitmapItems = null;
        }
        pageText = null;
        lineCount = 0;
        if (cachedBitmap != null) {
            BitmapUtils.recycleBitmap(cachedBitmap.get());
            cachedBitmap = null;
        }

        tempCanvas = null;

        if (overlays != null) {
            overlays.clear();
        }
    }

    /**
     * Frees the cached bitmap and clears bitmapDrawn, so the next draw makes a new copy of the
     * background and paints every layer again.
     */
    public void recycleBitmap() {
        if (cachedBitmap != null) {
            BitmapUtils.recycleBitmap(cachedBitmap.get());
            cachedBitmap = null;
        }
        bitmapDrawn = false;
    }

    /**
     * Returns the live buffer rather than a copy; layout appends characters to it directly.
     */
    public StringBuffer getTextBuffer(int index) {
        return textBuffer;
    }

    public float[] getCharOffsets(int index) {
        return charOffsets;
    }

    /**
     * Replaces the position array; when drawn, it must hold two floats for each character in
     * textBuffer.
     */
    public void setCharOffsets(int index, float[] offsets) {
        charOffsets = offsets;
    }

    /**
     * Does nothing until prepare has created the list; each rectangle keeps its own colour and is
     * drawn beneath the text.
     */
    public void addRect(float left, float top, float right, float bottom,
            int color) {
        RectItem item = new RectItem(new RectF(left, top, right, bottom), color);
        if (rectItems != null) {
            rectItems.add(item);
        }
    }

    public  void addRectItem(RectItem  item) {
        if (rectItems != null) {
            rectItems.add(item);
        }
    }

    /**
     * Appends one segment as four floats, asking AppUtil.ensureFloatArray for room for
     * (lineCount+1)*4 values; the first array holds 80 floats, or 20 segments. Example: with
     * lineCount 3, the segment fills indexes 12 to 15 and lineCount becomes 4.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        if (lineCoords == null) {
            lineCoords = new float[80];
        }
        lineCoords = AppUtil.ensureFloatArray(lineCoords, (lineCount+1)*4);

        lineCoords[lineCount * 4 + 0] = x1;
        lineCoords[lineCount * 4 + 1] = y1;
        lineCoords[lineCount * 4 + 2] = x2;
        lineCoords[lineCount * 4 + 3] = y2;
        lineCount++;
    }

    /**
     * Null items and items added before prepare are dropped.
     */
    public void addTextItem(TextItem item) {
        if (textItems != null && item != null) {
            textItems.add(item);
        }
    }

    public void addBitmapItem(BitmapItem item) {
        if (bitmapItems != null && item != null) {
            bitmapItems.add(item);
        }
    }

    protected void setDirty(boolean diry) {
        this.dirty = diry;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setMarkedColor(int color) {
        this.markedColor = color;
    }

    /**
     * Appends a character to markedText and its position to markedOffsets at index (length-1)*2.
     * Example: the third character stores x at 4 and y at 5.
     */
    public void addMarkedChar(char chr, float x, float y) {
        if (markedText == null) {
            markedText = new StringBuffer();
        }
        if (markedOffsets == null) {
            markedOffsets = new float[60];
        }
        markedOffsets = AppUtil.ensureFloatArray(markedOffsets, (markedText.length()+1)*2);

        markedText.append(chr);
        markedOffsets[(markedText.length() - 1) * 2 + 0] = x;
        markedOffsets[(markedText.length() - 1) * 2 + 1] = y;
    }

    /**
     * Draws the page shifted down by y. The cached bitmap is painted only on the first call after
     * a reset or a rebuild; later calls just blit it, so content added afterwards needs
     * resetBitmapDrawn.
     */
    public void drawCached(Canvas canvas, float y, Paint paint, boolean short_row) {
        Bitmap bitmap = null;

        // The bitmap is rebuilt when the reference is gone, cleared or recycled: first as a
        // mutable RGB_565 copy of the background, then from Bitmap.createBitmap on it; if neither
        // works, nothing is drawn this frame.
        if (cachedBitmap == null
                || BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {
            try {
                bitmap = TextBackgroundPainter.getInstance().getBitmap()
                        .copy(Bitmap.Config.RGB_565, true);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            if (bitmap == null) {
                try {
                    bitmap = Bitmap
                            .createBitmap(TextBackgroundPainter.getInstance().getBitmap());
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    System.gc();
                    e.printStackTrace();
                }
            }
            if (null == bitmap) {
                return;
            }
            cachedBitmap = new SoftReference<Bitmap>(bitmap);
            // A fresh bitmap holds no page content, so the layers must be painted.
            bitmapDrawn = false;
        } else {
            bitmap = cachedBitmap.get();
        }
        canvas.save();
        canvas.translate(0, y);
        // Background and layers are painted into the cached bitmap only once; short_row decides
        // whether the chapter title is included.
        if (!isBitmapDrawn()) {
            bitmapDrawn = true;
            tempCanvas.setBitmap(bitmap);
            drawBackground(tempCanvas);
            drawLayers(tempCanvas, paint, short_row);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The soft reference may have been cleared while painting; it is re-wrapped around the
        // bitmap still held locally.
        if (cachedBitmap == null
                || BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {
            cachedBitmap = new SoftReference<Bitmap>(bitmap);
        }
        canvas.restore();
    }

    private boolean isBitmapDrawn() {
        if(AppConfig.debugLogEnabled) {
        }
        return this.bitmapDrawn;
    }

    /**
     * Uses the same caching as drawCached, shifted by x and y, and adds the header and status bar
     * from drawProgress on the first paint, taking the first entry of pages as the current page.
     * pages must not be null; an empty list draws like a page at offset 0.
     */
    public void drawPageWithOverlays(Canvas canvas, float x, float y,
            Paint paint, boolean drawEx, LinkedList<PageItem> pages) {
        Bitmap bitmap1 = null;

        if (cachedBitmap == null
                || BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {

            Bitmap srcBitmap = TextBackgroundPainter.getInstance().getBitmap();
            // Without a background there is nothing to copy, so nothing is drawn.
            if (srcBitmap == null) {
                return;
            }
            try {
                bitmap1 = srcBitmap.copy(Bitmap.Config.RGB_565,true);
            } catch (OutOfMemoryError e) {
                bitmap1 = null;
                System.gc();
            }
            if (bitmap1 == null) {
                try {
                    bitmap1 = Bitmap.createBitmap(srcBitmap);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    System.gc();
                    e.printStackTrace();
                }
                if (null == bitmap1) {
                    return;
                }
            }
            cachedBitmap = new SoftReference<Bitmap>(bitmap1);
            bitmapDrawn = false;
        } else {
            bitmap1 = cachedBitmap.get();
        }

        canvas.save();

        canvas.translate(x, y);

        if (!isBitmapDrawn()) {
            bitmapDrawn = true;
            tempCanvas.setBitmap(bitmap1);

            drawBackground(tempCanvas);

            drawLayers(tempCanvas, paint, drawEx);

            PageItem current = pages.size() == 0 ? null
                    : pages.get(0);

            drawProgress(current, tempCanvas);
        }
        canvas.drawBitmap(bitmap1, 0, 0, paint);
        if (cachedBitmap == null
                || BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {
            cachedBitmap = new SoftReference<Bitmap>(bitmap1);
        }

        canvas.restore();
    }

    /**
     * Variant for vertical scrolling. It shifts by x only and clips to rows from y-1 downward, so
     * the page shows from the scroll edge on. It then draws the shadow bitmap stretched over a
     * 35-pixel band from y-12 to y+23.
     */
    public void drawScrolledPage(Bitmap shadow, Canvas canvas, float x,
            float y, Paint paint, boolean drawEx, LinkedList<PageItem> pages) {
        Bitmap bitmap1 = null;

        if (cachedBitmap == null
                || BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {

            try {
                bitmap1 = TextBackgroundPainter.getInstance().getBitmap()
                        .copy(Bitmap.Config.RGB_565, true);
            } catch (OutOfMemoryError e) {
                bitmap1 = null;
                System.gc();
            }
            if (bitmap1 == null) {
                try {
                    bitmap1 = Bitmap
                            .createBitmap(TextBackgroundPainter.getInstance().getBitmap());
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                }
                if (null == bitmap1) {
                    return;
                }
            }
            cachedBitmap = new SoftReference<Bitmap>(bitmap1);
            bitmapDrawn = false;
        } else {
            bitmap1 = cachedBitmap.get();
        }

        canvas.save();

        canvas.translate(x, 0);
        RectF clipRect = new RectF(0, y-1, canvas.getWidth(), canvas.getHeight());
        canvas.clipRect(clipRect);
        if (!isBitmapDrawn()) {
            bitmapDrawn = true;
            tempCanvas.setBitmap(bitmap1);

            drawBackground(tempCanvas);

            drawLayers(tempCanvas, paint, drawEx);

            PageItem current = pages.size() == 0 ? null
                    : pages.get(0);

            drawProgress(current, tempCanvas);
        }
        canvas.drawBitmap(bitmap1, 0, 0, paint);
        // Restoring before the shadow keeps the shadow from being clipped or shifted by x.
        canvas.restore();

        // shadow along the scroll edge
        canvas.drawBitmap(shadow, null, new Rect(0, (int) y - 12, (int) (bitmap1.getWidth()+x), (int) y + 23), null);

        if (cachedBitmap == null
                || BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {
            cachedBitmap = new SoftReference<Bitmap>(bitmap1);
        }

    }

    /**
     * Covers the whole cached bitmap with the shared background, which is the same size since the
     * cache is copied from it, so earlier page content is hidden before the layers go on.
     */
    private void drawBackground(Canvas tempCanvas2) {
        Bitmap bitmap0 = TextBackgroundPainter.getInstance().getBitmap();

        if (bitmap0 != null) {
            tempCanvas2.drawBitmap(bitmap0, 0, 0, null);
        }

    }

    /**
     * Paints layers in a fixed order, each over the previous: the chapter title when short_row is
     * set, rectangles, marked text, lines, text and bitmap item images, then the page text at
     * charOffsets, and overlays last.
     */
    private void drawLayers(Canvas tempCanvas, Paint paint,
                            boolean short_row) {
        if (short_row) {                            //绘制头部
            // Without a saved state, the shared layout draws whichever title it currently holds.
            if (titleState != null) {
                ChapterTitleLayout.getInstance().restoreState(titleState);
            }
            ChapterTitleLayout.getInstance().draw(tempCanvas);
        }

        if (rectItems != null && rectItems.size() != 0) {
            drawRectItems(tempCanvas, paint);
        }

        if (markedText != null) {
            drawMarkedText(tempCanvas, paint);
        }

        if (lineCount > 0) {
            drawLines(tempCanvas, paint);
        }

        if (textItems != null && textItems.size() > 0) {
            drawTextItems(tempCanvas, paint);
        }
        if (bitmapItems != null && bitmapItems.size() > 0) {
            drawBitmapItems(tempCanvas, paint);
        }

        // The string is built once per reset. drawPosText throws when charOffsets is shorter than
        // two floats per character, and the catch keeps that from ending the frame.
        if (pageText == null) {
            pageText = textBuffer.toString();
        }
        try {
            if (!TextUtils.isEmpty(pageText))
                tempCanvas.drawPosText(pageText, charOffsets, paint);
            if (overlays != null) {
                for (Layoutable layoutable : overlays) {
                    layoutable.draw(tempCanvas, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the header and status bar. The page title appears when the current page starts at
     * offset 0 or there is no current page; otherwise the default chapter name appears. The status
     * bar gets the start offset, or the layout's total length when dirty is set.
     */
    private void drawProgress(PageItem current, Canvas canvas) {
        long startBookIndex = 0;
        if (current != null) {
            startBookIndex = current.getLineOffset(current.getCurrentLine());
        }

        if (startBookIndex == 0) {
            ChapterTitleLayout.getInstance().drawPageTitle(canvas);
        } else {
            ChapterTitleLayout.getInstance().drawChapterNameDefault(canvas);
        }
        long endBookIndex = startBookIndex;

        if (this.dirty) {
            endBookIndex = ChapterTitleLayout.getInstance().getTotalLength();
        }

        ChapterTitleLayout.getInstance().drawStatusBarDefault(canvas,
                endBookIndex, false);

    }

    /**
     * Skips items whose bitmap is null or recycled; a text item is painted only as its bitmap at
     * x,y.
     */
    private void drawTextItems(Canvas g, Paint paint) {
        for (TextItem textItem : textItems) {
            if (BitmapUtils.isNullOrRecycled(textItem.bitmap)) {
                continue;
            }

            g.drawBitmap(textItem.bitmap, textItem.x, textItem.y, paint);

        }
    }

    private void drawBitmapItems(Canvas g, Paint paint) {
        for (BitmapItem item : bitmapItems) {
            if (BitmapUtils.isNullOrRecycled(item.bitmap))
                continue;
            g.drawBitmap(item.bitmap, item.x, item.y, paint);
        }
    }

    /**
     * Each rectangle sets its colour on the shared paint; the original colour is put back after
     * the loop, so later layers are drawn with it.
     */
    private void drawRectItems(Canvas g, Paint paint) {
        int color = paint.getColor();
        for (RectItem item : rectItems) {
            paint.setColor(item.color);
            g.drawRect(item.rect, paint);
        }
        paint.setColor(color);
    }

    private final void drawLines(Canvas g, Paint paint) {
        g.drawLines(lineCoords, 0, lineCount * 4, paint);
    }

    /**
     * Draws with markedColor, then restores the paint colour; markedOffsets must hold an x,y pair
     * per character.
     */
    private void drawMarkedText(Canvas g, Paint paint) {
        int c = paint.getColor();
        paint.setColor(markedColor);
        g.drawPosText(markedText.toString(), markedOffsets, paint);
        paint.setColor(c);
    }

    public StringBuffer getMarkedText() {
        return markedText;
    }

    /**
     * Stores the caller's buffer itself; later addMarkedChar calls append into it.
     */
    public void setMarkedText(StringBuffer markedText) {
        this.markedText = markedText;
    }

    public float[] getMarkedOffsets() {
        return markedOffsets;
    }

    public void setMarkedOffsets(float[] markedOffsets) {
        this.markedOffsets = markedOffsets;
    }

    public float[] getLineCoords() {
        return lineCoords;
    }

    /**
     * setLineCoords and setLineCount must agree, because drawLines reads lineCount*4 floats from
     * this array.
     */
    public void setLineCoords(float[] floats) {
        this.lineCoords = floats;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public ArrayList<RectItem> getRectItems() {
        return rectItems;
    }

    public void setRectItems(ArrayList<RectItem> rectItems) {
        this.rectItems = rectItems;
    }

    public ArrayList<TextItem> getTextItems() {
        return textItems;
    }

    public void setTextItems(ArrayList<TextItem> textItems) {
        this.textItems = textItems;
    }

    public ArrayList<BitmapItem> getBitmapItems() {
        return this.bitmapItems;
    }

    public void setBitmapItems(ArrayList<BitmapItem> items) {
        this.bitmapItems = items;
    }

    public String getPageText() {
        return pageText;
    }

    public int getMarkedColor() {
        return markedColor;
    }

    /**
     * Keeps the cached bitmap; the next draw covers it with the background and repaints every
     * layer.
     */
    public void resetBitmapDrawn() {
        bitmapDrawn = false;
    }

    /**
     * A filled rectangle and the colour drawRectItems paints it with.
     */
    public class RectItem {
        public RectF rect;

        public int color;

        public RectItem(RectF rect, int color) {
            this.rect = rect;
            this.color = color;
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * Text with two extra strings; only its bitmap is painted, at x,y, and the strings are not
     * drawn here.
     */
    public class TextItem {
        protected String text;

        protected String value;

        protected String extra;

        protected Bitmap bitmap;

        protected float x;

        protected float y;

        public TextItem(String text, String value, String extra) {
            this.text = text;
            this.value = value;
            this.extra = extra;
        }

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public String getExtra() {
            return extra;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        /**
         * Returns the same value as getText.
         */
        public String getCaption() {
            return text;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        /**
         * clear and release call this for every text item, so each item's bitmap is recycled along
         * with the page.
         */
        public void recycleBitmap() {
            if (!BitmapUtils.isNullOrRecycled(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /**
     * A bitmap placed at x,y; recycleOnRelease decides whether clearing the page recycles it.
     */
    public class BitmapItem {

        protected float x;

        protected float y;

        protected Bitmap bitmap;
        protected boolean recycleOnRelease;

        public BitmapItem(Bitmap bitmap, float x, float y,
                boolean recycleOnRelease) {
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
            this.recycleOnRelease = recycleOnRelease;
        }

        /**
         * Recycles only when recycleOnRelease is set; otherwise the bitmap is left untouched and
         * still referenced.
         */
        protected void recycle2() {
            if (recycleOnRelease && !BitmapUtils.isNullOrRecycled(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }

        }

        public float getX() {
            return this.x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isRecycleOnRelease() {
            return this.recycleOnRelease;
        }

        public void setRecycleOnRelease(boolean recycleOnRelease) {
            this.recycleOnRelease = recycleOnRelease;
        }

    }

    /**
     * Unlike recycleBitmap this leaves bitmapDrawn unchanged; the next draw makes a new bitmap and
     * paints it again.
     */
    public void recycleCachedBitmap() {
        if (cachedBitmap != null && cachedBitmap.get() != null
                && !BitmapUtils.isNullOrRecycled(cachedBitmap.get())) {
            Bitmap bitmap = cachedBitmap.get();
            bitmap.recycle();
        }
        cachedBitmap = null;
    }

    /**
     * A layout already present, compared with equals, is not added twice.
     */
    public void addOverlay(Layoutable l) {
        if (overlays == null)
            overlays = new ArrayList<Layoutable>();
        if (!overlays.contains(l))
            overlays.add(l);
    }

    /**
     * Unlike addOverlay, this adds every entry even if it is already present.
     */
    public void addOverlays(List<Layoutable> layoutables) {
        if (overlays == null)
            overlays = new ArrayList<Layoutable>();
        overlays.addAll(layoutables);
    }

    public void removeOverlay(Layoutable l) {
        if (overlays != null) {
            overlays.remove(l);
        }
    }
}
