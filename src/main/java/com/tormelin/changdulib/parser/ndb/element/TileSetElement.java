/*
 * Reads a tiled image record: overall height and width, a list of ImageTile entries, then an image
 * block length and its data. The full image decodes once into cachedDrawable through readContent
 * or getCachedDrawable. buildCachePath decodes a separate copy at a requested size without caching
 * it. computeTileRects maps each tile's area into a target box, either stretched or with the
 * aspect ratio kept.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.BitmapUtil;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TileSetElement extends Layer {

    private int dataLength;

    /**
     * Tiles are appended in stream order.
     */
    private List<ImageTile> tiles = new ArrayList<ImageTile>();

    /**
     * 缓存TileSets的Drawable
     */
    private Drawable cachedDrawable;

    @Override
    public boolean readPayload(StreamReader reader, int version, boolean lazy) throws IOException {
        height = reader.readShort();
        width = reader.readShort();

        short tileCount = reader.readShort();
        for (int i = 0; i < tileCount; i++) {
            ImageTile tile = new ImageTile();
            tile.readPayload(reader, version, lazy);
            tiles.add(tile);
        }

        dataLength = reader.readInt();
        // Start of the image data, used by decodeDrawable.
        lastOffset = (int) reader.getPosition();

        boolean result = false;
        if (lazy) {
            reader.skip(this.dataLength);
            result = true;
        } else {
            result = readContent(reader);
        }

        return result;
    }

    @Override
    public boolean readContent(StreamReader reader) throws IOException {
        boolean result = true;
        if (cachedDrawable == null) {
            cachedDrawable = decodeDrawable(reader, -1, -1);
            // On a failed decode cachedDrawable stays null, so the next call tries again.
            result = cachedDrawable != null;
        }
        return result;
    }

    /**
     * Seeks to lastOffset first, so it works from any stream position. Any Throwable is logged and
     * yields null.
     */
    private Drawable decodeDrawable(StreamReader reader, int expectWidth, int expectHeight) {
        Drawable drawable = null;
        try {
            reader.seek(lastOffset);
            drawable = loadDrawable(reader, dataLength, top, expectWidth, expectHeight);
        } catch (Throwable e) {
            Logger.error(e);
        }

        return drawable;
    }

    @Override
    public void skipPayload(StreamReader reader) throws IOException {
        // Skips the height and width shorts.
        reader.skip(4);
        short tileCount = reader.readShort();
        for (int i = 0; i < tileCount; i++) {
            // The ImageTile only serves to skip that tile's bytes; nothing is kept.
            ImageTile tile = new ImageTile();
            tile.skipPayload(reader);
        }

        this.dataLength = reader.readInt();
        reader.skip(dataLength);
    }

    public Drawable buildCachePath(StreamReader reader, int dstWidth, int dstHeight) {
        return decodeDrawable(reader, dstWidth, dstHeight);
    }

    public List<ImageTile> getTiles() {
        return tiles;
    }

    public List<Rect> computeTileRects(int expectWidth, int expectHeight, boolean bMatchActual) {
        List<Rect> rects = new ArrayList<Rect>();
        // With matching ratios each axis scales on its own. A 100x200 set into 50x100 gives ratio
        // 2, so a tile at (20,40) sized 10x10 maps to (10,20)-(15,25).
        float widthRatio = 1.0f * width / expectWidth;
        float heightRatio = 1.0f * height / expectHeight;

        int offsetX = 0;
        int offsetY = 0;

        if (!bMatchActual) {
            // 使两个形变比率相同
            Rect alignRect = BitmapUtil.alignRect(new Rect(0, 0, width, height), new Rect(0, 0, expectWidth, expectHeight));

            // The width ratio from BitmapUtil.alignRect is used for both axes, and every tile is
            // shifted by that rect's top-left corner.
            widthRatio = width * 1.0f / alignRect.width();
            heightRatio = widthRatio;
            offsetX = alignRect.left;
            offsetY = alignRect.top;
        }

        int count = tiles.size();
        for (int i = 0; i < count; i++) {
            ImageTile tile = tiles.get(i);

            Rect rect = new Rect();
            // Truncated to int. right and bottom add the scaled size to left and top rather than
            // scaling the far edge.
            rect.left = (int) (offsetX + tile.getPosX() / widthRatio);
            rect.top = (int) (offsetY + tile.getPosY() / heightRatio);
            rect.right = rect.left + (int) (tile.getWidth2() / widthRatio);
            rect.bottom = rect.top + (int) (tile.getHeight2() / heightRatio);

            rects.add(rect);
        }

        return rects;
    }

    @Override
    public void recycle() {
        super.recycle();

        this.cachedDrawable = null;

    }

    @Override
    public void release() {
        super.release();
    }

    public Drawable getCachedDrawable() {
        if (cachedDrawable == null) {
            try {
                loadData(reader == null ? NdbBook.getInstance().getReader() : reader);
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        return cachedDrawable;
    }

}
