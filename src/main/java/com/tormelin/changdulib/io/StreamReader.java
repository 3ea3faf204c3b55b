/*
 * Keeps a logical position apart from the file pointer and serves reads from one 8 KB buffer. The
 * buffer is refilled at the position only when the position falls outside the buffered range.
 * Seeking just moves the position, clamped to the file, and does no I/O. Multi-byte numbers are
 * built byte by byte through readByte.
 */
package com.tormelin.changdulib.io;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Buffered random-access reader of a book file. Numbers are little-endian.
 */
public class StreamReader {
	private static final int BUFFER_SIZE = 8192;

	private final String filePath;
	private final RandomAccessFile file;
	/**
	 * Taken once when the file is opened, so later growth of the file isn't seen.
	 */
	private final long length;
	private final byte[] buffer = new byte[BUFFER_SIZE];
	/** file offset of buffer[0] */
	private long bufferStart;
	/**
	 * 0 until the first fill, so the first read always loads the buffer.
	 */
	private int bufferLength;
	private long position;

	private StreamReader(String filePath, RandomAccessFile file) throws IOException {
		this.filePath = filePath;
		this.file = file;
		this.length = file.length();
	}

	/**
	 * @return null if the file can't be opened
	 */
	public static StreamReader open(String filePath) {
		if (filePath == null || !new File(filePath).isFile())
			return null;
		try {
			return new StreamReader(filePath, new RandomAccessFile(filePath, "r"));
		} catch (IOException e) {
			return null;
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public long length() {
		return length;
	}

	public long getLength() {
		return length;
	}

	public long getSize() {
		return length;
	}

	public long getPosition() {
		return position;
	}

	public long getFilePointer() {
		return position;
	}

	/** @return the current position, to seek back to */
	public long mark() {
		return position;
	}

	public void setPosition(long pos) {
		// Clamps to the range 0 to length; for example, -5 becomes 0 and length+10 becomes length.
		position = Math.max(0, Math.min(pos, length));
	}

	public void seek(long pos) throws IOException {
		if (pos < 0)
			throw new IOException("seek " + pos);
		setPosition(pos);
	}

	public void skip(int n) throws IOException {
		seek(position + n);
	}

	public boolean isEof() {
		return position >= length;
	}

	private boolean fill() throws IOException {
		// When the position is already inside the buffer, no file access is needed.
		if (position >= bufferStart && position < bufferStart + bufferLength)
			return true;
		if (position >= length)
			return false;
		bufferStart = position;
		file.seek(position);
		// A read of -1 at the end of the file becomes 0 and is reported as false.
		bufferLength = Math.max(0, file.read(buffer, 0, BUFFER_SIZE));
		return bufferLength > 0;
	}

	/** @return the next byte (0-255), or -1 at the end */
	public int read() throws IOException {
		if (!fill())
			return -1;
		return buffer[(int) (position++ - bufferStart)] & 0xFF;
	}

	/** @return bytes read, or -1 at the end */
	public int read(byte[] b, int off, int len) throws IOException {
		if (len <= 0)
			return 0;
		if (position >= length)
			return -1;
		int total = 0;
		// Copies chunk by chunk across buffer refills, so the result is less than len when the
		// file ends first.
		while (total < len && fill()) {
			int from = (int) (position - bufferStart);
			int n = Math.min(len - total, bufferLength - from);
			System.arraycopy(buffer, from, b, off + total, n);
			total += n;
			position += n;
		}
		return total;
	}

	public void readFully(byte[] b) throws IOException {
		if (read(b, 0, b.length) < b.length)
			throw new EOFException(filePath);
	}

	public byte readByte() throws IOException {
		int v = read();
		if (v < 0)
			throw new EOFException(filePath);
		return (byte) v;
	}

	private long readLe(int n) throws IOException {
		long v = 0;
		// Byte i shifts left by 8*i; for example, the bytes 01 00 00 00 give 1.
		for (int i = 0; i < n; i++)
			v |= (readByte() & 0xFFL) << (8 * i);
		return v;
	}

	public short readShort() throws IOException {
		// The cast keeps the low 16 bits with their sign, so the bytes FF FF give -1.
		return (short) readLe(2);
	}

	public int readInt() throws IOException {
		return (int) readLe(4);
	}

	public long readLong() throws IOException {
		return readLe(8);
	}

	public void close() throws IOException {
		file.close();
	}
}
