/*
 * Reads an input stream to its end through a pooled 1024-byte buffer and decodes the collected
 * bytes as one string, in UTF-8 unless an encoding is given.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
	public static String readToString(InputStream in)
	{
		return readToString(in,"UTF-8");
	}
	public static String readToString(InputStream in,String encoding) 
	{
		StringBuilder sb = new StringBuilder();
		byte[] buf = ByteArrayPool.getInstance().obtain(1024);
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The chunks are collected and decoded once, so a multi-byte character split across two
			// reads decodes correctly.
			while ((len = in.read(buf)) != -1)
				bos.write(buf, 0, len);
		} catch (IOException e) {
			// A read error keeps the bytes already collected; the stream is left open for the
			// caller to close.
			e.printStackTrace();
		}
		try {
			sb.append(bos.toString(encoding));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ByteArrayPool.getInstance().recycle(buf);
		return sb.toString();
	}
}
