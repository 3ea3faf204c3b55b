/*
 * Reads a text layer. The record holds position and size, a style id, format and style-flag bytes,
 * a plain string, colour and size indexes, line spacing, indent, a link id and an alt string.
 * These are followed by a body compressed for java.util.zip.Inflater, preceded by its compressed
 * and uncompressed lengths. The body is decompressed on demand by readContent or getBodyText and
 * cached in bodyText until recycle. styleFlags bits decide bold, italic, underline, strikethrough
 * and whether newlines become <br/>.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.ByteUtil;
import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class TextElement extends PositionedLayer {

    protected short styleId;
    protected byte format;
    protected byte styleFlags;
    protected String plainText;

    public byte colorIndex;
    protected byte sizeIndex;
    public int lineSpacing;
    public int indent;

    protected short linkId = -1;
    protected String altText;

    private int compressedLength;
    private int uncompressedLength;
    private String bodyText;

    @Override
    public boolean readPayload(StreamReader reader, int version, boolean lazy) throws IOException {
        posX = reader.readShort();
        posY = reader.readShort();

        height = reader.readShort();
        width = reader.readShort();

        styleId = reader.readShort();

        format = reader.readByte();
        styleFlags = reader.readByte();

        plainText = readString(reader, reader.readShort(), version);

        colorIndex = reader.readByte();
        sizeIndex = reader.readByte();

        lineSpacing = reader.readInt();
        indent = reader.readInt();

        linkId = reader.readShort();

        altText = readString(reader, reader.readShort(), version);

        compressedLength = reader.readInt();
        uncompressedLength = reader.readInt();

        // Start of the compressed bytes, used by readContent.
        lastOffset = (int) reader.getPosition();

        boolean result = true;
        if (lazy) {
            reader.skip(compressedLength);
        } else {
            result = readContent(reader);
        }

        return result;
    }

    @Override
    public boolean readContent(StreamReader reader) throws IOException {
        if (bodyText == null) {
            reader.seek(lastOffset);
            byte[] data = new byte[compressedLength];
            reader.readFully(data);

            // The buffer has 10 spare bytes, but only the first uncompressedLength are kept. For
            // example, 100 gives a 110-byte buffer and 100 bytes are copied.
            byte[] outputByte = new byte[uncompressedLength + 10];

            // 创建解压缩器并设置解压缩输入数据
            Inflater decompressor = new Inflater();
            decompressor.setInput(data);

            // 解压缩数据到输出缓存
            try {
                // A DataFormatException is logged and decoding still continues with the buffer as
                // it stands.
                decompressor.inflate(outputByte);
            } catch (DataFormatException e) {
                Logger.error(e);
            }
            // 将输出数据转换为字符串
            byte[] outputByte2 = new byte[uncompressedLength];
            System.arraycopy(outputByte, 0, outputByte2, 0, outputByte2.length);
            // Carriage returns are removed first, so "a\r\nb" becomes "a\nb", and with bit 0x40
            // set it then becomes "a<br/>b".
            bodyText = ByteUtil.decodeString(outputByte2).replace("\r", "");

            if (bodyText != null && isLineBreaking())
                bodyText = bodyText.replaceAll("\n", "<br/>");
        }

        return true;
    }

    @Override
    public void skipPayload(StreamReader reader) throws IOException {
        // 12 bytes cover the four shorts, styleId, format and styleFlags; the next short is
        // plainText's length.
        reader.skip(12);
        reader.skip(reader.readShort());

        // 12 bytes cover colorIndex, sizeIndex, lineSpacing, indent and linkId; the next short is
        // altText's length.
        reader.skip(12);
        reader.skip(reader.readShort());

        int length = reader.readInt();
        // Skips the uncompressed length, which skipping does not need.
        reader.skip(4);

        reader.skip(length);
    }

    @Override
    public void recycle() {
        super.recycle();
        bodyText = null;
    }

    @Override
    public void release() {
        super.release();
        plainText = null;
        altText = null;
    }

    public String getBodyText() {
        // Uses this element's reader, or NdbBook's shared one if none is stored. Can return null
        // if loading fails.
        if (bodyText == null) {
            try {
                loadData(reader == null ? NdbBook.getInstance().getReader() : reader);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return bodyText;
    }

    public boolean isBold() {
        return (styleFlags & 0x01) != 0;
    }

    public boolean isItalic() {
        return (styleFlags & 0x02) != 0;
    }

    public boolean isUnderlined() {
        return (styleFlags & 0x04) != 0;
    }

    public boolean isStrikethrough() {
        return (styleFlags & 0x08) != 0;
    }

    public boolean isLineBreaking() {
        return (styleFlags & 0x40) != 0;
    }
}
