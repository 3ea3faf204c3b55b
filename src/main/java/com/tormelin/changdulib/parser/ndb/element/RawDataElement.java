/*
 * Holds an opaque byte block that follows a positioned header of four shorts, a flag byte and an
 * int length. Lazy reads skip the block and remember where it starts. readContent and getData load
 * it once into data, and recycle frees it. Three flag bits have getters and setters that each
 * touch only their own bit.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.NdbBook;

import java.io.IOException;

public class RawDataElement extends PositionedLayer {

    private byte flags;
    private int dataLength;
    private byte[] data;

    @Override
    public boolean readPayload(StreamReader reader, int version, boolean lazy) throws IOException {
        this.posX = reader.readShort();
        this.posY = reader.readShort();
        this.height = reader.readShort();
        this.width = reader.readShort();

        this.flags = reader.readByte();
        this.dataLength = reader.readInt();
        // Start of the data block, used later by readContent.
        this.lastOffset = (int) reader.getPosition();

        boolean result = false;
        if (lazy) {
            reader.skip(dataLength);
            result = true;
        } else {
            result = readContent(reader);
        }
        return result;
    }

    @Override
    public boolean readContent(StreamReader reader) throws IOException {
        // Loads only once; later calls keep the existing array.
        if (data == null) {
            reader.seek(lastOffset);
            data = new byte[dataLength];
            reader.readFully(data);
        }
        return true;
    }

    @Override
    public void skipPayload(StreamReader reader) throws IOException {
        // Skips the four shorts and the flag byte (9 bytes), then skips the block by its int
        // length.
        reader.skip(9);
        reader.skip(reader.readInt());

    }

    @Override
    public void recycle() {
        super.recycle();
        data = null;
    }

    public byte[] getData() {
        // Always loads through NdbBook's shared reader. An IOException is ignored, leaving data
        // null.
        if (this.data == null) {
            try {
                loadData(NdbBook.getInstance().getReader());
            } catch (IOException e) {
            }
        }

        return data;
    }

    public boolean isFlagOne() {
        return (this.flags & 0x01) != 0;
    }

    public void setFlagOne(boolean flag) {
        // Clears the bit, then sets it again if requested. Flags 0x07 with setFlagOne(false)
        // becomes 0x06.
        this.flags = (byte) (this.flags & ~0x01);
        if (flag) {
            this.flags = (byte) (this.flags | 0x01);
        }
    }

    public boolean isFlagTwo() {
        return (this.flags & 0x02) != 0;
    }

    public void setFlagTwo(boolean flag) {
        this.flags = (byte) (this.flags & ~0x02);
        if (flag) {
            this.flags = (byte) (this.flags | 0x02);
        }
    }

    public boolean isFlagFour() {
        return (this.flags & 0x04) != 0;
    }

    public void setFlagFour(boolean flag) {
        this.flags = (byte) (this.flags & ~0x04);
        if (flag) {
            this.flags = (byte) (this.flags | 0x04);
        }
    }
}
