/*
 * Holds one page of decoded text together with the byte offset in the file where it starts, plus
 * optional book info and an anchor label. getByteOffset and findCharIndex convert between
 * character indices in text and byte positions by re-encoding substrings with the charset
 * TextCache.getEncoding returns for charset.
 */
package com.tormelin.changdulib.io;

import android.util.SparseIntArray;
import com.tormelin.changdulib.util.LogUtil;

public class PageData {
	public static class Label {
		public String key;
		public String value;
		public String kind;
	}
	public static class Info {
		public String title;
		public String isbn;
		public String author;
		public String url;
		public String cover;
		public String publisher;
		public String summary;
	}
	public long offset = 0;
	public int count;
	private String text;
	public Info info;
	public Label anchor;
	/**
	 * -1 means not computed yet; getTextLength fills it on first use and keeps it, so a later
	 * setText does not refresh it.
	 */
	private int textLength = -1;
	/**
	 * Encoding type used for every byte conversion here.
	 */
	private int charset;
	// 方便多次需要byte坐标的操作，将index对应的实际坐标缓存的数组
	private SparseIntArray byteOffsetCache = null;
	public int index = -1;
	public PageData()
	{
		
	}
	
	public final int getTextLength() {
		if(textLength==-1) {
			if (text == null || text.length()==0) {
				textLength = 0;
			}else{
				textLength = text.length();	
			}
		}
		return textLength;
	}
	
	public void setTextLength(int textLength) {
		this.textLength = textLength;
	}
	
	public void setCharset(int charset) {
		this.charset = charset;
	}
	
	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Encodes text[startIndex, endIndex), decodes its first startOffset - startIndex bytes and
	 * adds the decoded character count to startIndex; a negative difference or any exception
	 * returns startIndex unchanged.
	 */
	public int findCharIndex(long startOffset, int startIndex, int screenNum, long curOffset, int endIndex) {
		int scale = (int) (startOffset - startIndex);

		if (scale >= 0) {
			String line = null;
			try {
				byte[] lineByte = text.substring(startIndex, endIndex).getBytes(TextCache.getEncoding(charset));
				line = new String(lineByte, 0, scale, TextCache.getEncoding(charset));
			} catch (Exception e) {
				LogUtil.error(e);
				return startIndex;
			}
			startIndex += line.length();
		}
		return startIndex;
	}
	
	/*获取字符对应的byte坐标*/
	public long getByteOffset(int index) {
		long offset = 0;
		if (index == 0) {
			offset = this.offset;
		}
		else {
			if (byteOffsetCache == null) {
				byteOffsetCache = new SparseIntArray();
			}
			int cache = byteOffsetCache.get(index, -1);
			// A cached 0 counts as a miss and is recomputed.
			if (cache == 0 || cache == -1) {
				cache = 0;
				String line = null;
				try {
					// An index of -1 is logged and treated as 0, so its result is stored under key
					// 0.
					if (-1 == index) {
						LogUtil.error("index error -1");
						index = 0;
					}
					line = text.substring(0, index);
					byte[] lineByte = line.getBytes(TextCache.getEncoding(charset));
					cache = lineByte.length;
				} catch (Exception e) {
					LogUtil.error(e);
				}
				
				byteOffsetCache.put(index, cache);
			}
			// With a UTF-8 charset, text "aé" and offset 100 give getByteOffset(2) = 103.
			offset = cache + this.offset;
		}

		return offset;
	}
	
	public void setIndex(int in)
	{
		index = in;
	}
}
