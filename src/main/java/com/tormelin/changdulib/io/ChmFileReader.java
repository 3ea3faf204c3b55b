/*
 * Reads through a StreamReader and turns a file that can't be opened into FileNotFoundException;
 * seek, readInt and close delegate to it.
 */
package com.tormelin.changdulib.io;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the dedicated index file of a CHM book: little-endian ints and strings stored as an int
 * byte length followed by UTF-8 bytes.
 */
public class ChmFileReader {
	private final StreamReader reader;

	public ChmFileReader(String path) throws IOException {
		reader = StreamReader.open(path);
		if (reader == null)
			throw new FileNotFoundException(path);
	}

	public void seek(long position) throws IOException {
		reader.seek(position);
	}

	public int readInt() throws IOException {
		return reader.readInt();
	}

	public String readString() throws IOException {
		int length = reader.readInt();
		// A zero or negative length reads as an empty string, and no further bytes are consumed.
		if (length <= 0)
			return "";
		// Rejects a length longer than what remains in the file before the array for it is
		// allocated.
		if (length > reader.length() - reader.getPosition())
			throw new IOException("string length: " + length);
		byte[] data = new byte[length];
		reader.readFully(data);
		return new String(data, "UTF-8");
	}

	public void close() throws IOException {
		reader.close();
	}
}
