package com.tormelin.util;

import com.tormelin.changdulib.util.ByteArrayPool;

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
		// The buffer is borrowed from a shared pool and returned once reading ends, even after an
		// IOException.
		byte[] buf = ByteArrayPool.getInstance().obtain(1024);
		int len = 0;
		try {
			// Each chunk is decoded separately, so a multi-byte character split across two reads
			// decodes incorrectly.
			while ((len = in.read(buf)) != -1)
				sb.append(new String(buf, 0, len, encoding));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ByteArrayPool.getInstance().recycle(buf);
		return sb.toString();
	}
}
