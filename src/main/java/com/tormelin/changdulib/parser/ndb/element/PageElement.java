/*
 * Parses a page record at a stored stream offset. It checks a '$' marker, reads a format value,
 * then reads a count of child layers. The children are sorted three ways: the full list, the first
 * tile set (kept as body), and a list without tile sets or raw data. The attribute value and the
 * body offset live in a PageAttributes object; the second constructor keeps the caller's object.
 * buildCachePath renders a page image from the body, from a remembered body offset, or by
 * rescanning the header, and always restores the reader's position. getVisibleTiles, freeChildren
 * and release manage what the page keeps after parsing.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.ByteUtil;
import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PageElement extends Layer {

    private PageAttributes attributes;

    /** 格式类型 */
    private int formatType;

    /**
     * 子组件列表<br>
     * 不含有body(TileSetElement),不含RawData
     */
    private List<Layer> nonStyleChildren;

    /** 内容 */
    private TileSetElement body;

    /** visible为1的Tile列表 */
    private List<ImageTile> visibleTiles;

    /**
     * Passed to every readLayer call in readPayload, so setAutoWrap only has an effect if called
     * before parsing.
     */
    private boolean autoWrap = true;

    /**
     * Starts with offset 0, so parsing begins at the start of the stream.
     */
    public PageElement(int attrib) {
        this.attributes = new PageAttributes();
        this.attributes.attribute = (short) attrib;
        this.attributes.offset = 0;
        offset = 0;
    }

    /**
     * The page's offset comes from attr, and readPayload later writes bodyOffset back into this
     * same object.
     */
    public PageElement(PageAttributes attr) {
        this.attributes = attr;
        offset = attr.offset;
    }

    /**
     * The opened stream is kept in reader, where getStream and buildCachePath callers can reach
     * it. Children are read lazily with version 0.
     */
    public boolean loadFromPath(String path) throws Exception {
        reader = StreamReader.open(path);
        return readPayload(reader, 0, true);
    }

    @Override
    public boolean readPayload(StreamReader reader, int version, boolean lazy) throws Exception {
        boolean result = false;
        if (reader == null)
            return false;

        // Every read in this method is relative to the page offset.
        reader.seek(offset);

        if ((char) reader.read() != '$') {
            return false;
        }
        // After the marker come 8 skipped bytes, the formatType int and 4 more skipped bytes: 16
        // bytes before the child count. buildCachePath's skip(16) depends on this layout.
        reader.skip(8);

        formatType = ByteUtil.decodeInt(reader.readInt());
        reader.skip(4);

        short childCount = reader.readShort();

        List<Layer> temp = new ArrayList<Layer>(childCount);
        // For childCount 0 this gives capacity 1 instead of -1, which ArrayList would reject.
        List<Layer> temp2 = new ArrayList<Layer>(Math.max(childCount - 1, 1));

        Layer lay = null;
        for (int i = 0; i < childCount; i++) {
            // body is null here until the first tile set has been read.
            lay = readLayer(reader, lazy, body, autoWrap);
            // Only the first tile set becomes body and sets bodyOffset. Later tile sets appear
            // only in the full children list.
            if (lay instanceof TileSetElement) {
                if (body == null) {
                    attributes.bodyOffset = lay.getOffset();
                    body = (TileSetElement) lay;
                }
            } else if (!(lay instanceof RawDataElement)) {
                temp2.add(lay);
            }
            // Ids are positions in the full list, counting body and raw data entries.
            lay.setId(i);
            temp.add(lay);
            Logger.debug(("[read]add child " + lay.toString()));
        }
        children = temp;
        nonStyleChildren = temp2;

        Logger.debug(("[read]" + toString()));
        result = true;
        return result;
    }

    public PictureElement getFirstPicture() {
        if (children != null && children.size() > 0 && children.get(0) instanceof PictureElement) {
            return (PictureElement) children.get(0);
        }
        return null;
    }

    public StreamReader getStream() {
        return reader;
    }

    /**
     * 生成一次
     */
    public List<ImageTile> getVisibleTiles() {
        // Built once, then the same list is returned until release clears it. A page without a
        // body caches an empty list.
        if (visibleTiles != null)
            return visibleTiles;

        visibleTiles = new ArrayList<ImageTile>();

        if (body != null) {
            List<ImageTile> tiles = body.getTiles();
            for (ImageTile tile : tiles) {
                if (tile.visible == 1) {
                    visibleTiles.add(tile);
                }
            }
        }

        return visibleTiles;
    }

    public int getTileCount() {
        return body == null ? 0 : body.getTiles().size();
    }

    @Override
    public void skipPayload(StreamReader reader) throws IOException {
        // Always throws.
        throw new RuntimeException("unsupport skip action");
    }

    @Override
    public void release() {
        super.release();
        this.body = null;
        this.attributes = null;
        this.nonStyleChildren = null;
        this.body = null;
        this.visibleTiles = null;
    }

    public boolean matchesAttrib(short attr) {
        return attributes.attribute == attr;
    }

    public int getBodyOffset() {
        return attributes.bodyOffset;
    }

    /**
     * Recycles every child except body, so the tile set and its cached drawable stay usable.
     */
    public void freeChildren() {
        Logger.debug(("[free2]"));
        if (children != null) {
            for (Layer child : children) {
                if (child != body) {
                    child.recycle();
                }
            }
        }
    }

    public List<Layer> getNonStyleChildren() {
        return this.nonStyleChildren;
    }

    public boolean hasChildren() {
        return true;
    }

    /**
     * These helpers compare the page attribute with 1, 2, 3 and 0.
     */
    public boolean isAttribOne() {
        return matchesAttrib((short) 1);
    }

    public boolean isAttribTwo() {
        return matchesAttrib((short) 2);
    }

    public boolean isAttribThree() {
        return matchesAttrib((short) 3);
    }

    public boolean isAttribZero() {
        return matchesAttrib((short) 0);
    }

    public Drawable buildCachePath(StreamReader reader, int dstWidth, int dstHeight) throws Exception {
        // Saved so the finally block puts the stream back even on early returns and exceptions.
        long oldPosition = reader.getPosition();
        try {
            TileSetElement tileSet = null;
            if (body != null) {
                tileSet = body;
            } else if (attributes.bodyOffset > 0) {
                reader.seek(attributes.bodyOffset);
                // Read lazily. The cast assumes the record at bodyOffset is a tile set.
                Layer lay = Layer.readLayer(reader, true);
                tileSet = (TileSetElement) lay;
            } else {
                reader.seek(offset);
                if ((char) reader.read() != '$') {
                    return null;
                }
                // Skips the same 16 header bytes as readPayload. The next short is the child count
                // handed to readLayerOfType.
                reader.skip(16);
                tileSet = Layer.readLayerOfType(reader, TileSetElement.class, true, reader.readShort());
                if (tileSet == null) {

                    /**
                     * 没有Tileset则取图片
                     */

                    reader.seek(offset);
                    // No tile set was found, so the header is rescanned for a picture instead.
                    if ((char) reader.read() != '$') {
                        return null;
                    }
                    reader.skip(16);
                    PictureElement picture = Layer.readLayerOfType(reader, PictureElement.class, true, reader.readShort());
                    if (picture != null) {
                        Drawable src = picture.renderDrawable(dstWidth, dstHeight);
                        // The picture was only read for this preview, so it is released once
                        // rendered.
                        picture.release();
                        return src;
                    }
                    return null;
                }
            }

            if (tileSet != null) {

                Drawable drawable = tileSet.buildCachePath(reader, dstWidth, dstHeight);

                // Only tile sets read just for this call are released. body belongs to the page.
                if (tileSet != body) {
                    tileSet.release();
                }

                return drawable;

            }
        } finally {
            reader.seek(oldPosition);
        }
        return null;
    }

    public PageAttributes getAttributes() {
        return this.attributes;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
    }

    public boolean hasChildren2() {
        return children != null;
    }

    public TileSetElement getBody() {
        return this.body;
    }

    /**
     * A direct text or picture child counts whatever its flags. A group counts only through
     * containsText.
     */
    public boolean containsRenderable() {
        if (children == null)
            return false;

        for (Layer child : children) {
            if (child instanceof TextElement) {
                return true;
            } else if (child instanceof PictureElement) {
                return true;
            } else if (child instanceof GroupElement) {
                GroupElement group = (GroupElement) child;
                if (group.containsText())
                    return true;
            }
        }
        return false;
    }

    public String toString() {
        String counts = (children != null) ? (", children count: " + children.size()) : "";
        return super.toString() + "(attrib=" + attributes.attribute + ", position=" + offset + counts + ")";
    }
}
