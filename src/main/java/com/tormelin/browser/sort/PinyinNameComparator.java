/*
 * Orders comic page paths, or any other objects by their String.valueOf text, by name, ranking
 * Chinese characters through a pinyin table read from a raw resource in the constructor. Each name
 * loses its last extension before the character-by-character walk. If the table failed to load,
 * all pairs compare equal.
 */
package com.tormelin.browser.sort;

import android.content.Context;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.util.regex.Pattern;

/**
 * 拼音文件比较类
 */
public class PinyinNameComparator implements SortComparator<Object>
{
	private short[] pinyinCodes = new short[TABLE_SIZE];
	
	private static final int TABLE_SIZE = 20902; // 0x51A6;
	public PinyinNameComparator(Context context)
	{
		DataInputStream isZh = null;
		try
		{
			isZh = new DataInputStream(new BufferedInputStream(
					  context.getResources().openRawResource(R.raw.pinyin)));
			for(int it = 0; it < TABLE_SIZE; ++it)
			{
				pinyinCodes[it] = isZh.readShort();
			}
			
			isZh.close();
		}
		catch (Exception e)
		{
			pinyinCodes = null;
		}
	}

	@Override
	public void clearCache() {

	}

	@Override
	public int compare(Object file1, Object file2)
	{	
		if (pinyinCodes == null) {
			return 0;
		}

		String name1;
		String name2;
		if (file1 instanceof ComicActivity.PageEntry && file2 instanceof ComicActivity.PageEntry) {
			name1 = ((ComicActivity.PageEntry) (file1)).path;
			name2 = ((ComicActivity.PageEntry) (file2)).path;
		} else {
			name1 = String.valueOf(file1);
			name2 = String.valueOf(file2);
		}

		return comparePinyin(name1, name2);
	}
	
	private int comparePinyin(String name1, String name2) {
		// Null names sort first, and two nulls compare equal.
		if (name1 == null && name2 == null)
			return 0;
		else if (name1 == null)
			return -1;
		else if (name2 == null)
			return 1;

		// Everything from the last dot is dropped, so "12.jpg" and "12.png" compare equal and
		// "a.b.c" becomes "a.b".
		int value = name1.lastIndexOf(".");
		if (!name1.equals("") && value != -1)
			name1 = name1.substring(0, value);

		value = name2.lastIndexOf(".");
		if (!name2.equals("") && value != -1)
			name2 = name2.substring(0, value);

		int l1 = name1.length();
		int l2 = name2.length();
		int c1, c2;
		// Letters of different case are compared by raw value, so 'B' (66) sorts before 'a' (97).
		for (int it = 0, ic = 0; it < l1 && ic < l2; it++, ic++) {
			c1 = name1.charAt(it);
			c2 = name2.charAt(ic);
			if (c1 == c2)
				continue;
			// Two CJK characters are ordered by their pinyin code. Equal codes are ordered by the
			// character value.
			if (c1 >= 0x4E00 && c1 <= 0x9FA5 && c2 >= 0x4E00 && c2 <= 0x9FA5) {
				if (pinyinCodes[c1 - 0x4E00] > pinyinCodes[c2 - 0x4E00])
					return 1;
				else if (pinyinCodes[c1 - 0x4E00] < pinyinCodes[c2 - 0x4E00])
					return -1;
				else
					return c1 - c2;
			} else if ((c1 >= 0x4E00 && c1 <= 0x9FA5)
					&& (c2 < 0x4E00 || c2 > 0x9FA5))
				return 1;
			else if ((c1 < 0x4E00 || c1 > 0x9FA5)
					&& (c2 >= 0x4E00 && c2 <= 0x9FA5))
				return -1;
			else
				return c1 - c2;

		}

		return l1 - l2;
	}

	/**
	 * True when the string is made only of digits, and also for the empty string, since the
	 * pattern allows zero repeats.
	 */
	public static boolean isNumeric(String str)
	{
		   Pattern pattern = Pattern.compile("[0-9]*");
		   return pattern.matcher(str).matches();
	} 
}
