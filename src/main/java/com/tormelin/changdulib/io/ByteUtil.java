/*
 * Static helpers: UTF-16LE decoding that treats null as empty, and int conversions between byte
 * orders and to opaque colours.
 */
package com.tormelin.changdulib.io;

import java.nio.charset.Charset;

/**
 * Byte conversions of the book formats. Text is stored as UTF-16LE.
 */
public class ByteUtil {
	private static final Charset UTF16LE = Charset.forName("UTF-16LE");

	public static String decode(byte[] data) {
		return data == null ? "" : new String(data, UTF16LE);
	}

	public static String decodeString(byte[] data) {
		return decode(data);
	}

	/** Like decode, but stops at the first NUL character. */
	public static String bytesToString(byte[] data) {
		String s = decode(data);
		int end = s.indexOf('\0');
		// For example, text "ab\0cd" gives "ab".
		return end >= 0 ? s.substring(0, end) : s;
	}

	/** Big-endian bytes of an int. */
	public static byte[] intToBytes(int v) {
		// For example, 0x01020304 gives the bytes 01 02 03 04.
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	/** An int that the file stores in big-endian order, read as little-endian. */
	public static int decodeInt(int v) {
		return Integer.reverseBytes(v);
	}

	/** A stored RGB colour as an opaque colour. */
	public static int toUnsigned(int rgb) {
		// Sets the alpha byte to FF; for example, 0x00FF00 becomes 0xFF00FF00.
		return 0xFF000000 | rgb;
	}
}
