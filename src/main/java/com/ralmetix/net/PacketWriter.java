/*
 * Appends numbers low byte first and strings as a byte count followed by UTF-8 bytes to one
 * growing buffer; toByteArray returns everything written so far, and the writer can keep appending
 * afterwards.
 */
package com.ralmetix.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Writes a pay packet in the form {@link PacketReader} reads: little-endian numbers, strings as
 * int32 byte length and UTF-8 bytes.
 */
public class PacketWriter {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void writeLe(long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Writing 513 as an int gives 01 02 00 00: byte i is the value shifted right by 8i and
            // masked to 8 bits.
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    public void writeInt(int value) {
        writeLe(value, 4);
    }

    public void writeLong(long value) {
        writeLe(value, 8);
    }

    public void writeString(String value) {
        // A null string is written as length 0, which PacketReader reads back as "".
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
        writeInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
