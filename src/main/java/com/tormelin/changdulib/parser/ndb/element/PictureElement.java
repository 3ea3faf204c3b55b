/*
 * Reads a picture layer. The record holds position, size, style, flag bits, an index, a reference
 * id and a label, then the length of the embedded image bytes. The stream position of those bytes
 * is remembered for later decoding. The declared size is clamped to maxWidth/maxHeight.
 * width2/height2 hold the size to report and are replaced by the real bitmap size once decoded.
 * Lazy reads skip the image bytes; readContent, getDrawable and renderDrawable later seek back to
 * lastOffset. recycle drops the decoded image but keeps the metadata.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.BitmapUtil;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;

public class PictureElement extends PositionedLayer {

    protected short styleId;
    protected byte align;
    protected byte flags;
    protected int extraFlags;

    public int index;
    protected String label;
    protected short refId = -1;

    /**
     * Number of image bytes that follow the header.
     */
    private int byteLength;

    private Drawable drawable;

    /**
     * Starts as the clamped declared size and becomes the decoded bitmap's size after readContent
     * succeeds.
     */
    private short width2;
    private short height2;

    private static final int FLAG_BIT_1 = 0x1;

    private static final int FLAG_BIT_2 = 0x2;

    /**
     * 0x4==100
     */
    private static final int FLAG_BIT_4 = 0x1 << 2;

    /**
     * Shared by all instances. Changing them affects only pictures parsed afterwards.
     */
    public static int maxWidth = 640;
    public static int maxHeight = 960;

    @Override
    public boolean readPayload(StreamReader reader, int version, boolean lazy) throws IOException {
        posX = reader.readShort();
        posY = reader.readShort();
        height = reader.readShort();
        width = reader.readShort();

        styleId = reader.readShort();
        align = reader.readByte();

        flags = reader.readByte();

        extraFlags = reader.readInt();

        index = reader.readInt();

        refId = reader.readShort();

        // The label's length is stored as a short just before its text.
        label = readString(reader, reader.readShort(), version);

        byteLength = reader.readInt();
        // Position of the first image byte, used by every later decode.
        lastOffset = (int) reader.getPosition();

        // Clamping applies when either side exceeds its limit, for example a width of 641 with the
        // default limits.
        if (width > maxWidth || height > maxHeight) {
            int[] size = BitmapUtil.fitSize(width, height, maxWidth, maxHeight);
            width = (short) size[0];
            height = (short) size[1];
        }

        width2 = width;
        height2 = height;

        boolean result = true;
        if (lazy) {
            reader.skip(byteLength);
        } else {
            result = readContent(reader);
        }

        return result;
    }

    @Override
    public boolean readContent(StreamReader reader) throws IOException {
        boolean result = false;
        // Decoding happens once; later calls return true at once.
        if (drawable != null) {
            result = true;
        } else {
            try {
                reader.seek(lastOffset);
                drawable = loadDrawable(reader, byteLength, top, -1, -1);
                // Any failure here, including the BitmapDrawable cast, is logged and makes the
                // method return false.
                width2 = (short) ((BitmapDrawable) drawable).getBitmap().getWidth();
                height2 = (short) ((BitmapDrawable) drawable).getBitmap().getHeight();
                result = true;
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        return result;
    }

    @Override
    public void skipPayload(StreamReader reader) throws IOException {

        /**
         * 其实可以直接skip掉label
         */

        reader.skip(22);
        // The 22 bytes skipped above cover the four shorts, styleId, align, flags, extraFlags,
        // index and refId. This line skips the label by its short length.
        reader.skip(reader.readShort());
        byteLength = reader.readInt();
        reader.skip(byteLength);
    }


    public boolean hasFlagBit1() {
        return (flags & FLAG_BIT_1) > 0;
    }

    /**
     * GroupElement and PageElement treat a picture with this bit set as neither renderable nor
     * text.
     */
    public boolean hasFlagBit2() {
        return (flags & FLAG_BIT_2) > 0;
    }

    public boolean hasFlagBit4() {
        return (flags & FLAG_BIT_4) > 0;
    }

    public short getWidth3() {
        return width2;
    }

    public short getHeight3() {
        return height2;
    }

    /**
     * When no reader is stored, NdbBook's shared reader is used. Returns null if loading fails.
     */
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                loadData(reader == null ? NdbBook.getInstance().getReader() : reader);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return drawable;
    }

    /**
     * Decodes a new Drawable at the requested size on each call. The result is not stored in
     * drawable, and null is returned on any error.
     */
    public Drawable renderDrawable(int expectWidth, int expectHeight) {
        Drawable temp = null;
        try {
            StreamReader reader2 = reader == null ? NdbBook.getInstance().getReader() : reader;
            reader2.seek(lastOffset);
            temp = loadDrawableCached(reader2, byteLength, top, expectWidth, expectHeight, false);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return temp;
    }

    @Override
    public void recycle() {
        super.recycle();
        drawable = null;
    }

    @Override
    public void release() {
        super.release();
        label = null;
    }

    public String toString() {
        return super.toString() + "imageWidth=" + width2 + ", imageHeight=" + height2;
    }

}
