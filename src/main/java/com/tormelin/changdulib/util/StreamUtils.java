/*
 * Reads an InputStream to its end into memory and decodes the bytes as one string, UTF-8 by
 * default. The stream is left open for the caller to close.
 */
package com.tormelin.changdulib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils
{
	public static String readString(InputStream stream) {
		return readStringWithCharset(stream, "UTF-8");
	}
	
	public static String readStringWithCharset(InputStream stream, String charset) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// A borrowed 1024-byte buffer, which is handed back to the pool once reading stops.
		byte[] bytes = ByteArrayPool.getInstance().obtain(1024);
		try {
			for (int n; (n = stream.read(bytes)) != -1; ) {
				output.write(bytes, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ByteArrayPool.getInstance().recycle(bytes);
		// Decode once at the end so multi-byte characters split across reads stay intact.
		String result = "";
		try {
			result = output.toString(charset);
		} catch (IOException e) {
			// An unknown charset name leaves the result as "".
			e.printStackTrace();
		}
		return result;
	}
}
