/*
 * The constructor reads the whole answer header at once, so the get, read and is methods only
 * return stored values. readInt, readLong, readDouble, readString, beginPacket and endPacket all
 * move one shared cursor, pos. Every read is bounded by limit(), which is the end of the innermost
 * open packet, or the array end when no packet is open. A read that runs past that bound does not
 * throw: it moves the cursor to the bound, so the later reads in the same packet come back empty
 * as well.
 */
package com.ralmetix.net;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads a pay server answer. All numbers are little-endian.
 * <pre>
 * answer : int32 code, bool success, string message, int32 result code, string data, body
 * string : int32 byte length, UTF-8 bytes (length <= 0 is "")
 * bool   : 1 byte;  int: 4 bytes;  long: 8 bytes;  double: 8 bytes (IEEE 754)
 * packet : int32 byte length, then that many bytes
 * </pre>
 * endPacket moves to the end of the packet that the matching beginPacket opened. Reads past the
 * end give 0 or "".
 */
public class PacketReader {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] data;
    private int pos;
    /**
     * End offsets of the open packets, with the innermost last; beginPacket pushes an end and
     * endPacket pops it.
     */
    private final ArrayList<Integer> packetEnds = new ArrayList<Integer>();
    private final int code;
    private final boolean success;
    private final String message;
    private final int resultCode;
    private final String resultData;
    private final int bodyStart;

    public PacketReader(byte[] data) {
        // A null array becomes an empty one, so every header read below overruns and gives 0,
        // false or "", and hasBody is false.
        this.data = data == null ? new byte[0] : data;
        // These reads must stay in wire order and come after data is set, because each one
        // advances pos; bodyStart then marks where the body begins.
        code = readInt();
        success = readLe(1) != 0;
        message = readString();
        resultCode = readInt();
        resultData = readString();
        bodyStart = pos;
    }

    private int limit() {
        return packetEnds.isEmpty() ? data.length : packetEnds.get(packetEnds.size() - 1);
    }

    private long readLe(int n) {
        // On an overrun the cursor moves forward to the limit and never back, so a field that is
        // only partly present is skipped whole.
        if (pos + n > limit()) {
            pos = Math.max(pos, limit());
            return 0;
        }
        long value = 0;
        for (int i = 0; i < n; i++) {
            // Byte i fills bits 8i to 8i+7, so the bytes 01 02 00 00 give 1 + 2*256 = 513.
            value |= (data[pos + i] & 0xFFL) << (8 * i);
        }
        pos += n;
        return value;
    }

    /** The command code the answer is for. */
    public int getCode() {
        return code;
    }

    public boolean getResult() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean readSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String readMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int readResultCode() {
        return resultCode;
    }

    public String getData() {
        return resultData;
    }

    public String readData() {
        return resultData;
    }

    /** Whether a body follows the header. */
    public boolean hasBody() {
        // The check is against the full array, not the open packet, so the result stays true for a
        // non-empty body even after the body has been read.
        return bodyStart < data.length;
    }

    public boolean hasMessage() {
        return hasBody();
    }

    public int readInt() {
        // The low 32 bits are cast from the long, so the bytes FF FF FF FF read as -1.
        return (int) readLe(4);
    }

    public long readLong() {
        return readLe(8);
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLe(8));
    }

    public String readString() {
        int length = readInt();
        if (length <= 0) {
            return "";
        }
        if (pos + length > limit()) {
            pos = Math.max(pos, limit());
            return "";
        }
        String value = new String(data, pos, length, UTF8);
        pos += length;
        return value;
    }

    public void beginPacket() {
        int length = readInt();
        // With pos at 10 after the length and a length of 6, the end is 16. A negative length
        // counts as 0, and an end past the enclosing limit is cut back to that limit.
        packetEnds.add(Math.min(pos + Math.max(length, 0), limit()));
    }

    public void endPacket() {
        if (!packetEnds.isEmpty()) {
            // Taking the max skips any unread bytes of the packet but never rewinds a read that
            // already reached its end; with no packet open this does nothing.
            pos = Math.max(pos, packetEnds.remove(packetEnds.size() - 1));
        }
    }
}
