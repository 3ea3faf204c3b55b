/*
 * Forwards each call to one RandomAccessFile opened in the constructor, so subclasses can override
 * reads and seeks; the owner must call close.
 */
package com.tormelin.changdulib.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access to a file with overridable methods, as base of the buffered book file readers.
 */
public class BaseRandomAccessFile {
	private final RandomAccessFile file;

	/**
	 * The mode is RandomAccessFile's, such as "r" or "rw".
	 */
	public BaseRandomAccessFile(String filePath, String mode) throws IOException {
		file = new RandomAccessFile(filePath, mode);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return file.read(b, off, len);
	}

	public int read(byte[] b) throws IOException {
		// Goes through the three-argument read, so overriding that one method also changes this
		// one.
		return read(b, 0, b.length);
	}

	public void seek(long pos) throws IOException {
		file.seek(pos);
	}

	public long length() throws IOException {
		return file.length();
	}

	public void setLength(long newLength) throws IOException {
		file.setLength(newLength);
	}

	public long getFilePointer() throws IOException {
		return file.getFilePointer();
	}

	public void close() throws IOException {
		file.close();
	}
}
